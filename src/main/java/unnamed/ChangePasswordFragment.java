/*
 * Lets a signed-in user replace their password. onCreateView binds the form, the show-password
 * toggle and a live strength check, and onActivityCreated then registers the AwesomeValidation
 * rules that the submit click runs; those rules find the fields by id through the activity. A
 * valid form with a network connection goes to submitChangePassword, which sends the encoded
 * request and reads the reply asynchronously. A reply flagged S stores the new password and token
 * in AppData and the session store and returns to the home screen, while any other outcome ends in
 * the showDialog popup.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.activity.MainActivity;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.RegRequest.ChangePassword;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ChangePasswordFragment extends BaseLoadingFragment {
    private Toolbar toolbar;
    private TextView titleView;
    Button submitButton;
    EditText oldPassword;
    EditText newPassword;
    EditText confirmPassword;
    private TextView instructionsView;
    private TextView showPasswordToggle;
    /**
     * Receives the new password after a successful change, next to the copy kept in
     * AppData.password.
     */
    VaultSettingsStore sessionManager;
    /**
     * Holds the three field rules added in onActivityCreated; validate() checks all of them
     * together, and the BASIC style chosen below reports each failure as an error on its own
     * field.
     */
    AwesomeValidation validation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.change_password, container, false);
        toolbar = view.findViewById(R.id.appbar);
        titleView = view.findViewById(R.id.tv_title);
        instructionsView = view.findViewById(R.id.tv_instructions);
        submitButton = view.findViewById(R.id.btn_submit);
        oldPassword = view.findViewById(R.id.et_old_pass);
        newPassword = view.findViewById(R.id.et_new_pass);
        confirmPassword = view.findViewById(R.id.et_cnfrm_pass);
        showPasswordToggle = view.findViewById(R.id.show_password);
        sessionManager = new VaultSettingsStore(getContext());

        validation = new AwesomeValidation(ValidationStyle.BASIC);
        // Static help text built from HTML, so the bold headings and blank lines come from the
        // markup rather than the layout.
        instructionsView.setText(Html.fromHtml("<br/><b>Password Strength:</b> Password must contain minimum 8 characters, at least one small and one capital alphabet, numeric digit and special character.<br/><br/> <b>Lock Account:</b> On entering wrong password on 5 occasions continuously, account will be locked. You will have to reactive your password using 'Forgot Password'."), TextView.BufferType.SPANNABLE);
         submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every registered rule passes, and the network check comes
                // second, so an invalid form still gets its field errors while offline.
                if(validation.validate()){
                    if(isNetworkAvailable()) {
                        submitChangePassword();
                    }else{
                        Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Shows the new password in plain text while the toggle is held down
        showPasswordToggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        newPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case MotionEvent.ACTION_UP:
                        newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what lets this view receive the
                // matching ACTION_UP that masks the text again.
                return true;
            }
        });

        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same pattern as the submit rule: at least one digit, one lowercase letter, one
                // capital letter and one of @#$%^&+=, no whitespace, and 8 or more characters. For
                // example Abcdef1@ passes, while Abcdef1! fails because ! is not in the special
                // set. The error is set again on each keystroke that leaves the text failing.
                if (!newPassword.getText().toString().matches("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{8,}$")) {
                    newPassword.setError("Password must contain minimum 8 characters, at least one small and one capital alphabet, numeric digit and special character.");

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The old password only needs one non-whitespace character, so an empty or all-space entry
        // is rejected.
        validation.addValidation(getActivity(),R.id.et_old_pass,".*\\S.*",R.string.enter_valid_password);
        validation.addValidation(getActivity(),R.id.et_new_pass,"^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{8,}$",R.string.pass_error);
        // This overload checks that the confirm field equals the new password field, rather than
        // matching a pattern.
        validation.addValidation(getActivity(),R.id.et_cnfrm_pass,R.id.et_new_pass,R.string.enter_valid_cnfpass);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shows a popup with the given title and message; both the OK button and the close icon only
     * dismiss it.
     */
    public void showDialog(final String title, String msg) {
        final Dialog dialog = new Dialog(getContext());
        // The transparent window background leaves popup_custom to draw its own frame, and the
        // no-title feature must be requested before setContentView, or the platform throws.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_custom);
        TextView text = dialog.findViewById(R.id.tv_msg);
        TextView titleView = dialog.findViewById(R.id.tv_title);
        ImageView close = dialog.findViewById(R.id.iv_close);
        text.setText(msg);
        titleView.setText(title);
        text.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        Button dialogButton = (Button) dialog.findViewById(R.id.btn_ok);
        dialogButton.setVisibility(View.VISIBLE);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void submitChangePassword()
    {
        // Old, new and confirm values are trimmed before they go into the request, so surrounding
        // spaces are not sent; the mobile number and device id come from AppData.
        ChangePassword request = new ChangePassword(AppData.mobileNumber,AppData.deviceId,oldPassword.getText().toString().trim(),newPassword.getText().toString().trim(),confirmPassword.getText().toString().trim());
        // The Gson JSON goes through RequestEncoder and then the same Registration call the
        // feedback form uses; the result arrives in the callback after this method has returned.
        String encoded = RequestEncoder.encodeChangePassword(new Gson().toJson(request));
        showProgress(true);
        ApiManager.getApiInterface().
                Registration(encoded).
                enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Non-2xx statuses are wrapped in an HttpException and routed to
                        // onFailure, so they get the same generic alert.
                        if(response.isSuccessful()) {
                            Gson gson = new Gson();
                            com.vallelia.petromarketing.retrofit.RegResponse.ChangePassword reply = new com.vallelia.petromarketing.retrofit.RegResponse.ChangePassword();
                            try {
                                // The result is expected at CustomerResponse.Login.ChangePassword.
                                // On a JSONException, the reply is handled as a failure.
                                JSONObject jsonObj = new JSONObject(response.body().toString());
                                JSONObject changePasswordJson = jsonObj.getJSONObject("CustomerResponse")
                                        .getJSONObject("Login").getJSONObject("ChangePassword");
                                reply = gson.fromJson(changePasswordJson.toString(), new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.ChangePassword>() {
                                }.getType());
                            } catch (JSONException e) {
                                onFailure(call, e);
                                return;
                            }
                            // Progress is hidden only once parsing succeeds; the JSONException
                            // path depends on onFailure to hide it.
                            showProgress(false);
                            // Only a flag of S, in either letter case, counts as success; any
                            // other flag shows the server's own message.
                            if (reply.getResponseFlag().equalsIgnoreCase("S")) {
                                Toast.makeText(getContext(), "Password Changed Successfully", Toast.LENGTH_SHORT).show();
                                // Stores the same trimmed value that was sent, so AppData and the
                                // session store hold what the request carried.
                                AppData.password= newPassword.getText().toString().trim();
                                sessionManager.setPassword(AppData.password);
                                // The reply's token replaces the stored one, then the host
                                // activity, cast to MainActivity, is asked to show the home
                                // screen.
                                AppData.tokenNumber=  reply.getTokenNumber();
                                ((MainActivity) getActivity()).showHome();
                            } else {
                                showDialog("Alert",reply.getResponseMsg());
                            }
                        } else onFailure(call, new HttpException(response));
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        showDialog("Alert","Some Error Occurred");
                        showProgress(false);
                        t.printStackTrace();
                    }
                });

    }
}

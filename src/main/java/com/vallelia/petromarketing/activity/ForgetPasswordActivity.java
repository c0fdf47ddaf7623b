/*
 * Collects a new password twice, checks it against a strength rule, and sends it with the stored
 * mobile number and device ID as an encoded request through the Registration API call. The submit
 * button runs field validation first, then the network check, and only then resetPassword. The
 * request runs asynchronously, with the progress dialog shown until the callback arrives. The
 * nested ForgotPassword object in the reply decides the outcome: flag "S" clears the stored
 * session values and leads to login, and any other flag shows the server's message in a popup.
 */
package com.vallelia.petromarketing.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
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
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.RegRequest.ForgotPassword;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.AppData;
import unnamed.RequestEncoder;
import unnamed.VaultSettingsStore;

/**
 * Final step of password reset. Takes a new password and sends it with AppData.mobileNumber and
 * AppData.deviceId. On success it returns to LoginActivity with the task cleared.
 */
public class ForgetPasswordActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView tv_title, tv_instructions,tv_show_password;
    EditText et_new_pass, et_cnfrm_pass;
    Button btn_submit;
    /**
     * Used only after a successful reset, to clear stored values with resetValues.
     */
    VaultSettingsStore sessionHelper;
    /**
     * Holds the two rules added in onCreate; validate() checks them and marks each failing field.
     */
    AwesomeValidation validation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpassword);

        toolbar = (Toolbar) findViewById(R.id.appbar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_instructions = (TextView) findViewById(R.id.tv_instructions);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        et_new_pass = (EditText) findViewById(R.id.et_new_pass);
        et_cnfrm_pass = (EditText) findViewById(R.id.et_cnfrm_pass);
        sessionHelper = new VaultSettingsStore(this);
        tv_show_password = (TextView) findViewById(R.id.show_password);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Forgot Password");

        tv_title.setText(getSupportActionBar().getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        validation = new AwesomeValidation(ValidationStyle.BASIC);

        // Requires at least one digit, one lowercase letter, one uppercase letter and one of
        // @#$%^&+=, no whitespace, and 8 or more characters; for example "Abcdef1@" passes, while
        // "abcdef1@" fails for lacking a capital.
        validation.addValidation(this, R.id.et_new_pass, "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{8,}$", R.string.pass_error);
        // The confirm field must hold exactly the same text as the new password field.
        validation.addValidation(this, R.id.et_cnfrm_pass, R.id.et_new_pass, R.string.enter_valid_cnfpass);

        String content = "<br/><b>Password Strength:</b> Password must contain minimum 8 characters, at least one small and one capital alphabet, numeric digit and special character. <br/>" +
                "<br/> <b>Lock Account:</b> On entering wrong password on 5 occasions continuously, account will be locked. You will have to reactive your password using 'Forgot Password'.";
        // The SPANNABLE buffer type keeps the bold spans produced by Html.fromHtml.
        tv_instructions.setText(Html.fromHtml(content), TextView.BufferType.SPANNABLE);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked only once every field passes, so invalid input never
                // reaches the network toast.
                if(validation.validate()) {
                    if (isNetworkAvailable()) {
                        resetPassword();
                    } else {
                        Toast.makeText(ForgetPasswordActivity.this, "No network available.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Shows the new password in plain text only while the view is pressed
        tv_show_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Dropping the password variation shows the text; only et_new_pass
                        // changes, and the confirm field stays masked.
                        et_new_pass.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case MotionEvent.ACTION_UP:
                        et_new_pass.setInputType(InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                }
                // Returning true consumes every touch event, so this view gets no click handling;
                // actions other than down and up leave the input type as it is.
                return true;
            }
        });

        et_new_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pass=et_new_pass.getText().toString();
                // Same pattern as the validator rule, checked on every change; an empty field also
                // fails, so clearing the text shows the message.
                if(!pass.matches("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{8,}$"))
                {
                    et_new_pass.setError("Password must contain minimum 8 characters, at least one small and one capital alphabet, numeric digit and special character.");
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Builds a fresh popup from popup_custom with a transparent window background and no title
     * bar; the OK button and the close icon both only dismiss it.
     */
    public void showAlertDialog(String title, String message) {

        final Dialog dialog = new Dialog(ForgetPasswordActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Must come before setContentView, because Android throws when a window feature is
        // requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_custom);

        TextView bodyTextView = (TextView) dialog.findViewById(R.id.tv_msg);
        TextView headTextView = (TextView) dialog.findViewById(R.id.tv_title);

        ImageView IV_close = (ImageView) dialog.findViewById(R.id.iv_close);

        bodyTextView.setText(message);
        headTextView.setText(title);
        bodyTextView.setVisibility(View.VISIBLE);
        headTextView.setVisibility(View.VISIBLE);

        Button yes = (Button) dialog.findViewById(R.id.btn_ok);
        yes.setVisibility(View.VISIBLE);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        IV_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }



    /**
     * Serialises a ForgotPassword request to JSON, encodes it with encodeForgotPassword and posts
     * it; Retrofit runs the callback on the main thread, so it can touch views and start
     * activities.
     */
    public void resetPassword(){

        // Trimming changes nothing for accepted input, since the validator already rejects any
        // whitespace in the password.
        ForgotPassword user= new ForgotPassword(AppData.mobileNumber, AppData.deviceId,et_new_pass.getText().toString().trim());
        Gson gson = new Gson();
        String userJson = gson.toJson(user);

        String encodedRequest = RequestEncoder.encodeForgotPassword(userJson);

        // Shown before enqueue; every path through the callback hides it again, either directly or
        // through onFailure.
        setLoading(true);
        ApiManager.getApiInterface().Registration(encodedRequest).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();

                    com.vallelia.petromarketing.retrofit.RegResponse.ForgotPassword fp = new com.vallelia.petromarketing.retrofit.RegResponse.ForgotPassword();
                    try {
                        // The body arrives as a String and is parsed here into a JSON object.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // The reply is nested as CustomerResponse.Login.ForgotPassword. If any
                        // level is missing, a JSONException is thrown and handled as a failure.
                        jsonObject = jsonObject.getJSONObject("CustomerResponse").getJSONObject("Login").getJSONObject("ForgotPassword");
                        Type listType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.ForgotPassword>() {
                        }.getType();

                        // Gson maps the inner object onto the response class, replacing the empty
                        // default created above.
                        fp = gson.fromJson(jsonObject.toString(), listType);
                    } catch (JSONException e) {
                        // Going through onFailure hides the dialog and shows the generic alert;
                        // the return keeps the flag check from running on the empty default
                        // object.
                        onFailure(call, e);
                        return;
                    }

                    setLoading(false);
                    // The comparison ignores case, so "s" also counts as success.
                    if (fp.getResponseFlag().equalsIgnoreCase("S")) {
                        sessionHelper.resetValues();
                        Toast.makeText(ForgetPasswordActivity.this, "Password Updated Successfully", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                        // CLEAR_TASK together with NEW_TASK starts LoginActivity in a fresh task,
                        // removing this screen and the earlier reset screens from the back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // Finishes this activity explicitly as well, so it does not stay alive
                        // behind login.
                        finish();
                    } else
                        showAlertDialog("Alert", fp.getResponseMsg());

                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport or conversion failure, or an error status: the cause is only logged,
                // and the user sees a generic message.
                setLoading(false);
                showAlertDialog("Alert", "Some Error Occurred");
                t.printStackTrace();
            }
        });
    }
}

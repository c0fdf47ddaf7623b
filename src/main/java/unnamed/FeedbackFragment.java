/*
 * Collects a feedback message with three required spinner choices and submits it. Each spinner's
 * selection listener records the chosen string, with the placeholder at position 0 recorded as an
 * empty string. The submit click checks topic, product, state and message in that order and
 * reports the first one missing. submitFeedback sends the choices, the message and the current
 * AppData token; the parsed reply either updates the token and shows a Success popup or shows an
 * Alert. Dismissing a popup titled Success pops the back stack.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.adapter.CustomFeedbackOnSpinnerAdapter;
import com.vallelia.petromarketing.adapter.CustomFuelSpinnerAdapter;
import com.vallelia.petromarketing.adapter.CustomStateSpinnerAdapter;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.RegRequest.SubmitFeedback;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FeedbackFragment extends BaseLoadingFragment {
    private Toolbar toolbar;
    private TextView titleView;
    CustomFuelSpinnerAdapter fuelAdapter;

    CustomFeedbackOnSpinnerAdapter feedbackOnAdapter;

    CustomStateSpinnerAdapter stateAdapter;
    Spinner stateSpinner;
    Spinner feedbackOnSpinner;
    Spinner productSpinner;
    /**
     * These three hold an empty string when the placeholder row is chosen, otherwise the entry's
     * text, and the submit handler treats empty as not selected.
     */
    String selectedFeedbackOn;
    String selectedProduct;
    String selectedState;

    EditText messageField;
    Button submitButton;
    AwesomeValidation validation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.feedback, container, false);
        toolbar = view.findViewById(R.id.appbar);
        titleView = view.findViewById(R.id.tv_title);
        feedbackOnSpinner = view.findViewById(R.id.sp_feedback_on);
        productSpinner = view.findViewById(R.id.sp_product_used);
        stateSpinner = view.findViewById(R.id.sp_state);
        submitButton = view.findViewById(R.id.btn_submit);
        messageField = view.findViewById(R.id.et_enter_message);
        validation = new AwesomeValidation(ValidationStyle.BASIC);
        // Selections are mapped back by index into the AppData lists. Product uses productsUsed
        // while the adapter shows fuelTypes, so the two lists must keep the same order and length.
        feedbackOnAdapter = new CustomFeedbackOnSpinnerAdapter(getContext(), AppData.feedbackOnList);

        feedbackOnSpinner.setAdapter(feedbackOnAdapter);
        fuelAdapter = new CustomFuelSpinnerAdapter(getContext(), AppData.fuelTypes);

        productSpinner.setAdapter(fuelAdapter);

        stateAdapter = new CustomStateSpinnerAdapter(getContext(), AppData.stateList );

        stateSpinner.setAdapter(stateAdapter);

        // Position 0 is the placeholder entry, so it counts as no selection
        feedbackOnSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Because i indexes feedbackOnList directly, that list's order must match the rows
                // the adapter shows.
                feedbackOnAdapter.setSelectionItem(i);
                if (i == 0) {
                    selectedFeedbackOn = "";
                } else {
                    selectedFeedbackOn = AppData.feedbackOnList.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        feedbackOnSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // With an empty list the spinner is made unclickable and a toast explains why;
                // returning false leaves the touch to the spinner's normal handling.
                if (AppData.feedbackOnList.size() <= 0) {
                    feedbackOnSpinner.setClickable(false);
                    Toast.makeText(getContext(), "No data available", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                fuelAdapter.setSelectionItem(i);
                if (i == 0) {
                    selectedProduct = "";
                } else {
                    // Value taken at the displayed index: picking fuelTypes entry 2 sends
                    // productsUsed.get(2).
                    selectedProduct = AppData.productsUsed.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        productSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The emptiness check uses productsUsed, the list the selection reads from, not
                // the displayed fuelTypes.
                if (AppData.productsUsed.size() <= 0) {
                    // Once disabled it stays unclickable for the life of this view, as with the
                    // other two spinners.
                    productSpinner.setClickable(false);
                    Toast.makeText(getContext(), "No data available", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                stateAdapter.setSelectionItem(i);
                if (i == 0) {
                    selectedState = "";
                } else {
                    // Same placeholder rule: choosing the third row, i = 2, records
                    // stateList.get(2).
                    selectedState = AppData.stateList.get(i);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        stateSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (AppData.stateList.size() <= 0) {
                    stateSpinner.setClickable(false);
                    Toast.makeText(getContext(), "No data available", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order and stop at the first failure, so with nothing
                // chosen the user sees only the feedback-topic toast.
                if(!selectedFeedbackOn.isEmpty()){
                    if(!selectedProduct.isEmpty()){
                        if(!selectedState.isEmpty()){
                            if(!messageField.getText().toString().isEmpty()) {
                                // The network is checked only after every field has passed.
                                if(isNetworkAvailable()) {
                                    submitFeedback();
                                }else{
                                    Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();
                                }
                            }
                            else{
                                // A missing message is shown as an error on the field itself,
                                // unlike the toasts used for the spinners.
                                messageField.setError(getResources().getString(R.string.enter_valid_msg));
                            }
                        }
                        else
                        {
                            Toast.makeText(getContext(), "Please Select State", Toast.LENGTH_SHORT).show();
                        }

                    }
                    else
                    {
                        Toast.makeText(getContext(), "Please Select Product Used", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getContext(), "Please Select FeedBack On", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * Popup for results. When the title contains "Success", OK or close also calls popBackStack() on
     * the activity's support fragment manager before dismissing.
     */
    public void showDialog(final String title, String msg) {
        final Dialog dialog = new Dialog(getContext());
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
                // Only titles containing Success pop the back stack; submitFeedback passes exactly
                // Success for a good reply, so renaming that title would stop the pop.
                if(title.contains("Success"))
                {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                dialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon does the same as OK, so either way out of a Success popup pops
                // the back stack.
                if(title.contains("Success"))
                {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void submitFeedback()
    {

        // Progress is shown before the request is built, and each outcome below hides it again.
        showProgress(true);
        // The current AppData token goes out with the request, and a successful reply's token
        // replaces it afterwards.
        SubmitFeedback request = new SubmitFeedback(AppData.mobileNumber,AppData.deviceId,selectedFeedbackOn,selectedProduct,selectedState,messageField.getText().toString(),AppData.tokenNumber);
        // Encoded by RequestEncoder's feedback variant and sent through the same Registration call
        // as the password change; the result arrives in the callback.
        String encoded = RequestEncoder.encodeSubmitFeedback(new Gson().toJson(request));

        ApiManager.getApiInterface().
                Registration(encoded).
                enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Non-2xx responses are wrapped in an HttpException and handed to
                        // onFailure.
                        if(response.isSuccessful()) {
                            // Hidden before parsing here, unlike the password change; a parse
                            // failure still goes to onFailure, which hides it again.
                            showProgress(false);
                            Gson gson = new Gson();
                            com.vallelia.petromarketing.retrofit.RegResponse.SubmitFeedback sfdResponse = new com.vallelia.petromarketing.retrofit.RegResponse.SubmitFeedback();
                            try {
                                JSONObject jsonObj = new JSONObject(response.body().toString());
                                // The result sits directly under CustomerResponse, with no Login
                                // level unlike the password change. A JSONException ends as a
                                // failed call does.
                                JSONObject feedbackJson = jsonObj.getJSONObject("CustomerResponse")
                                        .getJSONObject("SubmitFeedback");
                                sfdResponse = gson.fromJson(feedbackJson.toString(), new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.SubmitFeedback>() {
                                }.getType());
                            } catch (JSONException e) {
                                onFailure(call, e);
                                return;
                            }

                            // A flag of S in either letter case counts as success.
                            if (sfdResponse.getResponseFlag().equalsIgnoreCase("S")) {
                                AppData.tokenNumber = sfdResponse.getTokenNumber();
                                // The Success title is what makes dismissing this popup pop the
                                // back stack.
                                showDialog("Success",sfdResponse.getResponseMsg());
                            } else {
                                showDialog("Alert",sfdResponse.getResponseMsg());
                            }
                        } else onFailure(call, new HttpException(response));
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Each failure, whether an HTTP error or an unparsable body, shows the
                        // same generic message, and the detail goes only to the stack trace.
                        showProgress(false);
                        showDialog("Alert","Some Error Occurred");
                        t.printStackTrace();
                    }
                });

    }
}

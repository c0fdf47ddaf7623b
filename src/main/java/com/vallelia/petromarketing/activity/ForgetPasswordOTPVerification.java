/*
 * Second step of password recovery. It shows a masked form of the mobile number from the launching
 * Intent, checks that an OTP was typed, and posts the OTP to the Registration endpoint. verifyOtp
 * and resendOtp each serialize a request with Gson, pass the JSON through RequestEncoder, enqueue
 * the call and unwrap CustomerResponse.Login.<operation> from the reply. A flag of "S" counts as
 * success. Any other flag, an HTTP error or a malformed reply ends in a showDialog alert. A
 * verified OTP stores the number and the returned token in AppData and starts
 * ForgetPasswordActivity.
 */
package com.vallelia.petromarketing.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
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
import com.vallelia.petromarketing.retrofit.RegRequest.ForgotPasswordOTP;
import com.vallelia.petromarketing.retrofit.RegRequest.OTPAuthentication;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.RequestEncoder;
import unnamed.AppData;

public class ForgetPasswordOTPVerification extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView, messageView,resendView;
    AwesomeValidation validation;
    Button submitButton;
    EditText otpField;
    /**
     * Replaced in onCreate by the "mobileNo" Intent extra before any listener is attached, and
     * sent by both verifyOtp and resendOtp.
     */
    String mobileNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgetpasswordotp);

        toolbar = findViewById(R.id.appbar);
        titleView = findViewById(R.id.tv_title);
        submitButton = findViewById(R.id.btn_submit);
        otpField = findViewById(R.id.et_otp);
        messageView = findViewById(R.id.tv_msg);
        resendView = findViewById(R.id.tv_resendotp);

        // The title goes onto the action bar, is copied into the layout's own title TextView, and
        // the built-in title is then hidden, so only the custom view shows it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Forgot Password");
        titleView.setText(getSupportActionBar().getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mobileNo = getIntent().getStringExtra("mobileNo");

        validation = new AwesomeValidation(ValidationStyle.BASIC);
        // The pattern only asks for one non-whitespace character, so "  " fails but any other
        // input passes, digits or not; OTP length and content are left to the server.
        validation.addValidation(ForgetPasswordOTPVerification.this, R.id.et_otp, ".*\\S.*", R.string.enter_valid_otp);


        // Seven asterisks are followed by the characters at indices 7 to 9, e.g. "9876543210"
        // shows as "*******210"; the substring call needs a number of at least ten characters.
        // Html.fromHtml turns the font tag into a coloured "OTP".
        messageView.setText(Html.fromHtml("Please enter the <font color='#303F9F'>OTP</font> received on *******" + mobileNo.substring(7,10)  + " to complete verification."), TextView.BufferType.SPANNABLE);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No request is sent unless the OTP pattern passes, and the network check runs
                // only after that.
                if (validation.validate()) {
                    if (isNetworkAvailable()) {
                        verifyOtp();
                    } else {
                        Toast.makeText(ForgetPasswordOTPVerification.this, "No network available.", Toast.LENGTH_LONG).show();
                    }
                }


            }
        });

        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resend skips validation because it sends only mobileNo, not the OTP field.
                if (isNetworkAvailable()) {
                    resendOtp();
                } else {
                    Toast.makeText(ForgetPasswordOTPVerification.this, "No network available.", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Builds a fresh popup_custom dialog on each call, with a transparent window background so the
     * layout's own shape shows. requestWindowFeature must come before setContentView or Android
     * throws. Both OK and the close icon just dismiss it.
     */
    public void showDialog(String title, String msg) {

        final Dialog dialog = new Dialog(ForgetPasswordOTPVerification.this);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_custom);

        TextView msgView = dialog.findViewById(R.id.tv_msg);
        TextView titleView = dialog.findViewById(R.id.tv_title);
        ImageView closeBtn = dialog.findViewById(R.id.iv_close);

        msgView.setText(msg);
        titleView.setText(title);

        msgView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        Button okBtn = dialog.findViewById(R.id.btn_ok);
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * setLoading(true) is undone on every callback path: after parsing in the success branch, and
     * in onFailure, which the parse-error and non-2xx branches also go through. The fourth request
     * argument is empty here, whereas GuestOTPActivity sends "G".
     */
    public void verifyOtp() {
        setLoading(true);

        // The typed OTP is trimmed, so " 1234 " is sent as "1234".
        OTPAuthentication otpAuthentication = new OTPAuthentication(mobileNo, AppData.deviceId, otpField.getText().toString().trim(), "");

        Gson gson = new Gson();
        String jsonInString = gson.toJson(otpAuthentication);
        // The Gson JSON is passed through RequestEncoder, and its result is the string the
        // Registration call carries.
        String request = RequestEncoder.encodeOtpAuthentication(jsonInString);
        ApiManager.getApiInterface().Registration(request).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // isSuccessful covers only 2xx codes; any other status is wrapped in an
                // HttpException and handed to onFailure for the same alert.
                if (response.isSuccessful()) {
                    com.vallelia.petromarketing.retrofit.RegResponse.OTPAuthentication otpAuthentication = new com.vallelia.petromarketing.retrofit.RegResponse.OTPAuthentication();

                    try {
                        Gson gson = new Gson();
                        // The expected shape is CustomerResponse.Login.OTPAuthentication. If any
                        // level is missing, a JSONException is thrown and handled as a failure.
                        JSONObject json = new JSONObject(response.body().toString());
                        JSONObject customer = json.getJSONObject("CustomerResponse");
                        JSONObject login = customer.getJSONObject("Login");
                        JSONObject otpAuthenticationJson = login.getJSONObject("OTPAuthentication");

                        // Only the innermost OTPAuthentication object is given to Gson, with the
                        // TypeToken supplying the response class as the target type.
                        Type lType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.OTPAuthentication>() {
                        }.getType();
                        otpAuthentication = gson.fromJson(otpAuthenticationJson.toString(), lType);
                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    setLoading(false);
                    // The flag is compared ignoring case, so "s" also succeeds; any other flag
                    // shows the server's own message.
                    if (otpAuthentication.getResponseFlag().equalsIgnoreCase("S")) {
                        // Static AppData fields keep the verified number and token beyond this
                        // activity; the activity is not finished, so back returns here.
                        AppData.mobileNumber = mobileNo;
                        AppData.tokenNumber=otpAuthentication.getTokenNumber();
                        Toast.makeText(ForgetPasswordOTPVerification.this, "OTP Verified Successfully", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(ForgetPasswordOTPVerification.this, ForgetPasswordActivity.class);
                        startActivity(i);

                    } else {
                        showDialog("Alert", otpAuthentication.getResponseMsg());
                    }

                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                setLoading(false);
                // Network errors, non-2xx statuses and missing JSON levels all end here with one
                // generic message, and the stack trace goes only to the log.
                showDialog("Alert", "Some Error Occurred");
                t.printStackTrace();

            }
        });
    }

    /**
     * Follows verifyOtp's request and parsing steps, but builds a ForgotPasswordOTP request from
     * only the number and device id and reads the reply's ForgotPasswordOTP node.
     */
    public void resendOtp() {
        setLoading(true);
        ForgotPasswordOTP forgotPasswordOTP = new ForgotPasswordOTP(mobileNo,AppData.deviceId);

        Gson gson = new Gson();
        String jsonInString = gson.toJson(forgotPasswordOTP);
        String request = RequestEncoder.encodeForgotPasswordOtp(jsonInString);
        ApiManager.getApiInterface().Registration(request).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    com.vallelia.petromarketing.retrofit.RegResponse.ForgotPasswordOTP forgotPasswordOTP = new com.vallelia.petromarketing.retrofit.RegResponse.ForgotPasswordOTP();

                    try {
                        Gson gson = new Gson();
                        JSONObject json = new JSONObject(response.body().toString());
                        JSONObject customer = json.getJSONObject("CustomerResponse");
                        JSONObject login = customer.getJSONObject("Login");
                        JSONObject forgotPasswordOtpJson = login.getJSONObject("ForgotPasswordOTP");

                        Type lType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.ForgotPasswordOTP>() {
                        }.getType();
                        forgotPasswordOTP = gson.fromJson(forgotPasswordOtpJson.toString(), lType);
                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    setLoading(false);
                    // On success only a toast appears, and the screen stays open for the new OTP.
                    if (forgotPasswordOTP.getResponseFlag().equalsIgnoreCase("S")) {
                        Toast.makeText(ForgetPasswordOTPVerification.this, "OTP Sent Successfully", Toast.LENGTH_SHORT).show();

                    } else {
                        showDialog("Alert", forgotPasswordOTP.getResponseMsg());
                    }

                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                setLoading(false);
                showDialog("Alert", "Some Error Occurred");
                t.printStackTrace();

            }
        });

    }


}

/*
 * Collects the OTP the user received, checks it with the server and signs them in on success, and
 * can ask for a new OTP. onCreate masks the stored mobile number in the prompt, adds a non-blank
 * rule to the OTP field and wires the buttons. Submit validates, checks the network and calls
 * verifyOtp; the resend link calls resendOtp. Both go through the shared Registration endpoint
 * with RequestEncoder and unwrap a nested JSON reply. A verified OTP stores a token, resets
 * notification data in AppData, saves credentials and restarts at MainActivity in a new task;
 * resend results only show toasts.
 */
package com.vallelia.petromarketing.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.vallelia.petromarketing.retrofit.RegRequest.OTPAuthentication;
import com.vallelia.petromarketing.retrofit.RegRequest.OTPGeneration;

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

public class VerificationOTP extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleText;
    private TextView reverifyText;
    private TextView messageText;
    private TextView resendOtpText;
    Button submitButton;
    EditText otpInput;
    /**
     * Holds the single rule added in onCreate; validate() returns false when that rule fails,
     * which blocks the request.
     */
    AwesomeValidation validation;
    VaultSettingsStore sessionStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_otp);
        toolbar = (Toolbar) findViewById(R.id.appbar);
        titleText = (TextView) findViewById(R.id.tv_title);
        messageText = (TextView) findViewById(R.id.tv_msg);
        submitButton = (Button) findViewById(R.id.btn_submit);
        otpInput = (EditText) findViewById(R.id.et_otp);

        resendOtpText = (TextView) findViewById(R.id.tv_resendotp);
        reverifyText = (TextView) findViewById(R.id.tv_reverify);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("OTP");
        titleText.setText(getSupportActionBar().getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // AppData.mobileNumber must have at least 10 characters here, or substring(7, 10) throws
        // StringIndexOutOfBoundsException. For "0123456789" it takes indices 7 to 9, "789", and
        // the prompt shows "*******789".
        String mobileSubString = AppData.mobileNumber.substring(7, 10);
        // Html.fromHtml turns the font tag into a colour span on the word "OTP", and SPANNABLE
        // keeps the text as a spannable buffer.
        messageText.setText(Html.fromHtml("Please enter the <font color='#303F9F'>OTP</font> received on "+ "*******"+ mobileSubString + " to complete verification."), TextView.BufferType.SPANNABLE);

        validation = new AwesomeValidation(ValidationStyle.BASIC);
        // The pattern matches any text with at least one non-whitespace character, so "" and "   "
        // fail while " 12 " passes and verifyOtp trims it to "12".
        validation.addValidation(this, R.id.et_otp, ".*\\S.*", R.string.enter_valid_otp);

        reverifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sessionStore = new VaultSettingsStore(this);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the network check, so a blank OTP never triggers the
                // network check or a request.
                if(validation.validate()) {
                    if (isNetworkAvailable()) {
                        verifyOtp();
                    } else {
                        Toast.makeText(VerificationOTP.this, "No network available.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Resend skips validation, so it works while the OTP field is still empty.
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    resendOtp();
                } else {
                    Toast.makeText(VerificationOTP.this, "No network available.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Unlike the popups on the other two screens, this one also shows the iv_status image set to
     * the warning drawable.
     */
    public void showPopup(String title, String msg){
        final Dialog dialog = new Dialog(VerificationOTP.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_custom);
        TextView tvMSG = dialog.findViewById(R.id.tv_msg);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        ImageView ivClose = dialog.findViewById(R.id.iv_close);
        ImageView ivStatus = dialog.findViewById(R.id.iv_status);
        tvMSG.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        ivStatus.setVisibility(View.VISIBLE);
        ivStatus.setImageResource(R.drawable.warning);
        tvMSG.setText(msg);
        tvTitle.setText(title);
        Button btnOk = dialog.findViewById(R.id.btn_ok);
        btnOk.setVisibility(View.VISIBLE);
        btnOk.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void verifyOtp(){
        setLoading(true);
        // The OTP text is trimmed before sending, so spaces around the code are dropped. The same
        // "R" is passed to OTPGeneration in resendOtp.
        OTPAuthentication otpAuthentication = new OTPAuthentication(AppData.mobileNumber, AppData.deviceId, otpInput.getText().toString().trim(), "R");
        String request = new Gson().toJson(otpAuthentication);
        String requestBody = RequestEncoder.encodeOtpAuthentication(request);
        ApiManager.getApiInterface().Registration(requestBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // A non-2xx status is wrapped in HttpException and handed to onFailure, ending in
                // the generic popup.
                if(response.isSuccessful()) {
                    Gson gson = new Gson();
                    com.vallelia.petromarketing.retrofit.RegResponse.OTPAuthentication otpAuth = new com.vallelia.petromarketing.retrofit.RegResponse.OTPAuthentication();
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        jsonObject = jsonObject.getJSONObject("CustomerResponse");
                        jsonObject = jsonObject.getJSONObject("Login");
                        // The result is read from CustomerResponse, then Login, then
                        // OTPAuthentication. Any other shape is handled as a failure.
                        jsonObject = jsonObject.getJSONObject("OTPAuthentication");
                        Type reqOtpAuthType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.OTPAuthentication>() {
                        }.getType();
                        otpAuth = gson.fromJson(jsonObject.toString(), reqOtpAuthType);
                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    setLoading(false);
                    // The flag is compared ignoring case; only "S" or "s" leads to sign-in.
                    if(otpAuth.getResponseFlag().equalsIgnoreCase("S")){
                        AppData.tokenNumber = otpAuth.getTokenNumber();
                        // Unlike the email sign-in, this reply supplies no notification data, so
                        // the flag is set to "Y" and every count to an empty string instead of
                        // keeping older values.
                        AppData.notificationFlag = "Y";
                        AppData.totalNotificationCount = "";
                        AppData.pucNotificationCount = "";
                        AppData.priceNotificationCount = "";
                        AppData.insuranceNotificationCount = "";

                        sessionStore.setUsername(AppData.mobileNumber);
                        // The stored password is AppData.password, not the OTP, which is used only
                        // for this request.
                        sessionStore.setPassword(AppData.password);
                        sessionStore.setType("mobile");
                        AppData.isGuest = false;

                        Intent intent = new Intent(VerificationOTP.this, MainActivity.class);
                        // CLEAR_TASK with NEW_TASK clears the whole task before MainActivity
                        // starts, so Back cannot reach the verification screens; finish() ends
                        // this one too.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }else{
                        // A rejected OTP shows the server message, and the typed OTP stays in the
                        // field so the user can correct it.
                        showPopup("Alert", otpAuth.getResponseMsg());
                    }
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                setLoading(false);
                showPopup("Alert", "Some Error Occurred");
                t.printStackTrace();
            }
        });
    }

    /**
     * Sends the same OTPGeneration request as the OTP branch of Verification. The reply only
     * decides which toast appears; it changes neither AppData nor the screen.
     */
    public void resendOtp(){
        setLoading(true);
        OTPGeneration otpGeneration = new OTPGeneration(AppData.mobileNumber, AppData.deviceId, "R");
        String request = new Gson().toJson(otpGeneration);
        String requestBody = RequestEncoder.encodeOtpGeneration(request);
        ApiManager.getApiInterface().Registration(requestBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if(response.isSuccessful()) {
                    Gson gson = new Gson();
                    com.vallelia.petromarketing.retrofit.RegResponse.OTPGeneration otpgen = new com.vallelia.petromarketing.retrofit.RegResponse.OTPGeneration();
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        jsonObject = jsonObject.getJSONObject("CustomerResponse");
                        jsonObject = jsonObject.getJSONObject("Login");
                        // The reply is unwrapped through CustomerResponse and Login to
                        // OTPGeneration; a missing level throws JSONException and goes to
                        // onFailure.
                        jsonObject = jsonObject.getJSONObject("OTPGeneration");
                        Type reqOtpGenType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.OTPGeneration>() {
                        }.getType();
                        otpgen = gson.fromJson(jsonObject.toString(), reqOtpGenType);
                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    setLoading(false);
                    if (otpgen.getResponseFlag().equalsIgnoreCase("S")) {
                        Toast.makeText(VerificationOTP.this, "OTP Sent Successfully", Toast.LENGTH_SHORT).show();
                    }else{
                        // A non-success flag shows the server message as a short toast, and the
                        // user stays on this screen.
                        Toast.makeText(VerificationOTP.this, otpgen.getResponseMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // On a failure, loading is cleared and a short toast is shown instead of
                // the popup used by verifyOtp.
                setLoading(false);
                Toast.makeText(VerificationOTP.this, "Some Error Occurred", Toast.LENGTH_SHORT).show();
                t.printStackTrace();
            }
        });
    }

}

/*
 * Lets the user pick email or OTP verification and asks the server to start the chosen one. Two
 * click handlers on the option rows set a pair of selection flags and swap the icons. The submit
 * button checks the network and calls sendVerificationRequest, which reads the flags to pick a
 * branch. Each branch builds a request from static AppData fields, serializes it with Gson,
 * encodes it with RequestEncoder and enqueues it on the same Registration endpoint. The nested
 * JSON reply is unwrapped; a success flag opens VerificationEmail or VerificationOTP, and anything
 * else ends in an alert popup.
 */
package com.vallelia.petromarketing.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.RegRequest.EmailAuthentication;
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

public class Verification extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleText;
    private ImageView emailIcon;
    private ImageView otpIcon;
    private LinearLayout emailLayout;
    private LinearLayout otpLayout;
    private Button submitButton;
    /**
     * Both flags start false, so submitting before tapping a row only shows the "Select one
     * option" toast. Each row's click handler sets one flag true and the other false, so at most
     * one is true at any time.
     */
    private boolean emailSelected = false;
    private boolean otpSelected = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification);

        toolbar = (Toolbar) findViewById(R.id.appbar);
        titleText = (TextView) findViewById(R.id.tv_title);
        emailIcon = (ImageView) findViewById(R.id.iv_email);
        otpIcon = (ImageView) findViewById(R.id.iv_otp);
        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        otpLayout = (LinearLayout) findViewById(R.id.ll_otp);
        submitButton = (Button) findViewById(R.id.btn_submit);

        // Tapping the email row selects email and redraws both icons, so the icons follow the last
        // row tapped.
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailSelected = true;
                otpSelected = false;
                emailIcon.setBackgroundResource(R.drawable.email);
                otpIcon.setBackgroundResource(R.drawable.otp);
            }
        });

        // Tapping the OTP row selects OTP; the email icon switches to its not-selected drawable
        // and the OTP icon to its selected one.
        otpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailSelected = false;
                otpSelected = true;
                emailIcon.setBackgroundResource(R.drawable.email_not_selected);
                otpIcon.setBackgroundResource(R.drawable.otp_selected);
            }
        });


        // The toolbar becomes the action bar only to carry the title. The title is copied into the
        // custom tv_title view and the built-in title display is then turned off, so the text
        // appears once, in the custom view.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Verification");
        titleText.setText(getSupportActionBar().getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before any request. With no network nothing is sent and
                // the selection is kept, so the user can tap submit again.
                if (isNetworkAvailable()) {
                    sendVerificationRequest();
                } else {
                    Toast.makeText(Verification.this, "No network available.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds a new alert dialog from popup_custom with the given title and message on each call;
     * both the OK button and the close icon just dismiss it.
     */
    public void showPopup(String title, String msg){
        final Dialog dialog = new Dialog(Verification.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dialog requires window features to be requested before content is added, so this call
        // must stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_custom);
        TextView tvMSG = dialog.findViewById(R.id.tv_msg);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        ImageView ivClose = dialog.findViewById(R.id.iv_close);
        tvMSG.setText(msg);
        tvTitle.setText(title);
        tvMSG.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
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

    /**
     * Loading is turned on before the call, and every outcome path turns it off: setLoading(false)
     * after parsing on success, or onFailure for a JSON error, a non-2xx status or a transport
     * failure.
     */
    public void sendVerificationRequest(){
        if(emailSelected){
            setLoading(true);
            // The mobile number, device id and email are read from the static AppData fields at
            // the moment submit is tapped.
            EmailAuthentication emailAuthentication = new EmailAuthentication(AppData.mobileNumber, AppData.deviceId, AppData.email);
            String request = new Gson().toJson(emailAuthentication);
            // The Gson JSON passes through RequestEncoder before sending; the Registration
            // endpoint takes that encoded string, and the OTP branch uses the same endpoint with
            // its own encoder method.
            String requestBody = RequestEncoder.encodeEmailAuthentication(request);
            ApiManager.getApiInterface().Registration(requestBody).enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    // A non-2xx status is wrapped in HttpException and passed to onFailure by
                    // hand, so it ends in the same generic popup as a network error.
                    if(response.isSuccessful()) {
                        Gson gson = new Gson();
                        com.vallelia.petromarketing.retrofit.RegResponse.EmailAuthentication resEmailAuth = new com.vallelia.petromarketing.retrofit.RegResponse.EmailAuthentication();
                        try {
                            // The result sits three levels deep: CustomerResponse, then Login,
                            // then EmailAuthentication. A missing level throws JSONException,
                            // which is handled as a failure.
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            jsonObject = jsonObject.getJSONObject("CustomerResponse");
                            jsonObject = jsonObject.getJSONObject("Login");
                            jsonObject = jsonObject.getJSONObject("EmailAuthentication");
                            Type reqEmailAuthType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.EmailAuthentication>() {
                            }.getType();
                            // Gson maps only the inner EmailAuthentication object onto the
                            // response class, which supplies the response flag and message used
                            // below.
                            resEmailAuth = gson.fromJson(jsonObject.toString(), reqEmailAuthType);
                        } catch (JSONException e) {
                            // onFailure is called directly here, so a JSON error gets the same
                            // loading reset and popup as a transport failure; the return skips the
                            // success handling.
                            onFailure(call, e);
                            return;
                        }
                        setLoading(false);
                        // The flag is compared ignoring case, so "S" and "s" both count as
                        // success. The next screen is started without finishing this one, so its
                        // reverify link comes back here.
                        if(resEmailAuth.getResponseFlag().equalsIgnoreCase("S")){
                            Toast.makeText(Verification.this, "Email Sent Successfully", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(Verification.this, VerificationEmail.class);
                            startActivity(intent);
                        }else{
                            // Any other flag shows the server's own message and keeps this screen
                            // open for another try.
                            showPopup("Alert", resEmailAuth.getResponseMsg());
                        }
                    } else onFailure(call, new HttpException(response));
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    // Loading is cleared before the popup, so the screen is usable again after a
                    // failure.
                    setLoading(false);
                    showPopup("Alert", "Some Error Occurred");
                    t.printStackTrace();
                }
            });
        }else if(otpSelected){
            setLoading(true);
            // The OTP request sends the mobile number and device id with the fixed code "R";
            // resendOtp in VerificationOTP builds the identical request.
            OTPGeneration otpGeneration = new OTPGeneration(AppData.mobileNumber, AppData.deviceId, "R");
            String request = new Gson().toJson(otpGeneration);
            String requestBody = RequestEncoder.encodeOtpGeneration(request);
            ApiManager.getApiInterface().Registration(requestBody).enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    if(response.isSuccessful()) {
                        Gson gson = new Gson();
                        com.vallelia.petromarketing.retrofit.RegResponse.OTPGeneration resOtpGen = new com.vallelia.petromarketing.retrofit.RegResponse.OTPGeneration();
                        try {
                            // Same three-level unwrap as the email branch, ending at OTPGeneration
                            // instead.
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            jsonObject = jsonObject.getJSONObject("CustomerResponse");
                            jsonObject = jsonObject.getJSONObject("Login");
                            jsonObject = jsonObject.getJSONObject("OTPGeneration");
                            Type reqOTPGenType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.OTPGeneration>() {
                            }.getType();
                            resOtpGen = gson.fromJson(jsonObject.toString(), reqOTPGenType);
                        } catch (JSONException e) {
                            onFailure(call, e);
                            return;
                        }
                        setLoading(false);
                        // On success VerificationOTP opens and reads AppData.mobileNumber to mask
                        // the number in its prompt.
                        if(resOtpGen.getResponseFlag().equalsIgnoreCase("S")){
                            Toast.makeText(Verification.this, "OTP Sent Successfully", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(Verification.this, VerificationOTP.class);
                            startActivity(intent);
                        }else{
                            showPopup("Alert", resOtpGen.getResponseMsg());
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
        }else{
            // With neither option chosen no request is made and loading is never turned on.
            Toast.makeText(this, "Select one option", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * First step of guest registration: the user enters a mobile number of exactly ten word
 * characters, and requestOtp sends it through Gson and RequestEncoder to the Registration
 * endpoint. The reply is read from CustomerResponse.Login.OTPGeneration. A flag of "S" opens
 * GuestOTPActivity with the number as the "mobileNo" extra. Other flags, HTTP errors and malformed
 * replies show a showDialog alert.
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
import com.vallelia.petromarketing.retrofit.RegRequest.OTPGeneration;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.RequestEncoder;
import unnamed.AppData;

public class GuestRegistrationActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView, messageView;
    AwesomeValidation validation;
    Button sendOtpButton;
    EditText mobileField;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guest_registration);

        toolbar = findViewById(R.id.appbar);
        titleView = findViewById(R.id.tv_title);
        mobileField = findViewById(R.id.et_mobile_no);
        messageView = findViewById(R.id.tv_msg);

        validation = new AwesomeValidation(ValidationStyle.BASIC);
        // ^\w{10}$ accepts exactly ten letters, digits or underscores: "9876543210" passes, while
        // "987654321" and "98765 4321" fail. GuestOTPActivity relies on this length when it masks
        // the number.
        validation.addValidation(GuestRegistrationActivity.this, R.id.et_mobile_no, "^\\w{10}$", R.string.enter_valid_mobile);

        // Html.fromHtml colours the words "Mobile number" and "OTP" in the prompt.
        messageView.setText(Html.fromHtml("Dear Guest, Please Enter below your  <font color='#303F9F'>Mobile number</font> to receive <font color='#303F9F'>OTP</font>. "), TextView.BufferType.SPANNABLE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Guest Registration");
        titleView.setText(getSupportActionBar().getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        sendOtpButton = findViewById(R.id.btn_otp);

        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No request is made unless the number matches, and the network check runs only
                // after that.
                if (validation.validate()) {
                    if (isNetworkAvailable()) {
                        requestOtp();
                    } else {
                        Toast.makeText(GuestRegistrationActivity.this, "No network available.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh popup_custom dialog on each call, with a transparent window background.
     * requestWindowFeature must come before setContentView. Both OK and the close icon just
     * dismiss it.
     */
    public void showDialog(String title, String msg) {

        final Dialog dialog = new Dialog(GuestRegistrationActivity.this);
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
     * setLoading(true) is undone on each callback path, and parse errors and non-2xx replies are
     * routed through onFailure.
     */
    public void requestOtp() {
        setLoading(true);

        // Input that passed the pattern has no spaces, so the trim changes nothing. The third
        // argument "G" matches the one GuestOTPActivity sends on resend.
        OTPGeneration otpGeneration = new OTPGeneration(mobileField.getText().toString().trim(), AppData.deviceId,"G");

        Gson gson = new Gson();
        String jsonInString = gson.toJson(otpGeneration);
        String request = RequestEncoder.encodeOtpGeneration(jsonInString);
        ApiManager.getApiInterface().Registration(request).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    com.vallelia.petromarketing.retrofit.RegResponse.OTPGeneration otpGeneration = new com.vallelia.petromarketing.retrofit.RegResponse.OTPGeneration();

                    try {
                        Gson gson = new Gson();
                        JSONObject json = new JSONObject(response.body().toString());
                        JSONObject customer = json.getJSONObject("CustomerResponse");
                        JSONObject login = customer.getJSONObject("Login");
                        // The expected shape is CustomerResponse.Login.OTPGeneration. If any level
                        // is missing, the reply is handled as a failure.
                        JSONObject otpGenerationJson = login.getJSONObject("OTPGeneration");

                        Type lType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.OTPGeneration>() {
                        }.getType();
                        otpGeneration = gson.fromJson(otpGenerationJson.toString(), lType);
                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    // Loading is cleared before the flag check, so it is off whether success or an
                    // alert follows.
                    setLoading(false);
                    if (otpGeneration.getResponseFlag().equalsIgnoreCase("S")) {

                        Toast.makeText(GuestRegistrationActivity.this, "OTP Sent Successfully", Toast.LENGTH_SHORT).show();

                            // The trimmed number is passed as the "mobileNo" extra, which
                            // GuestOTPActivity masks and sends with its calls. This activity is
                            // not finished, so back returns here.
                            Intent i = new Intent(GuestRegistrationActivity.this, GuestOTPActivity.class);
                            i.putExtra("mobileNo",mobileField.getText().toString().trim());
                            startActivity(i);


                    } else {
                        showDialog("Alert", otpGeneration.getResponseMsg());
                    }

                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                setLoading(false);
                // Network errors, non-2xx statuses and missing JSON levels all end here with one
                // generic message.
                showDialog("Alert", "Some Error Occurred");
                t.printStackTrace();

            }
        });
    }
}

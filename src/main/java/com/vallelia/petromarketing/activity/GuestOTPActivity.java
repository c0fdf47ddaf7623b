/*
 * Second step of guest registration. It takes the mobile number from GuestRegistrationActivity,
 * checks that an OTP was typed, and either verifies the OTP with the Registration endpoint or asks
 * for a new one. Both calls serialize a request with Gson, pass it through RequestEncoder, and
 * read CustomerResponse.Login.<operation> from the reply, with "S" as the success flag. showDialog
 * handles every result: a "Congratulations" title turns it into a success popup that offers to
 * complete registration or continue as guest, and any other title shows a warning. Either success
 * choice sets AppData.isGuest and starts a new task with a fresh root activity.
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
import com.vallelia.petromarketing.retrofit.RegRequest.OTPAuthentication;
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

public class GuestOTPActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView, messageView,resendView;
    AwesomeValidation validation;
    Button submitButton;
    EditText otpField;
    /**
     * Replaced in onCreate by the "mobileNo" extra before any listener is attached, and sent by
     * both network calls.
     */
    String mobileNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guest_otp);

        toolbar = findViewById(R.id.appbar);
        titleView = findViewById(R.id.tv_title);
        submitButton = findViewById(R.id.btn_submit);
        otpField = findViewById(R.id.et_otp);
        messageView = findViewById(R.id.tv_msg);
        resendView = findViewById(R.id.tv_resendotp);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Guest Registration");
        titleView.setText(getSupportActionBar().getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mobileNo = getIntent().getStringExtra("mobileNo");

        validation = new AwesomeValidation(ValidationStyle.BASIC);
        // Only one non-whitespace character is required, so "  " fails while OTP length and digits
        // are left to the server.
        validation.addValidation(GuestOTPActivity.this, R.id.et_otp, ".*\\S.*", R.string.enter_valid_otp);


        // Seven asterisks are followed by the characters at indices 7 to 9, e.g. "9876543210"
        // shows as "*******210". GuestRegistrationActivity only sends numbers that matched
        // ^\w{10}$, so this range fits.
        messageView.setText(Html.fromHtml("Please enter the <font color='#303F9F'>OTP</font> received on *******" + mobileNo.substring(7,10)  + " to complete verification."), TextView.BufferType.SPANNABLE);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No request is made unless the pattern passes, and the network check runs only
                // after that.
                if (validation.validate()) {
                    if (isNetworkAvailable()) {
                        verifyOtp();
                    } else {
                        Toast.makeText(GuestOTPActivity.this, "No network available.", Toast.LENGTH_LONG).show();
                    }
                }


            }
        });

        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resend needs no validation because it sends only mobileNo.
                if (isNetworkAvailable()) {
                    resendOtp();
                } else {
                    Toast.makeText(GuestOTPActivity.this, "No network available.", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Asks for a new OTP with the same OTPGeneration request and "G" argument that
     * GuestRegistrationActivity sends first. Loading is cleared on each path, and parse errors and
     * non-2xx replies are routed to onFailure.
     */
    private void resendOtp() {
        setLoading(true);
        OTPGeneration otpGeneration = new OTPGeneration(mobileNo, AppData.deviceId,"G");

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
                        JSONObject otpGenerationJson = login.getJSONObject("OTPGeneration");

                        Type lType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.OTPGeneration>() {
                        }.getType();
                        otpGeneration = gson.fromJson(otpGenerationJson.toString(), lType);
                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    setLoading(false);
                    // The flag is compared ignoring case; on success only a toast appears, and the
                    // screen stays open for the new OTP.
                    if (otpGeneration.getResponseFlag().equalsIgnoreCase("S")) {
                        Toast.makeText(GuestOTPActivity.this, "OTP Sent Successfully", Toast.LENGTH_SHORT).show();

                    } else {
                        showDialog("Alert", otpGeneration.getResponseMsg());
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

    /**
     * With setCancelable(false) and the close icon hidden, the dialog can only be left through OK
     * or, in success mode, through the guest text. A case-insensitive check on title picks the
     * icon, the message and what OK does; for "Alert", OK only dismisses.
     */
    public void showDialog(String title, String msg) {

        final Dialog dialog = new Dialog(GuestOTPActivity.this);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // The transparent background lets the layout's own shape show; requestWindowFeature must
        // come before setContentView or Android throws.
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_custom);
        dialog.setCancelable(false);
        TextView msgView = dialog.findViewById(R.id.tv_msg);
        TextView titleView = dialog.findViewById(R.id.tv_title);
        ImageView closeBtn = dialog.findViewById(R.id.iv_close);
        TextView guestTxt = dialog.findViewById(R.id.tv_cont_guest);
        ImageView statusIcon = dialog.findViewById(R.id.iv_status);

        closeBtn.setVisibility(View.GONE);
        msgView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);

        // In success mode the msg argument is ignored and replaced by fixed HTML text, which is
        // why the caller passes "".
        if(title.equalsIgnoreCase("Congratulations")){
            statusIcon.setImageResource(R.drawable.correct_suesssful);
            guestTxt.setVisibility(View.VISIBLE);
            msg = "You have successfully registered with us as a Guest. To enable all features in the app please complete your registration. \n <font color='#303F9F'>\n" +
                    "Thank you!</font>";
        }else{
            statusIcon.setImageResource(R.drawable.warning);
        }

        // Html.fromHtml turns the success text's font tag into a coloured span; server messages
        // are parsed as HTML as well.
        msgView.setText(Html.fromHtml(msg), TextView.BufferType.SPANNABLE);
        titleView.setText(title);


        Button okBtn = dialog.findViewById(R.id.btn_ok);
        okBtn.setVisibility(View.VISIBLE);

        if(title.equalsIgnoreCase("Congratulations")){
            okBtn.setText("Complete Registration");
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // title is read inside this listener, so it must stay unassigned in the method. In
                // success mode OK opens SocailLogin, and NEW_TASK with CLEAR_TASK makes it the
                // root of a fresh task, which drops this screen and earlier ones from the back
                // stack.
                if(title.equalsIgnoreCase("Congratulations")){
                    AppData.isGuest = true;
                    Intent i = new Intent(GuestOTPActivity.this, SocailLogin.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }

            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The guest text is only visible in success mode; it opens MainActivity as the root of a
        // cleared task, so back does not return to the registration screens.
        guestTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppData.isGuest = true;
                Intent i = new Intent(GuestOTPActivity.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        });


        dialog.show();
    }

    /**
     * The fourth argument is "G" here, whereas ForgetPasswordOTPVerification sends "".
     * setLoading(true) is undone on every callback path.
     */
    public void verifyOtp() {
        setLoading(true);

        // The OTP is trimmed, so " 1234 " is sent as "1234".
        OTPAuthentication otpAuthentication = new OTPAuthentication(mobileNo, AppData.deviceId, otpField.getText().toString().trim(),"G");

        Gson gson = new Gson();
        String jsonInString = gson.toJson(otpAuthentication);
        String request = RequestEncoder.encodeOtpAuthentication(jsonInString);
        ApiManager.getApiInterface().Registration(request).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Non-2xx statuses become an HttpException for onFailure, so they share the
                // generic alert.
                if (response.isSuccessful()) {
                    com.vallelia.petromarketing.retrofit.RegResponse.OTPAuthentication otpAuthentication = new com.vallelia.petromarketing.retrofit.RegResponse.OTPAuthentication();

                    try {
                        Gson gson = new Gson();
                        JSONObject json = new JSONObject(response.body().toString());
                        JSONObject customer = json.getJSONObject("CustomerResponse");
                        JSONObject login = customer.getJSONObject("Login");
                        // The expected shape is CustomerResponse.Login.OTPAuthentication. On a
                        // JSONException the reply is handled as a failure.
                        JSONObject otpAuthenticationJson = login.getJSONObject("OTPAuthentication");

                        Type lType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.OTPAuthentication>() {
                        }.getType();
                        otpAuthentication = gson.fromJson(otpAuthenticationJson.toString(), lType);
                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    setLoading(false);
                    if (otpAuthentication.getResponseFlag().equalsIgnoreCase("S")) {

                        // The dialog appears before the AppData fields are set, but Retrofit
                        // delivers callbacks on Android's main thread, which also handles clicks.
                        // So the number and token are stored before either success button can
                        // start the next activity.
                        showDialog("Congratulations","");
                        AppData.mobileNumber = mobileNo;
                        AppData.tokenNumber=otpAuthentication.getTokenNumber();

                    } else {
                        showDialog("Alert", otpAuthentication.getResponseMsg());
                    }

                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                setLoading(false);
                // Every failure shows the same message, and the stack trace goes only to the log.
                showDialog("Alert", "Some Error Occurred");
                t.printStackTrace();

            }
        });
    }

}

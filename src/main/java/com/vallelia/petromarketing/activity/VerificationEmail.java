/*
 * Signs the user in from the email verification screen. The submit button checks the network and
 * calls signIn, which sends AppData credentials through the shared Registration endpoint and
 * unwraps the SignIN object from the nested reply. A success flag copies the token and
 * notification counts into AppData. Unless the login status is pending, it also clears the guest
 * flag, saves credentials in VaultSettingsStore and restarts at MainActivity in a fresh task. The
 * reverify link closes this screen.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.RegRequest.SignIn;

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

public class VerificationEmail extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleText;
    private TextView reverifyText;
    Button submitButton;
    /**
     * Created in onCreate before the submit listener can fire, so signIn can write to it; it
     * receives the username, password and login type after a non-pending sign-in.
     */
    VaultSettingsStore sessionStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_email);
        toolbar = (Toolbar) findViewById(R.id.appbar);
        titleText = (TextView) findViewById(R.id.tv_title);
        reverifyText = (TextView) findViewById(R.id.tv_reverify);
        submitButton = (Button) findViewById(R.id.btn_submit);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Email Verification");
        titleText.setText(getSupportActionBar().getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        reverifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verification starts this screen without finishing itself, so finish() returns
                // there to choose a method again.
                finish();
            }
        });

        sessionStore = new VaultSettingsStore(this);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    signIn();
                } else {
                    Toast.makeText(VerificationEmail.this, "No network available.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Same alert dialog as on the Verification screen: popup_custom with the title and message,
     * closed by OK or the close icon.
     */
    public void showPopup(String title, String msg){
        final Dialog dialog = new Dialog(VerificationEmail.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
     * Loading is set before the call and cleared on every outcome: after parsing on success, or in
     * onFailure for JSON errors, non-2xx statuses and transport failures.
     */
    public void signIn(){
        setLoading(true);
        // The three empty strings are sent as given, followed by AppData.firebaseRegId and the
        // fixed platform value "Android".
        SignIn signInReq = new SignIn(AppData.mobileNumber, AppData.deviceId, AppData.password ,"","","", AppData.firebaseRegId,"Android");
        String request = new Gson().toJson(signInReq);
        String requestBody = RequestEncoder.encodeSignIn(request);
        ApiManager.getApiInterface().Registration(requestBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if(response.isSuccessful()) {
                    Gson gson = new Gson();
                    com.vallelia.petromarketing.retrofit.RegResponse.SignIn signInRes = new com.vallelia.petromarketing.retrofit.RegResponse.SignIn();
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        jsonObject = jsonObject.getJSONObject("CustomerResponse");
                        jsonObject = jsonObject.getJSONObject("Login");
                        // The key is "SignIN" with that casing. JSONObject lookups are
                        // case-sensitive, so any other spelling throws JSONException and ends in
                        // onFailure.
                        jsonObject = jsonObject.getJSONObject("SignIN");
                        Type reqSignInType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.SignIn>() {
                        }.getType();
                        signInRes = gson.fromJson(jsonObject.toString(), reqSignInType);
                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    setLoading(false);
                    if(signInRes.getResponseFlag().equalsIgnoreCase("S")){
                        // These AppData fields are written before the login status is checked, so
                        // even a pending result leaves the new token and counts in AppData.
                        AppData.tokenNumber = signInRes.getTokenNumber();
                        AppData.notificationFlag = signInRes.getNotificationFlag();
                        AppData.totalNotificationCount = signInRes.getTotalNotificationCount();
                        AppData.pucNotificationCount = signInRes.getPUCNotificationCount();
                        AppData.priceNotificationCount = signInRes.getPriceNotificationCount();
                        AppData.insuranceNotificationCount = signInRes.getInsuranceNotificationCount();

                        // A status of "P", in any case, only shows a toast. No credentials are
                        // stored and AppData.isGuest is left unchanged.
                        if(signInRes.getLoginStatus().equalsIgnoreCase("P")){
                            Toast.makeText(VerificationEmail.this, "Verification Pending", Toast.LENGTH_LONG).show();
                        }else {

                            AppData.isGuest = false;

                                // Credentials are saved only on the non-pending path, with the
                                // stored type set to "mobile".
                                sessionStore.setUsername(AppData.mobileNumber);
                                sessionStore.setPassword(AppData.password);
                                sessionStore.setType("mobile");
                                Intent intent = new Intent(VerificationEmail.this, MainActivity.class);
                                // CLEAR_TASK together with NEW_TASK removes every activity in the
                                // current task before MainActivity starts, so Back cannot return
                                // to the registration screens.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                        }
                    }else{
                        // A non-success flag shows the server message and leaves AppData and the
                        // stored credentials unchanged.
                        showPopup("Alert", signInRes.getResponseMsg());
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
}

/*
 * First step of password reset: it checks that the mobile number field holds exactly ten word
 * characters, then requests an OTP for that number and the device ID through the encoded
 * Registration call. On a reply flagged "S" it opens ForgetPasswordOTPVerification and passes the
 * number along; any other flag shows the server's message, and transport, status or parse failures
 * show a generic alert. The click handler controls the order: validation, then the network check,
 * then requestOtp.
 */
package com.vallelia.petromarketing.activity;

import android.app.Dialog;
import android.content.Intent;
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

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.AppData;
import unnamed.RequestEncoder;

public class ForgetPasswordMobile extends BaseActivity {

    private Toolbar toolbar;
    private TextView tv_title, tv_message;
    EditText et_mobile_no;
    Button btn_otp;
    AwesomeValidation validation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpasswrodmobile);

        toolbar = (Toolbar) findViewById(R.id.appbar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_mobile_no = (EditText) findViewById(R.id.et_mobile_no);
        tv_message = (TextView) findViewById(R.id.tv_msg);
        validation = new AwesomeValidation(ValidationStyle.BASIC);

        // \w{10} accepts exactly ten letters, digits or underscores, for example "0123456789";
        // nine or eleven characters fail, and so does any space.
        validation.addValidation(this, R.id.et_mobile_no, "^\\w{10}$", R.string.enter_valid_mobile);

        String content = "Please Enter below your  <font color=\'#303F9F\'>Mobile number</font> to receive <font color=\'#303F9F\'>OTP</font>. ";
        // The SPANNABLE buffer type keeps the colour spans produced by Html.fromHtml.
        tv_message.setText(Html.fromHtml(content), TextView.BufferType.SPANNABLE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Forgot Password");

        tv_title.setText(getSupportActionBar().getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        btn_otp = (Button) findViewById(R.id.btn_otp);
        btn_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked only after the number passes validation, so an invalid
                // number never reaches the network toast.
                if (validation.validate()) {
                    if (isNetworkAvailable()) {
                        requestOtp();
                    } else {
                        Toast.makeText(ForgetPasswordMobile.this, "No network available.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh popup from popup_custom with a transparent background and no title bar; the
     * OK button and the close icon both only dismiss it.
     */
    public void showAlertDialog(String title, String message) {

        final Dialog dialog = new Dialog(ForgetPasswordMobile.this);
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


    public void requestOtp() {

        // The progress dialog is raised before the request is built; every callback path hides it,
        // either directly or through onFailure.
        setLoading(true);
        // Trimming changes nothing for accepted input, since the \w pattern already rejects
        // spaces.
        ForgotPasswordOTP user = new ForgotPasswordOTP(et_mobile_no.getText().toString().trim(), AppData.deviceId);
        Gson gson = new Gson();

        String userJson = gson.toJson(user);
        // The JSON is encoded with the OTP-specific encoder, but it still goes to the same
        // Registration endpoint as the password reset.
        String encodedRequest = RequestEncoder.encodeForgotPasswordOtp(userJson);

        ApiManager.getApiInterface().Registration(encodedRequest).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    Gson gson = new Gson();

                    com.vallelia.petromarketing.retrofit.RegResponse.ForgotPasswordOTP fpo = new com.vallelia.petromarketing.retrofit.RegResponse.ForgotPasswordOTP();
                    try {
                        // The body arrives as a String and is parsed here into a JSON object.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // The reply is nested as CustomerResponse.Login.ForgotPasswordOTP. If any
                        // level is missing, a JSONException is thrown and handled as a failure.
                        jsonObject = jsonObject.getJSONObject("CustomerResponse").getJSONObject("Login").getJSONObject("ForgotPasswordOTP");
                        Type listType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.ForgotPasswordOTP>() {
                        }.getType();

                        // Gson maps the inner object onto the response class, replacing the empty
                        // default created above.
                        fpo = gson.fromJson(jsonObject.toString(), listType);
                    } catch (JSONException e) {
                        // Going through onFailure hides the dialog and shows the generic alert;
                        // the return keeps the flag check from running on the empty default
                        // object.
                        onFailure(call, e);
                        return;
                    }
                    setLoading(false);

                    // The comparison ignores case, so "s" also counts as success.
                    if (fpo.getResponseFlag().equalsIgnoreCase("S") ) {

                        Toast.makeText(ForgetPasswordMobile.this, "OTP Sent Successfully", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(ForgetPasswordMobile.this, ForgetPasswordOTPVerification.class);
                        // The number is passed under the key "mobileNo".
                        intent.putExtra("mobileNo", et_mobile_no.getText().toString().trim());
                        // This screen is not finished, so pressing back on the OTP screen returns
                        // here.
                        startActivity(intent);
                    } else {
                        showAlertDialog("Alert", fpo.getResponseMsg());
                    }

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

/*
 * Registration screen: it collects profile fields, checks them with AwesomeValidation, can fill
 * district and state from a pin code lookup, then posts an encoded profile request and routes on
 * the reply. onCreate wires the views and listeners. The pin search and the submit button call
 * fetchLocationByPin and submitRegistration; each shows the base class loader through setLoading
 * and updates fields or AppData from its async callback. Launch extras choose between a social
 * sign-up, with names and email filled in and locked and no password, and a normal sign-up with
 * password rules. After a successful registration the shared static AppData fields take the
 * entered credentials before the main or verification screen opens.
 */
package com.vallelia.petromarketing.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.retrofit.ApiInterface;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.NetworkURL;
import com.vallelia.petromarketing.retrofit.RegRequest.UpdateProfile;
import com.vallelia.petromarketing.retrofit.ToStringConverterFactory;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.DatePickerHelper;
import unnamed.RequestEncoder;
import unnamed.AppData;
import unnamed.VaultSettingsStore;

public class RegistrationActivity extends BaseActivity {

    VaultSettingsStore sessionStore;
    /**
     * locationQuery and pinCode are static, so the last lookup's values are shared by every
     * instance and outlive this activity; fetchLocationByPin overwrites both on each call.
     */
    public static String locationQuery = "";
    public static String pinCode = "";
    public static Calendar calendar = Calendar.getInstance();
    /**
     * Taken from the "token" extra and sent as the last field of the registration request.
     */
    String token = "";
    /**
     * Starts empty and is replaced only by a non-null "type" extra; after a verified registration
     * an empty value is saved as a "mobile" login with username and password, and any other value
     * is saved as the session type alone.
     */
    String registrationType = "";
    /**
     * Rules are added in onCreate, the password pair only for non-social launches, and validate()
     * checks all of them together on submit.
     */
    AwesomeValidation validator;

    private LinearLayout passwordLayout;
    private Toolbar toolbar;
    private TextView titleView;
    private TextView showPasswordView;

    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private EditText contactField;
    private EditText address1Field;
    private EditText address2Field;
    private EditText address3Field;
    private EditText pinField;
    private EditText cityField;
    private EditText dobField;
    private EditText districtField;
    private EditText stateField;

    private Button submitButton;
    private TextView cityLabel;
    private TextView searchPinView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);

        toolbar = (Toolbar) findViewById(R.id.appbar);
        titleView = (TextView) findViewById(R.id.tv_title);

        submitButton = (Button) findViewById(R.id.btn_submit);
        firstNameField = (EditText) findViewById(R.id.et_fname);
        lastNameField = (EditText) findViewById(R.id.et_lname);
        emailField = (EditText) findViewById(R.id.et_email);
        passwordField = (EditText) findViewById(R.id.et_password);
        confirmPasswordField = (EditText) findViewById(R.id.et_cnfrmpassword);
        contactField = (EditText) findViewById(R.id.et_contact);
        address1Field = (EditText) findViewById(R.id.et_address1);
        address2Field = (EditText) findViewById(R.id.et_address2);
        address3Field = (EditText) findViewById(R.id.et_address3);
        cityLabel = (TextView) findViewById(R.id.tv_city);
        searchPinView = (TextView) findViewById(R.id.search_pin);
        sessionStore = new VaultSettingsStore(RegistrationActivity.this);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
        pinField = (EditText) findViewById(R.id.et_pin);
        cityField = (EditText) findViewById(R.id.et_city);
        districtField = (EditText) findViewById(R.id.et_district);
        stateField = (EditText) findViewById(R.id.et_state);
        showPasswordView = (TextView) findViewById(R.id.show_password);
        dobField = (EditText) findViewById(R.id.tv_dob);


        // City input and label are hidden; the pin lookup fills only district and state.
        cityField.setVisibility(View.GONE);
        cityLabel.setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Registration");
        // The toolbar title is copied into the custom title view, and the built-in title is turned
        // off below so only the custom one shows.
        titleView.setText(getSupportActionBar().getTitle());

        this.validator = new AwesomeValidation(ValidationStyle.BASIC);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // A guest already has a known mobile number, so the contact field is filled from AppData
        // and locked.
        if (AppData.isGuest) {
            contactField.setText(AppData.mobileNumber);
            contactField.setEnabled(false);
        }

        // Reveals the password only while the view is pressed
        showPasswordView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;

                    case MotionEvent.ACTION_UP:
                        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                }
                // Returning true consumes every touch, so the view gets no click, and any action
                // other than down and up leaves the input type unchanged.
                return true;
            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String password = passwordField.getText().toString();
                // Lookaheads require a digit, a lower-case letter, an upper-case letter, one of
                // @#$%^&+= and no whitespace, with 8 or more characters: "Abcdef1@" passes, and
                // "abcdef1@" fails for lack of a capital. The same pattern is registered with the
                // validator for non-social launches.
                boolean isStrong = password.matches("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{8,}$");
                // The error is only ever set here, on each change while the text is weak; this
                // watcher never clears it.
                if (!isStrong) {
                    passwordField.setError("Password must contain minimum 8 characters, at least one small and one capital alphabet, numeric digit and special character.");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // ".*\\S.*" accepts any text with at least one non-whitespace character, so "  a" passes
        // and "   " fails.
        this.validator.addValidation(this, R.id.et_fname, ".*\\S.*", R.string.enter_valid_fname);
        this.validator.addValidation(this, R.id.et_lname, ".*\\S.*", R.string.enter_valid_lname);
        this.validator.addValidation(this, R.id.et_email, Patterns.EMAIL_ADDRESS, R.string.enter_valid_email);
        // Exactly ten word characters, so letters and underscores pass as well as digits; "98765
        // 4321" fails on the space.
        this.validator.addValidation(this, R.id.et_contact, "^\\w{10}$", R.string.enter_valid_mobile);
        this.validator.addValidation(this, R.id.tv_dob, ".*\\S.*", R.string.enter_valid_dob);

        this.validator.addValidation(this, R.id.et_pin, ".*\\S.*", R.string.enter_valid_pin);
        this.validator.addValidation(this, R.id.et_city, ".*\\S.*", R.string.enter_valid_city);
        this.validator.addValidation(this, R.id.et_district, ".*\\S.*", R.string.enter_valid_district);
        this.validator.addValidation(this, R.id.et_state, ".*\\S.*", R.string.enter_valid_state);

        dobField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The helper is handed the field itself as the target to fill.
                DatePickerHelper.showDatePicker(RegistrationActivity.this, dobField);
            }
        });

        pinField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Done action starts a lookup; other editor actions fall through
                // untouched.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    // The pin must be non-blank and exactly six characters long, with the length
                    // counted on the untrimmed text.
                    if (!pinField.getText().toString().trim().isEmpty() && pinField.getText().toString().length() == 6) {
                        if (isNetworkAvailable()) {
                            fetchLocationByPin(pinField.getText().toString());
                        } else {
                            Toast.makeText(RegistrationActivity.this, "No network available.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(RegistrationActivity.this, "Enter Valid Pin Code", Toast.LENGTH_LONG).show();
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // of Done still runs.
                return false;
            }
        });

        // Same checks as the Done action, for users who tap the search view instead.
        searchPinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!pinField.getText().toString().trim().isEmpty() && pinField.getText().toString().length() == 6) {
                    if (isNetworkAvailable()) {
                        fetchLocationByPin(pinField.getText().toString());
                    } else {
                        Toast.makeText(RegistrationActivity.this, "No network available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(RegistrationActivity.this, "Enter Valid Pin Code", Toast.LENGTH_LONG).show();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (validator.validate()) {
                    if (!address1Field.getText().toString().isEmpty()) {
                        if (isNetworkAvailable()) {
                            submitRegistration();
                        } else {
                            Toast.makeText(RegistrationActivity.this, "No network available.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        address1Field.setError(getResources().getString(R.string.enter_valid_address));
                    }
                }

            }
        });

        // A launch without extras reads as an empty bundle. "type", "screen" and the name fields
        // are optional.
        Bundle b = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        if (b.getString("type") != null) {
            registrationType = b.getString("type");
        }

        String screen = b.getString("screen");
        String firstname = b.getString("fname");
        String lastname = b.getString("lname");
        String email = b.getString("email");

        // getString gives null here when no token extra was passed.
        token = b.getString("token");

        // Social sign-up: names and email come from the provider and no password is needed
        if (screen != null && screen.equalsIgnoreCase("social")) {
            firstNameField.setText(firstname);
            firstNameField.setEnabled(false);
            lastNameField.setText(lastname);
            lastNameField.setEnabled(false);
            emailField.setText(email);
            emailField.setEnabled(false);
            passwordLayout.setVisibility(View.GONE);
        } else {
            // Registered after the social check, so a social sign-up, whose password layout is
            // hidden, is never blocked by these rules.
            this.validator.addValidation(this, R.id.et_password, "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{8,}$", R.string.pass_error);
            // The confirmation must equal the password field's text.
            this.validator.addValidation(this, R.id.et_cnfrmpassword, R.id.et_password, R.string.enter_valid_cnfpass);
        }
    }

    /**
     * Shows a popup from popup_custom with the given title and message, and the OK button and the
     * close icon both just dismiss it. The transparent window background lets the layout's own
     * shape show, and requestWindowFeature must run before setContentView or the framework throws.
     */
    public void showDialog(final String title, String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_custom);
        final TextView tvmsg = (TextView) dialog.findViewById(R.id.tv_msg);
        final TextView tvtitle = (TextView) dialog.findViewById(R.id.tv_title);
        final ImageView closePopup = (ImageView) dialog.findViewById(R.id.iv_close);

        tvmsg.setText(msg);
        tvtitle.setText(title);
        tvmsg.setVisibility(View.VISIBLE);
        tvtitle.setVisibility(View.VISIBLE);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnOk.setVisibility(View.VISIBLE);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * super is not called: CLEAR_TASK together with NEW_TASK wipes the current task, this screen
     * included, and starts SocailLogin as its new root.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(RegistrationActivity.this, SocailLogin.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Looks up the pin asynchronously and fills district and state from the first result; the
     * loader stays up until the callback clears it. Each call builds a fresh client, with
     * 120-second connect, read and write timeouts, and a fresh Retrofit instance.
     */
    public void fetchLocationByPin(String pinCode) {
        setLoading(true);
        // The parameter hides the static field, so the class-qualified name is needed to store it.
        RegistrationActivity.pinCode = pinCode;
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();


        // Retrofit tries converter factories in the order they were added, so the string converter
        // handles Call<String> before Gson is considered.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkURL.BASE_URL_PIN)
                .addConverterFactory(new ToStringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        ApiInterface apiService = retrofit.create(ApiInterface.class);

        // A percent-encoded components filter for one country and the postal code; pin 560001 ends
        // the query with "postal_code:560001".
        locationQuery = "get?components=country%3aIN%7Cpostal_code:" + RegistrationActivity.pinCode;
        Call<String> call = apiService.getPinLoc("YOUR_APP_ID", "GeoCode", locationQuery);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Error statuses go through onFailure so the loader is cleared in one place.
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                Gson gson = new Gson();

                try {

                    // Cleared before parsing, so a JSONException still leaves the loader hidden.
                    setLoading(false);
                    String json = response.body().toString();

                    JSONObject responseObject = new JSONObject(json);
                    JSONObject dataObject = responseObject.getJSONObject("data");
                    JSONArray results = dataObject.getJSONArray("results");

                    // District and state are the third- and second-last address components
                    JSONObject mainObject = new JSONObject(results.get(0).toString());
                    JSONArray jsonArray = mainObject.getJSONArray("address_components");
                    // An empty results array or fewer than three components puts the index out of
                    // range, which org.json reports as a JSONException, so the pin toast is shown.
                    JSONObject districtObject = jsonArray.getJSONObject(jsonArray.length()-3);
                    String district = districtObject.getString("long_name");
                    districtField.setText(district);

                    JSONObject stateObject = jsonArray.getJSONObject(jsonArray.length()-2);
                    String state = stateObject.getString("long_name");
                    stateField.setText(state);

                } catch (JSONException e) {
                    Toast.makeText(RegistrationActivity.this.getApplicationContext(), "Please Check the Pin Code and try again.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure or an error status only clears the loader, and the user sees
                // no message.
                setLoading(false);
            }
        });
    }

    public void submitRegistration() {
        setLoading(true);
        UpdateProfile request = new UpdateProfile(firstNameField.getText().toString(), lastNameField.getText().toString().trim(), emailField.getText().toString().trim(), contactField.getText().toString().trim(), AppData.deviceId, "", dobField.getText().toString(), stateField.getText().toString().trim(), passwordField.getText().toString().trim(), address1Field.getText().toString(), districtField.getText().toString(), pinField.getText().toString(), "I", "R", "", "", registrationType, token);
        Gson gson = new Gson();
        String json = gson.toJson(request);
        String encoded = RequestEncoder.encode(json);
        Call<String> call = ApiManager.getApiInterface().Registration(encoded);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    // Replaced by the parsed reply; missing nested keys are handled as a failure.
                    com.vallelia.petromarketing.retrofit.RegResponse.UpdateProfile responseObject = new com.vallelia.petromarketing.retrofit.RegResponse.UpdateProfile();
                    try {
                        String json = response.body().toString();
                        JSONObject jsonRootObject = new JSONObject(json);
                        // The reply's profile sits under CustomerResponse, then Profile, then
                        // UpdateProfile; a missing level throws and is passed to onFailure, which
                        // shows the generic alert.
                        JSONObject customerResponse = jsonRootObject.getJSONObject("CustomerResponse");
                        JSONObject profile = customerResponse.getJSONObject("Profile");
                        JSONObject updateProfile = profile.getJSONObject("UpdateProfile");
                        Type type = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.UpdateProfile>() {
                        }.getType();
                        responseObject = gson.fromJson(updateProfile.toString(), type);

                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    setLoading(false);
                    // "S" marks success: the entered mobile number, password and email become the
                    // shared AppData credentials, and the four stored details are cleared before
                    // the next screen is chosen.
                    if (responseObject.getResponseFlag().equalsIgnoreCase("S")) {
                        AppData.mobileNumber = contactField.getText().toString().trim();
                        AppData.password = passwordField.getText().toString().trim();
                        AppData.email = emailField.getText().toString().trim();
                        AppData.loginFlag = "Y";
                        AppData.storedDetail1 = "";
                        AppData.storedDetail2 = "";
                        AppData.storedDetail3 = "";
                        AppData.storedDetail4 = "";
                        // "C" means the account is already verified and can go straight to the main screen
                        if (responseObject.getVerificationStatus().equalsIgnoreCase("C")) {

                            // Null and empty types are both treated as a mobile-number login,
                            // saving username and password in the session store; any other type
                            // saves only the type.
                            if (registrationType == null) {
                                sessionStore.setUsername(AppData.mobileNumber);
                                sessionStore.setPassword(AppData.password);
                                sessionStore.setType("mobile");
                            } else if (registrationType != null){
                                if (registrationType.equalsIgnoreCase("")) {
                                    sessionStore.setUsername(AppData.mobileNumber);
                                    sessionStore.setPassword(AppData.password);
                                    sessionStore.setType("mobile");
                                } else {
                                    sessionStore.setType(registrationType);
                                }
                            }

                            // Keeps the earlier AppData token when the reply carries none.
                            if (responseObject.getTokenNumber() != null) {
                                AppData.tokenNumber = responseObject.getTokenNumber();
                            }

                            AppData.isGuest = false;

                            // Same clear-task flags as onBackPressed, so the main screen becomes
                            // the only activity and back cannot return here.
                            Intent i = new Intent(RegistrationActivity.this, MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        } else {
                            // Unverified accounts go to Verification, and this screen stays on the
                            // back stack beneath it.
                            Intent i = new Intent(RegistrationActivity.this, Verification.class);
                            startActivity(i);
                        }
                    } else {
                        // Any other flag shows the server's message in the popup and leaves the
                        // form open for editing.
                        showDialog("Alert", responseObject.getResponseMsg());
                    }
                } else {
                    // An unsuccessful HTTP status only clears the loader and shows no message.
                    setLoading(false);
                }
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

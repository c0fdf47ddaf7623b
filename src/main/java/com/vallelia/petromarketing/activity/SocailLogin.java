/*
 * Signs a user in by stored mobile credentials, Facebook or Google, and hands the result to the
 * next screen. onCreate builds the Google client and makes everything wait on the phone-state
 * permission. Once it is granted, readDeviceImei fills AppData.deviceId and performLogin replays
 * the login type saved in VaultSettingsStore. Every path ends in registerUser, which sends an
 * encoded SignIn request and on reply fills static AppData fields, saves the session and opens
 * Verification, MainActivity or RegistrationActivity. onActivityResult routes provider and
 * settings results by request code, and a local broadcast receiver, live between onResume and
 * onPause, refreshes the Firebase id.
 */
package com.vallelia.petromarketing.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.RegRequest.SignIn;

import java.lang.reflect.Type;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.AppData;
import unnamed.RequestEncoder;
import unnamed.VaultSettingsStore;

/**
 * Entry screen for signing in with saved mobile credentials, Facebook or Google. Automatic login
 * starts only from readDeviceImei, so AppData.deviceId is always set before performLogin builds any
 * request.
 */
public class SocailLogin extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Holds the saved login type, username and password: performLogin reads them for automatic
     * login and registerUser writes them after a successful login.
     */
    VaultSettingsStore sessionPrefs;
    /**
     * Facebook token sent with the Facebook login request; it is set inside the Graph callback
     * just before registerUser is called.
     */
    String fbAccessToken = "";
    /**
     * Listens for the local "registrationComplete" and "pushNotification" broadcasts while the
     * screen is resumed.
     */
    private BroadcastReceiver registrationReceiver;
    /**
     * Created anew on each loginWithFacebook call; onActivityResult hands it every result whose
     * request code is neither the Google code nor 101.
     */
    private CallbackManager callbackManager;
    private GoogleSignInOptions signInOptions;
    private GoogleApiClient googleApiClient;
    /**
     * Request code for the Google sign-in intent; onActivityResult uses it to tell the Google
     * result apart from the settings return (101) and from Facebook results.
     */
    private int rcSignIn = 30;
    private TelephonyManager telephonyManager;

    /**
     * Value of the incoming "open" extra, passed on unchanged to LoginActivity and MainActivity;
     * it becomes null when the starting intent carries no such extra, because getStringExtra
     * returns null.
     */
    String openExtra = "";
    /**
     * Builds the receiver and both provider clients before the permission check, because a granted
     * permission calls readDeviceImei at once and that may start a Facebook or Google login
     * straight away. openExtra is read last, but the login callbacks that use it run only after
     * onCreate has returned, so they see the value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registrationReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // One receiver serves both actions, so the action string picks the branch; any
                // other action is ignored.
                if (intent.getAction().equals("registrationComplete")) {

                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    // Refreshing AppData.firebaseRegId here means a later registerUser call sends an id
                    // that arrived after this screen started.
                    loadFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {

                    // new push message is received
                    String message = intent.getStringExtra("message");

                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                }
            }
        };
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.social_login);
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestId()
                .requestIdToken(getString(R.string.server_client_ID))
                .build();
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();

        sessionPrefs = new VaultSettingsStore(this);

        // Request code 999 is matched in onRequestPermissionsResult; only the granted path reaches
        // readDeviceImei and so automatic login.
        if (ContextCompat.checkSelfPermission(SocailLogin.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SocailLogin.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 999);
        } else {
            readDeviceImei();
        }

        if (getIntent() != null){
            openExtra = getIntent().getStringExtra("open");
        }
    }

    /**
     * Replays the last successful login without user input. A missing stored type leaves loginType
     * empty, which matches no branch, so nothing is sent and only the Firebase id is loaded.
     * Example: stored type "Mobile", username "u1", password "p1" matches case-insensitively and
     * calls registerUser("Mobile", "", "", "", "", "u1", "p1"), which then sends an empty request
     * type.
     */
    private void performLogin() {
        String loginType = "";
        if (sessionPrefs.readValue("type") != null)
            loginType = sessionPrefs.readValue("type");


        if (loginType.equalsIgnoreCase("mobile")) {


            // Missing stored values become empty strings, so the mobile request carries "" rather
            // than null for number and password.
            if (sessionPrefs.readValue("username") != null)
                AppData.mobileNumber = sessionPrefs.readValue("username");
            else
                AppData.mobileNumber = "";

            if (sessionPrefs.readValue("password") != null)
                AppData.password = sessionPrefs.readValue("password");
            else
                AppData.password = "";


            if (isNetworkAvailable())
                registerUser(loginType, "", "", "", "", AppData.mobileNumber, AppData.password);
            else {
                Toast.makeText(this, "No network available.", Toast.LENGTH_LONG).show();
            }
        } else if (loginType.equalsIgnoreCase("facebook")) {
            if (isNetworkAvailable()) {
                // Clears the current Facebook access token before a new login is started.
                LoginManager.getInstance().logOut();
                loginWithFacebook();
            } else {
                Toast.makeText(this, "No network available.", Toast.LENGTH_LONG).show();
            }
        } else if (loginType.equalsIgnoreCase("google")) {
            if (isNetworkAvailable()) {
                startGoogleSignIn();
            } else {
                Toast.makeText(this, "No network available.", Toast.LENGTH_LONG).show();
            }
        }

        // The mobile branch has already built its request with the old AppData.firebaseRegId. Only the
        // asynchronous Facebook and Google paths, and later requests, see the id loaded here.
        loadFirebaseRegId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered for both actions; the single unregisterReceiver call in
        // onPause removes it from both filters.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                registrationReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(
                registrationReceiver, new IntentFilter("pushNotification"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    /**
     * Opens the mobile-number login screen for manual entry and carries openExtra along.
     */
    public void mobileLogin(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("open",openExtra);
        startActivity(intent);
    }

    /**
     * Routes results by request code: the Google code goes to handleGoogleSignInResult, 101
     * re-checks the permission, and all others go to the Facebook callbackManager, which therefore
     * must already have been created by loginWithFacebook.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == rcSignIn) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        } else if (requestCode == 101) {
            // returning from the app settings screen
            if (ContextCompat.checkSelfPermission(SocailLogin.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SocailLogin.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 999);
            } else {
                readDeviceImei();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Only request 999 with its first result granted goes on to readDeviceImei. A denial, or any
     * other request code, shows a dialog that cannot be cancelled. Its two choices are opening
     * this app's settings page, which comes back with code 101, or finishing the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 999 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            readDeviceImei();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setCancelable(false);
            builder.setTitle("Alert");
            builder.setMessage("We require this permission so that we can read your device's IMEI no and provide you a safer experience.");
            builder.setPositiveButton("Provide Permission", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    Intent settingsIntent = new Intent();
                    settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(settingsIntent, 101);
                }
            });
            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
            builder.show();
        }
    }

    /**
     * Reached only after the phone-state permission is confirmed, which getDeviceId needs. The id
     * goes into AppData.deviceId, which registerUser puts into each request, and automatic login
     * then starts.
     */
    private void readDeviceImei() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        AppData.deviceId = telephonyManager.getDeviceId();
        Log.d("msg", "DeviceImei " + AppData.deviceId);

        performLogin();
    }

    /**
     * Button handler: checks the network, then starts a fresh Facebook login; the request to the
     * server follows later from the Graph callback.
     */
    public void fbLogin(View view) {
        if (isNetworkAvailable()) {
            LoginManager.getInstance().logOut();
            loginWithFacebook();
        } else {
            Toast.makeText(this, "No network available.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Button handler: launches Google's sign-in screen, whose result returns through
     * onActivityResult under rcSignIn.
     */
    public void googleLogin(View view) {
        if (isNetworkAvailable()) {
            startGoogleSignIn();
        } else {
            Toast.makeText(this, "No network available.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On success sends type "GOOGLE" with the account's email, given and family names and the ID
     * token, which is present because onCreate requested it with the server client ID. A failed or
     * cancelled sign-in only logs the status and shows a toast.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // Signed in successfully, log in with the account's details.
            GoogleSignInAccount acct = result.getSignInAccount();
            String personName = acct.getDisplayName();
            String email = acct.getEmail();
            String token = acct.getIdToken();
            String lName = acct.getFamilyName();
            String fName = acct.getGivenName();
            registerUser("GOOGLE", email, token, fName, lName, "", "");
        } else {
            Log.e("social", result.getStatus().toString());
            Toast.makeText(this, "Login Failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds, encodes and sends the sign-in request, then acts on the reply. Any type equal to
     * "mobile" ignoring case is sent with an empty request type, others as given; mobile and
     * password are empty for social logins. Example: a Google login becomes SignIn("", deviceId,
     * "", "GOOGLE", email, idToken, firebaseRegId, "Android"). The loading indicator stays on
     * until a reply or a failure arrives.
     */
    public void registerUser(final String type, final String email, final String token, final String fName, final String lname, final String mobile, final String password) {
        String requestType = "";
        if (!type.equalsIgnoreCase("mobile")) {
            requestType = type;
        }

        String deviceType = "Android";

        setLoading(true);

        // AppData.deviceId and AppData.firebaseRegId are read at this moment, so they must already be set.
        SignIn signIn = new SignIn(mobile, AppData.deviceId, password,
                requestType, email, token, AppData.firebaseRegId,
                deviceType);

        Gson gson = new Gson();
        String json = gson.toJson(signIn);

        // The Gson JSON passes through RequestEncoder, and the encoded string is the only argument
        // given to Registration.
        String encodedRequest = RequestEncoder.encode(json);

        ApiManager.getApiInterface().Registration(encodedRequest).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // A body containing "html" anywhere is treated as an error page rather than
                    // JSON and shows the generic alert.
                    if (!response.body().toString().contains("html")) {
                        Gson gson = new Gson();
                        com.vallelia.petromarketing.retrofit.RegResponse.SignIn regResponse = new com.vallelia.petromarketing.retrofit.RegResponse.SignIn();
                        try {
                            JSONObject reply = new JSONObject(response.body().toString());

                            // getJSONObject throws JSONException when any of the three levels is
                            // missing; that is routed to onFailure, which stops the spinner and
                            // shows the generic alert.
                            JSONObject signInJson = reply.getJSONObject("CustomerResponse").getJSONObject("Login").getJSONObject("SignIN");

                            Type regType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.SignIn>() {
                            }.getType();
                            regResponse = gson.fromJson(signInJson.toString(), regType);
                        } catch (JSONException e) {
                            onFailure(call, e);
                            return;
                        }
                        setLoading(false);
                        // Flag "S" means success: the token and notification counters are copied
                        // into AppData for later screens. LoginStatus "P" then opens Verification
                        // and leaves this screen open, while any other status completes the login.
                        if (regResponse.getResponseFlag().equalsIgnoreCase("S")) {
                            AppData.tokenNumber = regResponse.getTokenNumber();

                            if (regResponse.getNotificationFlag() != null)
                                AppData.notificationFlag = regResponse.getNotificationFlag();
                            else
                                AppData.notificationFlag = "Y";

                            AppData.totalNotificationCount = regResponse.getTotalNotificationCount();
                            AppData.pucNotificationCount = regResponse.getPUCNotificationCount();
                            AppData.priceNotificationCount = regResponse.getPriceNotificationCount();
                            AppData.insuranceNotificationCount = regResponse.getInsuranceNotificationCount();
                            // Social logins take their mobile number from the reply, which the
                            // verification screens need as well.
                            if (!type.equalsIgnoreCase("mobile"))
                                AppData.mobileNumber = regResponse.getMobileNumber();
                            if (regResponse.getLoginStatus().equalsIgnoreCase("P")) {
                                Toast.makeText(SocailLogin.this, "Verification Pending", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(SocailLogin.this, Verification.class);
                                startActivity(intent);
                            } else {
                                AppData.isGuest = false;
                                // Only mobile logins store a password. Social logins store just
                                // the type, because performLogin restarts the provider flow. Their
                                // mobile number was taken from the server response above.
                                if (type.equalsIgnoreCase("mobile")) {
                                    sessionPrefs.setUsername(mobile);
                                    sessionPrefs.setPassword(password);
                                    sessionPrefs.setType(type);
                                } else {
                                    sessionPrefs.setType(type);
                                }
                                Intent intent = new Intent(SocailLogin.this, MainActivity.class);
                                intent.putExtra("open",openExtra);
                                // Together these flags start MainActivity in a new task and clear
                                // the old one, so Back does not return to this login screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        } else if (regResponse.getLoginStatus() != null && regResponse.getLoginStatus().equalsIgnoreCase("NR")) {
                            Intent intent = new Intent(SocailLogin.this, RegistrationActivity.class);
                            intent.putExtra("fname", fName);
                            intent.putExtra("lname", lname);
                            intent.putExtra("email", email);
                            intent.putExtra("token", token);
                            intent.putExtra("type", type);
                            intent.putExtra("screen", "social");
                            startActivity(intent);
                        } else {
                            // Any other non-success reply shows the server's own message.
                            showAlertDialog("Alert", regResponse.getResponseMsg());
                        }
                    } else {
                        setLoading(false);
                        showAlertDialog("Alert", "Some Error Occurred");
                    }
                } else onFailure(call, new HttpException(response));
            }

            // Shared by network errors, HTTP errors and JSON parse errors, which all end in the
            // same generic alert.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                setLoading(false);
                showAlertDialog("Alert", "Some Error Occurred");
                t.printStackTrace();
            }
        });
    }

    /**
     * Shows the popup_custom layout as a message box; the OK button and the close icon both only
     * dismiss it. The window background is made transparent so the layout's own shape shows, and
     * requestWindowFeature comes before setContentView, as Android requires.
     */
    public void showAlertDialog(String title, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_custom);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        tvMsg.setText(message);
        tvTitle.setText(title);
        tvMsg.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);

        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reads the id kept in the "ah_firebase" preferences. AppData.firebaseRegId is left as it is when
     * nothing is stored.
     */
    private void loadFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);
        if (regId != null)
            AppData.firebaseRegId = regId;

        Log.e("Firebase:", "Firebase reg id: " + regId);
    }

    /**
     * Starts a Facebook login with read permissions and registers a fresh callback; the login
     * result reaches callbackManager through onActivityResult. On success a Graph "me" request
     * fetches the profile, and its callback calls registerUser with type "Facebook".
     */
    public void loginWithFacebook() {

        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {


                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {

                                Log.v("LoginActivity", response.toString());
                                // The token is taken from AccessToken's current token, not
                                // from loginResult.
                                fbAccessToken = AccessToken.getCurrentAccessToken().getToken();
                                try {
                                    Log.d("tttttt", object.getString("id"));

                                    String bday = "";
                                    if (object.has("birthday"))
                                        bday = object.getString("birthday");

                                    // getString throws when first_name, last_name or email is
                                    // absent, and the catch below only prints the trace, so no
                                    // login request is sent in that case.
                                    String fName = object.getString("first_name");
                                    String lName = object.getString("last_name");
                                    String email = object.getString("email");
                                    String id = object.getString("id");


                                    registerUser("Facebook", email, fbAccessToken, fName, lName, "", "");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                // The fields parameter limits the Graph reply to these profile fields; of them
                // only id, birthday, names and email are read above.
                Bundle parameters = new Bundle();
                parameters.putString("fields",
                        "id, first_name, last_name, email, gender, birthday, location");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancelling clears any partial Facebook session so the next attempt starts from a
                // logged-out state.
                LoginManager.getInstance().logOut();
                Toast.makeText(getApplicationContext(), "Please Try Again.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException error) {
                // An authorization failure while a token is still present logs out, so the next
                // try does not start with that token.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
                Toast.makeText(getApplicationContext(), "Please Try Again.", Toast.LENGTH_LONG).show();
            }


        });

    }

    /**
     * Launches Google's sign-in activity for the client built in onCreate; the result is matched
     * by rcSignIn in onActivityResult.
     */
    public void startGoogleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, rcSignIn);
    }

    /**
     * Opens plain registration; the empty type sets it apart from the social registration opened
     * on an "NR" reply.
     */
    public void loginRegister(View view) {
        Intent intent = new Intent(this, RegistrationActivity.class);
        intent.putExtra("type", "");
        startActivity(intent);
    }

    /**
     * Opens guest registration; no login request is sent from here.
     */
    public void loginGuest(View view) {
        Intent intent = new Intent(this, GuestRegistrationActivity.class);
        startActivity(intent);
    }
}

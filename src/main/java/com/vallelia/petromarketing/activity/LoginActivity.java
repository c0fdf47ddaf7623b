/*
 * Shows the login screen, checks the mobile number and password, signs the user in with an encoded
 * API request and then opens verification or the main screen, depending on the server's answer.
 * onCreate copies the credentials stored by VaultSettingsStore into the shared AppData state, and
 * when any are present it starts a login right away. The sign-in request also carries
 * AppData.deviceId and AppData.firebaseRegId, which readDeviceImei and loadFirebaseRegId fill in
 * first. A local broadcast receiver, registered only between onResume and onPause, refreshes the
 * push registration id and shows incoming push messages.
 */
package com.vallelia.petromarketing.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.firebase.messaging.FirebaseMessaging;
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

import unnamed.VaultSettingsStore;
import unnamed.RequestEncoder;
import unnamed.AppData;
import unnamed.NotificationHelper;

public class LoginActivity extends BaseActivity {

	RelativeLayout rootLayout;
	Button registerButton;
	Button loginButton;
	TextView guestView;
	TextView showPasswordView;
	EditText usernameField;
	EditText passwordField;
	TextView forgotPasswordView;
	AwesomeValidation validation;

	/**
	 * Supplies the stored username and password at startup, and receives them again after a login
	 * that is not pending verification.
	 */
	VaultSettingsStore preferenceHelper;
	private BroadcastReceiver notificationReceiver;

	/**
	 * Holds the "open" extra of the launching intent and is passed unchanged to MainActivity. It
	 * starts as "", but becomes null if the intent has no such extra.
	 */
	String openExtra = "";
    private TelephonyManager telephonyManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		rootLayout = findViewById(R.id.rr_login);
		registerButton =  findViewById(R.id.btn_register);
		loginButton =  findViewById(R.id.btn_login);
		guestView = findViewById(R.id.tv_guest);
		showPasswordView = findViewById(R.id.show_password);
		usernameField =  findViewById(R.id.et_username);
		passwordField =  findViewById(R.id.et_password);
		forgotPasswordView = findViewById(R.id.forgot_password);
		validation = new AwesomeValidation(ValidationStyle.BASIC);

		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping empty space in the root layout hides the keyboard for whichever view
				// currently has focus.
				InputMethodManager inputManager = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		});

		// Every visit to this screen starts as a non-guest session.
		AppData.isGuest = false;
		preferenceHelper = new VaultSettingsStore(LoginActivity.this);
		// A missing stored value becomes an empty string, so the auto-login check below can call
		// isEmpty without a null check.
		if (preferenceHelper.readValue("username") != null) {
			AppData.mobileNumber = preferenceHelper.readValue("username");
		}
		else{
			AppData.mobileNumber = "";
		}

		if (preferenceHelper.readValue("password") != null) {
			AppData.password = preferenceHelper.readValue("password");
		}
		else{
			AppData.password = "";
		}

		guestView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent guestIntent = new Intent(LoginActivity.this,
						GuestRegistrationActivity.class);
				startActivity(guestIntent);
			}
		});

		forgotPasswordView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ForgetPasswordMobile.class);
				startActivity(intent);
			}
		});

		showPasswordView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// The password shows as plain text while the finger is down and is masked again on
				// release. Returning true consumes every event, so this view never receives a
				// click.
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						/** Show Password **/
						passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
						break;

					case MotionEvent.ACTION_UP:
						/** Hide Password **/
						passwordField.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD
								| InputType.TYPE_TEXT_VARIATION_NORMAL);
						break;
				}
				return true;
			}
		});

		// The device id is read at once only if the permission is already granted. Otherwise
		// request code 999 is sent, and onRequestPermissionsResult reads the id once the user
		// answers.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_PHONE_STATE}, 999);
		} else{
			readDeviceImei();
		}

		// The username must be exactly ten word characters (letters, digits or underscore):
		// "9876543210" passes and "98765" fails. The password needs at least one non-whitespace
		// character, so "   " fails.
		validation.addValidation( this, R.id.et_username, "^\\w{10}$", R.string.enter_valid_mobile);
		validation.addValidation( this, R.id.et_password, ".*\\S.*", R.string.enter_valid_password);

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(validation.validate()){
					if (isNetworkAvailable()) {
						login();
					} else {
						Toast.makeText(LoginActivity.this, "No network available.", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
				startActivity(intent);
			}
		});

		notificationReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// checking for type intent filter
				if (intent.getAction().equals("registrationComplete")) {
					// subscribe to the `global` topic
					FirebaseMessaging.getInstance().subscribeToTopic("global");
					// Re-reads the stored id, so the next login request sends the current value.
					loadFirebaseRegId();

				} else if (intent.getAction().equals("pushNotification")) {
					// new push notification is received
					String message = intent.getStringExtra("message");
					Toast.makeText(getApplicationContext(), "Push notification: " + message,
							Toast.LENGTH_LONG).show();

				}
			}
		};
		// Loaded before the possible auto-login below, because login() sends
		// AppData.firebaseRegId.
		loadFirebaseRegId();

		// stored credentials: log in automatically, once the device id and push id are read
		if (!AppData.mobileNumber.isEmpty() || !AppData.password.isEmpty()) {
			usernameField.setText(AppData.mobileNumber);
			passwordField.setText(AppData.password);
			if (isNetworkAvailable()) {
				login();
			} else {
				Toast.makeText(LoginActivity.this, "No network available.", Toast.LENGTH_LONG).show();
			}
		}

		// Read after login() is enqueued, yet still in time, because Retrofit on Android delivers
		// callbacks on the main thread after onCreate returns.
		if (getIntent() != null) {
			openExtra = getIntent().getStringExtra("open");
		}
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 999 matches the request code sent in onCreate. Only the first result is checked, since
        // only one permission was requested.
        if(requestCode == 999) {
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                readDeviceImei();
            }
        }
    }
    /**
     * Stores the telephony device id in AppData, where login() picks it up.
     */
    private void readDeviceImei() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        AppData.deviceId = telephonyManager.getDeviceId();
        Log.d("msg","DeviceImei " +AppData.deviceId);
    }

	/**
	 * Shows a modal alert built from a custom layout. The OK button and the close icon both
	 * dismiss it.
	 */
	public void showAlertDialog(final String title, String message) {
		final Dialog dialog = new Dialog(LoginActivity.this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		// Android requires requestWindowFeature to run before setContentView and throws otherwise.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_custom);
		TextView msg = (TextView) dialog.findViewById(R.id.tv_msg);
		TextView titleView = (TextView) dialog.findViewById(R.id.tv_title);
		ImageView img = (ImageView) dialog.findViewById(R.id.iv_close);
		msg.setText(message);
		titleView.setText(title);
		msg.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);

		Button button = (Button) dialog.findViewById(R.id.btn_ok);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Sends the trimmed field values with the device and push ids, then handles the reply on the
	 * main thread. Every completion path, success or failure, ends by calling setLoading(false).
	 */
	public void login() {
		setLoading(true);
		SignIn parameter = new SignIn(usernameField.getText().toString().trim(), AppData.deviceId,
				passwordField.getText().toString().trim(), "", "", "", AppData.firebaseRegId, "Android");
		// The parameters are serialized to JSON with Gson and passed through
		// RequestEncoder.encode. The encoded string is the only argument of the Registration call.
		String finalRequestStr = RequestEncoder.encode(new Gson().toJson(parameter));

		Call<String> callSignIn =
				ApiManager.getApiInterface().Registration(finalRequestStr);
		callSignIn.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				if (response.isSuccessful()) {
					// A body containing "html" is treated as an error page rather than JSON, and a
					// generic alert is shown.
					if (!response.body().toString().contains("html")) {
						Gson gson = new Gson();
						com.vallelia.petromarketing.retrofit.RegResponse.SignIn signInResponse = new com.vallelia.petromarketing.retrofit.RegResponse.SignIn();
						try {
							// The result sits under CustomerResponse, then Login, then SignIN. A
							// missing level throws JSONException, which goes to onFailure to clear
							// the loading state and show the alert, and the return stops the empty
							// response from being used.
							JSONObject mainJson = new JSONObject(response.body().toString())
									.getJSONObject("CustomerResponse")
									.getJSONObject("Login")
									.getJSONObject("SignIN");

							Type signINDetailType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.SignIn>() {
							}.getType();
							signInResponse = gson.fromJson(mainJson.toString(), signINDetailType);
						} catch (JSONException e) {
							onFailure(call, e);
							return;
						}

						setLoading(false);
						// A flag of "S" (any case) means the server accepted the login. Any other
						// flag shows the server's ResponseMsg instead.
						if (signInResponse.getResponseFlag().equalsIgnoreCase("S")) {
							AppData.mobileNumber = usernameField.getText().toString().trim();
							AppData.password = passwordField.getText().toString().trim();
							AppData.tokenNumber = signInResponse.getTokenNumber();
							AppData.notificationFlag = signInResponse.getNotificationFlag();
							AppData.totalNotificationCount = signInResponse.getTotalNotificationCount();
							AppData.pucNotificationCount = signInResponse.getPUCNotificationCount();
							AppData.priceNotificationCount = signInResponse.getPriceNotificationCount();
							AppData.insuranceNotificationCount = signInResponse.getInsuranceNotificationCount();
							// A LoginStatus of "P" opens Verification without saving the
							// credentials or finishing, so this screen stays underneath.
							if (signInResponse.getLoginStatus().equalsIgnoreCase("P")) {
								Toast.makeText(LoginActivity.this, "Verification Pending", Toast.LENGTH_LONG).show();
								Intent intent = new Intent(LoginActivity.this, Verification.class);
								startActivity(intent);
							} else {
								// This is the only place credentials are persisted, which enables
								// the auto-login on the next launch.
								preferenceHelper.setUsername(AppData.mobileNumber);
								preferenceHelper.setPassword(AppData.password);
								preferenceHelper.setType("mobile");
								AppData.isGuest = false;
								Intent intent = new Intent(LoginActivity.this, MainActivity.class);
								intent.putExtra("open", openExtra);
								// CLEAR_TASK together with NEW_TASK empties the task, so Back from
								// MainActivity cannot return here. finish() also ends this
								// instance.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								LoginActivity.this.finish();
							}
						} else {
							showAlertDialog("Alert", signInResponse.getResponseMsg());
						}
					} else {
						setLoading(false);
						showAlertDialog("Alert", "Some Error Occurred");
					}
				} else onFailure(call, new HttpException(response));
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				// Handles network errors, non-2xx responses and JSON parse errors alike: it clears
				// loading and shows a generic alert.
				setLoading(false);
				showAlertDialog("Alert", "Some Error Occurred");
				t.printStackTrace();
			}
		});
	}

	/**
	 * Reads "regId" from the "ah_firebase" preferences into AppData, defaulting to "" when the key
	 * is absent.
	 */
	private void loadFirebaseRegId() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
		AppData.firebaseRegId = pref.getString("regId", "");

		Log.e("Firebase:", "Firebase reg id: " + AppData.firebaseRegId);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// register registration complete receiver
		LocalBroadcastManager.getInstance(this).registerReceiver(
				notificationReceiver, new IntentFilter("registrationComplete"));

		// register new push message receiver
		LocalBroadcastManager.getInstance(this).registerReceiver(
				notificationReceiver, new IntentFilter("pushNotification"));

		// Clears notifications each time this screen comes to the front.
		NotificationHelper.clearNotifications(getApplicationContext());
	}

	@Override
	protected void onPause() {
		// One unregister call removes the receiver from both filters. Pairing it with onResume
		// keeps the receiver from being registered twice.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
		super.onPause();
	}
}

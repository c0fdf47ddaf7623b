/*
 * Displays the cached user profile in a form that becomes editable through a menu item, and lets
 * the user look up district and state from a six-character pin code. On submit, the form is
 * validated and sent as an update request. On success, the form is locked again and the profile is
 * fetched anew, and populateFields rewrites the fields. The static AppData holds the profile,
 * device id, mobile number and a token that each successful reply replaces. The validator is
 * created in onCreateView but only gets its rules in onActivityCreated. The pin TextWatcher is
 * attached after the first populateFields, and both orders matter.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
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
import com.vallelia.petromarketing.activity.MainActivity;
import com.vallelia.petromarketing.retrofit.ApiInterface;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.NetworkURL;
import com.vallelia.petromarketing.retrofit.RegRequest.FetchProfile;
import com.vallelia.petromarketing.retrofit.RegRequest.UpdateProfile;
import com.vallelia.petromarketing.retrofit.ToStringConverterFactory;

import java.lang.reflect.Type;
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

public class ProfileEditFragment extends BaseLoadingFragment {

    /**
     * Email and contact are never enabled by the edit menu item, so they always keep the values
     * loaded from AppData.profile.
     */
    EditText firstNameField, lastNameField, emailField, contactField, dobField, addressField;

    Button submitButton;
    AwesomeValidation validator;

    private TextView searchPinView, cityView;

    private EditText pinField, cityField, districtField, stateField;


    /**
     * Written by fetchLocationByPin on each lookup. Being static, the last pin and query path are
     * shared by every instance.
     */
    public static String pinQueryPath = "";
    public static String currentPin = "";

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile, container, false);
        firstNameField = (EditText) rootView.findViewById(R.id.et_fname);
        lastNameField = (EditText) rootView.findViewById(R.id.et_lname);
        emailField = (EditText) rootView.findViewById(R.id.et_email);
        contactField = (EditText) rootView.findViewById(R.id.et_contact);
        dobField = (EditText) rootView.findViewById(R.id.et_dob);
        addressField = (EditText) rootView.findViewById(R.id.et_address);

        cityView = (TextView) rootView.findViewById(R.id.tv_city);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);

        searchPinView = (TextView) rootView.findViewById(R.id.search_pin);
        pinField = (EditText) rootView.findViewById(R.id.et_pin);
        cityField = (EditText) rootView.findViewById(R.id.et_city);
        districtField = (EditText) rootView.findViewById(R.id.et_district);
        stateField = (EditText) rootView.findViewById(R.id.et_state);

        // The city field and its label are hidden, but cityField is still filled from the profile
        // and still has a validation rule.
        cityField.setVisibility(View.GONE);
        cityView.setVisibility(View.GONE);

        // Created here so the submit listener can reference it, but rules are only added in
        // onActivityCreated.
        validator = new AwesomeValidation(ValidationStyle.BASIC);

        // This runs before the TextWatcher below is attached, so setting the pin here does not
        // clear the district and state it just loaded.
        populateFields();

        dobField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerHelper.showDatePicker(getContext(), dobField);
            }
        });

        pinField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action triggers a lookup. The length test uses the untrimmed text,
                // so "56000 " (six characters) passes, while the trim check only rejects text that
                // is entirely blank.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!pinField.getText().toString().trim().isEmpty() && pinField.getText().toString().length() == 6) {
                        if (isNetworkAvailable()) {
                            fetchLocationByPin(pinField.getText().toString());
                        } else {

                            Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        Toast.makeText(getContext(), "Enter Valid Pin Code", Toast.LENGTH_LONG).show();
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's default Done
                // handling still runs after the lookup starts.
                return false;
            }
        });

        pinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Any edit to the pin empties district and state, so values from an earlier lookup
                // never sit beside a different pin. This also fires when populateFields later sets
                // the pin text.
                districtField.setText("");
                stateField.setText("");

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchPinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same checks as the Done action, so typing then Done and tapping the search label
                // behave alike.
                if (!pinField.getText().toString().trim().isEmpty() && pinField.getText().toString().length() == 6) {
                    if (isNetworkAvailable()) {
                        fetchLocationByPin(pinField.getText().toString());
                    } else {

                        Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();

                    }

                } else {
                    Toast.makeText(getContext(), "Enter Valid Pin Code", Toast.LENGTH_LONG).show();
                }

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All registered rules are checked first. The address has no rule, so its
                // emptiness is tested separately and shown as a field error.
                if (validator.validate()) {
                    if (!addressField.getText().toString().isEmpty()) {
                        if (isNetworkAvailable()) {
                            updateProfile();
                        } else {
                            Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        addressField.setError(getResources().getString(R.string.enter_valid_address));
                    }
                }
            }
        });

        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // ".*\\S.*" needs at least one non-space character. "^\\w{10}$" needs exactly ten letters,
        // digits or underscores, so "9876543210" passes and "98765 4321" fails. The rules look up
        // the views by id through the activity, so they are added only after onCreateView has
        // built this fragment's layout.
        validator.addValidation(getActivity(), R.id.et_fname, ".*\\S.*", R.string.enter_valid_fname);
        validator.addValidation(getActivity(), R.id.et_lname, ".*\\S.*", R.string.enter_valid_lname);
        validator.addValidation(getActivity(), R.id.et_email, Patterns.EMAIL_ADDRESS, R.string.enter_valid_email);
        validator.addValidation(getActivity(), R.id.et_contact, "^\\w{10}$", R.string.enter_valid_mobile);
        validator.addValidation(getActivity(), R.id.et_dob, ".*\\S.*", R.string.enter_valid_dob);
        validator.addValidation(getActivity(), R.id.et_pin, ".*\\S.*", R.string.enter_valid_pin);
        validator.addValidation(getActivity(), R.id.et_city, ".*\\S.*", R.string.enter_valid_city);
        validator.addValidation(getActivity(), R.id.et_district, ".*\\S.*", R.string.enter_valid_district);
        validator.addValidation(getActivity(), R.id.et_state, ".*\\S.*", R.string.enter_valid_state);

        super.onActivityCreated(savedInstanceState);

    }

    /**
     * The pin must be set before state and district. Setting it fires the pin TextWatcher, which
     * clears those two fields, and the two lines after it then refill them. Swapping the order
     * would leave them empty after a refetch.
     */
    public void populateFields() {

        firstNameField.setText(AppData.profile.getFirstName());
        lastNameField.setText(AppData.profile.getLastName());
        emailField.setText(AppData.profile.getEmailID());
        contactField.setText(AppData.profile.getMobileNumber());
        dobField.setText(AppData.profile.getDOB());
        addressField.setText(AppData.profile.getAddress1());
        cityField.setText(AppData.profile.getCity());
        pinField.setText(AppData.profile.getPincode());
        stateField.setText(AppData.profile.getState());
        districtField.setText(AppData.profile.getDistrict());

        // Also refreshes the name and email shown through MainActivity's static views, joining
        // first and last name with one space.
        MainActivity.nameView.setText(AppData.profile.getFirstName() + " " + AppData.profile.getLastName());
        MainActivity.emailView.setText(AppData.profile.getEmailID());

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.activity_edit, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Turns on edit mode: it enables the editable fields and shows submit and pin search,
            // which a successful updateProfile reverses. Email and contact stay disabled, as the
            // alert states.
            case (R.id.nav_edit):
                showAlert("Alert", "Mobile Number and Email Id not editable.");
                firstNameField.setEnabled(true);
                lastNameField.setEnabled(true);
                addressField.setEnabled(true);
                dobField.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                searchPinView.setVisibility(View.VISIBLE);
                pinField.setEnabled(true);
                cityField.setEnabled(true);
                return true;
            default:
                // Any other item is left to the default handling.
                return super.onOptionsItemSelected(item);

        }
    }

    public void showAlert(String title, String message) {

        final Dialog dialog = new Dialog(getContext());
        // The window background is made transparent so the custom layout's own shape shows.
        // requestWindowFeature has to come before setContentView, as Android rejects feature
        // requests once content is added.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_custom);

        final TextView msgText = (TextView) dialog.findViewById(R.id.tv_msg);
        final TextView titleText = (TextView) dialog.findViewById(R.id.tv_title);
        final ImageView closeIcon = (ImageView) dialog.findViewById(R.id.iv_close);
        msgText.setText(message);
        titleText.setText(title);
        msgText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);

        Button okButton = (Button) dialog.findViewById(R.id.btn_ok);

        okButton.setVisibility(View.VISIBLE);
        // Both the OK button and the close icon just dismiss. The dialog returns nothing to the
        // caller.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Reloads the profile from the server. On a success flag it replaces AppData.profile and the
     * token and repopulates the form. Failures only hide the progress indicator and log, with no
     * message to the user.
     */
    public void fetchProfile() {


        showProgress(true);
        FetchProfile fetchProfile;

        // Identifies the user by the stored mobile number and device id, plus the token from the
        // last successful reply.
        fetchProfile = new FetchProfile(AppData.mobileNumber, AppData.deviceId, AppData.tokenNumber);

        String mobReq = new Gson().toJson(fetchProfile);
        // The JSON is passed through RequestEncoder and sent as a single string over the shared
        // Registration endpoint. The reply comes back as a raw string and is parsed by hand below.
        String reqString = RequestEncoder.encodeFetchProfile(mobReq);

        Call<String> call = ApiManager.getApiInterface().Registration(reqString);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {

                    Gson gson = new Gson();

                    com.vallelia.petromarketing.retrofit.RegResponse.FetchProfile fetchedProfile = new com.vallelia.petromarketing.retrofit.RegResponse.FetchProfile();
                    try {


                        // The profile sits under CustomerResponse.Profile.FetchProfile. A missing
                        // level throws a JSONException, and the reply is handled as a failed call.
                        JSONObject profileJson = new JSONObject(response.body().toString()).getJSONObject("CustomerResponse").getJSONObject("Profile").getJSONObject("FetchProfile");


                        Type type = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.FetchProfile>() {
                        }.getType();
                        fetchedProfile = gson.fromJson(profileJson.toString(), type);


                    } catch (JSONException e) {
                        // Parse errors go through the same onFailure as network errors, which is
                        // also where progress is hidden. That is why showProgress(false) below
                        // comes after the try.
                        onFailure(call, e);
                        return;
                    }

                    showProgress(false);

                    // Only a flag of "S", in any case, counts as success. Anything else shows the
                    // server's message and leaves the cached profile as it was.
                    if (fetchedProfile.getResponseFlag().equalsIgnoreCase("S")) {
                        AppData.tokenNumber = fetchedProfile.getTokenNumber();
                        AppData.profile = fetchedProfile;
                        populateFields();
                    } else {
                        showAlert("Alert", fetchedProfile.getResponseMsg());
                    }
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showProgress(false);

                t.printStackTrace();
            }
        });


    }

    /**
     * Fills district and state from a geocoding lookup of the pin. It uses its own Retrofit client
     * against BASE_URL_PIN with 120-second connect, read and write timeouts instead of the shared
     * ApiManager client.
     */
    public void fetchLocationByPin(String pinCode) {

        showProgress(true);
        currentPin = pinCode;

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        // Retrofit tries converter factories in the order they are added, so the string converter
        // handles the Call<String> body as raw text before Gson sees it.
        ApiInterface geoApi = new Retrofit.Builder()
                .baseUrl(NetworkURL.BASE_URL_PIN)
                .addConverterFactory(new ToStringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build().create(ApiInterface.class);

        // %3a and %7C are the URL encodings of ':' and '|'. For pin "560001" this gives
        // "get?components=country%3aIN%7Cpostal_code:560001".
        pinQueryPath = "get?components=country%3aIN%7Cpostal_code:" + currentPin;


        Call<String> call = geoApi.getPinLoc("APP_ID_PLACEHOLDER", "GeoCode", pinQueryPath);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }

                Gson gson = new Gson();

                try {

                    // Hidden first inside the try, so progress is cleared whether or not the reply
                    // parses.
                    showProgress(false);

                    JSONArray jsonArray = new JSONObject(response.body().toString()).getJSONObject("data").getJSONArray("results");

                    // Only the first result is used. An empty results array makes get(0) throw a
                    // JSONException, which ends in the "check the pin" toast.
                    JSONArray addressComponents = new JSONObject(jsonArray.get(0).toString()).getJSONArray("address_components");

                    // District and state are the third- and second-last address components
                    districtField.setText(addressComponents.getJSONObject(addressComponents.length() - 3).getString("long_name"));
                    // For a result with six components this reads indices 3 and 4. With fewer than
                    // three components the index goes negative and getJSONObject throws a
                    // JSONException, which is handled by the same toast.
                    stateField.setText(addressComponents.getJSONObject(addressComponents.length() - 2).getString("long_name"));

                } catch (JSONException e) {

                    Toast.makeText(getContext(), "Please Check the Pin Code and try again.", Toast.LENGTH_LONG).show();

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network or HTTP failure only clears progress; unlike a parse failure, no toast
                // is shown.
                showProgress(false);
            }
        });


    }

    /**
     * Sends the form as an update. On success it locks the form again, stores the new token and
     * calls fetchProfile. On failure it shows a generic alert and leaves the form in edit mode.
     */
    public void updateProfile() {

        UpdateProfile request;

        // Arguments are positional: last name, email, contact and state are trimmed, while first
        // name, date of birth, address, district and pin are sent as typed.
        request = new UpdateProfile(firstNameField.getText().toString(), lastNameField.getText().toString().trim(), emailField.getText().toString().trim(),
                contactField.getText().toString().trim(), AppData.deviceId, "", dobField.getText().toString(), stateField.getText().toString().trim(), "", addressField.getText().toString(),
                districtField.getText().toString(), pinField.getText().toString(), "U", "R", AppData.tokenNumber, "", "", "");

        String jsonMessage = new Gson().toJson(request);

        showProgress(true);

        String reqString = RequestEncoder.encodeUpdateProfile(jsonMessage);

        Call<String> call = ApiManager.getApiInterface().Registration(reqString);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {

                    Gson gson = new Gson();

                    com.vallelia.petromarketing.retrofit.RegResponse.UpdateProfile updateProfile = new com.vallelia.petromarketing.retrofit.RegResponse.UpdateProfile();
                    try {


                        JSONObject updateJson = new JSONObject(response.body().toString()).getJSONObject("CustomerResponse").getJSONObject("Profile").getJSONObject("UpdateProfile");


                        Type type = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.UpdateProfile>() {
                        }.getType();
                        updateProfile = gson.fromJson(updateJson.toString(), type);


                    } catch (JSONException e) {
                        // As in fetchProfile, a body missing the expected nesting is handled
                        // exactly like a failed call, including the generic alert.
                        onFailure(call, e);
                        return;
                    }

                    showProgress(false);

                    if (updateProfile.getResponseFlag().equalsIgnoreCase("S")) {
                        // Undoes what the edit menu item enabled, so the form is read-only again
                        // until that item is chosen.
                        firstNameField.setEnabled(false);
                        lastNameField.setEnabled(false);
                        addressField.setEnabled(false);
                        dobField.setEnabled(false);
                        submitButton.setVisibility(View.GONE);
                        searchPinView.setVisibility(View.GONE);
                        pinField.setEnabled(false);
                        cityField.setEnabled(false);


                        // The new token must be stored before fetchProfile runs, because
                        // fetchProfile builds its request from AppData.tokenNumber.
                        AppData.tokenNumber = updateProfile.getTokenNumber();

                        Toast.makeText(getContext(), updateProfile.getResponseMsg(), Toast.LENGTH_LONG).show();

                        // Refetching makes the form and the MainActivity header show what the
                        // server stored rather than what was typed.
                        fetchProfile();
                    } else {

                        showAlert("Alert", updateProfile.getResponseMsg());


                    }
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showProgress(false);
                // Both transport failures and unexpected response bodies end here with the same
                // alert.
                showAlert("Alert", "Some Error Occurred");
                t.printStackTrace();
            }
        });


    }


    @Override
    public void onStart() {
        super.onStart();
        // Options menu participation is switched back on each time the fragment becomes visible,
        // pairing with the switch-off in onStop.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStop() {
        // This drops the menu while stopped. onStart turns it back on.
        setHasOptionsMenu(false);
        super.onStop();
    }

}

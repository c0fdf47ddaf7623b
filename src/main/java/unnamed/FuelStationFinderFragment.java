/*
 * Lets the user look up fuel stations by state, by pin code, by a searched place or by the
 * device's GPS position, and hands the server's answer back to the fragment that opened this one.
 * A state search is posted straight to the server. The other modes first turn their input into
 * coordinates: a geocode lookup for a pin, a Places lookup for a picked suggestion, or GPSTracker.
 * Each mode then picks from AppData.allStations the stations within 50 km in a straight line, asks
 * a distance-matrix service for distance text, and drops any over 50. The surviving station codes
 * travel in nearbyStations into an encoded FindFuelStation request, and a successful response goes
 * to getTargetFragment().onActivityResult before this fragment is popped. Four mode flags, always
 * set together, decide which path the submit button and the distance callback take.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.activity.MainActivity;
import com.vallelia.petromarketing.adapter.CustomStateSpinnerAdapter;
import com.vallelia.petromarketing.adapter.PlaceArrayAdapter;
import com.vallelia.petromarketing.helpers.GPSTracker;
import com.vallelia.petromarketing.retrofit.ApiInterface;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.NetworkURL;
import com.vallelia.petromarketing.retrofit.RegRequest.FuelStations;
import com.vallelia.petromarketing.retrofit.ToStringConverterFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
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

/**
 * Implements both connection callback interfaces, so the Places client built in onCreateView
 * reports connect, suspend and failure events to the methods here.
 */
public class FuelStationFinderFragment extends BaseLoadingFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private Toolbar toolbar;
    private TextView titleLabel;
    private EditText pinInput;
    private CardView stateCard;
    private CardView pinCard;
    private CardView locationCard;
    private LinearLayout stateLayout;
    private LinearLayout pinLayout;
    private LinearLayout locationLayout;

    private ImageView stateIcon;
    private ImageView pinIcon;
    private ImageView locationIcon;
    private TextView stateLabel;
    private TextView pinLabel;
    private TextView locationLabel;
    private TextView nearbyLabel;
    private Button submitButton;
    private Spinner stateSpinner;
    /**
     * Empty means no state is chosen. Spinner position 0 maps to it, and submitSearch treats it as
     * missing input.
     */
    private String selectedState = "";
    /**
     * Set once in onCreateView from getContext(). The pin card's colours and the place drop-down
     * background are read through it.
     */
    Context context;

    //gooogle search
    private GoogleApiClient googleApiClient;
    private AutoCompleteTextView placeSearchInput;
    /**
     * Holds googleApiClient after onConnected and null after onConnectionSuspended, so it has the
     * client only while the client is connected.
     */
    private PlaceArrayAdapter placeAdapter;
    /**
     * A fixed rectangle handed to the place adapter at construction. Nothing in this class changes
     * it with the user's position.
     */
    private static final LatLngBounds defaultBounds = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));

    /**
     * Backed by AppData.stateList, the same list the selection listener indexes, so spinner
     * position n is list index n.
     */
    CustomStateSpinnerAdapter stateAdapter;
    /**
     * Search mode flags. Every assignment in this class sets all four together, so at most one of
     * them is true at a time. byState starts true, and useGps is set only by the nearby label's
     * GPS path.
     */
    boolean byState = true;
    boolean byPin = false;
    boolean byLocation = false;
    boolean useGps = false;

    /**
     * The last pin sent to the geocode lookup; searchByPin overwrites it on each call.
     */
    String pinCode = "";
    /**
     * Set only when a picked place resolves. The location-mode submit does nothing while it is
     * still null.
     */
    Location currentLocation;

    /**
     * Holds the last station added by findNearbyStations during the most recent scan.
     */
    FuelStations lastStation;
    /**
     * Stations within range of the current search point, kept in the same order as the
     * destinations string sent to the distance service. fetchDistances shrinks this list in place,
     * and every type R request carries it.
     */
    List<FuelStations> nearbyStations = new ArrayList<>();

    /**
     * Static, so it outlives any one fragment. searchByPin sets it to the geocode query for the
     * last pin, while fetchDistances declares a local variable of the same name and leaves this
     * field untouched.
     */
    public static String geocodeUrl = "";
    /**
     * The straight-line radius in kilometres that findNearbyStations applies before any service
     * distances are known.
     */
    private float maxDistanceKm = 50;

    /**
     * Static list of "code:distance text" entries, for example "ST01:12.3 km". It is cleared at
     * the start of each fetchDistances call and refilled from that call's response.
     */
    public static List<String> stationDistances = new ArrayList<>();

    /**
     * Binds the views, builds the Places client and wires every control. All search work starts
     * from the listeners set up here, so the fragment sends nothing until the user acts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.find_fuel_station, container, false);
        context = getContext();

        toolbar = (Toolbar) viewFragment.findViewById(R.id.appbar);
        titleLabel = (TextView) viewFragment.findViewById(R.id.tv_title);
        pinInput = (EditText) viewFragment.findViewById(R.id.et_pin);
        stateCard = (CardView) viewFragment.findViewById(R.id.cv_state);
        pinCard = (CardView) viewFragment.findViewById(R.id.cv_pin);
        locationCard = (CardView) viewFragment.findViewById(R.id.cv_location);
        stateLayout = (LinearLayout) viewFragment.findViewById(R.id.ll_state);
        pinLayout = (LinearLayout) viewFragment.findViewById(R.id.ll_pin);
        locationLayout = (LinearLayout) viewFragment.findViewById(R.id.ll_location);
        stateIcon = (ImageView) viewFragment.findViewById(R.id.iv_state);
        pinIcon = (ImageView) viewFragment.findViewById(R.id.iv_pin);
        locationIcon = (ImageView) viewFragment.findViewById(R.id.iv_location);
        stateLabel = (TextView) viewFragment.findViewById(R.id.tv_state);
        pinLabel = (TextView) viewFragment.findViewById(R.id.tv_pin);
        locationLabel = (TextView) viewFragment.findViewById(R.id.tv_location);

        MainActivity.titleView.setText("Find Fuel Stations");

        nearbyLabel = (TextView) viewFragment.findViewById(R.id.tv_nearby);
        submitButton = (Button) viewFragment.findViewById(R.id.btn_submit);
        stateSpinner = (Spinner) viewFragment.findViewById(R.id.sp_state);

        // Construct a GoogleApiClient for the {@link Places#GEO_DATA_API} using AutoManage
        // functionality, which automatically sets up the API client to handle Activity lifecycle
        // events.
        googleApiClient = new GoogleApiClient.Builder(getContext())
                .addApi(Places.GEO_DATA_API)
                .enableAutoManage(getActivity(), 0 /* clientId */, this)
                .addConnectionCallbacks(this)
                .build();

        // Retrieve the AutoCompleteTextView that will display Place suggestions.
        placeSearchInput = (AutoCompleteTextView) viewFragment
                .findViewById(R.id.autoCompleteTextView);
        // Suggestions start only after three characters have been typed.
        placeSearchInput.setThreshold(3);
        // Register a listener that receives callbacks when a suggestion has been selected
        placeSearchInput.setOnItemClickListener(placeClickListener);

        // Set up the adapter that will retrieve suggestions from the Places Geo Data API.
        placeAdapter = new PlaceArrayAdapter(getContext(), android.R.layout.simple_list_item_1,
                defaultBounds, null);
        placeSearchInput.setAdapter(placeAdapter);

        placeSearchInput.setDropDownBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.black)));
        stateAdapter = new CustomStateSpinnerAdapter(getContext(), AppData.stateList);

        stateSpinner.setAdapter(stateAdapter);
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the adapter's highlighted row in step with the spinner's selection.
                stateAdapter.setSelectionItem(position);
                // Position 0 counts as no choice and clears selectedState. In state mode,
                // submitSearch then rejects the request unless the pin or place field has text.
                if (position == 0) {
                    selectedState = "";
                } else {
                    selectedState = AppData.stateList.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        stateSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With an empty list, each touch disables clicks on the spinner and shows a toast.
                // Returning false lets the touch continue to the spinner's normal handling either
                // way.
                if (AppData.stateList.size() <= 0) {
                    stateSpinner.setClickable(false);
                    Toast.makeText(getContext(), "No data available", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });


        // Nearby search from the device position, which depends on FuelStationsFragment.loaded.
        // When that flag is set, the search runs here. When it is not, the target fragment gets
        // result code 1 with an empty intent and this fragment is popped.
        nearbyLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (FuelStationsFragment.loaded) {
                    GPSTracker gpsTracker = new GPSTracker(getContext());

                    // Without a usable position, checkLocationSettings asks the user to change the
                    // location settings. No search starts until the label is tapped again.
                    if (!gpsTracker.getCanGetLocation()) {
                        checkLocationSettings(getContext());
                    } else {
                        try {
                            Location location = gpsTracker.getLocation();
                            // Switches to GPS mode before the search, so that fetchDistances
                            // routes the filtered list to submitNearbyStations.
                            byState = false;
                            byPin = false;
                            byLocation = false;
                            useGps = true;
                            findNearbyStations(location);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    GPSTracker tracker = new GPSTracker(getContext());
                    // The location check still runs first here, so the target only gets a result
                    // when a position can be read.
                    if (tracker.getCanGetLocation()) {
                        Intent intent = new Intent();
                        getTargetFragment().onActivityResult(getTargetRequestCode(), 1, intent);
                        getFragmentManager().popBackStack();
                    } else {
                        checkLocationSettings(getContext());
                    }
                }
            }
        });

        // Dispatches on the mode flags. State mode posts at once, pin mode first geocodes the pin,
        // and location mode posts only after a place has been picked and resolved. GPS mode has no
        // branch here, because its request is posted from fetchDistances.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    if (byState) {
                        submitSearch();
                    } else if (byPin) {
                        searchByPin(pinInput.getText().toString());
                    } else if (byLocation) {
                        // Relies on nearbyStations having been filled when the place was picked.
                        // The place callback runs findNearbyStations and fetchDistances, but only
                        // this tap sends the request.
                        if (currentLocation != null) {
                            submitSearch();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Each card click sets all four flags, swaps the three icons and label colours to mark the
        // chosen card, and shows only that card's input layout.
        stateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byState = true;
                byPin = false;
                byLocation = false;
                useGps = false;

                stateIcon.setImageResource(R.drawable.state_selected);
                pinIcon.setImageResource(R.drawable.pin_code);
                locationIcon.setImageResource(R.drawable.location_unselected);

                stateLabel.setTextColor(getResources().getColor(R.color.selected_text));
                pinLabel.setTextColor(getResources().getColor(R.color.black));
                locationLabel.setTextColor(getResources().getColor(R.color.black));

                stateLayout.setVisibility(View.VISIBLE);
                pinLayout.setVisibility(View.GONE);
                locationLayout.setVisibility(View.GONE);
            }
        });

        // Pin mode; same pattern, with only the pin input layout shown.
        pinCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byState = false;
                byPin = true;
                byLocation = false;
                useGps = false;

                stateIcon.setImageResource(R.drawable.state);
                pinIcon.setImageResource(R.drawable.pin_code_selected);
                locationIcon.setImageResource(R.drawable.location_unselected);

                stateLabel.setTextColor(ContextCompat.getColor(context, R.color.black));
                pinLabel.setTextColor(ContextCompat.getColor(context, R.color.selected_text));
                locationLabel.setTextColor(ContextCompat.getColor(context, R.color.black));

                stateLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.VISIBLE);
                locationLayout.setVisibility(View.GONE);
            }
        });

        // Location mode; same pattern, with only the place search layout shown.
        locationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byState = false;
                byPin = false;
                byLocation = true;
                useGps = false;

                stateIcon.setImageResource(R.drawable.state);
                pinIcon.setImageResource(R.drawable.pin_code);
                locationIcon.setImageResource(R.drawable.location_selected);

                stateLabel.setTextColor(getResources().getColor(R.color.black));
                pinLabel.setTextColor(getResources().getColor(R.color.black));
                locationLabel.setTextColor(getResources().getColor(R.color.selected_text));

                stateLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                locationLayout.setVisibility(View.VISIBLE);
            }
        });

        return viewFragment;
    }

    /**
     * Every result delivered to this fragment is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPause() {
        super.onPause();

        // stopAutoManage releases client id 0 on the activity. Without it, the next onCreateView
        // on the same activity would call enableAutoManage with the same id, which the library
        // rejects with an IllegalStateException.
        googleApiClient.stopAutoManage(getActivity());
        googleApiClient.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connects again what onPause disconnected (a no-op on the first resume, while the
        // auto-managed client is already connecting), so place suggestions and lookups still work
        // after the user comes back.
        googleApiClient.connect();
    }

    /**
     * Shows a title-less dialog built from popup_custom with the given title and message. Both the
     * OK button and the close icon dismiss it.
     */
    public void showAlert(String title, String message) {
        final Dialog dialog = new Dialog(getContext());
        // Gives the window a transparent background, so only the layout's own shape is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_custom);
        final TextView tvTextAlert = (TextView) dialog.findViewById(R.id.tv_msg);
        final TextView tvTextTitle = (TextView) dialog.findViewById(R.id.tv_title);
        ImageView closeIcon = (ImageView) dialog.findViewById(R.id.iv_close);
        tvTextAlert.setText(message);
        tvTextTitle.setText(title);
        tvTextAlert.setVisibility(View.VISIBLE);
        tvTextTitle.setVisibility(View.VISIBLE);
        final Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * First step of the pin path. It geocodes the pin to coordinates and hands them to
     * findNearbyStations, which goes on to fetchDistances and, in pin mode, to submitSearch. The
     * progress indicator shown here is hidden when the lookup returns.
     */
    public void searchByPin(String pin) {
        showProgress(true);
        pinCode = pin;
        selectedState = "";

        // A new client with 120-second connect, read and write timeouts is built for each lookup.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();

        // Retrofit tries converters in the order they were added, so ToStringConverterFactory gets
        // the first chance at the String reply that is parsed as JSON below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkURL.BASE_URL_PIN)
                .addConverterFactory(new ToStringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        geocodeUrl = "get?components=country%3aIN%7Cpostal_code:" + pinCode;

        Call<String> call = apiInterface.getPinLoc("YOUR_APP_ID", "GeoCode", geocodeUrl);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Non-2xx replies go through onFailure, which only hides the progress indicator
                // and shows no message.
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                Gson gson = new Gson();
                try {
                    // Progress is hidden before parsing, so it is gone even when the JSON turns
                    // out unusable.
                    showProgress(false);
                    JSONObject mainObject = new JSONObject(response.body().toString());
                    JSONArray mainArray = mainObject.getJSONObject("data").getJSONArray("results");
                    // Only the first result is used. An empty results array makes get(0) throw
                    // JSONException, which ends in the pin-code toast below.
                    JSONObject geometry = new JSONObject(mainArray.get(0).toString()).getJSONObject("geometry");
                    JSONObject location = geometry.getJSONObject("location");
                    String lat = location.getString("lat");
                    String lng = location.getString("lng");

                    // A Location with an empty provider name, used only to hold coordinates for
                    // the distance maths.
                    Location loc = new Location("");
                    loc.setLatitude(Double.parseDouble(lat));
                    loc.setLongitude(Double.parseDouble(lng));
                    findNearbyStations(loc);
                } catch (JSONException e) {
                    Toast.makeText(getContext(), "Please Check the Pin Code and try again.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showProgress(false);
            }
        });
    }

    /**
     * Keeps the stations from AppData.allStations that lie within maxDistanceKm of loc. It
     * collects their codes into nearbyStations and their coordinates into a pipe-separated
     * destinations string, then asks fetchDistances for service distances. Clearing nearbyStations
     * first means each search starts from an empty list.
     */
    private void findNearbyStations(Location loc) {
        // One Location is reused for every station; only its coordinates change on each pass.
        Location stationLocation = new Location("");
        nearbyStations.clear();
        // The origin is written as "lat,lng", the same format used for each destination.
        String startLoc = loc.getLatitude() + "," + loc.getLongitude();
        String endLoc = "";
        FuelStations fuelStation;

        for (int i = 0; i < AppData.allStations.size(); i++) {
            stationLocation.setLatitude(Double.parseDouble(AppData.allStations.get(i).getLattitude()));
            stationLocation.setLongitude(Double.parseDouble(AppData.allStations.get(i).getLongitude()));
            // distanceTo returns metres, and dividing by 1000 gives kilometres. For example, 42500
            // m becomes 42.5 and passes the 50 km check, while 50001 m becomes 50.001 and fails
            // it.
            float distance = stationLocation.distanceTo(loc) / 1000;

            if (distance <= maxDistanceKm) {
                // Builds "lat1,lng1|lat2,lng2|…" with no leading separator. The order matches
                // nearbyStations, which fetchDistances relies on to pair each distance with its
                // station.
                if (endLoc.isEmpty()) {
                    endLoc = AppData.allStations.get(i).getLattitude() + "," + AppData.allStations.get(i).getLongitude();
                } else {
                    endLoc = endLoc + "|" + AppData.allStations.get(i).getLattitude() + "," + AppData.allStations.get(i).getLongitude();
                }

                // Only the station code is copied into the request list.
                fuelStation = new FuelStations(AppData.allStations.get(i).getFuelStationCode());
                lastStation = fuelStation;
                nearbyStations.add(fuelStation);
            }
        }

        // With no station in range, the search stops here with a toast and makes no network call.
        if (nearbyStations.size() > 0) {
            fetchDistances(startLoc, endLoc);
        } else {
            Toast.makeText(getContext(), "No fuel stations available.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts an encoded FindFuelStation request and, on success, delivers the parsed response to
     * the target fragment. The input check looks at all three inputs whatever the mode, so any
     * non-empty one lets the request through, for example leftover pin text while in state mode.
     */
    public void submitSearch() {
        if (selectedState.isEmpty() && pinInput.getText().toString().isEmpty() && placeSearchInput.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), "Please Enter Selection", Toast.LENGTH_SHORT).show();
        } else {
            showProgress(true);

            com.vallelia.petromarketing.retrofit.RegRequest.FindFuelStation requestBean = new com.vallelia.petromarketing.retrofit.RegRequest.FindFuelStation();
            if (byState) {
                // State mode sends the chosen state with type S and no station list.
                requestBean = new com.vallelia.petromarketing.retrofit.RegRequest.FindFuelStation(AppData.mobileNumber, selectedState, "S", AppData.tokenNumber, AppData.deviceId, null);
            } else if (byPin || byLocation) {
                // Pin and location modes send type R with the range-filtered nearbyStations and an
                // empty state.
                requestBean = new com.vallelia.petromarketing.retrofit.RegRequest.FindFuelStation(AppData.mobileNumber, "", "R", AppData.tokenNumber, AppData.deviceId, nearbyStations);
            }

            Gson gson = new Gson();
            String jsonString = gson.toJson(requestBean);
            // The JSON text is passed through RequestEncoder before it is sent.
            String encodedRequest = RequestEncoder.encode(jsonString);

            Call<String> call = ApiManager.getApiInterface().FindFuelStation(encodedRequest);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        // The bean starts empty; a reply that the parsing below cannot read
                        // ends in onFailure.
                        com.vallelia.petromarketing.retrofit.RegResponse.FindFuelStation responseBean = new com.vallelia.petromarketing.retrofit.RegResponse.FindFuelStation();
                        try {
                            // The payload sits three levels deep, under CustomerResponse,
                            // FuelStation and FindFuelStation. A missing level throws
                            // JSONException and ends in onFailure.
                            JSONObject mainObject = new JSONObject(response.body().toString());
                            JSONObject customerObject = mainObject.getJSONObject("CustomerResponse");
                            JSONObject fuelStationObject = customerObject.getJSONObject("FuelStation");
                            JSONObject findFuelStationObject = fuelStationObject.getJSONObject("FindFuelStation");

                            Type type = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.FindFuelStation>() {
                            }.getType();
                            responseBean = gson.fromJson(findFuelStationObject.toString(), type);

                        } catch (JSONException e) {
                            onFailure(call, e);
                            return;
                        }
                        showProgress(false);
                        // Flag S means success. The returned token replaces AppData.tokenNumber,
                        // which later requests send. Any other flag shows the server's message
                        // instead.
                        if (responseBean.getResponseFlag().equalsIgnoreCase("S")) {
                            AppData.tokenNumber = responseBean.getTokenNumber();
                            // A null station list on success means no match, and the alert names
                            // the active mode.
                            if (responseBean.getFuelStations() != null) {
                                Intent intent = new Intent();
                                intent.putExtra("resData", responseBean);
                                // Delivers the response as "resData" with Activity.RESULT_OK, then
                                // pops this fragment off the back stack.
                                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                                getFragmentManager().popBackStack();
                            } else {
                                if (byState) {
                                    showAlert("Alert", "No Fuel Station available for the requested State.");
                                } else if (byPin) {
                                    showAlert("Alert", "No Fuel Station available for the requested Pin Code.");
                                } else if (byLocation) {
                                    showAlert("Alert", "No Fuel Station available for the requested Location.");
                                }
                            }
                        } else {
                            showAlert("Alert", responseBean.getResponseMsg());
                        }
                    } else onFailure(call, new HttpException(response));
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Transport errors, non-2xx replies and unreadable JSON all end in this one
                    // generic alert.
                    showProgress(false);
                    showAlert("Alert", "Some Error Occurred");
                    t.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The place adapter gets the client only once it has connected.
        placeAdapter.setGoogleApiClient(googleApiClient);
        Log.i("MainActivity", "Google Places API connected.");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e("MainActivity", "Google Places API connection failed with error code: "
                + result.getErrorCode());

        // The error code is shown to the user as well as logged.
        Toast.makeText(getContext(),
                "Google Places API connection failed with error code:" +
                        result.getErrorCode(),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Detaches the client from the adapter while the connection is down; onConnected hands it
        // back.
        placeAdapter.setGoogleApiClient(null);
        Log.e("MainActivity", "Google Places API connection suspended.");
    }

    /**
     * Runs when a suggestion is picked. It looks up the place by its id asynchronously and passes
     * the result to placeDetailsCallback.
     */
    private AdapterView.OnItemClickListener placeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position,
                                long id) {
            final PlaceArrayAdapter.PlaceAutocomplete item = placeAdapter.getItem(position);
            final String placeId = String.valueOf(item.placeId);
            Log.i("MainActivity", "Selected: " + item.description);
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(googleApiClient, placeId);
            placeResult.setResultCallback(placeDetailsCallback);
            Log.i("MainActivity", "Fetching details for ID: " + item.placeId);
        }
    };

    /**
     * Turns a resolved place into currentLocation and starts the range filter from it. A failed
     * lookup is only logged, so currentLocation keeps its previous value.
     */
    private ResultCallback<PlaceBuffer> placeDetailsCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer result) {
            handlePlaceResult(result);
        }

        public void handlePlaceResult(final PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                Log.e("MainActivity", "Place query did not complete. Error: " +
                        places.getStatus().toString());
                return;
            }
            // Only the first place in the buffer is used.
            final Place place = places.get(0);
            places.getAttributions();
            currentLocation = new Location("");
            currentLocation.setLongitude(place.getLatLng().longitude);
            currentLocation.setLatitude(place.getLatLng().latitude);

            // In location mode, fetchDistances only filters nearbyStations; the request goes out
            // when the submit button is tapped.
            findNearbyStations(currentLocation);

        }
    };

    /**
     * Asks the location settings service whether high-accuracy updates every 10 s, and at fastest
     * every 5 s, can be met. If the settings can be fixed, a system dialog is started on the
     * activity with request code 1001. The success and cannot-fix cases are only logged.
     */
    private void checkLocationSettings(Context cxt) {
        // A client with the location API that lives only inside this call, separate from the
        // Places client field.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(cxt)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000); // 10 seconds
        locationRequest.setFastestInterval(5000); // 5 seconds
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("gps", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("gps", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(getActivity(), 1001);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("gps", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("gps", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /**
     * Sends the origin and the pipe-joined destinations to a distance-matrix service in
     * kilometres. It keeps the stations whose distance text is at most 50 and records them in
     * stationDistances. It then continues by mode: pin mode calls submitSearch, GPS mode calls
     * submitNearbyStations, and location mode stops with nearbyStations filtered for the later
     * submit.
     */
    public void fetchDistances(String origin, String destination) {
        showProgress(true);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkURL.BASE_URL_DIST)
                .addConverterFactory(new ToStringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        // Cleared before the call is made, so a failed request leaves the list empty.
        stationDistances.clear();
        // A local variable; the static geocodeUrl keeps the last pin query.
        String geocodeUrl = "get?units=km&origins=" + origin + "&destinations=" + destination;

        Call<String> call = apiInterface.getDistanceMatric("YOUR_APP_ID", "Distance_Matrix", geocodeUrl);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                Gson gson = new Gson();
                try {
                    showProgress(false);
                    JSONObject mainObject = new JSONObject(response.body().toString());
                    JSONArray mainArray = mainObject.getJSONObject("data").getJSONArray("rows");
                    // Only the first row is read. There is one origin, so one row holds an element
                    // for each destination, and an empty rows array throws JSONException.
                    JSONObject rowObject = mainArray.getJSONObject(0);

                    JSONArray elementsObject = rowObject.getJSONArray("elements");

                    List<FuelStations> tempStations = new ArrayList<>();
                    // Element i pairs with nearbyStations.get(i) because the destinations were
                    // joined in list order.
                    for (int i = 0; i < elementsObject.length(); i++) {
                        JSONObject distanceObject = elementsObject.getJSONObject(i).getJSONObject("distance");
                        String textDistance = "" + distanceObject.get("text");
                        // The text is split at spaces and its first part parsed. For example,
                        // "12.3 km" gives 12.3, which is kept because 12.3 <= 50. This literal 50
                        // is a separate check from maxDistanceKm.
                        String[] distArr = textDistance.split(" ");
                        double distance = Double.parseDouble(distArr[0]);
                        if (distance <= 50) {
                            stationDistances.add(nearbyStations.get(i).getFuelStationCode() + ":" + distanceObject.get("text"));
                            tempStations.add(nearbyStations.get(i));
                        }
                    }
                    // Replaces the list contents in place, so the later request carries only the
                    // kept stations.
                    nearbyStations.clear();
                    nearbyStations.addAll(tempStations);
                    if (nearbyStations.size() > 0) {
                        if (byPin) {
                            if (isNetworkAvailable()) {
                                submitSearch();
                            } else {
                                Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();
                            }
                        } else if (useGps) {
                            if (isNetworkAvailable()) {
                                submitNearbyStations();
                            } else {
                                Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(getContext(), "No fuel stations available.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply missing any of the expected keys ends here, with the same message as
                    // an empty result.
                    Toast.makeText(getContext(), "No fuel stations available.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showProgress(false);
            }
        });
    }

    /**
     * GPS-mode counterpart of submitSearch. It sends type R with nearbyStations and no input
     * check, and reports success to the target with result code 1 rather than Activity.RESULT_OK.
     */
    public void submitNearbyStations() {
        showProgress(true);

        com.vallelia.petromarketing.retrofit.RegRequest.FindFuelStation requestBean = new com.vallelia.petromarketing.retrofit.RegRequest.FindFuelStation(AppData.mobileNumber, "", "R", AppData.tokenNumber, AppData.deviceId, nearbyStations);

        Gson gson = new Gson();
        String jsonString = gson.toJson(requestBean);
        String encodedRequest = RequestEncoder.encode(jsonString);

        Call<String> call = ApiManager.getApiInterface().FindFuelStation(encodedRequest);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    com.vallelia.petromarketing.retrofit.RegResponse.FindFuelStation responseBean = new com.vallelia.petromarketing.retrofit.RegResponse.FindFuelStation();
                    try {
                        JSONObject mainObject = new JSONObject(response.body().toString());
                        JSONObject customerObject = mainObject.getJSONObject("CustomerResponse");
                        JSONObject fuelStationObject = customerObject.getJSONObject("FuelStation");
                        JSONObject findFuelStationObject = fuelStationObject.getJSONObject("FindFuelStation");

                        Type type = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.FindFuelStation>() {
                        }.getType();
                        responseBean = gson.fromJson(findFuelStationObject.toString(), type);

                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    showProgress(false);
                    // Same flag handling as submitSearch, except that a null station list always
                    // names the location in the alert.
                    if (responseBean.getResponseFlag().equalsIgnoreCase("S")) {
                        AppData.tokenNumber = responseBean.getTokenNumber();
                        if (responseBean.getFuelStations() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("resData", responseBean);
                            getTargetFragment().onActivityResult(getTargetRequestCode(), 1, intent);
                            getFragmentManager().popBackStack();
                        } else {
                            showAlert("Alert", "No Fuel Station available for the requested Location.");
                        }
                    } else {
                        showAlert("Alert", responseBean.getResponseMsg());
                    }
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport errors, non-2xx replies and unreadable JSON all end in this one
                // generic alert.
                showProgress(false);
                showAlert("Alert", "Some Error Occurred");
                t.printStackTrace();
            }
        });
    }

}

/*
 * Draws the stations in the shared FuelStationsFragment.fuelStations list as map markers whose
 * look depends on MainActivity.pageId (4: plain or favourite pins, 5: price pins, 6: drawn pins
 * showing an amenity count), and fills a bottom sheet with the tapped station's details. When the
 * map is ready and the shared list is empty and not flagged loaded, it reads the device location
 * and keeps stations from AppData.allStations within maxDistanceKm in a straight line. It then
 * asks a distance-matrix service for road distances and hands the stations still within 50 km to
 * the FuelStationsFragment in R.id.frame through onApiCall. Each marker's tag holds its station
 * object, so a tap reads the station straight from the marker. A favourite tap edits the shared
 * list and changedFavourites, then sends every station with a non-empty isFav to the server and
 * redraws the markers once the reply's flag is "S".
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.activity.MainActivity;
import com.vallelia.petromarketing.adapter.CustomInfoWindowGoogleMap;
import com.vallelia.petromarketing.helpers.GPSTracker;
import com.vallelia.petromarketing.retrofit.ApiInterface;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.NetworkURL;
import com.vallelia.petromarketing.retrofit.OnLoadDataFromApi;
import com.vallelia.petromarketing.retrofit.RegRequest.FavFuelStation;
import com.vallelia.petromarketing.retrofit.RegRequest.FuelStationSpecific;
import com.vallelia.petromarketing.retrofit.RegResponse.FuelStations;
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
 * Map screen that shows one marker per station in FuelStationsFragment.fuelStations, styled by
 * MainActivity.pageId. Tapping a marker fills the bottom sheet with the station's details,
 * prices, amenities and favourite toggle.
 */
public class FuelStationMapFragment extends BaseLoadingFragment implements LocationListener, OnMapReadyCallback {
    /**
     * Set in onMapReady. refreshMarkers and the map click listeners use it, so refreshMarkers can
     * run only after onMapReady has stored the map.
     */
    private GoogleMap googleMap;
    private boolean locationReady = false;
    /**
     * Set together with latitude by fetchLocation and used by refreshMarkers as the first camera
     * target. Both stay 0 until fetchLocation succeeds.
     */
    private double longitude;
    private double latitude;
    private boolean dataSorted = false;
    /**
     * Holds the host activity when it implements OnLoadDataFromApi. If the cast in onAttach fails,
     * the exception is caught and this field stays null.
     */
    private OnLoadDataFromApi apiListener;
    /**
     * After refreshMarkers, element i is the marker for FuelStationsFragment.fuelStations.get(i).
     * The bounds fit and the tag step both depend on that order.
     */
    private List<Marker> markers;
    /**
     * Latest fix, written by fetchLocation from GPSTracker and by onLocationChanged.
     */
    Location location;
    SupportMapFragment mapFragment;
    LinearLayout bottomSheetLayout;
    /**
     * Station of the most recently tapped marker. The click listeners built in showMarkerDetails
     * read this field when clicked, not when built, so they always act on the latest tapped
     * station.
     */
    FuelStations selectedStation;
    BottomSheetBehavior bottomSheetBehavior;
    /**
     * Straight-line radius in kilometres for the first filter in loadNearbyStations. The
     * road-distance filter in requestDistanceMatrix uses its own fixed 50.
     */
    private float maxDistanceKm = 50;
    /**
     * Request-side stations in the same order as the destinations string sent to the distance
     * service, so element i of the reply's elements array belongs to nearbyStations.get(i).
     */
    List<com.vallelia.petromarketing.retrofit.RegRequest.FuelStations> nearbyStations;
    com.vallelia.petromarketing.retrofit.RegRequest.FuelStations requestStation;
    /**
     * Loop counter for loadNearbyStations, kept as a field rather than a local.
     */
    int stationIndex;
    Button gotButton, skipButton;
    /**
     * Price-info overlay. Its background depends on guest mode, and either button hides it for the
     * life of this view.
     */
    RelativeLayout infoLayout;
    String logTag = "Location";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Builds the screen: the map, the bottom sheet, the info overlay and its two buttons. The
        // map is requested asynchronously, and all loading starts later in onMapReady.
        View rootView = inflater.inflate(
                R.layout.activity_maps, container, false);

        // The map is a child fragment declared in the inflated layout, so it is looked up through
        // the child fragment manager.
        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        bottomSheetLayout = (LinearLayout) rootView.findViewById(R.id.bottom_sheet);
        infoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_info);
        gotButton = (Button) rootView.findViewById(R.id.btn_got);
        skipButton = (Button) rootView.findViewById(R.id.btn_skip);

        // The GoogleMap arrives later in onMapReady, which clears markers before using it.
        mapFragment.getMapAsync(this);
        markers = new ArrayList<>();


        //Bottomsheet appear on user click event on map marker
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        // The sheet callback reacts to no state. The sheet's state is driven only by the marker
        // and map click listeners set in onMapReady.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });


        // Guests and signed-in users get different overlay artwork.
        if (AppData.isGuest) {
            infoLayout.setBackground(getResources().getDrawable(R.drawable.mapview_todays_price_guest));
        } else {
            infoLayout.setBackground(getResources().getDrawable(R.drawable.mapview_todays_price));
        }

        // Skip and Got both only hide the overlay. Nothing is stored, so a newly created view
        // shows it again.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoLayout.setVisibility(View.GONE);

            }
        });
        gotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoLayout.setVisibility(View.GONE);

            }
        });
        return rootView;
    }

    /**
     * Runs once the map exists. It wipes any old markers, sets up the location layer, decides
     * between drawing the current list and starting a fresh location-based load, and attaches the
     * tap handlers.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.clear();
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        markers.clear();

        // On API 23 and above, the my-location layer is enabled only when both fine and coarse
        // location are granted. Otherwise fine location is requested with request code 0, which
        // onRequestPermissionsResult handles. Below API 23 no check is made and the layer stays
        // off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            }
        }

        // refreshMarkers throws when the list is empty (see its bounds step), and fetchLocation's
        // errors are caught inside it. This catch keeps either failure from stopping the tap
        // handlers below from being attached.
        try {
            // A finder-loaded or non-empty fuelStations list is drawn straight away. Only an empty list
            // triggers a location lookup and a new distance query.
            if (FuelStationsFragment.loaded) {
                refreshMarkers();
            } else if (FuelStationsFragment.fuelStations.size() == 0) {
                fetchLocation();
            } else {
                refreshMarkers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A tap on empty map only collapses an expanded sheet. A sheet in any other state is left
        // as it is.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (bottomSheetBehavior.getState()
                        == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        // A marker tap fills the sheet from the marker's tag, then expands it.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();

                showMarkerDetails(marker);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                // Returning false keeps the map's default marker behaviour, so the camera also
                // moves to the marker.
                return false;
            }
        });

    }


    /**
     * Reads a fix from GPSTracker and stores it in location, latitude and longitude before
     * starting the nearby-station load. If GPSTracker returns null, getLongitude throws, the catch
     * only logs it, and no query or message follows.
     */
    private void fetchLocation() {
        Log.e(logTag, "getlocation: ");
        try {
            GPSTracker gpsTracker = new GPSTracker(getContext());
            location = gpsTracker.getLocation();
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            loadNearbyStations(location);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First filter: keeps stations from AppData.allStations whose straight-line distance to the
     * given location is within maxDistanceKm. It builds the distance request at the same time:
     * origin is "lat,lng", and destinations are "lat,lng" pairs joined by "|". For example, two
     * kept stations at (a,b) and (c,d) give "a,b|c,d". Stations are parsed from their string
     * coordinates, so one that is not a number throws out of this method.
     */
    private void loadNearbyStations(Location location) {
        Log.e(logTag, "getdistLoc: ");
        // One Location object is reused for every station. Only its latitude and longitude are
        // reset each pass.
        Location currentLoc = new Location("");
        nearbyStations = new ArrayList<>();

        String origin = location.getLatitude() + "," + location.getLongitude();
        String destinations = "";

        for (stationIndex = 0; stationIndex < AppData.allStations.size(); stationIndex++) {

            currentLoc.setLatitude(Double.parseDouble(AppData.allStations.get(stationIndex).getLattitude()));
            currentLoc.setLongitude(Double.parseDouble(AppData.allStations.get(stationIndex).getLongitude()));
            // distanceTo returns metres, so dividing by 1000 gives kilometres. For example, 42,300
            // m becomes 42.3, which is at most 50 and is kept.
            if (currentLoc.distanceTo(location) / 1000 <= maxDistanceKm) {
                if (destinations.isEmpty()) {
                    destinations += AppData.allStations.get(stationIndex).getLattitude() + "," + AppData.allStations.get(stationIndex).getLongitude();
                } else {
                    destinations += "|" + AppData.allStations.get(stationIndex).getLattitude() + "," + AppData.allStations.get(stationIndex).getLongitude();
                }
                // The request object carries only the station code. Its position in nearbyStations
                // matches the station's position in destinations.
                requestStation = new com.vallelia.petromarketing.retrofit.RegRequest.FuelStations(AppData.allStations.get(stationIndex).getFuelStationCode());

                nearbyStations.add(requestStation);
            }
        }

        // With no station in range, no request is sent and the user sees a toast.
        if (nearbyStations.size() > 0) {
            requestDistanceMatrix(origin, destinations);
        } else {
            Toast.makeText(getContext(), "No nearby fuel stations available.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * This method hits the Distance Matrix service
     *
     * @param origin       Co-ordinates of current location
     * @param destinations stations
     */
    public void requestDistanceMatrix(String origin, String destinations) {

        // Second filter: queries road distances from one origin to all destinations, keeps
        // stations whose reported distance is within 50 km, records "code:distance" strings in
        // FuelStationsFragment.distances, and asks the FuelStationsFragment in R.id.frame to load
        // the kept stations. The progress indicator shown here is hidden on every path that leaves
        // a callback.
        Log.e(logTag, "getDistGoogle: ");
        showProgress(true);

        // A client of its own with 120-second connect, read and write timeouts, separate from the
        // one ApiManager provides.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS).build();

        // ToStringConverterFactory is added ahead of the Gson factory, and Retrofit tries
        // converter factories in the order they are added.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(NetworkURL.BASE_URL_DIST)
                .addConverterFactory(new ToStringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client);
        Retrofit adapter = builder.build();

        ApiInterface apiService = adapter.create(ApiInterface.class);

        // The third argument carries the whole query, with units=km, the origin pair and the
        // "|"-joined destinations. The km units are what the number parsing in onResponse assumes.
        Call<String> call = apiService.getDistanceMatric("YOUR_APP_ID", "Distance_Matrix", "get?units=km&origins=" + origin + "&destinations=" + destinations);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A non-2xx reply is routed to onFailure, which only hides the progress indicator.
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }

                Gson gson = new Gson();

                try {

                    // Progress is hidden before the page check, so it also ends when the reply is
                    // dropped.
                    showProgress(false);
                    // A reply for a map whose page the user has left only ends the loading.
                    if (!isAdded() || !(getFragmentManager().findFragmentById(R.id.frame) instanceof FuelStationsFragment)) return;

                    // The reply is read as data.rows[0].elements: one row for the single origin,
                    // one element per destination in request order.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = dataObject.getJSONArray("rows").getJSONObject(0).getJSONArray("elements");

                    List<com.vallelia.petromarketing.retrofit.RegRequest.FuelStations> fuelStations = new ArrayList<>();

                    Log.e(logTag, "StartSort: ");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject distanceObject = jsonArray.getJSONObject(i).getJSONObject("distance");
                        // Takes the number before the first space in the distance text. For
                        // example, "12.4 km" gives 12.4, which is at most 50, so the station is
                        // kept and "code:12.4 km" is added to distances.
                        if (Double.parseDouble(distanceObject.get("text").toString().split(" ")[0]) <= 50) {
                            FuelStationsFragment.distances.add(nearbyStations.get(i).getFuelStationCode() + ":" + distanceObject.get("text"));
                            fuelStations.add(nearbyStations.get(i));
                        }
                    }
                    // Replaces the contents of nearbyStations with only the kept stations, keeping
                    // their order.
                    nearbyStations.clear();
                    nearbyStations.addAll(fuelStations);

                    Log.e(logTag, "EndSort: ");

                    if (nearbyStations.size() > 0) {
                        // The actual station load is delegated to the FuelStationsFragment. This
                        // fragment only passes on the filtered codes.
                        if (isNetworkAvailable()) {
                            Log.e(logTag, "getData: ");
                            // The page check above has already confirmed that R.id.frame holds a
                            // FuelStationsFragment, so this cast matches it.
                            FuelStationsFragment stationsFragment = (FuelStationsFragment) getFragmentManager().findFragmentById(R.id.frame);
                            stationsFragment.onApiCall(nearbyStations);
                        } else {
                            Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "No nearby fuel stations available.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply missing data, rows or elements ends here with the same toast as an
                    // empty result.
                    Toast.makeText(getContext(), "No nearby fuel stations available.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Failures of any kind only hide the progress indicator, with no message to the
                // user.
                showProgress(false);
            }
        });
    }

    /**
     * displays marker data at bottom sheet.
     *
     * @param marker clicked marker on map
     */
    private void showMarkerDetails(Marker marker) {
        // Fills the bottom sheet for the tapped marker and re-binds its click listeners on every
        // tap. The favourite section below sits outside this try, so it still runs after a failure
        // here, using whatever selectedStation then holds.
        try {
            // The tag is the station object set by refreshMarkers for this marker.
            selectedStation = (FuelStations) marker.getTag();
            TextView pumpName = (TextView) bottomSheetLayout.findViewById(R.id.tv_bs_petrol_pump);
            pumpName.setText(selectedStation.getFuelStationName());
            TextView distance = (TextView) bottomSheetLayout.findViewById(R.id.tv_bs_distance);
            TextView direction = (TextView) bottomSheetLayout.findViewById(R.id.tv_direction);

            // A distance of "NA", in any letter case, hides the distance field. Any other value is
            // shown as it is.
            if (selectedStation.getDist().equalsIgnoreCase("NA")) {
                distance.setVisibility(View.GONE);
            } else {
                distance.setText(selectedStation.getDist());
                distance.setVisibility(View.VISIBLE);
            }
            direction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a maps URL with the station as destination (daddr) and driving mode
                    // (dirflg=d), using request code 1.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + "daddr=" + selectedStation.getLattitude() + "," + selectedStation.getLongitude() + "&dirflg=d"));
                    startActivityForResult(intent, 1);
                }
            });

            TextView call = (TextView) bottomSheetLayout.findViewById(R.id.tv_bs_call);
            call.setText(selectedStation.getContactNumber());
            TextView other = (TextView) bottomSheetLayout.findViewById(R.id.tv_bs_place);
            other.setText(selectedStation.getAddress());
            TextView price = (TextView) bottomSheetLayout.findViewById(R.id.tv_bs_type_product);
            String product = "";

            // Builds one HTML line from each product's first price entry, coloured and given a
            // unit by name match, with products matching no name in the default colour and no
            // unit. For example, Petrol 95.2 then Diesel 88.1 gives "Petrol -95.2 Rs/Lt, Diesel -
            // 88.1 Rs/Lt", since only the first item lacks the space after the dash.
            if (selectedStation.getLatestFuelProducts() != null) {

                for (int i = 0; i < selectedStation.getLatestFuelProducts().size(); i++) {
                    String productname = selectedStation.getLatestFuelProducts().get(i).getProductName();
                    String productPrice = selectedStation.getLatestFuelProducts().get(i).getPriceDetails().get(0).getProductPrice();
                    String unit = "";
                    String color = "#000000";

                    if (productname.contains("Petrol")) {
                        color = "#009383";
                        unit = " Rs/Lt";
                    } else if (productname.contains("Diesel")) {
                        color = "#01008c";
                        unit = " Rs/Lt";
                    } else if (productname.contains("LPG")) {
                        color = "#838383";
                        unit = " Rs/Kg";
                    }
                    if (i == 0) {
                        product = "<font color='" + color + "'>" + productname + " -" + productPrice + unit + "</font>";
                    } else {
                        product += ", " + "<font color='" + color + "'>" + productname + " - " + productPrice + unit + "</font>";
                    }
                }
            }
            // A station with no product list gets an empty string, which clears the text left by
            // the previous station.
            price.setText(Html.fromHtml(product), TextView.BufferType.SPANNABLE);


            TextView pricedetails = (TextView) bottomSheetLayout.findViewById(R.id.tv_price_details);
            // Opens the price-history screen only when the history list is present. It passes the
            // whole station, serialised under the key "list".
            pricedetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedStation.getHistoryFuelProducts() != null) {
                        PriceDetailsFragment detailsFragment = new PriceDetailsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", selectedStation);
                        detailsFragment.setArguments(bundle);
                        showDetailFragment(detailsFragment);
                    } else {
                        Toast.makeText(getContext(), "No data available", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            final TextView amenities = (TextView) bottomSheetLayout.findViewById(R.id.tv_amenities);
            final LinearLayout ll_facility = (LinearLayout) bottomSheetLayout.findViewById(R.id.ll_facility);
            // Toggles the facilities list and flips the arrow. Icons are redrawn for
            // selectedStation each time the list opens.
            amenities.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ll_facility.getVisibility() == View.VISIBLE) {
                        ll_facility.setVisibility(View.GONE);
                        amenities.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_arrow, 0);

                    } else {
                        ll_facility.setVisibility(View.VISIBLE);
                        setAmenityIcons(bottomSheetLayout, selectedStation);
                        amenities.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
                    }
                }
            });
            // In mode 6 the facilities list opens at once, so the amenity icons match the
            // amenity-count markers. A list already open is refilled for the tapped station.
            if (MainActivity.pageId == 6 || ll_facility.getVisibility() == View.VISIBLE) {
                // Refilling here keeps the icons from showing the previously tapped station's
                // amenities.
                ll_facility.setVisibility(View.VISIBLE);
                setAmenityIcons(bottomSheetLayout, selectedStation);
                amenities.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The favourite toggle is bound on every sheet fill, so it always uses the index and icon
        // of the latest station.
        final LinearLayout fav = (LinearLayout) bottomSheetLayout.findViewById(R.id.ll_fav);
        final ImageView imageView = (ImageView) bottomSheetLayout.findViewById(R.id.iv_like);
        // Guests get the heart hidden (INVISIBLE keeps its space), and the click listener below is
        // still attached.
        if (AppData.isGuest) {
            imageView.setVisibility(View.INVISIBLE);
        } else imageView.setVisibility(View.VISIBLE);
        // Setting like icon color as per fav value
        if (selectedStation.getFavouriteFlag().equalsIgnoreCase("Y")) {
            // The tag records the icon's state, "2" for favourite and "1" for not. The click
            // handler reads it to decide which way to flip.
            imageView.setImageResource(R.drawable.like_sel);
            imageView.setTag("2");
        } else {
            imageView.setImageResource(R.drawable.like);
            imageView.setTag("1");
        }
        // index is the station's position in fuelStations. It is captured once when the sheet is
        // shown and reused by every later tap on the favourite button.
        final int index = FuelStationsFragment.fuelStations.indexOf(selectedStation);

        // On fav item changed
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation runs first, and the server call waits for it to end.
                Animation expandIn = AnimationUtils.loadAnimation(getContext(), R.anim.expand_in);
                imageView.startAnimation(expandIn);

                // changedFavourites toggles the index as a string. For example, the first tap on
                // the station at index 3 adds "3" and a second tap removes it, leaving the set as
                // it was.
                if (FuelStationsFragment.changedFavourites.contains(String.valueOf(index))) {
                    FuelStationsFragment.changedFavourites.remove(String.valueOf(index));
                } else FuelStationsFragment.changedFavourites.add(String.valueOf(index));

                // Flipping the icon also writes both isFav and favouriteFlag on the shared list
                // entry. submitFavourites reads isFav, and refreshMarkers reads favouriteFlag.
                if (imageView.getTag() == "1") {
                    imageView.setImageResource(R.drawable.like_sel);
                    imageView.setTag("2");

                    FuelStationsFragment.fuelStations.get(index).setIsFav("Y");
                    FuelStationsFragment.fuelStations.get(index).setFavouriteFlag("Y");

                } else if (imageView.getTag() == "2") {
                    imageView.setImageResource(R.drawable.like);
                    imageView.setTag("1");

                    FuelStationsFragment.fuelStations.get(index).setIsFav("N");
                    FuelStationsFragment.fuelStations.get(index).setFavouriteFlag("N");
                }

                // Waiting for Animation to complete
                expandIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Call to submit favourites to server
                        submitFavouritesIfOnline();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
            }
        });
    }

    /**
     * sets feature icons of station
     *
     * @param layout        bottom sheet layout
     * @param fuelStations selected marker on MAPVIEW
     */
    public void setAmenityIcons(LinearLayout layout, FuelStations fuelStations) {
        // Every facility view starts with its disabled icon because the sheet views are reused
        // across stations. Only names found in the station's amenity list switch to the enabled
        // icon.
        TextView air_service = (TextView) layout.findViewById(R.id.air_service);
        air_service.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.air_service_disabled, 0, 0);

        TextView auto_lpg = (TextView) layout.findViewById(R.id.auto_lpg);
        auto_lpg.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.auto_lpg_alds_disables, 0, 0);

        TextView diesel = (TextView) layout.findViewById(R.id.diesel);
        diesel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.diesel_disabled, 0, 0);

        TextView drinking_water = (TextView) layout.findViewById(R.id.drinking_water);
        drinking_water.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.drinking_water_disabled, 0, 0);

        TextView food_plaza = (TextView) layout.findViewById(R.id.food_plaza);
        food_plaza.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.food_plaza_disabled, 0, 0);

        TextView lubricants = (TextView) layout.findViewById(R.id.lubricants);
        lubricants.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lubricants_disabled, 0, 0);

        TextView petrol = (TextView) layout.findViewById(R.id.petrol);
        petrol.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.petrol_disabled, 0, 0);

        TextView trans_connect = (TextView) layout.findViewById(R.id.trans);
        trans_connect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.trans_connect_disabled, 0, 0);

        TextView truck_stop = (TextView) layout.findViewById(R.id.truck_stop);
        truck_stop.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.truck_shop_disabled, 0, 0);

        TextView washroom = (TextView) layout.findViewById(R.id.washroom);
        washroom.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.washroom_disabled, 0, 0);

        // The null check sits in the loop condition, so a station without an amenity list leaves
        // every icon disabled. Names outside the ten cases are ignored.
        for (int i = 0; fuelStations.getGetROAmenities() != null && i < fuelStations.getGetROAmenities().size(); i++) {
            switch (fuelStations.getGetROAmenities().get(i).getFacilityName()) {
                case "Air Service":
                    air_service.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.air_service, 0, 0);
                    break;
                case "ALPG_ALDS":
                    auto_lpg.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.auto_lpg_alds, 0, 0);
                    break;
                case "Diesel":
                    diesel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.diesel, 0, 0);
                    break;
                case "Drinking Water":
                    drinking_water.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.drinking_water, 0, 0);
                    break;
                case "Food Plaza":
                    food_plaza.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.food_plaza, 0, 0);
                    break;
                case "Lubricants":
                    lubricants.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lubricants, 0, 0);
                    break;
                case "Petrol":
                    petrol.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.petrol, 0, 0);
                    break;
                case "TransConnect":
                    trans_connect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.trans_connect_loading_point, 0, 0);
                    break;
                case "Truck Stops":
                    truck_stop.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.truck_stop, 0, 0);
                    break;
                case "Washroom":
                    washroom.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.washroom, 0, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * displays details screen of MAPVIEW
     *
     * @param fragment details fragment to show
     */
    public void showDetailFragment(Fragment fragment) {
        // Adds the detail fragment over R.id.frameLayout rather than replacing it, and puts the
        // transaction on the back stack so Back removes it. The shared title is changed to match.
        MainActivity.titleView.setText("Pricing Details");
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.add(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commit();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Stores the new fix only. latitude and longitude, which the camera uses, keep the values set
     * by fetchLocation.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(logTag, "Location");
        this.location = location;
    }


    /**
     * Reused by refreshMarkers for each station's position.
     */
    LatLng markerPosition = new LatLng(0, 0);
    /**
     * Set by refreshMarkers to the stored latitude and longitude before the bounds fit moves the
     * camera.
     */
    LatLng cameraTarget = new LatLng(0, 0);

    /**
     * Renders a view off-screen into a bitmap for use as a marker icon. The context must be an
     * Activity, because the cast reads the screen size from its window. A quarter of the screen
     * width and height is used for measuring and layout, for example 270 by 480 on a 1080 by 1920
     * screen, and the bitmap takes the measured size.
     */
    public static Bitmap viewToBitmap(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels / 4, displayMetrics.heightPixels / 4);
        view.layout(0, 0, displayMetrics.widthPixels / 4, displayMetrics.heightPixels / 4);
        view.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }


    /**
     * refresh markers on mapView as per mode selected from bottom
     */
    public void refreshMarkers() {
        // Clearing both the map and the list keeps markers index-aligned with fuelStations on
        // every redraw, including the one after a favourite update.
        googleMap.clear();
        markers.clear();
        // Markers are added at index i so that markers.get(i) lines up with fuelStations.get(i).
        // The setTag call below relies on this.
        for (int i = 0; i < FuelStationsFragment.fuelStations.size(); i++) {
            markerPosition = new LatLng(FuelStationsFragment.fuelStations.get(i).getLattitude(), FuelStationsFragment.fuelStations.get(i).getLongitude());
            // pageId 4 uses fixed pin images that differ only for favourites.
            if (MainActivity.pageId == 4) {
                if (FuelStationsFragment.fuelStations.get(i).getFavouriteFlag().equalsIgnoreCase("Y"))
                    markers.add(i, googleMap.addMarker(new MarkerOptions()
                            .position(markerPosition)
                            .title("")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.nearest_fuel_station_fav))));
                else
                    markers.add(i, googleMap.addMarker(new MarkerOptions()
                            .position(markerPosition)
                            .title("")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.nearest_fuel_station))));
            } else if (MainActivity.pageId == 5) {

                // pageId 5 uses fixed price pin images chosen by favourite state. The product
                // prices read below are written into an inflated view and a holder.
                MarkerPriceHolder markerPriceHolder=new MarkerPriceHolder();

                View priceView = getLayoutInflater().inflate(R.layout.pricefuel_custom, null);
                ImageView img = (ImageView) priceView.findViewById(R.id.marker_icon);
                final TextView petrolPrice = (TextView) priceView.findViewById(R.id.tv_petrol);
                TextView dieselPrice = (TextView) priceView.findViewById(R.id.tv_diesel);
                TextView lpgPrice = (TextView) priceView.findViewById(R.id.tv_alpg);

                String priceSummary = "";
                if (FuelStationsFragment.fuelStations.get(i).getLatestFuelProducts() != null) {
                    for (int j = 0; j < FuelStationsFragment.fuelStations.get(i).getLatestFuelProducts().size(); j++) {
                        String productname = FuelStationsFragment.fuelStations.get(i).getLatestFuelProducts().get(j).getProductName();
                        String price = FuelStationsFragment.fuelStations.get(i).getLatestFuelProducts().get(j).getPriceDetails().get(0).getProductPrice();
                        if (productname.contains("Petrol")) {
                            priceSummary += "Petrol:" + price + ", ";
                            petrolPrice.setText(price);
                            petrolPrice.setVisibility(View.GONE);
                            markerPriceHolder.setPetrolPrice(price);
                        } else if (productname.contains("Diesel")) {
                            priceSummary += "Diesel:" + price + ", ";
                            dieselPrice.setText(price);
                            dieselPrice.setVisibility(View.GONE);
                            markerPriceHolder.setDieselPrice(price);
                        } else if (productname.contains("LPG")) {
                            priceSummary += "LPG:" + price;
                            lpgPrice.setText(price);
                            lpgPrice.setVisibility(View.GONE);
                            markerPriceHolder.setLpgPrice(price);

                        }

                    }
                }
                // The pin icon depends only on the favourite flag, not on the prices read above.
                if (FuelStationsFragment.fuelStations.get(i).getFavouriteFlag().equalsIgnoreCase("Y")) {
                    markers.add(i, googleMap.addMarker(new MarkerOptions()
                            .position(markerPosition)
                            .title("")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_price_fav))));
                } else {
                    markers.add(i, googleMap.addMarker(new MarkerOptions()
                            .position(markerPosition)
                            .title("")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_price)))


                    );

                }
                // The adapter is replaced on each pass, and the map keeps only one, so every
                // marker uses the same info window adapter.
                CustomInfoWindowGoogleMap customInfoWindow = new CustomInfoWindowGoogleMap(getContext());

                googleMap.setInfoWindowAdapter(customInfoWindow);

            } else if (MainActivity.pageId == 6) {
                // pageId 6 draws each pin from a layout: an amenity count over a background chosen
                // by favourite state, turned into a bitmap by viewToBitmap.
                View amenitiesView = getLayoutInflater().inflate(R.layout.pricefuel_custom, null);
                ImageView amenitiesViewImageView = (ImageView) amenitiesView.findViewById(R.id.marker_icon);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(0, 0, 0, 0);        //left, top, right, bottom
                amenitiesViewImageView.setLayoutParams(param);
                TextView amenitiesCount = (TextView) amenitiesView.findViewById(R.id.tv_amenities_count);
                amenitiesCount.setVisibility(View.VISIBLE);
                // With no amenity list, the count keeps whatever text the inflated layout has.
                if (FuelStationsFragment.fuelStations.get(i).getGetROAmenities() != null)
                    amenitiesCount.setText(String.valueOf(FuelStationsFragment.fuelStations.get(i).getGetROAmenities().size()));
                if (FuelStationsFragment.fuelStations.get(i).getFavouriteFlag().equalsIgnoreCase("Y")) {
                    amenitiesViewImageView.setBackground(getContext().getResources().getDrawable(R.drawable.map_amenities_fav));
                    markers.add(i, googleMap.addMarker(new MarkerOptions()
                            .position(markerPosition)
                            .title("")
                            .icon(BitmapDescriptorFactory.fromBitmap(viewToBitmap(getContext(), amenitiesView)))));
                } else {
                    amenitiesViewImageView.setBackground(getContext().getResources().getDrawable(R.drawable.map_amenities));
                    markers.add(i, googleMap.addMarker(new MarkerOptions()
                            .position(markerPosition)
                            .title("")
                            .icon(BitmapDescriptorFactory.fromBitmap(viewToBitmap(getContext(), amenitiesView)))));
                }
            }
            try {
                // The tag is what showMarkerDetails casts back to a station. Any failure here is
                // logged, and that marker then has no tag.
                markers.get(i).setTag(FuelStationsFragment.fuelStations.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cameraTarget = new LatLng(latitude, longitude);
        // The first move aims at the stored location with tilt 60 and zoom 10. The bounds move
        // below replaces its target and zoom.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(cameraTarget)
                .tilt(60)
                .zoom(10.0f)
                .bearing(0)
                .build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers) {
            builder.include(marker.getPosition());
        }
        // Fits every marker on screen with 100 px padding, replacing the target and zoom set just
        // above. LatLngBounds.Builder.build throws when nothing was included, so an empty
        // fuelStations list ends this method with an exception.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
        googleMap.moveCamera(cu);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            apiListener = (OnLoadDataFromApi) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Clearing the lists and the loaded flag here means the branch below always
                    // reaches fetchLocation, so the data is reloaded with the newly granted
                    // permission.
                    FuelStationsFragment.fuelStations.clear();
                    // distances is cleared together with fuelStations because
                    // requestDistanceMatrix appends to it rather than replacing it.
                    FuelStationsFragment.distances.clear();
                    FuelStationsFragment.loaded = false;
                    if (FuelStationsFragment.loaded) {
                        refreshMarkers();
                    } else if (FuelStationsFragment.fuelStations.size() == 0) {
                        fetchLocation();
                    } else {
                        refreshMarkers();
                    }
                } else {
                    ((MainActivity) getActivity()).showHome();
                }
                break;
        }
    }


    /**
     * Submit to server only if Internet is available
     */
    public void submitFavouritesIfOnline() {

        if (isNetworkAvailable()) {
            submitFavourites();
        } else {
            Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();
        }
    }

    public void submitFavourites() {
        // Sends the favourite state of every station whose isFav is non-empty, using that value as
        // the save-or-remove flag. Stations toggled on this screen carry "Y" or "N". The progress
        // indicator is hidden by either callback.
        showProgress(true);

        List<FuelStationSpecific> list = new ArrayList<>();

        for (int i = 0; i < FuelStationsFragment.fuelStations.size(); i++) {
            if (!FuelStationsFragment.fuelStations.get(i).getIsFav().isEmpty()) {
                FuelStationSpecific fuelStationSpecific = new FuelStationSpecific();
                fuelStationSpecific.setFuelStationCode(FuelStationsFragment.fuelStations.get(i).getFuelStationCode());
                fuelStationSpecific.setFuelStationName(FuelStationsFragment.fuelStations.get(i).getFuelStationName());
                fuelStationSpecific.setSaveOrRemove(FuelStationsFragment.fuelStations.get(i).getIsFav());
                list.add(fuelStationSpecific);
            }
        }

        // The request carries the user's mobile number, device id and current token. It is
        // serialised to JSON, passed through RequestEncoder.encode and posted through the
        // Registration call.
        FavFuelStation request = new FavFuelStation(AppData.mobileNumber, AppData.deviceId, AppData.tokenNumber, list);

        Gson gson = new Gson();
        String data = gson.toJson(request);
        String encodedData = RequestEncoder.encode(data);
        ApiInterface apiService = ApiManager.getApiInterface();
        retrofit2.Call<String> call = apiService.Registration(encodedData);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    com.vallelia.petromarketing.retrofit.RegResponse.FavFuelStation favFuelStation = new com.vallelia.petromarketing.retrofit.RegResponse.FavFuelStation();
                    JSONObject dataObject;
                    try {
                        dataObject = new JSONObject(response.body().toString());
                        // The result sits under CustomerResponse.FuelStation.FavFuelStation. A
                        // reply without it ends in onFailure.
                        dataObject = dataObject.getJSONObject("CustomerResponse");
                        dataObject = dataObject.getJSONObject("FuelStation");
                        dataObject = dataObject.getJSONObject("FavFuelStation");
                        Type type = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.FavFuelStation>() {
                        }.getType();
                        favFuelStation = gson.fromJson(dataObject.toString(), type);
                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }

                    // Progress is hidden before the attachment check, so it also ends for a
                    // detached fragment.
                    showProgress(false);
                    if (!isAdded()) return;

                    // On "S", in any letter case, the reply's token replaces AppData.tokenNumber
                    // for later requests, the pending changes are cleared, and the markers are
                    // redrawn from the updated flags. On any other flag only the server message is
                    // shown, and the local changes stay.
                    if (favFuelStation.getResponseFlag().equalsIgnoreCase("S")) {
                        AppData.tokenNumber = favFuelStation.getTokenNumber();
                        FuelStationsFragment.changedFavourites.clear();
                        Toast.makeText(getContext(), favFuelStation.getResponseMsg(), Toast.LENGTH_SHORT).show();
                        refreshMarkers();

                    } else {
                        Toast.makeText(getContext(), favFuelStation.getResponseMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                // Covers network errors, non-2xx replies and JSON errors alike, with one generic
                // toast when still attached.
                showProgress(false);
                if (!isAdded()) return;
                Toast.makeText(getContext(), "Some Error Occurred", Toast.LENGTH_SHORT).show();
                t.printStackTrace();
            }
        });
    }
}

/*
 * Builds the home screen: it greets the user and shows a four-item menu whose titles and icons
 * depend on AppData.isGuest, then sends each tap to a screen-opening method on the hosting
 * MainActivity. The fuel-station and amenities items first ask a new GPSTracker whether location
 * can be obtained. If it cannot, they call enableLocation instead, which checks the device's
 * location settings and may show the system dialog for turning location on. The host activity must
 * be a MainActivity, because every menu action casts getActivity() to it.
 */
package unnamed;

import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.activity.MainActivity;
import com.vallelia.petromarketing.adapter.HomeList;
import com.vallelia.petromarketing.helpers.GPSTracker;

public class HomeFragment extends Fragment {
    TextView welcomeText;
    ListView homeListView;
    /**
     * menuTitles and menuIcons are parallel arrays: entry i of one belongs with entry i of the
     * other, and the click switch below depends on this same order.
     */
    String[] menuTitles = {"My Profile", "Nearest Fuel Station", "Outlet Amenities", "Plan your Trip"};
    int[] menuIcons = {R.drawable.home_my_profile, R.drawable.home_nearet_fuel, R.drawable.home_outlet_amenities, R.drawable.home_paln_ur_trip};
    /**
     * The guest menu drops My Profile and adds Fleet Management at the end, so the positions shift
     * by one against the signed-in menu; for example, position 0 is Nearest Fuel Station here but
     * My Profile there.
     */
    String[] guestMenuTitles = {"Nearest Fuel Station", "Outlet Amenities", "Plan your Trip", "Fleet Management"};
    int[] guestMenuIcons = {R.drawable.home_nearet_fuel, R.drawable.home_outlet_amenities, R.drawable.home_paln_ur_trip, R.drawable.home_fleet_management};
    HomeList homeAdapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_new, container, false);
        homeListView = (ListView) view.findViewById(R.id.gridView);
        welcomeText = (TextView) view.findViewById(R.id.tv_welcome);

        // The profile is read only on the signed-in path.
        if (!AppData.isGuest) {
            // With an empty first name the welcome text is not set, so the layout's own text
            // stays.
            if (!AppData.profile.getFirstName().isEmpty())
                welcomeText.setText("Welcome " + AppData.profile.getFirstName() + " " + AppData.profile.getLastName() + " !");
            // The adapter gets the array pair that matches the user type; the click handler must
            // use the same mapping from position to action.
            homeAdapter = new HomeList(getActivity(), menuTitles, menuIcons);
        } else {
            welcomeText.setText("Welcome Guest !");
            homeAdapter = new HomeList(getActivity(), guestMenuTitles, guestMenuIcons);
        }
        homeListView.setAdapter(homeAdapter);

        homeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isGuest is read again at tap time, so the switch below must keep matching
                // whichever arrays were handed to the adapter above.
                if(!AppData.isGuest) {
                    switch (position) {
                        case 0:
                            ((MainActivity) getActivity()).showMyProfile();
                            break;
                        case 1:
                            // A GPSTracker is built on each tap only to ask whether location is
                            // available right now. If it is not, the screen is not opened at all,
                            // and the user must tap again after turning location on.
                            if (new GPSTracker(getContext()).getCanGetLocation())
                                ((MainActivity) getActivity()).showNearFuel();
                            else
                                enableLocation(getContext());
                            break;
                        case 2:
                            if (new GPSTracker(getContext()).getCanGetLocation())
                                ((MainActivity) getActivity()).showNearAmenities();
                            else
                                enableLocation(getContext());
                            break;
                        case 3:
                            ((MainActivity) getActivity()).showTripPlanner();
                            break;
                    }
                }else{
                    switch (position) {
                        case 0:
                            // Guest positions 0 and 1 apply the same location check as signed-in
                            // positions 1 and 2.
                            if (new GPSTracker(getContext()).getCanGetLocation())
                                ((MainActivity) getActivity()).showNearFuel();
                            else
                                enableLocation(getContext());

                            break;
                        case 1:
                            if (new GPSTracker(getContext()).getCanGetLocation())
                                ((MainActivity) getActivity()).showNearAmenities();
                            else
                                enableLocation(getContext());

                            break;
                        case 2:
                            ((MainActivity) getActivity()).showTripPlanner();
                            break;
                        case 3:
                            ((MainActivity) getActivity()).showFleet();
                            break;
                    }
                }
            }
        });
        return view;
    }

    // Checks the location settings and asks the user to turn location on when it can be fixed.
    private void enableLocation(Context context) {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
        LocationRequest locationRequest;
        locationRequest = LocationRequest.create();
        // The request describes high-accuracy updates every 10 seconds, at most every 5 seconds.
        // Here it is only used to check whether the current settings could serve such a request;
        // no updates are requested.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks for the resolution dialog to be shown whenever the settings need a change.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback() {
            @Override
            public void onResult(@NonNull Result result) {
                // The cast holds because the pending result is typed LocationSettingsResult; the
                // raw ResultCallback only hands over a plain Result.
                final Status status = ((LocationSettingsResult) result).getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        Log.i("gps", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        Log.i("gps", "Location settings are not satisfied. Show the user a dialog to " +
                                "upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(getActivity(), 1001);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("gps", "PendingIntent unable to execute request.");
                        }
                        break;
                    // No dialog is shown in this case, so the tap ends with only a log line.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        Log.i("gps", "Location settings are inadequate, and cannot be fixed here. Dialog " +
                                "not created.");
                        break;
                }
            }
        });
    }
}

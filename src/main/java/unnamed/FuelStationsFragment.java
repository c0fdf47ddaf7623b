/*
 * Hosts either a station map or a station list inside R.id.frameLayout, shows a help overlay once
 * per page, and fills the shared station list from two sources. One source is fetchFuelStations,
 * reached through onApiCall. It encodes a FindFuelStation request, sends it, then clears and
 * refills fuelStations, merges in the distances list, sorts the stations, and asks the map child
 * to redraw its markers. The other source is the finder fragment opened by showFilter: its result
 * reaches onActivityResult under request code 121, which replaces the stations and attaches a new
 * map child. In this file, distances is only read or cleared, so any distance entries have to be
 * added elsewhere before a reply arrives.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.activity.MainActivity;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.OnLoadDataFromApi;
import com.vallelia.petromarketing.retrofit.RegRequest.FindFuelStation;
import com.vallelia.petromarketing.retrofit.RegResponse.FuelStations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Hosts the station map or list as a child in R.id.frameLayout and loads stations for it. The
 * station, distance and changed-favourite lists are static, so every instance shares them, and each
 * onCreateView resets them.
 */
public class FuelStationsFragment extends BaseLoadingFragment implements OnLoadDataFromApi {


    private Toolbar toolbar;
    private TextView titleView;
    /**
     * Public and static, so other classes can read it. onCreateView swaps in a new list rather
     * than clearing it, so anyone still holding the old reference keeps the old stations.
     */
    public static List<FuelStations> fuelStations;
    /**
     * Only cleared in this file: once in onCreateView and once on each accepted finder result.
     */
    public static List<String> changedFavourites = new ArrayList<>();
    /**
     * The map child that fetchFuelStations redraws and that showMap reattaches. onActivityResult
     * replaces it with a new instance, so later replies redraw that new one.
     */
    private FuelStationMapFragment currentFragment;
    /**
     * Set true by a RESULT_OK finder result and false by onCreateView and by an accepted code-1
     * result. It decides whether the next code-1 result is applied.
     */
    public static boolean loaded;
    /**
     * Passed as the tag to replace(), so it must be set before each replaceFragment call.
     */
    String fragmentTag = "map";
    /**
     * Keeps the names of help screens the user confirmed, stored per mobile number.
     */
    private ScreenDbHelper filterStore;
    /**
     * Static. onCreateView swaps in a new list and RESULT_OK clears it.
     */
    public static List<String> distances;
    RelativeLayout infoLayout;
    Button gotButton, skipButton;
    VaultSettingsStore prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets all shared static state and attaches a fresh map child, so each new view starts
        // with no stations and an empty map.
        View v = inflater.inflate(R.layout.fuel_stations, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.appbar);
        titleView = v.findViewById(R.id.tv_title);
        fuelStations = new ArrayList<>();
        distances = new ArrayList<>();
        changedFavourites.clear();
        filterStore = new ScreenDbHelper(getContext());
        infoLayout = v.findViewById(R.id.rl_info);
        gotButton = v.findViewById(R.id.btn_got);
        skipButton = v.findViewById(R.id.btn_skip);
        currentFragment = new FuelStationMapFragment();
        loaded = false;
        fragmentTag = "map";
        replaceFragment(currentFragment);
        // Guests get a different background image on the help overlay.
        if (AppData.isGuest)
            infoLayout.setBackground(getResources().getDrawable(R.drawable.mapview_todays_price_guest));
        else
            infoLayout.setBackground(getResources().getDrawable(R.drawable.mapview_todays_price));
        prefs = new VaultSettingsStore(getContext());

        // Show the help overlay only until the user has confirmed it for this screen
        if (MainActivity.pageId == 4) {
            if (!AppData.seenScreens.contains("near"))
                infoLayout.setVisibility(View.VISIBLE);
            else
                infoLayout.setVisibility(View.GONE);
        } else if (MainActivity.pageId == 5) {
            if (prefs.readValue("mappricehelp") != null)
                prefs.readValue("mappricehelp");
            if (!AppData.seenScreens.contains("price"))
                infoLayout.setVisibility(View.VISIBLE);
            else
                infoLayout.setVisibility(View.GONE);
        } else if (MainActivity.pageId == 6) {
            if (prefs.readValue("mapaminitieshelp") != null)
                prefs.readValue("mapaminitieshelp");
            if (!AppData.seenScreens.contains("amenities"))
                infoLayout.setVisibility(View.VISIBLE);
            else
                infoLayout.setVisibility(View.GONE);
        }

        // Hides the overlay for now only. Nothing is stored, so it appears again the next time the
        // view is created.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                infoLayout.setVisibility(View.GONE);
            }
        });

        // For pages 4, 5 and 6 this stores the screen name and reloads AppData.seenScreens, so the
        // check in onCreateView sees it next time. Any other pageId only hides the overlay.
        gotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                infoLayout.setVisibility(View.GONE);
                if (MainActivity.pageId == 4) {
                    filterStore.insertScreen(AppData.mobileNumber, "near");
                    AppData.seenScreens = filterStore.getScreenNames(AppData.mobileNumber);
                } else if (MainActivity.pageId == 5) {
                    filterStore.insertScreen(AppData.mobileNumber, "price");
                    AppData.seenScreens = filterStore.getScreenNames(AppData.mobileNumber);
                } else if (MainActivity.pageId == 6) {
                    filterStore.insertScreen(AppData.mobileNumber, "amenities");
                    AppData.seenScreens = filterStore.getScreenNames(AppData.mobileNumber);
                }

            }
        });
        return v;
    }

    /**
     * Does nothing if the fragment is already attached; for example, showMap while the map is
     * showing changes nothing. A replace removes every fragment in frameLayout, including a finder
     * added by showFilter.
     */
    private void replaceFragment(Fragment fragment) {
        if (!fragment.isAdded()) {
            FragmentTransaction t = getFragmentManager().beginTransaction();
            t.replace(R.id.frameLayout, fragment, fragmentTag);
            t.commit();
        }

    }

    /**
     * Sends an "R" request for the given fuels. It applies the reply only when HTTP succeeds and
     * this page is still shown (a reply for a page the user has left only ends the loading). On
     * flag "S" it attaches distances, sorts the stations and refreshes the map markers.
     */
    public void fetchFuelStations(List<com.vallelia.petromarketing.retrofit.RegRequest.FuelStations> fuel) {
        // Every end of the request hides the progress again: JSON errors and non-2xx replies both
        // pass through onFailure.
        showProgress(true);
        FindFuelStation fuelStation = new FindFuelStation(AppData.mobileNumber, "", "R", AppData.tokenNumber, AppData.deviceId, fuel);
        Gson gson = new Gson();
        String dataString = gson.toJson(fuelStation);
        // The JSON is encoded by RequestEncoder before it is sent as the request body.
        String encodedRequest = RequestEncoder.encodeFindFuelStation(dataString);

        ApiManager.getApiInterface().FindFuelStation(encodedRequest).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    com.vallelia.petromarketing.retrofit.RegResponse.FindFuelStation findFuelStation = new com.vallelia.petromarketing.retrofit.RegResponse.FindFuelStation();
                    try {

                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // If any of CustomerResponse, FuelStation or FindFuelStation is missing, a
                        // JSONException is thrown. That path goes to onFailure and leaves the
                        // lists as they were.
                        JSONObject outObj = jsonObject.getJSONObject("CustomerResponse").getJSONObject("FuelStation").getJSONObject("FindFuelStation");
                        java.lang.reflect.Type dType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.FindFuelStation>() {
                        }.getType();
                        findFuelStation = gson.fromJson(outObj.toString(), dType);
                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    showProgress(false);
                    if (!isAdded()) return;
                    // The list is cleared before the flag is checked, so a reply with a flag other
                    // than "S" leaves an empty list and the markers are not redrawn.
                    fuelStations.clear();
                    if (findFuelStation.getResponseFlag().equalsIgnoreCase("S")) {

                        // The session token is replaced with the one from every "S" reply.
                        AppData.tokenNumber = findFuelStation.getTokenNumber();
                        if (findFuelStation.getFuelStations() != null) {
                            fuelStations.addAll(findFuelStation.getFuelStations());
                            // Distance entries are "code:distance"; attach them to the matching stations
                            for (int i = 0; i < fuelStations.size(); i++) {

                                // Matching uses contains, not equality. For example, the entry
                                // "ST01:5.2 km" gives station ST01 the distance "5.2 km". When
                                // several entries match, the last one wins. Stations with no match
                                // keep the distance the server sent.
                                for (int k = 0; k < distances.size(); k++) {
                                    if (distances.get(k).contains(fuelStations.get(i).getFuelStationCode())) {
                                        fuelStations.get(i).setDist(distances.get(k).split(":")[1]);
                                    }
                                }

                            }
                            // Ordered by the number before the unit in getDist(), e.g. "5.2 km"
                            // before "12.3 km"; a station without a distance ("NA") comes last.
                            Collections.sort(fuelStations, new Comparator() {
                                @Override
                                public int compare(Object t1, Object t2) {
                                    return compareStations((FuelStations) t1, (FuelStations) t2);
                                }

                                public int compareStations(FuelStations first, FuelStations second) {
                                    // The number is the first space-separated token: "5.2 km"
                                    // gives 5.2. A first token that is not a number makes
                                    // parseDouble throw NumberFormatException inside onResponse.
                                    return Double.compare(first.getDist().equalsIgnoreCase("NA") ? Double.MAX_VALUE : Double.parseDouble(first.getDist().split(" ")[0]), second.getDist().equalsIgnoreCase("NA") ? Double.MAX_VALUE : Double.parseDouble(second.getDist().split(" ")[0]));
                                }
                            });
                            // Runs only when the reply contained a station list.
                            currentFragment.refreshMarkers();
                        } else {
                            // No station list in the reply, so fuelStations stays empty after the
                            // clear above.
                            Toast.makeText(getContext(), "No fuel stations are available with in 50km range.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Hides the progress and logs the error; the station list and the map are not
                // changed.
                showProgress(false);
                t.printStackTrace();
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 121 is the request code used for the station finder in showFilter()
        if (requestCode == 121) {
            // Picks the page from the text of the fragment in the activity's R.id.frame, checked
            // in the order nearfuel, nearamenities, nearprice. If none matches, pageId is left as
            // it was.
            if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frame).toString().contains("nearfuel")) {
                MainActivity.pageId = 4;
                MainActivity.updateTitle(MainActivity.pageId);
            } else if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frame).toString().contains("nearamenities")) {
                MainActivity.pageId = 6;
                MainActivity.updateTitle(MainActivity.pageId);
            } else if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frame).toString().contains("nearprice")) {
                MainActivity.pageId = 5;
                MainActivity.updateTitle(MainActivity.pageId);
            }
            // Rebuilds the options menu so it matches the page just chosen.
            getActivity().invalidateOptionsMenu();
            // RESULT_OK replaces the stations with the finder's result, clears distances and
            // changedFavourites, and attaches a fresh map child. Result code 1 does the same only after a
            // RESULT_OK, so of two code-1 results in a row only the first is applied.
            if (resultCode == Activity.RESULT_OK) {
                // Expects the serializable extra "resData". Its station list is copied as-is, with
                // no distances merged in and no sorting.
                com.vallelia.petromarketing.retrofit.RegResponse.FindFuelStation findFuelStation = (com.vallelia.petromarketing.retrofit.RegResponse.FindFuelStation) data.getSerializableExtra("resData");
                fuelStations.clear();
                distances.clear();
                changedFavourites.clear();
                loaded = true;
                fuelStations.addAll(findFuelStation.getFuelStations());
                fragmentTag = "map";
                // A new map child is used, so it is created with the new station list already in
                // place.
                currentFragment = new FuelStationMapFragment();
                replaceFragment(currentFragment);
            } else if (resultCode == 1 && loaded) {
                com.vallelia.petromarketing.retrofit.RegResponse.FindFuelStation findFuelStation = (com.vallelia.petromarketing.retrofit.RegResponse.FindFuelStation) data.getSerializableExtra("resData");
                fuelStations.clear();
                distances.clear();
                changedFavourites.clear();
                loaded = false;
                fuelStations.addAll(findFuelStation.getFuelStations());
                fragmentTag = "map";
                currentFragment = new FuelStationMapFragment();
                replaceFragment(currentFragment);
            }
        }
    }

    /**
     * Reattaches the same map instance that showList replaced, under the tag "map".
     */
    public void showMap() {
        fragmentTag = "map";
        replaceFragment(currentFragment);
    }

    /**
     * Creates a new list fragment each time. It replaces the map in frameLayout, but
     * currentFragment keeps the map so showMap can reuse it.
     */
    public void showList() {
        fragmentTag = "list";
        replaceFragment(new FuelStationListFragment());
    }

    /**
     * Adds the finder on top of the current child rather than replacing it, and puts it on the
     * back stack so Back removes it. The target code 121 is the one onActivityResult checks for.
     */
    public void showFilter() {
        FuelStationFinderFragment filter = new FuelStationFinderFragment();
        filter.setTargetFragment(this, 121);
        FragmentTransaction t = getFragmentManager().beginTransaction();
        t.add(R.id.frameLayout, filter);
        t.addToBackStack(null);
        t.commit();
    }

    @Override
    public void onApiCall(List<com.vallelia.petromarketing.retrofit.RegRequest.FuelStations> fuels) {
        // Entry point from OnLoadDataFromApi; the fuel list is passed to the request unchanged.
        fetchFuelStations(fuels);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

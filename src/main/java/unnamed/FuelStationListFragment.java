/*
 * Lists the fuel stations held in the static FuelStationsFragment.fuelStations and lets the user
 * send pending favourite add/remove changes to the server. onCreateView takes the shared list
 * reference, builds a FuelListAdapter over it, sets the help overlay's background for guest or
 * registered mode and wires the save dialog, row taps and overlay buttons. The save dialog, or
 * syncIfOnline, calls syncFavourites, which sends every station with a non-empty isFav as an
 * encoded request through Retrofit. On a success flag it stores the returned token and clears
 * FuelStationsFragment.changedFavourites without changing the list entries. A tapped row opens
 * PriceDetailsFragment on top of this screen.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.activity.MainActivity;
import com.vallelia.petromarketing.adapter.FuelListAdapter;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.RegRequest.FavFuelStation;
import com.vallelia.petromarketing.retrofit.RegRequest.FuelStationSpecific;
import com.vallelia.petromarketing.retrofit.RegResponse.FuelStations;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Lists the fuel stations held in FuelStationsFragment.fuelStations. Pending add/remove changes
 * are tracked in FuelStationsFragment.changedFavourites and sent by syncFavourites.
 */
public class FuelStationListFragment extends BaseLoadingFragment {
    private RecyclerView fuelRecycler;
    private FuelListAdapter adapter;
    private FuelStationsFragment stationsFragment;
    private Button saveButton;
    private List<FuelStations> fuelStations;
    RelativeLayout infoLayout;
    Button gotButton;
    Button skipButton;
    VaultSettingsStore prefs;
    /**
     * Records per mobile number which help overlays were confirmed; it backs AppData.seenScreens.
     */
    private ScreenDbHelper store;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fuel_station_list, container, false);
        fuelRecycler = (RecyclerView) view.findViewById(R.id.rv_fuel);
        saveButton = (Button) view.findViewById(R.id.btn_save);
        stationsFragment = new FuelStationsFragment();
        // The reference is taken again each time the view is created, so the adapter always shows
        // the current static list object.
        fuelStations=FuelStationsFragment.fuelStations;
        adapter = new FuelListAdapter(fuelStations, this, fuelRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        fuelRecycler.setLayoutManager(layoutManager);
        fuelRecycler.setItemAnimator(new DefaultItemAnimator());
        fuelRecycler.setAdapter(adapter);
        store = new ScreenDbHelper(getContext());
        infoLayout =(RelativeLayout)view.findViewById(R.id.rl_info);
        gotButton = view.findViewById(R.id.btn_got);
        skipButton = view.findViewById(R.id.btn_skip);
        // Guest and registered users get different overlay artwork; the visibility of the overlay
        // is decided further down.
        if (AppData.isGuest){
            infoLayout.setBackground(getResources().getDrawable(R.drawable.listview_todays_price_guest));
        }else{
            infoLayout.setBackground(getResources().getDrawable(R.drawable.listview_todays_price));

        }

        if (AppData.isGuest) {
            saveButton.setVisibility(View.GONE);
        } else {
            if (fuelStations.size() > 0) {
                saveButton.setVisibility(View.VISIBLE);
            } else {
                saveButton.setVisibility(View.GONE);
            }

        }
        saveButton.setVisibility(View.GONE);

        // Confirms before syncing; cancel or the close icon dismisses the dialog without sending
        // anything.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty changedFavourites list means nothing is pending, so no dialog opens and no
                // request is sent.
                if (!FuelStationsFragment.changedFavourites.isEmpty()) {
                    final Dialog dialog = new Dialog(getContext());
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.popup_custom);
                    TextView txtView = (TextView) dialog.findViewById(R.id.tv_msg);
                    TextView titleText = (TextView) dialog.findViewById(R.id.tv_title);
                    ImageView imageViewclose = (ImageView) dialog.findViewById(R.id.iv_close);
                    txtView.setText("Are you sure you want to add/remove fuel station?");
                    titleText.setText("Remove fuel station");
                    txtView.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.VISIBLE);

                    Button okButton = (Button) dialog.findViewById(R.id.btn_ok);
                    Button cancleButton = (Button) dialog.findViewById(R.id.btn_cancle);
                    okButton.setVisibility(View.VISIBLE);
                    cancleButton.setVisibility(View.VISIBLE);
                    okButton.setText("Ok");
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog closes whether or not a request was started; with no
                            // network only a toast appears and the pending changes remain.
                            if (isNetworkAvailable()) {
                                syncFavourites();
                            } else {
                                Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();
                            }

                            dialog.dismiss();
                        }
                    });

                    imageViewclose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    cancleButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                } else {
                    Toast.makeText(getContext(), "No changes found.", Toast.LENGTH_LONG).show();
                }

            }
        });

        // A row tap passes the tapped station to PriceDetailsFragment as the Serializable argument
        // "list".
        adapter.setOnItemClickListner(new FuelListAdapter.onItemClickListner() {
            @Override
            public void onClick(FuelStations station) {
                PriceDetailsFragment fragment = new PriceDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", station);
                fragment.setArguments(bundle);

                showPricingFragment(fragment);


            }
        });
        prefs = new VaultSettingsStore(getContext());
        if (prefs.readValue("listhelp")!=null) {
            String array_splitted = prefs.readValue("listhelp");
        }

        // the help overlay is shown until the user confirms it once
        if (!AppData.seenScreens.contains("fuellist")) {
            infoLayout.setVisibility(View.VISIBLE);
        } else {
            infoLayout.setVisibility(View.GONE);
        }
        // Skip records nothing, so the overlay shows again the next time the view is created.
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
                // Stores "fuellist" for this mobile number and reloads seenScreens, so the
                // contains("fuellist") check hides the overlay later.
                store.insertScreen(AppData.mobileNumber,"fuellist");
                AppData.seenScreens =store.getScreenNames(AppData.mobileNumber);

            }
        });

        return view;

    }

    /**
     * Adds the details screen on top of R.id.frameLayout instead of replacing it, so this list
     * stays underneath, and Back pops it through the back stack. There is no try/catch here, so a
     * failing transaction throws to the caller after the title has been changed.
     */
    public void showPricingFragment(Fragment fragment) {
        MainActivity.titleView.setText("Pricing Details");
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frameLayout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Runs the same network check as the dialog's OK button, without asking for confirmation.
     */
    public void syncIfOnline() {
        if (isNetworkAvailable()) {
            syncFavourites();
        } else {
            Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a one-button message dialog from popup_custom; only OK and the close icon are wired
     * to dismiss it.
     */
    public void showMessageDialog(String title, String message) {
        final Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_custom);
        TextView txtView = dialog.findViewById(R.id.tv_msg);
        TextView titleText = dialog.findViewById(R.id.tv_title);
        ImageView imageViewclose = dialog.findViewById(R.id.iv_close);
        txtView.setText(message);
        titleText.setText(title);
        txtView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);

        Button okButton = dialog.findViewById(R.id.btn_ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        imageViewclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows progress, sends the changed stations and reports the result in a dialog.
     */
    public void syncFavourites() {

        showProgress(true);
        // only stations with a pending save/remove change are sent
        List<FuelStationSpecific> fuelList = new ArrayList<>();
        for (int i = 0; i < fuelStations.size(); i++) {
            // Stations with an empty isFav are not sent. For example, five stations of which two
            // have a non-empty isFav produce a two-entry fuelList, and each entry carries its own
            // isFav value as saveOrRemove.
            if (!fuelStations.get(i).getIsFav().isEmpty()) {
                FuelStationSpecific fuelSpecific = new FuelStationSpecific();
                fuelSpecific.setFuelStationCode(fuelStations.get(i).getFuelStationCode());
                fuelSpecific.setFuelStationName(fuelStations.get(i).getFuelStationName());
                fuelSpecific.setSaveOrRemove(fuelStations.get(i).getIsFav());
                fuelList.add(fuelSpecific);
            }
        }

        // Carries the session identity and current token alongside the changed stations.
        FavFuelStation fuel = new FavFuelStation(AppData.mobileNumber, AppData.deviceId, AppData.tokenNumber, fuelList);

        Gson gsonObj = new Gson();
        String regJson = gsonObj.toJson(fuel);
        // The JSON is passed through RequestEncoder before it is sent; the Retrofit callback
        // arrives asynchronously on the main thread.
        String encrData = RequestEncoder.encode(regJson);
        ApiManager.getApiInterface().Registration(encrData).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    com.vallelia.petromarketing.retrofit.RegResponse.FavFuelStation favFuelStation = new com.vallelia.petromarketing.retrofit.RegResponse.FavFuelStation();
                    try {
                        // The result is nested at CustomerResponse.FuelStation.FavFuelStation. A
                        // reply without it ends in onFailure.
                        JSONObject obj = new JSONObject(response.body().toString());
                        JSONObject mainObj = obj.getJSONObject("CustomerResponse");
                        JSONObject insideObj = mainObj.getJSONObject("FuelStation");
                        JSONObject subInsideObj = insideObj.getJSONObject("FavFuelStation");
                        Type type = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.FavFuelStation>() {
                        }.getType();
                        favFuelStation = gson.fromJson(subInsideObj.toString(), type);

                    } catch (JSONException e) {
                        // Routes a reply that lacks the nested
                        // CustomerResponse.FuelStation.FavFuelStation object to the generic error
                        // alert; return stops the default object from being read.
                        onFailure(call, e);
                        return;
                    }

                    // Progress is cleared first; a detached fragment then stops before any dialog
                    // is shown.
                    showProgress(false);
                    if (!isAdded()) return;

                    // The flag is compared without case, so "S" and "s" both count as success;
                    // other flags show the server message and leave pending changes in place.
                    if (favFuelStation.getResponseFlag().equalsIgnoreCase("S")) {
                        // On success the token is overwritten with whatever the response holds,
                        // even when that is null.
                        AppData.tokenNumber=favFuelStation.getTokenNumber();
                        // Clearing changedFavourites marks nothing as pending, so pressing save again
                        // reports "No changes found".
                        FuelStationsFragment.changedFavourites.clear();
                        // This method does not change the list entries or the adapter; only the
                        // pending-change set is reset.
                        showMessageDialog("Success", favFuelStation.getResponseMsg());
                    } else {
                        showMessageDialog("Alert", favFuelStation.getResponseMsg());
                    }


                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Every failure path ends here with the progress hidden and one generic alert.
                showProgress(false);
                if (!isAdded()) return;
                showMessageDialog("Alert", "Some Error Occurred");
                t.printStackTrace();
            }
        });
    }
}

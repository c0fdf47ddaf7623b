/*
 * Shows the user's saved fuel stations in a RecyclerView and sends pending save/remove changes for
 * them to the server. onCreate takes a reference to the static MyProfileFragment.fuelStations
 * list, and onCreateView builds the adapter over it, decides between the list and an empty-list
 * message, and wires the buttons, the row taps and the one-time help overlay. The save button's
 * confirm dialog, or syncIfOnline, calls syncFavourites. That method posts the stations with a
 * non-empty isFav through Retrofit. On a success flag it cuts the shared list down to stations
 * flagged "Y", clears MyProfileFragment.changedFavourites and refreshes the adapter. Session
 * values such as the mobile number, device id, token and seen help screens are read from and
 * written to AppData.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.vallelia.petromarketing.adapter.FavouriteFuelListAdapter;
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
 * Lists the user's saved fuel stations. Its list is the same object as
 * MyProfileFragment.fuelStations, so edits made on either screen show up in both. Pending changes
 * are tracked in MyProfileFragment.changedFavourites.
 */
public class FavouriteFuelFragment extends BaseLoadingFragment {
    private RecyclerView fuelRecycler;
    private FavouriteFuelListAdapter adapter;
    /**
     * After a successful sync it still points at the same shared list object, because
     * syncFavourites refills that list in place.
     */
    private List<FuelStations> fuelStations;
    private Button saveButton;

    private TextView msgAddText;
    CardView messageCard;
    RelativeLayout infoLayout;
    Button gotButton;
    Button skipButton;
    VaultSettingsStore prefs;
    /**
     * Records per mobile number which help overlays the user has confirmed; it backs
     * AppData.seenScreens.
     */
    private ScreenDbHelper store;

    /**
     * Shortcut links shown in the empty-list message; each opens a search screen through
     * MainActivity.
     */
    TextView fuelText, priceText, amenitiesText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reference is taken here, before onCreateView builds the adapter over it; a null
        // shared list would make the size() check in onCreateView throw.
        fuelStations=MyProfileFragment.fuelStations;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.favourite_fuel_stations, container, false);
        fuelRecycler = view.findViewById(R.id.rv_fuel);
        adapter = new FavouriteFuelListAdapter(this, fuelStations, fuelRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        fuelRecycler.setLayoutManager(layoutManager);
        fuelRecycler.setItemAnimator(new DefaultItemAnimator());
        fuelRecycler.setAdapter(adapter);
        saveButton = view.findViewById(R.id.btn_save);
        messageCard = view.findViewById(R.id.ll_msg);
        msgAddText = view.findViewById(R.id.tv_msg_add);
        fuelText=view.findViewById(R.id.tv_fuel);
        priceText=view.findViewById(R.id.tv_price);
        amenitiesText=view.findViewById(R.id.tv_amenities);
        infoLayout = (RelativeLayout)  view.findViewById(R.id.rl_info);
        gotButton = (Button)  view.findViewById(R.id.btn_got);
        skipButton = (Button)  view.findViewById(R.id.btn_skip);
        store = new ScreenDbHelper(getContext());


        // The save button stays hidden in both branches; only the message card depends on whether
        // any stations exist.
        if (fuelStations.size() > 0) {
            saveButton.setVisibility(View.GONE);
            messageCard.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.GONE);
            messageCard.setVisibility(View.VISIBLE);
            // Html.fromHtml turns the <br> and the font colour into spans, and SPANNABLE keeps
            // them in the TextView.
            msgAddText.setText(Html.fromHtml("Save your favourite fuel stations using Find <br><font color='#303F9F'>Fuel Station/Fuel Price/Amenities</font>."), TextView.BufferType.SPANNABLE);
        }

        // Asks for confirmation before syncing; dismissing the dialog through cancel or the close
        // icon sends nothing.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty changedFavourites collection means nothing is pending, so no dialog opens and no
                // request is sent.
                if (!MyProfileFragment.changedFavourites.isEmpty()) {
                    final Dialog dialog = new Dialog(getContext());
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.popup_custom);
                    TextView txtView = (TextView) dialog.findViewById(R.id.tv_msg);
                    TextView titleText = (TextView) dialog.findViewById(R.id.tv_title);
                    ImageView imageViewclose = (ImageView) dialog.findViewById(R.id.iv_close);
                    txtView.setText("Are you sure you want to remove the saved fuel station from the list?");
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
                            // The dialog is dismissed whether or not a request was started; with
                            // no network only a toast is shown and the pending changes stay as
                            // they are.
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

        // Tapping a row opens PriceDetailsFragment with the tapped station passed as the
        // Serializable argument "list".
        adapter.setOnItemClickListner(new FavouriteFuelListAdapter.onItemClickListner() {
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
            if (prefs.readValue("favhelp")!=null) {
                String array_splitted = prefs.readValue("favhelp");
            }

            // the help overlay is shown until the user confirms it once
            if (!AppData.seenScreens.contains("fav")) {
                infoLayout.setVisibility(View.VISIBLE);
            } else {
                infoLayout.setVisibility(View.GONE);
            }
            // Skip only hides the overlay for now and records nothing, so the overlay appears
            // again the next time the view is created.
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
                    // Stores "fav" for this mobile number and then reloads seenScreens, so the
                    // contains("fav") check hides the overlay from then on.
                    store.insertScreen(AppData.mobileNumber,"fav");
                    AppData.seenScreens =store.getScreenNames(AppData.mobileNumber);


                }
            });

         // Each link casts the host activity to MainActivity; any other host activity would make
         // the cast throw ClassCastException.
         fuelText.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 ((MainActivity)getActivity()).showNearFuel();
             }
         });

        amenitiesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).showNearAmenities();
            }
        });


        priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).showTodaysPrice();
            }
        });


        return view;

     }

    /**
     * Runs the same network check as the confirm dialog's OK button, but without asking the user
     * first.
     */
    public void syncIfOnline() {
        if (isNetworkAvailable()) {
            syncFavourites();
        } else {
            Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets the title first, then replaces the content of R.id.frame with the details screen under
     * the tag "pricing_details" and adds the step to the back stack so Back returns here. Any
     * exception is printed and swallowed, so the title can already read "Pricing Details" when the
     * transaction did not happen.
     */
    public void showPricingFragment(Fragment fragment) {
        try {
            MainActivity.titleView.setText("Pricing Details");
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame, fragment, "pricing_details");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows progress, builds the request from the shared list, and on the reply updates the token,
     * the list and the UI.
     */
    public void syncFavourites() {

        showProgress(true);
        // only stations with a pending save/remove change are sent
        List<FuelStationSpecific> fuelList = new ArrayList<>();
        for (int i = 0; i < fuelStations.size(); i++) {
            // A station whose isFav is empty is skipped. For example, three stations where only
            // one has a non-empty isFav give a fuelList with one entry, and that entry carries
            // that isFav value as saveOrRemove.
            if (!fuelStations.get(i).getIsFav().isEmpty()) {
                FuelStationSpecific fuelSpecific = new FuelStationSpecific();
                fuelSpecific.setFuelStationCode(fuelStations.get(i).getFuelStationCode());
                fuelSpecific.setFuelStationName(fuelStations.get(i).getFuelStationName());
                fuelSpecific.setSaveOrRemove(fuelStations.get(i).getIsFav());
                fuelList.add(fuelSpecific);
            }
        }

        // The request pairs the current session identity and token with the changed stations.
        FavFuelStation fuel = new FavFuelStation(AppData.mobileNumber, AppData.deviceId, AppData.tokenNumber, fuelList);

        Gson gsonObj = new Gson();
        String regJson = gsonObj.toJson(fuel);
        // The Gson JSON is passed through RequestEncoder and sent as the single argument of
        // Registration; enqueue runs the call asynchronously and Retrofit delivers the callback on
        // the Android main thread.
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
                        // Gson maps only the inner FavFuelStation object onto the response class.
                        favFuelStation = gson.fromJson(subInsideObj.toString(), type);

                    } catch (JSONException e) {
                        // Calling onFailure directly hides the progress and shows the generic
                        // alert; return stops the default, empty response object from being used
                        // below.
                        onFailure(call, e);
                        return;
                    }

                    // Progress is hidden before the isAdded check; if the fragment has been
                    // detached by then, no dialogs or views are touched.
                    showProgress(false);
                    if (!isAdded()) return;

                    if (favFuelStation != null) {
                        // The token is replaced only when the reply carries one; otherwise the
                        // previous AppData.tokenNumber is kept.
                        if (favFuelStation.getTokenNumber() != null) {
                            AppData.tokenNumber = favFuelStation.getTokenNumber();
                        }
                    }
                    // A flag of "S" or "s" counts as success; any other flag shows the server
                    // message as an alert and leaves the list and pending changes unchanged.
                    if (favFuelStation.getResponseFlag().equalsIgnoreCase("S")) {
                        List<FuelStations> favourites = new ArrayList<>();
                        // Only stations whose favouriteFlag is "Y" are kept. For example, four
                        // stations flagged Y, N, Y, N leave two.
                        for (int i = 0; i < MyProfileFragment.fuelStations.size(); i++) {
                            if (MyProfileFragment.fuelStations.get(i).getFavouriteFlag().equalsIgnoreCase("Y")) {
                                favourites.add(MyProfileFragment.fuelStations.get(i));
                            }
                        }
                        // Clearing changedFavourites marks nothing as pending, so a second save shows "No
                        // changes found".
                        MyProfileFragment.changedFavourites.clear();
                        // The kept stations were copied into a separate list first, so clearing
                        // the shared list and refilling it in place loses none of them, and every
                        // holder of the shared reference sees the new contents.
                        MyProfileFragment.fuelStations.clear();
                        MyProfileFragment.fuelStations.addAll(favourites);
                        fuelStations = MyProfileFragment.fuelStations;
                        // Redraws the rows from the refilled list.
                        adapter.notifyDataSetChanged();



                        // Same visibility rule as in onCreateView; the empty-list message here has
                        // the extra line "at Fuel Stations".
                        if (fuelStations.size() > 0) {
                            saveButton.setVisibility(View.GONE);
                            messageCard.setVisibility(View.GONE);
                        } else {
                            saveButton.setVisibility(View.GONE);
                            messageCard.setVisibility(View.VISIBLE);
                            msgAddText.setText(Html.fromHtml("Save your favourite fuel stations using Find <br><font color='#303F9F'>Fuel Station/Fuel Price/Amenities</font> <br>at Fuel Stations."), TextView.BufferType.SPANNABLE);
                        }

                        showMessageDialog("Success", favFuelStation.getResponseMsg());
                    } else {
                        showMessageDialog("Alert", favFuelStation.getResponseMsg());
                    }


                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Shared by transport errors, HTTP errors and unparsable replies, and all of them
                // show the same generic alert.
                showProgress(false);
                if (!isAdded()) return;
                showMessageDialog("Alert", "Some Error Occurred");
                t.printStackTrace();
            }
        });
    }

    /**
     * Reuses the popup_custom layout as a one-button message dialog; the cancel button is never
     * made visible here, so only OK and the close icon dismiss it.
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

}

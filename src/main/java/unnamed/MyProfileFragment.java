/*
 * Shows a two-tab profile pager with "Basic Details" and "Favourite Fuel Stations" and loads the
 * user's favourite stations into the static fuelStations list. The pager is built once straight
 * away with an empty list. It is built again after a successful "F" reply, and getItemPosition
 * returning POSITION_NONE makes the pages be recreated with the new data. Server messages and
 * request errors appear in a custom dialog built by showAlert.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.RegRequest.FindFuelStation;
import com.vallelia.petromarketing.retrofit.RegResponse.FuelStations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MyProfileFragment extends BaseLoadingFragment {


    private Toolbar toolbar;
    private TextView titleView;
    private ViewPager viewPager;
    private TabLayout tabs;
    /**
     * Public and static, shared with other classes. It is cleared on each view creation and on
     * each readable reply.
     */
    public static List<FuelStations> fuelStations = new ArrayList<>();
    /**
     * Only cleared in this file, once per view creation.
     */
    public static List<String> changedFavourites = new ArrayList<>();
    /**
     * The tab index to open, taken from the "title" argument.
     */
    int currentTab = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.my_profile, container, false);

        toolbar = (Toolbar) v.findViewById(R.id.appbar);
        titleView = v.findViewById(R.id.tv_title);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        tabs = (TabLayout) v.findViewById(R.id.tabs);

        tabs.setupWithViewPager(viewPager);
        // getArguments() must be non-null here. "1" opens the favourites tab, and a value that is
        // not a number makes parseInt throw NumberFormatException.
        if (getArguments().getString("title") != null)
            currentTab = Integer.parseInt(getArguments().getString("title"));
        fuelStations.clear();
        changedFavourites.clear();
        // The request starts before the pager exists. Its reply builds the pager again, so the
        // order of these two calls does not affect the final tabs.
        if (isNetworkAvailable()) {
            loadFavouriteStations();
        } else
            Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();
        // This first pager shows the empty station list until the reply arrives.
        setupPager(viewPager);
        viewPager.setCurrentItem(currentTab);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return v;
    }

    /**
     * Each call creates a new adapter with new page instances. It uses the activity's fragment
     * manager, not a child manager. Any exception is only logged, which can leave the pager
     * without an adapter.
     */
    private void setupPager(ViewPager viewPager) {
        try {
            final ProfilePagerAdapter adapter = new ProfilePagerAdapter(getActivity().getSupportFragmentManager());
            adapter.addPage(new ProfileEditFragment(), "Basic Details");
            adapter.addPage(new FavouriteFuelFragment(), "Favourite Fuel Stations");

            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages and titles are kept in two parallel lists, so index i of fragments has its title at
     * index i of titles.
     */
    class ProfilePagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * The order of the calls sets the tab order: the first added page is tab 0.
         */
        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        // Always recreate pages when the data set changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Builds a dialog without a title bar and with a transparent background from popup_custom.
     * Both the OK button and the close icon dismiss it.
     */
    public void showAlert(String title, String content) {

        final Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_custom);
        TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        ImageView iv_ic = (ImageView) dialog.findViewById(R.id.iv_close);
        tv_msg.setText(content);
        tv_title.setText(title);
        tv_msg.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        Button buttonOk;
        buttonOk = (Button) dialog.findViewById(R.id.btn_ok);
        buttonOk.setVisibility(View.VISIBLE);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        iv_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    public void loadFavouriteStations() {
        showProgress(true);
        // Mode "F" with a null fuel list, unlike the "R" search in FuelStationsFragment, which
        // sends the selected fuels.
        FindFuelStation request = new FindFuelStation(AppData.mobileNumber, "", "F", AppData.tokenNumber, AppData.deviceId, null);
        Gson gson = new Gson();
        String dataString = gson.toJson(request);
        String encoded = RequestEncoder.encodeFindFuelStation(dataString);

        ApiManager.getApiInterface().FindFuelStation(encoded).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    com.vallelia.petromarketing.retrofit.RegResponse.FindFuelStation findFuelStation = new com.vallelia.petromarketing.retrofit.RegResponse.FindFuelStation();
                    try {

                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        JSONObject outObj = jsonObject.getJSONObject("CustomerResponse").getJSONObject("FuelStation").getJSONObject("FindFuelStation");
                        java.lang.reflect.Type dType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.FindFuelStation>() {
                        }.getType();
                        findFuelStation = gson.fromJson(outObj.toString(), dType);
                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    // Cleared on any readable successful HTTP reply, before the flag is checked.
                    fuelStations.clear();
                    showProgress(false);
                    // The clear above has already run, so a reply that arrives after the fragment
                    // is detached still empties the shared list.
                    if (!isAdded()) return;
                    if (findFuelStation.getResponseFlag().equalsIgnoreCase("S")) {

                        AppData.tokenNumber = findFuelStation.getTokenNumber();
                        if (findFuelStation.getFuelStations() != null) {
                            fuelStations.addAll(findFuelStation.getFuelStations());
                        }
                        // Rebuilds the pager so the favourites page is recreated with the new
                        // list, then returns to the tab chosen at creation.
                        setupPager(viewPager);
                        viewPager.setCurrentItem(currentTab);
                    } else {
                        // Shows the server's message in a dialog; the station list stays empty
                        // after the clear.
                        showAlert("Alert", findFuelStation.getResponseMsg());

                    }
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // HTTP errors and unreadable JSON both end here. The dialog is shown only while
                // the fragment is attached, but the progress is always hidden.
                if (isAdded()) showAlert("Alert", "Some Error Occurred");
                showProgress(false);
                t.printStackTrace();
            }

        });
    }

}

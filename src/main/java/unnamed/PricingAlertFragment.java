/*
 * Builds the pricing alert screen: each time its view is created it copies the alert texts from
 * the first entry of NotificationsFragment.priceAlerts and splits them by notification rule into
 * the static lists lowestPriceAlerts and priceChangeAlerts. It then sets up a ViewPager with two
 * tab pages, "Lowest Price" and "Price Change". In the same pass it sends a "PRICE"
 * notification-status update, and the reply refreshes the token and notification counts held in
 * AppData. A help overlay is shown unless "notif" is in AppData.seenScreens. The options menu
 * opens the settings fragment on top of this one, with a back-stack entry.
 */
package unnamed;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.vallelia.petromarketing.retrofit.RegRequest.UpdateNotificationStatus;
import com.vallelia.petromarketing.retrofit.RegResponse.AlertText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PricingAlertFragment extends BaseLoadingFragment {

    private Toolbar toolbar;
    private TextView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ScreenDbHelper dbHelper;
    /**
     * Working copy of the alert texts, rebuilt in onCreateView. It is cleared first because the
     * field outlives the view, and returning to the screen would otherwise add the same entries
     * twice.
     */
    ArrayList<AlertText>  alerts = new ArrayList<>();
    /**
     * Static, so one list is shared by every instance and outlives this fragment. Its contents
     * reflect whichever view was created last.
     */
    public static ArrayList<AlertText> lowestPriceAlerts = new ArrayList<>();
    public static ArrayList<AlertText> priceChangeAlerts = new ArrayList<>();
    VaultSettingsStore prefs;
    RelativeLayout infoLayout;
    Button gotButton,skipButton;

    @Override
    public void onResume() {
        // Writes to the activity's static toolbar and drawer. While this screen is resumed, the
        // title is set, the navigation icon is removed, and the drawer is locked closed.
        MainActivity.titleView.setText("Pricing Alert");
        MainActivity.toolbar.setNavigationIcon(null);
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pricing_alert, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.appbar);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        infoLayout = (RelativeLayout)view.findViewById(R.id.rl_info);
        gotButton = (Button)view.findViewById(R.id.btn_got);
        skipButton = (Button)view.findViewById(R.id.btn_skip);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager1);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs1);
        tabLayout.setupWithViewPager(viewPager);
        dbHelper = new ScreenDbHelper(getContext());
        // All three lists are emptied before refilling, so stale entries from an earlier view
        // never mix with the current alerts.
        alerts.clear();
        lowestPriceAlerts.clear();
        priceChangeAlerts.clear();
        // A null list, an empty list, or a null alert-text list in the first entry leaves alerts
        // empty, so both split lists stay empty. Only the first entry of priceAlerts is ever read.
        if(NotificationsFragment.priceAlerts != null && NotificationsFragment.priceAlerts.size() > 0 && NotificationsFragment.priceAlerts.get(0).getAlertText() != null) {
            alerts.addAll(NotificationsFragment.priceAlerts.get(0).getAlertText());
        }

        // Entries whose rule is null are dropped. "Lowest Price" in any letter case goes to the
        // first list, and any other non-null rule goes to the second. For example, rules "lowest
        // price", "Increase" and null give one entry in each list, and the third entry is dropped.
        for(int i =0 ; i < alerts.size(); i++){
            if(alerts.get(i).getNotificationRule() != null){
                if(alerts.get(i).getNotificationRule().equalsIgnoreCase("Lowest Price")) {
                    lowestPriceAlerts.add(alerts.get(i));
                }
                else {
                    priceChangeAlerts.add(alerts.get(i));
                }
            }
        }
        // The split lists are filled before the adapter is attached. The order of addFragment
        // calls makes position 0 "Lowest Price", which setCurrentItem(0) then selects.
        setupPager(viewPager);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Without a network the update is not sent, and the AppData counts and token keep their
        // earlier values.
        if (isNetworkAvailable()) {
            sendStatusUpdate();
        } else {
            Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();
        }
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);

        prefs = new VaultSettingsStore(getContext());
        if(prefs.readValue("notifhelp") != null){
            prefs.readValue("notifhelp");
        }
        // Overlay visibility depends only on whether AppData.seenScreens contains "notif".
        if(!AppData.seenScreens.contains("notif")){
            infoLayout.setVisibility(View.VISIBLE);
        }
        else {
            infoLayout.setVisibility(View.GONE);
        }

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip hides the overlay for this view only. Nothing is stored, so the overlay
                // appears again the next time the view is created.
                infoLayout.setVisibility(View.GONE);
            }
        });

        // The screen is stored for the user and seenScreens is reloaded from the store, so the
        // overlay check above stays hidden from then on.
        gotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoLayout.setVisibility(View.GONE);
                dbHelper.insertScreen(AppData.mobileNumber, "notif");
                AppData.seenScreens = dbHelper.getScreenNames(AppData.mobileNumber);
            }
        });

        return view;
    }

    /**
     * Function : ViewPager
     */
    private void setupPager(ViewPager viewPager) {
        // The child fragment manager is used because the pages are nested inside this fragment.
        PricingAlertTabAdapter adapter = new PricingAlertTabAdapter(getChildFragmentManager());
        adapter.addFragment(new LowestPriceFragment(), "Lowest Price");
        adapter.addFragment(new PriceChangeFragment(), "Price Change");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps page fragments and tab titles in two parallel lists. addFragment grows both together,
     * so one index gives a page and its title.
     */
    class PricingAlertTabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        public PricingAlertTabAdapter(FragmentManager fm) {
            super(fm);
        }

        // page fragment at the given position
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // number of pages
        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Pages must be added before the adapter is set on the ViewPager. A change in count after
         * that needs notifyDataSetChanged before the pager sees it.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        // tab title of the given position
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        // Pages are always recreated
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    /**
     * Function : Retrofit API Implementation
     */
    public void sendStatusUpdate() {
        // The spinner started here is hidden in every outcome: after parsing on success, or in
        // onFailure.
        showProgress(true);
        // The request carries the mobile number, device id, current token and the "PRICE"
        // category. It is serialized to JSON and passed through RequestEncoder before being sent
        // as one string.
        UpdateNotificationStatus request = new UpdateNotificationStatus(AppData.mobileNumber, AppData.deviceId, AppData.tokenNumber , "PRICE");
        String jsonString = new Gson().toJson(request);
        jsonString = RequestEncoder.encodeUpdateNotificationStatus(jsonString);
        Call<String> call = ApiManager.getApiInterface().FindFuelStation(jsonString);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    com.vallelia.petromarketing.retrofit.RegResponse.UpdateNotificationStatus reply = new com.vallelia.petromarketing.retrofit.RegResponse.UpdateNotificationStatus();
                    try {
                        // The reply nests CustomerResponse, then Login, then
                        // UpdateNotificationStatus. A missing level throws JSONException, which
                        // goes to onFailure.
                        JSONObject json = new JSONObject(response.body().toString());
                        json = json.getJSONObject("CustomerResponse");
                        json = json.getJSONObject("Login");
                        json = json.getJSONObject("UpdateNotificationStatus");
                        Type responseType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.UpdateNotificationStatus>() {
                        }.getType();
                        reply = gson.fromJson(json.toString(), responseType);
                    } catch (JSONException e) {
                        onFailure(call, e);
                        // Stops here so the empty reply object is never read after a parse error.
                        return;
                    }
                    showProgress(false);
                    // The token is replaced only when the reply carries one. A null token leaves
                    // the previous one in place for the next request.
                    if (reply.getTokenNumber() != null) {
                        AppData.tokenNumber = reply.getTokenNumber();
                    }
                    // The counts are copied only when the flag is "S", ignoring case. Any other
                    // flag keeps the earlier counts.
                    if (reply.getResponseFlag().equalsIgnoreCase("S")) {
                        AppData.totalNotificationCount = reply.getTotalNotificationCount();
                        AppData.pucNotificationCount = reply.getPUCNotificationCount();
                        AppData.priceNotificationCount = reply.getPriceNotificationCount();
                        AppData.insuranceNotificationCount = reply.getInsuranceNotificationCount();
                    }
                } else onFailure(call, new HttpException(response));
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failure only hides the spinner and logs the error. The user sees no message,
                // and AppData is unchanged.
                showProgress(false);
                t.printStackTrace();
            }
        });
    }

    /** Function : 3 vertical dot Button **/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu supplies the nav_settings item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.activity_settings, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /** Function : Button Pressed for 3 vertical dot **/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_settings) {
            showFragment(new PricingAlertSettingsFragment());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showFragment(Fragment fragment) {
        // The transaction uses add rather than replace, so this fragment stays beneath the new
        // one. addToBackStack lets back, or a pop from the settings screen, remove it again.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}

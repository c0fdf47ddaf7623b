package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.activity.MainActivity;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.RegResponse.AlertDetails;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Fetches every alert type in one request each time the view is created. It splits the alerts into
 * the static lists that the PUC, insurance and pricing screens read. The badges come from the
 * AppData counts, not from these lists.
 */
public class NotificationsFragment extends BaseLoadingFragment {
    private Toolbar toolbar;
    private TextView titleText; // Title
    private LinearLayout pricingLayout;
    private LinearLayout pucLayout;
    private LinearLayout insuranceLayout;
    private TextView priceCountText;
    private TextView pucCountText;
    private TextView insuranceCountText;
    /**
     * Static, so it outlives this fragment. Each response flagged "S" overwrites it, and it falls
     * back to "Petrol" when the server sends no product name.
     */
    public static String productName = "Petrol";
    ArrayList<AlertDetails> alerts = new ArrayList<>(); // alerts received from the server

    // All the arraylists are static and used across different fragments
    public static ArrayList<AlertDetails> pucAlerts = new ArrayList<>();
    /**
     * These lists are filled only by loadAlerts and are cleared together before each refill. The
     * child screens therefore see only the latest response.
     */
    public static ArrayList<AlertDetails> insuranceAlerts = new ArrayList<>();
    public static ArrayList<AlertDetails> priceAlerts = new ArrayList<>();

    /****************************************************************************
     * OnCreateView is used for intialising all the controls and variables.
     * ***************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notifications, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.appbar); // Linking the toolbar with id appbar
        titleText = (TextView) v.findViewById(R.id.tv_title); // Linking the textview title
        pricingLayout = (LinearLayout) v.findViewById(R.id.ll_pricing); // Linking the layout with id ll_pricing
        pucLayout = (LinearLayout) v.findViewById(R.id.ll_puc); // Linking the layout with id ll_puc
        insuranceLayout = (LinearLayout) v.findViewById(R.id.ll_insurance); // Linking the layout with id ll_insurance
        priceCountText = (TextView) v.findViewById(R.id.iv_price_count); // Linking the textview iv_price_count
        pucCountText = (TextView) v.findViewById(R.id.iv_puc_count); // Linking the textview iv_puc_count
        insuranceCountText = (TextView) v.findViewById(R.id.iv_insurance_count); // Linking the textview iv_insurance_count

        // Each tap creates a new child fragment. It reads the static lists at that moment, so it
        // shows whatever the last completed loadAlerts stored.
        pricingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OnClick event or click action is performed on this layout to switch from NotificationsFragment to PricingAlertFragment
                showFragment(new PricingAlertFragment());
            }
        });

        pucLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OnClick event or click action is performed on this layout to switch from NotificationsFragment to PucAlertFragment
                showFragment(new PucAlertFragment());
            }
        });

        insuranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OnClick event or click action is performed on this layout to switch from NotificationsFragment to InsuranceAlertFragment
                showFragment(new InsuranceAlertFragment());
            }
        });

        // Fetching the data from server via network using loadAlerts() method
        // A check is performed using isNetworkAvailable() method by calling from BaseLoadingFragment class
        // Which checks for the availability of the network
        if(isNetworkAvailable()) {
            // The request is asynchronous and the view is returned before any data arrives. The
            // badges are filled later from the callback and from onResume.
            loadAlerts();
        } else {
            Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();
        }

        return v;
    }


    /****************************************************************************
     * This method will fetch the data from server via network
     * The BaseLoadingFragment class is called for calling a progressbar with the method showProgress and enabling the flag value
     * The request is passed through encodeAlerts(String) from RequestEncoder class
     * All the result i.e, notifications details are stored in pucAlerts, insuranceAlerts, priceAlerts arrayLists
     * At the completion of success getting data, updateCounts() method is called for displaying the notification count
     * ***************************************************************************/
    private void loadAlerts() {

        showProgress(true);

        // "ALL" asks for every alert type in one call. The PUC, INSURANCE and PRICE split is done
        // on the client after the reply.
        com.vallelia.petromarketing.retrofit.RegRequest.Alerts request = new com.vallelia.petromarketing.retrofit.RegRequest.Alerts(
                AppData.mobileNumber,
                AppData.deviceId,
                "ALL",
                AppData.tokenNumber
        );

        Gson gson = new Gson();
        final String json = gson.toJson(request);
        // What is sent is the encoded form of the JSON, not the raw Gson output.
        final String jsonString = RequestEncoder.encodeAlerts(json);

        Call<String> call = ApiManager.getApiInterface().FindFuelStation(jsonString);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // create Gson object
                    Gson gson = new Gson();

                    // RegResponse Alerts class instance
                    com.vallelia.petromarketing.retrofit.RegResponse.Alerts reply = new com.vallelia.petromarketing.retrofit.RegResponse.Alerts();

                    // The reply is nested as CustomerResponse, then Pricing, then Alerts, and only
                    // the innermost object is mapped. On a JSONException, the reply is handled as
                    // a failed call.
                    try {
                        // getting JSONObject from response
                        JSONObject jObj = new JSONObject(response.body().toString());
                        // getting CustomerResponse from JSONObject
                        jObj = jObj.getJSONObject("CustomerResponse");
                        jObj = jObj.getJSONObject("Pricing");
                        jObj = jObj.getJSONObject("Alerts");
                        // Type paramter refers to RegResponse Alerts class object type
                        Type type = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.Alerts>() {
                        }.getType();
                        // passing json string and type parameter to gson.fromJson()
                        reply = gson.fromJson(jObj.toString(), type);
                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }

                    // clear all the ArrayLists to avoid data duplication
                    alerts.clear();
                    // Clearing happens before the flag check. A reply not flagged "S" leaves the
                    // lists empty rather than holding the previous data.
                    pucAlerts.clear();
                    insuranceAlerts.clear();
                    priceAlerts.clear();

                    showProgress(false);

                    // The token is taken from every parsed reply, whatever the flag. A null token
                    // keeps the previous one, which later requests then send.
                    if (reply.getTokenNumber() != null)
                        AppData.tokenNumber = reply.getTokenNumber();

                    // ResponseFlag "S" indicates success
                    if (reply.getResponseFlag().equalsIgnoreCase("S")) {
                        productName = reply.getProductName() != null ? reply.getProductName() : "Petrol";

                        // check for getAlertDetails from RegResponse Alerts class object reply and store it in alerts arraylist
                        if (reply.getAlertDetails() != null) {
                            // A null detail list is treated as no alerts.
                            alerts.addAll(reply.getAlertDetails());
                        }

                        // iterating alerts arraylist using for loop
                        for (int i = 0; i < alerts.size(); i++) {
                            // Check for alert type either PUC or INSURANCE or PRICE and
                            // accordingly update pucAlerts or insuranceAlerts or priceAlerts respectively
                            if (alerts.get(i).getAlertType().equalsIgnoreCase("PUC")) {
                                // Type matching ignores case. Any type other than PUC, INSURANCE
                                // or PRICE stays in alerts only and reaches no child screen.
                                pucAlerts.add(alerts.get(i));
                            } else if (alerts.get(i).getAlertType().equalsIgnoreCase("INSURANCE")) {
                                insuranceAlerts.add(alerts.get(i));
                            } else if (alerts.get(i).getAlertType().equalsIgnoreCase("PRICE")) {
                                priceAlerts.add(alerts.get(i));
                            }
                        }

                        // This shows the counts already held in AppData, not the sizes of the
                        // lists just filled. The PUC status update is what writes those counts.
                        updateCounts();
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

    /****************************************************************************
     * Shows the price, PUC and insurance notification counts on their layouts
     * A count of "0" hides the respective count text
     * ***************************************************************************/

    public void updateCounts() {
        // missing counts default to "0"
        AppData.priceNotificationCount = AppData.priceNotificationCount != null ? AppData.priceNotificationCount : "0";
        // Each null count is written back as "0", so later readers of AppData also get a non-null
        // value.
        AppData.pucNotificationCount = AppData.pucNotificationCount != null ? AppData.pucNotificationCount : "0";
        AppData.insuranceNotificationCount = AppData.insuranceNotificationCount != null ? AppData.insuranceNotificationCount : "0";

        // Only the text "0" hides a badge. Any other value is written into it unchanged.
        if (AppData.priceNotificationCount.equalsIgnoreCase("0")) priceCountText.setVisibility(View.INVISIBLE);
        else priceCountText.setText(AppData.priceNotificationCount);

        if (AppData.pucNotificationCount.equalsIgnoreCase("0")) pucCountText.setVisibility(View.INVISIBLE);
        else pucCountText.setText(AppData.pucNotificationCount);

        if (AppData.insuranceNotificationCount.equalsIgnoreCase("0")) insuranceCountText.setVisibility(View.INVISIBLE);
        else insuranceCountText.setText(AppData.insuranceNotificationCount);

    }

    /****************************************************************************
     * ShowFragment(Fragment) this method is used for switching from one fragment to another
     * Here From Notifications Fragment to Pricing OR PUC OR Insurance Layout Fragment
     * ***************************************************************************/

    public void showFragment(Fragment fragment) {
        // place the fragment in R.id.frame and keep the transaction on the back stack
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment);
        // The back-stack entry makes Back return to this list. That brings onResume here again,
        // which restores the title and refreshes the badges.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Child screens replace the shared toolbar title, so the title and drawer state are set again
     * on every return. AppData.drawerLocked decides between the two states.
     */
    @Override
    public void onResume() {
        // Setting the Title
        MainActivity.titleView.setText("Notifications");

        // Show the navigation icon and unlock the drawer unless the drawer is to stay locked
        if (!AppData.drawerLocked) {
            MainActivity.toolbar.setNavigationIcon(MainActivity.navIcon);
            MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            MainActivity.toolbar.setNavigationIcon(null);
            MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // Using Base Class onResume method and refresh the Notification Count
        super.onResume();

        // A child screen may have changed the AppData counts through its status update, so the
        // badges are redrawn on every resume.
        updateCounts();
    }
}

package unnamed;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.activity.MainActivity;
import com.vallelia.petromarketing.adapter.NotificationView;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.RegRequest.UpdateNotificationStatus;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/****************************************************************************
 * PucAlertFragment extends BaseLoadingFragment class for establishing network and getting data from server
 * ***************************************************************************/
public class PucAlertFragment extends BaseLoadingFragment {

    private Toolbar toolbar;
    private TextView titleText;
    private TextView noNotificationText;
    private NotificationView adapter;
    RecyclerView alertList;

    TextView fuelText;
    TextView priceText;
    TextView amenitiesText;
    CardView messageCard;

    /****************************************************************************
     * OnResume()
     * Setting the PUC Alert Title of Custom Toolbar
     * ***************************************************************************/

    @Override
    public void onResume() {

        // Adding PUC Alert Title in Custom Toolbar of MainActivity
        MainActivity.titleView.setText("PUC Alert");
        // The title is set on each resume. NotificationsFragment.onResume puts its own title back
        // when the user returns.
        super.onResume();
    }

    /****************************************************************************
     * OnCreateView is used for intialising all the controls and variables.
     * ***************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*** Inflating puc_alert and linking its views ***/

        View v = inflater.inflate(R.layout.puc_alert, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.appbar);
        titleText = (TextView) v.findViewById(R.id.tv_title);
        alertList = (RecyclerView) v.findViewById(R.id.rv_list);
        noNotificationText = (TextView) v.findViewById(R.id.tv_msg_add);
        fuelText = (TextView) v.findViewById(R.id.tv_fuel);
        priceText = (TextView) v.findViewById(R.id.tv_price);
        amenitiesText = (TextView) v.findViewById(R.id.tv_amenities);
        messageCard = (CardView) v.findViewById(R.id.ll_msg);

        // checks for pucAlerts values and alertMessage type and adding that to respective adapter alertList
        if (NotificationsFragment.pucAlerts.size() > 0 && NotificationsFragment.pucAlerts != null
                && NotificationsFragment.pucAlerts.get(0).getAlertText() != null
                && NotificationsFragment.pucAlerts.get(0).getAlertType() != null) {
            // getAlertText and getAlertType pushed into NotificationView adapter
            adapter = new NotificationView(NotificationsFragment.pucAlerts.get(0).getAlertText(), NotificationsFragment.pucAlerts.get(0).getAlertType());
            // Layout manager to position items within recyclerview
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            // The list is built only when the first PUC alert has both text and type. Only that
            // first alert's text and type are handed to the adapter.
            alertList.setLayoutManager(mLayoutManager);
            // DefaultItemAnimator to implement basic item animation functionality when completed
            alertList.setItemAnimator(new DefaultItemAnimator());
            // added all adapter information into alertList
            alertList.setAdapter(adapter);

            // Checking for the availability of the network and if no connection show Toast, else sendStatusUpdate()
            if(isNetworkAvailable()) {
                // The status update is sent only when a PUC alert was displayed. Its reply
                // rewrites the AppData counts, which NotificationsFragment shows when it resumes.
                sendStatusUpdate();
            } else {
                Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();
            }
        }

        // A check(if condition) is performed for pucAlerts & if it is not greater than 0, then else part will be executed
        if(NotificationsFragment.pucAlerts.size() > 0) {
            // Card visibility depends on list size alone, independent of whether the adapter above
            // was set.
            messageCard.setVisibility(View.GONE);
        } else {
            // visibility of cardview as visible
            messageCard.setVisibility(View.VISIBLE);
            noNotificationText.setText(Html.fromHtml("No Notification Available."), TextView.BufferType.SPANNABLE);
        }
        return v;
    }

    /****************************************************************************
     * This method will send the PUC notification status to the server via network
     * The BaseLoadingFragment class is called for calling a progressbar with the method showProgress and enabling the flag value
     * The request is passed through encodeUpdateNotificationStatus(String) from RequestEncoder class
     * The notification counts from the result are stored in AppData
     * ***************************************************************************/

    public void sendStatusUpdate() {

        showProgress(true);

        // "PUC" selects which notification type this status update is for.
        UpdateNotificationStatus request = new UpdateNotificationStatus(
                AppData.mobileNumber,
                AppData.deviceId,
                AppData.tokenNumber,
                "PUC"
        );

        Gson gson = new Gson();
        final String json = gson.toJson(request);
        final String jsonString = RequestEncoder.encodeUpdateNotificationStatus(json);

        Call<String> call = ApiManager.getApiInterface().FindFuelStation(jsonString);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // create Gson object
                    Gson gson = new Gson();

                    // RegResponse UpdateNotificationStatus class instance
                    com.vallelia.petromarketing.retrofit.RegResponse.UpdateNotificationStatus reply = new com.vallelia.petromarketing.retrofit.RegResponse.UpdateNotificationStatus();

                    // This reply is nested as CustomerResponse, then Login, then
                    // UpdateNotificationStatus, a different path from the alerts reply. On a
                    // JSONException, the reply is handled as a failed call.
                    try {
                        // getting JSONObject from response
                        JSONObject jObj = new JSONObject(response.body().toString());
                        // getting CustomerResponse from JSONObject
                        jObj = jObj.getJSONObject("CustomerResponse");
                        jObj = jObj.getJSONObject("Login");
                        jObj = jObj.getJSONObject("UpdateNotificationStatus");
                        // Type paramter refers to RegResponse UpdateNotificationStatus class object type
                        Type type = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.UpdateNotificationStatus>() {
                        }.getType();
                        // passing json string and type parameter to gson.fromJson()
                        reply = gson.fromJson(jObj.toString(), type);
                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }

                    showProgress(false);

                    // The token is refreshed the same way as in loadAlerts; a null token keeps the
                    // previous one.
                    if (reply.getTokenNumber() != null)
                        AppData.tokenNumber = reply.getTokenNumber();

                    if (reply.getResponseFlag().equalsIgnoreCase("S")) {

                        // All four counts are overwritten, including price and insurance. A null
                        // from the server later shows as "0" through
                        // NotificationsFragment.updateCounts.
                        AppData.totalNotificationCount = reply.getTotalNotificationCount();
                        AppData.pucNotificationCount = reply.getPUCNotificationCount();
                        AppData.priceNotificationCount = reply.getPriceNotificationCount();
                        AppData.insuranceNotificationCount = reply.getInsuranceNotificationCount();
                    }
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a network failure the stored counts and token keep their previous values.
                showProgress(false);
                t.printStackTrace();
            }
        });
    }
}

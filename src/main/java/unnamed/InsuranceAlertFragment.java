/*
 * Shows the first insurance alert held in NotificationsFragment.insuranceAlerts in a RecyclerView.
 * When that alert is shown and the network is available, it sends an "INSURANCE"
 * notification-status update and copies the notification counts from the reply into AppData. When
 * there are no alerts, a card with a fixed message is shown instead.
 */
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class InsuranceAlertFragment extends BaseLoadingFragment {


    private Toolbar toolbar;
    private TextView titleView, messageText;
    TextView amenitiesText, fuelText, priceText;
    RecyclerView notificationList;
    private NotificationView adapter;
    CardView messageCard;

    @Override
    public void onResume() {
        // Sets the activity's shared title each time the fragment resumes, so returning to this
        // screen restores the title.
        MainActivity.titleView.setText("Insurance Alert");
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.insurance_alert, container, false);

        toolbar = (Toolbar) v.findViewById(R.id.appbar);
        titleView = v.findViewById(R.id.tv_title);
        notificationList = (RecyclerView) v.findViewById(R.id.rv_list);
        messageText = (TextView) v.findViewById(R.id.tv_msg_add);
        fuelText = (TextView) v.findViewById(R.id.tv_fuel);
        priceText = (TextView) v.findViewById(R.id.tv_price);
        amenitiesText = (TextView) v.findViewById(R.id.tv_amenities);
        messageCard = (CardView) v.findViewById(R.id.ll_msg);
        // Only the first alert is used. Its text and type are both passed to the adapter and must
        // both be non-null before the list is built.
        if (NotificationsFragment.insuranceAlerts.size() > 0 && NotificationsFragment.insuranceAlerts != null) {


            if (NotificationsFragment.insuranceAlerts.get(0).getAlertText() != null &&
                    NotificationsFragment.insuranceAlerts.get(0).getAlertType() != null) {

                adapter = new NotificationView(NotificationsFragment.insuranceAlerts.get(0).getAlertText(), NotificationsFragment.insuranceAlerts.get(0).getAlertType());


                notificationList.setLayoutManager(new LinearLayoutManager(getContext()));
                notificationList.setItemAnimator(new DefaultItemAnimator());
                notificationList.setAdapter(adapter);

                // The status update is sent only together with a displayed alert. It is sent again
                // every time the view is created.
                if (isNetworkAvailable()) {
                    sendStatusUpdate();
                } else
                    Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();
            }
        }

        // The message card and the alert list are mutually exclusive: the card appears only when
        // the alert list is empty.
        if (NotificationsFragment.insuranceAlerts.size() > 0) {

            messageCard.setVisibility(View.GONE);
        } else {

            messageCard.setVisibility(View.VISIBLE);
            messageText.setText(Html.fromHtml("No Notification Available."), TextView.BufferType.SPANNABLE);
        }


        return v;
    }

    /**
     * Reports insurance notifications to the server and copies the returned counts into
     * AppData.
     */
    public void sendStatusUpdate() {
        // The progress is hidden on every path: JSON errors and non-2xx replies go through
        // onFailure.
        showProgress(true);
        UpdateNotificationStatus request = new UpdateNotificationStatus(AppData.mobileNumber, AppData.deviceId, AppData.tokenNumber, "INSURANCE");
        Gson gson = new Gson();
        String dataString = gson.toJson(request);
        String encoded = RequestEncoder.encodeUpdateNotificationStatus(dataString);

        // Uses the same API method as the station search; only the encoded payload differs. The
        // reply is read from CustomerResponse.Login.UpdateNotificationStatus.
        ApiManager.getApiInterface().FindFuelStation(encoded).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    com.vallelia.petromarketing.retrofit.RegResponse.UpdateNotificationStatus reply = new com.vallelia.petromarketing.retrofit.RegResponse.UpdateNotificationStatus();
                    try {

                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        JSONObject outObj = jsonObject.getJSONObject("CustomerResponse").getJSONObject("Login").getJSONObject("UpdateNotificationStatus");
                        java.lang.reflect.Type dType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.UpdateNotificationStatus>() {
                        }.getType();
                        reply = gson.fromJson(outObj.toString(), dType);
                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    showProgress(false);
                    // The token is replaced only when the reply carries one, whatever the flag.
                    if (reply.getTokenNumber() != null)
                        AppData.tokenNumber = reply.getTokenNumber();
                    // The four counts are copied only on flag "S". Any other flag changes nothing
                    // but the token.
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
                // Hides the progress and logs the error; the counts in AppData keep their previous
                // values.
                showProgress(false);
                t.printStackTrace();
            }

        });
    }

}

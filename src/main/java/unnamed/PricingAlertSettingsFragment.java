/*
 * Settings screen for pricing alerts. The user picks one product from three radio buttons and
 * chooses which alert events to receive. On creation it preselects the product from
 * NotificationsFragment.productName and fetches the event list into events, which renderEvents
 * draws as one checkbox per event. Checkbox changes write "Y" or "N" into each event's selection
 * flag, and the event with ID "3" acts as a select-all switch. Submitting stamps the chosen
 * product on every event and sends the whole list. On an "S" reply it stores the product back into
 * NotificationsFragment.productName and pops this fragment off the back stack.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.activity.MainActivity;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.RegRequest.GetPriceNotification;
import com.vallelia.petromarketing.retrofit.RegRequest.Notification;
import com.vallelia.petromarketing.retrofit.RegResponse.Events;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PricingAlertSettingsFragment extends BaseLoadingFragment {

    private Toolbar toolbar;
    private TextView titleView;
    LinearLayout checkContainer;
    Button submitButton;
    /**
     * Shared by the fetch, the rendering, the checkbox listeners and the submit. A list index
     * equals the id given to that event's row and checkbox.
     */
    ArrayList<Events> events = new ArrayList<>();
    RadioButton petrolButton,dieselButton,lpgButton;
    /**
     * Set in submitSelection and read in its callback. It stays empty when no radio button is
     * checked.
     */
    String selectedProduct = "" ;

    @Override
    public void onResume() {
        // Only sets the title. The navigation icon and drawer lock are left as the list screen set
        // them.
        MainActivity.titleView.setText("Pricing Alert");
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pricing_alert_setting, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.appbar);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        checkContainer = (LinearLayout) view.findViewById(R.id.ll_check);
        petrolButton = (RadioButton) view.findViewById(R.id.rb_petrol);
        dieselButton = (RadioButton) view.findViewById(R.id.rb_diesel);
        lpgButton = (RadioButton) view.findViewById(R.id.rb_alpg);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at click time, so a dropped network shows a toast and
                // sends nothing.
                if (isNetworkAvailable()) {
                    submitSelection();
                } else {
                    Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // These texts are the product names that submitSelection sends. They also match the names
        // compared against productName below.
        petrolButton.setText("Petrol");
        dieselButton.setText("Diesel");
        lpgButton.setText("Auto LPG");
        // The match ignores case. If productName matches none of the three, the buttons keep
        // whatever checked state the layout gave them.
        if(NotificationsFragment.productName.equalsIgnoreCase("Petrol")){
            petrolButton.setChecked(true);
            lpgButton.setChecked(false);
            dieselButton.setChecked(false);
        }
        else if(NotificationsFragment.productName.equalsIgnoreCase("Diesel")){
            petrolButton.setChecked(false);
            lpgButton.setChecked(false);
            dieselButton.setChecked(true);
        }
        else  if(NotificationsFragment.productName.equalsIgnoreCase("Auto LPG")){
            petrolButton.setChecked(false);
            lpgButton.setChecked(true);
            dieselButton.setChecked(false);
        }


        // Each click handler checks its own button and unchecks the other two, so after any click
        // exactly one of the three is checked.
        petrolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                petrolButton.setChecked(true);
                lpgButton.setChecked(false);
                dieselButton.setChecked(false);
            }
        });

        lpgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                petrolButton.setChecked(false);
                lpgButton.setChecked(true);
                dieselButton.setChecked(false);
            }
        });


        dieselButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                petrolButton.setChecked(false);
                lpgButton.setChecked(false);
                dieselButton.setChecked(true);
            }
        });

        // Without a network no events are fetched. The list stays empty, and a submit would then
        // send an empty event list.
        if (isNetworkAvailable()) {
            fetchEvents();
        } else {
            Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();
        }

        return view;
    }

    public void fetchEvents() {
        showProgress(true);
        // The request carries the mobile number, device id and current token, and is encoded the
        // same way as the other calls.
        GetPriceNotification request = new GetPriceNotification(AppData.mobileNumber, AppData.deviceId ,AppData.tokenNumber );
        String jsonString = new Gson().toJson(request);
        jsonString = RequestEncoder.encodeGetPriceNotification(jsonString);
        Call<String> call = ApiManager.getApiInterface().FindFuelStation(jsonString);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    com.vallelia.petromarketing.retrofit.RegResponse.GetPriceNotification reply = new com.vallelia.petromarketing.retrofit.RegResponse.GetPriceNotification();
                    try {
                        // The reply nests CustomerResponse, then Pricing, then
                        // GetPriceNotification. A missing level goes to onFailure, and the list
                        // keeps its earlier contents.
                        JSONObject json = new JSONObject(response.body().toString());
                        json = json.getJSONObject("CustomerResponse");
                        json = json.getJSONObject("Pricing");
                        json = json.getJSONObject("GetPriceNotification");
                        Type responseType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.GetPriceNotification>() {}.getType();
                        reply = gson.fromJson(json.toString(), responseType);
                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    // Any readable successful HTTP reply empties events. The list is refilled and
                    // redrawn only when the flag is "S".
                    events.clear();
                    showProgress(false);
                    // The token is saved before the isAdded check, so it is kept even if the user
                    // has already left this screen.
                    if (reply.getTokenNumber() != null) {
                        AppData.tokenNumber = reply.getTokenNumber();
                    }
                    // Once the fragment is detached there is no context or view to draw into, so
                    // rendering stops here.
                    if (!isAdded()) return;
                    // A flag other than "S" leaves events empty, while checkContainer still shows
                    // the rows from the last render.
                    if (reply.getResponseFlag().equalsIgnoreCase("S")) {
                        if (reply.getEvents() != null) {
                            events.addAll(reply.getEvents());
                        }
                        renderEvents();
                        renderEvents();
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

    /**
     * Rebuilds every row from events. removeAllViews runs first so redraws do not stack rows. Each
     * checkbox gets its index as id, and the listener uses that id to find its event. checkBoxes
     * is local to one call and grows as rows are added.
     */
    private void renderEvents() {
        ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
        checkContainer.removeAllViews();
        for (int i = 0; i < events.size(); i++) {
            final TableRow row = new TableRow(getContext());
            row.setId(i);
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

            final CheckBox checkBox = new CheckBox(getContext());
            checkBox.setId(i);
            checkBox.setText(events.get(i).getEventDetails());
            checkBox.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            // The listener is attached before the initial setChecked below. Rendering a "Y" event
            // therefore fires it. During the loop checkBoxes is still shorter than events, so the
            // loops guarded by the size check run only on user clicks after every row exists.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                    if (check) {
                        // Checking the event with ID "3" marks every event "Y". Once all boxes
                        // exist, it also checks every box.
                        if (events.get(compoundButton.getId()).getEventID().toString().equalsIgnoreCase("3")) {
                            for (int a = 0; a < events.size(); a++) {
                                events.get(a).setIsSelected("Y");
                                if (checkBoxes.size() == events.size()) {
                                    checkBoxes.get(a).setChecked(true);
                                }
                            }
                        } else {
                            events.get(compoundButton.getId()).setIsSelected("Y");
                            // Counts the selected events after this change. With four events where
                            // only the ID-3 box is unchecked, checking the last regular box gives
                            // count 3 = 4 - 1. Every flag then becomes "Y", and the redraw shows
                            // the select-all box checked too.
                            int count = 0;
                            for (int a = 0; a < events.size(); a++) {
                                if (events.get(a).getIsSelected().equalsIgnoreCase("Y")) {
                                    count++;
                                }
                            }
                            if (events.size() - 1 == count) {
                                for (int a = 0; a < events.size(); a++) {
                                    events.get(a).setIsSelected("Y");
                                }
                                renderEvents();
                            }
                        }
                    } else {
                        // Unchecking the ID-3 event marks every event "N", and unchecks every box
                        // once all boxes exist.
                        if (events.get(compoundButton.getId()).getEventID().toString().equalsIgnoreCase("3")) {
                            for (int a = 0; a < events.size(); a++) {
                                events.get(a).setIsSelected("N");
                                if (checkBoxes.size() == events.size()) {
                                    checkBoxes.get(a).setChecked(false);
                                }
                            }
                        } else {
                            // Unchecking a regular event also clears the ID-3 flag and redraws, so
                            // the select-all box shows unchecked. This runs only when all boxes
                            // exist, not during the render itself.
                            events.get(compoundButton.getId()).setIsSelected("N");
                            if (checkBoxes.size() == events.size()) {
                                for (int a = 0; a < events.size(); a++) {
                                    if (events.get(a).getEventID().toString().equalsIgnoreCase("3")) {
                                        events.get(a).setIsSelected("N");
                                        renderEvents();
                                    }
                                }
                            }
                        }
                    }
                }
            });
            // A flag other than "Y" or "N" leaves the box in its default unchecked state.
            if(events.get(i).getIsSelected().equalsIgnoreCase("Y")) {
                checkBox.setChecked(true);
            }
            else if(events.get(i).getIsSelected().equalsIgnoreCase("N")) {
                checkBox.setChecked(false);
            }
            checkBoxes.add(checkBox);
            row.addView(checkBox);
            checkContainer.addView(row);
        }
    }


    public void submitSelection() {
        // Reset on each submit, so a product from an earlier attempt is never reused. If no button
        // is checked, an empty name is sent.
        selectedProduct = "" ;
        if(petrolButton.isChecked()){
            selectedProduct = petrolButton.getText().toString();
        }
        else if(dieselButton.isChecked()){
            selectedProduct = dieselButton.getText().toString();
        }
        else if(lpgButton.isChecked()){
            selectedProduct = lpgButton.getText().toString();
        }

        // Every event gets the same product name. The whole list is sent, including events flagged
        // "N".
        for(int i=0;i<events.size(); i++){
            events.get(i).setProductName(selectedProduct);
        }

        showProgress(true);
        // The spinner started here is hidden in both callback paths.
        Notification request = new Notification(AppData.mobileNumber, AppData.deviceId ,AppData.tokenNumber, events );
        String jsonString = new Gson().toJson(request);
        jsonString = RequestEncoder.encodeNotification(jsonString);
        Call<String> call = ApiManager.getApiInterface().FindFuelStation(jsonString);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    com.vallelia.petromarketing.retrofit.RegResponse.Notification reply = new com.vallelia.petromarketing.retrofit.RegResponse.Notification();
                    try {
                        // The reply nests CustomerResponse, then Pricing, then Notification.
                        JSONObject json = new JSONObject(response.body().toString());
                        json = json.getJSONObject("CustomerResponse");
                        json = json.getJSONObject("Pricing");
                        json = json.getJSONObject("Notification");
                        Type responseType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.Notification>() {
                        }.getType();
                        reply = gson.fromJson(json.toString(), responseType);
                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    if (reply.getTokenNumber() != null) {
                        AppData.tokenNumber = reply.getTokenNumber();
                    }
                    showProgress(false);
                    if (!isAdded()) return;
                    // On "S" the chosen product is saved so the next opening preselects it, and
                    // popping the back stack returns to the screen beneath. Any other flag shows
                    // the server message and leaves the user here.
                    if (reply.getResponseFlag().equalsIgnoreCase("S")) {
                            Toast.makeText(getContext(), reply.getResponseMsg(), Toast.LENGTH_LONG).show();
                            NotificationsFragment.productName = selectedProduct;
                            getActivity().getSupportFragmentManager().popBackStack();
                    }
                    else
                        Toast.makeText(getContext(), reply.getResponseMsg(), Toast.LENGTH_LONG).show();


                } else onFailure(call, new HttpException(response));
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failure hides the spinner and logs the error. productName is unchanged, so the
                // user can submit again.
                showProgress(false);
                t.printStackTrace();
            }
        });
    }
}

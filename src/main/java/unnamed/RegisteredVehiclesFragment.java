/*
 * Lists the user's registered vehicles and opens VehicleFormFragment to add or edit one.
 * onCreateView wires the views and adapter, then fetches the list from the server when online.
 * fetchVehicles and updateVehicles both send a Gson-serialized, encoded request to the same
 * Registration endpoint and unwrap a nested reply. On success they refresh AppData.tokenNumber,
 * and they report results through showMessageDialog. A "Success" dialog refetches the list when
 * dismissed. A help panel stays hidden once ScreenDbHelper has recorded the "vehicle" screen for
 * the current mobile number.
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
import android.support.v7.widget.Toolbar;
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

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.activity.MainActivity;
import com.vallelia.petromarketing.adapter.RegisteredVehicelAdapter;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.RegRequest.EditVehicle;
import com.vallelia.petromarketing.retrofit.RegRequest.FetchVehicles;
import com.vallelia.petromarketing.retrofit.RegResponse.VehicleDetails;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class RegisteredVehiclesFragment extends BaseLoadingFragment {

    RelativeLayout infoLayout;
    Button skipButton, gotButton;
    VaultSettingsStore prefsHelper;
    /**
     * Static, so it outlives this fragment; every successful fetch clears it, and updateVehicles
     * appends all of it to the update request.
     */
    public static List<VehicleDetails> unsavedVehicles = new ArrayList<>();
    private TextView titleView, messageView;
    private Toolbar toolbar;
    private RecyclerView vehicleRecyclerView;
    /**
     * Backs the adapter; the instance is replaced on each view creation, and after that only
     * changed in place.
     */
    public static List<VehicleDetails> vehicleList;
    private RegisteredVehicelAdapter vehicleAdapter;
    public static Button addButton;
    private ScreenDbHelper dbHelper;
    AwesomeValidation validator;
    CardView messageCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registered_vehicles, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.appbar);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        vehicleRecyclerView = (RecyclerView) view.findViewById(R.id.rv_vehicle);
        infoLayout = (RelativeLayout) view.findViewById(R.id.rl_info);
        gotButton = (Button) view.findViewById(R.id.btn_got);
        skipButton = (Button) view.findViewById(R.id.btn_skip);
        addButton = (Button) view.findViewById(R.id.btn_rv);
        messageCard = (CardView) view.findViewById(R.id.ll_msg);
        messageView = (TextView) view.findViewById(R.id.tv_msg_add);

        dbHelper = new ScreenDbHelper(getContext());
        validator = new AwesomeValidation(ValidationStyle.BASIC);

        // The adapter below keeps this instance, so fetchVehicles fills it with clear and addAll
        // rather than assigning a new list; reassigning it would leave the adapter showing the old
        // one.
        vehicleList = new ArrayList<>();

        vehicleAdapter = new RegisteredVehicelAdapter(vehicleList, this);
        vehicleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        vehicleRecyclerView.setItemAnimator(new DefaultItemAnimator());
        vehicleRecyclerView.setAdapter(vehicleAdapter);

        // Offline, the fragment pops itself off the back stack and shows a toast, but the rest of
        // onCreateView still runs and wires the views.
        if (isNetworkAvailable()) {
            fetchVehicles();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
            Toast.makeText(getContext(), "No network available.", Toast.LENGTH_LONG).show();
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VehicleFormFragment form = new VehicleFormFragment();
                Bundle bundle = new Bundle();
                // The add path sends only "tag" set to "true", while the edit path below sends the
                // vehicle's fields and no tag.
                bundle.putString("tag", "true");
                form.setArguments(bundle);

                openFragment(form);

            }
        });

        vehicleAdapter.setOnItemClickListner(new RegisteredVehicelAdapter.onItemClickListner() {
            @Override
            public void onClick(String vehicleNumber, String vehicleType, String fuelType, String insuranceDate, String insurerName, String pucDate, String position,String vehicleID) {


                VehicleFormFragment form = new VehicleFormFragment();
                Bundle bundle = new Bundle();
                // Bundle keys, including the mixed-case "insurerNAme", must match the keys the
                // form reads; position and vehicleID travel as strings.
                bundle.putString("vehicleNumber", vehicleNumber);
                bundle.putString("vehicleType", vehicleType);
                bundle.putString("fuelType", fuelType);
                bundle.putString("insuranceDate", insuranceDate);
                bundle.putString("insurerNAme", insurerName);
                bundle.putString("pucDate", pucDate);
                bundle.putString("vehicleID",vehicleID);
                bundle.putString("position",position);

                form.setArguments(bundle);

                openFragment(form);


            }
        });



        prefsHelper = new VaultSettingsStore(getContext());

        if (prefsHelper.readValue("vehiclehelp") != null) {
             prefsHelper.readValue("vehiclehelp");
        }



        // AppData.seenScreens holds the comma-joined string from getScreenNames, so this is a
        // substring test: "home,vehicle" matches, and an empty string hides nothing.
        if (AppData.seenScreens.contains("vehicle")) {
            infoLayout.setVisibility(View.GONE);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
        }


        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip hides the panel only for this view; nothing is stored, so the panel shows
                // again the next time the view is created.
                infoLayout.setVisibility(View.GONE);

            }
        });

        gotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.setVisibility(View.GONE);

              // Records the screen for the current number, then reloads seenScreens so later
              // checks in this session see it without another database read.
              dbHelper.insertScreen(AppData.mobileNumber, "vehicle");
                AppData.seenScreens=dbHelper.getScreenNames(AppData.mobileNumber);



            }
        });


        return view;
    }


    public void openFragment(Fragment fragment) {
        // The title reads "Add Vehicle" for both adding and editing; onResume sets it back to
        // "Register Vehicle" when Back returns here.
        MainActivity.titleView.setText("Add Vehicle");
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment);
        // Adding to the back stack lets Back pop the form and resume this fragment instead of
        // leaving the screen.
        transaction.addToBackStack(null);
        transaction.commit();// save the changes

    }


    @Override
    public void onResume() {
        MainActivity.titleView.setText("Register Vehicle");
        // The static list may have changed while the form was on top, so the adapter is refreshed
        // on every resume.
        vehicleAdapter.notifyDataSetChanged();
        //called when the fragment is visible
        for (int i = 0; i < vehicleList.size(); i++) {
            // One vehicle flagged new is enough to show the add button; this loop never hides it.
            if (vehicleList.get(i).getisNew()) {
                addButton.setVisibility(View.VISIBLE);
            }
        }


        // Same empty-state switch as after a fetch: zero vehicles hides the list and shows the
        // prompt card instead.
        if (vehicleList.size() == 0) {
            vehicleRecyclerView.setVisibility(View.INVISIBLE);
            messageCard.setVisibility(View.VISIBLE);
            messageView.setText(Html.fromHtml("Add your <b>Vehicle details</b> to receive <b>Insurance</b> and <b>PUC alerts</b>"), TextView.BufferType.SPANNABLE);
        } else {
            vehicleRecyclerView.setVisibility(View.VISIBLE);
            messageCard.setVisibility(View.GONE);
            vehicleAdapter.notifyDataSetChanged();
        }

        super.onResume();

    }



    public void fetchVehicles() {
        // The loader goes up before the request is built, and every outcome below lowers it,
        // including parse errors routed to onFailure.
        showProgress(true);
        // The request carries the current token, so it must use the value stored by the last
        // successful reply.
        FetchVehicles request = new FetchVehicles(AppData.mobileNumber, AppData.deviceId, AppData.tokenNumber);
        Gson gson = new Gson();
        String requestJson = gson.toJson(request);
        // The JSON is passed through RequestEncoder before it is posted, and the endpoint receives
        // that encoded string.
        String encoded = RequestEncoder.encodeFetchVehicles(requestJson);


        Call<String> postCall = ApiManager.getApiInterface().Registration(encoded);
        postCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A 2xx reply is parsed here; any other status is wrapped in an HttpException and
                // sent to onFailure.
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    com.vallelia.petromarketing.retrofit.RegResponse.FetchVehicles fetchedVehicles = new com.vallelia.petromarketing.retrofit.RegResponse.FetchVehicles();
                    try {
                        // The payload is nested as CustomerResponse, then MyVehicles, then
                        // FetchVehicles. If a level is missing, the reply is handled as a failed
                        // call.
                        JSONObject replyJson = new JSONObject(response.body().toString());
                        JSONObject customerResponse = replyJson.getJSONObject("CustomerResponse");
                        JSONObject myVehicles = customerResponse.getJSONObject("MyVehicles");
                        JSONObject fetchVehiclesJson = myVehicles.getJSONObject("FetchVehicles");
                        Type type = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.FetchVehicles>() {
                        }.getType();
                        fetchedVehicles = gson.fromJson(fetchVehiclesJson.toString(), type);

                    } catch (JSONException e) {
                        // Calling onFailure directly lowers the loader and shows the generic
                        // error; the return stops the code below from using an empty result.
                        onFailure(call, e);
                        return;
                    }
                    // The loader is dismissed before the isAdded check, so it closes even if the
                    // fragment has left its activity; after that the views are not touched because
                    // getContext would be null.
                    showProgress(false);
                    if (!isAdded()) return;
                    // A flag of "S", in any case, means success; the token from each good reply
                    // replaces the stored one for the next request.
                    if (fetchedVehicles.getResponseFlag().equalsIgnoreCase("S")) {
                        AppData.tokenNumber = fetchedVehicles.getTokenNumber();
                        vehicleList.clear();
                        // A fresh server list makes locally pending vehicles obsolete, so both
                        // lists are reset together.
                        unsavedVehicles.clear();
                        vehicleList.addAll(fetchedVehicles.getVehicleDetails());


                        if (vehicleList.size() == 0) {
                            vehicleRecyclerView.setVisibility(View.INVISIBLE);
                            messageCard.setVisibility(View.VISIBLE);
                            messageView.setText(Html.fromHtml("Add your <b>Vehicle details</b> to receive <b>Insurance</b> and <b>PUC alerts</b>"), TextView.BufferType.SPANNABLE);
                        } else {
                            vehicleRecyclerView.setVisibility(View.VISIBLE);
                            messageCard.setVisibility(View.GONE);
                            vehicleAdapter.notifyDataSetChanged();
                        }


                    } else {
                        // Any other flag shows the server's own message, and the list stays as it
                        // was.
                        showMessageDialog("Alert", fetchedVehicles.getResponseMsg());
                    }
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Hides the loader first, then skips the dialog if the fragment is detached, since
                // building it needs a context.
                showProgress(false);
                if (!isAdded()) return;
                showMessageDialog("Alert", "Some Error Occurred");
                t.printStackTrace();
            }
        });
    }


    /**
     * The title doubles as a mode. "back" swaps in fixed text and a cancel button, and OK pops the
     * back stack. "Success" refetches the list on OK or close. Any other title just shows the
     * message and dismisses.
     */
    public void showMessageDialog(final String title, String message) {

        final Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must come before setContentView; calling it afterwards throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_custom);

        final TextView messageText = (TextView) dialog.findViewById(R.id.tv_msg);
        TextView titleText = (TextView) dialog.findViewById(R.id.tv_title);
        ImageView close = (ImageView) dialog.findViewById(R.id.iv_close);
        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button cancle = (Button) dialog.findViewById(R.id.btn_cancle);
        ok.setVisibility(View.VISIBLE);

        if (title.equalsIgnoreCase("back")) {
            titleText.setText("Saved local");
            // In "back" mode the message argument is ignored.
            messageText.setText("Please save the changes before leaving the page. \n Are you sure you want to exit?");
            cancle.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(title);
            messageText.setText(message);
        }


        messageText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (title.equalsIgnoreCase("Success")) {
                    fetchVehicles();

                } else if (title.equalsIgnoreCase("back")) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close refetches after a success like OK does, but in "back" mode it only
                // dismisses and does not pop the back stack.
                if (title.equalsIgnoreCase("Success")) {
                    fetchVehicles();
                }
                dialog.dismiss();


            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends every vehicle flagged new plus all of unsavedVehicles. For example, three listed
     * vehicles with one new, plus two unsaved ones, gives three vehicles in the request.
     */
    public void updateVehicles() {


        showProgress(true);
        List<VehicleDetails> updatedList = new ArrayList<>();

        for (int i = 0; i < vehicleList.size(); i++) {
            if (vehicleList.get(i).getisNew()) {
                updatedList.add(vehicleList.get(i));
            }
        }

        // unsavedVehicles is not cleared here; the refetch that follows a "Success" dialog clears
        // it.
        if (unsavedVehicles.size() > 0) {
            updatedList.addAll(unsavedVehicles);
        }


        EditVehicle editVehicle = new EditVehicle(AppData.mobileNumber, updatedList, AppData.deviceId, AppData.tokenNumber);
        Gson gson = new Gson();
        String requestJson = gson.toJson(editVehicle);
        String encoded = RequestEncoder.encodeEditVehicle(requestJson);

        Call<String> postCall = ApiManager.getApiInterface().Registration(encoded);
        postCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Same unwrapping as fetchVehicles, except the last level is "EditVehicle" instead
                // of "FetchVehicles".
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    com.vallelia.petromarketing.retrofit.RegResponse.EditVehicle editVehicle = new com.vallelia.petromarketing.retrofit.RegResponse.EditVehicle();
                    try {
                        JSONObject replyJson = new JSONObject(response.body().toString());
                        JSONObject customerResponse = replyJson.getJSONObject("CustomerResponse");
                        JSONObject myVehicles = customerResponse.getJSONObject("MyVehicles");
                        JSONObject editVehicleJson = myVehicles.getJSONObject("EditVehicle");
                        Type type = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.EditVehicle>() {
                        }.getType();
                        editVehicle = gson.fromJson(editVehicleJson.toString(), type);

                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    showProgress(false);
                    if (!isAdded()) return;
                    if (editVehicle.getResponseFlag().equalsIgnoreCase("S")) {
                        AppData.tokenNumber = editVehicle.getTokenNumber();
                        // The "Success" title makes dismissal call fetchVehicles, which reloads
                        // the server's list into the screen.
                        showMessageDialog("Success", editVehicle.getResponseMsg());
                    } else {
                        showMessageDialog("Alert", editVehicle.getResponseMsg());
                    }
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showProgress(false);
                if (!isAdded()) return;
                showMessageDialog("Alert", "Some Error Occurred");
                t.printStackTrace();
            }
        });
    }
}

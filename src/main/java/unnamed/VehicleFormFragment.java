/*
 * Shows a form for adding a new vehicle or editing an existing one, then sends it to the server
 * and updates the shared list of registered vehicles. onCreateView finds the views, fills the
 * three spinners from the AppData lists, reads the fragment arguments and, when no "tag" argument
 * is given, pre-fills the form from the arguments. The submit click validates the input and calls
 * saveVehicle or updateVehicle. Each of these stores a VehicleDetails in a field and then calls
 * submitRegistration, whose callback reads that same field again to update
 * RegisteredVehiclesFragment.vehicleList and show a result dialog.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.adapter.CustomFuelSpinnerAdapter;
import com.vallelia.petromarketing.adapter.CustomInsuranceSpinnerAdapter;
import com.vallelia.petromarketing.adapter.CustomVehicleSpinnerAdapter;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.RegRequest.EditVehicle;
import com.vallelia.petromarketing.retrofit.RegResponse.VehicleDetails;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VehicleFormFragment extends BaseLoadingFragment {
    /**
     * In edit mode these original argument values are the baseline that the submit handler
     * compares against to decide whether anything changed, so they must be non-null there.
     */
    private String vehicleNumber = "";//vehicle number
    private String vehicleType = ""; //vehicle type
    /**
     * Holds the free text after "Other:" in the original vehicle type, for example "Tractor" from
     * "Other: Tractor", so an edit that only changes this text is still detected.
     */
    private String otherVehicleType = ""; //other vehicle type
    private String fuelType = "";//fuel type
    private String insuranceDate = "";//insurance date
    private String insurerName = "";//insurer name
    private String pucDate = "";//puc date
    /**
     * Kept as a string from the arguments and parsed with Integer.parseInt only after a successful
     * update, as the index into RegisteredVehiclesFragment.vehicleList.
     */
    private String position = "";//position
    private String vehicleId = "";//vehicle id
    /**
     * The three selected values are "" while a spinner sits on index 0, and the submit handler
     * treats "" as "nothing chosen".
     */
    private String selectedVehicleType = "";//selected vehicle type
    private String selectedFuelType = "";//selected fuel type
    private String selectedInsurer = "";//selected insurer
    private Spinner vehicleTypeSpinner;//vehicle type spinner
    private Spinner fuelTypeSpinner;//fuel type spinner
    private Spinner insurerSpinner;//insurer spinner
    private EditText vehicleNumberInput;//vehicle number input
    private EditText vehicleTypeInput;//other vehicle type input
    private EditText insuranceInput;//other insurer input
    private EditText insuranceDateInput;// insurance date input
    private EditText pucDateInput;// puc date input
    private Button submitButton;//submit button
    TextInputLayout vehicleInputLayout;//vehicle input layout
    TextInputLayout insuranceInputLayout;//insurance input layout
    CustomVehicleSpinnerAdapter vehicleTypeAdapter; //vehicle type adapter
    CustomFuelSpinnerAdapter fuelTypeAdapter; //fuel type adapter
    CustomInsuranceSpinnerAdapter insurerAdapter;//insurance adapter
    /**
     * Created in onCreateView and given its vehicle-number rule in onActivityCreated, so the
     * lifecycle order onCreateView before onActivityCreated is what keeps this non-null when
     * addValidation runs.
     */
    AwesomeValidation validation; //validations
    /**
     * Shared state between saveVehicle/updateVehicle, submitRegistration and the network callback,
     * which reads its edit flag ("I" or "U") to decide whether to append to or update the vehicle
     * list.
     */
    private VehicleDetails vehicleDetails; //vehicle details to submit
    private Toolbar toolbar; //toolbar
    private TextView titleView; //title view
    /**
     * Null selects edit mode (pre-fill, compare and update with flag "U"). Any non-null value
     * selects add mode (flag "I").
     */
    private String tag; //tag

    /**
     * fragment life cycle method
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        //vehicle number validation
        validation.addValidation(getActivity(), R.id.et_name, "^[A-Z]{2}[ -][0-9]{1,2}(?:[ -][A-Z])?(?:[ -][A-Z]*)?[ -][0-9]{4}.*$", R.string.enter_valid_vehicle);
        // The vehicle-number rule uses the same pattern as the TextWatcher below. For example,
        // "MH-12-AB-1234" passes: MH, '-', 12, the one-letter group skipped, "-AB" as the letters
        // group, then "-1234".
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Inflates the form and wires every listener, reading the arguments and pre-filling the fields
     * in edit mode before the selection listeners are attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.add_my_vehicles, container, false);
        //** set view ids **//
        toolbar = (Toolbar) view.findViewById(R.id.appbar);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        vehicleNumberInput = (EditText) view.findViewById(R.id.et_name);
        insuranceDateInput = (EditText) view.findViewById(R.id.et_doi);
        insurerSpinner = (Spinner) view.findViewById(R.id.sp_name_isurer);
        pucDateInput = (EditText) view.findViewById(R.id.et_doi_puc);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        vehicleTypeSpinner = (Spinner) view.findViewById(R.id.sp_vehical_type);
        fuelTypeSpinner = (Spinner) view.findViewById(R.id.sp_fuel_type);
        vehicleTypeInput = (EditText) view.findViewById(R.id.et_vehical);
        vehicleInputLayout = (TextInputLayout) view.findViewById(R.id.input_vehical);
        insuranceInputLayout = (TextInputLayout) view.findViewById(R.id.input_insurance);
        insuranceInput = (EditText) view.findViewById(R.id.et_insurance);
        // Re-checks the whole field after every edit and marks the field with add_vehicle_msg
        // whenever the text fails the pattern. This gives live feedback, separate from the
        // submit-time validation.
        vehicleNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Uses String.matches, which must match the full text. "MH 12 1234" passes, while
                // "mh 12 1234" fails because the letters must be upper case.
                if (!vehicleNumberInput.getText().toString().matches("^[A-Z]{2}[ -][0-9]{1,2}(?:[ -][A-Z])?(?:[ -][A-Z]*)?[ -][0-9]{4}.*$")) {
                    vehicleNumberInput.setError(getContext().getResources().getString(R.string.add_vehicle_msg));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Created here so that onActivityCreated, which runs after this method, can add the
        // et_name rule to it.
        validation = new AwesomeValidation(ValidationStyle.BASIC);
        //** vehicle type adapter **//
        vehicleTypeAdapter = new CustomVehicleSpinnerAdapter(getContext(), AppData.vehicleTypes);
        // Each spinner shows its AppData list directly. Index 0 acts as the placeholder: every
        // selection listener maps it to "", and that later blocks submit for vehicle and fuel
        // type.
        vehicleTypeSpinner.setAdapter(vehicleTypeAdapter);
        //** insurer adapter **//
        insurerAdapter = new CustomInsuranceSpinnerAdapter(getContext(), AppData.insurers);
        insurerSpinner.setAdapter(insurerAdapter);
        //** fuel type adapter **//
        fuelTypeAdapter = new CustomFuelSpinnerAdapter(getContext(), AppData.fuelTypes);
        fuelTypeSpinner.setAdapter(fuelTypeAdapter);

        //** get bundles **//
        vehicleNumber = getArguments().getString("vehicleNumber");
        // Argument keys are read exactly as spelled, including "insurerNAme" and "vehicleID". In
        // add mode these may be absent and stay null, and they are only used in the edit path.
        vehicleType = getArguments().getString("vehicleType");
        fuelType = getArguments().getString("fuelType");
        insuranceDate = getArguments().getString("insuranceDate");
        insurerName = getArguments().getString("insurerNAme");
        pucDate = getArguments().getString("pucDate");
        vehicleId = getArguments().getString("vehicleID");
        position = getArguments().getString("position");
        tag = getArguments().getString("tag");

        // Edit mode: copies the original values into the inputs and moves each spinner to the
        // entry that matches case-insensitively. If no entry matches, the selection is left
        // unchanged.
        if (tag == null) {
            // seting data to input
            vehicleNumberInput.setText(vehicleNumber);
            insuranceDateInput.setText(insuranceDate);
            pucDateInput.setText(pucDate);
            // Stored values of the form "Other: text" are split on ':'. For "Other: Tractor", the
            // input and otherVehicleType get "Tractor", and vehicleType becomes "Other" so it can
            // match the spinner entry.
            if (vehicleType.contains("Other:")) {
                vehicleTypeInput.setText(vehicleType.split(":")[1].trim());
                otherVehicleType = vehicleType.split(":")[1].trim();
                vehicleType = vehicleType.split(":")[0].trim();
            }
            // The insurer gets the same split, but only the input field keeps the free text.
            // insurerName becomes "Other" for the spinner match.
            if (insurerName.contains("Other:")) {
                insuranceInput.setText(insurerName.split(":")[1].trim());
                insurerName = insurerName.split(":")[0].trim();
            }
            //** set Vehicle type spineer **//
            for (int i = 0; i < AppData.vehicleTypes.size(); i++) {
                // Stops at the first case-insensitive match, so with duplicate entries the
                // earliest index is selected.
                if (AppData.vehicleTypes.get(i).equalsIgnoreCase(vehicleType)) {
                    vehicleTypeSpinner.setSelection(i);
                    break;
                }
            }
            //** set fuel type spinner **//
            for (int i = 0; i < AppData.fuelTypes.size(); i++) {
                if (AppData.fuelTypes.get(i).equalsIgnoreCase(fuelType)) {
                    fuelTypeSpinner.setSelection(i);
                    break;
                }
            }
            //** set vehicle insurer spinner **//
            for (int i = 0; i < AppData.insurers.size(); i++) {
                if (AppData.insurers.get(i).equalsIgnoreCase(insurerName)) {
                    insurerSpinner.setSelection(i);
                    break;
                }
            }
        }
        //** on fuel type seletion **//
        fuelTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the chosen position to the adapter and stores "" for the placeholder at
                // index 0, otherwise the list entry at that position.
                fuelTypeAdapter.setSelectionItem(i);
                if (i == 0) {
                    selectedFuelType = "";
                } else {
                    selectedFuelType = AppData.fuelTypes.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        fuelTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With an empty list the spinner is made non-clickable and a toast explains why.
                if (AppData.fuelTypes.size() <= 0) {
                    fuelTypeSpinner.setClickable(false);
                    Toast.makeText(getContext(), "No data available", Toast.LENGTH_SHORT).show();
                }
                // Returning false leaves the touch unconsumed, so the spinner still handles it
                // normally.
                return false;
            }
        });
        //** on insurer type selection **//
        insurerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                insurerAdapter.setSelectionItem(i);
                if (i == 0) {
                    selectedInsurer = "";
                } else {
                    selectedInsurer = AppData.insurers.get(i);
                    // Choosing "Other" reveals the free-text insurer field, and any other real
                    // entry hides it. Choosing the placeholder leaves its visibility as it was.
                    if (selectedInsurer.equalsIgnoreCase("Other")) {
                        insuranceInputLayout.setVisibility(View.VISIBLE);
                    } else {
                        insuranceInputLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        insurerSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (AppData.insurers.size() <= 0) {
                    insurerSpinner.setClickable(false);
                    Toast.makeText(getContext(), "No data available", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        //** on vehicle type selection **//
        vehicleTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                vehicleTypeAdapter.setSelectionItem(i);
                if (i == 0) {
                    selectedVehicleType = "";
                } else {

                    selectedVehicleType = AppData.vehicleTypes.get(i);
                    // Like the insurer spinner: "Other" shows the free-text vehicle type field, a
                    // real entry hides it, and index 0 leaves it unchanged.
                    if (selectedVehicleType.equalsIgnoreCase("Other")) {
                        vehicleInputLayout.setVisibility(View.VISIBLE);

                    } else {
                        vehicleInputLayout.setVisibility(View.GONE);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        vehicleTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (AppData.vehicleTypes.size() <= 0) {
                    vehicleTypeSpinner.setClickable(false);
                    Toast.makeText(getContext(), "No data available", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });


        insuranceDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both date fields open the helper's picker on click and pass the field itself as
                // the target of the picked date.
                DatePickerHelper.showDatePicker(getContext(), insuranceDateInput);
            }
        });
        pucDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerHelper.showDatePicker(getContext(), pucDateInput);
            }
        });

        //** on save button cliclk **//
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless the registered rules pass, so an invalid vehicle number
                // stops submission before the checks below.
                if (validation.validate()) {

                    // Both selections are read again from the spinners, since an earlier submit
                    // may have joined the "Other" texts onto them.
                    selectedVehicleType = vehicleTypeSpinner.getSelectedItemPosition() > 0 ? AppData.vehicleTypes.get(vehicleTypeSpinner.getSelectedItemPosition()) : "";
                    selectedInsurer = insurerSpinner.getSelectedItemPosition() > 0 ? AppData.insurers.get(insurerSpinner.getSelectedItemPosition()) : "";
                    // The insurer free text is appended without an emptiness check, so "Other"
                    // with a blank field becomes "Other: ". The insurer is also not required, so
                    // "" can be sent.
                    if (selectedInsurer.equalsIgnoreCase("Other")) {
                        selectedInsurer = selectedInsurer + ": " + insuranceInput.getText().toString().trim();
                    }

                    // Add mode requires a vehicle type and a fuel type. For "Other" it also
                    // requires non-blank free text, which is joined as "Other: text" before
                    // saveVehicle.
                    if (tag != null) {
                        if (!selectedVehicleType.isEmpty()) {
                            if (!selectedFuelType.isEmpty()) {
                                if (selectedVehicleType.equalsIgnoreCase("Other")) {
                                    if (!vehicleTypeInput.getText().toString().trim().isEmpty()) {
                                        selectedVehicleType = selectedVehicleType + ": " + vehicleTypeInput.getText().toString().trim();
                                        saveVehicle();
                                    } else {
                                        Toast.makeText(getContext(), "Please Enter a Vehicle Type", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    saveVehicle();
                                }
                            } else {
                                Toast.makeText(getContext(), "Please Select a Fuel Type", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "Please Select a Vehicle Type", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        if (!selectedVehicleType.isEmpty()) {
                            if (!selectedFuelType.isEmpty()) {
                                // Edit mode compares every original value with the current input
                                // case-insensitively. selectedVehicleType is still plain "Other"
                                // here, so it can equal the stripped vehicleType, and the free
                                // text is checked separately below.
                                if (vehicleNumber.equalsIgnoreCase(vehicleNumberInput.getText().toString()) && insuranceDate.equalsIgnoreCase(insuranceDateInput.getText().toString()) && insurerName.equalsIgnoreCase(selectedInsurer) && fuelType.equalsIgnoreCase(selectedFuelType) && vehicleType.equalsIgnoreCase(selectedVehicleType) && pucDate.equalsIgnoreCase(pucDateInput.getText().toString()) && pucDate.equalsIgnoreCase(pucDateInput.getText().toString())) {
                                    if (selectedVehicleType.equalsIgnoreCase("Other")) {
                                        if (!vehicleTypeInput.getText().toString().trim().isEmpty()) {
                                            selectedVehicleType = selectedVehicleType + ": " + vehicleTypeInput.getText().toString().trim();
                                            // Example: the original was "Other: Tractor" and the
                                            // field now reads "Crane". Everything above matched,
                                            // but "Tractor" differs from "Crane", so "Other:
                                            // Crane" is sent with updateVehicle. If the text is
                                            // unchanged, the screen just closes.
                                            if (!otherVehicleType.equalsIgnoreCase(vehicleTypeInput.getText().toString().trim())) {
                                                updateVehicle();
                                            } else {
                                                getActivity().getSupportFragmentManager().popBackStack();
                                            }
                                        } else {
                                            Toast.makeText(getContext(), "Please Enter a Vehicle Type", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // Nothing changed, so the screen is closed without any
                                        // request.
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                } else {
                                    // Something changed. The same "Other" free-text requirement as
                                    // in add mode applies before updateVehicle.
                                    if (selectedVehicleType.equalsIgnoreCase("Other")) {
                                        if (!vehicleTypeInput.getText().toString().trim().isEmpty()) {
                                            selectedVehicleType = selectedVehicleType + ": " + vehicleTypeInput.getText().toString().trim();
                                            updateVehicle();
                                        } else {
                                            Toast.makeText(getContext(), "Please Enter a Vehicle Type", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        updateVehicle();
                                    }
                                }
                            } else {
                                Toast.makeText(getContext(), "Please Select a Fuel Type", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "Please Select a Vehicle Type", Toast.LENGTH_SHORT).show();

                        }
                    }


                }
            }
        });
        return view;
    }

    //*** add vehicle ***//
    public void saveVehicle() {
        // Builds the record for a new vehicle from the current inputs and selections. It has no
        // vehicle id and uses edit flag "I", which the callback uses to append the record to the
        // list.
        vehicleDetails = new VehicleDetails();
        vehicleDetails.setVehicleNumber(vehicleNumberInput.getText().toString());
        vehicleDetails.setVehicleType(selectedVehicleType);
        vehicleDetails.setFuelType(selectedFuelType);
        vehicleDetails.setInsuranceDate(insuranceDateInput.getText().toString());
        vehicleDetails.setInsurerName(selectedInsurer);
        vehicleDetails.setPUCDate(pucDateInput.getText().toString());
        vehicleDetails.setisNew(true);
        vehicleDetails.setEditFlag("I");
        submitRegistration();
    }

    //*** update vehicle ***//
    public void updateVehicle() {
        // Same record as saveVehicle, but it carries the vehicleId from the arguments and uses
        // edit flag "U", which makes the callback overwrite the entry at position.
        vehicleDetails = new VehicleDetails();
        vehicleDetails.setVehicleNumber(vehicleNumberInput.getText().toString());
        vehicleDetails.setVehicleType(selectedVehicleType);
        vehicleDetails.setFuelType(selectedFuelType);
        vehicleDetails.setInsuranceDate(insuranceDateInput.getText().toString());
        vehicleDetails.setInsurerName(selectedInsurer);
        vehicleDetails.setPUCDate(pucDateInput.getText().toString());
        vehicleDetails.setVehicleId(vehicleId);
        vehicleDetails.setisNew(true);
        vehicleDetails.setEditFlag("U");
        submitRegistration();
    }

    //*** add / update vehicle ***//
    public void submitRegistration() {
        // Requires vehicleDetails to have been set by saveVehicle or updateVehicle. The progress
        // indicator stays up until one of the callback paths hides it.
        showProgress(true);
        List<VehicleDetails> vehicles = new ArrayList<>();
        vehicles.add(vehicleDetails);
        // The request wraps the single vehicle in a list and adds the mobile number, device id and
        // current token from AppData.
        EditVehicle editVehicle = new EditVehicle(AppData.mobileNumber, vehicles, AppData.deviceId, AppData.tokenNumber);
        // The request object is serialised with Gson and then passed through RequestEncoder.encode
        // before it is sent.
        String encoded = RequestEncoder.encode(new Gson().toJson(editVehicle));
        // Sent asynchronously. The callback runs later, so it must not assume the fragment is
        // still attached.
        ApiManager.getApiInterface().Registration(encoded).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    com.vallelia.petromarketing.retrofit.RegResponse.EditVehicle editVehicle = new com.vallelia.petromarketing.retrofit.RegResponse.EditVehicle();
                    try {
                        // The result sits three levels deep: CustomerResponse, then MyVehicles,
                        // then EditVehicle. On a JSONException, the reply is handled as a failed
                        // call.
                        JSONObject jsonObject = new JSONObject(response.body().toString()).getJSONObject("CustomerResponse");
                        jsonObject = jsonObject.getJSONObject("MyVehicles");
                        jsonObject = jsonObject.getJSONObject("EditVehicle");
                        Type type = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.EditVehicle>() {
                        }.getType();
                        editVehicle = gson.fromJson(jsonObject.toString(), type);
                    } catch (JSONException e) {
                        // Routes malformed replies through onFailure, which hides the progress and
                        // shows the generic alert. The return stops the success handling below.
                        onFailure(call, e);
                        return;
                    }
                    showProgress(false);
                    // After the wait the fragment may have been detached, and the dialog and view
                    // reads below need it attached.
                    if (!isAdded()) return;
                    if (editVehicle.getResponseFlag().equalsIgnoreCase("S")) {
                        // A successful reply carries a new token, which replaces the one in
                        // AppData so the next request uses it.
                        AppData.tokenNumber = editVehicle.getTokenNumber();
                        if (vehicleDetails.getEditFlag().equalsIgnoreCase("U")) {
                            // Updates the entry in place at the index passed in as position. For
                            // example, "2" updates vehicleList.get(2) with the submitted values,
                            // so the list screen shows the edit without reloading.
                            RegisteredVehiclesFragment.vehicleList.get(Integer.parseInt(position)).setVehicleNumber(vehicleNumberInput.getText().toString());
                            RegisteredVehiclesFragment.vehicleList.get(Integer.parseInt(position)).setVehicleType(selectedVehicleType);
                            RegisteredVehiclesFragment.vehicleList.get(Integer.parseInt(position)).setFuelType(selectedFuelType);
                            RegisteredVehiclesFragment.vehicleList.get(Integer.parseInt(position)).setInsuranceDate(insuranceDateInput.getText().toString());
                            RegisteredVehiclesFragment.vehicleList.get(Integer.parseInt(position)).setInsurerName(selectedInsurer);
                            RegisteredVehiclesFragment.vehicleList.get(Integer.parseInt(position)).setPUCDate(pucDateInput.getText().toString());

                        } else {
                            // A new vehicle is appended to the shared list with the same
                            // VehicleDetails object that was sent.
                            RegisteredVehiclesFragment.vehicleList.add(vehicleDetails);
                        }
                        // The "Success" dialog closes this screen when it is dismissed with OK or
                        // the close icon. An "Alert" for a rejected request keeps the user on the
                        // form.
                        showDialog("Success", editVehicle.getResponseMsg());
                    } else {
                        showDialog("Alert", editVehicle.getResponseMsg());

                    }
                } else {
                    // A non-2xx HTTP reply only hides the progress, and no message is shown.
                    showProgress(false);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showProgress(false);
                // Same detachment guard as in onResponse, checked after the progress is hidden so
                // the indicator never stays up.
                if (!isAdded()) return;
                showDialog("Alert", "Some Error Occurred");
                t.printStackTrace();
            }
        });
    }

    //*** common message diloag ***//
    public void showDialog(final String type, String msg) {
        // Builds a custom popup whose behaviour depends on type: "back" shows a fixed
        // leave-confirmation text with a cancel button, and any other type is used as the title
        // with msg as the body.
        final Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to come before setContentView, which is why the title bar is
        // removed first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_custom);

        TextView message = (TextView) dialog.findViewById(R.id.tv_msg);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        ImageView cancleImage = (ImageView) dialog.findViewById(R.id.iv_close);
        Button okButton = (Button) dialog.findViewById(R.id.btn_ok);
        Button cancleButton = (Button) dialog.findViewById(R.id.btn_cancle);
        okButton.setVisibility(View.VISIBLE);
        // For "back" the msg argument is ignored and the fixed title and message are shown
        // instead.
        if (type.equalsIgnoreCase("back")) {
            title.setText("Saved local");
            message.setText("Please save the changes before leaving the page. \n Are you sure you want to exit?");
            cancleButton.setVisibility(View.VISIBLE);
        } else {
            title.setText(type);
            message.setText(msg);
        }
        message.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before popping the back stack, so it does not outlive
                // the screen it belongs to.
                dialog.dismiss();
                // Both "Success" and "back" call popBackStack() on the fragment manager after the dialog is
                // dismissed. "Alert" only dismisses.
                if (type.equalsIgnoreCase("Success")) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else if (type.equalsIgnoreCase("back")) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        // The close icon pops the back stack for "Success", dismisses in every case, and for
        // "Alert" or "back" only closes the popup.
        cancleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon calls popBackStack() only for "Success". For "back" it just dismisses.
                if (type.equalsIgnoreCase("Success")) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                dialog.dismiss();
            }
        });
        // The cancel button is made visible only for "back", and it only dismisses, which keeps
        // the user on the form.
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shown at once. Dismissing through OK, the close icon or cancel decides whether the
        // screen also closes.
        dialog.show();
    }
}

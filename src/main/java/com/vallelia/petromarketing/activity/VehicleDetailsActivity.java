/*
 * Shows the details of one vehicle from the static RegisteredVehiclesFragment.vehicleList, picked
 * by the "position" extra, and opens VehicleFormFragment over itself from the edit menu item. The
 * text fields are re-read from that shared list in onCreate, on every resume and whenever the
 * fragment back stack changes. As a result, changes made to the list while the form was open show
 * once it closes. The string fields keep the last values read and become the form's arguments.
 */
package com.vallelia.petromarketing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.vallelia.petromarketing.R;

import unnamed.RegisteredVehiclesFragment;
import unnamed.VehicleFormFragment;

public class VehicleDetailsActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleText, vehicleNumberText, vehicleTypeText, fuelTypeText, insurerNameText, insuranceDateText, pucDateText;
    /**
     * Last values read by populateDetails, with null entries replaced by empty strings; they are
     * the values handed to the edit form.
     */
    private String vehicleNumber = "", vehicleType = "", fuelType = "", insuranceDate = "", insurerName = "", pucDate = "";

    private String position = "";
    /**
     * Index into vehicleList parsed from position; it stays -1 until onCreate has read the extra.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_details);

        toolbar = (Toolbar) findViewById(R.id.appbar);
        titleText = (TextView) findViewById(R.id.tv_title);
        vehicleNumberText = (TextView) findViewById(R.id.tv_vehicle_number);
        vehicleTypeText = (TextView) findViewById(R.id.tv_vehicle_type);
        fuelTypeText = (TextView) findViewById(R.id.tv_fuel_type);
        insurerNameText = (TextView) findViewById(R.id.tv_insurance_name);
        insuranceDateText = (TextView) findViewById(R.id.tv_insurance_date);
        pucDateText = (TextView) findViewById(R.id.tv_puc_date);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Vehicle Details");

        titleText.setText(getSupportActionBar().getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // The extra must be a decimal string and a valid index into vehicleList: a non-numeric
        // value throws NumberFormatException and an out-of-range one fails on the first get in
        // populateDetails.
        position = getIntent().getExtras().getString("position");
        selectedIndex = Integer.parseInt(position);
        populateDetails();
        // The edit form is a fragment over this screen, so its closing reads the list again here.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                populateDetails();
            }
        });
    }

    /**
     * Reads each field of the selected entry and shows it; a null field shows as empty text, so a
     * vehicle with no PUC date leaves that line blank.
     */
    private void populateDetails() {
        vehicleNumber = RegisteredVehiclesFragment.vehicleList.get(selectedIndex).getVehicleNumber() != null ? RegisteredVehiclesFragment.vehicleList.get(selectedIndex).getVehicleNumber() : "";
        vehicleType = RegisteredVehiclesFragment.vehicleList.get(selectedIndex).getVehicleType() != null ? RegisteredVehiclesFragment.vehicleList.get(selectedIndex).getVehicleType() : "";
        fuelType = RegisteredVehiclesFragment.vehicleList.get(selectedIndex).getFuelType() != null ? RegisteredVehiclesFragment.vehicleList.get(selectedIndex).getFuelType() : "";
        insuranceDate = RegisteredVehiclesFragment.vehicleList.get(selectedIndex).getInsuranceDate() != null ? RegisteredVehiclesFragment.vehicleList.get(selectedIndex).getInsuranceDate() : "";
        insurerName = RegisteredVehiclesFragment.vehicleList.get(selectedIndex).getInsurerName() != null ? RegisteredVehiclesFragment.vehicleList.get(selectedIndex).getInsurerName() : "";
        pucDate = RegisteredVehiclesFragment.vehicleList.get(selectedIndex).getPUCDate() != null ? RegisteredVehiclesFragment.vehicleList.get(selectedIndex).getPUCDate() : "";

        vehicleNumberText.setText(vehicleNumber);
        vehicleTypeText.setText(vehicleType);
        fuelTypeText.setText(fuelType);
        insurerNameText.setText(insurerName);
        insuranceDateText.setText(insuranceDate);
        pucDateText.setText(pucDate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh while no index has been read.
        if (selectedIndex != -1)
            populateDetails();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_edit) {
            // The Intent is never started; it only collects the shown values, the position and the
            // vehicle id into one bundle.
            Intent intent = new Intent();
            intent.putExtra("vehicleNumber", vehicleNumber);
            intent.putExtra("vehicleType", vehicleType);
            intent.putExtra("fuelType", fuelType);
            intent.putExtra("insuranceDate", insuranceDate);
            intent.putExtra("insurerNAme", insurerName);
            intent.putExtra("pucDate", pucDate);
            intent.putExtra("position", position);
            intent.putExtra("vehicleID", RegisteredVehiclesFragment.vehicleList.get(selectedIndex).getVehicleId());
            // The form is a fragment: it takes these extras as its arguments and is shown over
            // this screen; Back returns here.
            VehicleFormFragment form = new VehicleFormFragment();
            form.setArguments(intent.getExtras());
            // Replacing android.R.id.content puts the form in place of this activity's content,
            // and addToBackStack lets Back pop it, which fires the back-stack listener set in
            // onCreate.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, form).addToBackStack(null).commit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

/*
 * Robolectric tests that sign a user in, open pages from MainActivity's navigation drawer by row
 * position, and drive the profile, favourites and registered-vehicle screens as a user would. Each
 * test seeds or scripts the server behind AppDriver.server(), taps views, lets the main looper run
 * with AppDriver.settle, then checks fields, toasts, dialogs, the fragment in R.id.frame and, for
 * the profile, what the server itself now holds. The private helpers at the end keep no state of
 * their own. They read the app's static AppData and MainActivity fields and the latest dialog, so
 * they only work after signIn and once the screen they touch is showing.
 */
package com.vallelia.petromarketing;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.vallelia.petromarketing.activity.MainActivity;
import com.vallelia.petromarketing.activity.VehicleDetailsActivity;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.RegRequest.FetchProfile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import petrostart.AppDriver;
import unnamed.AppData;
import unnamed.FuelStationsFragment;
import unnamed.MyProfileFragment;
import unnamed.PriceDetailsFragment;
import unnamed.RegisteredVehiclesFragment;
import unnamed.RequestEncoder;
import unnamed.VehicleFormFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Profile and vehicle jobs, driven from the app's start through MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndVehicleJobsTest {

    // ------------------------------------------------------------------ jobs

    @Test
    public void viewProfileShowsTheFetchedProfileLocked() throws Exception {
        // Drawer row 1 opens the profile in its read-only state. The asserts below expect the
        // names and email the sign-in left on the server, every input disabled, and no submit
        // button.
        Activity main = Journeys.drawerRow(Journeys.signIn("9400000001"), 1);
        assertEquals("Asha", text(main, R.id.et_fname));
        assertEquals("Rao", text(main, R.id.et_lname));
        assertEquals("9400000001@mail.example", text(main, R.id.et_email));
        assertEquals("9400000001", text(main, R.id.et_contact));
        for (int id : new int[]{R.id.et_fname, R.id.et_lname, R.id.et_email, R.id.et_contact, R.id.et_dob, R.id.et_address, R.id.et_pin})
            assertFalse(main.findViewById(id).isEnabled());
        assertFalse(main.findViewById(R.id.btn_submit).isShown());
    }

    /**
     * Full edit round trip: unlock the form, change the name, address, date of birth and pin,
     * submit, then check three places. These are the form re-locked, the drawer header and
     * AppData.profile refreshed, and the server copy read back independently.
     */
    @Test
    public void editProfileSendsTheUpdateRefetchesAndRenamesTheDrawerHeader() throws Exception {
        Activity main = Journeys.drawerRow(Journeys.signIn("9400000002"), 2);
        menu(main, R.id.nav_edit);
        // Entering edit mode first shows a dialog warning that mobile and email stay fixed. It
        // must be dismissed before typing, and the email field stays disabled while the name field
        // unlocks.
        assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("Mobile Number and Email Id not editable."));
        AppDriver.dialog().dismiss();
        assertTrue(main.findViewById(R.id.et_fname).isEnabled());
        assertFalse(main.findViewById(R.id.et_email).isEnabled());
        Journeys.type(main, R.id.et_fname, "Meera");
        Journeys.type(main, R.id.et_address, "12 Hill Road");
        main.findViewById(R.id.et_dob).performClick();
        // DatePicker months count from zero, so month 4 is May: picking (1990, 4, 15) must render
        // as "15/05/1990".
        pickDate(1990, 4, 15);
        assertEquals("15/05/1990", text(main, R.id.et_dob));
        Journeys.type(main, R.id.et_pin, "400050");
        // Pressing the pin search looks the code up and fills district and state. settle lets that
        // reply arrive before the fields are read.
        main.findViewById(R.id.search_pin).performClick();
        AppDriver.settle(main);
        assertEquals("Mumbai Suburban", text(main, R.id.et_district));
        assertEquals("Maharashtra", text(main, R.id.et_state));
        main.findViewById(R.id.btn_submit).performClick();
        AppDriver.settle(main);
        assertFalse(main.findViewById(R.id.et_fname).isEnabled());
        assertFalse(main.findViewById(R.id.btn_submit).isShown());
        // The drawer header shows first and last name joined by a space. Only the first name
        // changed, so "Meera" plus the untouched "Rao" gives "Meera Rao".
        assertEquals("Meera Rao", MainActivity.nameView.getText().toString());
        assertEquals("Meera", AppData.profile.getFirstName());
        assertEquals("400050", AppData.profile.getPincode());
        // Reading back through serverProfile proves the update reached the server, not just the
        // app's cached AppData.profile. The field names match the server's reply keys.
        JSONObject saved = serverProfile();
        assertEquals("Meera", saved.getString("FirstName"));
        assertEquals("15/05/1990", saved.getString("DOB"));
        assertEquals("12 Hill Road", saved.getString("Address1"));
        assertEquals("Maharashtra", saved.getString("State"));
    }

    @Test
    public void favouritesTabListsUnfavouritesAndOpensPriceDetails() throws Exception {
        // The user and two favourites are seeded before sign-in so the favourites tab loads them
        // on its first fetch.
        AppDriver.server().addUser("9400000003", "Secret@123", "Asha", "Rao", "9400000003@mail.example");
        AppDriver.server().addFavourite("9400000003", "MH1001");
        AppDriver.server().addFavourite("9400000003", "MH1004");
        Activity main = Journeys.drawerRow(Journeys.signIn("9400000003"), 3);
        RecyclerView rows = main.findViewById(R.id.rv_fuel);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(rows).contains("Bandra Linking Road Fuel Station"));
        // Row order is not assumed: child 0 is taken when it shows the Shivajinagar station,
        // otherwise child 1.
        View pune = rows.getChildAt(AppDriver.texts(rows.getChildAt(0)).contains("Shivajinagar Fuel Station") ? 0 : 1);
        pune.findViewById(R.id.tv_amenities).performClick();                // its amenities light the truck stop
        // Index 1 of getCompoundDrawables is the top drawable (order is start, top, end, bottom).
        // The test checks it was created from the truck_stop resource after the amenities tap.
        assertEquals(R.drawable.truck_stop, shadowOf(((TextView) pune.findViewById(R.id.truck_stop)).getCompoundDrawables()[1]).getCreatedFromResId());
        rows.getChildAt(0).findViewById(R.id.tv_price_details).performClick();
        AppDriver.settle(main);
        assertTrue(frame(main) instanceof PriceDetailsFragment);
        // After backing out of price details the tab is reopened, so the rows are a fresh list
        // rather than views from before.
        main.onBackPressed();
        main = Journeys.drawerRow(main, 3);
        rows = main.findViewById(R.id.rv_fuel);
        // Tapping the favourite toggle on row 0 removes that station. The asserts expect a
        // "Success" dialog and the Bandra station gone, leaving one row.
        rows.getChildAt(0).findViewById(R.id.ll_fav).performClick();
        AppDriver.settle(main);
        assertEquals("Success", dialogTitle());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertFalse(AppDriver.texts(rows).contains("Bandra Linking Road Fuel Station"));
        // Going to the vehicles page (row 8) and back to favourites forces a reload, so a count of
        // 1 shows the removal held on the server.
        main = Journeys.drawerRow(Journeys.drawerRow(main, 8), 3);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rv_fuel)).getAdapter().getItemCount());
    }

    @Test
    public void favouritesTabWithoutFavouritesShowsTheCardWhoseLinksOpenPages() throws Exception {
        // Both location permissions are granted before the card's links are followed to the
        // fuel-station pages.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = Journeys.drawerRow(Journeys.signIn("9400000004"), 3);
        assertTrue(main.findViewById(R.id.ll_msg).isShown());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_fuel)).getAdapter().getItemCount());
        int[] links = {R.id.tv_fuel, R.id.tv_price, R.id.tv_amenities};
        // Each link is paired by index with the MainActivity.pageId it must set: tv_fuel → 4,
        // tv_price → 5, tv_amenities → 6. Each pass reopens favourites first because the previous
        // link navigated away.
        int[] pages = {4, 5, 6};
        for (int i = 0; i < links.length; i++) {
            main = Journeys.drawerRow(main, 3);
            main.findViewById(links[i]).performClick();
            AppDriver.settle(main);
            assertEquals(pages[i], MainActivity.pageId);
            assertTrue(frame(main) instanceof FuelStationsFragment);
        }
    }

    @Test
    public void registeredVehiclesListOpenDetailsAndDelete() throws Exception {
        AppDriver.server().addUser("9400000005", "Secret@123", "Asha", "Rao", "9400000005@mail.example");
        // The second vehicle stores its insurer as "Other: Acme". The edit form later splits that
        // into the "Other" choice and the typed text "Acme".
        AppDriver.server().addVehicle("9400000005", "MH 12 AB 1234", "Sedan", "Petrol", "ICICI Lombard", "01/01/2030", "01/06/2030");
        AppDriver.server().addVehicle("9400000005", "KA 01 9876", "SUV", "Diesel", "Other: Acme", "02/02/2030", "02/07/2030");
        Activity main = Journeys.drawerRow(Journeys.signIn("9400000005"), 8);
        RecyclerView rows = main.findViewById(R.id.rv_vehicle);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(rows).contains("KA 01 9876"));

        // Child 1 is the vehicle added second, "KA 01 9876", as the details asserts confirm.
        rows.getChildAt(1).findViewById(R.id.ll_details_view).performClick();
        // settle's return value is used as the screen now in front, and it must be the details
        // activity.
        Activity details = AppDriver.settle(main);
        assertTrue(details instanceof VehicleDetailsActivity);
        assertEquals("KA 01 9876", text(details, R.id.tv_vehicle_number));
        assertEquals("Other: Acme", text(details, R.id.tv_insurance_name));
        // The details screen has its own toolbar, so menu() finds the edit item through
        // R.id.appbar rather than MainActivity's static toolbar.
        menu(details, R.id.nav_edit);
        assertEquals("KA 01 9876", text(details, R.id.et_name));
        assertEquals("Acme", text(details, R.id.et_insurance));
        choose(details, R.id.sp_fuel_type, "Petrol");
        details.findViewById(R.id.btn_submit).performClick();
        AppDriver.settle(details);
        AppDriver.dialog().findViewById(R.id.btn_ok).performClick();
        AppDriver.settle(details);
        assertEquals("Petrol", text(details, R.id.tv_fuel_type));
        // Closing the details screen returns to main, whose list view is still held in rows.
        details.finish();

        // Deleting row 0 ("MH 12 AB 1234") first asks for confirmation in a "Delete Vehicle"
        // dialog. Its "Delete" button is found by its text, and a "Success" dialog must follow
        // before the list drops to one row.
        rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals("Delete Vehicle", dialogTitle());
        Journeys.find(AppDriver.dialog().getWindow().getDecorView(), "Delete").performClick();
        AppDriver.settle(main);
        assertEquals("Success", dialogTitle());
        AppDriver.dialog().findViewById(R.id.btn_ok).performClick();
        AppDriver.settle(main);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertFalse(AppDriver.texts(rows).contains("MH 12 AB 1234"));
    }

    @Test
    public void addThenEditAVehicle() throws Exception {
        Activity main = Journeys.drawerRow(Journeys.signIn("9400000006"), 8);
        // A user with no vehicles sees the empty-list message, and "Add Vehicle" is tapped by its
        // visible text.
        assertTrue(main.findViewById(R.id.ll_msg).isShown());
        Journeys.tap(main, "Add Vehicle");
        Journeys.type(main, R.id.et_name, "MH 14 CD 4321");
        choose(main, R.id.sp_vehical_type, "Other");
        choose(main, R.id.sp_fuel_type, "Diesel");
        choose(main, R.id.sp_name_isurer, "Tata AIG");
        main.findViewById(R.id.et_doi).performClick();
        pickDate(2030, 0, 20);
        main.findViewById(R.id.et_doi_puc).performClick();
        pickDate(2030, 5, 21);
        // A single space in the vehicle-type text counts as empty. Submit must give the "Please
        // Enter a Vehicle Type" toast and open no dialog, so nothing was sent.
        Journeys.type(main, R.id.et_vehical, " ");
        main.findViewById(R.id.btn_submit).performClick();
        AppDriver.settle(main);
        assertEquals("Please Enter a Vehicle Type", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.dialog());
        Journeys.type(main, R.id.et_vehical, "Tractor Trolley");
        RecyclerView rows = submitToTheList(main);
        assertTrue(rows.isShown());
        // An "Other" type is listed with the typed text joined on: "Vehicle Type - Other: Tractor
        // Trolley".
        assertTrue(AppDriver.texts(rows).containsAll(Arrays.asList("MH 14 CD 4321", "Vehicle Type - Other: Tractor Trolley")));

        rows.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        AppDriver.settle(main);
        assertEquals("MH 14 CD 4321", text(main, R.id.et_name));
        assertEquals("Tractor Trolley", text(main, R.id.et_vehical));
        // Month 0 is January, so the insurance date picked as (2030, 0, 20) reads back as
        // "20/01/2030".
        assertEquals("20/01/2030", text(main, R.id.et_doi));
        choose(main, R.id.sp_fuel_type, "Petrol");
        rows = submitToTheList(main);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(rows).contains("Fuel Type - Petrol"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void profileEditChecksPinAndRequiredFieldsAndSendsNothingOnAnError() throws Exception {
        // Validation rules for the profile form. A bad pin or missing field must show an error and
        // leave the server's copy as it was.
        Activity main = Journeys.drawerRow(Journeys.signIn("9400000007"), 1);
        menu(main, R.id.nav_edit);
        AppDriver.dialog().dismiss();
        // Five digits are rejected at once with a toast and no settle, so the length check runs
        // before any lookup.
        Journeys.type(main, R.id.et_pin, "40005");
        main.findViewById(R.id.search_pin).performClick();
        assertEquals("Enter Valid Pin Code", ShadowToast.getTextOfLatestToast());
        // A six-digit pin the lookup does not know gives a different toast and leaves state empty.
        Journeys.type(main, R.id.et_pin, "999999");
        main.findViewById(R.id.search_pin).performClick();
        AppDriver.settle(main);
        assertEquals("Please Check the Pin Code and try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(main, R.id.et_state));
        Journeys.type(main, R.id.et_pin, "400014");
        ((EditText) main.findViewById(R.id.et_pin)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.settle(main);
        assertEquals("Mumbai", text(main, R.id.et_district));

        // One submit with a blank first name and no date of birth sets errors on both fields, so
        // the checks do not stop at the first failure.
        Journeys.type(main, R.id.et_fname, " ");
        Journeys.type(main, R.id.et_address, "1 Sea Face");
        main.findViewById(R.id.btn_submit).performClick();
        assertEquals(main.getString(R.string.enter_valid_fname), error(main, R.id.et_fname));
        assertEquals(main.getString(R.string.enter_valid_dob), error(main, R.id.et_dob));
        Journeys.type(main, R.id.et_fname, "Kiran");
        main.findViewById(R.id.et_dob).performClick();
        pickDate(1985, 0, 2);
        // Once name and date are fixed, emptying the address still blocks submit. The form stays
        // in edit mode with the button visible.
        Journeys.type(main, R.id.et_address, "");
        main.findViewById(R.id.btn_submit).performClick();
        AppDriver.settle(main);
        assertEquals(main.getString(R.string.enter_valid_address), error(main, R.id.et_address));
        assertTrue(main.findViewById(R.id.btn_submit).isShown());

        // The server still holds the sign-in name and an empty district, proving none of the
        // failed submits sent an update.
        assertEquals("Asha", serverProfile().getString("FirstName"));
        assertEquals("", serverProfile().getString("District"));
    }

    @Test
    public void vehicleFormChecksNumberTypeAndFuelAndJoinsTheOtherInsurer() throws Exception {
        Activity main = Journeys.drawerRow(Journeys.signIn("9400000008"), 8);
        Journeys.tap(main, "Add Vehicle");
        // A lowercase number is flagged while typing with add_vehicle_msg. Submitting it replaces
        // that error with enter_valid_vehicle.
        Journeys.type(main, R.id.et_name, "mh 12 ab 1234");
        assertEquals(main.getString(R.string.add_vehicle_msg), error(main, R.id.et_name));
        choose(main, R.id.sp_vehical_type, "SUV");
        choose(main, R.id.sp_fuel_type, "Diesel");
        main.findViewById(R.id.btn_submit).performClick();
        assertEquals(main.getString(R.string.enter_valid_vehicle), error(main, R.id.et_name));
        // "MH-12-1234" passes the number check, as the saved details show at the end. Only the
        // type and fuel choices are left to fail.
        Journeys.type(main, R.id.et_name, "MH-12-1234");
        // Picking the prompt row of a spinner counts as no choice. Each one gets its own toast and
        // no dialog opens.
        choose(main, R.id.sp_vehical_type, "Select Vehicle Type");
        main.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select a Vehicle Type", ShadowToast.getTextOfLatestToast());
        choose(main, R.id.sp_vehical_type, "SUV");
        choose(main, R.id.sp_fuel_type, "Select Fuel Type");
        main.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select a Fuel Type", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.dialog());

        choose(main, R.id.sp_fuel_type, "Diesel");
        // The free-text insurer field is shown only while "Other" is the chosen insurer, and hides
        // again for any named insurer.
        assertFalse(main.findViewById(R.id.input_insurance).isShown());
        choose(main, R.id.sp_name_isurer, "Other");
        assertTrue(main.findViewById(R.id.input_insurance).isShown());
        choose(main, R.id.sp_name_isurer, "Tata AIG");
        assertFalse(main.findViewById(R.id.input_insurance).isShown());
        choose(main, R.id.sp_name_isurer, "Other");
        Journeys.type(main, R.id.et_insurance, "Acme Mutual");
        // The first btn_ok dismisses the reply dialog. The vehicle must then appear with its
        // insurer saved as "Other: Acme Mutual".
        main.findViewById(R.id.btn_submit).performClick();
        AppDriver.settle(main);
        AppDriver.dialog().findViewById(R.id.btn_ok).performClick();
        AppDriver.settle(main);

        RecyclerView rows = main.findViewById(R.id.rv_vehicle);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).findViewById(R.id.ll_details_view).performClick();
        Activity details = AppDriver.settle(main);
        assertEquals("MH-12-1234", text(details, R.id.tv_vehicle_number));
        assertEquals("Other: Acme Mutual", text(details, R.id.tv_insurance_name));
    }

    @Test
    public void editSendsAnUpdateOnlyWhenSomethingChanged() throws Exception {
        AppDriver.server().addUser("9400000009", "Secret@123", "Asha", "Rao", "9400000009@mail.example");
        // The stored type "Other: Harvester" must be split back into the "Other" spinner choice
        // and "Harvester" in the visible text field.
        AppDriver.server().addVehicle("9400000009", "MH 01 AA 1111", "Other: Harvester", "Diesel", "Tata AIG", "01/01/2031", "01/02/2031");
        Activity main = Journeys.drawerRow(Journeys.signIn("9400000009"), 8);
        ((RecyclerView) main.findViewById(R.id.rv_vehicle)).getChildAt(0).findViewById(R.id.iv_edit).performClick();
        AppDriver.settle(main);
        assertEquals("Other", ((Spinner) main.findViewById(R.id.sp_vehical_type)).getSelectedItem());
        assertTrue(main.findViewById(R.id.input_vehical).isShown());
        assertEquals("Harvester", text(main, R.id.et_vehical));
        // Submitting unchanged values sends nothing, so no dialog appears, yet the form is still
        // closed.
        main.findViewById(R.id.btn_submit).performClick();
        AppDriver.settle(main);
        assertNull(AppDriver.dialog());
        assertFalse(frame(main) instanceof VehicleFormFragment);

        ((RecyclerView) main.findViewById(R.id.rv_vehicle)).getChildAt(0).findViewById(R.id.iv_edit).performClick();
        AppDriver.settle(main);
        // With the type text cleared the toast asks for it. The form stays open and no request
        // goes out until "Combine" is typed.
        Journeys.type(main, R.id.et_vehical, "");                            // nothing typed: asked for, nothing sent
        main.findViewById(R.id.btn_submit).performClick();
        AppDriver.settle(main);
        assertEquals("Please Enter a Vehicle Type", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.dialog());
        assertTrue(frame(main) instanceof VehicleFormFragment);
        Journeys.type(main, R.id.et_vehical, "Combine");
        assertTrue(AppDriver.texts(submitToTheList(main)).contains("Vehicle Type - Other: Combine"));
    }

    @Test
    public void profileAndVehicleScreensEndTheirLoadingWhenTheServerFailsOrSendsAnUnreadableReply() throws Exception {
        AppDriver.server().addUser("9400000010", "Secret@123", "Asha", "Rao", "9400000010@mail.example");
        AppDriver.server().addVehicle("9400000010", "MH 12 AB 1234", "Sedan", "Petrol", "Tata AIG", "01/01/2030", "01/06/2030");
        Activity main = Journeys.signIn("9400000010");
        // The profile page and the favourites tab are both failed through the FindFuelStation
        // operation.
        answerNext("FindFuelStation", "Server error");
        assertErrorShown(Journeys.drawerRow(main, 1));
        answerNext("FindFuelStation", "{}");
        assertErrorShown(Journeys.drawerRow(main, 3));

        main = Journeys.drawerRow(main, 2);
        menu(main, R.id.nav_edit);
        AppDriver.dialog().dismiss();
        // A failed pin lookup shows no dialog at all. The second search gets a normal reply, so
        // the form can still be submitted.
        answerNext("GeoCode", "Server error");
        Journeys.type(main, R.id.et_pin, "400050");
        main.findViewById(R.id.search_pin).performClick();
        AppDriver.settle(main);
        assertNull(AppDriver.dialog());
        main.findViewById(R.id.search_pin).performClick();
        AppDriver.settle(main);
        main.findViewById(R.id.et_dob).performClick();
        pickDate(1990, 4, 15);
        Journeys.type(main, R.id.et_address, "12 Hill Road");
        // Both failing UpdateProfile replies leave the form in edit mode, which lets the same
        // button be pressed again.
        for (String reply : new String[]{"Server error", "{}"}) {
            answerNext("UpdateProfile", reply);
            main.findViewById(R.id.btn_submit).performClick();
            assertErrorShown(AppDriver.settle(main));
        }
        for (String reply : new String[]{"Server error", "{}"}) {             // the update is saved, the re-read fails
            // After the first pass the update succeeded and the form locked, so edit mode is
            // reopened before the next submit.
            if (!main.findViewById(R.id.btn_submit).isShown()) {
                menu(main, R.id.nav_edit);
                AppDriver.dialog().dismiss();
            }
            answerNext("FetchProfile", reply);
            main.findViewById(R.id.btn_submit).performClick();
            AppDriver.settle(main);
            // The re-read after a saved update fails, yet loading must not hang and the form must
            // still lock.
            assertFalse(AppDriver.dialog() instanceof ProgressDialog);
            assertFalse(main.findViewById(R.id.btn_submit).isShown());
        }

        answerNext("FetchVehicles", "Server error");
        assertErrorShown(main = Journeys.drawerRow(main, 8));
        answerNext("FetchVehicles", "{}");
        // Visiting home (row 0) in between makes the vehicles page load again, consuming the next
        // scripted reply.
        assertErrorShown(main = Journeys.drawerRow(Journeys.drawerRow(main, 0), 8));
        // One more clean load ensures the list has a row to delete. Deletion goes through the
        // EditVehicle operation.
        main = Journeys.drawerRow(Journeys.drawerRow(main, 0), 8);
        for (String reply : new String[]{"Server error", "{}"}) {
            answerNext("EditVehicle", reply);
            ((RecyclerView) main.findViewById(R.id.rv_vehicle)).getChildAt(0).findViewById(R.id.iv_delete).performClick();
            Journeys.find(AppDriver.dialog().getWindow().getDecorView(), "Delete").performClick();
            assertErrorShown(AppDriver.settle(main));
        }
    }

    @Test
    public void leavingTheProfileTheVehiclesOrTheVehicleFormBeforeTheirReplyShowsNothingOverTheNextPage() throws Exception {
        Activity main = Journeys.signIn("9400000011");
        // The refusal reply is scripted for the vehicle fetch. leave() then holds the server while
        // the page is left for home (row 0).
        AppDriver.server().answerNext("FetchVehicles", 200, refusal("MyVehicles", "FetchVehicles"));
        leave(main, 8, RegisteredVehiclesFragment.class, 0);
        AppDriver.server().answerNext("FindFuelStation", 200, refusal("FuelStation", "FindFuelStation"));
        leave(main, 1, MyProfileFragment.class, 0);
        // After leaving both pages the home page is in front. No non-progress dialog may be
        // showing for the late replies.
        assertTrue(frame(main) instanceof unnamed.HomeFragment);
        assertFalse(messageShown());

        Journeys.tap(Journeys.drawerRow(main, 8), "Add Vehicle");
        Journeys.type(main, R.id.et_name, "MH 14 CD 4321");
        choose(main, R.id.sp_vehical_type, "SUV");
        choose(main, R.id.sp_fuel_type, "Diesel");
        AppDriver.server().answerNext("EditVehicle", 200, refusal("MyVehicles", "EditVehicle"));
        main.findViewById(R.id.btn_submit).performClick();
        // Backing out right after submit means the reply arrives after the form is gone. The list
        // must be in front with no message over it.
        main.onBackPressed();
        AppDriver.settle(main);
        assertTrue(frame(main) instanceof RegisteredVehiclesFragment);
        assertFalse(messageShown());
    }

    @Test
    public void vehicleFormSentAgainAfterAFailedReplySendsTheOtherTextsAsEdited() throws Exception {
        Activity main = Journeys.drawerRow(Journeys.signIn("9400000012"), 8);
        Journeys.tap(main, "Add Vehicle");
        Journeys.type(main, R.id.et_name, "MH 14 CD 4321");
        choose(main, R.id.sp_vehical_type, "Other");
        choose(main, R.id.sp_fuel_type, "Diesel");
        choose(main, R.id.sp_name_isurer, "Other");
        Journeys.type(main, R.id.et_vehical, "Tractor");
        Journeys.type(main, R.id.et_insurance, "Acme");
        answerNext("EditVehicle", "{}");
        main.findViewById(R.id.btn_submit).performClick();
        assertErrorShown(AppDriver.settle(main));
        Journeys.type(main, R.id.et_vehical, "Harvester");
        Journeys.type(main, R.id.et_insurance, "Acme Mutual");
        RecyclerView rows = submitToTheList(main);
        assertTrue(AppDriver.texts(rows).contains("Vehicle Type - Other: Harvester"));
        rows.getChildAt(0).findViewById(R.id.ll_details_view).performClick();
        assertEquals("Other: Acme Mutual", text(AppDriver.settle(main), R.id.tv_insurance_name));
    }

    @Test
    public void profileCanBeEditedAfterTheAppComesBackFromTheBackground() throws Exception {
        Activity main = Journeys.drawerRow(Journeys.signIn("9400000013"), 1);
        // Runs the activity through pause, stop, restart, start and resume in that order, as when
        // the app goes to the background and returns. Edit mode must still unlock afterwards.
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();  // the user leaves the app and comes back
        phone.callActivityOnPause(main);
        phone.callActivityOnStop(main);
        phone.callActivityOnRestart(main);
        phone.callActivityOnStart(main);
        phone.callActivityOnResume(main);
        AppDriver.settle(main);
        menu(main, R.id.nav_edit);
        assertTrue(main.findViewById(R.id.et_fname).isEnabled());
    }

    // ------------------------------------------------------------------ steps

    /** The server's next answer to the operation: "Server error" comes with status 500, a reply text with 200. */
    private static void answerNext(String operation, String text) throws Exception {
        // The reply body decides the status: "Server error" does not start with "{" so it goes out
        // with 500, while "{}" is sent with 200.
        AppDriver.server().answerNext(operation, text.startsWith("{") ? 200 : 500, text);
    }

    /** A readable reply in which the server refuses the operation. */
    private static String refusal(String group, String operation) {
        // Example: refusal("MyVehicles", "FetchVehicles") gives
        // {"CustomerResponse":{"MyVehicles":{"FetchVehicles":{"ResponseFlag":"F",...}}}}, a
        // well-formed reply with the failure flag.
        return "{\"CustomerResponse\":{\"" + group + "\":{\"" + operation + "\":{\"ResponseFlag\":\"F\",\"ResponseMsg\":\"Try again later.\"}}}}";
    }

    /** The page's loading has ended with the message that some error occurred; the message is closed. */
    private static void assertErrorShown(Activity activity) {
        Dialog dialog = AppDriver.dialog();
        // A ProgressDialog still showing means loading never ended, so it is checked before the
        // message dialog is read.
        assertFalse("still loading", dialog instanceof ProgressDialog);
        assertNotNull("no message", dialog);
        assertEquals("Some Error Occurred", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        dialog.dismiss();
    }

    /** Opens drawer row from, then row to, while the server holds its answer back until the first page is gone. */
    private static void leave(Activity main, int from, Class<?> page, int to) throws Exception {
        // The server's monitor is held across both taps, so the reply it is waiting to send cannot
        // arrive until the first page has been left.
        synchronized (AppDriver.server()) {
            tapRow(main, from);
            Fragment left = null;
            // The main looper is advanced in 100 ms steps, at most 100 times (10 s), until the
            // page appears. If it never does, left stays null and the next loop throws.
            for (int i = 0; i < 100 && left == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (page.isInstance(frame(main))) left = frame(main);
            }
            tapRow(main, to);
            // This waits until the left fragment is detached (getActivity() returns null) before
            // releasing the server, so its reply lands after it has gone.
            for (int i = 0; i < 100 && left.getActivity() != null; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        AppDriver.settle(main);
    }

    private static boolean messageShown() {
        // Progress dialogs are ignored; any other dialog still showing counts as a message.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing() && !(dialog instanceof ProgressDialog)) return true;
        return false;
    }

    private static void tapRow(Activity main, int position) {
        ListView rows = main.findViewById(R.id.list_nav);
        // The row view is built from the adapter and passed in with the position used as both
        // position and id, as a real tap on the drawer list would supply.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    /** Taps the toolbar's action item. */
    private static void menu(Activity activity, int id) throws Exception {
        // MainActivity exposes its toolbar as a static field. Any other activity is searched for a
        // Toolbar with id appbar.
        android.view.Menu items = activity instanceof MainActivity ? MainActivity.toolbar.getMenu()
                : ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.appbar)).getMenu();
        assertNotNull("no menu item", items.findItem(id));
        // performIdentifierAction returns true only when the item's action was handled.
        assertTrue(items.performIdentifierAction(id, 0));
        AppDriver.settle(activity);
    }

    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The date is set on the picker and confirmed with the positive button. Idling the looper
        // runs the listener that writes the field.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(Activity activity, int spinnerId, String value) throws Exception {
        Spinner spinner = activity.findViewById(spinnerId);
        // The spinner's positions are taken to match the AppData list's order. Any spinner other
        // than vehicle type or fuel type uses the insurers list.
        List<String> values = spinnerId == R.id.sp_vehical_type ? AppData.vehicleTypes
                : spinnerId == R.id.sp_fuel_type ? AppData.fuelTypes : AppData.insurers;
        assertTrue(value + " not offered", values.contains(value));
        spinner.setSelection(values.indexOf(value));
        AppDriver.settle(activity);
    }

    /** The profile that the server holds for the signed-in user, asked for with the app's own request. */
    private static JSONObject serverProfile() throws Exception {
        // The app's own FetchProfile request is built from AppData's mobile number, device id and
        // token, then encoded the way the app does it.
        String request = RequestEncoder.encodeFetchProfile(new Gson().toJson(
                new FetchProfile(AppData.mobileNumber, AppData.deviceId, AppData.tokenNumber)));
        // execute() runs the call synchronously on the test thread, so the reply is in hand when
        // this returns.
        String reply = ApiManager.getApiInterface().Registration(request).execute().body();
        return new JSONObject(reply).getJSONObject("CustomerResponse").getJSONObject("Profile").getJSONObject("FetchProfile");
    }

    private static Fragment frame(Activity main) {
        // The page in front is whatever fragment occupies the R.id.frame container.
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        // Returns null when the field has no error set, so asserting an expected message fails
        // cleanly rather than throwing.
        return error == null ? null : error.toString();
    }

    /** Submits the vehicle form, sees "Success", and returns to the vehicle list. */
    private static RecyclerView submitToTheList(Activity main) throws Exception {
        // The first settle lets the reply arrive and show "Success". The second runs the OK
        // handler that returns to the vehicle list.
        main.findViewById(R.id.btn_submit).performClick();
        AppDriver.settle(main);
        assertEquals("Success", dialogTitle());
        AppDriver.dialog().findViewById(R.id.btn_ok).performClick();
        AppDriver.settle(main);
        return main.findViewById(R.id.rv_vehicle);
    }

    private static String dialogTitle() {
        Dialog dialog = AppDriver.dialog();
        // Fails with "no dialog" when nothing is showing, before the title view is looked up.
        assertNotNull("no dialog", dialog);
        return ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
    }
}

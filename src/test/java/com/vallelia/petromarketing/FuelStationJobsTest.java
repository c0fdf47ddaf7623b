/*
 * Runs the app's fuel-station pages end to end under Robolectric: the near-me map, today's prices,
 * the amenities map, the list, the finder (state, pin, place, near me), favourites and the
 * price-history chart. Each test places a last-known GPS fix, signs in through Journeys, opens a
 * page and settles the main looper through AppDriver. It then reads views and also reflected
 * fields: the map fragment's googleMap and markers, each marker's icon, the static
 * FuelStationsFragment.fuelStations list, and MainActivity.pageId and titleView. Server replies
 * are scripted per service with AppDriver.server().answerNext. Holding the server's monitor keeps
 * requests unanswered until the block ends. Each test signs in with a different mobile number.
 */
package com.vallelia.petromarketing;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.vallelia.petromarketing.activity.MainActivity;
import com.vallelia.petromarketing.retrofit.RegResponse.FuelStations;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import petrostart.AppDriver;
import unnamed.AppData;
import unnamed.FuelStationsFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Fuel-station jobs: stations near me, today's price, amenities, list, search, favourites, price history. */
@RunWith(RobolectricTestRunner.class)
public class FuelStationJobsTest {
    /**
     * Each pair is {latitude, longitude}, read in that order by placeDevice. CHENNAI lies far from
     * every scripted station, so searches from there find nothing near.
     */
    static final double[] BANDRA = {19.0700, 72.8400}, DADAR = {19.0176, 72.8562}, CHENNAI = {13.0827, 80.2707};

    // ------------------------------------------------------------------ jobs

    @Test
    public void stationsNearMeShowOnTheMapAndMarkerFillsTheSheet() throws Exception {
        // nearFuel grants location, sets the fix, signs in, taps the bottom bar's fuel tab and
        // settles, so the page is already loaded here.
        FragmentActivity main = nearFuel("9300000001", BANDRA);
        assertEquals("Fuel Stations", MainActivity.titleView.getText().toString());
        // the three Mumbai stations within 50 km, not Pune (about 120 km), each with the distance service's km
        assertEquals(Arrays.asList("MH1001:1.1 km", "MH1003:6.1 km", "MH1002:6.8 km"), codesAndDistances());
        // markers follows station order, so index 0 is MH1001, the nearest.
        List<Marker> markers = markers(main);
        assertEquals(3, markers.size());
        // 19.0607 is MH1001's latitude, the same value the last test scripts for that code.
        assertEquals(19.0607, markers.get(0).getPosition().latitude, 1e-9);
        // iconResource reads the resource id the marker's icon was built from; page 4 draws plain
        // station icons.
        assertEquals(R.drawable.nearest_fuel_station, iconResource(markers.get(0)));
        // the camera is fitted to the markers: centred between the southmost and northmost station
        CameraPosition camera = ReflectionHelpers.getField(map(main), "cameraPosition");
        // Dadar (19.0176) is the southmost station, so the target is (19.0176 + 19.1307) / 2 =
        // 19.07415, checked to 1e-6.
        assertEquals((19.0176 + 19.1307) / 2, camera.target.latitude, 1e-6);
        assertEquals(0f, camera.tilt, 0f);

        // Index 1 in distance order is MH1003, the Dadar station at 6.1 km.
        main = tapMarker(main, 1);
        View sheet = main.findViewById(R.id.bottom_sheet);
        assertEquals("Dadar TT Fuel Station", text(sheet, R.id.tv_bs_petrol_pump));
        assertEquals("6.1 km", text(sheet, R.id.tv_bs_distance));
        assertEquals("022-24100303", text(sheet, R.id.tv_bs_call));
        assertEquals("Dr Ambedkar Road, Dadar East, Mumbai 400014", text(sheet, R.id.tv_bs_place));
        // The product line is compared character for character, including the uneven spacing
        // around the dashes.
        assertEquals("Petrol -104.32 Rs/Lt, Diesel - 92.30 Rs/Lt", text(sheet, R.id.tv_bs_type_product));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.iv_like).getVisibility());
        sheet.findViewById(R.id.tv_direction).performClick();
        // The directions intent is taken from the application's started activities;
        // getNextStartedActivity also removes it from that queue.
        Intent directions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The destination is the tapped station's own coordinates, equal to DADAR, and dirflg=d
        // asks for driving directions.
        assertEquals("http://maps.google.com/maps?daddr=19.0176,72.8562&dirflg=d", directions.getDataString());
    }

    @Test
    public void todaysPriceInfoWindowAndAmenityGrid() throws Exception {
        // The price page is entered straight from the bottom bar, so only the fix is placed, not
        // nearFuel.
        placeDevice(BANDRA);
        Activity main = Journeys.signIn("9300000002");
        main.findViewById(R.id.bottom_price).performClick();
        main = settle(main);
        // Page id 5 is the price map; the near-me map is 4 and the amenities map is 6.
        assertEquals(5, MainActivity.pageId);
        assertEquals(R.drawable.map_price, iconResource(markers(main).get(2)));
        main = tapMarker(main, 2);  // Andheri sells petrol, diesel and auto LPG
        // The marker's info window view is read by reflection from the marker's field.
        View info = ReflectionHelpers.getField(markers(main).get(2), "infoWindow");
        assertEquals("104.02 Rs/Lt", text(info, R.id.tv_petrol));
        assertEquals("92.30 Rs/Lt", text(info, R.id.tv_diesel));
        assertEquals("60.80 Rs/Kg", text(info, R.id.tv_alpg));
        View sheet = main.findViewById(R.id.bottom_sheet);
        // The amenity grid is opened once on Andheri and is not reopened before the next tap.
        sheet.findViewById(R.id.tv_amenities).performClick();               // the grid, opened on Andheri,
        // topIcon compares the top compound drawable's source resource; an enabled amenity uses
        // the plain drawable, a missing one the disabled variant.
        assertEquals(R.drawable.auto_lpg_alds, topIcon(sheet, R.id.auto_lpg));
        main = tapMarker(main, 0);                                           // follows the next station tapped
        // After the tap on station 0 the same sheet shows that station's icons: auto LPG disabled,
        // lubricants enabled.
        assertEquals(R.drawable.auto_lpg_alds_disables, topIcon(sheet, R.id.auto_lpg));
        assertEquals(R.drawable.lubricants, topIcon(sheet, R.id.lubricants));

        main.findViewById(R.id.bottom_home).performClick();
        // Home is settled before the tile is looked up, since tapTile searches the home grid.
        main = tapTile(settle(main), "Outlet Amenities");
        assertEquals(6, MainActivity.pageId);
        // Amenity-page markers carry generated bitmaps rather than resource ids, so iconResource
        // is not used here.
        for (Marker m : markers(main)) assertNotNull(ReflectionHelpers.getField(ReflectionHelpers.getField(m, "icon"), "bitmap"));
        main = tapMarker(main, 2);
        sheet = main.findViewById(R.id.bottom_sheet);
        // On the amenities page the facility panel is visible from the marker tap alone, without
        // tapping tv_amenities.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_facility).getVisibility());
        assertEquals(R.drawable.auto_lpg_alds, topIcon(sheet, R.id.auto_lpg));
        assertEquals(R.drawable.food_plaza, topIcon(sheet, R.id.food_plaza));
        assertEquals(R.drawable.lubricants_disabled, topIcon(sheet, R.id.lubricants));
        // the next station's grid starts from the disabled icons again
        main = tapMarker(main, 0);
        // The grid must be rebuilt from the disabled set for each station; otherwise Andheri's
        // enabled auto LPG would carry over to station 0.
        assertEquals(R.drawable.auto_lpg_alds_disables, topIcon(sheet, R.id.auto_lpg));
        assertEquals(R.drawable.lubricants, topIcon(sheet, R.id.lubricants));
    }

    @Test
    public void switchingBetweenTheFuelPagesShowsEachPagesMarkers() throws Exception {
        placeDevice(BANDRA);
        FragmentActivity main = (FragmentActivity) Journeys.signIn("9300000009");
        // Drawer row 4 opens the near-me map page.
        tapRow(main, 4);
        // Runs single tasks, at most 100, until the map fragment has a view but the GoogleMap
        // callback may not have run yet.
        for (int i = 0; i < 100 && mapView(main) == null; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        // Confirms the page is caught in the window where its view exists and its map does not.
        assertNull(map(main));
        tapRow(main, 5);  // before page 4's map is ready: its distances come back to a page that is gone
        assertMarkers(settle(main), 5);
        // No progress dialog may stay open from the abandoned page-4 request once page 5 has
        // settled.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());
        tapRow(main, 6);
        assertMarkers(settle(main), 6);
        // Coming back to page 4 after pages 5 and 6 must draw page 4's plain icons again, not the
        // previous page's.
        tapRow(main, 4);
        assertMarkers(settle(main), 4);
    }

    @Test
    public void listRowsAreSortedByDistanceAndOpenPriceDetails() throws Exception {
        // From Dadar the order changes: MH1003 is nearest.
        FragmentActivity main = nearFuel("9300000003", DADAR);
        // 0.x km, 5.x km, 12.x km: ordered by number, not as text
        assertEquals(Arrays.asList("MH1003", "MH1001", "MH1002"), codes());
        // Switches the fuel page from map to list through its menu.
        shadowOf(main).clickMenuItem(R.id.nav_list);
        main = settle(main);
        RecyclerView rows = main.findViewById(R.id.rv_fuel);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Children 0 and 1 are the first two laid-out rows, in the same distance order as codes().
        View first = rows.getChildAt(0), second = rows.getChildAt(1);
        assertEquals("Dadar TT Fuel Station", text(first, R.id.tv_stationName));
        assertEquals("Bandra Linking Road Fuel Station", text(second, R.id.tv_stationName));
        assertEquals("5.2 km", text(second, R.id.tv_distance));
        assertEquals("022-26400101", text(second, R.id.tv_station_contact));
        assertEquals("Petrol -104.13 Rs/Lt, Diesel - 92.50 Rs/Lt", text(second, R.id.tv_product_type));
        // Tapping amenities opens this row's own facility panel.
        second.findViewById(R.id.tv_amenities).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_facility).getVisibility());
        assertEquals(R.drawable.washroom, topIcon(second, R.id.washroom));
        // The price-details link opens the Pricing Details page for the row's station, named in
        // stationName.
        second.findViewById(R.id.tv_price_details).performClick();
        main = settle(main);
        assertEquals("Pricing Details", MainActivity.titleView.getText().toString());
        assertEquals("Bandra Linking Road Fuel Station", text(main.findViewById(R.id.stationName)));
    }

    @Test
    public void searchByStatePinPlaceAndNearbyReplacesTheStations() throws Exception {
        // From Bandra the first load gives MH1001, MH1003, MH1002 in distance order.
        FragmentActivity main = nearFuel("9300000004", BANDRA);
        // before any finder result, "near me" just closes the finder over the stations near me
        main = openFinder(main);
        main.findViewById(R.id.tv_nearby).performClick();
        main = settle(main);
        // The finder's views are gone once it closes, so tv_nearby is no longer found.
        assertNull(main.findViewById(R.id.tv_nearby));
        assertEquals(Arrays.asList("MH1001", "MH1003", "MH1002"), codes());
        assertEquals(4, MainActivity.pageId);

        main = openFinder(main);
        Spinner states = main.findViewById(R.id.sp_state);
        // The spinner is set by Karnataka's index in AppData.stateList, so it follows that list's
        // order.
        states.setSelection(AppData.stateList.indexOf("Karnataka"));
        // Settling first lets the state selection take effect before Submit is pressed.
        main = search(settle(main));
        assertEquals(Arrays.asList("KA2001", "KA2002", "KA2003"), codes());
        assertEquals(3, markers(main).size());
        // A finder result stays on page 4 and keeps the fuel-station title.
        assertEquals(4, MainActivity.pageId);
        assertEquals("Fuel Stations", MainActivity.titleView.getText().toString());

        // after a finder result, "near me" searches from the device location again
        main = openFinder(main);
        main.findViewById(R.id.tv_nearby).performClick();
        main = settle(main);
        assertEquals(Arrays.asList("MH1001", "MH1002", "MH1003"), codes());

        main = openFinder(main);
        // cv_pin switches the finder to pin-code mode, showing et_pin.
        main.findViewById(R.id.cv_pin).performClick();
        Journeys.type(main, R.id.et_pin, "411005");
        main = search(main);
        // Pin 411005 yields only MH1004, the Shivajinagar station.
        assertEquals(Arrays.asList("MH1004"), codes());
        main = tapMarker(main, 0);
        assertEquals("Shivajinagar Fuel Station", text(main.findViewById(R.id.tv_bs_petrol_pump)));

        main = openFinder(main);
        // Place mode: typing "Bengal" offers the Bengaluru suggestion, which is tapped before
        // searching.
        main = choosePlace(main, "Bengal", "Bengaluru, Karnataka, India");
        main = search(main);
        assertEquals(Arrays.asList("KA2001", "KA2002", "KA2003"), codes());
    }

    @Test
    public void searchAndNearMeMessages() throws Exception {
        // From Chennai the near-me search returns nothing and a toast says so.
        FragmentActivity main = nearFuel("9300000005", CHENNAI);
        assertEquals("No nearby fuel stations available.", ShadowToast.getTextOfLatestToast());
        assertTrue(codes().isEmpty());

        main = openFinder(main);
        // The finder opens in state mode; with no state chosen Submit only shows a prompt.
        main = search(main);  // state mode with no state chosen
        assertEquals("Please Enter Selection", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.cv_pin).performClick();
        // Switching to pin mode and submitting with et_pin untouched reaches the geo service,
        // which finds nothing.
        main = search(main);  // empty pin: the geo service finds nothing
        assertEquals("Please Check the Pin Code and try again.", ShadowToast.getTextOfLatestToast());
        main = choosePlace(main, "Chennai", "Chennai, Tamil Nadu, India");
        // A place with no stations gets a different toast from the near-me one.
        assertEquals("No fuel stations available.", ShadowToast.getTextOfLatestToast());
        assertNotNull(main.findViewById(R.id.tv_nearby));  // the finder stays open
        assertTrue(codes().isEmpty());
    }

    @Test
    public void locationOffAsksForTheLocationSettingsInsteadOfSearching() throws Exception {
        FragmentActivity main = nearFuel("9300000008", BANDRA);
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and network providers are turned off after the page has loaded.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        main = openFinder(main);
        main.findViewById(R.id.tv_nearby).performClick();
        // idle runs the queued work the tap posted, so the settings intent has been started.
        shadowOf(Looper.getMainLooper()).idle();
        // With location off, near me starts the system location settings screen instead of
        // searching.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // The finder stays open after the settings screen is started.
        assertNotNull(main.findViewById(R.id.tv_nearby));

        main.findViewById(R.id.bottom_home).performClick();
        main = settle(main);
        // The price tab, with location off, also starts the settings screen first.
        main.findViewById(R.id.bottom_price).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // Page id 0 shows the price page was never opened and home is still shown.
        assertEquals(0, MainActivity.pageId);
    }

    @Test
    public void favouriteFromSheetAndListIsKeptByTheServer() throws Exception {
        FragmentActivity main = nearFuel("9300000006", BANDRA);
        main = tapMarker(main, 0);
        // ll_fav is the sheet's heart; the tap sends a favourite update.
        main.findViewById(R.id.ll_fav).performClick();
        main = settle(main);
        assertEquals("Favourite fuel stations updated.", ShadowToast.getTextOfLatestToast());
        // After the update the map fragment's marker list holds 3 markers, the same count as
        // before.
        assertEquals(3, ((List<?>) ReflectionHelpers.getField(map(main), "markers")).size());  // redrawn, not stacked

        // reopenNearFuel asks the server again, so the flags read next come from the server.
        main = reopenNearFuel(main);
        // MH1001 is now a favourite and MH1003 is not.
        assertEquals("Y", FuelStationsFragment.fuelStations.get(0).getFavouriteFlag());
        assertEquals("N", FuelStationsFragment.fuelStations.get(1).getFavouriteFlag());
        // A favourite near-me station gets the favourite variant of the station icon.
        assertEquals(R.drawable.nearest_fuel_station_fav, iconResource(markers(main).get(0)));

        shadowOf(main).clickMenuItem(R.id.nav_list);
        main = settle(main);
        RecyclerView rows = main.findViewById(R.id.rv_fuel);
        // Row 0 is MH1001; its heart tap clears the favourite again.
        rows.getChildAt(0).findViewById(R.id.ll_fav).performClick();
        main = settle(main);
        // The list reports success in an alert dialog: the first two texts are its title and
        // message.
        assertEquals(Arrays.asList("Success", "Favourite fuel stations updated."), dialogTexts().subList(0, 2));

        main = reopenNearFuel(main);
        // MH1001 is still first by distance, now with flag N and the plain icon.
        assertEquals("MH1001", FuelStationsFragment.fuelStations.get(0).getFuelStationCode());
        assertEquals("N", FuelStationsFragment.fuelStations.get(0).getFavouriteFlag());
        assertEquals(R.drawable.nearest_fuel_station, iconResource(markers(main).get(0)));
    }

    @Test
    public void priceHistoryChartsOneWeekOfTheFourteenDays() throws Exception {
        FragmentActivity main = nearFuel("9300000007", BANDRA);
        main = tapMarker(main, 0);
        // Journeys.tap presses the view showing "Price Details" in the marker's sheet.
        main = settle(Journeys.tap(main, "Price Details"));
        // The current prices come from MH1001 and are printed one fuel per line.
        assertEquals("Petrol: Rs. 104.13 Rs/Lt\nDiesel: Rs. 92.50 Rs/Lt", text(main.findViewById(R.id.price1)));
        BarChart chart = main.findViewById(R.id.bargraph);
        // "Last 7 Days" is the newer half of the history (entries 7..13), at x 0..6
        assertEquals(Arrays.asList(104.33f, 104.33f, 104.13f, 104.13f, 104.13f, 104.13f, 104.13f), values(chart.getData()));
        // The x labels match the seven bars.
        assertEquals(7, chart.getData().getXVals().size());
        // The last bar, history entry 13, is drawn at x index 6: each entry's x is its index minus
        // 7.
        assertEquals(6, chart.getData().getDataSetByIndex(0).getYVals().get(6).getXIndex());
        // The newer week's labels are copied so they can be compared after the range changes.
        List<String> newer = new ArrayList<>(chart.getData().getXVals());

        ((Spinner) main.findViewById(R.id.sp_range)).setSelection(1);
        main = settle(main);
        assertEquals(Arrays.asList(104.21f, 104.21f, 104.21f, 104.33f, 104.33f, 104.33f, 104.33f), values(chart.getData()));
        // The older week shares no label with the newer week.
        assertTrue(Collections.disjoint(newer, chart.getData().getXVals()));
        ((Spinner) main.findViewById(R.id.sp_product_name)).setSelection(1);
        main = settle(main);
        assertEquals(Arrays.asList(92.15f, 92.15f, 92.15f, 92.25f, 92.25f, 92.25f, 92.25f), values(chart.getData()));
    }

    @Test
    public void fuelSearchesEndTheirLoadingWhenTheServerFailsAndPlacesStillComeAfterAPause() throws Exception {
        placeDevice(BANDRA);
        Activity main = Journeys.signIn("9300000010");
        // answerNext replaces only the next Distance_Matrix reply; later calls get the normal
        // answer.
        AppDriver.server().answerNext("Distance_Matrix", 500, "Server error");  // the map's distances
        main.findViewById(R.id.bottom_fuel).performClick();
        main = settle(main);
        // A failed distance call must still close the loading dialog.
        assertFalse(loading());
        // A 500 error and a 200 reply without station objects each empty the list and close the
        // loading dialog.
        for (String[] reply : FAILURES) {                                         // the stations near me
            AppDriver.server().answerNext("FindFuelStation", Integer.parseInt(reply[0]), reply[1]);
            main = reopenNearFuel(main);
            assertFalse(loading());
            assertTrue(codes().isEmpty());
        }

        // The finder is reopened for searches by state.
        main = openFinder(main);
        ((Spinner) main.findViewById(R.id.sp_state)).setSelection(AppData.stateList.indexOf("Karnataka"));
        for (String[] reply : FAILURES) {                                         // search by state
            AppDriver.server().answerNext("FindFuelStation", Integer.parseInt(reply[0]), reply[1]);
            main = search(settle(main));
            // In the finder a failed station search shows an alert and closes the loading dialog.
            assertSomeErrorAlert();
        }
        main.findViewById(R.id.cv_pin).performClick();
        Journeys.type(main, R.id.et_pin, "411005");
        // A pin search fails first at geocoding, then at the distance call; each time the loading
        // closes and the finder stays open.
        for (String service : new String[]{"GeoCode", "Distance_Matrix"}) {      // search by pin
            AppDriver.server().answerNext(service, 500, "Server error");
            main = search(main);
            assertFalse(loading());
            assertNotNull(main.findViewById(R.id.tv_nearby));
        }
        // the app goes to the background and back: the place search still suggests places
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        // The activity is paused, stopped, restarted and resumed in lifecycle order, without being
        // destroyed.
        app.callActivityOnPause(main);
        app.callActivityOnStop(main);
        app.callActivityOnRestart(main);
        app.callActivityOnStart(main);
        app.callActivityOnResume(main);
        // The Bengaluru suggestion must still appear after the restart, and the search returns the
        // Karnataka stations.
        main = search(choosePlace(settle(main), "Bengal", "Bengaluru, Karnataka, India"));
        assertEquals(Arrays.asList("KA2001", "KA2002", "KA2003"), codes());

        // Near me now searches again from the GPS fix, because a finder result is showing.
        main = openFinder(main);                                                 // near me, from the GPS fix
        for (String[] reply : FAILURES) {
            AppDriver.server().answerNext("FindFuelStation", Integer.parseInt(reply[0]), reply[1]);
            main.findViewById(R.id.tv_nearby).performClick();
            main = settle(main);
            assertSomeErrorAlert();
        }
    }

    @Test
    public void favouriteUpdatesEndTheirLoadingAndSaySoWhenTheServerFails() throws Exception {
        // The user's favourites page starts with the Bandra station as its only row.
        FragmentActivity main = bandraFavouritesPage("9300000011");
        // In the list and on the favourites page a failed update shows an alert; on the map's
        // sheet it shows a toast.
        failFavourites(main, ((RecyclerView) main.findViewById(R.id.rv_fuel)).getChildAt(0), true);  // favourites page

        main.findViewById(R.id.bottom_fuel).performClick();
        // From the fuel map, the menu switches to the near-me list.
        shadowOf(settle(main)).clickMenuItem(R.id.nav_list);
        main = settle(main);
        failFavourites(main, ((RecyclerView) main.findViewById(R.id.rv_fuel)).getChildAt(0), true);  // list near me

        shadowOf(main).clickMenuItem(R.id.nav_map);
        // Back on the map, station 0's sheet is opened for its heart.
        main = tapMarker(settle(main), 0);
        failFavourites(main, main.findViewById(R.id.bottom_sheet), false);                           // the map's sheet
    }

    @Test
    public void anOpenAmenityPanelShowsTheFavouriteThatTakesItsRow() throws Exception {
        AppDriver.server().addUser("9300000012", "Secret@123", "Asha", "Rao", "9300000012@mail.example");
        // Two favourites, MH1001 and MH1004, so removing the first leaves one row.
        AppDriver.server().addFavourite("9300000012", "MH1001");
        AppDriver.server().addFavourite("9300000012", "MH1004");
        // Drawer row 3 opens the favourites page.
        FragmentActivity main = (FragmentActivity) Journeys.drawerRow(Journeys.signIn("9300000012"), 3);
        View row = ((RecyclerView) main.findViewById(R.id.rv_fuel)).getChildAt(0);
        assertEquals("Bandra Linking Road Fuel Station", text(row, R.id.tv_stationName));
        row.findViewById(R.id.tv_amenities).performClick();
        assertEquals(R.drawable.lubricants, topIcon(row, R.id.lubricants));
        // The tap removes MH1001 from the favourites.
        row.findViewById(R.id.ll_fav).performClick();  // no longer a favourite: Pune takes the row
        settle(main);
        // The same row view now shows Pune, and its still-open panel has to show Pune's amenities,
        // not Bandra's.
        assertEquals("Shivajinagar Fuel Station", text(row, R.id.tv_stationName));
        assertEquals(R.drawable.lubricants_disabled, topIcon(row, R.id.lubricants));
        assertEquals(R.drawable.truck_stop, topIcon(row, R.id.truck_stop));
    }

    @Test
    public void favouriteRepliesThatComeAfterTheUserHasLeftOnlyEndTheLoading() throws Exception {
        FragmentActivity main = bandraFavouritesPage("9300000013");
        // Holding the server's monitor keeps both updates unanswered until after the activity is
        // destroyed.
        synchronized (AppDriver.server()) {  // the server answers once the user has left the app
            sendTwoFavouriteUpdates(((RecyclerView) main.findViewById(R.id.rv_fuel)).getChildAt(0));
            leaveTheApp(main);
        }
        // Once the monitor is released, the late replies only close the loading dialog.
        settle(main);
        assertFalse(loading());

        // AppDriver.launch starts the main screen again.
        main = (FragmentActivity) AppDriver.launch();  // back in the app, on the main screen
        main.findViewById(R.id.bottom_fuel).performClick();
        main = tapMarker(settle(main), 0);
        synchronized (AppDriver.server()) {
            sendTwoFavouriteUpdates(main.findViewById(R.id.bottom_sheet));
            // The map is left for the list while both updates from its sheet are still unanswered.
            shadowOf(main).clickMenuItem(R.id.nav_list);  // the map is left for the list
            // One second of looper time lets the switch to the list finish while the server is
            // held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        main = settle(main);
        assertFalse(loading());
        synchronized (AppDriver.server()) {
            // Two more updates go out from the list, and then the app is left again.
            sendTwoFavouriteUpdates(((RecyclerView) main.findViewById(R.id.rv_fuel)).getChildAt(0));
            leaveTheApp(main);
        }
        settle(main);
        assertFalse(loading());
    }

    @Test
    public void aStationWithoutDistanceOrAmenitiesComesLastAndShowsNeither() throws Exception {
        placeDevice(BANDRA);
        Activity main = Journeys.signIn("9300000014");
        // the server also names Pune, which the distance service did not measure, and no amenity lists
        AppDriver.server().answerNext("FindFuelStation", 200, stations(station("MH1004", 18.5308, 73.8474) + "," + station("MH1001", 19.0607, 72.8362)));
        main.findViewById(R.id.bottom_fuel).performClick();
        // Marker 1 is Pune, which sorts after the measured station.
        main = tapMarker(settle(main), 1);
        // A station without a measured distance gets "NA" and comes last.
        assertEquals(Arrays.asList("MH1001:1.1 km", "MH1004:NA"), codesAndDistances());
        View sheet = main.findViewById(R.id.bottom_sheet);
        // The sheet hides the distance line for Pune.
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_bs_distance).getVisibility());
        sheet.findViewById(R.id.tv_amenities).performClick();
        // With no amenity list every icon is disabled, petrol included.
        assertEquals(R.drawable.petrol_disabled, topIcon(sheet, R.id.petrol));
        main = tapMarker(main, 0);
        // Tapping MH1001 must show the distance line again in the same sheet.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_bs_distance).getVisibility());
        assertEquals("1.1 km", text(sheet, R.id.tv_bs_distance));

        shadowOf(main).clickMenuItem(R.id.nav_list);
        // Row 1 of the list is Pune, last by distance.
        View pune = ((RecyclerView) settle(main).findViewById(R.id.rv_fuel)).getChildAt(1);
        pune.findViewById(R.id.tv_amenities).performClick();
        assertEquals(R.drawable.petrol_disabled, topIcon(pune, R.id.petrol));

        // The favourites page then gets a reply with Pune alone.
        AppDriver.server().answerNext("FindFuelStation", 200, stations(station("MH1004", 18.5308, 73.8474)));  // a favourite
        View row = ((RecyclerView) Journeys.drawerRow(main, 3).findViewById(R.id.rv_fuel)).getChildAt(0);
        row.findViewById(R.id.tv_amenities).performClick();
        assertEquals(R.drawable.petrol_disabled, topIcon(row, R.id.petrol));
    }

    // ------------------------------------------------------------------ steps

    /** A user at Bandra with the Bandra station as a favourite, on the favourites page. */
    private static FragmentActivity bandraFavouritesPage(String mobile) throws Exception {
        // Registers the user on the scripted server before sign-in.
        AppDriver.server().addUser(mobile, "Secret@123", "Asha", "Rao", mobile + "@mail.example");
        AppDriver.server().addFavourite(mobile, "MH1001");
        placeDevice(BANDRA);
        // Drawer row 3 is the favourites page.
        return (FragmentActivity) Journeys.drawerRow(Journeys.signIn(mobile), 3);
    }

    /** A failing server: an error status, then a reply without the expected objects. */
    static final String[][] FAILURES = {{"500", "Server error"}, {"200", "{}"}};

    /** The server fails the next favourite updates as FAILURES; each tap on the row's or sheet's heart sends one. */
    private static void failFavourites(Activity main, View row, boolean alert) throws Exception {
        // Runs one failing update for each FAILURES entry, in order: the 500 error, then the empty
        // 200 reply.
        for (String[] reply : FAILURES) {
            AppDriver.server().answerNext("FavFuelStation", Integer.parseInt(reply[0]), reply[1]);
            row.findViewById(R.id.ll_fav).performClick();
            // The returned activity is not used; the same row view and activity are checked again.
            settle(main);
            // The alert form dismisses its dialog, so the next round reads a fresh one.
            if (alert) assertSomeErrorAlert();
            else assertEquals("Some Error Occurred", ShadowToast.getTextOfLatestToast());
            assertFalse(loading());
        }
    }

    private static void assertSomeErrorAlert() {
        // The loading dialog must already be closed when the alert shows.
        assertFalse(loading());
        // The first two texts of the latest dialog are its title and message.
        assertEquals(Arrays.asList("Alert", "Some Error Occurred"), dialogTexts().subList(0, 2));
        // Dismissing keeps this alert from being read again by later checks.
        AppDriver.dialog().dismiss();
    }

    private static boolean loading() {
        // Any ProgressDialog still showing counts as loading, whichever screen opened it.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    /** Runs the app until a new loading dialog shows: a request is out (unanswered while the test holds the server). */
    private static void untilRequestOut() {
        // The dialog shown before the tap, so the wait needs a newer one.
        Dialog before = ShadowDialog.getLatestDialog();
        // Waits at most 100 × 50 ms, five seconds of looper time, for a different latest dialog
        // that is a showing progress dialog.
        for (int i = 0; i < 100 && (ShadowDialog.getLatestDialog() == before || !loading()); i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Fails if no new loading dialog appeared in that time.
        assertTrue(loading());
    }

    /** With the server held: two taps on the row's or sheet's heart send two updates, the server to fail one. */
    private static void sendTwoFavouriteUpdates(View row) throws Exception {
        row.findViewById(R.id.ll_fav).performClick();
        // The first update is waited on before the failure is scripted, so the scripted failure
        // goes to the second update.
        untilRequestOut();
        AppDriver.server().answerNext("FavFuelStation", 500, "Server error");
        row.findViewById(R.id.ll_fav).performClick();
        untilRequestOut();
    }

    /** The user leaves the app (or turns the phone): the main screen and its pages are destroyed. */
    private static void leaveTheApp(Activity main) {
        // The activity is paused, stopped and destroyed in lifecycle order, with no restart.
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        app.callActivityOnPause(main);
        app.callActivityOnStop(main);
        app.callActivityOnDestroy(main);
    }

    /** The server's station-search reply for the signed-in user with the given stations. */
    private static String stations(String stations) {
        // The token is copied from AppData.tokenNumber, the signed-in session's value; the station
        // objects are put into the array as given.
        return "{\"CustomerResponse\":{\"FuelStation\":{\"FindFuelStation\":{\"ResponseFlag\":\"S\",\"TokenNumber\":\""
                + AppData.tokenNumber + "\",\"FuelStations\":[" + stations + "]}}}}";
    }

    /** A station as the server names it, without a distance or an amenity list. */
    private static String station(String code, double lat, double lng) {
        // Latitude and longitude are added as Java's double text, for example 18.5308, and every
        // station is sent with FavouriteFlag "N".
        return "{\"FuelStationCode\":\"" + code + "\",\"FavouriteFlag\":\"N\",\"Lattitude\":" + lat + ",\"Longitude\":" + lng + "}";
    }

    /** The device's last GPS fix, with location permission granted. */
    private static void placeDevice(double[] at) {
        Context app = RuntimeEnvironment.getApplication();
        // Both fine and coarse location are granted to the application itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is enabled here; the network provider keeps whatever state it had.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at[0]);
        fix.setLongitude(at[1]);
        // The fix's time is the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Signs in at the given place and opens "Fuel Station" in the bottom bar. */
    private static FragmentActivity nearFuel(String mobile, double[] at) throws Exception {
        placeDevice(at);
        Activity main = Journeys.signIn(mobile);
        main.findViewById(R.id.bottom_fuel).performClick();
        // The returned activity is the settled one, with the near-me map loaded.
        return (FragmentActivity) settle(main);
    }

    /** Home, then "Fuel Station" again: the page asks the server afresh (a page already shown is kept). */
    private static FragmentActivity reopenNearFuel(Activity main) throws Exception {
        // Leaving for home first makes the next fuel tap reload the page from the server.
        main.findViewById(R.id.bottom_home).performClick();
        main = settle(main);
        main.findViewById(R.id.bottom_fuel).performClick();
        return settle(main);
    }

    private static FragmentActivity settle(Activity main) throws Exception {
        // AppDriver.settle runs pending work and returns the current activity, which may differ
        // from the one passed in.
        return (FragmentActivity) AppDriver.settle(main);
    }

    private static FragmentActivity openFinder(Activity main) throws Exception {
        // nav_filter in the fuel page's menu opens the finder.
        shadowOf(main).clickMenuItem(R.id.nav_filter);
        return settle(main);
    }

    private static FragmentActivity search(Activity main) throws Exception {
        // btn_submit runs the search in the finder's current mode.
        main.findViewById(R.id.btn_submit).performClick();
        return settle(main);
    }

    /** Location mode: types a place and taps the suggestion with the given text. */
    private static FragmentActivity choosePlace(Activity main, String typed, String suggestion) throws Exception {
        // cv_location switches the finder to place mode.
        main.findViewById(R.id.cv_location).performClick();
        AutoCompleteTextView place = main.findViewById(R.id.autoCompleteTextView);
        // Focus is requested before typing, and the text is set only after that.
        place.requestFocus();
        place.setText(typed);
        // Settling lets the place suggestions arrive before the drop-down is shown.
        main = settle(main);
        place.showDropDown();
        main = settle(main);
        // The suggestion rows are read from the text view's private popup list through reflection.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(place, "mPopup")).getListView();
        for (int i = 0; i < list.getChildCount(); i++)
            if (suggestion.equals(text(list.getChildAt(i)))) list.performItemClick(list.getChildAt(i), i, i);
        // Picking the suggestion must replace "Bengal" or "Chennai" with the full place name.
        assertEquals(suggestion, place.getText().toString());
        return settle(main);
    }

    private static void tapRow(Activity main, int position) {
        ListView nav = main.findViewById(R.id.list_nav);
        // The clicked row is a new view from the adapter, not a laid-out child, so rows below the
        // screen can be tapped too.
        nav.performItemClick(nav.getAdapter().getView(position, null, nav), position, position);
    }

    private static View mapView(Activity main) {
        // The map fragment is found by its "map" tag; before it exists the result is null.
        Fragment map = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("map");
        return map == null ? null : map.getView();
    }

    /** The page shows one marker per station near me, tagged with it, drawn for the page's mode. */
    private static void assertMarkers(Activity main, int page) {
        // Every page starts from Bandra and shows the same three stations in distance order.
        assertEquals(page, MainActivity.pageId);
        assertEquals(Arrays.asList("MH1001", "MH1003", "MH1002"), codes());
        List<Marker> markers = markers(main);
        assertEquals(3, markers.size());
        for (int i = 0; i < 3; i++) {
            // Each marker's tag is the same station object as the list entry at its index, not a
            // copy.
            assertSame(FuelStationsFragment.fuelStations.get(i), markers.get(i).getTag());
            // Page 6 checks for a bitmap; pages 4 and 5 check their icon resource.
            if (page == 6) assertNotNull(ReflectionHelpers.getField(ReflectionHelpers.getField(markers.get(i), "icon"), "bitmap"));
            else assertEquals(page == 4 ? R.drawable.nearest_fuel_station : R.drawable.map_price, iconResource(markers.get(i)));
        }
    }

    /** Taps the home page tile with the given text. */
    private static FragmentActivity tapTile(Activity main, String title) throws Exception {
        AdapterView<?> grid = main.findViewById(R.id.gridView);
        // Journeys.find returns the view showing the title, which may be nested inside a tile.
        View row = Journeys.find(grid, title);
        while (row.getParent() != grid) row = (View) row.getParent();
        int position = grid.getPositionForView(row);
        // The item id comes from the grid's adapter at that position.
        grid.performItemClick(row, position, grid.getItemIdAtPosition(position));
        return settle(main);
    }

    private static GoogleMap map(Activity main) {
        // Reads the fragment's googleMap field; it is null until the map is ready.
        return ReflectionHelpers.getField(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("map"), "googleMap");
    }

    /** The markers the map fragment put on the map, in station order. */
    private static List<Marker> markers(Activity main) {
        // Reads the markers field of the fragment tagged "map".
        return ReflectionHelpers.getField(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("map"), "markers");
    }

    /** Taps a marker the way the map does: its click listener gets it. */
    private static FragmentActivity tapMarker(Activity main, int i) throws Exception {
        // The listener is taken from the map's field, so the app's own marker handler receives the
        // tap.
        GoogleMap.OnMarkerClickListener listener = ReflectionHelpers.getField(map(main), "markerClickListener");
        listener.onMarkerClick(markers(main).get(i));
        return settle(main);
    }

    private static int iconResource(Marker marker) {
        // Reads the resourceId of the marker's icon; page-6 bitmap icons are checked with the
        // bitmap field instead.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(marker, "icon"), "resourceId");
    }

    private static int topIcon(View parent, int id) {
        // Compound drawables are ordered left, top, right, bottom, so index 1 is the icon above
        // the label.
        Drawable top = ((TextView) parent.findViewById(id)).getCompoundDrawables()[1];
        // The shadow gives the resource id the drawable was created from.
        return shadowOf(top).getCreatedFromResId();
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(View view) {
        // Fails with a ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    private static List<String> dialogTexts() {
        // AppDriver.texts collects the texts under the latest dialog's window.
        return AppDriver.texts(AppDriver.dialog().getWindow().getDecorView());
    }

    private static List<String> codes() {
        List<String> out = new ArrayList<>();
        // Reads the static station list, whose order is the map's marker order.
        for (FuelStations s : FuelStationsFragment.fuelStations) out.add(s.getFuelStationCode());
        return out;
    }

    private static List<String> codesAndDistances() {
        List<String> out = new ArrayList<>();
        // getDist gives the text shown on the sheet, such as "1.1 km", or "NA" when unmeasured.
        for (FuelStations s : FuelStationsFragment.fuelStations) out.add(s.getFuelStationCode() + ":" + s.getDist());
        return out;
    }

    private static List<Float> values(BarData data) {
        List<Float> out = new ArrayList<>();
        // Only the first data set is read, and only its y values.
        for (BarEntry e : data.getDataSetByIndex(0).getYVals()) out.add(e.getVal());
        return out;
    }
}

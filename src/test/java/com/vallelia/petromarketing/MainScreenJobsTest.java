/*
 * Takes users into the main screen (by mobile sign-in, as a guest, or through Facebook or Google)
 * against the replacement server, and checks its jobs: the start-up chain that fills AppData and
 * the drawer header, drawer rows and bottom bar, back handling, home tiles, guest mode, the
 * notification switch, the bell badge, help overlays and logout. State lives in static fields such
 * as the AppData lists and MainActivity's nameView, titleView and toolbar, and in the server.
 * Tests therefore read those after each step, and every test uses its own mobile number. Private
 * steps at the end wrap restart, logout, taps, menu and badge readers, and the network and
 * location switches.
 */
package com.vallelia.petromarketing;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.vallelia.petromarketing.activity.ForgetPasswordMobile;
import com.vallelia.petromarketing.activity.MainActivity;
import com.vallelia.petromarketing.activity.SocailLogin;
import com.vallelia.petromarketing.activity.SplashScreen;
import com.vallelia.petromarketing.notification.MyFirebaseInstanceIDService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import petroserver.ReplacementServer;
import petrostart.AppDriver;
import unnamed.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: start-up chain, drawer, bottom bar, home page, guest mode, notification switch, badge, help, logout. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * One server per test, used to add users and vehicles, to script failing replies and to read
     * back tokens, OTPs and Firebase ids.
     */
    private ReplacementServer server;
    private Context app;

    @Before
    public void freshProcess() throws Exception {
        server = AppDriver.server();
        app = RuntimeEnvironment.getApplication();
        // The flag is static and the guest test sets it; without this reset, later tests in the
        // same process would start in guest mode.
        AppData.isGuest = false;             // a new process starts signed out, not as a guest
    }

    // ---- job 1: start-up chain

    @Test
    public void startUpChainFillsTheSharedDataAndShowsTheProfileOnHome() throws Exception {
        MainActivity main = (MainActivity) Journeys.signIn("9200000001");
        assertEquals("Asha Rao", MainActivity.nameView.getText().toString());
        assertEquals("9200000001@mail.example", MainActivity.emailView.getText().toString());
        // After sign-in, the frame holds the home page and the welcome line shows the fetched
        // name.
        assertTrue(frame(main) instanceof HomeFragment);
        assertEquals("Welcome Asha Rao !", welcome(main));
        // master data, with the prompt entries the pages' spinners expect
        assertEquals(Arrays.asList("Select State", "Delhi", "Karnataka", "Maharashtra"), AppData.stateList);
        assertEquals(Arrays.asList("Select Fuel Type", "Petrol", "Diesel", "Auto LPG"), AppData.fuelTypes);
        // ends takes the first and last entry of each list, so each expected pair is a list's
        // prompt followed by its last entry; for example, the vehicle types run from "Select
        // Vehicle Type" to "Other".
        assertEquals(Arrays.asList("Select Vehicle Type", "Other", "Select Insurance Provider", "Other", "Select FeedBack On",
                "Others", "Select Product Used", "Auto LPG"), ends(AppData.vehicleTypes, AppData.insurers, AppData.feedbackOnList, AppData.productsUsed));
        assertEquals(8, AppData.allStations.size());
        // The eighth station is checked by its state and longitude, joined into one string.
        assertEquals("Delhi 77.2167", AppData.allStations.get(7).getState() + " " + AppData.allStations.get(7).getLongitude());
        assertEquals(10, AppData.roAmenities.size());
        assertEquals("1800-200-0101 customercare@petromarketing.example", AppData.contactNumber + " " + AppData.contactEmail);
        // count "0" from sign-in: the bell is there without a badge
        assertFalse(badgeShown());
    }

    @Test
    public void notificationTapOpensNotificationsOnlyOnceTheFirebaseIdIsRegistered() throws Exception {
        Journeys.signIn("9200000002");
        // no Firebase id yet: no device registration, so the tap lands on home
        Activity main = restart("1");
        assertTrue(frame(main) instanceof HomeFragment);
        assertNotEquals("Notifications", title());

        Robolectric.buildService(MyFirebaseInstanceIDService.class,                 // the push service hands in an id
                new Intent().putExtra("token", "fcm-9200000002")).create().startCommand(0, 1);
        // With the id now registered, the same "1" restart lands on Notifications, and the server
        // holds the id under this mobile.
        main = restart("1");
        assertEquals("Notifications", title());
        assertTrue(frame(main) instanceof NotificationsFragment);
        assertEquals("fcm-9200000002", server.firebaseId("9200000002"));
    }

    @Test
    public void offlineStartOffersTryAgainWhichRestartsTheChain() throws Exception {
        server.addUser("9200000003", "Secret@123", "Meera", "Nair", "9200000003@mail.example");
        Activity login = Journeys.openMobileLogin();
        Journeys.type(login, R.id.et_username, "9200000003");
        Journeys.type(login, R.id.et_password, "Secret@123");
        login.findViewById(R.id.btn_login).performClick();
        // The main screen's intent is caught before that screen is started, so the network can be
        // dropped between login and the main screen's creation.
        Intent next = nextStarted();
        online(false);                                      // the network drops as the main screen opens
        // The main screen is started by hand from the caught intent, now with no network.
        MainActivity main = (MainActivity) AppDriver.settle(AppDriver.start(next));
        Dialog dialog = AppDriver.dialog();
        assertEquals("No network available.", ((TextView) dialog.findViewById(R.id.tv_msg)).getText());
        dialog.findViewById(R.id.btn_ok).performClick();
        AppDriver.settle(main);
        assertSame(dialog, AppDriver.dialog());             // still offline: the dialog stays
        assertEquals("No network available.", ShadowToast.getTextOfLatestToast());
        Journeys.drawerRow(main, 13);                                      // logout needs the network too
        assertSame(dialog, AppDriver.dialog());

        // Back online, the same OK button runs the chain again: the dialog closes and both the
        // header and the welcome line are filled.
        online(true);
        dialog.findViewById(R.id.btn_ok).performClick();
        AppDriver.settle(main);
        assertNull(AppDriver.dialog());
        assertEquals("Meera Nair", MainActivity.nameView.getText().toString());
        assertEquals("Welcome Meera Nair !", welcome(main));
    }

    @Test
    public void serverErrorsInTheStartUpChainAndLogoutEndTheLoadingWithAMessage() throws Exception {
        // answerNext scripts the next reply to the named call. Failing the profile fetch must end
        // the loading and show a toast rather than leave a progress dialog up.
        server.answerNext("FetchProfile", 500, "Server error");
        MainActivity main = (MainActivity) Journeys.signIn("9200000020");
        assertFalse(AppDriver.dialog() instanceof ProgressDialog);
        assertEquals("Some Error Occurred", ShadowToast.getTextOfLatestToast());

        // A 200 reply that lacks the expected nesting has to be handled the same way as a failure.
        server.answerNext("MasterData", 200, "{}");                    // a reply without its nesting
        main = (MainActivity) restart(null);
        assertFalse(AppDriver.dialog() instanceof ProgressDialog);
        assertEquals("Some Error Occurred", ShadowToast.getTextOfLatestToast());

        // The restart comes first and the failure is scripted after it, so the 500 hits logout's
        // DeviceIDReg call and not a start-up call.
        main = (MainActivity) restart(null);
        server.answerNext("DeviceIDReg", 500, "Server error");
        logout(main);
        assertFalse(AppDriver.dialog() instanceof ProgressDialog);
        assertEquals("Logout Failed. Try Again.", ShadowToast.getTextOfLatestToast());
        // A failed logout leaves the user on the main screen.
        assertFalse(main.isFinishing());
    }

    // ---- job 2: drawer, bottom bar, back, menus

    @Test
    public void drawerRowsOpenTheirPagesAndTitleMenuAndBottomBarFollow() throws Exception {
        MainActivity main = (MainActivity) Journeys.signIn("9200000004");
        String home = title();
        // Each row holds the drawer position, the page class expected in the frame, and the
        // toolbar title. The order moves between profile rows and home, so every click has to
        // change the page.
        Object[][] rows = {{1, MyProfileFragment.class, "My Profile"}, {2, MyProfileFragment.class, "My Profile"},
                {0, HomeFragment.class, home}, {3, MyProfileFragment.class, "My Profile"},
                {7, PlanYourTripFragment.class, "Plan Your Trip"}, {8, RegisteredVehiclesFragment.class, "Register Vehicle"},
                {9, FleetManagementFragment.class, "Fleet Management"}, {10, NotificationsFragment.class, "Notifications"},
                {11, ChangePasswordFragment.class, "Change Password"}, {12, ContactUsFragment.class, "Contact Us"}};
        // Drawer positions whose pages show the bell; on every other row the bell must be hidden.
        List<Integer> bellPages = Arrays.asList(0, 7, 8, 9, 11, 12);
        for (Object[] r : rows) {
            int position = (Integer) r[0];
            Journeys.drawerRow(main, position);
            assertEquals("row " + position, r[1], frame(main).getClass());
            assertEquals("row " + position, r[2], title());
            // menu returns only the visible ids among those asked for, so the expected value is
            // either the bell alone or an empty list.
            assertEquals("row " + position, bellPages.contains(position)
                    ? Arrays.asList(R.id.nav_notification) : new ArrayList<Integer>(), menu(R.id.nav_notification));
        }
        // The loop ended on Contact Us, so the contact tab is highlighted and home is not.
        assertTrue(highlighted(main, R.id.bottom_contact));
        assertFalse(highlighted(main, R.id.bottom_home));

        // Each pair is a drawer row and the tab its profile pager must show: row 3 gives tab 1,
        // rows 1 and 2 give tab 0. The pairs alternate, so each click has to move the pager.
        for (int[] row : new int[][]{{3, 1}, {2, 0}, {3, 1}, {1, 0}}) {     // each profile row shows its own tab
            Journeys.drawerRow(main, row[0]);
            assertEquals("row " + row[0], row[1], ((android.support.v4.view.ViewPager) frame(main).getView().findViewById(R.id.viewpager)).getCurrentItem());
        }

        bottom(main, R.id.bottom_home);
        assertTrue(frame(main) instanceof HomeFragment);
        assertTrue(highlighted(main, R.id.bottom_home));
        bottom(main, R.id.bottom_contact);
        assertTrue(frame(main) instanceof ContactUsFragment);
        assertEquals("Contact Us", title());

        Journeys.drawerRow(main, 13);                                       // logout asks first; Cancel keeps the user in
        Dialog confirm = AppDriver.dialog();
        assertEquals("Are you sure you want Logout?", ((TextView) confirm.findViewById(R.id.tv_msg)).getText());
        confirm.findViewById(R.id.btn_cancle).performClick();
        assertSame(main, AppDriver.settle(main));
        assertFalse(main.isFinishing());
        // Cancel leaves the server's session token for this user in place.
        assertNotNull(server.token("9200000004"));
    }

    @Test
    public void locationPagesAskForLocationWhileItIsOff() throws Exception {
        // Location is switched off before sign-in, so every location page that follows meets it
        // off.
        location(false);
        MainActivity main = (MainActivity) Journeys.signIn("9200000005");
        String home = title();
        // Drawer rows 4 to 6, then the fuel and price tabs, then two home tiles: each must start
        // the location settings screen instead of opening a page.
        for (int position : new int[]{4, 5, 6}) {
            Journeys.drawerRow(main, position);
            assertLocationPrompt(main);
        }
        for (int bottom : new int[]{R.id.bottom_fuel, R.id.bottom_price}) {
            bottom(main, bottom);
            assertLocationPrompt(main);
        }
        for (String tile : new String[]{"Nearest Fuel Station", "Outlet Amenities"}) {
            tapTile(main, tile);
            assertLocationPrompt(main);
        }
        // None of those steps opened a page: home and its title remain.
        assertTrue(frame(main) instanceof HomeFragment);
        assertEquals(home, title());
    }

    @Test
    public void locationPagesOpenWhileLocationIsOn() throws Exception {
        location(true);
        MainActivity main = (MainActivity) Journeys.signIn("9200000006");
        Journeys.drawerRow(main, 4);
        assertTrue(frame(main) instanceof FuelStationsFragment);
        // The station page is added under the tag "nearfuel".
        assertEquals("nearfuel", frame(main).getTag());
        assertEquals("Fuel Stations", title());
        // Of map, list and filter, only list and filter are visible on the map view of stations.
        assertEquals(Arrays.asList(R.id.nav_list, R.id.nav_filter), menu(R.id.nav_map, R.id.nav_list, R.id.nav_filter));
        assertTrue(highlighted(main, R.id.bottom_fuel));
    }

    @Test
    public void backClosesTheDrawerThenPopsPagesThenExitsOnADoubleBack() throws Exception {
        MainActivity main = (MainActivity) Journeys.signIn("9200000007");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // openDrawer animates, so frames are drawn while time passes before the open state is
        // checked; the same is done after back closes the drawer.
        drawer.openDrawer(GravityCompat.START);
        frames(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        frames(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        Journeys.drawerRow(main, 12);
        main.findViewById(R.id.cv_feedback).performClick();      // feedback goes over contact, on the back stack
        AppDriver.settle(main);
        // The title changes once feedback is shown over Contact Us.
        assertNotEquals("Contact Us", title());
        main.onBackPressed();
        AppDriver.settle(main);
        assertTrue(frame(main) instanceof ContactUsFragment);
        assertEquals("Contact Us", title());
        assertEquals(Arrays.asList(R.id.nav_notification), menu(R.id.nav_notification));

        // Back on the root page does not finish; it shows the exit toast first.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // A wait of 2.1 seconds counts as too slow: the next back shows the toast again instead of
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));  // too slow: starts over
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        // This back comes with no idle in between, so it falls inside the window and finishes the
        // activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ---- job 3: home page

    @Test
    public void homeTilesOpenTheirPagesThroughTheMainScreen() throws Exception {
        MainActivity main = (MainActivity) Journeys.signIn("9200000008");
        // The tile labels in adapter order for a signed-in user.
        assertEquals(Arrays.asList("My Profile", "Nearest Fuel Station", "Outlet Amenities", "Plan your Trip"), tiles(main));
        tapTile(main, "My Profile");
        assertTrue(frame(main) instanceof MyProfileFragment);
        assertEquals("My Profile", title());
        // Goes back to home through the bottom bar so that the next tile is on screen.
        bottom(main, R.id.bottom_home);
        tapTile(main, "Plan your Trip");
        assertTrue(frame(main) instanceof PlanYourTripFragment);
        assertEquals("Plan Your Trip", title());
    }

    // ---- job 4: guest mode

    @Test
    public void guestAccessGetsTheGuestHomeLockedDrawerAndGuestMenu() throws Exception {
        location(true);
        // Enters through guest registration and OTP rather than through sign-in.
        MainActivity main = (MainActivity) guest("9200000009");
        assertTrue(AppData.isGuest);
        assertEquals("Welcome Guest !", welcome(main));
        assertEquals(Arrays.asList("Nearest Fuel Station", "Outlet Amenities", "Plan your Trip", "Fleet Management"), tiles(main));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        // A guest has no navigation icon, and the drawer stays locked closed.
        assertNull(MainActivity.toolbar.getNavigationIcon());
        assertEquals("Welcome", MainActivity.nameView.getText().toString());    // no profile fetched
        // The master data is loaded for a guest too.
        assertEquals(Arrays.asList("Select State", "Delhi", "Karnataka", "Maharashtra"), AppData.stateList);
        // On the guest home, only the contact item is visible and the bell is hidden.
        assertEquals(Arrays.asList(R.id.nav_contact), menu(R.id.nav_contact, R.id.nav_notification));

        // clickMenuItem returns true only when the menu item was handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.nav_contact));
        AppDriver.settle(main);
        assertTrue(frame(main) instanceof ContactUsFragment);
        assertEquals(Arrays.asList(R.id.nav_contact), menu(R.id.nav_contact, R.id.nav_notification));

        bottom(main, R.id.bottom_home);
        tapTile(main, "Fleet Management");
        assertTrue(frame(main) instanceof FleetManagementFragment);
        assertEquals("Fleet Management", title());
        // On Fleet Management, both contact and bell are hidden, and the drawer stays locked.
        assertEquals(new ArrayList<Integer>(), menu(R.id.nav_contact, R.id.nav_notification));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));

        bottom(main, R.id.bottom_home);                                     // a guest's station list has no heart
        tapTile(main, "Nearest Fuel Station");
        // Switches the station page from map to list.
        assertTrue(shadowOf(main).clickMenuItem(R.id.nav_list));
        AppDriver.settle(main);
        android.support.v7.widget.RecyclerView rows = main.findViewById(R.id.rv_fuel);
        // The adapter holds three stations, but only rows that are laid out as children are
        // checked for a hidden heart.
        assertEquals(3, rows.getAdapter().getItemCount());
        for (int i = 0; i < rows.getChildCount(); i++) assertFalse(rows.getChildAt(i).findViewById(R.id.iv_like).isShown());
    }

    // ---- job 5: notification switch

    @Test
    public void notificationSwitchSavesTheFlagAndShowsItOnTheNextStart() throws Exception {
        MainActivity main = (MainActivity) Journeys.signIn("9200000010");
        SwitchCompat toggle = notificationSwitch(main);
        // The switch is on after a fresh sign-in; turning it off shows a toast.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        AppDriver.settle(main);
        assertEquals("Notifications turned off.", ShadowToast.getTextOfLatestToast());
        assertFalse(notificationSwitch(main).isChecked());

        // After a restart, the switch shows the saved off state; turning it on and restarting
        // shows it on.
        main = (MainActivity) restart(null);
        assertFalse(notificationSwitch(main).isChecked());
        notificationSwitch(main).performClick();
        AppDriver.settle(main);
        main = (MainActivity) restart(null);
        assertTrue(notificationSwitch(main).isChecked());
    }

    // ---- job 6: badge

    @Test
    public void bellShowsTheTotalNotificationCountFromSignIn() throws Exception {
        server.addUser("9200000011", "Secret@123", "Asha", "Rao", "9200000011@mail.example");
        // A date five days ahead, in dd/MM/yyyy, is given as both of the vehicle's dates; with it,
        // the badge is expected to read 2.
        String soon = LocalDate.now().plusDays(5).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        server.addVehicle("9200000011", "KA01AB9211", "Sedan", "Petrol", "Tata AIG", soon, soon);
        MainActivity main = (MainActivity) Journeys.signIn("9200000011");
        assertTrue(badgeShown());
        // The count is read from the badge layer's count field, as a string.
        assertEquals("2", ReflectionHelpers.getField(badge(), "count"));
        Journeys.drawerRow(main, 1);                                         // profile pages carry no bell
        assertEquals(new ArrayList<Integer>(), menu(R.id.nav_notification));
        Journeys.drawerRow(main, 12);
        // Back on a bell page, the badge shows again.
        assertTrue(badgeShown());
    }

    // ---- job 7: help overlays

    @Test
    public void gotItRecordsTheHelpForThisUserAndSkipRecordsNothing() throws Exception {
        MainActivity main = (MainActivity) Journeys.signIn("9200000012");
        Journeys.drawerRow(main, 8);
        // On the first visit to row 8, the help overlay is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_info).getVisibility());
        Journeys.tap(main, "Skip");
        // Skip hides the overlay, but it returns on the next visit.
        assertEquals(View.GONE, main.findViewById(R.id.rl_info).getVisibility());
        Journeys.drawerRow(main, 0);
        Journeys.drawerRow(main, 8);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_info).getVisibility());
        // Got it hides the overlay for good for this user, even after a restart.
        Journeys.tap(main, "Got it");
        Journeys.drawerRow(main, 0);
        Journeys.drawerRow(main, 8);
        assertEquals(View.GONE, main.findViewById(R.id.rl_info).getVisibility());

        main = (MainActivity) restart(null);
        Journeys.drawerRow(main, 8);
        assertEquals(View.GONE, main.findViewById(R.id.rl_info).getVisibility());
        logout(main);
        main = (MainActivity) Journeys.signIn("9200000013");  // another user on this device
        Journeys.drawerRow(main, 8);
        // The overlay shows again for the new user.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_info).getVisibility());
    }

    // ---- job 8: logout by type

    @Test
    public void mobileLogoutEndsTheSessionAndTheNextStartStaysAtTheHub() throws Exception {
        MainActivity main = (MainActivity) Journeys.signIn("9200000014");
        assertNotNull(server.token("9200000014"));
        // A mobile logout lands on the hub and finishes the main screen.
        Activity hub = logout(main);
        assertTrue(hub instanceof SocailLogin);
        assertTrue(main.isFinishing());
        assertEquals("Logout Success.", ShadowToast.getTextOfLatestToast());
        // Logout removes the server token and empties the stored type and username.
        assertNull(server.token("9200000014"));
        assertEquals("", new VaultSettingsStore(app).readValue("type"));
        assertEquals("", new VaultSettingsStore(app).readValue("username"));
        // The next launch stays at the hub instead of signing in again.
        assertTrue(AppDriver.launch() instanceof SocailLogin);
    }

    @Test
    public void facebookAndGoogleLogoutsSignOutOfTheirProvider() throws Exception {
        server.addSocialUser("Facebook", "ravi.9200000015@mail.example", "9200000015", "Ravi", "Kumar");
        // The Facebook button starts the provider's screen for a result with the action
        // com.facebook.LOGIN. The identity extras are handed back as its answer.
        MainActivity main = social("Continue with Facebook", "com.facebook.LOGIN", new Intent().putExtra("fb_id", "fb15")
                .putExtra("token", "fbtoken15").putExtra("email", "ravi.9200000015@mail.example")
                .putExtra("first_name", "Ravi").putExtra("last_name", "Kumar"));
        assertEquals("Ravi Kumar", MainActivity.nameView.getText().toString());
        assertNotNull(AccessToken.getCurrentAccessToken());
        assertTrue(Journeys.drawerRow(main, 11) instanceof ForgetPasswordMobile);   // no in-app password for social sign-in
        assertTrue(logout(main) instanceof SocailLogin);
        // Logout also clears the provider's access token.
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(server.token("9200000015"));

        // The Google user is registered under the provider name "GOOGLE" and signed in the same
        // way, with Google's extras.
        server.addSocialUser("GOOGLE", "lata.9200000016@mail.example", "9200000016", "Lata", "Shah");
        main = social("Sign in with Google", "com.google.android.gms.auth.GOOGLE_SIGN_IN", new Intent()
                .putExtra("id", "g16").putExtra("email", "lata.9200000016@mail.example").putExtra("givenName", "Lata")
                .putExtra("familyName", "Shah").putExtra("idToken", "gtoken16"));
        assertEquals("Lata Shah", MainActivity.nameView.getText().toString());
        assertTrue(logout(main) instanceof SocailLogin);
        assertNull(server.token("9200000016"));
        assertEquals("", new VaultSettingsStore(app).readValue("type"));
    }

    // ---- steps

    private Activity hub() throws Exception {
        // The same start as Journeys.openMobileLogin without the tap, so the caller chooses the
        // hub button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return AppDriver.launch();
    }

    /** Sign-in with a provider: the provider's screen hands back the identity. */
    private MainActivity social(String button, String action, Intent identity) throws Exception {
        Activity hub = hub();
        Journeys.find(hub.getWindow().getDecorView(), button).performClick();
        // forResult finds the request the button made, and that request gets an OK result carrying
        // the identity.
        shadowOf(hub).receiveResult(forResult(hub, action).intent, Activity.RESULT_OK, identity);
        return (MainActivity) AppDriver.settle(hub);
    }

    /** The guest path from the hub: guest registration, the OTP the server sent, "Continue as guest". */
    private Activity guest(String mobile) throws Exception {
        Activity registration = Journeys.tap(hub(), "Continue as guest");
        Journeys.type(registration, R.id.et_mobile_no, mobile);
        registration.findViewById(R.id.btn_otp).performClick();
        Activity otp = AppDriver.settle(registration);
        // The OTP typed is the last one the server sent to this mobile.
        Journeys.type(otp, R.id.et_otp, server.lastOtp(mobile));
        otp.findViewById(R.id.btn_submit).performClick();
        AppDriver.settle(otp);
        Dialog done = AppDriver.dialog();
        // The Continue button sits in the completion dialog's own window, so it is searched there.
        Journeys.find(done.getWindow().getDecorView(), "Continue as guest").performClick();
        // Settling from the OTP screen returns the main screen the guest ends on.
        return AppDriver.settle(otp);
    }

    /** The app started again; a tap on a push notification starts it with "open" = "1". */
    private Activity restart(String open) throws Exception {
        // A null "open" restarts as a plain launch, with no notification tap.
        return AppDriver.settle(AppDriver.start(new Intent(app, SplashScreen.class).putExtra("open", open)));
    }

    private static void bottom(MainActivity main, int id) throws Exception {
        main.findViewById(id).performClick();
        AppDriver.settle(main);
    }

    private static Activity logout(MainActivity main) throws Exception {
        Journeys.drawerRow(main, 13);
        // Confirms the logout dialog with OK and returns the screen the app settles on.
        AppDriver.dialog().findViewById(R.id.btn_ok).performClick();
        return AppDriver.settle(main);
    }


    private static SwitchCompat notificationSwitch(MainActivity main) {
        ListView nav = main.findViewById(R.id.list_nav);                     // drawer row 10
        // A fresh row view is built on each call, so the checked state read is what the adapter
        // binds now; a click goes to that new view's own listener.
        return nav.getAdapter().getView(10, null, nav).findViewById(R.id.sw_notification);
    }

    private static Fragment frame(Activity main) {
        // The page currently in the main screen's frame container.
        return ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static String welcome(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_welcome)).getText().toString();
    }

    @SafeVarargs
    private static List<String> ends(List<String>... lists) {
        List<String> out = new ArrayList<>();
        for (List<String> list : lists) out.addAll(Arrays.asList(list.get(0), list.get(list.size() - 1)));
        return out;
    }

    private static String title() {
        // The title is read through the static titleView, so no activity is needed.
        return MainActivity.titleView.getText().toString();
    }

    private static List<String> tiles(MainActivity main) {
        ListView list = main.findViewById(R.id.gridView);
        List<String> out = new ArrayList<>();
        View row = null;                                     // each row recycles the one before, as scrolling does
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(((TextView) (row = list.getAdapter().getView(i, row, list)).findViewById(R.id.tv_lable)).getText().toString());
        return out;
    }

    private static void tapTile(MainActivity main, String tile) throws Exception {
        ListView list = main.findViewById(R.id.gridView);
        // The position is the tile's index among the labels read as in tiles, so it matches what
        // the adapter shows.
        int position = tiles(main).indexOf(tile);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppDriver.settle(main);
    }

    /** The visible toolbar items among the given ids, in menu order. */
    private static List<Integer> menu(int... ids) {
        // The outer loop walks the menu, so ids come back in menu order whatever order they were
        // passed in.
        android.view.Menu m = MainActivity.toolbar.getMenu();
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < m.size(); i++)
            for (int id : ids) if (m.getItem(i).isVisible() && m.getItem(i).getItemId() == id) out.add(id);
        return out;
    }

    private static Object badge() {
        // The bell icon is a LayerDrawable, and the count layer is looked up in it by its layer
        // id.
        return ((LayerDrawable) MainActivity.toolbar.getMenu().findItem(R.id.nav_notification).getIcon()).findDrawableByLayerId(R.id.ic_group_count);
    }

    private static boolean badgeShown() {
        // The badge counts as shown only when the layer is a BadgeDrawable and its private visible
        // field is true.
        return badge() instanceof BadgeDrawable && (Boolean) ReflectionHelpers.getField(badge(), "visible");
    }

    private static boolean highlighted(MainActivity main, int id) {
        // A tab is highlighted when its background colour equals the accent colour; a background
        // that is not a ColorDrawable fails the cast.
        return ((ColorDrawable) main.findViewById(id).getBackground()).getColor() == ContextCompat.getColor(main, R.color.colorAccent);
    }

    private static void assertLocationPrompt(Activity main) {
        // The settings screen must have been started for a result with request code 1001.
        assertEquals(1001, forResult(main, android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS).requestCode);
    }

    /** The latest activity started for a result with this action; the older ones are dropped. */
    private static ShadowActivity.IntentForResult forResult(Activity activity, String action) {
        // All pending starts are drained, so a later check never sees an older one; the first
        // match kept is the newest.
        ShadowActivity.IntentForResult found = null, next;           // newest come first
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null)
            if (found == null && action.equals(next.intent.getAction())) found = next;
        assertNotNull("nothing started for " + action, found);
        return found;
    }

    private static Intent nextStarted() throws Exception {
        Intent next = null;
        // Up to 250 rounds, each advancing the main looper by 50 ms and sleeping 20 ms of real
        // time for background work to answer, so it waits at most about 5 seconds before failing.
        for (int i = 0; i < 250 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("nothing started", next);
        return next;
    }

    private void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network means online; a null active network means offline.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private void location(boolean on) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(on);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        // Switched off, no permission is granted and no position is set.
        if (!on) return;
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9716);                                            // Bengaluru
        here.setLongitude(77.5946);
        // The set position is returned as the last known GPS location.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Draws frames while time passes, so the drawer's slide runs to its end. */
    private static void frames(Activity activity) {
        // 50 frames of 20 ms each give the animation one second, drawn into a 480 by 800 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
    }
}

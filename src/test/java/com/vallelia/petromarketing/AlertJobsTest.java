/*
 * Robolectric tests that drive the app's alert screens, push messages and token refresh through
 * its own UI, against a test server that each test fills with a fresh user. Each test signs in,
 * moves through drawer rows, toolbar items and taps, and then checks titles, badges, list texts,
 * counts kept in static fields, toasts, posted notifications, played sounds and local broadcasts.
 * The setup method records every media player and every local broadcast of two actions in instance
 * lists that the checks read later. Every step helper returns the activity to keep using, because
 * a click can move the app to another activity.
 */
package com.vallelia.petromarketing;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.vallelia.petromarketing.activity.MainActivity;
import com.vallelia.petromarketing.activity.SplashScreen;
import com.vallelia.petromarketing.notification.MyFirebaseInstanceIDService;
import com.vallelia.petromarketing.notification.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import petrostart.AppDriver;
import unnamed.AppData;
import unnamed.LowestPriceFragment;
import unnamed.NotificationsFragment;
import unnamed.PriceChangeFragment;
import unnamed.PricingAlertFragment;
import unnamed.PricingAlertSettingsFragment;
import unnamed.VaultSettingsStore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertJobsTest {
    /**
     * Used both to write the vehicle's due dates to the server and to build the expected alert
     * texts, so the two always agree: two-digit day, two-digit month and four-digit year,
     * separated by slashes.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener set in phone(); played() scans it for a player that started.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Each entry is the action, a colon and one extra, for example
     * "registrationComplete:token-9500000107".
     */
    private final List<String> broadcasts = new ArrayList<>();

    /** A fresh install on a phone with a notification sound and volume; the players and local broadcasts the app makes are kept. */
    @Before
    public void phone() {
        new VaultSettingsStore(app).resetValues();   // a fresh install keeps no login
        // Gives the device a notification sound to play, so a foreground push has something to
        // start.
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, "content://media/internal/audio/media/7");
        // Every media source reports a 400 ms duration and no preparation delay, so a player can
        // be prepared and started without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Both the notification and the ring stream get volume 5, so neither stream is silent.
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Keeps the shadow of each player the app creates, so a test can check its state after the
        // app has let go of the player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A pushNotification broadcast records its "message" extra and any other action
                // records "token". A missing extra is appended as the text "null".
                broadcasts.add(intent.getAction() + ":" + intent.getStringExtra(
                        intent.getAction().equals("pushNotification") ? "message" : "token"));
            }
        };
        // One receiver serves two filters; local broadcasts with other actions are not recorded.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("pushNotification"));
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("registrationComplete"));
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void overviewSplitsAlertsByTypeWithCountBadges() throws Exception {
        // Insurance is due in 200 days, so this user gets price and PUC alerts but no insurance
        // alert. Drawer row 10 opens the Notifications page.
        Activity main = signInWithAlerts("9500000101", 200);
        main = Journeys.drawerRow(main, 10);
        assertEquals("Notifications", MainActivity.titleView.getText().toString());
        View page = top(main).getView();
        assertEquals("3", badge(page, R.id.iv_price_count));
        assertEquals("1", badge(page, R.id.iv_puc_count));
        assertNull("a count of 0 shows no badge", badge(page, R.id.iv_insurance_count));
        // The price badge shows 3 while the list holds one entry, so the badge does not come from
        // this list's size.
        assertEquals(1, NotificationsFragment.priceAlerts.size());
        assertEquals("PUC", NotificationsFragment.pucAlerts.get(0).getAlertType());
        assertTrue(NotificationsFragment.insuranceAlerts.isEmpty());

        main = click(main, page.findViewById(R.id.ll_insurance));
        assertEquals("Insurance Alert", MainActivity.titleView.getText().toString());
        assertTrue(AppDriver.texts(top(main).getView()).contains("No Notification Available."));
    }

    @Test
    public void priceAlertsSplitByRuleAndFuelAndClearTheirCount() throws Exception {
        Activity main = signInWithAlerts("9500000102", 200);
        // 4 is the 3 price alerts plus the 1 PUC alert that the overview test shows for the same
        // kind of user.
        assertEquals("4", toolbarBadge(main));
        main = bell(main);
        main = click(main, top(main).getView().findViewById(R.id.ll_pricing));
        assertEquals("Pricing Alert", MainActivity.titleView.getText().toString());
        // Pager page 0 is the lowest-price tab, which is shown first.
        List<String> lowest = AppDriver.texts(tab(main));
        assertTrue(lowest.toString(), lowest.contains("Andheri Link Road Fuel Station"));
        assertTrue(lowest.contains("104.02 Rs/Lt"));
        // The Bandra station appears only in the price-change tab.
        assertFalse(lowest.contains("Bandra Linking Road Fuel Station"));

        main = tap(main, top(main).getView(), "Price Change");
        List<String> changes = AppDriver.texts(tab(main));
        assertTrue(changes.toString(), changes.contains("Petrol price at Bandra Linking Road Fuel Station decreased from Rs. 104.33 to Rs. 104.13."));
        assertTrue(changes.contains("104.13 Rs/Lt"));
        // Opening the pricing alerts clears their count: 4 minus 3 leaves a total of 1, which the
        // toolbar shows once the user is back home.
        assertEquals("0", AppData.priceNotificationCount);
        assertEquals("1", AppData.totalNotificationCount);

        // The Diesel filter hides the petrol price that was shown before.
        main = tap(main, tab(main), "Diesel");
        assertFalse(AppDriver.texts(tab(main)).contains("104.13 Rs/Lt"));

        main = click(main, main.findViewById(R.id.bottom_home));
        assertEquals("1", toolbarBadge(main));
    }

    @Test
    public void pucAndInsuranceAlertsListTheirTextsAndClearTheirCounts() throws Exception {
        // With insurance due in 12 days, all three alert types have one or more alerts: 3 price, 1
        // PUC and 1 insurance.
        Activity main = signInWithAlerts("9500000103", 12);
        main = Journeys.drawerRow(main, 10);
        View overview = top(main).getView();
        assertEquals("1", badge(overview, R.id.iv_insurance_count));

        main = click(main, overview.findViewById(R.id.ll_puc));
        assertEquals("PUC Alert", MainActivity.titleView.getText().toString());
        String puc = "PUC of vehicle MH95AB0103 expires on " + LocalDate.now().plusDays(5).format(DAY) + ". Please renew it.";
        assertTrue(AppDriver.texts(top(main).getView()).contains(puc));
        // Only the opened type is cleared; the insurance count stays at 1.
        assertEquals("0", AppData.pucNotificationCount);
        assertEquals("1", AppData.insuranceNotificationCount);
        // Back returns to the overview, which is fetched again, because the old page view no
        // longer holds the current badges.
        main.onBackPressed();
        AppDriver.settle(main);
        overview = top(main).getView();
        assertEquals("Notifications", MainActivity.titleView.getText().toString());
        assertNull(badge(overview, R.id.iv_puc_count));

        main = click(main, overview.findViewById(R.id.ll_insurance));
        assertEquals("Insurance Alert", MainActivity.titleView.getText().toString());
        assertTrue(AppDriver.texts(top(main).getView()).contains("Insurance (Tata AIG) of vehicle MH95AB0103 expires on "
                + LocalDate.now().plusDays(12).format(DAY) + ". Please renew it."));
        assertEquals("0", AppData.insuranceNotificationCount);
        assertEquals("3", AppData.priceNotificationCount);
        // After PUC and insurance are cleared, only the 3 price alerts remain in the total.
        assertEquals("3", AppData.totalNotificationCount);
    }

    @Test
    public void priceAlertSettingsSaveTheSelectionAndShapeTheAlerts() throws Exception {
        Activity main = signInWithAlerts("9500000104", 200);
        main = openSettings(Journeys.drawerRow(main, 10));
        // Defaults from the server: both events and select-all are checked, and the petrol radio
        // button is selected.
        assertEquals(list("Lowest Price", "Price Change", "All"), checked(main));
        assertTrue(((RadioButton) top(main).getView().findViewById(R.id.rb_petrol)).isChecked());

        main = tap(main, top(main).getView(), "Lowest Price");
        assertEquals("unchecking an event clears select-all", list("Price Change"), checked(main));
        main = tap(main, top(main).getView(), "Auto LPG");
        main = click(main, top(main).getView().findViewById(R.id.btn_submit));
        assertEquals("Notification preferences saved successfully.", ShadowToast.getTextOfLatestToast());
        // A successful save leaves the settings screen and shows the pricing alerts again.
        assertTrue(top(main) instanceof PricingAlertFragment);

        // Going home with drawer row 0 and back with row 10 rebuilds the pages, so the settings
        // shown next come from the saved choice.
        main = openSettings(Journeys.drawerRow(Journeys.drawerRow(main, 0), 10));
        assertEquals(list("Price Change"), checked(main));
        assertTrue(((RadioButton) top(main).getView().findViewById(R.id.rb_alpg)).isChecked());
        main.onBackPressed();
        main = tap(AppDriver.settle(main), top(main).getView(), "Price Change");
        List<String> lpg = AppDriver.texts(tab(main));
        // The saved fuel choice shapes the alerts: LPG prices are shown per kilogram, and the
        // petrol price is gone.
        assertTrue(lpg.toString(), lpg.contains("60.80 Rs/Kg"));
        assertFalse(lpg.contains("104.02 Rs/Lt"));
    }

    @Test
    public void pushInTheForegroundBroadcastsAndSounds() throws Exception {
        // The login screen is in the foreground, so the push is broadcast, toasted and sounded
        // instead of being posted as a system notification.
        Activity login = Journeys.openMobileLogin();
        push("title", "Fuel prices", "body", "Petrol is cheaper today");
        AppDriver.settle(login);
        assertEquals(list("pushNotification:Petrol is cheaper today"), broadcasts);
        assertEquals("Push notification: Petrol is cheaper today", ShadowToast.getTextOfLatestToast());
        assertTrue("the notification sound plays", played());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void pushInTheBackgroundShowsANotificationThatOpensTheNotificationsPage() throws Exception {
        // The token is refreshed before sign-in, so it is the only broadcast recorded.
        refreshToken("token-9500000106");
        AppDriver.server().addUser("9500000106", "Secret@123", "Asha", "Rao", "9500000106@mail.example");
        AppDriver.server().addFavourite("9500000106", "MH1001");
        Journeys.signIn("9500000106");
        // From here the app reports no foreground process, so the next push is posted as a
        // notification.
        inBackground();
        push("title", "Fuel prices", "body", "Petrol price changed");
        assertEquals(list("registrationComplete:token-9500000106"), broadcasts);
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("Fuel prices", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Petrol price changed", shadowOf(shown.get(0)).getContentText().toString());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), open.getComponent().getClassName());
        // The "open" extra set to "1" is what sends the splash screen on to the Notifications
        // page.
        assertEquals("1", open.getStringExtra("open"));

        Activity main = AppDriver.settle(AppDriver.start(open));
        assertTrue("the stored login signs in again", main instanceof MainActivity);
        assertEquals("Notifications", MainActivity.titleView.getText().toString());
        // With only MH1001 as a favourite, this user has 2 price alerts.
        assertEquals("2", badge(top(main).getView(), R.id.iv_price_count));
    }

    @Test
    public void tokenRefreshIsStoredBroadcastAndRegisteredAtSignIn() throws Exception {
        Activity login = Journeys.openMobileLogin();
        refreshToken("token-9500000107");
        AppDriver.settle(login);
        // The token is stored under "regId" in the "ah_firebase" preferences, broadcast, and taken
        // by the login screen that is open.
        assertEquals("token-9500000107", app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        assertEquals(list("registrationComplete:token-9500000107"), broadcasts);
        assertEquals("the login screen takes the new token", "token-9500000107", AppData.firebaseRegId);

        AppDriver.server().addUser("9500000107", "Secret@123", "Asha", "Rao", "9500000107@mail.example");
        Journeys.type(login, R.id.et_username, "9500000107");
        Journeys.type(login, R.id.et_password, "Secret@123");
        assertTrue(click(login, login.findViewById(R.id.btn_login)) instanceof MainActivity);
        // The server holds the refreshed token for this user, so sign-in sent it along.
        assertEquals("token-9500000107", AppDriver.server().firebaseId("9500000107"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void selectAllEventChecksEveryEventAndTheLastMissingEventChecksSelectAll() throws Exception {
        Activity main = openSettings(Journeys.drawerRow(signInWithAlerts("9500000108", 200), 10));
        // Tapping "All" while everything is checked unchecks every event.
        main = tap(main, top(main).getView(), "All");
        assertEquals(Collections.emptyList(), checked(main));
        main = tap(main, top(main).getView(), "All");
        assertEquals(list("Lowest Price", "Price Change", "All"), checked(main));
        // Unchecking one event drops select-all, and checking the last missing event back turns it
        // on again.
        main = tap(main, top(main).getView(), "Price Change");
        assertEquals(list("Lowest Price"), checked(main));
        main = tap(main, top(main).getView(), "Price Change");
        assertEquals(list("Lowest Price", "Price Change", "All"), checked(main));
    }

    @Test
    public void pushWithoutTitleOrBodyAndBackgroundNotificationPayloadDoNothing() throws Exception {
        Activity login = Journeys.openMobileLogin();
        // A title alone and a body alone are each ignored.
        push("title", "Fuel prices");
        push("body", "Petrol is cheaper today");
        AppDriver.settle(login);
        inBackground();
        // Data under the notification payload keys is ignored even in the background, so nothing
        // is broadcast, toasted, posted or played.
        push("gcm.notification.title", "Fuel prices", "gcm.notification.body", "Petrol is cheaper today");
        assertEquals(Collections.emptyList(), broadcasts);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(notifications().isEmpty());
        assertFalse(played());
    }

    @Test
    public void alertScreensEndTheirLoadingWhenTheServerFailsOrSendsAnUnreadableReply() throws Exception {
        // Insurance is due in 12 days, so the PUC and insurance rows both have alerts to open.
        Activity main = signInWithAlerts("9500000109", 12);
        // Each request is tried once with status 500 and once with an unreadable body "{}" at
        // status 200; in both cases the progress dialog must be gone.
        for (String reply : new String[]{"Server error", "{}"}) {
            answerNext("Alerts", reply);
            // Going home and back to row 10 requests the alerts overview again.
            main = Journeys.drawerRow(Journeys.drawerRow(main, 0), 10);
            assertFalse(loading());
        }
        main = Journeys.drawerRow(Journeys.drawerRow(main, 0), 10);
        for (int row : new int[]{R.id.ll_pricing, R.id.ll_puc, R.id.ll_insurance})
            for (String reply : new String[]{"Server error", "{}"}) {
                answerNext("UpdateNotificationStatus", reply);
                main = click(main, top(main).getView().findViewById(row));
                assertFalse(loading());
                // Back from an alert page returns to the overview for the next row.
                main.onBackPressed();
                main = AppDriver.settle(main);
            }
        for (String reply : new String[]{"Server error", "{}"}) {
            answerNext("GetPriceNotification", reply);
            main = openSettings(main);
            assertFalse(loading());
            // Two backs leave settings and then the pricing alerts, which returns to the overview
            // that openSettings starts from.
            main.onBackPressed();
            main.onBackPressed();
            main = AppDriver.settle(main);
        }
        main = openSettings(main);
        for (String reply : new String[]{"Server error", "{}"}) {
            answerNext("Notification", reply);
            main = click(main, top(main).getView().findViewById(R.id.btn_submit));
            assertFalse(loading());
            // A failed save keeps the settings screen open.
            assertTrue(top(main) instanceof PricingAlertSettingsFragment);
        }
    }

    @Test
    public void goingBackFromThePriceAlertSettingsBeforeTheirReplyKeepsThePricingAlertsShown() throws Exception {
        Activity main = openSettings(Journeys.drawerRow(signInWithAlerts("9500000110", 200), 10));
        main = tap(main, top(main).getView(), "Lowest Price");
        // The submit is not settled, so back is pressed while the save request is still pending.
        top(main).getView().findViewById(R.id.btn_submit).performClick();
        main.onBackPressed();
        main = AppDriver.settle(main);
        assertTrue(top(main) instanceof PricingAlertFragment);
        // Holding the server's monitor keeps its answer pending while settings are opened again
        // and left.
        synchronized (AppDriver.server()) {       // a slow server: it answers once the user has gone back
            ((Toolbar) main.findViewById(R.id.appbar)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
            // Idles the main looper in 100 ms steps, up to 100 times, until the settings page is
            // shown with its view.
            for (int i = 0; i < 100 && !(top(main) instanceof PricingAlertSettingsFragment && top(main).getView() != null); i++)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            main.onBackPressed();
        }
        main = AppDriver.settle(main);
        // A late reply to the settings request must not replace the pricing alerts that back has
        // shown.
        assertTrue(top(main) instanceof PricingAlertFragment);
    }

    // ------------------------------------------------------------------ steps

    /** The server's next answer to the operation: "Server error" comes with status 500, a reply text with 200. */
    private static void answerNext(String operation, String text) throws Exception {
        // For example, "{}" is sent with status 200 as a reply the app cannot read, and "Server
        // error" with status 500.
        AppDriver.server().answerNext(operation, text.startsWith("{") ? 200 : 500, text);
    }

    private static boolean loading() {
        // True only while the dialog shown now is a progress dialog.
        return AppDriver.dialog() instanceof ProgressDialog;
    }

    /** A user with favourites MH1001 and MH1002 and a vehicle whose PUC is due in 5 days and insurance in the given days. */
    private static Activity signInWithAlerts(String mobile, int insuranceDays) throws Exception {
        AppDriver.server().addUser(mobile, "Secret@123", "Asha", "Rao", mobile + "@mail.example");
        // The vehicle number takes the mobile number from index 6 on, so "9500000103" gives
        // MH95AB0103. PUC is always due in 5 days.
        AppDriver.server().addVehicle(mobile, "MH95AB" + mobile.substring(6), "Small Car", "Petrol", "Tata AIG",
                LocalDate.now().plusDays(insuranceDays).format(DAY), LocalDate.now().plusDays(5).format(DAY));
        AppDriver.server().addFavourite(mobile, "MH1001");
        AppDriver.server().addFavourite(mobile, "MH1002");
        Activity main = Journeys.signIn(mobile);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    private static Fragment top(Activity main) {
        // The fragment now shown in the main container, R.id.frame.
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** The page of the pricing tabs now shown. */
    private static View tab(Activity main) {
        Fragment pricing = top(main);
        ViewPager pager = pricing.getView().findViewById(R.id.viewpager1);
        // Only two tabs exist: page 0 is the lowest-price tab and any other page is the
        // price-change tab.
        Class<?> shown = pager.getCurrentItem() == 0 ? LowestPriceFragment.class : PriceChangeFragment.class;
        // The child manager can hold both tab pages, so the page is picked by class and not by
        // position.
        for (Fragment f : pricing.getChildFragmentManager().getFragments()) if (shown.isInstance(f)) return f.getView();
        throw new AssertionError("no tab page " + shown.getSimpleName());
    }

    /** Taps the shown text inside scope (other pages may lie under it); the tap lands on its clickable holder. */
    private static Activity tap(Activity activity, View scope, String text) throws Exception {
        View view = Journeys.find(scope, text);
        assertNotNull("no \"" + text + "\" in " + AppDriver.texts(scope), view);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        return click(activity, view);
    }

    private static Activity click(Activity activity, View view) throws Exception {
        // A view hidden under another page fails here instead of taking the click.
        assertTrue(view.isShown());
        view.performClick();
        return AppDriver.settle(activity);
    }


    private static MenuItem toolbarItem(Activity main, int id) {
        MenuItem item = ((Toolbar) main.findViewById(R.id.appbar)).getMenu().findItem(id);
        assertNotNull(item);
        assertTrue(item.isVisible());
        return item;
    }

    private static Activity bell(Activity main) throws Exception {
        ((Toolbar) main.findViewById(R.id.appbar)).getMenu().performIdentifierAction(toolbarItem(main, R.id.nav_notification).getItemId(), 0);
        return AppDriver.settle(main);
    }

    /** The count the toolbar bell draws ("" when it draws none). */
    private static String toolbarBadge(Activity main) {
        LayerDrawable icon = (LayerDrawable) toolbarItem(main, R.id.nav_notification).getIcon();
        // Draws only the count layer onto a 48 by 48 bitmap; the canvas shadow records any text
        // that is drawn, and the first text drawn is the count.
        Canvas canvas = new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        icon.findDrawableByLayerId(R.id.ic_group_count).setBounds(0, 0, 48, 48);
        icon.findDrawableByLayerId(R.id.ic_group_count).draw(canvas);
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        return shadow.getTextHistoryCount() == 0 ? "" : shadow.getDrawnTextEvent(0).text.toString();
    }

    private static String badge(View page, int id) {
        android.widget.TextView count = page.findViewById(id);
        // A hidden count gives null, which is how a count of 0 shows.
        return count.isShown() ? count.getText().toString() : null;
    }

    private static Activity openSettings(Activity main) throws Exception {
        // Starts from the Notifications overview: the pricing row opens the alerts, and the
        // settings item opens their settings, which are recognised by their box list.
        main = click(main, top(main).getView().findViewById(R.id.ll_pricing));
        ((Toolbar) main.findViewById(R.id.appbar)).getMenu().performIdentifierAction(toolbarItem(main, R.id.nav_settings).getItemId(), 0);
        main = AppDriver.settle(main);
        assertNotNull(top(main).getView().findViewById(R.id.ll_check));
        return main;
    }

    private static List<String> checked(Activity main) {
        LinearLayout boxes = top(main).getView().findViewById(R.id.ll_check);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            // Each child of the box list is a group whose first child is the checkbox, so the
            // result keeps the screen's order.
            CompoundButton box = (CheckBox) ((android.view.ViewGroup) boxes.getChildAt(i)).getChildAt(0);
            if (box.isChecked()) out.add(box.getText().toString());
        }
        return out;
    }

    private static List<String> list(String... values) {
        List<String> out = new ArrayList<>();
        Collections.addAll(out, values);
        return out;
    }

    /** The push service hands a data message to the app's messaging service, as Android starts a service. */
    private void push(String... data) {
        // The message comes from the global topic, as data pushed to that topic does.
        Intent intent = new Intent(app, MyFirebaseMessagingService.class).putExtra("from", "/topics/global");
        // data holds keys and values in turn, for example "title", "Fuel prices".
        for (int i = 0; i < data.length; i += 2) intent.putExtra(data[i], data[i + 1]);
        // startCommand hands the intent to the service the way Android delivers it on start.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private void refreshToken(String token) {
        Intent intent = new Intent(app, MyFirebaseInstanceIDService.class).putExtra("token", token);
        Robolectric.buildService(MyFirebaseInstanceIDService.class, intent).create().startCommand(0, 1);
    }

    /** No process of the app is in the foreground any more. */
    private void inBackground() {
        // The app becomes the only listed process, with cached importance, so foreground checks
        // find it in the background for the rest of the test.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private List<Notification> notifications() {
        // Every notification posted through the manager during the test.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private boolean played() {
        for (ShadowMediaPlayer p : players)
            if (p.getState() == ShadowMediaPlayer.State.STARTED || p.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED) return true;
        return false;
    }
}

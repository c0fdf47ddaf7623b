/*
 * Drives the change-password, contact-us, feedback, trip-planner and fleet-management screens end
 * to end under Robolectric. Each test signs in with its own mobile number, then reaches a screen
 * through a drawer row or a bottom tab. The private helpers fill fields and press buttons, then
 * call AppDriver.settle, which runs the looper and network until the app is quiet, so every
 * assertion sees the screen after the server has answered. One server serves the whole run, so
 * each test keeps its data apart by its number, and toasts are cleared before each submit so the
 * latest toast belongs to that attempt.
 */
package com.vallelia.petromarketing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import petrostart.AppDriver;
import unnamed.AppData;
import unnamed.HomeFragment;
import unnamed.VaultSettingsStore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Change password, contact us, feedback, plan your trip and fleet management, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RemainingPagesTest {
    /**
     * The password each signed-in account starts with; the checks after rejected attempts expect
     * the vault to still hold it.
     */
    private static final String OLD = "Secret@123";

    @Test
    public void changesPasswordAndTheNewOneLogsInNextTime() throws Exception {
        // For a normal sign-in, drawer row 11 opens Change Password, as the title check confirms.
        Activity main = Journeys.drawerRow(Journeys.signIn("9600000001"), 11);
        assertEquals("Change Password", title());
        changePassword(main, OLD, "Newpass@456", "Newpass@456");

        assertEquals("Password Changed Successfully", ShadowToast.getTextOfLatestToast());
        // The new password must be both persisted in the vault and held in AppData, and the frame
        // must be back on HomeFragment.
        assertEquals("Newpass@456", new VaultSettingsStore(main).readValue("password"));
        assertEquals("Newpass@456", AppData.password);
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment);
        // launch() starts the app afresh from the manifest's launcher; reaching MainActivity with
        // AppData.password holding the new value shows the stored password is the one used to log
        // in again.
        Activity next = AppDriver.launch();
        assertEquals("MainActivity", next.getClass().getSimpleName());
        assertEquals("Newpass@456", AppData.password);
    }

    @Test
    public void changePasswordChecksPatternConfirmationAndOldPassword() throws Exception {
        // Each changePassword call refills all three fields, so each attempt differs from a valid
        // one only in the value its trailing comment names.
        Activity main = Journeys.drawerRow(Journeys.signIn("9600000002"), 11);

        changePassword(main, OLD, "abcdef1@", "abcdef1@");           // no capital letter
        assertEquals(main.getString(R.string.pass_error), error(main, R.id.et_new_pass));
        changePassword(main, OLD, "Newpass@456", "Newpass@457");     // confirmation differs
        assertEquals(main.getString(R.string.enter_valid_cnfpass), error(main, R.id.et_cnfrm_pass));
        changePassword(main, " ", "Newpass@456", "Newpass@456");     // old password blank
        assertEquals(main.getString(R.string.enter_valid_password), error(main, R.id.et_old_pass));
        // none of these went out: the server would have answered with a toast or a dialog
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.dialog());
        assertEquals(OLD, new VaultSettingsStore(main).readValue("password"));

        // A well-formed request with a wrong old password does reach the server, which answers
        // with a dialog, and the vault keeps OLD.
        changePassword(main, "Wrong@1234", "Newpass@456", "Newpass@456");
        Dialog dialog = AppDriver.dialog();
        assertNotNull(dialog);
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("The old password is incorrect."));
        assertEquals(OLD, new VaultSettingsStore(main).readValue("password"));
    }

    @Test
    public void changePasswordEndsItsLoadingAndSaysWhenTheReplyFails() throws Exception {
        Activity main = Journeys.drawerRow(Journeys.signIn("9600000019"), 11);
        for (String reply : new String[]{"Server error", "{}"}) {          // an error status, a reply without its objects
            // The status follows the body: "{}" is sent with 200, so the failure lies in the
            // missing objects, while "Server error" comes with 500; each pass queues its own reply
            // before submitting.
            AppDriver.server().answerNext("ChangePassword", reply.equals("{}") ? 200 : 500, reply);
            changePassword(main, OLD, "Newpass@456", "Newpass@456");
            Dialog dialog = AppDriver.dialog();
            // Passing the reply as the assertion message names which case failed.
            assertNotNull(reply, dialog);
            assertTrue(reply, AppDriver.texts(dialog.getWindow().getDecorView()).contains("Some Error Occurred"));
            // dialog() returns the latest dialog still showing, so an undismissed one would
            // satisfy the next pass's checks on its own.
            dialog.dismiss();
        }
        assertEquals(OLD, new VaultSettingsStore(main).readValue("password"));
    }

    @Test
    public void changePasswordAfterSocialSignInOpensForgotPassword() throws Exception {
        Activity main = Journeys.signIn("9600000003");
        // The sign-in type is changed before the row is tapped, so row 11 sees GOOGLE and starts
        // ForgetPasswordMobile instead of the password form.
        new VaultSettingsStore(main).setType("GOOGLE");
        Activity shown = Journeys.drawerRow(main, 11);
        assertEquals("ForgetPasswordMobile", shown.getClass().getSimpleName());
    }

    @Test
    public void contactUsDialsMailsAndOpensLinks() throws Exception {
        Activity main = Journeys.signIn("9600000004");
        main.findViewById(R.id.bottom_contact).performClick();
        // settle returns the activity shown last, so main is reassigned in case the tab started
        // another activity.
        main = AppDriver.settle(main);
        assertEquals("Contact Us", title());
        List<String> texts = AppDriver.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("1800-200-0101"));
        assertTrue(texts.toString(), texts.contains("customercare@petromarketing.example"));

        // click returns the intent the view started without creating it; dial, mail and browser
        // targets lie outside the app.
        Intent dial = click(main, main.findViewById(R.id.cv_call));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:1800-200-0101"), dial.getData());

        Intent chooser = click(main, main.findViewById(R.id.cv_email));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("customercare@petromarketing.example", mail.getData().getSchemeSpecificPart());

        Intent facebook = click(main, main.findViewById(R.id.facebook));
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/ExampleFuelPage/", facebook.getDataString());
        // Once the shadow package manager knows a package named com.facebook.katana, the same
        // Facebook click yields an fb: URI instead of the web link.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(main.getPackageManager()).installPackage(app);
        assertEquals("fb", click(main, main.findViewById(R.id.facebook)).getData().getScheme());

        assertEquals("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID",
                click(main, main.findViewById(R.id.youtube)).getDataString());
        assertEquals("https://www.fuelcompany.example/", click(main, main.findViewById(R.id.web)).getDataString());

        main.findViewById(R.id.cv_feedback).performClick();
        AppDriver.settle(main);
        assertNotNull(main.findViewById(R.id.sp_feedback_on));
        assertEquals("Submit FeedBack", title());
    }

    @Test
    public void feedbackIsSentAndKeptByTheServer() throws Exception {
        Activity main = openFeedback(Journeys.signIn("9600000005"));
        // The product spinner is indexed with positions taken from AppData.fuelTypes, which relies
        // on the two lists matching in size.
        assertEquals(AppData.fuelTypes.size(), AppData.productsUsed.size());
        select(main, R.id.sp_feedback_on, AppData.feedbackOnList.indexOf("Product Quality"));
        select(main, R.id.sp_product_used, AppData.fuelTypes.indexOf("Diesel"));
        select(main, R.id.sp_state, 1);
        // Position 1 of the state list is read back here to compare with what the server stored.
        String state = AppData.stateList.get(1);
        Journeys.type(main, R.id.et_enter_message, "Pump 3 short-fills.");
        // The first submit fails with a 500; after OK closes the error dialog, the same form is
        // submitted again without refilling it, so it must have kept its choices and message.
        AppDriver.server().answerNext("SubmitFeedback", 500, "Server error");   // a failing server: the form stays
        submitFeedback(main);
        assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("Some Error Occurred"));
        AppDriver.dialog().findViewById(R.id.btn_ok).performClick();
        main = submitFeedback(main);

        Dialog dialog = AppDriver.dialog();
        assertNotNull(dialog);
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("Thank you for your feedback."));
        // The loop keeps the last entry for this test's number, since the shared server also holds
        // feedback from other tests.
        JsonObject kept = null;
        for (JsonObject f : AppDriver.server().feedback())
            if (f.get("MobileNumber").getAsString().equals("9600000005")) kept = f;
        assertNotNull(kept);
        // The key is spelled FeebackOn, as the server stores it.
        assertEquals("Product Quality", kept.get("FeebackOn").getAsString());
        assertEquals("Diesel", kept.get("ProductUsed").getAsString());
        assertEquals(state, kept.get("State").getAsString());
        assertEquals("Pump 3 short-fills.", kept.get("Message").getAsString());

        // OK on the thank-you dialog leaves the form: its spinner is gone and the title is back to
        // Contact Us.
        dialog.findViewById(R.id.btn_ok).performClick();
        AppDriver.settle(main);
        assertNull(main.findViewById(R.id.sp_feedback_on));
        assertEquals("Contact Us", title());
    }

    @Test
    public void feedbackNeedsEachChoiceAndAMessage() throws Exception {
        Activity main = openFeedback(Journeys.signIn("9600000006"));
        // Counted first so the end can show that no rejected submit reached the server.
        int before = AppDriver.server().feedback().size();
        // The checks fire in order: feedback-on, product, state, then message. Each selection at
        // position 1 clears one check and exposes the next, while untouched spinners still fail
        // theirs.
        submitFeedback(main);
        assertEquals("Please Select FeedBack On", ShadowToast.getTextOfLatestToast());
        select(main, R.id.sp_feedback_on, 1);
        submitFeedback(main);
        assertEquals("Please Select Product Used", ShadowToast.getTextOfLatestToast());
        select(main, R.id.sp_product_used, 1);
        submitFeedback(main);
        assertEquals("Please Select State", ShadowToast.getTextOfLatestToast());
        select(main, R.id.sp_state, 1);
        submitFeedback(main);
        // The message check sets a field error rather than a toast.
        assertEquals(main.getString(R.string.enter_valid_msg), error(main, R.id.et_enter_message));
        assertNull(AppDriver.dialog());
        assertEquals(before, AppDriver.server().feedback().size());
    }

    @Test
    public void planYourTripLoadsTheTripPlanner() throws Exception {
        // Row 7 opens Plan Your Trip; its WebView is checked by its last loaded URL, not by page
        // content.
        Activity main = Journeys.drawerRow(Journeys.signIn("9600000007"), 7);
        assertEquals("Plan Your Trip", title());
        WebView web = main.findViewById(R.id.webview);
        assertEquals("https://tripplanner.example/planyourtrip", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void fleetManagementOpensTheFleetAppOrItsStorePage() throws Exception {
        // Row 9 opens Fleet Management; the button below is found by its visible text.
        Activity main = Journeys.drawerRow(Journeys.signIn("9600000008"), 9);
        assertEquals("Fleet Management", title());
        View open = Journeys.find(main.getWindow().getDecorView(), "Open TransConnect Net Manager app");
        // With no app of that package installed, the click opens its Play Store page.
        Intent store = click(main, open);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.vallelia.tccnetmanager", store.getDataString());

        // An activity with a MAIN/LAUNCHER filter lets the package manager resolve a launch intent
        // for that package, so the same button now starts it directly.
        ComponentName launcher = new ComponentName("com.vallelia.tccnetmanager", "com.vallelia.tccnetmanager.Start");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        Intent app = click(main, open);
        assertEquals(launcher, app.getComponent());
        // Comparing getFlags for equality requires NO_HISTORY to be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, app.getFlags());
    }

    // ------------------------------------------------------------------ steps


    /** Contact us from drawer row 12, then its feedback card. */
    private static Activity openFeedback(Activity main) throws Exception {
        // Row 12 leads to Contact Us; the settled activity returned is the one showing the
        // feedback form.
        main = Journeys.drawerRow(main, 12);
        main.findViewById(R.id.cv_feedback).performClick();
        return AppDriver.settle(main);
    }

    private static String title() {
        // Reads MainActivity's static title view, so it reflects whichever screen last set the
        // title, whatever activity the test holds.
        return com.vallelia.petromarketing.activity.MainActivity.titleView.getText().toString();
    }

    private static void changePassword(Activity main, String old, String pw, String confirm) throws Exception {
        // Clearing toasts first lets a caller read a null latest toast as no toast from this
        // attempt.
        ShadowToast.reset();
        Journeys.type(main, R.id.et_old_pass, old);
        Journeys.type(main, R.id.et_new_pass, pw);
        Journeys.type(main, R.id.et_cnfrm_pass, confirm);
        main.findViewById(R.id.btn_submit).performClick();
        // Settling after the click waits out any request and its toast or dialog before the caller
        // asserts.
        AppDriver.settle(main);
    }

    private static Activity submitFeedback(Activity main) throws Exception {
        // Returns the settled activity because a successful submit may move to another screen.
        ShadowToast.reset();
        main.findViewById(R.id.btn_submit).performClick();
        return AppDriver.settle(main);
    }

    /**
     * Settling after setSelection lets the spinner's selection listener run before the next step.
     */
    private static void select(Activity main, int spinner, int position) throws Exception {
        ((Spinner) main.findViewById(spinner)).setSelection(position);
        AppDriver.settle(main);
    }

    private static String error(Activity main, int field) {
        // Yields null when the field has no error, so assertions can compare straight against a
        // string resource.
        CharSequence error = ((EditText) main.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    /** Clicks a view and answers the intent it started (outside the app, so nothing is created). */
    private static Intent click(Activity main, View view) {
        assertNotNull(view);
        view.performClick();
        // The intent is taken off the activity's started queue, so successive clicks each read
        // their own. No settle follows, so nothing is created.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }
}

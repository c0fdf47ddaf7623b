/*
 * Drives the app's sign-in and account screens end to end under Robolectric, against the server
 * from AppDriver.server(). Each test starts from hub(), which clears the stored login and launches
 * the app onto the sign-in hub. From there click and Journeys.tap move between activities, let the
 * app settle and return the screen in front. Server answers are arranged beforehand with addUser,
 * addSocialUser and answerNext. Results are read from activity names, field errors, popups,
 * toasts, the vault and AppData.
 */
package com.vallelia.petromarketing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import petroserver.ReplacementServer;
import petrostart.AppDriver;
import unnamed.AppData;
import unnamed.VaultSettingsStore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in and account jobs, driven from the app's start against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The password of every user these tests register or add to the server; unlike "Abcdefg1" and
     * "newpass#789", it passes the app's password checks.
     */
    private static final String PW = "Secret@123";

    // ------------------------------------------------------------ steps

    private static Application app() {
        // The Robolectric application that supplies the vault, the preferences and the permission
        // shadows.
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The server every screen talks to here; answers are arranged through addUser, addSocialUser
     * and answerNext before the step that sends the request.
     */
    private static ReplacementServer server() throws Exception {
        return AppDriver.server();
    }

    /** The sign-in hub after a start with the phone-state permission granted and no one signed in. */
    private static Activity hub() throws Exception {
        // Clearing the vault removes any stored login, which would otherwise send the start
        // straight to MainActivity, as the first test shows.
        new VaultSettingsStore(app()).resetValues();
        AppData.isGuest = false;                 // as in a new process
        // Granted so the start does not wait on the hub; with the empty vault it still ends on
        // SocailLogin, which the next line checks.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity hub = AppDriver.launch();
        assertEquals("SocailLogin", name(hub));
        return hub;
    }

    private static String name(Activity a) {
        return a.getClass().getSimpleName();
    }

    /**
     * Clicks the view, then returns whichever activity is in front once the app has settled; this
     * is the same object when the screen did not change.
     */
    private static Activity click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return AppDriver.settle(a);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The error the screen's validation set on the field; null means the field passed.
     */
    private static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    /** Texts of the popup on screen (popup_custom), or null when none shows. */
    private static List<String> popup() {
        // The texts come from walking the dialog's decor view, so asserts can look for a message
        // with contains.
        Dialog d = AppDriver.dialog();
        return d == null ? null : AppDriver.texts(d.getWindow().getDecorView());
    }

    private static void closePopup() {
        // Does nothing when no dialog shows, so tests may call it after any step.
        Dialog d = AppDriver.dialog();
        if (d != null) d.dismiss();
    }

    private static VaultSettingsStore vault() {
        return new VaultSettingsStore(app());
    }

    /**
     * Taps a provider button on the hub and answers the sign-in screen it opens with the given
     * identity (null: the user backed out).
     */
    private static Activity socialSignIn(Activity hub, String button, Intent identity) throws Exception {
        // The button is found by its visible label. The click must start an activity for a result,
        // or the assert below fails with its message.
        Journeys.find(hub.getWindow().getDecorView(), button).performClick();
        ShadowActivity shadow = shadowOf(hub);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertNotNull("no sign-in screen opened", request);
        // Replays that request's result: RESULT_OK carrying the identity extras, or
        // RESULT_CANCELED with null data when identity is null.
        shadow.receiveResult(request.intent, identity == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, identity);
        return AppDriver.settle(hub);
    }

    /**
     * Every id and token is derived from the e-mail, so users never share them: e-mail x gives
     * fb_id "fb-x" and token "fbtoken-x".
     */
    private static Intent facebookIdentity(String email, String first, String last) {
        return new Intent().putExtra("fb_id", "fb-" + email).putExtra("token", "fbtoken-" + email)
                .putExtra("email", email).putExtra("first_name", first).putExtra("last_name", last);
    }

    /**
     * This result uses other extra keys than the Facebook one: id, idToken, givenName, familyName
     * and displayName.
     */
    private static Intent googleIdentity(String email, String first, String last) {
        return new Intent().putExtra("id", "g-" + email).putExtra("email", email).putExtra("idToken", "gtoken-" + email)
                .putExtra("givenName", first).putExtra("familyName", last).putExtra("displayName", first + " " + last);
    }

    /** Fills the registration form; the password block only when it shows. */
    private static void fillRegistration(Activity reg, String mobile, String email) {
        // Fields the screen has disabled, because a provider or a verified guest number already
        // filled them, are left alone; callers pass "" as mobile when the contact field is locked.
        if (reg.findViewById(R.id.et_fname).isEnabled()) Journeys.type(reg, R.id.et_fname, "Ravi");
        if (reg.findViewById(R.id.et_lname).isEnabled()) Journeys.type(reg, R.id.et_lname, "Kumar");
        if (reg.findViewById(R.id.et_email).isEnabled()) Journeys.type(reg, R.id.et_email, email);
        if (reg.findViewById(R.id.ll_password).isShown()) {
            Journeys.type(reg, R.id.et_password, PW);
            Journeys.type(reg, R.id.et_cnfrmpassword, PW);
        }
        if (reg.findViewById(R.id.et_contact).isEnabled()) Journeys.type(reg, R.id.et_contact, mobile);
        // The date is typed straight into tv_dob rather than picked from the date dialog, in the
        // dd/MM/yyyy form that dialog writes.
        Journeys.type(reg, R.id.tv_dob, "12/05/1990");
        Journeys.type(reg, R.id.et_address1, "12 Hill Road");
        Journeys.type(reg, R.id.et_pin, "400050");
    }

    /** A new mobile user registered from the hub, left on the Verification screen. */
    private static Activity registerToVerification(String mobile, String email) throws Exception {
        Activity reg = Journeys.tap(hub(), "Register");
        assertEquals("RegistrationActivity", name(reg));
        fillRegistration(reg, mobile, email);
        // Search looks up the pin so that district and state get filled; without it those fields
        // stay in error, as the validation test shows.
        reg = Journeys.tap(reg, "Search");
        Activity next = click(reg, R.id.btn_submit);
        // The popup texts serve as the failure message, so a refused registration reports the
        // server's answer and not only the screen name.
        assertEquals(String.valueOf(popup()), "Verification", name(next));
        return next;
    }

    /** A step of a screen that asks the server and lets the app settle. */
    private interface Step {
        /**
         * Lets a lambda throw checked exceptions while it returns the screen the step ends on.
         */
        Activity run() throws Exception;
    }

    /**
     * The next request of the operation gets an error status, then a reply without its nested
     * objects: each time the step ends its loading on the same screen and says so.
     */
    private static void failedRepliesShowTheMessage(Activity screen, String operation, Step step) throws Exception {
        // Each round queues one bad answer for the operation: first a 500 with a plain-text body,
        // then a 200 whose "{}" body parses into a reply without its nested objects.
        for (String reply : new String[]{"Server error", "{}"}) {
            // Cleared each round so that a toast from the first round cannot satisfy the second.
            ShadowToast.reset();
            server().answerNext(operation, reply.equals("{}") ? 200 : 500, reply);
            String what = name(screen) + " " + operation + " " + reply;
            // assertSame shows the screen did not move on; the step must also leave no
            // ProgressDialog open and show the message as a popup or a toast.
            assertSame(what, screen, step.run());
            assertFalse(what + ": still loading", AppDriver.dialog() instanceof ProgressDialog);
            assertTrue(what + ": " + popup(), popup() != null && popup().contains("Some Error Occurred")
                    || "Some Error Occurred".equals(ShadowToast.getTextOfLatestToast()));
            // Dismissed so that the next round's popup() sees only its own message.
            closePopup();
        }
    }

    // ------------------------------------------------------------ 1. mobile login

    @Test
    public void mobileLoginReachesMainAndTheNextStartLogsInByItself() throws Exception {
        String mobile = "9100000001";
        // Journeys.signIn leaves the user on MainActivity, with the login type and number stored
        // in the vault for the next start.
        Activity main = Journeys.signIn(mobile);
        assertEquals("MainActivity", name(main));
        // the token of the sign-in reached the following requests: the profile was fetched with it
        assertEquals(mobile + "@mail.example", AppData.profile.getEmailID());
        assertEquals("mobile", vault().readValue("type"));
        assertEquals(mobile, vault().readValue("username"));

        // Clearing the number and profile in memory makes the second launch prove it restores both
        // from the vault and the server rather than from leftovers.
        AppData.mobileNumber = "";
        AppData.profile = new com.vallelia.petromarketing.retrofit.RegResponse.FetchProfile();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("MainActivity", name(AppDriver.launch()));
        assertEquals(mobile, AppData.mobileNumber);
        assertEquals(mobile + "@mail.example", AppData.profile.getEmailID());

        // without the phone permission the hub waits; the mobile login screen then signs in by itself
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity hub = AppDriver.launch();
        assertEquals("SocailLogin", name(hub));
        assertEquals("MainActivity", name(Journeys.tap(hub, "Login with mobile number")));
    }

    @Test
    public void mobileLoginValidatesFieldsAndShowsTheServersAnswer() throws Exception {
        String mobile = "9100000002";
        server().addUser(mobile, PW, "Meena", "Iyer", mobile + "@mail.example");
        Activity login = Journeys.tap(hub(), "Login with mobile number");
        assertEquals("LoginActivity", name(login));

        // a short number or an empty password shows its error and sends nothing (the server would refuse both)
        Journeys.type(login, R.id.et_username, mobile.substring(0, 9));
        Journeys.type(login, R.id.et_password, PW);
        assertSame(login, click(login, R.id.btn_login));
        assertNotNull(error(login, R.id.et_username));
        assertNull(popup());
        Journeys.type(login, R.id.et_username, mobile);
        // A single space counts as an empty password.
        Journeys.type(login, R.id.et_password, " ");
        assertSame(login, click(login, R.id.btn_login));
        assertNotNull(error(login, R.id.et_password));
        assertNull(popup());

        Journeys.type(login, R.id.et_username, mobile);
        Journeys.type(login, R.id.et_password, "Wrong@123");
        assertSame(login, click(login, R.id.btn_login));
        assertTrue(String.valueOf(popup()), popup().contains("Invalid mobile number or password."));
        // A refused sign-in stores nothing in the vault.
        assertEquals("", vault().readValue("type"));
        closePopup();

        // a registered user whose verification is pending goes to Verification
        String pending = "9100000003";
        // Registering leaves this number pending verification; hub() then clears the vault again
        // before the login is tried.
        Activity verification = registerToVerification(pending, pending + "@mail.example");
        login = Journeys.tap(hub(), "Login with mobile number");
        Journeys.type(login, R.id.et_username, pending);
        Journeys.type(login, R.id.et_password, PW);
        verification = click(login, R.id.btn_login);
        assertEquals("Verification", name(verification));
        assertEquals("", vault().readValue("type"));
    }

    // ------------------------------------------------------------ 2. Facebook and Google

    @Test
    public void facebookSignInOfAKnownUserReachesMainAndIsRemembered() throws Exception {
        String mobile = "9100000011", email = "fb11@mail.example";
        // The server knows this provider account, so the sign-in goes straight to MainActivity
        // without registration.
        server().addSocialUser("Facebook", email, mobile, "Farah", "Khan");
        Activity main = socialSignIn(hub(), "Continue with Facebook", facebookIdentity(email, "Farah", "Khan"));
        assertEquals("MainActivity", name(main));
        assertEquals(mobile, AppData.mobileNumber);
        // The vault keeps the provider name as the server pairs it: "Facebook" here and "GOOGLE"
        // in the next test.
        assertEquals("Facebook", vault().readValue("type"));
        assertEquals(email, AppData.profile.getEmailID());
    }

    @Test
    public void googleSignInOfAKnownUserReachesMainAndIsRemembered() throws Exception {
        String mobile = "9100000012", email = "g12@mail.example";
        server().addSocialUser("GOOGLE", email, mobile, "Gita", "Rao");
        Activity main = socialSignIn(hub(), "Sign in with Google", googleIdentity(email, "Gita", "Rao"));
        assertEquals("MainActivity", name(main));
        assertEquals(mobile, AppData.mobileNumber);
        assertEquals("GOOGLE", vault().readValue("type"));
    }

    @Test
    public void cancelledSocialSignInStaysOnTheHub() throws Exception {
        Activity hub = hub();
        // A cancelled result returns to the same hub, and the two providers report it with
        // different toasts.
        assertSame(hub, socialSignIn(hub, "Continue with Facebook", null));
        assertEquals("Please Try Again.", ShadowToast.getTextOfLatestToast());
        assertSame(hub, socialSignIn(hub, "Sign in with Google", null));
        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());
        assertEquals("", vault().readValue("type"));
    }

    // ------------------------------------------------------------ 3. registration

    @Test
    public void unknownSocialUserRegistersWithTheProvidersDetailsAndReachesMain() throws Exception {
        String mobile = "9100000021", email = "fb21@mail.example";
        // The server does not know this identity, so the hub opens registration prefilled from the
        // provider, with the e-mail locked and no password block.
        Activity reg = socialSignIn(hub(), "Continue with Facebook", facebookIdentity(email, "Nisha", "Patel"));
        assertEquals("RegistrationActivity", name(reg));
        assertEquals("Nisha", text(reg, R.id.et_fname));
        assertEquals("Patel", text(reg, R.id.et_lname));
        assertEquals(email, text(reg, R.id.et_email));
        assertFalse(reg.findViewById(R.id.et_email).isEnabled());
        assertFalse(reg.findViewById(R.id.ll_password).isShown());

        fillRegistration(reg, mobile, email);
        reg = Journeys.tap(reg, "Search");
        // The pin lookup filled district and state from the server's answer.
        assertEquals("Mumbai Suburban", text(reg, R.id.et_district));
        assertEquals("Maharashtra", text(reg, R.id.et_state));
        Activity main = click(reg, R.id.btn_submit);
        assertEquals(String.valueOf(popup()), "MainActivity", name(main));
        assertEquals("Facebook", vault().readValue("type"));
        assertEquals(email, AppData.profile.getEmailID());
    }

    @Test
    public void registrationValidatesItsFieldsAndLooksUpThePin() throws Exception {
        String mobile = "9100000022";
        Activity reg = Journeys.tap(hub(), "Register");
        // Submitting the empty form stays on the screen and sets an error on each field listed
        // below.
        assertSame(reg, click(reg, R.id.btn_submit));
        for (int id : new int[]{R.id.et_fname, R.id.et_lname, R.id.et_email, R.id.et_contact, R.id.tv_dob,
                R.id.et_pin, R.id.et_district, R.id.et_state, R.id.et_password})
            assertNotNull(reg.getResources().getResourceEntryName(id), error(reg, id));

        fillRegistration(reg, mobile, "new22@mail.example");
        // Refused by the password rules, while PW passes; the next step leaves the confirmation at
        // this old value to reach the mismatch check.
        Journeys.type(reg, R.id.et_password, "Abcdefg1");
        Journeys.type(reg, R.id.et_cnfrmpassword, "Abcdefg1");
        reg = Journeys.tap(reg, "Search");
        assertSame("weak password", reg, click(reg, R.id.btn_submit));
        Journeys.type(reg, R.id.et_password, PW);
        assertSame("confirmation differs", reg, click(reg, R.id.btn_submit));
        Journeys.type(reg, R.id.et_cnfrmpassword, PW);
        Journeys.type(reg, R.id.et_address1, "");
        assertSame("no address", reg, click(reg, R.id.btn_submit));
        assertNotNull(error(reg, R.id.et_address1));

        // an unknown pin leaves district and state as they were
        Journeys.type(reg, R.id.et_pin, "999999");
        Journeys.type(reg, R.id.et_district, "");
        reg = Journeys.tap(reg, "Search");
        assertEquals("Please Check the Pin Code and try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(reg, R.id.et_district));

        // a number already registered is refused with the server's message
        server().addUser(mobile, PW, "Old", "User", "old22@mail.example");
        Journeys.type(reg, R.id.et_pin, "400050");
        reg = Journeys.tap(reg, "Search");
        Journeys.type(reg, R.id.et_address1, "12 Hill Road");
        assertSame(reg, click(reg, R.id.btn_submit));
        assertTrue(String.valueOf(popup()), popup().contains("This mobile number is already registered."));
    }

    @Test
    public void registrationOpenedFromTheMobileLoginScreenWorks() throws Exception {
        Activity login = Journeys.tap(hub(), "Login with mobile number");
        // Opened from the mobile login screen, registration shows the password block, unlike the
        // provider path.
        Activity reg = click(login, R.id.btn_register);
        assertEquals("RegistrationActivity", name(reg));
        assertTrue(reg.findViewById(R.id.ll_password).isShown());
        fillRegistration(reg, "9100000023", "new23@mail.example");
        reg = Journeys.tap(reg, "Search");
        assertEquals("Verification", name(click(reg, R.id.btn_submit)));
    }

    // ------------------------------------------------------------ 4. e-mail verification

    @Test
    public void emailVerificationReachesMainOnceTheServerCountsTheAddress() throws Exception {
        String mobile = "9100000031", email = "new31@mail.example";
        Activity verification = registerToVerification(mobile, email);
        verification.findViewById(R.id.ll_email).performClick();
        Activity sent = click(verification, R.id.btn_submit);
        assertEquals("VerificationEmail", name(sent));

        // Until the server counts the address, submitting stays on the screen with a toast.
        assertSame(sent, click(sent, R.id.btn_submit));
        assertEquals("Verification Pending", ShadowToast.getTextOfLatestToast());

        assertTrue(server().verifyEmail(email));
        Activity main = click(sent, R.id.btn_submit);
        assertEquals("MainActivity", name(main));
        assertEquals("mobile", vault().readValue("type"));
        assertEquals(email, AppData.profile.getEmailID());
    }

    // ------------------------------------------------------------ 5. OTP verification

    @Test
    public void otpVerificationRefusesAWrongOtpResendsAndReachesMain() throws Exception {
        String mobile = "9100000041";
        Activity verification = registerToVerification(mobile, "new41@mail.example");
        // Submitting with no option chosen stays on the screen with a toast.
        assertSame(verification, click(verification, R.id.btn_submit));
        assertEquals("Select one option", ShadowToast.getTextOfLatestToast());

        verification.findViewById(R.id.ll_otp).performClick();
        Activity otp = click(verification, R.id.btn_submit);
        assertEquals("VerificationOTP", name(otp));
        // The message masks all but the last three digits of the number.
        assertTrue(text(otp, R.id.tv_msg).contains("*******041"));
        String first = server().lastOtp(mobile);
        assertNotNull(first);

        // Types an OTP that cannot be the real one: if the server sent "000000" it types "111111",
        // otherwise "000000".
        Journeys.type(otp, R.id.et_otp, first.equals("000000") ? "111111" : "000000");
        assertSame(otp, click(otp, R.id.btn_submit));
        assertTrue(String.valueOf(popup()), popup().contains("Invalid OTP. Please try again."));
        closePopup();

        otp = Journeys.tap(otp, "Resend OTP");
        String second = server().lastOtp(mobile);
        // Resending issues a new OTP, and only that one is typed next.
        assertNotEquals(first, second);
        Journeys.type(otp, R.id.et_otp, second);
        Activity main = click(otp, R.id.btn_submit);
        assertEquals("MainActivity", name(main));
        assertEquals(mobile, vault().readValue("username"));
        assertEquals("new41@mail.example", AppData.profile.getEmailID());
    }

    // ------------------------------------------------------------ 6. guest access

    @Test
    public void guestVerifiesTheNumberAndContinuesAsGuest() throws Exception {
        String mobile = "9100000051";
        Activity guest = Journeys.tap(hub(), "Continue as guest");
        assertEquals("GuestRegistrationActivity", name(guest));
        // Five digits are refused with a field error and no request.
        Journeys.type(guest, R.id.et_mobile_no, "91000");
        assertSame(guest, click(guest, R.id.btn_otp));
        assertNotNull(error(guest, R.id.et_mobile_no));

        Journeys.type(guest, R.id.et_mobile_no, mobile);
        Activity otp = click(guest, R.id.btn_otp);
        assertEquals("GuestOTPActivity", name(otp));
        assertTrue(text(otp, R.id.tv_msg).contains("*******051"));
        Journeys.type(otp, R.id.et_otp, server().lastOtp(mobile));
        otp = click(otp, R.id.btn_submit);
        // After the guest OTP the popup offers two ways on: tv_cont_guest continues as a guest,
        // while btn_ok returns to the hub to complete registration.
        assertTrue(String.valueOf(popup()), popup().contains("Continue as guest"));
        Dialog d = AppDriver.dialog();
        d.findViewById(R.id.tv_cont_guest).performClick();
        Activity main = AppDriver.settle(otp);
        assertEquals("MainActivity", name(main));
        assertTrue(AppData.isGuest);
        assertEquals(mobile, AppData.mobileNumber);
    }

    /** A guest's number verified by OTP, then "Complete Registration": back on the hub. */
    private static Activity guestCompletingRegistration(String mobile) throws Exception {
        Activity guest = Journeys.tap(hub(), "Continue as guest");
        Journeys.type(guest, R.id.et_mobile_no, mobile);
        Activity otp = click(guest, R.id.btn_otp);
        Journeys.type(otp, R.id.et_otp, server().lastOtp(mobile));
        otp = click(otp, R.id.btn_submit);
        AppDriver.dialog().findViewById(R.id.btn_ok).performClick();
        Activity back = AppDriver.settle(otp);
        assertEquals("SocailLogin", name(back));
        return back;
    }

    @Test
    public void guestCanChooseToCompleteTheRegistrationInstead() throws Exception {
        String mobile = "9100000052";
        Activity back = guestCompletingRegistration(mobile);
        // signing in from there is no longer a guest's visit
        server().addSocialUser("Facebook", "fb52@mail.example", mobile + "9", "Farah", "Khan");
        assertEquals("MainActivity", name(socialSignIn(back, "Continue with Facebook",
                facebookIdentity("fb52@mail.example", "Farah", "Khan"))));
        assertFalse(AppData.isGuest);
    }

    @Test
    public void guestRegistersWithTheVerifiedNumberAndIsSignedInOnceVerified() throws Exception {
        String mobile = "9100000053";
        Activity hub = guestCompletingRegistration(mobile);
        Activity reg = Journeys.tap(hub, "Register");
        assertEquals(mobile, text(reg, R.id.et_contact));               // carried over and locked
        assertFalse(reg.findViewById(R.id.et_contact).isEnabled());
        // The contact field is locked with the verified number, so "" is passed and
        // fillRegistration skips that field.
        fillRegistration(reg, "", "new53@mail.example");
        Activity verification = click(Journeys.tap(reg, "Search"), R.id.btn_submit);
        assertEquals(String.valueOf(popup()), "Verification", name(verification));
        verification.findViewById(R.id.ll_otp).performClick();
        Activity otp = click(verification, R.id.btn_submit);
        Journeys.type(otp, R.id.et_otp, server().lastOtp(mobile));
        Activity main = click(otp, R.id.btn_submit);
        assertEquals("MainActivity", name(main));
        assertFalse(AppData.isGuest);
        // The main screen's name view shows the first and last name entered in the form.
        assertEquals("Ravi Kumar", com.vallelia.petromarketing.activity.MainActivity.nameView.getText().toString());
        assertEquals(mobile, vault().readValue("username"));
    }

    // ------------------------------------------------------------ 7. forgotten password

    @Test
    public void forgottenPasswordIsResetWithAnOtpAndOnlyTheNewOneLogsIn() throws Exception {
        String mobile = "9100000061", fresh = "Newpass#789";
        assertEquals("MainActivity", name(Journeys.signIn(mobile)));
        // the password was changed elsewhere: the stored one no longer logs in by itself
        server().addUser(mobile, "Other@456", "Asha", "Rao", mobile + "@mail.example");
        // With the permission denied the start waits on the hub, and the mobile login screen then
        // tries the stored password, which the server now refuses.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity login = Journeys.tap(AppDriver.launch(), "Login with mobile number");
        assertEquals("LoginActivity", name(login));
        assertTrue(String.valueOf(popup()), popup().contains("Invalid mobile number or password."));
        closePopup();

        Activity forgot = Journeys.tap(login, "Forgot password?");
        assertEquals("ForgetPasswordMobile", name(forgot));
        Journeys.type(forgot, R.id.et_mobile_no, mobile);
        Activity otp = click(forgot, R.id.btn_otp);
        assertEquals("ForgetPasswordOTPVerification", name(otp));
        assertTrue(text(otp, R.id.tv_msg).contains("*******061"));
        Journeys.type(otp, R.id.et_otp, server().lastOtp(mobile));
        Activity reset = click(otp, R.id.btn_submit);
        assertEquals("ForgetPasswordActivity", name(reset));

        // All lower case, so refused for lacking a capital letter.
        Journeys.type(reset, R.id.et_new_pass, "newpass#789");
        Journeys.type(reset, R.id.et_cnfrm_pass, "newpass#789");
        assertSame("no capital", reset, click(reset, R.id.btn_submit));
        assertNotNull(error(reset, R.id.et_new_pass));
        Journeys.type(reset, R.id.et_new_pass, fresh);
        Journeys.type(reset, R.id.et_cnfrm_pass, fresh);
        login = click(reset, R.id.btn_submit);
        assertEquals("LoginActivity", name(login));
        // After the reset the stored username is cleared and the login form starts empty.
        assertEquals("", vault().readValue("username"));
        assertEquals("", text(login, R.id.et_username));

        Journeys.type(login, R.id.et_username, mobile);
        Journeys.type(login, R.id.et_password, PW);
        // The old password is refused now; only the new one reaches MainActivity.
        assertSame(login, click(login, R.id.btn_login));
        assertTrue(String.valueOf(popup()), popup().contains("Invalid mobile number or password."));
        closePopup();
        Journeys.type(login, R.id.et_password, fresh);
        assertEquals("MainActivity", name(click(login, R.id.btn_login)));
    }

    // ------------------------------------------------------------ 8. failed replies

    @Test
    public void signInScreensEndTheirLoadingAndSayWhenTheReplyFails() throws Exception {
        String mobile = "9100000005", email = "fb06@mail.example";
        server().addUser(mobile, PW, "Meena", "Iyer", mobile + "@mail.example");
        server().addSocialUser("Facebook", email, "9100000006", "Farah", "Khan");
        Activity hub = hub();
        // The same check runs for SignIN sent from the hub's provider button and then from the
        // mobile login button; a last click with no bad answer queued signs in.
        failedRepliesShowTheMessage(hub, "SignIN",
                () -> socialSignIn(hub, "Continue with Facebook", facebookIdentity(email, "Farah", "Khan")));
        Activity login = Journeys.tap(hub, "Login with mobile number");
        Journeys.type(login, R.id.et_username, mobile);
        Journeys.type(login, R.id.et_password, PW);
        failedRepliesShowTheMessage(login, "SignIN", () -> click(login, R.id.btn_login));
        assertEquals("MainActivity", name(click(login, R.id.btn_login)));
    }

    @Test
    public void registrationAndVerificationScreensEndTheirLoadingAndSayWhenTheReplyFails() throws Exception {
        String mobile = "9100000032";
        Activity reg = Journeys.tap(hub(), "Register");
        fillRegistration(reg, mobile, "new32@mail.example");
        // the pin service answers with an error status: district and state stay as they were
        server().answerNext("GeoCode", 500, "Server error");
        assertSame(reg, Journeys.tap(reg, "Search"));
        assertFalse(AppDriver.dialog() instanceof ProgressDialog);
        assertEquals("", text(reg, R.id.et_district));
        reg = Journeys.tap(reg, "Search");
        // Registration is sent as UpdateProfile; its empty reply keeps the form on screen, and the
        // next submit, with nothing queued, reaches Verification.
        server().answerNext("UpdateProfile", 200, "{}");
        assertSame(reg, click(reg, R.id.btn_submit));
        assertTrue(String.valueOf(popup()), popup().contains("Some Error Occurred"));
        closePopup();
        Activity verification = click(reg, R.id.btn_submit);
        assertEquals("Verification", name(verification));

        verification.findViewById(R.id.ll_email).performClick();
        failedRepliesShowTheMessage(verification, "EmailAuthentication", () -> click(verification, R.id.btn_submit));
        Activity sent = click(verification, R.id.btn_submit);
        assertEquals("VerificationEmail", name(sent));
        // VerificationEmail checks the address by sending SignIN.
        failedRepliesShowTheMessage(sent, "SignIN", () -> click(sent, R.id.btn_submit));

        // The Verification activity stays alive behind VerificationEmail, so the OTP option is
        // chosen on the same object.
        verification.findViewById(R.id.ll_otp).performClick();
        failedRepliesShowTheMessage(verification, "OTPGeneration", () -> click(verification, R.id.btn_submit));
        Activity otp = click(verification, R.id.btn_submit);
        assertEquals("VerificationOTP", name(otp));
        failedRepliesShowTheMessage(otp, "OTPGeneration", () -> Journeys.tap(otp, "Resend OTP"));
        Journeys.type(otp, R.id.et_otp, server().lastOtp(mobile));
        failedRepliesShowTheMessage(otp, "OTPAuthentication", () -> click(otp, R.id.btn_submit));
        assertEquals("MainActivity", name(click(otp, R.id.btn_submit)));
    }

    @Test
    public void guestScreensEndTheirLoadingAndSayWhenTheReplyFails() throws Exception {
        String mobile = "9100000054";
        Activity guest = Journeys.tap(hub(), "Continue as guest");
        Journeys.type(guest, R.id.et_mobile_no, mobile);
        // The guest OTP request and its resend both use OTPGeneration, and the code check uses
        // OTPAuthentication, as in registration's verification.
        failedRepliesShowTheMessage(guest, "OTPGeneration", () -> click(guest, R.id.btn_otp));
        Activity otp = click(guest, R.id.btn_otp);
        assertEquals("GuestOTPActivity", name(otp));
        failedRepliesShowTheMessage(otp, "OTPGeneration", () -> Journeys.tap(otp, "Resend OTP"));
        Journeys.type(otp, R.id.et_otp, server().lastOtp(mobile));
        failedRepliesShowTheMessage(otp, "OTPAuthentication", () -> click(otp, R.id.btn_submit));
        click(otp, R.id.btn_submit);
        assertTrue(String.valueOf(popup()), popup().contains("Continue as guest"));
    }

    @Test
    public void forgottenPasswordScreensEndTheirLoadingAndSayWhenTheReplyFails() throws Exception {
        String mobile = "9100000062";
        server().addUser(mobile, PW, "Asha", "Rao", mobile + "@mail.example");
        Activity forgot = Journeys.tap(Journeys.tap(hub(), "Login with mobile number"), "Forgot password?");
        Journeys.type(forgot, R.id.et_mobile_no, mobile);
        // The forgotten-password request and its resend use ForgotPasswordOTP, but the code check
        // shares OTPAuthentication with the other flows.
        failedRepliesShowTheMessage(forgot, "ForgotPasswordOTP", () -> click(forgot, R.id.btn_otp));
        Activity otp = click(forgot, R.id.btn_otp);
        assertEquals("ForgetPasswordOTPVerification", name(otp));
        failedRepliesShowTheMessage(otp, "ForgotPasswordOTP", () -> Journeys.tap(otp, "Resend OTP"));
        Journeys.type(otp, R.id.et_otp, server().lastOtp(mobile));
        failedRepliesShowTheMessage(otp, "OTPAuthentication", () -> click(otp, R.id.btn_submit));
        Activity reset = click(otp, R.id.btn_submit);
        assertEquals("ForgetPasswordActivity", name(reset));
        Journeys.type(reset, R.id.et_new_pass, "Newpass#789");
        Journeys.type(reset, R.id.et_cnfrm_pass, "Newpass#789");
        // ForgotPassword sets the new password; once it succeeds the screen returns to
        // LoginActivity.
        failedRepliesShowTheMessage(reset, "ForgotPassword", () -> click(reset, R.id.btn_submit));
        assertEquals("LoginActivity", name(click(reset, R.id.btn_submit)));
    }

    @Test
    public void theMobileLoginScreenLogsInByItselfWithTheStoredPushId() throws Exception {
        String mobile = "9100000071";
        assertEquals("MainActivity", name(Journeys.signIn(mobile)));
        // a new process with a push id stored; the hub waits for the phone permission
        app().getSharedPreferences("ah_firebase", 0).edit().putString("regId", "push-71").commit();
        AppData.firebaseRegId = "";
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // the main screen's own device registration is answered without being kept
        server().answerNext("DeviceIDReg", 200, "{\"CustomerResponse\":{\"Login\":{\"DeviceIDReg\":{\"ResponseFlag\":\"S\"}}}}");
        assertEquals("MainActivity", name(Journeys.tap(AppDriver.launch(), "Login with mobile number")));
        // The server holds the push id that the automatic login sent for this number.
        assertEquals("push-71", server().firebaseId(mobile));
    }
}

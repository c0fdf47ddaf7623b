/*
 * Launches the app against the replacement server and checks what happens before and at the login
 * hub: a rooted build gets only an exit dialog, the server's version pair decides the update
 * prompt, refusing the phone-state permission offers retry or exit, and the hub's buttons open
 * their screens. As the test names use it, setVersions takes the latest version first and the
 * minimum second. Both set to "1.0" lead straight to the hub. The @After puts that pair back, so a
 * prompt set up by one test never meets the next.
 */
package com.vallelia.petromarketing;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallelia.petromarketing.activity.GuestRegistrationActivity;
import com.vallelia.petromarketing.activity.LoginActivity;
import com.vallelia.petromarketing.activity.RegistrationActivity;
import com.vallelia.petromarketing.activity.SocailLogin;
import com.vallelia.petromarketing.activity.SplashScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import petrostart.AppDriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Launch jobs: root check, version check and update prompts, the login hub. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {
    @After
    public void defaults() throws Exception {
        // Without this reset, the next test's launch would stop at the previous test's update
        // prompt instead of the hub.
        AppDriver.server().setVersions("1.0", "1.0");
    }

    @Test
    public void rootedDeviceGetsOnlyTheExitDialog() throws Exception {
        String tags = Build.TAGS;
        // Build.TAGS is static and shared by every test in the process, so the old value is kept
        // and restored in finally even when an assertion fails. "test-keys" in the tags is what
        // this test treats as a rooted device.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys,test-keys");
        try {
            Activity shown = AppDriver.launch();
            assertTrue(shown instanceof SplashScreen);
            Dialog dialog = AppDriver.dialog();
            assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("Exit"));
            // The Exit button is searched in the dialog's own window, because Journeys.tap only
            // searches the activity's window.
            Journeys.find(dialog.getWindow().getDecorView(), "Exit").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown.isFinishing());
            // Exit finishes the splash without starting any other screen.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "TAGS", tags);
        }
    }

    @Test
    public void serverAtTheAppsVersionLeadsToTheLoginHub() throws Exception {
        Activity hub = AppDriver.launch();
        assertTrue(hub instanceof SocailLogin);
        assertTrue(AppDriver.texts(hub.getWindow().getDecorView()).contains("Login with mobile number"));
    }

    @Test
    public void updatePromptIsOptionalBelowTheLatestAndForcedBelowTheMinimum() throws Exception {
        // Latest 2.0 is above the app's version but the minimum 1.0 is not, so the prompt is
        // optional: Cancel is visible and leads on to the hub.
        AppDriver.server().setVersions("2.0", "1.0");
        Activity splash = AppDriver.launch();
        assertTrue(splash instanceof SplashScreen);
        Dialog optional = AppDriver.dialog();
        // The expected message uses the same resource with the float 2.0f, so the test expects the
        // latest version to be formatted as a number.
        assertEquals(splash.getString(R.string.version_upgrade_msg, 2.0f), text(optional, R.id.tv_msg));
        assertEquals(View.VISIBLE, optional.findViewById(R.id.btn_cancle).getVisibility());
        optional.findViewById(R.id.btn_cancle).performClick();
        assertTrue(AppDriver.settle(splash) instanceof SocailLogin);

        // Minimum 3.0 is now above the app's version, so the prompt is forced: Cancel is hidden,
        // and OK starts a VIEW intent.
        AppDriver.server().setVersions("9.5", "3.0");
        Activity forcedSplash = AppDriver.launch();
        Dialog forced = AppDriver.dialog();
        assertEquals(forcedSplash.getString(R.string.version_upgrade_msg, 9.5f), text(forced, R.id.tv_msg));
        assertNotEquals(View.VISIBLE, forced.findViewById(R.id.btn_cancle).getVisibility());
        forced.findViewById(R.id.btn_ok).performClick();
        assertEquals("android.intent.action.VIEW",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void versionNamesCompareByPartsAndThePromptStaysUntilAnswered() throws Exception {
        // "1.0.1" is not a number, and the expected message carries it as the string itself. It
        // still counts as newer than 1.0, which shows that the comparison goes part by part. The
        // empty minimum selects the feature message.
        AppDriver.server().setVersions("1.0.1", "");
        Activity splash = AppDriver.launch();
        Dialog dialog = AppDriver.dialog();
        assertEquals(splash.getString(R.string.version_feature_upgrade_msg, "1.0.1"), text(dialog, R.id.tv_msg));
        // Back does not dismiss the prompt, and the splash stays open behind it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void noMinimumGivesTheFeatureMessage() throws Exception {
        // With no minimum, a plain number still gets the feature message, here formatted from
        // 1.5f, and Cancel stays visible.
        AppDriver.server().setVersions("1.5", "");
        Activity splash = AppDriver.launch();
        Dialog dialog = AppDriver.dialog();
        assertEquals(splash.getString(R.string.version_feature_upgrade_msg, 1.5f), text(dialog, R.id.tv_msg));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancle).getVisibility());
    }

    @Test
    public void refusingThePhoneStatePermissionAsksAgainOrExits() throws Exception {
        Activity hub = AppDriver.launch();
        // The result callback is called directly with a denial, as if the system's permission
        // request had been refused.
        hub.onRequestPermissionsResult(999, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = AppDriver.dialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("Provide Permission", "Exit")));
        Journeys.find(dialog.getWindow().getDecorView(), "Exit").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hub.isFinishing());
    }

    @Test
    public void hubButtonsOpenTheirScreens() throws Exception {
        // Each later line launches a fresh hub and taps one of its buttons by the text shown on
        // it.
        assertTrue(Journeys.openMobileLogin() instanceof LoginActivity);
        assertTrue(Journeys.tap(AppDriver.launch(), "Register") instanceof RegistrationActivity);
        assertTrue(Journeys.tap(AppDriver.launch(), "Continue as guest") instanceof GuestRegistrationActivity);
    }

    /**
     * Reads a dialog's TextView by id. A missing id gives a null view and the call fails.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

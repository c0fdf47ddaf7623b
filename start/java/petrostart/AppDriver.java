/*
 * Runs the app under Robolectric as a device would: launch resolves the manifest's launcher, and
 * settle pumps the main looper and creates each same-package activity the app starts. dialog and
 * texts read what is on screen. server() sets the system properties the app's network layer reads,
 * so launch calls it first. Tests call settle after every user action, then inspect the activity
 * it returns.
 */
package petrostart;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import petroserver.ReplacementServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric the way Android would: starts the manifest's launcher activity,
 * creates each activity the app starts, and runs the main looper (and the network threads) until
 * the app settles.
 */
public final class AppDriver {
    /**
     * Created lazily by server() and kept for the rest of the run; the synchronized accessor keeps
     * it to one instance.
     */
    private static ReplacementServer server;

    private AppDriver() {
    }

    /**
     * The replacement server, started once per run; the system property petro.server, read by
     * NetworkURL, points the app at it. Retrofit tells Android by the VM's name and then delivers
     * its callbacks on the main thread, as on a device.
     */
    public static synchronized ReplacementServer server() throws Exception {
        if (server == null) {
            // Set before the server starts and before the app reads it. petro.server can only
            // follow start, once the server's url is known.
            System.setProperty("java.vm.name", "Dalvik");
            server = ReplacementServer.start();
            System.setProperty("petro.server", server.url());
        }
        return server;
    }

    /** Starts the activity that the manifest names as MAIN/LAUNCHER and lets the app settle. */
    public static Activity launch() throws Exception {
        // Makes sure both properties exist before the launcher activity reads them.
        server();
        // A launch starts the app's process anew: the vault's database helper, cached statically,
        // may still hold an earlier run's application, so it is let go and opened on this one.
        ReflectionHelpers.setStaticField(Class.forName("unnamed.VaultDbHelper"), "instance", null);
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // If several activities match, the first one is taken.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
        main.setComponent(new ComponentName(context, found.get(0).activityInfo.name));
        return settle(start(main));
    }

    /** Creates, starts and resumes the activity that an intent names, as Android would. */
    public static Activity start(Intent intent) throws Exception {
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() creates, starts and resumes the activity and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper until nothing new happens for a while; each activity that the shown one
     * starts is created in turn. Returns the activity shown last.
     */
    public static Activity settle(Activity current) throws Exception {
        // The loop exits after 800 ms with no new activity and no loading dialog, or at the
        // 30-second cap. For example, an activity started at t=1000 ms pushes the earliest exit to
        // 1800 ms.
        long quietSince = System.currentTimeMillis(), end = quietSince + 30000;
        while (System.currentTimeMillis() - quietSince < 800 && System.currentTimeMillis() < end) {
            // Advances the looper clock by 100 ms, running posted and delayed work that falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // a loading dialog on screen means a request is still out
            if (dialog() instanceof ProgressDialog) quietSince = System.currentTimeMillis();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Only intents naming a component in the app's own package are created; intents
            // without a component or for other packages are not created here.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(current.getPackageName())) {
                // The new activity becomes the one returned, and the quiet window starts over.
                current = start(next);
                quietSince = System.currentTimeMillis();
            } else {
                // Real time passes so background network threads can deliver replies to the
                // looper.
                Thread.sleep(20);
            }
        }
        return current;
    }

    /** The dialog on screen, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only a showing one is returned.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts that a user sees under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view is skipped with its whole subtree, so texts lists only what the user sees.
        if (view == null || !view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed and blank ones dropped, so callers can compare against plain
            // strings.
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Prints the activity shown, its visible texts and those of a dialog over it. */
    public static void print(Activity activity) {
        // Debug output only; it changes no state.
        System.out.println("Activity shown: " + activity.getClass().getName());
        System.out.println("Texts: " + texts(activity.getWindow().getDecorView()));
        Dialog dialog = dialog();
        if (dialog != null) System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
    }
}

/*
 * Gives the tests user-level steps: click a shown text by its exact wording, type into a field,
 * click a drawer row, and sign in from the app's start. Every step that can change screens ends in
 * AppDriver.settle and returns what that gives back, so callers chain the next step on the
 * returned activity. signIn is built on openMobileLogin, which is built on tap. The user is added
 * to the server before the login button is clicked.
 */
package com.vallelia.petromarketing;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import petrostart.AppDriver;

import static org.robolectric.Shadows.shadowOf;

/** Steps that several tests take the way a user takes them, from the app's start. */
public final class Journeys {
    /**
     * Holds only static steps and is never instantiated.
     */
    private Journeys() {
    }

    /** Clicks the shown view whose text is the given one, then lets the app settle. */
    public static Activity tap(Activity activity, String text) throws Exception {
        // The search starts at the activity window's root, so a dialog's views, which sit in their
        // own window, are never found here; the tests search a dialog's decor view with find
        // instead.
        View view = find(activity.getWindow().getDecorView(), text);
        // The failure message lists the texts that were on screen, so a wrong label or a wrong
        // screen shows up in the test output.
        if (view == null) throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName()
                + ": " + AppDriver.texts(activity.getWindow().getDecorView()));
        view.performClick();
        return AppDriver.settle(activity);
    }

    /**
     * Searches depth first, children in index order, and returns the first match. A view that is
     * not shown returns null before its children are visited, so hidden branches are skipped
     * whole. Matching needs the whole text to be equal, so "Register" does not match a view
     * reading "Register now".
     */
    public static View find(View view, String text) {
        if (view == null || !view.isShown()) return null;
        // contentEquals compares the characters of any CharSequence, so styled text matches as
        // well as a plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Sets the text directly without key events; an id that is not an EditText fails the cast.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps row N of the main screen's drawer list, as its item click does, and lets the app settle. */
    public static Activity drawerRow(Activity main, int position) throws Exception {
        ListView rows = main.findViewById(R.id.list_nav);
        // A fresh row view is built with a null convertView and passed along with the position as
        // both position and id, so the list's item-click listener runs as it would for a real tap.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return AppDriver.settle(main);
    }

    /** Launches the app with the phone-state permission granted and opens the mobile login. */
    public static Activity openMobileLogin() throws Exception {
        // The permission is granted before the launch, so the launch finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return tap(AppDriver.launch(), "Login with mobile number");
    }

    /** A user the server knows, signed in from the app's start with mobile and password. */
    public static Activity signIn(String mobile) throws Exception {
        AppDriver.server().addUser(mobile, "Secret@123", "Asha", "Rao", mobile + "@mail.example");
        Activity login = openMobileLogin();
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, "Secret@123");
        // The login button is found by id and clicked directly. The screen the app settles on is
        // returned, which the tests cast to MainActivity.
        login.findViewById(R.id.btn_login).performClick();
        return AppDriver.settle(login);
    }
}

// Stand-in for the Facebook SDK: Facebook sign-in. It answers "cancelled" unless the result Intent carries an identity (extras "fb_id" and "token", with "email", "name", "first_name", "last_name", "birthday"); an "error" extra is a refusal.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginManager {
    /** Request code of the sign-in screen. */
    static final int LOGIN_REQUEST_CODE = 0xface;
    private static final LoginManager INSTANCE = new LoginManager();
    private final Set<String> requestedPermissions = new HashSet<>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Opens the sign-in screen; its answer comes back to the activity's onActivityResult. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Permissions are not checked here; the real SDK throws a FacebookException when given a
        // publish or manage permission.
        requestedPermissions.clear();
        requestedPermissions.addAll(permissions);
        activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (data != null && data.getStringExtra("error") != null) {
                    callback.onError(new FacebookAuthorizationException(data.getStringExtra("error")));
                    return;
                }
                String id = data == null ? null : data.getStringExtra("fb_id");
                String token = data == null ? null : data.getStringExtra("token");
                if (resultCode != Activity.RESULT_OK || id == null || token == null) {
                    callback.onCancel();
                    return;
                }
                // Every requested permission counts as granted here, whereas the real SDK grants
                // only those the user accepted and reports the others as denied.
                AccessToken accessToken = new AccessToken(token, id, requestedPermissions);
                GraphRequest.registerUser(token, profile(id, data));
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken, new HashSet<>(requestedPermissions)));
            }
        });
    }

    /** The user's graph profile from the identity handed in; first/last name come from "name" when not given apart. */
    private static JSONObject profile(String id, Intent data) {
        JSONObject me = new JSONObject();
        try {
            me.put("id", id);
            String name = data.getStringExtra("name");
            String first = data.getStringExtra("first_name"), last = data.getStringExtra("last_name");
            if (name != null && first == null && last == null) {
                int space = name.trim().indexOf(' ');
                first = space < 0 ? name.trim() : name.trim().substring(0, space);
                last = space < 0 ? null : name.trim().substring(space + 1).trim();
            }
            me.putOpt("name", name).putOpt("first_name", first).putOpt("last_name", last)
                    .putOpt("email", data.getStringExtra("email")).putOpt("birthday", data.getStringExtra("birthday"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }

    public void logOut() {
        // Only the token is dropped here; the real logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}

// Stand-in for the Facebook SDK: Facebook sign-in. It answers "cancelled" unless the result Intent carries an identity (extras "fb_id" and "token", with "email", "name", "first_name", "last_name", "birthday"); an "error" extra is a refusal.
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookAuthorizationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookLoginManager {
    /** Request code of the sign-in screen. */
    static final int LOGIN_REQUEST_CODE = 0xface;
    private static final FacebookLoginManager INSTANCE = new FacebookLoginManager();
    private final Set<String> requestedPermissions = new HashSet<>();

    private FacebookLoginManager() {
    }

    public static FacebookLoginManager getInstance() {
        return INSTANCE;
    }

    /** Opens the sign-in screen; its answer comes back to the activity's onActivityResult. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requestedPermissions.clear();
        requestedPermissions.addAll(permissions);
        activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), LOGIN_REQUEST_CODE);
    }

    public void registerCallback(FacebookCallbackManager callbackManager, final LoginCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new FacebookCallbackManager.ResultHandler() {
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
                AccessTokenStore accessToken = new AccessTokenStore(token, id, requestedPermissions);
                MeRequest.registerUser(token, profile(id, data));
                AccessTokenStore.setCurrentAccessToken(accessToken);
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
        AccessTokenStore.setCurrentAccessToken(null);
    }
}

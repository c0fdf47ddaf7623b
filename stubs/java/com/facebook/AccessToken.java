// Stand-in for the Facebook SDK: a Facebook access token, and the app's current one (kept in private preferences once the SDK is initialised).
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static final String PREFS = "facebook_access_token";
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Collection<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Before sdkInitialize this stub only keeps the token in memory, whereas the real SDK throws
     * when the current token is set or read before initialisation.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        if (FacebookSdk.appContext != null) {
            SharedPreferences.Editor e = FacebookSdk.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            if (accessToken == null) {
                e.clear();
            } else {
                e.putString("token", accessToken.token).putString("user_id", accessToken.userId).putStringSet("permissions", accessToken.permissions);
            }
            e.commit();
        }
    }

    static void load(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = p.getString("token", null);
        current = token == null ? null : new AccessToken(token, p.getString("user_id", null),
                p.getStringSet("permissions", Collections.<String>emptySet()));
    }

    public String getToken() {
        return token;
    }
}

// Stand-in for the Facebook SDK: a successful Facebook sign-in (its access token and granted permissions).
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public final class LoginResult {
    private final AccessToken accessToken;
    /**
     * Kept but unreadable here, unlike the real getRecentlyGrantedPermissions.
     */
    private final Set<String> grantedPermissions;

    public LoginResult(AccessToken accessToken, Set<String> grantedPermissions) {
        this.accessToken = accessToken;
        this.grantedPermissions = grantedPermissions;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}

// Stand-in for the Facebook SDK: a successful Facebook sign-in (its access token and granted permissions).
package unnamed;

import java.util.Set;

public final class LoginResult {
    private final AccessTokenStore accessToken;
    private final Set<String> grantedPermissions;

    public LoginResult(AccessTokenStore accessToken, Set<String> grantedPermissions) {
        this.accessToken = accessToken;
        this.grantedPermissions = grantedPermissions;
    }

    public AccessTokenStore getAccessToken() {
        return accessToken;
    }
}

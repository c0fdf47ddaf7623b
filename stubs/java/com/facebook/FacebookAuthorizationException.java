// Stand-in for the Facebook SDK: the Facebook sign-in service refused the authorization.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}

// Stand-in for the Facebook SDK: an error raised by the Facebook sign-in service.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}

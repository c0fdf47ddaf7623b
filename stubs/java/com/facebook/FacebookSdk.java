// Stand-in for the Facebook SDK: initialises the sign-in service for this app and restores the access token kept from an earlier run.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    static Context appContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AccessToken.load(appContext);
    }
}

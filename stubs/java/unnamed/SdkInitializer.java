// Stand-in for the Facebook SDK: initialises the sign-in service for this app and restores the access token kept from an earlier run.
package unnamed;

import android.content.Context;

public final class SdkInitializer {
    static Context appContext;

    private SdkInitializer() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AccessTokenStore.load(appContext);
    }
}

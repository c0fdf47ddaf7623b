// Stand-in for the Crashlytics crash-report service kit: start() only records and logs that it was started; no reports are sent.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics implements Kit {
    private boolean started;

    @Override
    public void start(Context context) {
        started = true;
        Log.i("Crashlytics", "crash reporting started for " + context.getPackageName());
    }
}

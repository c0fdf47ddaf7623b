// Stand-in for the Fabric kit host (io.fabric.sdk.android.Fabric): starts the given kits once per process. Later calls keep the first instance and start nothing.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";
    private static Fabric instance;

    private final Context context;
    private final Kit[] kits;
    private final boolean debuggable;
    private Logger logger;
    private ActivityLifecycleManager activityLifecycleManager;

    private Fabric(Context context, Kit[] kits, boolean debuggable) {
        this.context = context.getApplicationContext();
        this.kits = kits;
        this.debuggable = debuggable;
    }

    public static synchronized void with(Fabric fabric) {
        if (instance != null) return;
        instance = fabric;
        fabric.logger = new DefaultLogger(fabric.debuggable ? Log.DEBUG : Log.INFO);
        fabric.activityLifecycleManager = new ActivityLifecycleManager(fabric.context);
        // Kits start here one after another on the calling thread, whereas Fabric runs kit
        // initialization on a background executor.
        for (Kit kit : fabric.kits) {
            fabric.logger.debug(TAG, "Starting " + kit.getClass().getName());
            kit.start(fabric.context);
        }
    }

    public static class Builder {
        private final Context context;
        private Kit[] kits = new Kit[0];
        private boolean debuggable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(context, kits, debuggable);
        }
    }
}

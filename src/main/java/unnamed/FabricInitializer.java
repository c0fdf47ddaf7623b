package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Starts the given kits once per process. Later calls keep the first instance and start nothing.
 */
public class FabricInitializer {

    private static final String TAG = "FabricInitializer";
    private static FabricInitializer instance;

    private final Context context;
    private final FabricKit[] kits;
    private final boolean debuggable;
    private Logger logger;
    private LifecycleWatcher lifecycleWatcher;

    private FabricInitializer(Context context, FabricKit[] kits, boolean debuggable) {
        this.context = context.getApplicationContext();
        this.kits = kits;
        this.debuggable = debuggable;
    }

    public static synchronized void initialize(FabricInitializer fabric) {
        if (instance != null) return;
        instance = fabric;
        fabric.logger = new AndroidLogger(fabric.debuggable ? Log.DEBUG : Log.INFO);
        fabric.lifecycleWatcher = new LifecycleWatcher(fabric.context);
        for (FabricKit kit : fabric.kits) {
            fabric.logger.debug(TAG, "Starting " + kit.getClass().getName());
            kit.start(fabric.context);
        }
    }

    public static class Builder {
        private final Context context;
        private FabricKit[] kits = new FabricKit[0];
        private boolean debuggable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder kits(FabricKit[] kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public FabricInitializer build() {
            return new FabricInitializer(context, kits, debuggable);
        }
    }
}

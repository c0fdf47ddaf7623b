package unnamed;

import android.content.Context;

/**
 * A service started once per process by FabricInitializer.
 */
public interface FabricKit {
    void start(Context context);
}

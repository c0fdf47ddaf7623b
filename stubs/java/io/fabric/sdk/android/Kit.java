// Stand-in for a Fabric kit (io.fabric.sdk.android.Kit): a service started once per process by Fabric.
package io.fabric.sdk.android;

import android.content.Context;

public interface Kit {
    void start(Context context);
}

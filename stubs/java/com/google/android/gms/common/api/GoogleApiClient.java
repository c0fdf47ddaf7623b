// Stand-in for Google Play services' common API: client for the on-device services; connecting completes on the main thread and tells the registered callbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final Map<Api<?>, Object> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;
    private boolean autoManaged;

    GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = builder.apis;
        callbacks = builder.callbacks;
        autoManaged = builder.autoManage;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Connecting always succeeds on a later main-thread turn, and onConnectionFailed and
     * onConnectionSuspended are never called here.
     */
    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                for (ConnectionCallbacks c : new ArrayList<>(callbacks)) {
                    c.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    /** Ends the auto-management set up by Builder.enableAutoManage and disconnects. */
    public void stopAutoManage(FragmentActivity activity) {
        autoManaged = false;
        disconnect();
    }

    public boolean isConnected() {
        return connected;
    }

    /** A client that is already connected tells the new callbacks at once (posted). */
    public void registerConnectionCallbacks(final ConnectionCallbacks listener) {
        // A listener added twice is kept twice and told twice, whereas the library does not
        // register an already registered listener again.
        callbacks.add(listener);
        if (connected) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnected(null);
                }
            });
        }
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new HashMap<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private boolean autoManage;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NoOptions> api) {
            apis.put(api, null);
            return this;
        }

        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** An auto-managed client connects by itself once built. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return enableAutoManage(activity, 0, listener);
        }

        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            // The activity, clientId and listener are ignored, so the connection is not tied to
            // the activity's start and stop as it is in the library.
            autoManage = true;
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(this);
            if (client.autoManaged) {
                client.connect();
            }
            return client;
        }
    }
}

/*
 * Stand-in for Google Play services (not served here): a client of the stand-in's Drive, whose files
 * live in the folder "drive" of the app's own storage. Connecting makes sure that folder exists.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    /** On a device the connection answers after a round trip, once the screen is up. */
    private static final long CONNECT_DELAY_MS = 500;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The API is ignored in this stub. In Play services, the client connects to each API added
         * here.
         */
        public Builder addApi(Api api) {
            return this;
        }

        /**
         * The scope is ignored, so no account consent is involved, unlike Play services.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
        failedListeners = builder.failedListeners;
    }

    public Context getContext() {
        return context;
    }

    public File getDriveFolder() {
        return new File(context.getFilesDir(), "drive");
    }

    /**
     * Connecting here only makes sure the drive folder exists after a fixed delay. On failure it
     * reports INTERNAL_ERROR with no resolution, whereas Play services contacts the service.
     */
    public void connect() {
        connecting = true;
        handler.postDelayed(() -> {
            if (!connecting) {
                return; // disconnected meanwhile
            }
            connecting = false;
            File folder = getDriveFolder();
            if (folder.isDirectory() || folder.mkdirs()) {
                connected = true;
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            } else {
                for (OnConnectionFailedListener listener : failedListeners) {
                    listener.onConnectionFailed(new ConnectionResult(ConnectionResult.INTERNAL_ERROR, null));
                }
            }
        }, CONNECT_DELAY_MS);
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The stand-in has no account to forget: it reconnects. */
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        disconnect();
        connect();
        return new PendingResult<>(() -> Status.of(true));
    }
}

/*
 * Stand-in for Google Play services' GoogleApiClient: connects, on the main looper, as the device's signed-in Google
 * account. Once the default account is cleared, the next connection fails with SIGN_IN_REQUIRED and an account picker
 * to resolve it; the picker's RESULT_OK (onActivityResult) and a new connect() sign in again.
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * The API is dropped in this stub, so build() passes with none added; Play services'
         * build() throws IllegalArgumentException then.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    /** Whether the device has a default account for the client (cleared by clearDefaultAccountAndReconnect). */
    private static boolean sHasDefaultAccount = true;

    private final Builder settings;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private int attempt;

    private GoogleApiClient(Builder settings) {
        this.settings = settings;
    }

    public void connect() {
        final int mine = ++attempt;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mine != attempt || connected) {
                    return; // disconnected meanwhile, or already connected
                }
                if (!sHasDefaultAccount) {
                    Intent picker = new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
                    PendingIntent resolution = PendingIntent.getActivity(settings.context, 0, picker,
                            PendingIntent.FLAG_IMMUTABLE);
                    ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, resolution);
                    sHasDefaultAccount = true; // the picker chooses one
                    for (OnConnectionFailedListener listener : settings.failedListeners) {
                        listener.onConnectionFailed(result);
                    }
                    return;
                }
                connected = true;
                for (ConnectionCallbacks callback : settings.callbacks) {
                    callback.onConnected(null);
                }
            }
        });
    }

    /** Disconnects, and drops a connection attempt still under way. */
    public void disconnect() {
        attempt++;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void clearDefaultAccountAndReconnect() {
        sHasDefaultAccount = false;
        disconnect();
        connect();
    }
}

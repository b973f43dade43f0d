package com.zalvania.outof.grocerylistapp.backup;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

/**
 * Connects to Google Drive for the activity, which hears of it through GoogleDriveConnectCallback.
 * A failure that has a resolution starts it with request code 1.
 */
public class GoogleDriveBackup implements Backup, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "GoogleDriveBackup";
    static final int REQUEST_CODE_RESOLUTION = 1;

    private GoogleApiClient googleApiClient;
    private Activity activity;

    public interface GoogleDriveConnectCallback {
        void updateView();

        void onConnectionFailed();
    }

    @Override
    public void init(Activity activity) {
        this.activity = activity;
        googleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void start() {
        googleApiClient.connect();
    }

    @Override
    public void stop() {
        googleApiClient.disconnect();
    }

    @Override
    public GoogleApiClient getClient() {
        return googleApiClient;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        ((GoogleDriveConnectCallback) activity).updateView();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        ((GoogleDriveConnectCallback) activity).onConnectionFailed();
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, REQUEST_CODE_RESOLUTION);
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, "Unable to start the resolution", e);
            }
        }
    }
}

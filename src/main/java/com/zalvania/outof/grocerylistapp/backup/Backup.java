package com.zalvania.outof.grocerylistapp.backup;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * A place the list is backed up to: init builds its client for an activity, start connects it and
 * stop disconnects it.
 */
public interface Backup {
    void init(Activity activity);

    void start();

    void stop();

    GoogleApiClient getClient();
}

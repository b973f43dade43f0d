/*
 * Stand-in for Google Play services' Drive API (not served here). Drive's own picker screen is not
 * rebuilt: the IntentSender asks for it, and a run or test answers with the chosen DriveId under
 * EXTRA_RESPONSE_DRIVE_ID.
 */
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

public class OpenFileActivityBuilder {
    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";
    public static final String ACTION_PICK = "com.google.android.gms.drive.PICK";
    public static final String EXTRA_MIME_TYPES = "mime_types";

    private String[] mimeTypes;

    public OpenFileActivityBuilder setMimeType(String[] mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    public IntentSender build(GoogleApiClient client) {
        Intent intent = new Intent(ACTION_PICK).putExtra(EXTRA_MIME_TYPES, mimeTypes);
        return PendingIntent.getActivity(client.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE).getIntentSender();
    }
}

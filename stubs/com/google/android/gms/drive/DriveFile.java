/*
 * Stand-in for Google Play services' Drive API (not served here): a file of the Drive folder.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class DriveFile extends DriveResource {
    public static final int MODE_READ_ONLY = 268435456;

    public interface DownloadProgressListener {
    }

    DriveFile(DriveId driveId) {
        super(driveId);
    }

    /**
     * The mode and listener are ignored, and the contents are always opened for reading.
     */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
        return new PendingResult<>(() -> {
            try {
                return new DriveApi.DriveContentsResult(Status.of(true), new DriveContents(new FileInputStream(driveId.toFile(client))));
            } catch (FileNotFoundException e) {
                return new DriveApi.DriveContentsResult(Status.of(false), null);
            }
        });
    }
}

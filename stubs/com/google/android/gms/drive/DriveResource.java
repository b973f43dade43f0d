/*
 * Stand-in for Google Play services' Drive API (not served here): a file or folder. Trashing moves
 * it below the Drive folder's ".trash" folder.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;

public abstract class DriveResource {
    private static final String TRASH = ".trash";

    public static class MetadataResult implements Result {
        private final Metadata metadata;

        MetadataResult(Metadata metadata) {
            this.metadata = metadata;
        }

        @Override
        public Status getStatus() {
            return Status.of(metadata != null);
        }

        public Metadata getMetadata() {
            return metadata;
        }
    }

    final DriveId driveId;

    DriveResource(DriveId driveId) {
        this.driveId = driveId;
    }

    static File trashFolder(File root) {
        return new File(root, TRASH);
    }

    static boolean isTrashed(DriveId driveId) {
        return driveId.path.startsWith(TRASH + "/");
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public PendingResult<MetadataResult> getMetadata(GoogleApiClient client) {
        return new PendingResult<>(() -> {
            File file = driveId.toFile(client);
            return new MetadataResult(file.exists() ? new Metadata(client.getDriveFolder(), file) : null);
        });
    }

    /**
     * After this, getMetadata on the same DriveId fails, where Play services would report the
     * resource as trashed.
     */
    public PendingResult<Status> trash(GoogleApiClient client) {
        return new PendingResult<>(() -> {
            File file = driveId.toFile(client);
            File target = new File(trashFolder(client.getDriveFolder()), driveId.path);
            target.getParentFile().mkdirs();
            return Status.of(!isTrashed(driveId) && !driveId.path.isEmpty() && file.exists() && file.renameTo(target));
        });
    }
}

/*
 * Stand-in for Google Play services' Drive API (not served here): requests on the Drive folder of
 * the app's own storage (GoogleApiClient.getDriveFolder).
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Requests here run on the device over the Drive folder instead of against the Drive service; the
 * client only locates that folder, and getRootFolder and newDriveContents ignore it.
 */
public class DriveApi {
    public static class DriveContentsResult implements Result {
        private final Status status;
        private final DriveContents driveContents;

        DriveContentsResult(Status status, DriveContents driveContents) {
            this.status = status;
            this.driveContents = driveContents;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveContents getDriveContents() {
            return driveContents;
        }
    }

    public static class MetadataBufferResult implements Result {
        private final MetadataBuffer metadataBuffer;

        MetadataBufferResult(MetadataBuffer metadataBuffer) {
            this.metadataBuffer = metadataBuffer;
        }

        @Override
        public Status getStatus() {
            // This is always success here, whereas Play services can report a failed query.
            return Status.of(true);
        }

        public MetadataBuffer getMetadataBuffer() {
            return metadataBuffer;
        }

        public void release() {
            metadataBuffer.release();
        }
    }

    public OpenFileActivityBuilder newOpenFileActivityBuilder() {
        return new OpenFileActivityBuilder();
    }

    /** Local files need no sync: the request answers whether the Drive folder is there. */
    public PendingResult<Status> requestSync(GoogleApiClient client) {
        return new PendingResult<>(() -> Status.of(client.getDriveFolder().isDirectory()));
    }

    /** Searches the whole Drive, the trash included. */
    public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
        return new PendingResult<>(() -> {
            List<Metadata> found = new ArrayList<>();
            collect(client.getDriveFolder(), client.getDriveFolder(), found);
            return new MetadataBufferResult(new MetadataBuffer(query.apply(found)));
        });
    }

    private static void collect(File root, File folder, List<Metadata> found) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!child.equals(DriveResource.trashFolder(root))) {
                found.add(new Metadata(root, child));
            }
            if (child.isDirectory()) {
                collect(root, child, found);
            }
        }
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveId("").asDriveFolder();
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        return new PendingResult<>(() -> new DriveContentsResult(Status.of(true), new DriveContents(null)));
    }
}

/*
 * Stand-in for Google Play services' Drive API (not served here): a folder of the Drive folder.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DriveFolder extends DriveResource {
    public static final String MIME_TYPE = "application/vnd.google-apps.folder";

    public static class DriveFolderResult implements Result {
        private final DriveFolder driveFolder;

        DriveFolderResult(DriveFolder driveFolder) {
            this.driveFolder = driveFolder;
        }

        @Override
        public Status getStatus() {
            return Status.of(driveFolder != null);
        }

        public DriveFolder getDriveFolder() {
            return driveFolder;
        }
    }

    public static class DriveFileResult implements Result {
        private final Status status;

        DriveFileResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    DriveFolder(DriveId driveId) {
        super(driveId);
    }

    /**
     * An existing folder of that title makes this fail, whereas Drive allows several items with
     * one title in a folder.
     */
    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
        return new PendingResult<>(() -> {
            DriveId id = driveId.child(changeSet.title);
            return new DriveFolderResult(id.toFile(client).mkdirs() ? id.asDriveFolder() : null);
        });
    }

    /** A file of the same title in this folder is replaced. */
    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
        // Drive would keep both files.
        return new PendingResult<>(() -> {
            try (FileOutputStream out = new FileOutputStream(driveId.child(changeSet.title).toFile(client))) {
                out.write(contents.written());
                return new DriveFileResult(Status.of(true));
            } catch (IOException e) {
                return new DriveFileResult(Status.of(false));
            }
        });
    }

    public PendingResult<DriveApi.MetadataBufferResult> queryChildren(GoogleApiClient client, Query query) {
        return new PendingResult<>(() -> {
            List<Metadata> children = new ArrayList<>();
            File[] files = driveId.toFile(client).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.equals(trashFolder(client.getDriveFolder()))) {
                        children.add(new Metadata(client.getDriveFolder(), file));
                    }
                }
            }
            return new DriveApi.MetadataBufferResult(new MetadataBuffer(query.apply(children)));
        });
    }
}

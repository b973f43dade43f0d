/*
 * Stand-in for Google Play services' Drive API (not served here): what a file or folder of the Drive
 * folder is, read from the file itself; its MIME type follows from its title.
 */
package com.google.android.gms.drive;

import java.io.File;
import java.net.URLConnection;
import java.util.Date;

public final class Metadata {
    private final File file;
    private final DriveId driveId;

    Metadata(File root, File file) {
        this.file = file;
        this.driveId = new DriveId(root.toPath().relativize(file.toPath()).toString());
    }

    public String getTitle() {
        return file.getName();
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public Date getModifiedDate() {
        return new Date(file.lastModified());
    }

    public long getFileSize() {
        return file.isDirectory() ? 0 : file.length();
    }

    public boolean isFolder() {
        return file.isDirectory();
    }

    public boolean isTrashed() {
        return DriveResource.isTrashed(driveId);
    }

    public String getMimeType() {
        if (file.isDirectory()) {
            return DriveFolder.MIME_TYPE;
        }
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        return mimeType != null ? mimeType : "application/octet-stream";
    }
}

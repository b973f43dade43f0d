/*
 * Stand-in for Google Play services' Drive API (not served here): names a file or folder by its path
 * below the Drive folder of the app's own storage.
 */
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;

/**
 * Unlike a Play services DriveId, which stays with its resource, this one is a path, so after a
 * move such as trash it names nothing.
 */
public class DriveId implements Parcelable {
    private static final String PREFIX = "DriveId:";

    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel source) {
            return new DriveId(source.readString());
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };

    final String path;

    DriveId(String path) {
        this.path = path;
    }

    public static DriveId decodeFromString(String encoded) {
        if (!encoded.startsWith(PREFIX)) {
            throw new IllegalArgumentException("Not an encoded DriveId: " + encoded);
        }
        return new DriveId(encoded.substring(PREFIX.length()));
    }

    public String encodeToString() {
        return PREFIX + path;
    }

    @Override
    public String toString() {
        return encodeToString();
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(this);
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    File toFile(GoogleApiClient client) {
        return path.isEmpty() ? client.getDriveFolder() : new File(client.getDriveFolder(), path);
    }

    DriveId child(String title) {
        return new DriveId(path.isEmpty() ? title : path + "/" + title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}

package com.zalvania.outof.grocerylistapp.backup;

import com.google.android.gms.drive.DriveId;

import java.util.Date;

/**
 * One backup file of the Drive folder, as the restore list shows it.
 */
public class BackupObj {
    private final DriveId id;
    private final String title;
    private final Date modified;
    private final long size;

    public BackupObj(DriveId id, String title, Date modified, long size) {
        this.id = id;
        this.title = title;
        this.modified = modified;
        this.size = size;
    }

    public DriveId getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Date getModified() {
        return modified;
    }

    public long getSize() {
        return size;
    }
}

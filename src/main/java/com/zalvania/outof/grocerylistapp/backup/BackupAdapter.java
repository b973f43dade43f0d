package com.zalvania.outof.grocerylistapp.backup;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvania.outof.grocerylistapp.R;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Rows of backups with title, date and size. Tapping a row restores it; its delete control moves it
 * to the trash.
 */
public class BackupAdapter extends ArrayAdapter<BackupObj> {
    private final int layout;

    public BackupAdapter(Context context, int layout, ArrayList<BackupObj> backups) {
        super(context, layout, backups);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        final BackupObj backup = getItem(position);
        final GoogleDriveBackupActivity activity = (GoogleDriveBackupActivity) getContext();

        ((TextView) row.findViewById(R.id.restore_item_title)).setText(backup.getTitle());
        ((TextView) row.findViewById(R.id.restore_item_date)).setText(
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(backup.getModified()));
        ((TextView) row.findViewById(R.id.restore_item_size)).setText(Formatter.formatShortFileSize(getContext(), backup.getSize()));
        row.setOnClickListener(v -> activity.downloadFromDrive(backup.getId().asDriveFile()));
        row.findViewById(R.id.restore_item_delete).setOnClickListener(v -> activity.deleteBackupFile(backup.getId().asDriveFile()));
        return row;
    }
}

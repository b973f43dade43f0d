package com.zalvania.outof.grocerylistapp;

import android.app.Application;

import com.zalvania.outof.grocerylistapp.backup.Backup;
import com.zalvania.outof.grocerylistapp.backup.GoogleDriveBackup;

import java.util.ArrayList;

/**
 * Holds what the screens share: the list, loaded from the database at start, the keyboard flag and
 * the backup.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private ArrayList<DataModel> data;
    private boolean keyboardOpen = false;
    private final Backup backup = new GoogleDriveBackup();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DBHandler.init(this);
        data = DBHandler.getAllData();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public ArrayList<DataModel> getData() {
        return data;
    }

    public void setData(ArrayList<DataModel> data) {
        this.data = data;
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public void setKeyboardOpen(boolean keyboardOpen) {
        this.keyboardOpen = keyboardOpen;
    }

    public Backup getBackup() {
        return backup;
    }
}

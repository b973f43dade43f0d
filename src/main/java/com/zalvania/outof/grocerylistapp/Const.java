/*
 * Groups fixed values: a debug switch that follows the build config's DEBUG flag, plus string keys
 * and a backup folder name.
 */
package com.zalvania.outof.grocerylistapp;

public class Const {
    /**
     * Set this for debugging
     */
    public static final boolean DEVELOP_MODE = BuildConfig.DEBUG;
    public static final String BACKUP_FOLDER = "backup_folder";
    public static final String FIRSTTIME_OPEN = "FIRSTTIME_OPEN";
    public static final String IS_CONNECTED_TO_GOOGLE_DRIVE = "isConnectedToGoogleDrive";
    public static final String GOOGLE_DRIVE_BACKUP_FOLDER_NAME ="Grocery List";
    public static final String LOAD_LIST_COMPLETED = "loadListCompleted";
    public static final String IS_SHOWN_INPUT = "IS_SHOWN_INPUT";
    /**
     * Unlike the other fields, this one is neither public nor final, so code in this package can
     * reassign it.
     */
    static String APP_PREFS = "APP_PREFS";

    public static final String KEY_BOARD_FLAG = "key_board_flag";
}

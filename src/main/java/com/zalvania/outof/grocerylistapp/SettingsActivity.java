package com.zalvania.outof.grocerylistapp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Writes the price settings that the list reads from the default SharedPreferences.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}

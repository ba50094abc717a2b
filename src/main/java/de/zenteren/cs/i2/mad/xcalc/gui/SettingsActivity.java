package de.zenteren.cs.i2.mad.xcalc.gui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: the accuracy that ENTER computes with.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every setting comes from this XML resource; none are added in code.
        addPreferencesFromResource(R.xml.preferences);
    }
}

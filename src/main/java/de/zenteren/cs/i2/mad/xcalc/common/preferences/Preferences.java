/*
 * Constructing an instance stores the given SharedPreferences in a static field; getPreferences
 * returns it, or null beforehand.
 */
package de.zenteren.cs.i2.mad.xcalc.common.preferences;

import android.content.SharedPreferences;

public class Preferences {
	private static SharedPreferences prefs = null;
	
	public Preferences(SharedPreferences prefs) {
		Preferences.prefs = prefs;
	}
	
	public static SharedPreferences getPreferences() {
		return prefs;
	}
}

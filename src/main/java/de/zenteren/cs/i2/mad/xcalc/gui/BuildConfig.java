package de.zenteren.cs.i2.mad.xcalc.gui;

/**
 * global flags
 * 
 *
 */
public final class BuildConfig {

	/**
	 * outputs a lot of debug messages to logcat
	 */
	public static final boolean DEBUG = false;
}

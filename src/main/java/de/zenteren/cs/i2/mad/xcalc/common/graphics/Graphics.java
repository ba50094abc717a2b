package de.zenteren.cs.i2.mad.xcalc.common.graphics;

/**
 * Common marker type for graphics implementations.
 */
public interface Graphics {}

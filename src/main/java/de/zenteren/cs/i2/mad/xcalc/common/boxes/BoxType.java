package de.zenteren.cs.i2.mad.xcalc.common.boxes;

/**
 * The kinds of boxes a layout is made of.
 */
public enum BoxType
{
	/**
	 * There is one constant for each Box subclass, returned by its getType.
	 */
	CHARBOX,
	CURSORBOX,
	GLUEBOX,
	HORIZONTALBOX,
	HORIZONTALRULE,
	MARKERBOX,
	OVERBAR,
	RECTANGLEBOX,
	STRUTBOX,
	VERTICALBOX
}

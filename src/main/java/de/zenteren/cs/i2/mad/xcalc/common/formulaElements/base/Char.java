package de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base;

import de.zenteren.cs.i2.mad.xcalc.common.graphics.Font;

/**
 * A character of a given font, with the font it is drawn with (already sized for its style) and
 * its metrics.
 */
public class Char
{
	private final char c;
	private final Font font;
	private final int fontCode;
	private final Metrics m;

	/**
	 * The metrics are expected to be already scaled for the style, as DefaultTeXFont.makeChar
	 * produces them.
	 */
	public Char(char c, Font font, int fontCode, Metrics m)
	{
		this.c = c;
		this.font = font;
		this.fontCode = fontCode;
		this.m = m;
	}

	public char getChar()
	{
		return c;
	}

	public Font getFont()
	{
		return font;
	}

	public int getFontCode()
	{
		return fontCode;
	}

	/**
	 * Each call returns a new CharFont.
	 */
	public CharFont getCharFont()
	{
		return new CharFont(c, fontCode);
	}

	public Metrics getMetrics()
	{
		return m;
	}

	public float getWidth()
	{
		return m.getWidth();
	}

	public float getHeight()
	{
		return m.getHeight();
	}

	public float getDepth()
	{
		return m.getDepth();
	}
}

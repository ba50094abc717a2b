package de.zenteren.cs.i2.mad.xcalc.common.tex;

import de.zenteren.cs.i2.mad.xcalc.common.graphics.Color;

/**
 * The style, font and colours an atom is laid out with. Styles follow TeX: display, text,
 * script and scriptscript, each followed by its cramped form (odd numbers).
 */
public class TeXEnvironment
{
	/**
	 * Styles are even numbers here. style | 1 gives the cramped form, and style / 2 indexes
	 * per-size tables such as DefaultTeXFont's size factors.
	 */
	public static final int STYLE_DISPLAY = 0;
	public static final int STYLE_TEXT = 2;
	public static final int STYLE_SCRIPT = 4;
	public static final int STYLE_SCRIPT_SCRIPT = 6;

	private final int style;
	private final TeXFont tf;
	private Color color, background;

	public TeXEnvironment(int style, TeXFont tf)
	{
		this.style = style;
		this.tf = tf;
	}

	private TeXEnvironment withStyle(int newStyle)
	{
		// The new environment shares the font and colour objects of this one.
		TeXEnvironment env = new TeXEnvironment(newStyle, tf);
		env.color = color;
		env.background = background;
		return env;
	}

	public TeXEnvironment copy()
	{
		return withStyle(style);
	}

	/** @return the cramped form of this style */
	public TeXEnvironment crampStyle()
	{
		return withStyle(style | 1);
	}

	/** @return the style of a fraction's numerator */
	public TeXEnvironment numStyle()
	{
		// Example: 0 becomes 2 and 2 becomes 4. Both 4 and 6 become 6, and cramped 7 stays 7,
		// because the cap keeps the parity.
		return withStyle(Math.min(style + 2, STYLE_SCRIPT_SCRIPT + style % 2));
	}

	/** @return the style of a fraction's denominator */
	public TeXEnvironment denomStyle()
	{
		return withStyle(numStyle().style | 1);
	}

	/** @return the style of a superscript */
	public TeXEnvironment supStyle()
	{
		// Example: 0 and 2 become 4, 4 and 6 become 6, 1 and 3 become 5, and 5 and 7 become 7.
		return withStyle(2 * (style / 4) + STYLE_SCRIPT + style % 2);
	}

	/** @return the style of a subscript */
	public TeXEnvironment subStyle()
	{
		return withStyle(supStyle().style | 1);
	}

	/** @return the style of a root's index */
	public TeXEnvironment rootStyle()
	{
		// This is always scriptscript and uncramped, whatever the current style is.
		return withStyle(STYLE_SCRIPT_SCRIPT);
	}

	public int getStyle()
	{
		return style;
	}

	public TeXFont getTeXFont()
	{
		return tf;
	}

	/** @return the font size in pixels */
	public float getSize()
	{
		return tf.getSize();
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public Color getBackground()
	{
		return background;
	}

	public void setBackground(Color background)
	{
		this.background = background;
	}
}

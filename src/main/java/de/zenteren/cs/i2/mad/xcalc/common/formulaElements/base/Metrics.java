package de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base;

/**
 * The width, height, depth and italic correction of a character, in units of the font size.
 */
public class Metrics
{
	private final float width, height, depth, italic;

	/**
	 * DefaultTeXFont scales all four values by the same style factor.
	 */
	public Metrics(float width, float height, float depth, float italic)
	{
		this.width = width;
		this.height = height;
		this.depth = depth;
		this.italic = italic;
	}

	public float getWidth()
	{
		return width;
	}

	public float getHeight()
	{
		return height;
	}

	public float getDepth()
	{
		return depth;
	}

	public float getItalic()
	{
		return italic;
	}
}

package de.zenteren.cs.i2.mad.xcalc.common.tex;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.AffineTransform;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Color;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Graphics2D;

/**
 * A laid out formula, ready to be drawn at a given font size.
 */
public class TeXIcon
{
	private final Box box;
	private final float size;

	public TeXIcon(Box box, float size)
	{
		this.box = box;
		this.size = size;
	}

	/**
	 * Draws the formula with its top left corner at (x, y) pixels.
	 */
	public void paintIcon(Color foreground, Graphics2D g, int x, int y)
	{
		AffineTransform previousTransform = g.getTransform();
		Color previousColor = g.getColor();
		g.setColor(foreground);
		g.translate(x, y);
		g.scale(size, size);
		// The box draws from its baseline, so moving down by its height puts the formula's top at
		// y. Units after the scale are font sizes.
		box.draw(g, 0, box.getHeight());
		g.setTransform(previousTransform);
		g.setColor(previousColor);
	}
}

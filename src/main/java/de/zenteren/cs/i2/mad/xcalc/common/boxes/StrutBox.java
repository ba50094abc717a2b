/*
 * Reserves space in the layout and draws nothing. FractionAtom uses zero-width struts as vertical
 * kerns and zero-height struts as side padding to centre its parts.
 */
package de.zenteren.cs.i2.mad.xcalc.common.boxes;

import de.zenteren.cs.i2.mad.xcalc.common.graphics.Graphics2D;

/**
 * An empty box of given dimensions.
 */
public class StrutBox extends Box
{
	public StrutBox(float width, float height, float depth, float shift)
	{
		this.width = width;
		this.height = height;
		this.depth = depth;
		this.shift = shift;
	}

	@Override
	public BoxType getType()
	{
		return BoxType.STRUTBOX;
	}

	@Override
	public void draw(Graphics2D g, float x, float y)
	{
		// nothing to draw
	}
}

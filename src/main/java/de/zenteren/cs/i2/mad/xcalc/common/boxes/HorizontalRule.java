/*
 * Lays a filled bar whose height is the thickness and whose depth is 0. The shift is only stored
 * here; an enclosing horizontal box applies it.
 */
package de.zenteren.cs.i2.mad.xcalc.common.boxes;

import de.zenteren.cs.i2.mad.xcalc.common.graphics.Graphics2D;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Rectangle2D;

/**
 * A filled rule of the given thickness, lying on the baseline.
 */
public class HorizontalRule extends Box
{
	public HorizontalRule(float thickness, float width, float shift)
	{
		this.height = thickness;
		this.width = width;
		this.shift = shift;
	}

	@Override
	public BoxType getType()
	{
		return BoxType.HORIZONTALRULE;
	}

	@Override
	public void draw(Graphics2D g, float x, float y)
	{
		// Fills from the baseline up by the thickness. It ignores its own shift, because the
		// caller has already added it to y.
		g.fill(new Rectangle2D(x, y - height, width, height));
	}
}

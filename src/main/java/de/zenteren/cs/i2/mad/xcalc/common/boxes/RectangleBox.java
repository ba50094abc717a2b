package de.zenteren.cs.i2.mad.xcalc.common.boxes;

import de.zenteren.cs.i2.mad.xcalc.common.graphics.Color;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Graphics2D;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Rectangle2D;

/**
 * The outline of a rectangle standing on the baseline, drawn in the foreground colour over the
 * background colour; with no width it is a vertical line.
 */
public class RectangleBox extends Box
{
	public RectangleBox(Color foreground, Color background, float width, float height)
	{
		super(foreground, background);
		this.width = width;
		this.height = height;
	}

	@Override
	public BoxType getType()
	{
		return BoxType.RECTANGLEBOX;
	}

	@Override
	public void draw(Graphics2D g, float x, float y)
	{
		Color previous = startDraw(g, x, y);
		// Only the outline is stroked; startDraw has already filled the background. The depth is
		// 0, so nothing lies below the baseline.
		g.draw(new Rectangle2D(x, y - height, width, height));
		endDraw(g, previous);
	}
}

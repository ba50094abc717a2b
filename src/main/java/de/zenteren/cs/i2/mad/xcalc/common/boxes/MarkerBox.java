package de.zenteren.cs.i2.mad.xcalc.common.boxes;

import de.zenteren.cs.i2.mad.xcalc.common.graphics.Color;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Graphics2D;

/**
 * One end of a marked part: a narrow bar in the marking colour, closed by a line in the
 * foreground colour on its outer side (0 left end, 1 right end).
 */
public class MarkerBox extends Box
{
	/**
	 * The width is fixed, in units of the font size.
	 */
	private static final float WIDTH = 0.1f;

	private final int side;

	public MarkerBox(int side, Color foreground, Color background, float height, float depth)
	{
		super(foreground, background);
		this.side = side;
		this.width = WIDTH;
		this.height = height;
		this.depth = depth;
	}

	@Override
	public BoxType getType()
	{
		return BoxType.MARKERBOX;
	}

	@Override
	public void draw(Graphics2D g, float x, float y)
	{
		// The bar is the background fill. The edge line is drawn in the foreground colour.
		Color previous = startDraw(g, x, y);
		// Side 0 puts the line on the left edge. Any other value puts it on the right.
		float edge = side == 0 ? x : x + width;
		g.drawLine(edge, y - height, edge, y + depth);
		endDraw(g, previous);
	}
}

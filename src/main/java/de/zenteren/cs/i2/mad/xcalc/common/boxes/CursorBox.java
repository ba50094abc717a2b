package de.zenteren.cs.i2.mad.xcalc.common.boxes;

import de.zenteren.cs.i2.mad.xcalc.common.graphics.Graphics2D;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Point2D;

/**
 * Wraps the box that shows the cursor and, each time it is drawn, writes the pixel position of
 * the cursor's foot on the drawing surface into the given point.
 */
public class CursorBox extends Box
{
	private final Box box;
	private final Point2D coordinates;

	public CursorBox(Box box, Point2D coordinates)
	{
		this.box = box;
		this.coordinates = coordinates;
		// Taking the wrapped box's size means the cursor changes no layout.
		width = box.getWidth();
		height = box.getHeight();
		depth = box.getDepth();
	}

	@Override
	public BoxType getType()
	{
		return BoxType.CURSORBOX;
	}

	@Override
	public void draw(Graphics2D g, float x, float y)
	{
		float[] p = { x, y };
		// This maps the reference point, in place, through the current transform. It runs before
		// the wrapped box draws, on every draw.
		g.getTransform().transform(p, 0, p, 0, 1);
		coordinates.setLocation(p[0], p[1]);
		box.draw(g, x, y);
	}
}

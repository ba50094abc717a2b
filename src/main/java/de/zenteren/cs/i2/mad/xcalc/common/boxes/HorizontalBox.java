/*
 * Lays children out left to right, growing its own size as each child is added. It draws each
 * child at its offset, moved down by the child's shift.
 */
package de.zenteren.cs.i2.mad.xcalc.common.boxes;

import de.zenteren.cs.i2.mad.xcalc.common.graphics.Color;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Graphics2D;

/**
 * Boxes set side by side on one baseline, each moved down by its shift.
 */
public class HorizontalBox extends Box
{
	public HorizontalBox()
	{
	}

	public HorizontalBox(Box b)
	{
		add(b);
	}

	public HorizontalBox(Color foreground, Color background)
	{
		super(foreground, background);
	}

	@Override
	public void add(Box b)
	{
		// Goes through the positional add, so every way of adding updates width, height and depth.
		add(children.size(), b);
	}

	@Override
	public void add(int position, Box b)
	{
		super.add(position, b);
		width += b.getWidth();
		// A positive shift moves a child down, so it lowers the child's top and deepens its
		// bottom. For example, height 1, depth 0.2 and shift 0.3 give 0.7 and 0.5. Metrics start
		// at 0, so neither goes negative.
		height = Math.max(height, b.getHeight() - b.getShift());
		depth = Math.max(depth, b.getDepth() + b.getShift());
	}

	@Override
	public BoxType getType()
	{
		return BoxType.HORIZONTALBOX;
	}

	@Override
	public void draw(Graphics2D g, float x, float y)
	{
		Color previous = startDraw(g, x, y);
		float xPos = x;
		for (Box b : children)
		{
			b.draw(g, xPos, y + b.getShift());
			xPos += b.getWidth();
		}
		endDraw(g, previous);
	}
}

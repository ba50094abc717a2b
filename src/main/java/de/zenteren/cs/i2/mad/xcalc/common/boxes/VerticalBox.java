package de.zenteren.cs.i2.mad.xcalc.common.boxes;

import de.zenteren.cs.i2.mad.xcalc.common.graphics.Color;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Graphics2D;

/**
 * Boxes stacked from top to bottom on a common left edge. The baseline is that of the first
 * box, so the height is the first box's height and the rest goes into the depth, until
 * setHeight or setDepth says otherwise.
 */
public class VerticalBox extends Box
{
	@Override
	public void add(Box b)
	{
		add(children.size(), b);
	}

	@Override
	public void add(int position, Box b)
	{
		super.add(position, b);
		// Everything is recomputed from all children on each add. Inserting at 0 moves the
		// baseline to the new first box.
		Box first = children.get(0);
		height = first.getHeight();
		// Depth is the sum of all heights and depths minus the first height. For example, children
		// 1+0.2 and 0.5+0.1 give height 1 and depth 0.8.
		depth = -first.getHeight();
		width = 0;
		for (Box child : children)
		{
			depth += child.getHeight() + child.getDepth();
			width = Math.max(width, child.getWidth());
		}
	}

	/** @return the number of boxes in the stack */
	public int getSize()
	{
		return children.size();
	}

	public void setHeight(float height)
	{
		// Any later add overwrites this, so call it after the last add.
		this.height = height;
	}

	public void setDepth(float depth)
	{
		this.depth = depth;
	}

	@Override
	public BoxType getType()
	{
		return BoxType.VERTICALBOX;
	}

	@Override
	public void draw(Graphics2D g, float x, float y)
	{
		Color previous = startDraw(g, x, y);
		// Start at the top edge. Each child's baseline lies its height below the running position.
		float yPos = y - height;
		for (Box b : children)
		{
			yPos += b.getHeight();
			b.draw(g, x, yPos);
			yPos += b.getDepth();
		}
		endDraw(g, previous);
	}
}

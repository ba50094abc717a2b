package de.zenteren.cs.i2.mad.xcalc.common.boxes;

import de.zenteren.cs.i2.mad.xcalc.common.graphics.AffineTransform;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Color;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Graphics2D;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Rectangle2D;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A rectangle of the layout, in units of the font size. Its reference point is the left end of
 * its baseline: the height lies above it, the depth below. A positive shift moves the box down
 * within a horizontal box.
 */
public abstract class Box
{
	/**
	 * Subclasses set these when built, and containers also when a child is added. Nothing else
	 * recomputes them.
	 */
	protected float width, height, depth, shift;

	/** Drawing colours; null keeps the colour of the enclosing box and fills no background. */
	protected final Color foreground, background;

	/**
	 * The base add only records the child. It leaves width, height and depth as they are.
	 */
	protected final List<Box> children = new ArrayList<Box>();

	protected Box()
	{
		this(null, null);
	}

	protected Box(Color foreground, Color background)
	{
		this.foreground = foreground;
		this.background = background;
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

	public float getShift()
	{
		return shift;
	}

	public void setShift(float shift)
	{
		this.shift = shift;
	}

	public void add(Box b)
	{
		children.add(b);
	}

	public void add(int position, Box b)
	{
		children.add(position, b);
	}

	public Iterator<Box> getChildren()
	{
		return children.iterator();
	}

	public int getChildrenCount()
	{
		return children.size();
	}

	/** @return the transform this box applies to its contents, or null for none */
	public AffineTransform getTransform()
	{
		return null;
	}

	/** @return the box as a rectangle whose top left corner is the origin */
	public Rectangle2D boundingBox()
	{
		// The height plus the depth is the full extent. For example, height 0.7 and depth 0.2 give
		// a rectangle 0.9 tall.
		return new Rectangle2D(0, 0, width, height + depth);
	}

	public abstract BoxType getType();

	/**
	 * Draws the box with its reference point at (x, y).
	 */
	public abstract void draw(Graphics2D g, float x, float y);

	/**
	 * Fills the background and sets the foreground colour, if the box has them.
	 * 
	 * @return the colour to give back to endDraw
	 */
	protected Color startDraw(Graphics2D g, float x, float y)
	{
		Color previous = g.getColor();
		if (background != null)
		{
			g.setColor(background);
			// The background reaches from the top edge (y - height) down to y + depth.
			g.fill(new Rectangle2D(x, y - height, width, height + depth));
		}
		// With no foreground, the previous colour is set again, so endDraw always has one colour
		// to restore.
		g.setColor(foreground != null ? foreground : previous);
		return previous;
	}

	protected void endDraw(Graphics2D g, Color previous)
	{
		// Pass the value startDraw returned, or later siblings keep this box's colour.
		g.setColor(previous);
	}
}

/*
 * Holds one Char and copies its width, height and depth into the box when constructed. Drawing
 * sets the Char's font and draws its character at the reference point (x, y).
 */
package de.zenteren.cs.i2.mad.xcalc.common.boxes;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Char;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Graphics2D;

/**
 * A single character of a font.
 */
public class CharBox extends Box
{
	private final Char ch;

	public CharBox(Char c)
	{
		ch = c;
		width = c.getWidth();
		height = c.getHeight();
		depth = c.getDepth();
	}

	@Override
	public BoxType getType()
	{
		return BoxType.CHARBOX;
	}

	@Override
	public void draw(Graphics2D g, float x, float y)
	{
		// Colour is left as the enclosing box set it, since a CharBox has no colours of its own
		// and does not call startDraw.
		g.setFont(ch.getFont());
		g.drawString(String.valueOf(ch.getChar()), x, y);
	}
}

package de.zenteren.cs.i2.mad.xcalc.common.boxes;

import de.zenteren.cs.i2.mad.xcalc.common.graphics.Graphics2D;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Rectangle2D;

/**
 * A box with a rule above it. The reference point is the top of the rule, so the height is 0;
 * below it lie the rule, the kern and the box. The children are a strut as tall as rule and kern
 * together, then the box.
 */
public class OverBar extends Box
{
	private final float thickness;

	public OverBar(Box b, float kern, float thickness)
	{
		this.thickness = thickness;
		// draw reads this strut back as children.get(0) for the rule-plus-kern gap, so keep this
		// child order.
		add(new StrutBox(0, thickness + kern, 0, 0));
		add(b);
		width = b.getWidth();
		height = 0;
		// All the extent goes into the depth, because the reference point is the top of the rule.
		depth = thickness + kern + b.getHeight() + b.getDepth();
	}

	@Override
	public BoxType getType()
	{
		return BoxType.OVERBAR;
	}

	@Override
	public void draw(Graphics2D g, float x, float y)
	{
		// This rule fills downward from y, unlike HorizontalRule, which fills upward.
		g.fill(new Rectangle2D(x, y, width, thickness));
		Box gap = children.get(0), b = children.get(1);
		b.draw(g, x, y + gap.getHeight() + b.getHeight());
	}
}

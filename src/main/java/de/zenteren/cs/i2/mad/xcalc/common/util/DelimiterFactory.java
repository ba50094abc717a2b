package de.zenteren.cs.i2.mad.xcalc.common.util;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.CharBox;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.VerticalBox;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Char;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Extension;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Metrics;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXFont;

/**
 * Creates delimiter boxes of a requested minimum height.
 */
public class DelimiterFactory
{

	/**
	 * Create a delimiter box.
	 * @param symbol    symbol the delimiter should be created from
	 * @param env       TeXEnvironment
	 * @param dimension minimum total height (height + depth) of the delimiter
	 * @return the correspondent box, either a CharBox or a VerticalBox
	 */
	public static Box create(String symbol, TeXEnvironment env, float dimension)
	{
		Box box;

		// Create char from env
		TeXFont tf = env.getTeXFont();
		int style = env.getStyle();
		Char c = tf.getChar(symbol, style);

		Metrics m = c.getMetrics();
		// The size compared against dimension is height plus depth, e.g. 0.75 + 0.25 = 1.0.
		float total = m.getHeight() + m.getDepth();

		// Iterate size variants
		while ((total < dimension) && tf.hasNextLarger(c))
		{
			// Stops at the first variant reaching dimension, or at the largest one the font has.
			c = tf.getNextLarger(c, style);
			m = c.getMetrics();
			total = m.getHeight() + m.getDepth();
		}

		// Can we reach the desired/minimum size (dimension) using iteration?
		if (total >= dimension)
		{
			// Yes we can
			box = new CharBox(c);
		}
		else if (tf.isExtensionChar(c))
		{
			// No, we need to extend the delimiter

			// Create vertical box
			VerticalBox vb = new VerticalBox();
			box = vb;

			// Get extension char and add first elements
			Extension ext = tf.getExtension(c, style);

			if (ext.hasTop())
			{
				c = ext.getTop();
				vb.add(new CharBox(c));
			}
			// Stored because the repeat loop checks for a middle piece on every pass.
			boolean middle = ext.hasMiddle();
			if (middle)
			{
				c = ext.getMiddle();
				vb.add(new CharBox(c));
			}
			if (ext.hasBottom())
			{
				c = ext.getBottom();
				vb.add(new CharBox(c));
			}

			// Get the repeat symbol and repeat the elements
			c = ext.getRepeat();
			CharBox rep = new CharBox(c);
			// At least one repeat piece is added, even if the fixed pieces already reach
			// dimension.
			do
			{
				if (ext.hasTop() && ext.hasBottom())
				{
					// Index 1 is just below the top and size - 1 just above the bottom, giving
					// [top, rep, middle, rep, bottom].
					vb.add(1, rep);
					if (middle)
					{
						vb.add(vb.getSize() - 1, rep);
					}
				}
				else if (ext.hasBottom())
				{
					vb.add(0, rep);
				}
				else
				{
					vb.add(rep);
				}

			} while (((vb.getHeight() + vb.getDepth()) < dimension));
		}
		else
		{
			// Append anyway, although it violates the given dimension
			box = new CharBox(c);
		}

		return box;
	}
}

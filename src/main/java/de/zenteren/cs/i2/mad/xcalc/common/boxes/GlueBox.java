package de.zenteren.cs.i2.mad.xcalc.common.boxes;

import de.zenteren.cs.i2.mad.xcalc.common.graphics.Graphics2D;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXFont;

/**
 * The space TeX puts between two atoms of a row, by their atom types.
 */
public class GlueBox extends Box
{
	/**
	 * Space between a left atom type (row) and a right atom type (column), for the types ordinary,
	 * big operator, binary operator, relation, opening, closing, punctuation and inner: 0 none, 1
	 * thin, 2 medium, 3 thick; a negative value is left out in script styles.
	 */
	private static final int[][] SPACES = {
		{ 0, 1, -2, -3, 0, 0, 0, -1 },
		{ 1, 1, 0, -3, 0, 0, 0, -1 },
		{ -2, -2, 0, 0, -2, 0, 0, -2 },
		{ -3, -3, 0, 0, -3, 0, 0, -3 },
		{ 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 0, 1, -2, -3, 0, 0, 0, -1 },
		{ -1, -1, 0, -1, -1, -1, -1, -1 },
		{ -1, 1, -2, -3, -1, 0, -1, -1 } };

	/** Thin, medium and thick space in math units (mu). */
	private static final float[] MU = { 0, 3, 4, 5 };

	public GlueBox(float width)
	{
		// Height and depth stay 0, so glue only adds width.
		this.width = width;
	}

	/**
	 * @return the glue between atoms of the given types, or null where TeX puts none
	 */
	public static GlueBox get(int leftType, int rightType, TeXEnvironment env)
	{
		// Both types must lie in 0..7, the row and column order of SPACES. Any other value throws.
		int space = SPACES[leftType][rightType];
		// The sign only marks spaces dropped from STYLE_SCRIPT onwards. The size is its absolute
		// value.
		if (space < 0 && env.getStyle() >= TeXEnvironment.STYLE_SCRIPT)
		{
			space = 0;
		}
		if (space == 0)
		{
			return null;
		}
		TeXFont tf = env.getTeXFont();
		// One mu is a quad of the mu font divided by 18. For example, a quad of 1.0 makes a thick
		// space 5/18, about 0.278.
		float mu = tf.getQuad(env.getStyle(), tf.getMuFontId()) / 18f;
		return new GlueBox(MU[Math.abs(space)] * mu);
	}

	@Override
	public BoxType getType()
	{
		return BoxType.GLUEBOX;
	}

	@Override
	public void draw(Graphics2D g, float x, float y)
	{
		// glue is empty space
	}
}

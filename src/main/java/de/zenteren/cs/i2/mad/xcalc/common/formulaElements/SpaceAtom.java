/*
 * Lays out empty space as a strut box whose width, height and depth are the stored numbers scaled
 * by the quad of the math-unit font at the current style, and divided by 18 when the unit is mu.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.StrutBox;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXFont;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

/**
 * Empty space of given dimensions in a unit: 0 em (a quad), 5 math units (mu, an 18th of a quad).
 */
public class SpaceAtom extends Atom
{
	public static final int UNIT_MU = 5;

	private final int unit;
	private final float width, height, depth;

	public SpaceAtom(int unit, float width, float height, float depth)
	{
		super(FORMULA_ELEMENT_TYPE.SPACE_ATOM);
		this.unit = unit;
		this.width = width;
		this.height = height;
		this.depth = depth;
	}

	@Override
	public Box createBox(TeXEnvironment env)
	{
		TeXFont tf = env.getTeXFont();
		float factor = tf.getQuad(env.getStyle(), tf.getMuFontId());
		// Any unit other than UNIT_MU counts as quads. For example, with a style quad of 1.0 a
		// width of 3 mu gives 3 × 1.0 / 18 ≈ 0.167, while unit 0 gives 3.0.
		if (unit == UNIT_MU)
		{
			factor /= 18f;
		}
		// The strut has no shift, and a new one is built on each call because this atom never
		// caches its box.
		return new StrutBox(width * factor, height * factor, depth * factor, 0);
	}

	@Override
	public void invalidateAll()
	{
		// There are no child atoms, so only this atom's own cache is reset.
		invalidate();
	}

	@Override
	public <T> void accept(T context, FormulaVisitor<T> visitor)
	{
		visitor.visit(context, this);
	}

	@Override
	public SpaceAtom clone()
	{
		return new SpaceAtom(unit, width, height, depth);
	}

	@Override
	public String toString()
	{
		return "space";
	}
}

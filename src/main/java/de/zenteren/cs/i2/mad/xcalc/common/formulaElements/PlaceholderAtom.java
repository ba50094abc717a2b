/*
 * Draws an empty slot as a rectangle outline the size of the font's digit '0' in the current
 * style. It uses the environment's colour and background. The box is built once and kept until
 * invalidate is called.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.RectangleBox;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Char;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

/**
 * An empty slot still to be filled in, drawn as the outline of a digit's box.
 */
public class PlaceholderAtom extends Atom
{
	public PlaceholderAtom()
	{
		super(FORMULA_ELEMENT_TYPE.PLACEHOLDER_ATOM);
	}

	@Override
	public Box createBox(TeXEnvironment env)
	{
		// The box is cached, so a later call with another style or colour returns the old box
		// until the atom is invalidated.
		if (!isCachedBoxValid())
		{
			Char digit = env.getTeXFont().getDefaultChar('0', env.getStyle());
			// A RectangleBox has depth 0, so the slot stands on the baseline, as tall as the
			// digit.
			cacheBox(new RectangleBox(env.getColor(), env.getBackground(), digit.getWidth(), digit.getHeight()));
		}
		return getCachedBox();
	}

	@Override
	public void invalidateAll()
	{
		invalidate();
	}

	@Override
	public <T> void accept(T context, FormulaVisitor<T> visitor)
	{
		visitor.visit(context, this);
	}

	@Override
	public PlaceholderAtom clone()
	{
		// The atom holds no state of its own, so a fresh placeholder is a full copy.
		return new PlaceholderAtom();
	}

	@Override
	public String toString()
	{
		return "[]";
	}
}

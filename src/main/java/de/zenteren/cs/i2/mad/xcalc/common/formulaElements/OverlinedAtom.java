/*
 * Builds a box with an overline from a base atom laid out in cramped style. The rule thickness
 * comes from the TeX font for the current style, and the gap above the base is three times that
 * thickness. The result is wrapped in a horizontal box so that the shifted OverBar gets proper
 * height and depth.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.HorizontalBox;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.OverBar;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

/**
 * A base with a rule over it.
 */
public class OverlinedAtom extends Atom
{
	private final Atom base;

	public OverlinedAtom(Atom base)
	{
		super(FORMULA_ELEMENT_TYPE.OVERLINED_ATOM);
		this.base = base;
	}

	public Atom getBase()
	{
		return base;
	}

	@Override
	public Box createBox(TeXEnvironment env)
	{
		float drt = env.getTeXFont().getDefaultRuleThickness(env.getStyle());
		// The base is laid out in the cramped variant of the current style.
		Box b = base.createBox(env.crampStyle());
		Box ob = new OverBar(b, 3 * drt, drt);
		// OverBar's reference point is the top of the rule. Shifting up by rule, kern and base
		// height puts the base's baseline back on the line. With drt 0.04 and base height 0.7 the
		// shift is -0.86. The HorizontalBox then gets height 0.86 and depth equal to the base's
		// depth.
		ob.setShift(-(4 * drt + b.getHeight()));
		return new HorizontalBox(ob);
	}

	@Override
	public void invalidateAll()
	{
		if (base != null)
		{
			base.invalidateAll();
		}
		invalidate();
	}

	@Override
	public <T> void accept(T context, FormulaVisitor<T> visitor)
	{
		visitor.visit(context, this);
	}

	@Override
	public OverlinedAtom clone()
	{
		return new OverlinedAtom(base == null ? null : base.clone());
	}

	@Override
	public String toString()
	{
		return "overlined(" + base + ")";
	}
}

/*
 * Stacks an optional over atom, a base and an optional under atom vertically in one environment,
 * so the result keeps the base's baseline and takes on the others' full sizes above and below it.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.VerticalBox;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

/**
 * A base with an atom set under it and one over it, either of which may be missing.
 */
public class UnderOverAtom extends Atom
{
	private final Atom base, under, over;

	public UnderOverAtom(Atom base, Atom under, Atom over)
	{
		super(FORMULA_ELEMENT_TYPE.UNDER_OVER_ATOM);
		this.base = base;
		this.under = under;
		this.over = over;
	}

	public Atom getBase()
	{
		return base;
	}

	public Atom getUnder()
	{
		return under;
	}

	public Atom getOver()
	{
		return over;
	}

	/**
	 * Stacks the boxes, any of which but the base may be null, on their left edge; the baseline
	 * is the base's.
	 */
	static Box stack(Box over, Box base, Box under)
	{
		VerticalBox vBox = new VerticalBox();
		// Height grows by the whole over box and depth by the whole under box. For example, base
		// 0.7/0.2, over 0.5/0.1 and under 0.4/0.1 give height 0.7 + 0.6 = 1.3 and depth 0.2 + 0.5
		// = 0.7.
		float height = base.getHeight(), depth = base.getDepth();
		if (over != null)
		{
			vBox.add(over);
			height += over.getHeight() + over.getDepth();
		}
		vBox.add(base);
		if (under != null)
		{
			vBox.add(under);
			depth += under.getHeight() + under.getDepth();
		}
		// Setting these explicitly places the baseline at the base's baseline. No gap is inserted
		// between the parts.
		vBox.setHeight(height);
		vBox.setDepth(depth);
		return vBox;
	}

	@Override
	public Box createBox(TeXEnvironment env)
	{
		// All three parts are laid out in the caller's environment. No script style is applied, so
		// the under and over parts come out at the same size as the base.
		return stack(over == null ? null : over.createBox(env), base.createBox(env),
				under == null ? null : under.createBox(env));
	}

	@Override
	public void invalidateAll()
	{
		// Each present part is cleared, and then this atom itself.
		if (base != null)
		{
			base.invalidateAll();
		}
		if (under != null)
		{
			under.invalidateAll();
		}
		if (over != null)
		{
			over.invalidateAll();
		}
		invalidate();
	}

	@Override
	public <T> void accept(T context, FormulaVisitor<T> visitor)
	{
		visitor.visit(context, this);
	}

	@Override
	public UnderOverAtom clone()
	{
		// Makes a deep copy in which missing parts stay null.
		return new UnderOverAtom(base == null ? null : base.clone(), under == null ? null : under.clone(), over == null ? null : over.clone());
	}

	@Override
	public String toString()
	{
		return "underover(" + base + "," + under + "," + over + ")";
	}
}

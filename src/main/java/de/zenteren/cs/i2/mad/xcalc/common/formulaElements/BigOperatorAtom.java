/*
 * Holds a base atom with optional limits under and over it, each replaceable through its setter.
 * createBox lays out the limits that are present and stacks them with the base. invalidateAll and
 * clone reach every non-null part.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

/**
 * A big operator with its limits under and over it.
 */
public class BigOperatorAtom extends Atom
{
	private Atom base, under, over;

	public BigOperatorAtom(Atom base, Atom under, Atom over)
	{
		super(FORMULA_ELEMENT_TYPE.BIG_OPERATOR_ATOM);
		this.base = base;
		this.under = under;
		this.over = over;
		// The atom type is fixed to big operator at construction and overrides whatever the
		// superclass constructor set.
		type = TYPE_BIG_OPERATOR;
	}

	public Atom getBase()
	{
		return base;
	}

	public void setBase(Atom base)
	{
		this.base = base;
	}

	public Atom getUnder()
	{
		return under;
	}

	public void setUnder(Atom under)
	{
		this.under = under;
	}

	public Atom getOver()
	{
		return over;
	}

	public void setOver(Atom over)
	{
		this.over = over;
	}

	@Override
	public Box createBox(TeXEnvironment env)
	{
		// Either limit may be null, and null is passed to UnderOverAtom.stack in that limit's
		// place. The base is always laid out. The arguments go in the order over, base, under.
		return UnderOverAtom.stack(over == null ? null : over.createBox(env), base.createBox(env),
				under == null ? null : under.createBox(env));
	}

	@Override
	public void invalidateAll()
	{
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
		// The atom's own cache is cleared last, after the base and each limit that is present.
		invalidate();
	}

	@Override
	public <T> void accept(T context, FormulaVisitor<T> visitor)
	{
		visitor.visit(context, this);
	}

	@Override
	public BigOperatorAtom clone()
	{
		// Each part is cloned rather than shared, and a missing limit stays null in the copy.
		return new BigOperatorAtom(base == null ? null : base.clone(), under == null ? null : under.clone(), over == null ? null : over.clone());
	}

	@Override
	public String toString()
	{
		return "bigop(" + base + "," + under + "," + over + ")";
	}
}

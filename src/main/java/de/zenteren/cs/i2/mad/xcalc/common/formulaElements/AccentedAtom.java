/*
 * Pairs a replaceable base atom with a fixed accent atom. createBox lays out both and stacks them,
 * invalidateAll clears the cached boxes of both parts and then its own, and clone copies both
 * parts.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

/**
 * A base with an accent over it.
 */
public class AccentedAtom extends Atom
{
	private Atom base;
	private final Atom accent;

	public AccentedAtom(Atom base, Atom accent)
	{
		super(FORMULA_ELEMENT_TYPE.ACCENTED_ATOM);
		this.base = base;
		this.accent = accent;
	}

	public Atom getBase()
	{
		return base;
	}

	public void setBase(Atom base)
	{
		this.base = base;
	}

	public Atom getAccent()
	{
		return accent;
	}

	@Override
	public Box createBox(TeXEnvironment env)
	{
		// There is no cache check, so each call builds both boxes anew. The accent box, the base
		// box and null go to UnderOverAtom.stack in the same positions that BigOperatorAtom uses
		// for over, base and under.
		return UnderOverAtom.stack(accent.createBox(env), base.createBox(env), null);
	}

	@Override
	public void invalidateAll()
	{
		if (base != null)
		{
			base.invalidateAll();
		}
		if (accent != null)
		{
			accent.invalidateAll();
		}
		// Its own cache is invalidated after the parts, so the whole subtree is marked stale.
		invalidate();
	}

	@Override
	public <T> void accept(T context, FormulaVisitor<T> visitor)
	{
		visitor.visit(context, this);
	}

	@Override
	public AccentedAtom clone()
	{
		// The copy is deep: both parts are cloned rather than shared.
		return new AccentedAtom(base == null ? null : base.clone(), accent == null ? null : accent.clone());
	}

	@Override
	public String toString()
	{
		return "accented(" + base + "," + accent + ")";
	}
}

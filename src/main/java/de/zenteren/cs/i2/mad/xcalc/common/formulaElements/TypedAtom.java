/*
 * Wraps another atom and reports fixed left and right atom types for spacing, while its layout is
 * exactly the wrapped atom's box.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

/**
 * An atom that is spaced as if it had other atom types.
 */
public class TypedAtom extends Atom
{
	/**
	 * Can be replaced through setAtom. The two types are fixed at construction.
	 */
	private Atom atom;
	private final int leftType, rightType;

	public TypedAtom(int leftType, int rightType, Atom atom)
	{
		super(FORMULA_ELEMENT_TYPE.TYPED_ATOM);
		this.leftType = leftType;
		this.rightType = rightType;
		this.atom = atom;
	}

	public Atom getAtom()
	{
		return atom;
	}

	public void setAtom(Atom atom)
	{
		this.atom = atom;
	}

	/**
	 * Replaces the inherited type, so neighbours are spaced against leftType here and rightType on
	 * the other side, whatever the wrapped atom's own type is.
	 */
	@Override
	public int getLeftType()
	{
		return leftType;
	}

	@Override
	public int getRightType()
	{
		return rightType;
	}

	@Override
	public Box createBox(TeXEnvironment env)
	{
		// Hands back the wrapped atom's box as is. This atom keeps no cache of its own, so the
		// wrapped atom's caching decides reuse.
		return atom.createBox(env);
	}

	@Override
	public void invalidateAll()
	{
		if (atom != null)
		{
			// The child is cleared before this atom, so no cached box built from a stale child
			// survives.
			atom.invalidateAll();
		}
		invalidate();
	}

	@Override
	public <T> void accept(T context, FormulaVisitor<T> visitor)
	{
		visitor.visit(context, this);
	}

	@Override
	public TypedAtom clone()
	{
		// Makes a deep copy: the wrapped atom is cloned, and the types are copied as values.
		return new TypedAtom(leftType, rightType, atom == null ? null : atom.clone());
	}

	@Override
	public String toString()
	{
		return "typed(" + atom + ")";
	}
}

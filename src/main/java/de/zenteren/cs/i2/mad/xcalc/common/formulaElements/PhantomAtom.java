/*
 * Turns a row of elements into an empty box with that row's width, height and depth. The row is
 * still laid out, but only so that its measurements can be read; the layout itself is never drawn.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.StrutBox;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

/**
 * Empty space the size of its elements.
 */
public class PhantomAtom extends Atom
{
	private final RowAtom elements;

	public PhantomAtom(RowAtom elements)
	{
		super(FORMULA_ELEMENT_TYPE.PHANTOM_ATOM);
		this.elements = elements;
	}

	public RowAtom getElements()
	{
		return elements;
	}

	@Override
	public Box createBox(TeXEnvironment env)
	{
		// Laying out the row also caches its box inside the RowAtom, so a later call can reuse it
		// while the row is unchanged.
		Box b = elements.createBox(env);
		// A strut draws nothing and has shift 0, so only the space remains.
		return new StrutBox(b.getWidth(), b.getHeight(), b.getDepth(), 0);
	}

	@Override
	public void invalidateAll()
	{
		if (elements != null)
		{
			elements.invalidateAll();
		}
		invalidate();
	}

	@Override
	public <T> void accept(T context, FormulaVisitor<T> visitor)
	{
		visitor.visit(context, this);
	}

	@Override
	public PhantomAtom clone()
	{
		return new PhantomAtom(elements == null ? null : elements.clone());
	}

	@Override
	public String toString()
	{
		return "phantom(" + elements + ")";
	}
}

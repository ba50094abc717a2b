/*
 * Wraps a row of elements with an optional text colour and background colour. createBox lays out
 * the row in a copied environment carrying these colours. The colours themselves are immutable
 * fields, while the row can be replaced.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Color;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

/**
 * Elements drawn in a colour, or over a background colour, or both.
 */
public class ColorAtom extends Atom
{
	private RowAtom elements;
	private final Color color, background;

	public ColorAtom(RowAtom elements, Color color, Color background)
	{
		super(FORMULA_ELEMENT_TYPE.COLOR_ATOM);
		this.elements = elements;
		this.color = color;
		this.background = background;
	}

	public RowAtom getElements()
	{
		return elements;
	}

	public void setElements(RowAtom elements)
	{
		this.elements = elements;
	}

	@Override
	public Box createBox(TeXEnvironment env)
	{
		// The colours are set on env.copy() and not on env, so the setters are never called on the
		// caller's environment.
		TeXEnvironment colored = env.copy();
		// A null colour or background leaves the value the copied environment already had.
		if (color != null)
		{
			colored.setColor(color);
		}
		if (background != null)
		{
			colored.setBackground(background);
		}
		// RowAtom.createBox hands the environment's colour and background to its HorizontalBox.
		// That box's startDraw fills the background and sets the colour while the row is drawn.
		return elements.createBox(colored);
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
	public ColorAtom clone()
	{
		// The row is cloned, but the Color objects are shared with the copy.
		return new ColorAtom(elements == null ? null : elements.clone(), color, background);
	}

	@Override
	public String toString()
	{
		return "color(" + elements + ")";
	}
}

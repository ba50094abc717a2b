package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.HorizontalBox;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.util.DelimiterFactory;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

/**
 * A base between a left and a right delimiter, either of which may be missing. As TeX's \left
 * and \right, the delimiters grow to cover the base and are centred on the math axis. The box
 * holds the left delimiter, the base and the right delimiter.
 */
public class FencedAtom extends Atom
{
	/** TeX's \delimiterfactor and \delimitershortfall (5pt, in em). */
	private static final float DELIMITER_FACTOR = 0.901f, DELIMITER_SHORTFALL = 0.5f;

	private Atom base;
	private final SymbolAtom left, right;

	public FencedAtom(Atom base, SymbolAtom left, SymbolAtom right)
	{
		super(FORMULA_ELEMENT_TYPE.FENCED_ATOM);
		this.base = base;
		this.left = left;
		this.right = right;
		// Spaced as an inner atom by RowAtom.
		type = TYPE_INNER;
	}

	public Atom getBase()
	{
		return base;
	}

	public void setBase(Atom base)
	{
		this.base = base;
	}

	public SymbolAtom getLeft()
	{
		return left;
	}

	public SymbolAtom getRight()
	{
		return right;
	}

	@Override
	public Box createBox(TeXEnvironment env)
	{
		// The cache is reused only while this atom and its base are both valid. The check does not
		// look at env.
		if (isCachedBoxValid())
		{
			return getCachedBox();
		}
		Box b = base.createBox(env);
		float axis = env.getTeXFont().getAxisHeight(env.getStyle());
		// This is twice the larger reach above or below the axis, so an axis-centred delimiter
		// covers both sides. For example, axis 0.25, height 0.75 and depth 0.25 give 2·max(0.5,
		// 0.5) = 1.
		float delta = 2 * Math.max(b.getHeight() - axis, b.getDepth() + axis);
		// The delimiter is at least 90.1% of delta and at most 0.5 short of it. For delta 1:
		// max(0.901, 0.5) = 0.901.
		float size = Math.max(delta * DELIMITER_FACTOR, delta - DELIMITER_SHORTFALL);

		HorizontalBox hBox = new HorizontalBox();
		if (left != null)
		{
			hBox.add(delimiter(left, env, size, axis));
		}
		hBox.add(b);
		if (right != null)
		{
			hBox.add(delimiter(right, env, size, axis));
		}
		cacheBox(hBox);
		return hBox;
	}

	private static Box delimiter(SymbolAtom symbol, TeXEnvironment env, float size, float axis)
	{
		Box d = DelimiterFactory.create(symbol.getName(), env, size);
		// This puts the delimiter's centre on the axis. For example, height 0.6, depth 0.4 and
		// axis 0.25 give shift -0.15, which raises it 0.15.
		d.setShift((d.getHeight() - d.getDepth()) / 2 - axis);
		return d;
	}

	@Override
	public boolean isCachedBoxValid()
	{
		return super.isCachedBoxValid() && base.isCachedBoxValid();
	}

	@Override
	public void invalidateAll()
	{
		base.invalidateAll();
		invalidate();
	}

	@Override
	public <T> void accept(T context, FormulaVisitor<T> visitor)
	{
		visitor.visit(context, this);
	}

	@Override
	public FencedAtom clone()
	{
		return new FencedAtom(base.clone(), left == null ? null : left.clone(), right == null ? null : right.clone());
	}

	@Override
	public String toString()
	{
		// Parentheses are shown whatever the delimiter symbols are.
		return (left == null ? "" : "(") + base + (right == null ? "" : ")");
	}
}

/*
 * Builds a fraction box from a numerator and a denominator, which are laid out in the numerator
 * and denominator styles. It reads the rule thickness, axis height and shift amounts from the TeX
 * font for the current style. Shifts are raised until each part clears the rule, and both parts
 * are padded to a common width. The result is cached and reused until the atom or either part is
 * invalidated.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.HorizontalBox;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.HorizontalRule;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.StrutBox;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.VerticalBox;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXFont;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

/**
 * A numerator over a denominator, set as TeX sets \frac: the rule on the math axis and both
 * parts centred. The box stacks numerator, kern, rule, kern and denominator; both parts are
 * horizontal boxes, centred by struts.
 */
public class FractionAtom extends Atom
{
	private Atom numerator, denominator;

	public FractionAtom(Atom numerator, Atom denominator)
	{
		super(FORMULA_ELEMENT_TYPE.FRACTION_ATOM);
		this.numerator = numerator;
		this.denominator = denominator;
		type = TYPE_INNER;
	}

	public Atom getNumerator()
	{
		return numerator;
	}

	public void setNumerator(Atom numerator)
	{
		this.numerator = numerator;
	}

	public Atom getDenominator()
	{
		return denominator;
	}

	public void setDenominator(Atom denominator)
	{
		this.denominator = denominator;
	}

	@Override
	public Box createBox(TeXEnvironment env)
	{
		if (isCachedBoxValid())
		{
			return getCachedBox();
		}
		TeXFont tf = env.getTeXFont();
		int style = env.getStyle();
		float drt = tf.getDefaultRuleThickness(style);
		float axis = tf.getAxisHeight(style);
		// Each part is laid out in its own style, derived from env.
		Box num = numerator.createBox(env.numStyle());
		Box den = denominator.createBox(env.denomStyle());

		float shiftUp, shiftDown, clr;
		// Style values below STYLE_TEXT use the num1 and denom1 shifts with a clearance of three
		// rule thicknesses. All other styles use num2 and denom2 with a clearance of one rule
		// thickness.
		if (style < TeXEnvironment.STYLE_TEXT)
		{
			shiftUp = tf.getNum1(style);
			shiftDown = tf.getDenom1(style);
			clr = 3 * drt;
		}
		else
		{
			shiftUp = tf.getNum2(style);
			shiftDown = tf.getDenom2(style);
			clr = drt;
		}
		// Raise the numerator and lower the denominator until each clears the rule by clr.
		float kernOver = shiftUp - num.getDepth() - (axis + drt / 2);
		// kernOver is the gap from the numerator's bottom to the rule's top at axis + drt/2. For
		// example, with shiftUp 0.68, depth 0.4, axis 0.25 and drt 0.04 the gap is 0.01. With a
		// clearance of 0.12, shiftUp grows by 0.11 to 0.79.
		if (kernOver < clr)
		{
			shiftUp += clr - kernOver;
			kernOver = clr;
		}
		// kernUnder is the gap from the rule's bottom at axis - drt/2 down to the denominator's
		// top, which sits at den height - shiftDown.
		float kernUnder = axis - drt / 2 - (den.getHeight() - shiftDown);
		if (kernUnder < clr)
		{
			shiftDown += clr - kernUnder;
			kernUnder = clr;
		}

		float width = Math.max(num.getWidth(), den.getWidth());
		VerticalBox vBox = new VerticalBox();
		vBox.add(centered(num, width));
		vBox.add(new StrutBox(0, kernOver, 0, 0));
		vBox.add(new HorizontalRule(drt, width, 0));
		vBox.add(new StrutBox(0, kernUnder, 0, 0));
		vBox.add(centered(den, width));
		// The two kerns make the stack exactly shiftUp + numerator height + shiftDown +
		// denominator depth tall. So these overrides only move the baseline, to shiftUp below the
		// numerator's baseline, in place of VerticalBox's first-child baseline.
		vBox.setHeight(shiftUp + num.getHeight());
		vBox.setDepth(shiftDown + den.getDepth());
		cacheBox(vBox);
		return vBox;
	}

	private static Box centered(Box b, float width)
	{
		// The slack is split in half, and the right strut takes whatever remains so the total is
		// exactly width. For example, width 2 and a part 1.2 wide get 0.4 on each side.
		float left = (width - b.getWidth()) / 2;
		HorizontalBox hBox = new HorizontalBox(new StrutBox(left, 0, 0, 0));
		hBox.add(b);
		hBox.add(new StrutBox(width - b.getWidth() - left, 0, 0, 0));
		return hBox;
	}

	@Override
	public boolean isCachedBoxValid()
	{
		// The cache counts as valid only while both parts' caches are valid too, so an edit inside
		// either part forces a rebuild.
		return super.isCachedBoxValid() && numerator.isCachedBoxValid() && denominator.isCachedBoxValid();
	}

	@Override
	public void invalidateAll()
	{
		numerator.invalidateAll();
		denominator.invalidateAll();
		invalidate();
	}

	@Override
	public <T> void accept(T context, FormulaVisitor<T> visitor)
	{
		visitor.visit(context, this);
	}

	@Override
	public FractionAtom clone()
	{
		return new FractionAtom(numerator.clone(), denominator.clone());
	}

	@Override
	public String toString()
	{
		return "(" + numerator + ")/(" + denominator + ")";
	}
}

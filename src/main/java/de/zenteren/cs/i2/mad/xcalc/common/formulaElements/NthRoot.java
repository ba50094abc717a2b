package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.HorizontalBox;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.OverBar;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.StrutBox;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXFont;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.RowType;
import de.zenteren.cs.i2.mad.xcalc.common.util.DelimiterFactory;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

/**
 * Represents an nth root.
 */
public class NthRoot extends Atom
{
	/** Sign of square root in font. */
	private static final String sqrtSymbol = "sqrt";
	
	/** Fraction of space to raise the baseline of the root. */
	private static final float FACTOR = 0.55f;
	
	/** The base and the kind of root. */
	private Atom base, root;
	
	/** @return The base of this root as atom. */
	public final Atom getBase()
	{
		return base;
	}
	
	/** @return The atom representing the kind of this root. */
	public final Atom getRoot()
	{
		return root;
	}
	
	/** @param newBase Sets the base of the root. */
	public final void setBase(Atom newBase)
	{
		base = newBase;
	}
	
	/**
	 * Sets the atom which represents the kind of this root.
	 * 
	 * @param newRoot The new atom which should be set.
	 */
	public final void setRoot(Atom newRoot)
	{
		root = newRoot;
		
		// Only setRoot sets this row type; the constructor stores the root as given.
		if (root.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM)
		{
			((RowAtom) root).setRowType(RowType.ROW_REMOVE_WHEN_EMPTY);
		}
	}
	
	/**
	 * Constructor for an nth root.
	 * 
	 * @param b The atom which is the base of this root.
	 * @param r The atom which is the kind of this root.
	 */
	public NthRoot(Atom b, Atom r)
	{
		super(FORMULA_ELEMENT_TYPE.NTH_ROOT);
		base = b;
		root = r;
	}
	
	/**
	 * If the class root is a RowAtom, then check if it empty. If so, then remove it.
	 */
	private void updateRoot()
	{
		if ((root != null) && (root.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM)
				&& (((RowAtom) root).getElementCount() == 0))
		{
			root = null;
		}
	}
	
	@Override
	public Box createBox(TeXEnvironment env)
	{
		Box resBox;
		
		boolean usePreviousBox = isCachedBoxValid();
		
		if (usePreviousBox)
		{
			resBox = getCachedBox();
		}
		else
		{
			// An empty row index is dropped before layout so no index is drawn; this runs only
			// when the cache is rebuilt.
			updateRoot();
			TeXFont tf = env.getTeXFont();
			int style = env.getStyle();

			float drt = tf.getDefaultRuleThickness(style);
			float clr;

			// display styles use the x-height of the root sign's font
			if (style < TeXEnvironment.STYLE_TEXT) {
				clr = tf.getXHeight(style, tf.getChar(sqrtSymbol, style).getFontCode());
			} else {
				clr = drt;
			}

			// Clearance is the rule thickness plus a quarter of the height; e.g. drt 0.04, height
			// 0.4 gives 0.14.
			clr = drt + Math.abs(clr) / 4f;

			Box b = base.createBox(env.crampStyle());
			float totalH = b.getHeight() + b.getDepth();

			// The sign is requested tall enough for the base, the clearance and the bar.
			Box rootSign = DelimiterFactory.create(sqrtSymbol, env, totalH + clr + drt);

			// Extra sign depth is split evenly; e.g. depth 1.2 against totalH+clr 1.0 adds 0.1 to
			// clr.
			clr += (rootSign.getDepth() - (totalH + clr)) / 2f;
			rootSign.setShift(-(b.getHeight() + clr));

			Box ob = new OverBar(b, clr, rootSign.getHeight());
			ob.setShift(-(b.getHeight() + clr + drt));

			HorizontalBox box = new HorizontalBox(rootSign);

			resBox = box;
			box.add(ob);

			if (root == null) {
				cacheBox(resBox);
			} else {
				Box r = root.createBox(env.rootStyle());
				// raise the root index by a fraction of the root sign's total height
				float bottomShift = FACTOR * (box.getHeight() + box.getDepth());
				r.setShift(box.getDepth() - r.getDepth() - bottomShift);
				// negative kern between the root index and the root sign
				Box negativeKern = new SpaceAtom(SpaceAtom.UNIT_MU, -10f, 0, 0).createBox(env);
				Box res = new HorizontalBox();
				// When the negative kern is wider than the index, pos is negative; e.g. width 0.2
				// with kern -0.5 adds a 0.3 strut so the sign does not overlap earlier content.
				float pos = r.getWidth() + negativeKern.getWidth();
				if (pos < 0) {
					res.add(new StrutBox(-pos, 0, 0, 0));
				}
				res.add(r);
				res.add(negativeKern);
				res.add(box);
				cacheBox(res);
				resBox = res;
			}
		}
		
		return resBox;
	}
	
	@Override
	public boolean isCachedBoxValid()
	{
		boolean result;
		
		if (root == null)
		{
			// The root's cache is checked only while a root index exists.
			result = super.isCachedBoxValid() && base.isCachedBoxValid();
		}
		else
		{
			result = super.isCachedBoxValid() && base.isCachedBoxValid() && root.isCachedBoxValid();
		}
		
		return result;
	}
	
	@Override
	public void invalidateAll()
	{
		base.invalidateAll();
		if (root != null)
		{
			root.invalidateAll();
		}
		invalidate();
	}
	
	@Override
	public final <T> void accept(T context, FormulaVisitor<T> visitor)
	{
		// An empty index is dropped first so visitors never see it; clone does the same.
		updateRoot();
		visitor.visit(context, this);
	}
	
	@Override
	public NthRoot clone()
	{
		updateRoot();
		
		Atom newBase = null;
		Atom newRoot = null;
		
		if (base != null)
		{
			newBase = base.clone();
		}
		
		if (root != null)
		{
			newRoot = root.clone();
		}
		
		return new NthRoot(newBase, newRoot);
	}
	
	@Override
	public String toString()
	{
		return "(" + (root == null ? "" : root.toString()) + ")root(" + base.toString() + ")";
	}
}

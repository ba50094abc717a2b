package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.HorizontalBox;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.StrutBox;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.VerticalBox;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.CharSymbol;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXFont;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

/**
 * A base with a subscript, a superscript or both, placed as TeX places them. The box holds the
 * base, then the script box: the shifted script, or with both scripts a stack of superscript,
 * kern and subscript whose height covers the one and whose depth the other.
 */
public class ScriptsAtom extends Atom
{
	/** TeX's \scriptspace (0.5pt, in em), put after the scripts. */
	private static final float SCRIPT_SPACE = 0.05f;

	private Atom base, subScript, superScript;

	public ScriptsAtom(Atom base, Atom subScript, Atom superScript)
	{
		super(FORMULA_ELEMENT_TYPE.SCRIPTS_ATOM);
		this.base = base;
		this.subScript = subScript;
		this.superScript = superScript;
		type = base.type;
	}

	public Atom getBase()
	{
		return base;
	}

	public void setBase(Atom base)
	{
		this.base = base;
	}

	public Atom getSubScript()
	{
		return subScript;
	}

	public void setSubScript(Atom subScript)
	{
		this.subScript = subScript;
	}

	public Atom getSuperScript()
	{
		return superScript;
	}

	public void setSuperScript(Atom superScript)
	{
		this.superScript = superScript;
	}

	@Override
	public Box createBox(TeXEnvironment env)
	{
		// The cached box counts only while the base and both scripts still hold valid boxes too.
		if (isCachedBoxValid())
		{
			return getCachedBox();
		}
		TeXFont tf = env.getTeXFont();
		int style = env.getStyle();
		Box b = base.createBox(env);
		HorizontalBox hBox = new HorizontalBox(b);
		// With no scripts the box is the base alone, with no script space after it.
		if (subScript == null && superScript == null)
		{
			cacheBox(hBox);
			return hBox;
		}
		// The subscript style is the cramped form of the superscript style.
		TeXEnvironment supEnv = env.supStyle(), subEnv = env.subStyle();
		// A character keeps its scripts at the standard positions; anything else hangs them from
		// its top and bottom.
		float shiftUp = 0, shiftDown = 0;
		if (!(base instanceof CharSymbol || base instanceof SymbolAtom))
		{
			// For a base that is not a character, the superscript hangs supDrop below the base's
			// top and the subscript subDrop below its bottom, each measured in the script's own
			// style.
			shiftUp = b.getHeight() - tf.getSupDrop(supEnv.getStyle());
			shiftDown = b.getDepth() + tf.getSubDrop(subEnv.getStyle());
		}
		float xHeight = Math.abs(tf.getXHeight(style, tf.getMuFontId()));
		float drt = tf.getDefaultRuleThickness(style);
		Box scripts;
		if (superScript == null)
		{
			scripts = subScript.createBox(subEnv);
			// The subscript shift is at least sub1, and large enough that the subscript's top
			// stays within four fifths of an x-height above the baseline.
			shiftDown = Math.max(Math.max(shiftDown, tf.getSub1(style)), scripts.getHeight() - 4 * xHeight / 5);
			// A positive shift moves a box down and a negative one moves it up.
			scripts.setShift(shiftDown);
		}
		else
		{
			Box sup = superScript.createBox(supEnv);
			// Styles 0 and 1 (display) use sup1, other odd (cramped) styles use sup3, and the rest
			// use sup2.
			float minUp = style < TeXEnvironment.STYLE_TEXT ? tf.getSup1(style)
					: (style % 2 == 1 ? tf.getSup3(style) : tf.getSup2(style));
			// The superscript's bottom stays at least a quarter x-height above the baseline.
			shiftUp = Math.max(Math.max(shiftUp, minUp), sup.getDepth() + xHeight / 4);
			if (subScript == null)
			{
				scripts = sup;
				scripts.setShift(-shiftUp);
			}
			else
			{
				Box sub = subScript.createBox(subEnv);
				shiftDown = Math.max(shiftDown, tf.getSub2(style));
				// Keep four rule thicknesses between the scripts, and the superscript's bottom
				// at least four fifths of an x-height above the baseline.
				float gap = (shiftUp - sup.getDepth()) - (sub.getHeight() - shiftDown);
				// Example: shiftUp 0.4, superscript depth 0.1, subscript height 0.5, shiftDown 0.2
				// give a gap of 0.3 - 0.3 = 0. With a rule thickness of 0.04, shiftDown grows by
				// 0.16.
				if (gap < 4 * drt)
				{
					shiftDown += 4 * drt - gap;
					float psi = 4 * xHeight / 5 - (shiftUp - sup.getDepth());
					if (psi > 0)
					{
						shiftUp += psi;
						shiftDown -= psi;
					}
				}
				VerticalBox vBox = new VerticalBox();
				vBox.add(sup);
				// This kern is the final gap, so the subscript's baseline ends up shiftDown below
				// the base's baseline.
				vBox.add(new StrutBox(0, (shiftUp - sup.getDepth()) - (sub.getHeight() - shiftDown), 0, 0));
				vBox.add(sub);
				vBox.setShift(-shiftUp);
				scripts = vBox;
			}
		}
		hBox.add(scripts);
		// The script space scales with the mu font's quad in the current style.
		hBox.add(new StrutBox(SCRIPT_SPACE * tf.getQuad(style, tf.getMuFontId()), 0, 0, 0));
		cacheBox(hBox);
		return hBox;
	}

	@Override
	public boolean isCachedBoxValid()
	{
		// A change in either script or the base makes this atom rebuild its box, even if its own
		// cache was never invalidated.
		return super.isCachedBoxValid() && base.isCachedBoxValid()
				&& (subScript == null || subScript.isCachedBoxValid())
				&& (superScript == null || superScript.isCachedBoxValid());
	}

	@Override
	public void invalidateAll()
	{
		base.invalidateAll();
		if (subScript != null)
		{
			subScript.invalidateAll();
		}
		if (superScript != null)
		{
			superScript.invalidateAll();
		}
		invalidate();
	}

	@Override
	public <T> void accept(T context, FormulaVisitor<T> visitor)
	{
		visitor.visit(context, this);
	}

	@Override
	public ScriptsAtom clone()
	{
		return new ScriptsAtom(base.clone(), subScript == null ? null : subScript.clone(),
				superScript == null ? null : superScript.clone());
	}

	@Override
	public String toString()
	{
		return base + (subScript == null ? "" : "_(" + subScript + ")")
				+ (superScript == null ? "" : "^(" + superScript + ")");
	}
}

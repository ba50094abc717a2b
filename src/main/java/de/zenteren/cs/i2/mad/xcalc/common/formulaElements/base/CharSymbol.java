package de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base;

import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXFont;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;

/**
 * An atom that is drawn as a single character of a font.
 */
public abstract class CharSymbol extends Atom
{
	/**
	 * ScriptsAtom places the scripts of any CharSymbol at the standard positions instead of
	 * hanging them from its top and bottom.
	 */
	public CharSymbol(FORMULA_ELEMENT_TYPE formulaType)
	{
		super(formulaType);
	}

	/** @return the character and font this atom is drawn with */
	public abstract CharFont getCharFont(TeXFont tf);
}

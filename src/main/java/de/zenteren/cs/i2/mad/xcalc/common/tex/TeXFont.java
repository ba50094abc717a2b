package de.zenteren.cs.i2.mad.xcalc.common.tex;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Char;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.CharFont;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Extension;

/**
 * The font information that the layout needs. All dimensions are in units of the font size (an
 * em of the design size), already scaled for the given style; the boxes built from them are
 * multiplied by getSize() when drawn.
 */
public interface TeXFont
{
	/** @return the font size in pixels */
	public float getSize();

	/**
	 * Every style argument is a TeXEnvironment style value from 0 to 7.
	 */
	public Char getDefaultChar(char c, int style);

	public Char getChar(char c, String textStyle, int style);

	public Char getChar(CharFont cf, int style);

	public Char getChar(String symbolName, int style);

	public boolean hasNextLarger(Char c);

	/**
	 * DefaultTeXFont requires hasNextLarger(c) to be true before this is called.
	 */
	public Char getNextLarger(Char c, int style);

	public boolean isExtensionChar(Char c);

	/**
	 * DefaultTeXFont requires isExtensionChar(c) to be true before this is called.
	 */
	public Extension getExtension(Char c, int style);

	/** @return the id of the font whose quad defines the math unit (mu = quad / 18) */
	public int getMuFontId();

	/**
	 * fontCode is a font id, as returned by Char.getFontCode.
	 */
	public float getQuad(int style, int fontCode);

	public float getXHeight(int style, int fontCode);

	public float getDefaultRuleThickness(int style);

	public float getAxisHeight(int style);

	public float getNum1(int style);

	public float getNum2(int style);

	public float getDenom1(int style);

	public float getDenom2(int style);

	public float getSup1(int style);

	public float getSup2(int style);

	public float getSup3(int style);

	public float getSub1(int style);

	public float getSub2(int style);

	public float getSupDrop(int style);

	public float getSubDrop(int style);
}

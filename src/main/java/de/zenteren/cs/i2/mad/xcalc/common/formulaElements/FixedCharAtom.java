/*
 * Draws a single character chosen when the atom is built; getCharFont ignores the font it is given
 * and always returns that character. createBox resolves the character in the environment's font
 * and style, wraps it in a CharBox and caches it until the atom is invalidated.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.CharBox;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Char;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.CharFont;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.CharSymbol;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXFont;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

/**
 * An Atom that represent a fixed char output.
 * 
 */
public class FixedCharAtom extends CharSymbol
{
	/**
	 * Constructor for a char atom.
	 * 
	 * @param c
	 *            character to be drawn
	 */
	public FixedCharAtom(CharFont c)
	{
		super(FORMULA_ELEMENT_TYPE.FIXED_CHAR_ATOM);
		cf = c;
	}
	
	@Override
	public CharFont getCharFont(TeXFont tf)
	{
		return cf;
	}
	
	/** The character to be drawn. */
	private final CharFont cf;
	
	@Override
	public Box createBox(TeXEnvironment env)
	{
		Box b;
		// A valid cached box is returned as it is, so the environment's font and style are read
		// only when the box is rebuilt.
		boolean usePreviousBox = isCachedBoxValid();
		
		if (usePreviousBox)
		{
			b = getCachedBox();
		}
		else
		{
			TeXFont tf = env.getTeXFont();
			// look up the fixed character in the current style
			Char c = tf.getChar(cf, env.getStyle());
			
			b = new CharBox(c);
			// This cache is what later calls reuse until invalidate clears it.
			cacheBox(b);
		}
		
		return b;
	}
	
	@Override
	public void invalidateAll()
	{
		// Only this atom's own box needs clearing because it holds no child atoms.
		invalidate();
	}
	
	@Override
	public final <T> void accept(T context, FormulaVisitor<T> visitor)
	{
		visitor.visit(context, this);
	}
	
	@Override
	public Atom clone()
	{
		// The copy shares the same CharFont object.
		return new FixedCharAtom(cf);
	}
	
	@Override
	public String toString()
	{
		return "fixedCharAtom";
	}
}

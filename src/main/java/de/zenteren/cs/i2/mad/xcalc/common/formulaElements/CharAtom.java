package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.CharBox;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Char;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.CharFont;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.CharSymbol;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXFont;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

/**
 * A CharAtom represents a single character, drawn either with the default
 * font or with a named text style.
 */
public class CharAtom extends CharSymbol {
    private final char c;
    private final String textStyle;

    public final char getChar() {
        return this.c;
    }

    public final boolean isNumberItem() {
        // Only ASCII digits and the two decimal separators, '.' and ',', count as number items;
        // signs and exponents do not.
        return c == '0' || c == '1' || c == '2' || c == '3' || c == '4' ||
                c == '5' || c == '6' || c == '7' || c == '8' || c == '9' ||
                c == '.' || c == ',';
    }

    /**
     * Creates a CharAtom for the given character and textStyle.
     *
     * @param c
     *            the character.
     * @param textStyle
     *            the name of the text style, or null for the default font.
     */
    public CharAtom(char c, String textStyle) {
        // The textStyle is stored as given; null selects the font's default character in getChar.
        super(FORMULA_ELEMENT_TYPE.CHAR_ATOM);
        this.c = c;
        this.textStyle = textStyle;
    }

    @Override
    public Box createBox(TeXEnvironment env) {
        Box box;
        // The box is built once per validity period; a cached box ignores any change in env's font
        // or style until invalidate() is called.
        if (this.isCachedBoxValid())
            box = this.getCachedBox();
        else {
            Char ch = getChar(env.getTeXFont(), env.getStyle());
            box = new CharBox(ch);
            cacheBox(box);
        }

        return box;
    }

    @Override
    public void invalidateAll() {
        invalidate();
    }

    private Char getChar(TeXFont tf, int style) {
        Char ch;
        if (null == textStyle) {
            ch = tf.getDefaultChar(c, style);
        } else {
            ch = tf.getChar(c, textStyle, style);
        }
        return ch;
    }

    /**
     * Gets the font to be used in order to display this CharAtom.
     *
     * @return the font used to display this <code>CharAtom</code>
     *         character.
     */
    @Override
    public CharFont getCharFont(TeXFont tf) {
        // Style 0 is always used here, so the result does not depend on the current environment
        // style.
        return getChar(tf, TeXEnvironment.STYLE_DISPLAY).getCharFont();
    }

    @Override
    public final <T> void accept(T context, final FormulaVisitor<T> visitor) {
        visitor.visit(context, this);
    }
    
    @Override
    public CharAtom clone() {
        // Copies only the character and style; no cached box is carried over.
        return new CharAtom(c, textStyle);
    }

	@Override
	public String toString() {
		return ""+c;
	}

}

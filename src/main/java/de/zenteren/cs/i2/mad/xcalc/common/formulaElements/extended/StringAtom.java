/*
 * Wraps a piece of text as a formula leaf, hands itself to visitors and returns the text unchanged
 * from toString.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

public class StringAtom extends Atom {

    private final String s;

    /**
     * Stores the reference as given with no check; a null string is kept, and toString then
     * returns null.
     */
    public StringAtom(String s) {
        super(FORMULA_ELEMENT_TYPE.STRING_ATOM);
        this.s = s;
    }

    public String getString() {
        return s;
    }

    @Override
    public Box createBox(TeXEnvironment env) {
        return null;
    }

    @Override
    public void invalidateAll() {
        invalidate();
    }

    @Override
    public <T> void accept(T context, FormulaVisitor<T> visitor) {
        visitor.visit(context, this);
    }

    @Override
    public StringAtom clone() {
        return new StringAtom(s);
    }

    @Override
    public String toString() {
        return s;
    }
}

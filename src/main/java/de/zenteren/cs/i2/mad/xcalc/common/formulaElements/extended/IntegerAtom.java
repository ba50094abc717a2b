/*
 * Wraps an arbitrary-size integer parsed from decimal text as a formula leaf, dispatches itself to
 * visitors and prints the value back.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

import java.math.BigInteger;

public class IntegerAtom extends Atom {

    private BigInteger number;

    /**
     * Accepts base-10 digits with an optional sign; "12.0", an empty string or spaces throw
     * NumberFormatException.
     */
    public IntegerAtom(String numberString) {
        super(FORMULA_ELEMENT_TYPE.INTEGER_ATOM);
        number = new BigInteger(numberString);
    }

    public BigInteger getNumber() {
        return number;
    }

    @Override
    public Box createBox(TeXEnvironment env) {
        return null;
    }

    @Override
    public <T> void accept(T context, FormulaVisitor<T> visitor) {
        visitor.visit(context, this);
    }

    @Override
    public void invalidateAll() {
        invalidate();
    }

    @Override
    public IntegerAtom clone() {
        return number != null ? new IntegerAtom(number.toString()) : new IntegerAtom(null);
    }

    @Override
    public String toString() {
        return number.toString();
    }
}

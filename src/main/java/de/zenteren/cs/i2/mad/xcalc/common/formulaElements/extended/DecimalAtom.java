/*
 * Wraps an arbitrary-precision decimal number parsed from text as a formula leaf, hands itself to
 * visitors and prints the value back as text.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

import java.math.BigDecimal;

public class DecimalAtom extends Atom {

    private final BigDecimal number;

    /**
     * Text BigDecimal cannot parse throws NumberFormatException; the scale is kept, so "1.50"
     * stays distinct from "1.5".
     */
    public DecimalAtom(String numString) {
        super(FORMULA_ELEMENT_TYPE.DECIMAL_ATOM);
        number = new BigDecimal(numString);
    }

    public BigDecimal getNumber() {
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
    public DecimalAtom clone() {
        return number != null ? new DecimalAtom(number.toString()) : new DecimalAtom(null);
    }

    @Override
    public String toString() {
        return number.toString();
    }
}

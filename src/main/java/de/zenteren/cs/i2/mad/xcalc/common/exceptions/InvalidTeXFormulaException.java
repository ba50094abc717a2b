package de.zenteren.cs.i2.mad.xcalc.common.exceptions;

/**
 * This exception is thrown if anyone try to create a Formula with an invalid form.
 */
public class InvalidTeXFormulaException extends JMathTeXException {
    /**
     * The caller supplies the whole message describing the invalid form.
     */
    public InvalidTeXFormulaException(String msg) {
        super(msg);
    }
}

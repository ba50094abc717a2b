package de.zenteren.cs.i2.mad.xcalc.common.exceptions;

/**
 * This exception is thrown if anyone try to do sth with an empty Formula.
 */
public class EmptyFormulaException extends Exception {
    /**
     * Unlike the other exceptions here, this one is checked, so callers must declare or catch it.
     */
    public EmptyFormulaException() {
        super("Illegal operation with an empty Formula!");
    }
}

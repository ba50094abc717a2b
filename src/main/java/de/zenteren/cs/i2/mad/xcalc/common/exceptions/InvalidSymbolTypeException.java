package de.zenteren.cs.i2.mad.xcalc.common.exceptions;

/**
 * This exception is thrown if anyone try to create a symbol with an invalid symboltype and symbolname.
 */
public class InvalidSymbolTypeException extends JMathTeXException {
    /**
     * The caller supplies the full message, including symbol type and name.
     */
    public InvalidSymbolTypeException(String msg) {
        super(msg);
    }
}

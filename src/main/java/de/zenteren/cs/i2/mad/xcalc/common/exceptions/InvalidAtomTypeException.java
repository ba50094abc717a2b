package de.zenteren.cs.i2.mad.xcalc.common.exceptions;

/**
 * This exception is thrown if anyone try to create an atom with an invalid atomtype.
 */
public class InvalidAtomTypeException extends JMathTeXException {
    /**
     * The caller supplies the full message; no text is added here.
     */
    public InvalidAtomTypeException(String msg) {
        super(msg);
    }
}

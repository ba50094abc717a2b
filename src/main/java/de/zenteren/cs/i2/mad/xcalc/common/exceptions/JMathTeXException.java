package de.zenteren.cs.i2.mad.xcalc.common.exceptions;

/**
 * Base runtime exception for the JMathTeX related errors.
 */

public class JMathTeXException extends RuntimeException {
    /**
     * Unchecked, so parser and lookup errors propagate without throws clauses.
     */
    public JMathTeXException(String msg) {
        super(msg);
    }
    /**
     * Keeps the underlying cause for stack traces.
     */
    public JMathTeXException(String msg, Throwable cause) {
        super(msg, cause);
    }
}

package de.zenteren.cs.i2.mad.xcalc.common.exceptions;

/**
 * This error is thrown if there was a problem with parsing one of JMathTeX's resource files.
 */
public class ResourceParseException extends JMathTeXException {

    /**
     * Use when no underlying exception caused the parse failure.
     */
    public ResourceParseException(String msg) {
        super(msg);
    }

    /**
     * Wraps the exception raised while reading the resource, such as an I/O or XML error.
     */
    public ResourceParseException(String msg, Throwable cause) {
        super(msg, cause);
    }
}

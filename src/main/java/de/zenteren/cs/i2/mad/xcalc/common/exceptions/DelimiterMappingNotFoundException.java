package de.zenteren.cs.i2.mad.xcalc.common.exceptions;

/**
 * This exception is thrown if there was no definition for this specific delimiter.
 */
public class DelimiterMappingNotFoundException extends JMathTeXException {
    /**
     * The message names the missing delimiter and points to the <Map> element in
     * 'texformulasettings.xml'.
     */
    public DelimiterMappingNotFoundException(char delimiter) {
        super("No mapping found for the character '" + delimiter + "'! " +
                "Insert a <Map>-element in 'texformulasettings.xml'.");
    }
}

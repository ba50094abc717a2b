package de.zenteren.cs.i2.mad.xcalc.common.exceptions;

/**
 * This exception is thrown if there was no definition for this specific textstyle.
 */
public class TextStyleMappingNotFoundException extends JMathTeXException {
    /**
     * The message tells the maintainer to add a <TextStyleMapping> element in
     * 'defaulttexfont.xml'.
     */
    public TextStyleMappingNotFoundException(String styleName) {
        super("No mapping found for the text style '" + styleName + "'! " +
                "Insert a <TextStyleMapping>-element in 'defaulttexfont.xml'.");
    }
}

package de.zenteren.cs.i2.mad.xcalc.common.exceptions;

/**
 * This exception is thrown if there was no definition for this specific symbol.
 */
public class SymbolMappingNotFoundException extends JMathTeXException {
    /**
     * The message points to the <SymbolMapping> element in 'defaulttexfont.xml' as the place to
     * add the missing name.
     */
    public SymbolMappingNotFoundException(String symbolName) {
        super("No mapping found for the symbol '" + symbolName + "'! " +
                "Insert a <SymbolMapping>-element in 'defaulttexfont.xml'.");
    }
}

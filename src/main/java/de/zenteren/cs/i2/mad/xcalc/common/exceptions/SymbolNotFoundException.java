package de.zenteren.cs.i2.mad.xcalc.common.exceptions;

/**
 * This exception is thrown if the symbol is not defined in 'texsymbols.xml'.
 */
public class SymbolNotFoundException extends JMathTeXException {

    /**
     * The name is quoted into the message as given, so null shows up as 'null'.
     */
    public SymbolNotFoundException(String name) {
        super("There's no symbol with the name '" + name + "' defined in 'texsymbols.xml'!");
    }
}

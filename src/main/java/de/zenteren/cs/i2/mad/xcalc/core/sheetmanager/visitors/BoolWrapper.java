package de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.visitors;

/**
 * metaData for the FormulaElementVisitor
 */
class BoolWrapper
{
    /**
     * Mutable so a visitor can record a finding in the shared context; a fresh instance starts
     * with the value passed to the constructor.
     */
    boolean bool;

    /**
     * Constructor that declares the bool depending on the input
     * 
     * @param init
     *            input argument
     */
    public BoolWrapper(boolean init)
    {
        bool = init;
    }

    /**
     * getValue
     * getter method for bool
     * 
     * @return boolean
     */
    public boolean getValue()
    {
        return bool;
    }

    /**
     * setValue
     * setter for bool
     * 
     * @param b
     *            the boolean
     */
    public void setValue(boolean b)
    {
        bool = b;
    }

}

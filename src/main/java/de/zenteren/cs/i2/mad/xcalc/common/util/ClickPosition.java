package de.zenteren.cs.i2.mad.xcalc.common.util;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;

/**
 * A simple data object, holding the index + surrounding row + clicked atom of a selected atom.
 */
public final class ClickPosition
{
    /**
     * Marker value for an invalid index.
     */
    public static final int INDEX_INVALID_MIN = -1;
    /**
     * Marker value for an invalid index.
     */
    public static final int INDEX_INVALID_MAX = -2;
    /**
     * Every field is final and assigned once; atoms are stored by reference without null checks.
     */
    private final Atom clickedAtom;
    private final Atom parentAtom;
    /**
     * Not range-checked; may hold INDEX_INVALID_MIN (-1) or INDEX_INVALID_MAX (-2), so test for
     * negatives before indexing a row.
     */
    private final int index;
    private final Atom rootAtom;

    /**
     * Default constructor for an object of this type.
     * @param clickedAtom clicked atom
     * @param parentAtom  parent atom of the clicked atom
     * @param rootAtom    root atom
     * @param index       index of the atom in the surrounding row
     */
    public ClickPosition(Atom clickedAtom, Atom parentAtom, Atom rootAtom, int index)
    {
        this.clickedAtom = clickedAtom;
        this.parentAtom = parentAtom;
        this.rootAtom = rootAtom;
        this.index = index;
    }


    /**
     * Getter for the clicked atom.
     * @return the clickedAtom
     */
    public Atom getClickedAtom()
    {
        return clickedAtom;
    }

    /**
     * Getter for the parent atom.
     * @return the parentAtom
     */
    public Atom getParentAtom()
    {
        return parentAtom;
    }
    
    /**
     * Getter for the root row.
     * @return the rootAtom
     */
    public Atom getRootRow()
    {
        // Returns the rootAtom constructor argument, typed as Atom.
        return rootAtom;
    }
    
    /**
     * Getter for the index.
     * @return index
     */
    public int getIndex()
    {
        return index;
    }
}

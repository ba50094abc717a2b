package de.zenteren.cs.i2.mad.xcalc.gui.state.visitors;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;

/**
 * This class is used to store formula context information like the current visited {@link Atom} and
 * the result of the visitor.
 */
class VisitContext{
    /**
     * lastAtom is the owner of the row currently being walked, and result is the owner of the row
     * that holds the cursor.
     */
    private Atom lastAtom;
    private Atom result;

    public Atom getResult(){
        return this.result;
    }

    public void setResult(Atom atom){
        this.result = atom;
    }

    public Atom getLastAtom(){
        return this.lastAtom;
    }

    public void setLastAtom(Atom atom){
        this.lastAtom = atom;
    }
}

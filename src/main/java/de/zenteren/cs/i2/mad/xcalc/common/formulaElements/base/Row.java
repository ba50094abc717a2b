/*
 * A formula element that a visitor can walk and that can be told which Dummy atom precedes it.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base;

import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

public interface Row {
    public <T> void accept(T context, FormulaVisitor<T> visitor);
    void setPreviousAtom(Dummy previousAtom);
}

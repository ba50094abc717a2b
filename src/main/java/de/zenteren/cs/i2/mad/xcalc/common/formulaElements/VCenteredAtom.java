/*
 * Wraps one atom and shifts that atom's box vertically by an amount derived from the box's total
 * size and the current style's axis height, then wraps the shifted box in a horizontal box. The
 * result is cached through Atom's state and rebuilt when this atom or the wrapped atom is
 * invalidated.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.HorizontalBox;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

public class VCenteredAtom extends Atom
{
    // Attributes
    private final Atom atom;
    
    
    // Properties
    public final Atom getAtom() {
        return atom;
    }
    
    // Constructors
    public VCenteredAtom(Atom atom)
    {
        super(FORMULA_ELEMENT_TYPE.V_CENTERED_ATOM);
        this.atom = atom;
    }
    
    
    // Interface methods
    @Override
    public Box createBox(TeXEnvironment env)
    {
        Box ret;
        if (isCachedBoxValid())
            ret = getCachedBox();
        else 
        {
            Box ans = atom.createBox(env);
            // Total size is height plus depth.
            float total = ans.getHeight() + ans.getDepth();
            float axis = env.getTeXFont().getAxisHeight(env.getStyle());

            // The shift is minus half the total minus the axis height. For example, height 1.0,
            // depth 0.4 and axis 0.25 give a total of 1.4 and a shift of -0.95. The shift is set
            // on the child's own box.
            ans.setShift(-total / 2 - axis);
            ret = new HorizontalBox(ans);
            cacheBox(ret);
        }

        return ret;
    }

    @Override
    public boolean isCachedBoxValid()
    {
        return super.isCachedBoxValid() && atom.isCachedBoxValid();
    }

    @Override
    public void invalidateAll()
    {
        // Child first, then the own flag, so the next createBox rebuilds both.
        atom.invalidateAll();
        invalidate();
    }
    
    @Override
    public final <T> void accept(T context, FormulaVisitor<T> visitor)
    {
        visitor.visit(context, this);
    }
    

    // Object cloning
    @Override
    public VCenteredAtom clone() {
        // A null child stays null in the copy.
        return atom != null ? new VCenteredAtom(atom.clone()) : new VCenteredAtom(null);
    }
    
    
    @Override
    public String toString()
    {
        return "Vcentered("+atom.toString()+")";
    }
}

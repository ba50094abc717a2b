/*
 * Wraps one optional atom and draws a rule beneath it. It builds a vertical stack of the base box,
 * a gap and the rule, all sized by the font's default rule thickness. The stack is cached in
 * Atom's state and reused until this atom or its base is invalidated. invalidateAll walks into the
 * base before clearing this atom's own flag. A missing base is replaced by an empty strut, so the
 * rule gets zero width.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.HorizontalRule;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.StrutBox;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.VerticalBox;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

public class UnderlinedAtom extends Atom
{
    // Attributes
    private final Atom base;


    // Properties
    public final Atom getBase() {
        return base;
    }


    // Constructors
    public UnderlinedAtom(Atom base)
    {
        super(FORMULA_ELEMENT_TYPE.UNDERLINED_ATOM);
        this.base = base;
        // Counts as an ordinary atom for inter-atom spacing, whatever type its base has.
        type=TYPE_ORDINARY;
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
            float drt = env.getTeXFont().getDefaultRuleThickness(env.getStyle());
            Box box;
            if (base == null) {
                box = new StrutBox(0, 0, 0, 0);
            }
            else {
                box = base.createBox(env);
            }
            {
                VerticalBox vbox = new VerticalBox();
                ret = vbox;
                vbox.add(box);
                
                // A gap of three rule thicknesses separates the base from the rule.
                vbox.add(new StrutBox(0, 3 * drt, 0, 0));

                vbox.add(new HorizontalRule(drt, box.getWidth(), 0));
                // Depth covers the base depth, the 3·drt gap, the drt-thick rule and one more drt
                // below it. For example, drt 0.04 and base depth 0.2 give 0.4. Height stays the
                // base's, so the rule sits below the baseline.
                vbox.setDepth(box.getDepth() + 5 * drt);
                vbox.setHeight(box.getHeight());
            }
            cacheBox(ret);
        }
        return ret;
    }

    @Override
    public boolean isCachedBoxValid()
    {
        // A stale base makes this box stale too, even if this atom itself was never invalidated.
        return super.isCachedBoxValid() && (base == null || base.isCachedBoxValid());
    }

    @Override
    public void invalidateAll()
    {
        if (base != null)
            base.invalidateAll();
        invalidate();
    }
    
    @Override
    public final <T> void accept(T context, FormulaVisitor<T> visitor)
    {
        visitor.visit(context, this);
    }
    

    // Object cloning
    @Override
    public UnderlinedAtom clone() {
        // The base is cloned as well, and the new wrapper starts with no cached box.
        return base != null ? new UnderlinedAtom(base.clone()) : new UnderlinedAtom(null);
    }
    
    
    @Override
    public String toString()
    {
        return "underlined("+base+")";
    }
    
}

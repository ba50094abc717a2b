/*
 * Provides a visitor base whose visit methods do no work of their own and only pass the traversal
 * on to each non-null direct child of an element, so a subclass overrides just the element types
 * it cares about. Every child is visited with the same context object and with this as the
 * visitor. Calls therefore dispatch back to the subclass's overrides and descend recursively until
 * they reach leaf types, whose methods are empty. A subclass that overrides a container type must
 * call super or visit the children itself, or the subtree below that element is skipped. The
 * call-stack depth grows with the nesting depth of the formula, because each level adds a frame.
 */
package de.zenteren.cs.i2.mad.xcalc.common.visitor;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.AccentedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.BigOperatorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CharAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.ColorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CursorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FencedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FixedCharAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FractionAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.MarkerAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.NthRoot;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.OverUnderDelimiter;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.OverlinedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.PhantomAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.PlaceholderAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.ScriptsAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.SpaceAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.SymbolAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.TypedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.UnderOverAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.UnderlinedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.VCenteredAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.DecimalAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.IntegerAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.StringAtom;

import java.util.Iterator;

/**
 * An empty Visitor. It does nothing on its own, but it ensures that direct
 * sub-elements are visited. This is useful when the implementing class only
 * wants to check and handle particular elements and does not want to handle all
 * the other elements.
 *
 * Additionally methods specific for the extended element types are handled
 * in this class.
 */
public class FormulaDefaultVisitor<T> implements FormulaVisitor<T> {

    /**
     * Visits the accent before the base, and skips either one when it is null. Passing this rather
     * than a new visitor means a subclass's own override for each child type is the one that runs.
     */
    @Override
    public void visit(T context, final AccentedAtom formulaElement) {
        final Atom accent = formulaElement.getAccent();
        if (accent != null) {
            accent.accept(context, this);
        }
        final Atom base = formulaElement.getBase();
        if (base != null) {
            base.accept(context, this);
        }
    }

    /**
     * Visits over, then under, then base, so a subclass that records visit order sees the limits
     * before the operator itself.
     */
    @Override
    public void visit(T context, final BigOperatorAtom formulaElement) {
        final Atom over = formulaElement.getOver();
        if (over != null) {
            over.accept(context, this);
        }
        final Atom under = formulaElement.getUnder();
        if (under != null) {
            under.accept(context, this);
        }
        final Atom base = formulaElement.getBase();
        if (base != null) {
            base.accept(context, this);
        }
    }

    /**
     * Leaf element with nothing below it to traverse, which is also true of the space, symbol,
     * placeholder, cursor and extended atoms further down.
     */
    @Override
    public void visit(T context, final CharAtom formulaElement) {
    }

    /**
     * Only the wrapped RowAtom is entered here, and that row's own visit method then walks its
     * elements.
     */
    @Override
    public void visit(T context, final ColorAtom formulaElement) {
        final RowAtom elements = formulaElement.getElements();
        if (elements != null) {
            elements.accept(context, this);
        }
    }

    /**
     * Only the base is traversed, so the fence's left and right delimiters are never handed to the
     * visitor by this default.
     */
    @Override
    public void visit(T context, final FencedAtom formulaElement) {
        final Atom base = formulaElement.getBase();
        if (base != null) {
            base.accept(context, this);
        }
    }

    @Override
    public void visit(T context, final FixedCharAtom formulaElement) {
    }

    /**
     * Visits the numerator before the denominator, and skips either one when it is null.
     */
    @Override
    public void visit(T context, final FractionAtom formulaElement) {
        final Atom numerator = formulaElement.getNumerator();
        if (numerator != null) {
            numerator.accept(context, this);
        }
        final Atom denominator = formulaElement.getDenominator();
        if (denominator != null) {
            denominator.accept(context, this);
        }
    }

    /**
     * Visits the base before the root index.
     */
    @Override
    public void visit(T context, final NthRoot formulaElement) {
        final Atom base = formulaElement.getBase();
        if (base != null) {
            base.accept(context, this);
        }
        final Atom root = formulaElement.getRoot();
        if (root != null) {
            root.accept(context, this);
        }
    }

    @Override
    public void visit(T context, final OverlinedAtom formulaElement) {
        final Atom base = formulaElement.getBase();
        if (base != null) {
            base.accept(context, this);
        }
    }

    /**
     * Visits base, kern, script and symbol in that order, skipping whichever of them are null.
     */
    @Override
    public void visit(T context, final OverUnderDelimiter formulaElement) {
        final Atom base = formulaElement.getBase();
        if (base != null) {
            base.accept(context, this);
        }
        final Atom kern = formulaElement.getKern();
        if (kern != null) {
            kern.accept(context, this);
        }
        final Atom script = formulaElement.getScript();
        if (script != null) {
            script.accept(context, this);
        }
        final Atom symbol = formulaElement.getSymbol();
        if (symbol != null) {
            symbol.accept(context, this);
        }
    }

    @Override
    public void visit(T context, final PhantomAtom formulaElement) {
        final RowAtom elements = formulaElement.getElements();
        if (elements != null) {
            elements.accept(context, this);
        }
    }

    /**
     * Walks the row's elements in iterator order. Unlike the other containers it does no
     * per-element null check, so each element the iterator returns must be non-null. An empty row
     * visits nothing.
     */
    @Override
    public void visit(T context, final RowAtom formulaElement) {
        final Iterator<Atom> atoms = formulaElement.getElements();
        while (atoms.hasNext()) {
            atoms.next().accept(context, this);
        }
    }

    /**
     * Visits the base, then the subscript, then the superscript. An element with only one script
     * simply skips the missing one.
     */
    @Override
    public void visit(T context, final ScriptsAtom formulaElement) {
        final Atom base = formulaElement.getBase();
        if (base != null) {
            base.accept(context, this);
        }
        final Atom subScript = formulaElement.getSubScript();
        if (subScript != null) {
            subScript.accept(context, this);
        }
        final Atom superScript = formulaElement.getSuperScript();
        if (superScript != null) {
            superScript.accept(context, this);
        }
    }

    @Override
    public void visit(T context, final SpaceAtom formulaElement) {
    }

    @Override
    public void visit(T context, final SymbolAtom formulaElement) {
    }

    /**
     * Single wrapped atom, visited only when it is present.
     */
    @Override
    public void visit(T context, final TypedAtom formulaElement) {
        final Atom atom = formulaElement.getAtom();
        if (atom != null) {
            atom.accept(context, this);
        }
    }

    @Override
    public void visit(T context, final UnderlinedAtom formulaElement) {
        final Atom base = formulaElement.getBase();
        if (base != null) {
            base.accept(context, this);
        }
    }

    /**
     * Uses the same over, under, base order as the big-operator case.
     */
    @Override
    public void visit(T context, final UnderOverAtom formulaElement) {
        final Atom over = formulaElement.getOver();
        if (over != null) {
            over.accept(context, this);
        }
        final Atom under = formulaElement.getUnder();
        if (under != null) {
            under.accept(context, this);
        }
        final Atom base = formulaElement.getBase();
        if (base != null) {
            base.accept(context, this);
        }
    }

    @Override
    public void visit(T context, final VCenteredAtom formulaElement) {
        final Atom atom = formulaElement.getAtom();
        if (atom != null) {
            atom.accept(context, this);
        }
    }

    /**
     * The extended number and string atoms are leaves, and their empty bodies are there for
     * subclasses to override.
     */
    @Override
    public void visit(T context, final IntegerAtom formulaElement) {
    }

    @Override
    public void visit(T context, final DecimalAtom formulaElement) {

    }

    @Override
    public void visit(T context, final PlaceholderAtom formulaElement) {
    }

    @Override
    public void visit(T context, final CursorAtom formulaElement) {
    }

    @Override
    public void visit(T context, final StringAtom formulaElement) {

    }

    /**
     * A marker has one child atom, and traversal continues into it with the same context.
     */
    @Override
    public void visit(T context, final MarkerAtom formulaElement) {
        final Atom children = formulaElement.getChildren();
        if (children != null) {
            children.accept(context, this);
        }
    }
}

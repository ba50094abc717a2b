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
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.DecimalAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.IntegerAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.StringAtom;

/**
 * An interface for a visitor used to traverse a formula.
 *
 * Additionally methods specific for the extended element types are declared
 * in this interface.
 */
public interface FormulaVisitor<T> {

    /**
     * Performs some actions on the given {@link AccentedAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, AccentedAtom formulaElement);

    /**
     * Performs some actions on the given {@link BigOperatorAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, BigOperatorAtom formulaElement);

    /**
     * Performs some actions on the given {@link CharAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, CharAtom formulaElement);

    /**
     * Performs some actions on the given {@link ColorAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, ColorAtom formulaElement);

    /**
     * Performs some actions on the given {@link CursorAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, CursorAtom formulaElement);

    /**
     * Performs some actions on the given {@link FencedAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, FencedAtom formulaElement);

    /**
     * Performs some actions on the given {@link FixedCharAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, FixedCharAtom formulaElement);

    /**
     * Performs some actions on the given {@link FractionAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, FractionAtom formulaElement);

    /**
     * Performs some actions on the given {@link MarkerAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, MarkerAtom formulaElement);

    /**
     * Performs some actions on the given {@link NthRoot}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, NthRoot formulaElement);

    /**
     * Performs some actions on the given {@link OverUnderDelimiter}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, OverUnderDelimiter formulaElement);

    /**
     * Performs some actions on the given {@link OverlinedAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, OverlinedAtom formulaElement);

    /**
     * Performs some actions on the given {@link PhantomAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, PhantomAtom formulaElement);

    /**
     * Performs some actions on the given {@link PlaceholderAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, PlaceholderAtom formulaElement);

    /**
     * Performs some actions on the given {@link RowAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, RowAtom formulaElement);

    /**
     * Performs some actions on the given {@link ScriptsAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, ScriptsAtom formulaElement);

    /**
     * Performs some actions on the given {@link SpaceAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, SpaceAtom formulaElement);

    /**
     * Performs some actions on the given {@link SymbolAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, SymbolAtom formulaElement);

    /**
     * Performs some actions on the given {@link TypedAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, TypedAtom formulaElement);

    /**
     * Performs some actions on the given {@link UnderOverAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, UnderOverAtom formulaElement);

    /**
     * Performs some actions on the given {@link UnderlinedAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, UnderlinedAtom formulaElement);

    /**
     * Performs some actions on the given {@link VCenteredAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, VCenteredAtom formulaElement);

    /**
     * Performs some actions on the given {@link DecimalAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, DecimalAtom formulaElement);

    /**
     * Performs some actions on the given {@link IntegerAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, IntegerAtom formulaElement);

    /**
     * Performs some actions on the given {@link StringAtom}.
     *
     * @param formulaElement
     *            the element that needs to be handled
     */
    void visit(T context, StringAtom formulaElement);
}

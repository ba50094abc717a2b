/*
 * Locates the nearest RowAtom that encloses a given atom by searching the formula breadth-first
 * from a start atom. findParentRow seeds a queue with the start atom, then repeatedly polls an
 * entry and, unless it is the searched atom, dispatches into it with accept. The visit methods do
 * not recurse; instead they enqueue each non-null child paired with the row it belongs to. Non-row
 * containers pass their incoming row through unchanged, while a RowAtom makes itself the row of
 * its children, so each queue entry carries its nearest enclosing row. The queue is instance state
 * that every search reuses and clears, so one instance can serve only one search at a time.
 */
package de.zenteren.cs.i2.mad.xcalc.common.visitor;

import android.util.Log;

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

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Finds the parent row of a given atom with a breadth-first search.
 */
public final class ParentRowFinderVisitor implements FormulaVisitor<RowAtom> {

    /**
     * Holds the atoms still to examine, each with the row it was found in. It is a field because
     * the visit methods receive only the row as context and must still be able to append to it.
     */
    private final ArrayDeque<AtomWrapper> atomQueue = new ArrayDeque<AtomWrapper>();

    /**
     * Tries to find the {@link RowAtom} that contains the given Atom.
     *
     * @param atom
     *            the atom whose parent row is searched
     * @param row
     *            the base atom to start the searching
     * @return the parent row (of the searched atom) or null if it cannot find
     *         such atom. It may also return null if the searched atom is on the
     *         root and not in a row.
     */
    public RowAtom findParentRow(final Atom atom, final Atom row) {
        // Stays null when the atom is never reached. It is also null when the start atom itself is
        // the one searched, because the seed entry has no row.
        RowAtom answer = null;
        this.atomQueue.clear();
        // The start atom is enqueued without a null check and is dereferenced when it is logged,
        // so row must not be null.
        this.atomQueue.add(new AtomWrapper(row, null));

        while (!this.atomQueue.isEmpty()) {
            final AtomWrapper wrapper = this.atomQueue.poll();
            final Atom currentAtom = wrapper.atom;

            Log.i("ParentRowFinderVisitor",
                    "Processing " + currentAtom.getFormulaType().toString());

            // Matching is by reference identity, not equals, so only the exact instance in the
            // tree counts. Example: start R holds fraction F, whose numerator row N holds char c.
            // Polling yields R, then F with row R, then N with row R, then c with row N, so N is
            // returned.
            if (currentAtom == atom) {
                Log.i("ParentRowFinderVisitor", "Parent found!");
                answer = wrapper.row;
                // Entries still in the queue are left behind and are discarded at the start of the
                // next search.
                break;
            } else {
                // Visiting with the entry's row as context makes the matching visit method enqueue
                // the children. Nothing recurses here, which keeps the search breadth-first and
                // the stack depth constant.
                currentAtom.accept(wrapper.row, this);
            }
        }

        return answer;
    }

    @Override
    public void visit(final RowAtom context, final AccentedAtom formulaElement) {
        checkAndAdd(context, formulaElement.getAccent());
        checkAndAdd(context, formulaElement.getBase());
    }

    /**
     * Under, base and over all inherit the context row, so a limit that is not itself a row
     * reports the row containing the big operator.
     */
    @Override
    public void visit(final RowAtom context, final BigOperatorAtom formulaElement) {
        checkAndAdd(context, formulaElement.getUnder());
        checkAndAdd(context, formulaElement.getBase());
        checkAndAdd(context, formulaElement.getOver());
    }

    /**
     * Leaves enqueue nothing. An atom of these types can still be matched, because the identity
     * check happens when it is polled, before its visit runs.
     */
    @Override
    public void visit(final RowAtom context, final CharAtom formulaElement) {
    }

    @Override
    public void visit(final RowAtom context, final ColorAtom formulaElement) {
        checkAndAdd(context, formulaElement.getElements());
    }

    /**
     * Unlike the default visitor, this also searches the left and right delimiters, so a delimiter
     * atom reports the row that surrounds the fence.
     */
    @Override
    public void visit(final RowAtom context, final FencedAtom formulaElement) {
        checkAndAdd(context, formulaElement.getBase());
        checkAndAdd(context, formulaElement.getLeft());
        checkAndAdd(context, formulaElement.getRight());
    }

    @Override
    public void visit(final RowAtom context, final FixedCharAtom formulaElement) {
    }

    @Override
    public void visit(final RowAtom context, final FractionAtom formulaElement) {
        checkAndAdd(context, formulaElement.getNumerator());
        checkAndAdd(context, formulaElement.getDenominator());
    }

    @Override
    public void visit(final RowAtom context, final NthRoot formulaElement) {
        checkAndAdd(context, formulaElement.getRoot());
        checkAndAdd(context, formulaElement.getBase());
    }

    @Override
    public void visit(final RowAtom context, final OverlinedAtom formulaElement) {
        checkAndAdd(context, formulaElement.getBase());
    }

    @Override
    public void visit(final RowAtom context, final OverUnderDelimiter formulaElement) {
        checkAndAdd(context, formulaElement.getBase());
        checkAndAdd(context, formulaElement.getScript());
        checkAndAdd(context, formulaElement.getSymbol());
        checkAndAdd(context, formulaElement.getKern());
    }

    @Override
    public void visit(final RowAtom context, final PhantomAtom formulaElement) {
        checkAndAdd(context, formulaElement.getElements());
    }

    /**
     * The incoming context is ignored: each element is enqueued with this row as its parent. This
     * is what makes the result the nearest enclosing row rather than the outermost one.
     */
    @Override
    public void visit(final RowAtom context, final RowAtom formulaElement) {
        final Iterator<Atom> childrenIt = formulaElement.getElements();
        while (childrenIt.hasNext()) {
            checkAndAdd(formulaElement, childrenIt.next());
        }
    }

    @Override
    public void visit(final RowAtom context, final ScriptsAtom formulaElement) {
        checkAndAdd(context, formulaElement.getBase());
        checkAndAdd(context, formulaElement.getSubScript());
        checkAndAdd(context, formulaElement.getSuperScript());
    }

    @Override
    public void visit(final RowAtom context, final SpaceAtom formulaElement) {
    }

    @Override
    public void visit(final RowAtom context, final SymbolAtom formulaElement) {
    }

    @Override
    public void visit(final RowAtom context, final TypedAtom formulaElement) {
        checkAndAdd(context, formulaElement.getAtom());
    }

    @Override
    public void visit(final RowAtom context, final UnderlinedAtom formulaElement) {
        checkAndAdd(context, formulaElement.getBase());
    }

    @Override
    public void visit(final RowAtom context, final UnderOverAtom formulaElement) {
        checkAndAdd(context, formulaElement.getBase());
        checkAndAdd(context, formulaElement.getUnder());
        checkAndAdd(context, formulaElement.getOver());
    }

    @Override
    public void visit(final RowAtom context, final VCenteredAtom formulaElement) {
        checkAndAdd(context, formulaElement.getAtom());
    }

    @Override
    public void visit(final RowAtom context, final IntegerAtom formulaElement) {
    }

    @Override
    public void visit(final RowAtom context, final DecimalAtom formulaElement) {
    }

    @Override
    public void visit(final RowAtom context, final PlaceholderAtom formulaElement) {
    }

    @Override
    public void visit(final RowAtom context, final CursorAtom formulaElement) {
    }

    @Override
    public void visit(final RowAtom context, final StringAtom formulaElement) {
    }

    @Override
    public void visit(final RowAtom context, final MarkerAtom formulaElement) {
        checkAndAdd(context, formulaElement.getChildren());
    }

    /**
     * Null children are dropped here, so the polling loop never receives a null atom from a child
     * slot.
     */
    private void checkAndAdd(final RowAtom row, final Atom atom) {
        if (atom != null) {
            this.atomQueue.add(new AtomWrapper(atom, row));
        }
    }

    /**
     * Pairs a queued atom with its nearest enclosing row. The row is null only for the seed entry.
     */
    private final static class AtomWrapper {
        public final Atom atom;
        public final RowAtom row;

        public AtomWrapper(Atom atom, RowAtom row) {
            this.atom = atom;
            this.row = row;
        }

    }
}

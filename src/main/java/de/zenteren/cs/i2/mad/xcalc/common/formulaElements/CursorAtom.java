/*
 * Keeps one shared cursor element that sits inside a single formula row at a time. Static methods
 * create the shared instance lazily. They insert it into a row at an index, remove it, or swap it
 * one step left or right among its siblings. It finds its own position by identity in the parent's
 * element list. An optional event handler is told before the cursor leaves a row and after it
 * enters one, and its removal callback reports whether it added a placeholder, which shifts later
 * indices. The cursor is drawn as a zero-width box as tall as the digit one.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import android.util.Log;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.CursorBox;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.RectangleBox;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.StrutBox;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Point2D;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.util.CursorEventHandler;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

import java.util.Iterator;

public final class CursorAtom extends Atom {
    /**
     * The one shared cursor, null until insertCursor or setEventHandler creates it; while it is
     * null the static accessors return null, -1 or false.
     */
    private static CursorAtom instance = null;

    private RowAtom parent;
    private boolean enabled = true;
    /**
     * NaN in either coordinate means the drawn position is not known yet, so getCursorCoordinates
     * returns null until both are numbers.
     */
    private final Point2D cursorCoords = new Point2D.Float(
            Float.NaN, Float.NaN
    );

    private CursorEventHandler eventHandler;

    private CursorAtom() {
        super(FORMULA_ELEMENT_TYPE.CURSOR_ATOM);
    }

    private CursorAtom(RowAtom parent, boolean enabled, CursorEventHandler eventHandler) {
        super(FORMULA_ELEMENT_TYPE.CURSOR_ATOM);
        this.parent = parent;
        this.enabled = enabled;
        this.eventHandler = eventHandler;
    }

    /**
     * Compares by identity (==) rather than equals, so no other atom is taken for the cursor;
     * returns -1 when there is no parent or the cursor is not in it.
     */
    private int getIndex() {
        int index = -1;
        if (parent != null) {
            int i = 0;

            for (Iterator<Atom> it = parent.getElements();
                    it.hasNext();
                    ++i) {
                Atom atom = it.next();
                if (atom == this) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * The handler runs before the cursor is taken out, so it still sees the cursor in the row; its
     * result says whether it put a placeholder there.
     */
    private boolean removeFromParent() {
        boolean addedPlaceholder = false;

        if (parent != null) {
            Log.i("CursorAtom", "Removing cursor");
            if (eventHandler != null)
                addedPlaceholder = eventHandler.onRemoveCursor(parent);
            parent.removeAtom(this, this);
            parent = null;
        }

        return addedPlaceholder;
    }

    /**
     * Forward swaps the cursor with its right neighbour: [a, |, b] at index 1 becomes [a, b, |].
     * Backward without a placeholder swaps with the left neighbour. If the handler just added
     * placeholder p before the cursor, [a, p, |] at index 2 becomes [|, a, p], so the cursor
     * passes both.
     */
    private void advanceInParent(boolean forward) {
        boolean addedPlaceholder = false;
        if (eventHandler != null)
            addedPlaceholder = eventHandler.onRemoveCursor(parent);

        System.out.println("addedPlaceholder = " + Boolean.toString(addedPlaceholder));
        int index = getIndex();
        if (forward) { // Right
            if (index >= 0 && index + 1 < parent.getElementCount()) {
                Atom nextAtom = parent.getAtom(index + 1);
                parent.setAtom(index, nextAtom);
                parent.setAtom(index + 1, this);
            }
        } else if (addedPlaceholder && index > 1) { // Left
            Atom prevAtom = parent.getAtom(index - 2);
            Atom placeholder = parent.getAtom(index - 1);
            parent.setAtom(index, placeholder);
            parent.setAtom(index - 1, prevAtom);
            parent.setAtom(index - 2, this);
        } else if (!addedPlaceholder && index > 0) {
            Atom prevAtom = parent.getAtom(index - 1);
            parent.setAtom(index, prevAtom);
            parent.setAtom(index - 1, this);
        }

        // Pairs the earlier onRemoveCursor call so the handler sees the cursor back in the row
        // after the swap.
        if (eventHandler != null)
            eventHandler.onInsertCursor(parent);
    }

    /**
     * Only records the new parent and invalidates it, without moving the cursor in any element
     * list; does nothing while no cursor exists.
     */
    static void setParent(RowAtom parent) {
        if (instance != null) {
            instance.parent = parent;
            instance.parent.invalidate();
            parent.invalidate();
        }
    }

    public static CursorAtom get() {
        return instance;
    }

    public static void insertCursor(RowAtom parent, int index) {
        final int oldIndex;
        final boolean addedPlaceholder;

        if (instance != null) {
            // The old index only matters when the cursor stays in the same row, because only then
            // can a placeholder left by its removal come before the target index.
            oldIndex = instance.parent == parent ? instance.getIndex() : Integer.MAX_VALUE;
            addedPlaceholder = instance.removeFromParent();
        } else {
            oldIndex = Integer.MAX_VALUE;
            addedPlaceholder = false;
            instance = new CursorAtom();
        }

        Log.i("CursorAtom", String.format("Inserting cursor at index %d", index));
        // If removing the cursor added a placeholder before the target position in the same row,
        // every later index has shifted right by one. On the first insert, or a move to another
        // row, oldIndex is MAX_VALUE, so no shift happens.
        if (index > oldIndex && addedPlaceholder)
            ++index;
        parent.insertAtom(instance, index);
        instance.parent = parent;
        if (instance.eventHandler != null)
            instance.eventHandler.onInsertCursor(parent);
        instance.invalidate();
    }

    public static void removeCursor() {
        if (instance != null)
            instance.removeFromParent();
    }

    public static void advanceCursor(boolean forward) {
        if (instance != null)
            instance.advanceInParent(forward);
    }

    public static RowAtom getCursorParent() {
        return instance != null ? instance.parent : null;
    }

    public static int getCursorIndex() {
        return instance != null ? instance.getIndex() : -1;
    }

    public static CursorEventHandler getEventHandler() {
        return instance != null ? instance.eventHandler : null;
    }

    public static boolean getEnabled() {
        return instance != null ? instance.enabled : false;
    }

    public static Point2D getCursorCoordinates() {
        if (instance != null) {
            Point2D coords = instance.cursorCoords;
            if (!Double.isNaN(coords.getX()) && !Double.isNaN(coords.getY())) {
                return coords;
            }
        }
        return null;
    }

    /**
     * Can create the instance before any insert, leaving its parent null, so later insertCursor
     * calls reuse this handler.
     */
    public static void setEventHandler(CursorEventHandler eventHandler) {
        if (instance == null)
            instance = new CursorAtom();
        instance.eventHandler = eventHandler;
    }

    /**
     * Invalidates only on a real change, so the cached box is rebuilt with the other box type.
     */
    public static void setEnabled(boolean enabled) {
        if (instance != null) {
            if (enabled != instance.enabled) {
                instance.enabled = enabled;
                instance.invalidate();
            }
        }
    }

    @Override
    public Box createBox(TeXEnvironment env) {
        final Box cachedBox;
        if (isCachedBoxValid()) {
            cachedBox = getCachedBox();
        } else {
            // Takes the height of the digit one in the current style, so the cursor matches the
            // height of the digits around it.
            float height = env.getTeXFont()
                    .getDefaultChar('1', env.getStyle()).getHeight();

            final Box b;
            // When disabled, an invisible strut of the same height keeps the line height unchanged
            // while nothing is drawn.
            if (enabled)
                b = new RectangleBox(env.getColor(), env.getBackground(),
                        0.0f, height);
            else
                b = new StrutBox(0.0f, height, 0.0f, 0.0f);
            cachedBox = new CursorBox(b, cursorCoords);

            cacheBox(cachedBox);
        }

        return cachedBox;
    }

    @Override
    public void invalidateAll() {
        invalidate();
    }

    @Override
    public final <T> void accept(T context, final FormulaVisitor<T> visitor) {
        visitor.visit(context, this);
    }

    @Override
    public CursorAtom clone() {
        // The copy has no parent and is not the shared instance, so the static methods never act
        // on it.
        return new CursorAtom(null, enabled, eventHandler);
    }

    @Override
    public String toString() {
        return "|";
    }
}

package de.zenteren.cs.i2.mad.xcalc.gui;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CursorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.MarkerAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.NthRoot;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.rendering.FormulaManager;
import de.zenteren.cs.i2.mad.xcalc.common.rendering.FormulaPainter;
import de.zenteren.cs.i2.mad.xcalc.common.sheet.WorkSheetRow;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.util.ClickPosition;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.ClickDetectionVisitor;
import de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.SheetManager;
import de.zenteren.cs.i2.mad.xcalc.gui.state.XCalcStatemachine;

import java.util.Iterator;

/**
 * A click listener for screen click events in formulas.
 * 
 */
public final class FormulaClickHandler implements View.OnClickListener {
    /**
     * Set by setCoords before a click is handled and reset to zero afterwards; getClickPosition
     * changes these fields in place, so each set of coordinates serves for one lookup only.
     */
    private float x;
    private float y;
    private final FormulaManager formulaManager;
    private final ClickDetectionVisitor visitor;

    /**
     * Constructs a new click handler with the provided resources. This is needed to render the formulas.
     * 
     * @param res
     * 			The resources needed for rendering.
     * @param formulaManager
     * 			The manager of the displayed formulas.
     */
    public FormulaClickHandler(Resources res, FormulaManager formulaManager) {
        this.formulaManager = formulaManager;
        this.visitor = new ClickDetectionVisitor(res, formulaManager.getPainter().getStyle(), formulaManager.getPainter().getSize());
    }

    /**
     * Retrieves the click position relative to a UI element, i.e. the formula to check.
     * 
     * @param view
     * 			The view in which the click occurred.
     * @return
     * 			The position where the user clicked.
     */
    ClickPosition getClickPosition(View view) {
        final FormulaPainter painter = formulaManager.getPainter();
        // Turns the stored view coordinates into formula space: padding is removed and the scroll
        // offset added, so a click at y=50 with padding 10 and scrollY 200 becomes y=240.
        x -= painter.getHorizontalPadding();
        y -= painter.getVerticalPadding();
        // Take scrolling offset into account
        x += view.getScrollX();
        y += view.getScrollY();

        // Walks all sheet rows top to bottom, subtracting the height of each row passed over, so y
        // stays relative to the top of the row under test; once y drops below zero the click lay
        // in a gap and the search stops.
        final Iterator<WorkSheetRow> rows = SheetManager.getAllRows();
        while (rows.hasNext() && y >= 0) {
            final WorkSheetRow row = rows.next();
            final Iterator<Atom> subRows = row.getRows();
            while (subRows.hasNext() && y >= 0) {
                final Atom subRow = subRows.next();
                // The final argument is passed through to the visitor unchanged and applies to
                // every sub-row tested.
                if (visitor.isWithinAtom(subRow, x, y, .2f)) {
                    Log.i("FormulaClickHandler", "Found fitting row");
                    final ClickPosition clickedAtom = visitor.getClickedAtom(subRow, x, y);
                    if (clickedAtom != null) {
                        // Only a hit that yields a position repaints its row; a match inside a
                        // row's bounds can still return null.
                        formulaManager.invalidateRow(subRow);
                    }
                    return clickedAtom;
                } else {
                    // The height and the default offset must both be subtracted, or every later
                    // row would be tested too low.
                    y -= formulaManager.getRowHeight(subRow);
                    y -= painter.getDefaultRowOffset();
                }
            }
            // Skip the result rows of this sheet row
            final Iterator<Atom> results = row.getResults();
            // Result rows are never hit-tested, but their height and result offset still count
            // toward the vertical position.
            while (results.hasNext()) {
            	final Atom result = results.next();
            	y -= formulaManager.getRowHeight(result);
            	y -= painter.getResultRowOffset();
            }
        }
        return null;
    }
    
    /**
     * Inserts the cursor at the correct place according to the click position.
     * 
     * @param position
     * 			The position where the user clicked.
     */
    private void insertCursor(ClickPosition position) {
        final Atom clicked = position.getClickedAtom();
        
        // Assumes the parent of a click position is always a RowAtom; any other type throws
        // ClassCastException.
        RowAtom row = (RowAtom) position.getParentAtom();
        int index = position.getIndex();
        // -1 marks the beginning of the row, -2 its end
        if (index == ClickPosition.INDEX_INVALID_MIN) {
            index = 0;
        } else if (index == ClickPosition.INDEX_INVALID_MAX) {
            index = row.getElementCount();
        }
        // Clicking an n-th root replaces its root with a new empty row and places the cursor at
        // index 0 in it.
        if (clicked != null && clicked.getFormulaType() == FORMULA_ELEMENT_TYPE.NTH_ROOT) {
            row = new RowAtom(null);
            ((NthRoot) clicked).setRoot(row);
            index = 0;
        }
        Log.i("FormulaClickHandler", String.format("Inserting cursor at index %d.", index));
        CursorAtom.insertCursor(row, index);
        formulaManager.setFocusedRow(position.getRootRow());
        if (clicked != null) {
            CursorAtom.getEventHandler().onAtomClicked(clicked, row);
        } else {
            CursorAtom.getEventHandler().onAtomClicked(row, null);
        }
    }

    @Override
    public void onClick(View view) {
    	Log.i("FormulaClickHandler", "Entered onClick()");
        final ClickPosition pos = getClickPosition(view);
        // Any marker is removed even when the click hits no formula.
        MarkerAtom.remove();
        if (pos != null) {
            insertCursor(pos);
            view.invalidate();
            XCalcStatemachine.cursorMoved(pos);
        }

        // Coordinates are reset so that an adjusted position cannot carry over into the next
        // click.
        setCoords(0, 0);
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
    
    public void setCoords(float x, float y) {
        setX(x);
        setY(y);
    }
}

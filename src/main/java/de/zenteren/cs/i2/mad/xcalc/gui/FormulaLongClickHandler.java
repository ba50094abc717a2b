package de.zenteren.cs.i2.mad.xcalc.gui;

import android.util.Log;
import android.view.View;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CursorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.MarkerAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.rendering.FormulaManager;
import de.zenteren.cs.i2.mad.xcalc.common.util.ClickPosition;

/**
 * A long click handler for screen click events in formulas. It will retrieve the clicked atoms from the click position deducted by a {@link FormulaClickHandler} and add a marker atom to them.
 * 
 */
public final class FormulaLongClickHandler implements View.OnLongClickListener {
    private final FormulaClickHandler clickHandler;
    private final FormulaManager formulaManager;
    
    /**
     * Constructs a new long click handler with the provided resources.
     * 
     * @param clickHandler
     * 			The reference to a click handler, from which the click position information is received.
     * @param formulaManager
     * 			The manager of the displayed formulas.
     */
    public FormulaLongClickHandler(FormulaClickHandler clickHandler, FormulaManager formulaManager) {
    	this.clickHandler = clickHandler;
    	this.formulaManager = formulaManager;
    }
    
    /**
     * Marks the term clicked upon.
     * 
     * @param pos
     * 			Atom, that was clicked.
     */
    private void markTerm(ClickPosition pos) {
        Log.i("FormulaLongClickHandler", "Marking term");
        final RowAtom row = (RowAtom) pos.getParentAtom();
        // The cursor is placed first because extractPreviousTerm and extractNextTerm work relative
        // to the cursor.
        CursorAtom.insertCursor(row, pos.getIndex());
        final RowAtom prev = formulaManager.extractPreviousTerm();
        final RowAtom next = formulaManager.extractNextTerm();
        if (prev != null) {
            final int index = CursorAtom.getCursorIndex();
            // The marker replaces the extracted terms at the cursor index; the next term is
            // appended to the previous one, so both become one marked term.
            MarkerAtom.insert(prev, row, index);
            prev.add(next);
            CursorAtom.removeCursor();
        } else if (next != null) {
            final int index = CursorAtom.getCursorIndex();
            MarkerAtom.insert(next, row, index);
            CursorAtom.removeCursor();
        }
    }
    
    /**
     * Marks the operands surrounding the atom clicked upon. 
     * 
     * @param pos
     * 			Atom, that was clicked.
     */
    private void markOperands(ClickPosition pos) {
    	Log.i("FormulaLongClickHandler", "Marking operands");
    	final RowAtom row = (RowAtom) pos.getParentAtom();
    	final RowAtom markedAtoms = new RowAtom(null);
    	
    	int index = pos.getIndex();
    	// When the index points at the clicked operator itself it is moved one step right, so that
    	// index - 1 refers to the left operand.
    	if (row.getAtom(index) == pos.getClickedAtom()) {
    		// Shift by 1 so that index points behind the clicked operator
    		index++;
    	}
    	
    	/* Add operand left to the clicked operator */
    	Log.i("FormulaLongClickHandler", "Extracting around index " + index);
    	int prevOpIndex = index - 1;
    	if(prevOpIndex >= 0){
    		Log.i("FormulaLongClickHandler", "Extracting left operand");
    		CursorAtom.insertCursor(row, prevOpIndex); // position cursor left from clicked operator
    		markedAtoms.add(formulaManager.extractPreviousTerm());
    		markedAtoms.add(formulaManager.extractNextTerm());
    	}
    	
    	/* Move the clicked operator into the marked atoms */
    	int curIndex = markedAtoms.getElementCount();
    	// Once the left operand has been extracted, the clicked operator is removed from the row
    	// and appended to the marked atoms.
    	row.removeAtom(pos.getClickedAtom(), pos.getClickedAtom());
    	markedAtoms.add(pos.getClickedAtom());
    	
    	/* Add operand right to the clicked operator */
    	int nextOpIndex = index - curIndex;
    	if(nextOpIndex >= 0){
    		Log.i("FormulaLongClickHandler", "Extracting right operand");
    		CursorAtom.insertCursor(row, nextOpIndex);
    		markedAtoms.add(formulaManager.extractPreviousTerm());
    		markedAtoms.add(formulaManager.extractNextTerm());
    	}
    	// The marked atoms are put back as a single marker at the place they were taken from.
    	MarkerAtom.insert(markedAtoms, row, index - curIndex);
    	CursorAtom.removeCursor();
	}
    /**
     * Marks the term or operands at the long clicked position.
     * 
     * @param view
     * 			The view in which the touch was performed.
     * @return
     * 			Whether the long click was consumed.
     */
    public boolean onLongClick(View view) {
    	Log.i("FormulaLongClickHandler", "Entering onLongClick");
        // Any existing marker and cursor are cleared first, so a long click leaves at most one
        // marker.
        MarkerAtom.remove();
        CursorAtom.removeCursor();
        // This reads the coordinates set on the shared click handler and moves them, so the
        // position must be taken before the click handler uses them.
        final ClickPosition pos = clickHandler.getClickPosition(view);
        if (pos != null && pos.getClickedAtom() != null) {
            switch (pos.getClickedAtom().getFormulaType()) {
	            case CHAR_ATOM:
	            case FIXED_CHAR_ATOM:
	            	markTerm(pos);
	                view.invalidate();
	                return true;
	            case SYMBOL_ATOM:
	            	markOperands(pos);
	            	view.invalidate();
	            	return true;
			// Returning false for any other atom type leaves the long click unconsumed.
			default:
				break;
            }
        }
        return false;
    }
}

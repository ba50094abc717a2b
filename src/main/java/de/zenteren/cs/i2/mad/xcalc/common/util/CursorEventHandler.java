package de.zenteren.cs.i2.mad.xcalc.common.util;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;

/**
 * Event handler for cursor and click events.
 */
public interface CursorEventHandler
{

	/**
	 * Call to report a click/text selection action.
	 * @param clickedAtom    clicked atom
	 * @param parentAtom 	 parent atom of clickedAtom
	 */
	void onAtomClicked(Atom clickedAtom, Atom parentAtom);

	/**
	 * Call this to report the insertion of a cursor into the given row.
	 * @param selectedRow   row the cursor is inserted into
	 */
	void onInsertCursor(RowAtom selectedRow);

	/**
	 * Call this to report the removal of the cursor from the given row.
	 * @param selectedRow    row the cursor is removed from
	 * @return true IFF the cursor was actually removed from the formula
	 */
	boolean onRemoveCursor(RowAtom selectedRow);

}

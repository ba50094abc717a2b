/*
 * Moves the editing cursor through a nested formula of rows, fractions, fences, roots and scripts
 * in response to left, right, up and down steps. Each move reads the cursor's row and index from
 * the static CursorAtom state, and reads the current cursor state from XCalcStatemachine. It then
 * relocates the cursor with CursorAtom.insertCursor, invalidates the rendered row through
 * FormulaManager, and reports the new position back to the state machine. Enclosing rows are found
 * by searching from currentRow with ParentRowFinderVisitor, and getIndex maps a child row to the
 * element of its parent that holds it.
 */
package de.zenteren.cs.i2.mad.xcalc.gui;

import android.util.Log;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CursorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FencedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FractionAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.NthRoot;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.ScriptsAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.rendering.FormulaManager;
import de.zenteren.cs.i2.mad.xcalc.common.util.ClickPosition;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.ContainsRowVisitor;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.ParentRowFinderVisitor;
import de.zenteren.cs.i2.mad.xcalc.gui.state.XCalcStatemachine;

import java.util.Iterator;

public final class CursorMovementHelper {

	/**
	 * Decides whether an element contains a given row; getIndex and the upward search use it to
	 * locate structures.
	 */
	private final ContainsRowVisitor rowTester;
	
	private final ParentRowFinderVisitor parentRowFinder;
	private final FormulaManager formulaManager;
	
	public CursorMovementHelper(FormulaManager formulaManager){
		this.rowTester = new ContainsRowVisitor();
		this.parentRowFinder = new ParentRowFinderVisitor();
		this.formulaManager = formulaManager;
	}
	
	/**
	 * Horizontal step. If the cursor has a sibling in the chosen direction, it enters that sibling
	 * or steps past it. At either end of its row, it leaves the enclosing structure instead. A
	 * missing cursor parent or a negative index makes this a no-op.
	 */
	public void advanceCursor(boolean forward, RowAtom currentRow) {
		RowAtom cursorParent = CursorAtom.getCursorParent();
		if (cursorParent != null) {
			int index = CursorAtom.getCursorIndex();
			if (index >= 0) {
				if (forward) {
					// For example, with the cursor at index 2 in a row of 3 elements, 3 < 3 fails,
					// so the cursor is at the row's end and leaves the structure.
					if (index + 1 < cursorParent.getElementCount()) {
						Atom nextAtom = cursorParent.getAtom(index + 1);
						moveForwardIntoAtom(nextAtom);
						formulaManager.invalidateRow(currentRow);
						updateState();
					} else {
						moveForwardOutOfAtom(cursorParent, currentRow);
					}
				} else {
					if (index > 0) {
						Atom prevAtom = cursorParent.getAtom(index - 1);
						moveBackwardIntoAtom(prevAtom);
						formulaManager.invalidateRow(currentRow);
						updateState();
					} else {
						moveBackwardOutOfAtom(cursorParent, currentRow);
					}
				}
			}
		}
	}
	
	/**
	 * Moves the Cursor up by one level.
	 */
	public void moveCursorUp(RowAtom currentRow) {
		RowAtom cursorParent = CursorAtom.getCursorParent();
		if (cursorParent != null) {
			RowAtom destination = getMoveUpDestination(cursorParent, currentRow);
			if (destination != null) {
				// The index is clamped to the destination's size, so a cursor at index 4 moving
				// into a two-element row lands at index 2, its end.
				int index = Math.min(CursorAtom.getCursorIndex(),
						destination.getElementCount());
				CursorAtom.insertCursor(destination, index);
				formulaManager.invalidateRow(currentRow);
				updateState();
			}
		}
	}
	
	/**
	 * Moves the Cursor down by one level.
	 */
	public void moveCursorDown(RowAtom currentRow) {
		RowAtom cursorParent = CursorAtom.getCursorParent();
		if (cursorParent != null) {
			RowAtom destination = getMoveDownDestination(cursorParent,
					currentRow);
			if (destination != null) {
				int index = Math.min(CursorAtom.getCursorIndex(),
						destination.getElementCount());
				CursorAtom.insertCursor(destination, index);
				formulaManager.invalidateRow(currentRow);
				updateState();
			}
		}
	}

	private void moveForwardIntoAtom(Atom nextAtom) {
		// Entering from the left puts the cursor at the start of an inner row. That row is the
		// numerator of a fraction, the contents of a fence, or the root index; an empty index row
		// is created if the root has none. Any other atom is simply stepped over.
		switch (nextAtom.getFormulaType()) {
		case FRACTION_ATOM:
			CursorAtom.insertCursor(
					(RowAtom) ((FractionAtom) nextAtom).getNumerator(), 0);
			break;
		case FENCED_ATOM:
			CursorAtom.insertCursor((RowAtom) ((FencedAtom) nextAtom).getBase(),
					0);
			break;
		case NTH_ROOT:
			Atom root = ((NthRoot) nextAtom).getRoot();
			if (root == null) {
				root = new RowAtom(null);
				((NthRoot) nextAtom).setRoot(root);
			}
			CursorAtom.insertCursor((RowAtom) root, 0);
			break;
		case SCRIPTS_ATOM:
			Atom base = ((ScriptsAtom) nextAtom).getBase();
			// A scripts atom is entered through its base; if the base is a plain atom, the default
			// branch steps over it.
			moveForwardIntoAtom(base);
			break;
		default:
			CursorAtom.advanceCursor(true);
		}
	}

	private void moveBackwardIntoAtom(Atom prevAtom) {
		// Entering from the right puts the cursor at the end of an inner row: a fraction's
		// numerator, the fenced contents, the root's base, or a scripts atom's superscript. Any
		// other atom is stepped over backward.
		switch (prevAtom.getFormulaType()) {
		case FRACTION_ATOM:
			RowAtom num = (RowAtom) ((FractionAtom) prevAtom).getNumerator();
			CursorAtom.insertCursor(num, num.getElementCount());
			break;
		case FENCED_ATOM:
			RowAtom base = (RowAtom) ((FencedAtom) prevAtom).getBase();
			CursorAtom.insertCursor(base, base.getElementCount());
			break;
		case NTH_ROOT:
			RowAtom rbase = (RowAtom) ((NthRoot) prevAtom).getBase();
			CursorAtom.insertCursor(rbase, rbase.getElementCount());
			break;
		case SCRIPTS_ATOM:
			RowAtom exp = (RowAtom) ((ScriptsAtom) prevAtom).getSuperScript();
			CursorAtom.insertCursor(exp, exp.getElementCount());
			break;
		default:
			CursorAtom.advanceCursor(false);
			break;
		}
	}

	private void moveForwardOutOfAtom(RowAtom cursorParent, Atom currentRow) {
		RowAtom parent = parentRowFinder.findParentRow(cursorParent, currentRow);
		if (parent != null) {
			int newIndex = getIndex(parent, cursorParent);
			if (newIndex >= 0) {
				// In ROW_MIDDLE_ROOT_NUMBER the cursor goes from the root index to the start of
				// that root's base. In every other state it lands just after the enclosing
				// structure, at newIndex + 1.
				switch (XCalcStatemachine.getCursorState()) {
				case ROW_MIDDLE_ROOT_NUMBER:
					CursorAtom
							.insertCursor(
									(RowAtom) ((NthRoot) parent.getAtom(newIndex))
											.getBase(), 0);
					break;
				default:
					CursorAtom.insertCursor(parent, newIndex + 1);
					break;
				}
				formulaManager.invalidateRow(currentRow);
				updateState();
			}
		}
	}

	private void moveBackwardOutOfAtom(RowAtom cursorParent, Atom currentRow) {
		RowAtom parent = parentRowFinder.findParentRow(cursorParent, currentRow);
		if (parent != null) {
			int newIndex = getIndex(parent, cursorParent);
			if (newIndex >= 0) {
				// In ROW_MIDDLE_ROOT_UNDER the cursor goes to the end of the root index, which is
				// created empty if absent. In ROW_MIDDLE_EXPONENT it enters the scripts atom's
				// base from the right. In every other state it lands just before the structure, at
				// newIndex.
				switch (XCalcStatemachine.getCursorState()) {
				case ROW_MIDDLE_ROOT_UNDER:
					RowAtom root = (RowAtom) ((NthRoot) parent
							.getAtom(newIndex)).getRoot();
					if (root == null) {
						root = new RowAtom(null);
						((NthRoot) parent.getAtom(newIndex)).setRoot(root);
					}
					CursorAtom.insertCursor(root, root.getElementCount());
					break;
				case ROW_MIDDLE_EXPONENT:
					moveBackwardIntoAtom(((ScriptsAtom) parent
							.getAtom(newIndex)).getBase());
					break;
				default:
					CursorAtom.insertCursor(parent, newIndex);
				}
				formulaManager.invalidateRow(currentRow);
				updateState();
			}
		}
	}

	private void updateState() {
		// Passes the cursor's new row and index to the state machine. Every successful move calls
		// this last, so later state checks see the new position.
		RowAtom cursorParent = CursorAtom.getCursorParent();
		int index = CursorAtom.getCursorIndex();
		ClickPosition pos = new ClickPosition(null, cursorParent, null, index);
		XCalcStatemachine.cursorMoved(pos);
	}

	private int getIndex(RowAtom parent, RowAtom child) {
		// A linear scan that returns the position of the first element containing child, or -1 if
		// no element does.
		Iterator<Atom> it = parent.getElements();
		int i = 0;
		while (it.hasNext()) {
			if (rowTester.containsRow(it.next(), child))
				return i;
			i++;
		}
		return -1;
	}

	private RowAtom getMoveUpDestination(RowAtom cursorParent, RowAtom currentRow) {
		// From a denominator the target is the numerator of the same fraction. If the parent or
		// the index is not found, control falls through to the general recursive search.
		switch (XCalcStatemachine.getCursorState()) {
		case ROW_MIDDLE_FRACTION_DENOMINATOR:
			RowAtom parent = parentRowFinder.findParentRow(cursorParent, currentRow);
			if (parent != null) {
				int index = getIndex(parent, cursorParent);
				if (index >= 0) {
					return (RowAtom) ((FractionAtom) parent.getAtom(index))
							.getNumerator();
				}
			}
		default:
			return getMoveUpDestinationRecursive(cursorParent, currentRow);
		}
	}

	private RowAtom getMoveDownDestination(RowAtom cursorParent, RowAtom currentRow) {
		// From a numerator the target is the denominator of the same fraction. If that lookup
		// fails, control falls through to the general recursive search.
		switch (XCalcStatemachine.getCursorState()) {
		case ROW_MIDDLE_FRACTION_NUMERATOR:
			RowAtom parent = parentRowFinder.findParentRow(cursorParent, currentRow);
			if (parent != null) {
				int index = getIndex(parent, cursorParent);
				if (index >= 0) {
					return (RowAtom) ((FractionAtom) parent.getAtom(index))
							.getDenominator();
				}
			}
		default:
			return getMoveDownDestinationRecursive(cursorParent, currentRow);
		}
	}

	/**
	 * Recursive method to find first Fraction or Exponentiation atom that contains the
	 * Cursor.
	 * @param atom Atom to check (start with the CursorParent)
	 * @return RowAtom inside the current Fraction in which the Cursor should be placed.
	 */
	private RowAtom getMoveUpDestinationRecursive(RowAtom atom, RowAtom currentRow) {
		// Climbs one level per call. A fraction whose denominator is atom yields its numerator,
		// and a scripts atom whose base contains atom yields its superscript. Otherwise the search
		// repeats from the parent row, and it returns null once no parent row or index is found.
		RowAtom parent = parentRowFinder.findParentRow(atom, currentRow);
		Log.i("CursorMovementHelper", "Recursion!");
		if (parent != null) {
			int index = getIndex(parent, atom);
			if (index >= 0) {
				Atom toCheck = parent.getAtom(index);
				switch (toCheck.getFormulaType()) {
				case FRACTION_ATOM:
					Log.i("CursorMovementHelper", "Fraction found");
					// This is an identity comparison, so atom must be the denominator object
					// itself, not an equal copy.
					if (((FractionAtom) toCheck).getDenominator() == atom) {
						return (RowAtom) ((FractionAtom) toCheck)
								.getNumerator();
					}
					break;
				case SCRIPTS_ATOM:
					Log.i("CursorMovementHelper", "Exponentiation found");
					if (rowTester.containsRow(((ScriptsAtom) toCheck).getBase(), atom)) {
						return (RowAtom) ((ScriptsAtom) toCheck).getSuperScript();
					}
					break;
				}
				return getMoveUpDestinationRecursive(parent, currentRow);
			}
		}
		Log.i("CursorMovementHelper", "Nothing found");
		return null;
	}

	/**
	 * Recursive method to find first Fraction or Exponentiation atom that contains the
	 * Cursor.
	 * @param atom Atom to check (start with the CursorParent)
	 * @return RowAtom inside the current Fraction in which the Cursor should be placed.
	 */
	private RowAtom getMoveDownDestinationRecursive(RowAtom atom, RowAtom currentRow) {
		// Mirrors the upward search. From a numerator it goes to the denominator. From a
		// superscript the scripts atom's base is cast to FencedAtom and its inner row is returned.
		// Otherwise the search climbs, ending in null at the top.
		RowAtom parent = parentRowFinder.findParentRow(atom, currentRow);
		if (parent != null) {
			int index = getIndex(parent, atom);
			if (index >= 0) {
				Atom toCheck = parent.getAtom(index);
				switch (toCheck.getFormulaType()) {
				case FRACTION_ATOM:
					if (((FractionAtom) toCheck).getNumerator() == atom) {
						return (RowAtom) ((FractionAtom) toCheck).getDenominator();
					}
					break;
				case SCRIPTS_ATOM:
					if (((ScriptsAtom) toCheck).getSuperScript() == atom) {
						return (RowAtom) ((FencedAtom) ((ScriptsAtom) toCheck).getBase()).getBase();
					}
					break;
				}
				return getMoveDownDestinationRecursive(parent, currentRow);
			}
		}
		return null;
	}
}

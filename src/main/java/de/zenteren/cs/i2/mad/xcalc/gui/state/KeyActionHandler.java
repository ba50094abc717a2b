/*
 * Carries out one calculator key action on the formula view by mapping a KEY_TYPE to the matching
 * FormulaView editing or cursor call. XCalcStatemachine calls it only after both of its current
 * states allow the key, and afterwards re-reads its states from the current row, so this class
 * changes the formula but not the states. ENTER is the one action that also evaluates a row
 * through SheetManager and then moves on to the next row or opens a new one.
 */
package de.zenteren.cs.i2.mad.xcalc.gui.state;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CursorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.sheet.WorkSheet;
import de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.SheetManager;
import de.zenteren.cs.i2.mad.xcalc.gui.FormulaView;
import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.KEY_TYPE;

/**
 * Provides the methods to invoke a key action, given an enum type which represents this key action.
 * <p/>
 * This is a utility class.
 *
 */
public class KeyActionHandler {

    /**
     * Each case makes one call; keys without a case reach the default branch and leave the formula
     * unchanged. The digit keys pass their own value, so ZERO through NINE become addNumber(0) to
     * addNumber(9).
     */
    public static void doKeyAction(FormulaView formulaView, KEY_TYPE key) {
        switch (key) {
            case ZERO:
                formulaView.addNumber(0);
                break;
            case ONE:
                formulaView.addNumber(1);
                break;
            case TWO:
                formulaView.addNumber(2);
                break;
            case THREE:
                formulaView.addNumber(3);
                break;
            case FOUR:
                formulaView.addNumber(4);
                break;
            case FIVE:
                formulaView.addNumber(5);
                break;
            case SIX:
                formulaView.addNumber(6);
                break;
            case SEVEN:
                formulaView.addNumber(7);
                break;
            case EIGHT:
                formulaView.addNumber(8);
                break;
            case NINE:
                formulaView.addNumber(9);
                break;
            case DELETE:
                formulaView.deleteAtom();
                break;
            case POINT:
                formulaView.addPoint();
                break;
            case PLUS:
                formulaView.addPlus();
                break;
            case MINUS:
                formulaView.addMinus();
                break;
            case MULTIPLY:
                formulaView.addMultiplication();
                break;
            case DIVIDE:
                formulaView.addDivision();
                break;
            case POWER:
                formulaView.addExponentiation();
                break;
            case POWER_SQUARE:
                formulaView.addSquare();
                break;
            case NTH_ROOT:
                formulaView.addNthRoot();
                break;
            // Left and right share advanceCursor, with false meaning backwards and true forwards;
            // up and down use separate methods.
            case ARROW_LEFT: {
                formulaView.advanceCursor(false);
                break;
            }
            case ARROW_RIGHT: {
                formulaView.advanceCursor(true);
                break;
            }
            case ARROW_DOWN: {
                formulaView.moveCursorDown();
                break;
            }
            case ARROW_UP: {
                formulaView.moveCursorUp();
                break;
            }
            // Example with three rows: on row 2, which equals getRowCount() - 1, the row is
            // computed and a new line is added; on row 1, the row is computed and the cursor is
            // placed at position 0 of row 2. Unmarking comes before the current line is read, as
            // the marked part counts as the cursor's place.
            case ENTER: {
                //a marked part counts as the place of the cursor
                formulaView.unmark(true);
                //get current line of user
                int currentUserLine = SheetManager.getCurrentLine();

                //compute expression at the current line
                SheetManager.computeRow(currentUserLine);

                //is the current line the last one?
                if (currentUserLine == WorkSheet.currentWorkSheet.getRowCount() - 1) {
                    //add new line
                    formulaView.addNewLine();
                } else {
                    //move the cursor one row down
                    CursorAtom.insertCursor((RowAtom) WorkSheet.currentWorkSheet.getRow(currentUserLine + 1).getRow(), 0);
                }
                break;
            }
            default:
                break;
        }
    }
}

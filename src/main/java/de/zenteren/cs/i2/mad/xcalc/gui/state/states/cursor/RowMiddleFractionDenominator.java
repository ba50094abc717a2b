/*
 * Cursor state for a cursor in a fraction's lower part, tagged ROW_MIDDLE_FRACTION_DENOMINATOR;
 * cursorState picks it when the nearest FractionAtom's getDenominator() row is the cursor's
 * parent.
 */
package de.zenteren.cs.i2.mad.xcalc.gui.state.states.cursor;

import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.CURSOR_STATE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.KEY_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.state.Cursor_State;
import de.zenteren.cs.i2.mad.xcalc.gui.state.XCalcStatemachine;

/**
 * Cursor state if the cursor is <b>in</b> a fraction denominator.
 */
public class RowMiddleFractionDenominator extends Cursor_State{
    public RowMiddleFractionDenominator(final XCalcStatemachine statemachine){
        super(statemachine, CURSOR_STATE_TYPE.ROW_MIDDLE_FRACTION_DENOMINATOR);
    }

    @Override
    public boolean isKeyAllowed(KEY_TYPE key) {
        // No NewLine, NewVariable or NewFunction
        switch (key){
            // These four cases share one false through fall-through; every other key, ENTER
            // included, is allowed, the same set as in the other nested cursor states.
            case NEW_LINE:
            case NEW_VARIABLE:
            case NEW_MATH_FUNC:
            case NEW_USER_FUNC:
                return false;
            default:
                return true;
        }
    }
}

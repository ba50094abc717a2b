package de.zenteren.cs.i2.mad.xcalc.gui.state.states.cursor;

import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.CURSOR_STATE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.KEY_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.state.Cursor_State;
import de.zenteren.cs.i2.mad.xcalc.gui.state.XCalcStatemachine;

/**
 * Cursor state top level cursor <b>in</b> rowAtom. New variables and functions are not allowed.
 */
public class RowMiddleTopLevel extends Cursor_State{
    /**
     * Matches ROW_MIDDLE_TOP_LEVEL, used for a cursor in the middle of the top row, in a script
     * base or in a fenced atom.
     */
    public RowMiddleTopLevel(final XCalcStatemachine statemachine){
        super(statemachine, CURSOR_STATE_TYPE.ROW_MIDDLE_TOP_LEVEL);
    }

    /**
     * Unlike the nested states, NEW_LINE stays allowed here; only variable and function creation
     * are refused.
     */
    @Override
    public boolean isKeyAllowed(KEY_TYPE key) {
        // No NewVariable or NewFunction
        switch (key){
            case NEW_VARIABLE:
            case NEW_MATH_FUNC:
            case NEW_USER_FUNC:
                return false;
            default:
                return true;
        }
    }
}

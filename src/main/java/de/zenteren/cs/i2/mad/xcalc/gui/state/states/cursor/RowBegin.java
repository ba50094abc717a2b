package de.zenteren.cs.i2.mad.xcalc.gui.state.states.cursor;

import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.CURSOR_STATE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.KEY_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.state.Cursor_State;
import de.zenteren.cs.i2.mad.xcalc.gui.state.XCalcStatemachine;

/**
 * Cursor state if the cursor is at the <b>beginning</b> of the top level row. All keys allowed.
 */
public class RowBegin extends Cursor_State{

    /**
     * Matches ROW_BEGIN, the cursor being the first element of the top row.
     */
    public RowBegin(final XCalcStatemachine statemachine){
        super(statemachine, CURSOR_STATE_TYPE.ROW_BEGIN);
    }

    /**
     * Only a cursor inside the row refuses new variables and functions, so every key is allowed
     * here.
     */
    @Override
    public boolean isKeyAllowed(KEY_TYPE key) {
        // The key is never examined, so any KEY_TYPE constant, including one added later, is
        // accepted.
        return true;
    }
}

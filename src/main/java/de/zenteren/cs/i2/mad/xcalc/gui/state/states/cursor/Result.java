package de.zenteren.cs.i2.mad.xcalc.gui.state.states.cursor;

import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.CURSOR_STATE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.KEY_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.state.Cursor_State;
import de.zenteren.cs.i2.mad.xcalc.gui.state.XCalcStatemachine;

/**
 * Cursor state if cursor is on the result row. No keys allowed.
 */
public class Result extends Cursor_State{
    /**
     * Matches the RESULT cursor type, used when the cursor sits on a result row.
     */
    public Result(final XCalcStatemachine statemachine){
        super(statemachine, CURSOR_STATE_TYPE.RESULT);
    }

    /**
     * The result row is output only, so every key is refused.
     */
    @Override
    public boolean isKeyAllowed(KEY_TYPE key) {
        return false;
    }
}

/*
 * Cursor state for a row without a cursor, tagged NO_CURSOR; cursorState returns it for an empty
 * row or when its visitor finds no cursor.
 */
package de.zenteren.cs.i2.mad.xcalc.gui.state.states.cursor;

import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.CURSOR_STATE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.KEY_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.state.Cursor_State;
import de.zenteren.cs.i2.mad.xcalc.gui.state.XCalcStatemachine;

/**
 * Cursor state if there is no cursor. No keys allowed.
 */
public class NoCursor extends Cursor_State{
    public NoCursor(final XCalcStatemachine statemachine){
        super(statemachine, CURSOR_STATE_TYPE.NO_CURSOR);
    }

    @Override
    public boolean isKeyAllowed(KEY_TYPE key) {
        // Constant false, so no KEY_TYPE, not even ENTER, passes while this state is active.
        return false;
    }
}

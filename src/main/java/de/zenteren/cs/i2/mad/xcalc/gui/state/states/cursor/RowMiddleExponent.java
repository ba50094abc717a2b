/*
 * Cursor state for a cursor inside a superscript, tagged ROW_MIDDLE_EXPONENT; cursorState picks it
 * when the enclosing ScriptsAtom's getSuperScript() row is the cursor's parent.
 */
package de.zenteren.cs.i2.mad.xcalc.gui.state.states.cursor;

import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.CURSOR_STATE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.KEY_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.state.Cursor_State;
import de.zenteren.cs.i2.mad.xcalc.gui.state.XCalcStatemachine;

/**
 * Cursor state if the cursor is <b>in</b> an exponent.
 */
public class RowMiddleExponent extends Cursor_State{
    public RowMiddleExponent(final XCalcStatemachine statemachine){
        super(statemachine, CURSOR_STATE_TYPE.ROW_MIDDLE_EXPONENT);
    }

    @Override
    public boolean isKeyAllowed(KEY_TYPE key) {
        // No NewLine, NewVariable or NewFunction
        switch (key){
            // The four cases share one false through fall-through; unlike RowMiddleTopLevel,
            // NEW_LINE is blocked too, and any other key is allowed.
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

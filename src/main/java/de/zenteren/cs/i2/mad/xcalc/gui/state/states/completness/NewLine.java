/*
 * Completeness state for an empty row, tagged NEW_LINE; the getCompletenessState visitor picks it
 * when the row has no atoms or holds only the cursor.
 */
package de.zenteren.cs.i2.mad.xcalc.gui.state.states.completness;

import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.COMPLETENESS_STATE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.KEY_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.state.Completness_State;
import de.zenteren.cs.i2.mad.xcalc.gui.state.XCalcStatemachine;

/**
 * Completeness state if row is empty (new line). All keys except enter allowed.
 */
public class NewLine extends Completness_State{
    public NewLine(final XCalcStatemachine statemachine){
        super(statemachine, COMPLETENESS_STATE_TYPE.NEW_LINE);
    }

    @Override
    public boolean isKeyAllowed(KEY_TYPE key) {
        // Only ENTER returns false; every other KEY_TYPE, including any constant added to the enum
        // later, reaches default and is allowed.
        switch (key){
            case ENTER:
                return false;
            default:
                return true;
        }
    }
}

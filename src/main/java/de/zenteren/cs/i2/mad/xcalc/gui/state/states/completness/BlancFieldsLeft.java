package de.zenteren.cs.i2.mad.xcalc.gui.state.states.completness;

import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.COMPLETENESS_STATE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.KEY_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.state.Completness_State;
import de.zenteren.cs.i2.mad.xcalc.gui.state.XCalcStatemachine;

/**
 * Completeness state if row is not long enough so far. All keys except enter allowed.
 */
public class BlancFieldsLeft extends Completness_State{
    /**
     * Binds this state to BLANK_FIELDS_LEFT, the value the completeness visitor returns while a
     * placeholder or trailing operator still needs input.
     */
    public BlancFieldsLeft(final XCalcStatemachine statemachine){
        super(statemachine, COMPLETENESS_STATE_TYPE.BLANK_FIELDS_LEFT);
    }

    /**
     * ENTER is refused so an unfinished row cannot be submitted; every other key stays available
     * for filling it.
     */
    @Override
    public boolean isKeyAllowed(KEY_TYPE key) {
        switch (key){
            case ENTER:
                return false;
            default:
                return true;
        }
    }
}

/*
 * Completeness state for a row with no blank fields, tagged COMPLETE; it is the only completeness
 * state here that accepts every key.
 */
package de.zenteren.cs.i2.mad.xcalc.gui.state.states.completness;

import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.COMPLETENESS_STATE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.KEY_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.state.Completness_State;
import de.zenteren.cs.i2.mad.xcalc.gui.state.XCalcStatemachine;

/**
 * Completeness state if row is complete. All keys allowed.
 */
public class Complete extends Completness_State{
    public Complete(final XCalcStatemachine statemachine){
        super(statemachine, COMPLETENESS_STATE_TYPE.COMPLETE);
    }

    @Override
    public boolean isKeyAllowed(KEY_TYPE key) {
        // Unconditional true, so ENTER passes here, while NewLine and BlancFieldsLeft reject it.
        return true;
    }
}

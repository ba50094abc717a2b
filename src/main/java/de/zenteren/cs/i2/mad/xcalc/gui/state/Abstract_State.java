package de.zenteren.cs.i2.mad.xcalc.gui.state;

import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.KEY_TYPE;

/**
 * Abstract class representing a superclass for all states that can occur in a session of this calculator.
 * <p/>
 * It has a reference to the state machine, for actions that occur in the states.
 *
 */
public abstract class Abstract_State {

    /**
     * Reference to the statemachines object.
     */
    protected final XCalcStatemachine statemachine;

    /**
     * Each state holds the state machine that created it; a new state object is made on every
     * transition.
     */
    public Abstract_State(XCalcStatemachine statemachine) {
        this.statemachine = statemachine;
    }

    /**
     * Returns <code>true</code> if a certain key is allowed in a certain state, <code>false</code>
     * otherwise.
     *
     * @param key the key to check request for
     * @return <code>true</code> if a certain key is allowed in a certain state, <code>false</code>
     * otherwise.
     */
    public abstract boolean isKeyAllowed(KEY_TYPE key);
}

package de.zenteren.cs.i2.mad.xcalc.gui.state;

import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.COMPLETENESS_STATE_TYPE;

/**
 * Abstract base class which contains all common attributes and operations required by an implementation
 * of a completeness state.
 * <p/>
 * A completeness state is a representation of the completeness of an expression edited last by the user.
 * It can for example states whether there are blank fields left to be filled or whether a new
 * expression could be started.
 * <p/>
 *
 */
public abstract class Completness_State extends Abstract_State {

    /**
     * The type of this state.
     */
    protected final COMPLETENESS_STATE_TYPE stateType;

    /**
     * Subclasses pass their fixed type here, and the state machine compares this type to decide
     * whether the state changed.
     */
    public Completness_State(XCalcStatemachine statemachine, COMPLETENESS_STATE_TYPE stateType) {
        super(statemachine);
        this.stateType = stateType;
    }

    /**
     * Returns the completeness state type.
     *
     * @return the completeness state type.
     */
    public final COMPLETENESS_STATE_TYPE getStateType() {
        // Final, so the type a subclass reports always matches the type it was constructed with.
        return stateType;
    }
}

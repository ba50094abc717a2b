package de.zenteren.cs.i2.mad.xcalc.gui.state;

import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.CURSOR_STATE_TYPE;

/**
 * Abstract base class which contains all common attributes and operations required by an implementation
 * of a cursor state.
 * <p/>
 * A cursor state is a fine grain cursor position on sheet. It can for example state whether
 * a cursor is on top of a root symbol or beneath it or whether it is inside of a row element
 * or between two row elements etc.
 * <p/>
 *
 */
public abstract class Cursor_State extends Abstract_State {

    /**
     * The type of this state.
     */
    protected final CURSOR_STATE_TYPE stateType;

    /**
     * Subclasses pass their fixed type here, and updateStates compares it with the type found in
     * the current row.
     */
    public Cursor_State(XCalcStatemachine statemachine, CURSOR_STATE_TYPE stateType) {
        super(statemachine);
        this.stateType = stateType;
    }

    /**
     * Returns the cursor state type.
     *
     * @return the cursor state type.
     */
    public final CURSOR_STATE_TYPE getStateType() {
        // Final, so a cursor state cannot report a type other than the one it was constructed
        // with.
        return stateType;
    }
}

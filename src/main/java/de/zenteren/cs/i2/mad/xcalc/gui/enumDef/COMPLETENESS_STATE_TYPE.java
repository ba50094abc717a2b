package de.zenteren.cs.i2.mad.xcalc.gui.enumDef;

/**
 * Represents the type of a completeness state.
 * <p/>
 * A completeness state gives information about the completeness of an expression edited last by the user.
 * It can for example states whether there are blank fields left to be filled or whether a new
 * expression could be started.
 * <p/>
 *
 */
public enum COMPLETENESS_STATE_TYPE {
    /**
     * In this state, there are blank fields left to be filled.
     */
    BLANK_FIELDS_LEFT,
    /**
     * In this state, a new expression could be started.
     */
    NEW_LINE,
    /**
     * In this state, there are no blank fields left to be filled.
     */
    COMPLETE
}

package de.zenteren.cs.i2.mad.xcalc.gui.enumDef;

/**
 * Represents the type of a cursor state.
 * <p/>
 * A cursor state is a fine grain cursor position on sheet. It can for example state whether
 * a cursor is on top of a root symbol or beneath it or whether it is inside of a row element
 * or between two row elements etc.
 * <p/>
 *
 */
public enum CURSOR_STATE_TYPE {
    /**
     * In this state, a cursor is at the beginning of a row.
     */
    ROW_BEGIN,
    /**
     * In this state, a cursor is at the end of a row.
     */
    ROW_END,
    /**
     * In this state, a cursor is between two row stem elements.
     */
    ROW_MIDDLE_TOP_LEVEL,
    /**
     * In this state, a cursor is beneath a root symbol.
     */
    ROW_MIDDLE_ROOT_UNDER,
    /**
     * In this state, a cursor is on top of a root.
     */
    ROW_MIDDLE_ROOT_NUMBER,
    /**
     * In this state, a cursor is inside the numerator of a fraction.
     */
    ROW_MIDDLE_FRACTION_NUMERATOR,
    /**
     * In this state, a cursor is inside the denominator of a fraction.
     */
    ROW_MIDDLE_FRACTION_DENOMINATOR,
    /**
     * In this state, a cursor is inside the exponent of some exponentiation.
     */
    ROW_MIDDLE_EXPONENT,
    /**
     * In this state, a cursor is inside the result of a whole row.
     */
    RESULT,
    /**
     * In this state, there is not cursor at all.
     */
    NO_CURSOR
}

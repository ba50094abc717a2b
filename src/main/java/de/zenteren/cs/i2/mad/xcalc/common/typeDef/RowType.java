package de.zenteren.cs.i2.mad.xcalc.common.typeDef;

/**
 * Tells whether a row is kept or removed once it is empty.
 */
public enum RowType
{
    /**
     * Kept even when empty, unlike ROW_REMOVE_WHEN_EMPTY.
     */
    ROW_ALWAYS_KEEP,
    ROW_REMOVE_WHEN_EMPTY
}

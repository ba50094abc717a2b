package de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base;

/**
 * The atom a row is told precedes it (see Row).
 */
public class Dummy
{
}

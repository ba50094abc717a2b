/*
 * Answers whether a given row atom sits in one of another atom's child slots, comparing references
 * with == rather than equals. containsRow clears the shared result flag and calls accept on the
 * atom with the row as context, so the atom's own type picks one visit method; that method sets
 * the flag from its child getters. Types whose visit method is empty, such as CharAtom,
 * SymbolAtom, SpaceAtom, IntegerAtom, DecimalAtom, StringAtom, PlaceholderAtom and CursorAtom,
 * leave it false. The flag lives on the instance, so one query must finish before the next starts
 * on the same visitor.
 */
package de.zenteren.cs.i2.mad.xcalc.common.visitor;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.AccentedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.BigOperatorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CharAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.ColorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CursorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FencedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FixedCharAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FractionAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.MarkerAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.NthRoot;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.OverUnderDelimiter;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.OverlinedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.PhantomAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.PlaceholderAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.ScriptsAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.SpaceAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.SymbolAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.TypedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.UnderOverAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.UnderlinedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.VCenteredAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.DecimalAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.IntegerAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.StringAtom;

public final class ContainsRowVisitor implements FormulaVisitor<RowAtom>
{
  /**
   * Written by the visit methods and read back by containsRow; single-slot types assign it,
   * multi-slot types OR into it.
   */
  private boolean result;

  /**
   * Returns true only when the row is the very object held in a child slot, or is reached through
   * a ScriptsAtom's base; a row nested deeper inside a child gives false. Example: for a
   * FractionAtom whose numerator is row r, containsRow(fraction, r) is true, but for a row held
   * inside r it is false.
   */
  public boolean containsRow(Atom atom, RowAtom row)
  {
    // The reset is needed because the flag survives from the previous call and the |= methods
    // never clear it.
    result = false;
    atom.accept(row, this);
    return result;
  }

  @Override
  public void visit(RowAtom context, AccentedAtom formulaElement)
  {
    result = formulaElement.getBase() == context;
  }

  @Override
  public void visit(RowAtom context, BigOperatorAtom formulaElement)
  {
    // OR keeps a match from an earlier slot; with = only the last compared slot would decide.
    result |= formulaElement.getOver() == context;
    result |= formulaElement.getBase() == context;
    result |= formulaElement.getUnder() == context;
  }

  @Override
  public void visit(RowAtom context, CharAtom formulaElement)
  {
  }

  @Override
  public void visit(RowAtom context, ColorAtom formulaElement)
  {
    result = formulaElement.getElements() == context;
  }

  @Override
  public void visit(RowAtom context, FencedAtom formulaElement)
  {
    result = formulaElement.getBase() == context;
  }

  @Override
  public void visit(RowAtom context, FixedCharAtom formulaElement)
  {
  }

  @Override
  public void visit(RowAtom context, FractionAtom formulaElement)
  {
    result |= formulaElement.getNumerator() == context;
    result |= formulaElement.getDenominator() == context;
  }

  @Override
  public void visit(RowAtom context, NthRoot formulaElement)
  {
    result |= formulaElement.getRoot() == context;
    result |= formulaElement.getBase() == context;
  }

  @Override
  public void visit(RowAtom context, OverlinedAtom formulaElement)
  {
    result = formulaElement.getBase() == context;
  }

  @Override
  public void visit(RowAtom context, OverUnderDelimiter formulaElement)
  {
    result |= formulaElement.getBase() == context;
    result |= formulaElement.getScript() == context;
  }

  @Override
  public void visit(RowAtom context, PhantomAtom formulaElement)
  {
    result = formulaElement.getElements() == context;
  }

  @Override
  public void visit(RowAtom context, RowAtom formulaElement)
  {
    // A row counts as containing itself, so containsRow(r, r) returns true.
    result = formulaElement == context;
  }

  @Override
  public void visit(RowAtom context, ScriptsAtom formulaElement)
  {
    // The base goes through this same visitor, which sets the flag from the base's own slots (for
    // a RowAtom base, whether it is the row), and the scripts are ORed in afterwards. Example: a
    // base FractionAtom with denominator r makes the result true even though r is not a direct
    // slot of the script atom.
    formulaElement.getBase().accept(context, this);
    result |= formulaElement.getSubScript() == context;
    result |= formulaElement.getSuperScript() == context;
  }

  @Override
  public void visit(RowAtom context, SpaceAtom formulaElement)
  {
  }

  @Override
  public void visit(RowAtom context, SymbolAtom formulaElement)
  {
  }

  @Override
  public void visit(RowAtom context, TypedAtom formulaElement)
  {
    result = formulaElement.getAtom() == context;
  }

  @Override
  public void visit(RowAtom context, UnderlinedAtom formulaElement)
  {
    result = formulaElement.getBase() == context;
  }

  @Override
  public void visit(RowAtom context, UnderOverAtom formulaElement)
  {
    result |= formulaElement.getBase() == context;
    result |= formulaElement.getUnder() == context;
    result |= formulaElement.getOver() == context;
  }

  @Override
  public void visit(RowAtom context, VCenteredAtom formulaElement)
  {
    result = formulaElement.getAtom() == context;
  }

  @Override
  public void visit(RowAtom context, IntegerAtom formulaElement)
  {
  }

  @Override
  public void visit(RowAtom context, DecimalAtom formulaElement)
  {
  }

  @Override
  public void visit(RowAtom context, PlaceholderAtom formulaElement)
  {
  }

  @Override
  public void visit(RowAtom context, CursorAtom formulaElement)
  {
  }

  @Override
  public void visit(RowAtom context, StringAtom formulaElement)
  {
    
  }

  @Override
  public void visit(RowAtom context, MarkerAtom formulaElement)
  {
    // A single getChildren slot, so the flag is assigned rather than ORed.
    result = formulaElement.getChildren() == context;
  }
  
}

/*
 * Writes a formula tree as a Graphviz DOT digraph for debugging: one labelled node line per
 * visited atom and one edge to it from the atom whose visit encloses it. Callers write
 * writePrologue first, then start the visit on the root atom with the same Writer as context, then
 * writeEpilogue, so every node and edge falls inside the digraph braces. Each visit method writes
 * its node, draws the edge from the top of atomStack, pushes itself, hands control to the
 * inherited visit and pops itself afterwards. During a walk the stack therefore holds the atoms
 * whose visits are still open.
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

import java.io.Writer;
import java.util.ArrayDeque;

public class DebugDotVisitor extends FormulaDefaultVisitor<Writer>
{
  /**
   * Innermost open atom on top. It is empty before a walk, which lets the root get no incoming
   * edge. One instance must not run two overlapping walks.
   */
  private ArrayDeque<Atom> atomStack = new ArrayDeque<Atom>();
  
  public DebugDotVisitor()
  {
    super();
  }
  
  /**
   * ordering=out makes Graphviz draw each node's children left to right in the order their edges
   * are written.
   */
  public void writePrologue(Writer context)
  {
    // An IOException from the Writer is caught and dropped, so a failing writer yields a truncated
    // graph with no error reaching the caller.
    try
    {
      context.append("digraph G {\n");
      context.append("\tordering=out;\n");
    }
    catch (Exception e)
    {
    }
  }
  
  public void writeEpilogue(Writer context)
  {
    try
    {
      // Closes the brace opened by writePrologue; without it the text is not a complete DOT graph.
      context.append("}\n");
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Must run before the atom is pushed, or the top of the stack would be the atom itself and the
   * edge a self-loop. Example: a parent hash of 255 and a child hash of -1 give atom_000000ff ->
   * atom_ffffffff, since %x prints a negative int as its unsigned 32-bit hex.
   */
  private void writeAtomRelation(Writer context, Atom atom)
  {
    try
    {
      // edge from the enclosing atom currently on top of the stack
      if(!this.atomStack.isEmpty())
      {
        // Node ids come from hashCode, formatted as zero-padded hex of width 8. Two atoms with
        // equal hash codes merge into one node.
        context.append(String.format("\tatom_%08x -> atom_%08x;\n", atomStack.peek().hashCode(), atom.hashCode()));
      }
    }
    catch (Exception e)
    {
    }
  }
  
  /**
   * Same steps in every visit below: node line, edge from the parent, push, inherited visit, pop.
   * The push must follow the edge and come before super.visit so that atoms reached inside get
   * this one as parent.
   */
  @Override
  public void visit(Writer context, AccentedAtom formulaElement)
  {
    try
    {
      // An atom reached twice writes its node line twice, which DOT merges into one node, and gets
      // one edge per visit that reaches it.
      context.append(String.format("\tatom_%08x[label=\"Accented\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    // Any atom the inherited visit dispatches back to this visitor is drawn as a child of this
    // accented atom.
    super.visit(context, formulaElement);
    // The pop restores the parent for the next sibling. It is not in a finally block, so an
    // exception from super.visit leaves this atom on the stack and later edges from this instance
    // start at it.
    atomStack.pop();
  }

  /**
   * The node is declared before its edge, though DOT would also create it from the edge alone,
   * just without the label.
   */
  @Override
  public void visit(Writer context, BigOperatorAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"BigOperator\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  /**
   * Even a character atom is pushed and popped, so pushes and pops stay paired; if the inherited
   * visit reaches nothing, the node has no outgoing edges.
   */
  @Override
  public void visit(Writer context, CharAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"Char\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  /**
   * Only the fixed type name is written as label, not the colour, so Color nodes differ only by
   * their hash ids.
   */
  @Override
  public void visit(Writer context, ColorAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"Color\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  @Override
  public void visit(Writer context, FencedAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"Fenced\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  @Override
  public void visit(Writer context, FixedCharAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"FixedChar\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  /**
   * With ordering=out the fraction's children are laid out in the order the inherited visit
   * reaches them.
   */
  @Override
  public void visit(Writer context, FractionAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"Fraction\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  /**
   * The label matches the class name here, since NthRoot has no Atom suffix to drop.
   */
  @Override
  public void visit(Writer context, NthRoot formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"NthRoot\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  @Override
  public void visit(Writer context, OverlinedAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"Overlined\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  /**
   * Spelled out in full, unlike the labels of the Atom types, which drop that suffix.
   */
  @Override
  public void visit(Writer context, OverUnderDelimiter formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"OverUnderDelimiter\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  /**
   * Whatever the inherited visit reaches from this atom hangs under the Phantom node like under
   * any other parent.
   */
  @Override
  public void visit(Writer context, PhantomAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"Phantom\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  /**
   * A row nested in a row gets its edge from the outer row, since the outer one is on top of the
   * stack when the inner visit runs.
   */
  @Override
  public void visit(Writer context, RowAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"Row\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  /**
   * The label is Script, not the class name.
   */
  @Override
  public void visit(Writer context, ScriptsAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"Script\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  @Override
  public void visit(Writer context, SpaceAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"Space\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  @Override
  public void visit(Writer context, SymbolAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"Symbol\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  @Override
  public void visit(Writer context, TypedAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"Typed\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  @Override
  public void visit(Writer context, UnderlinedAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"Underlined\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  @Override
  public void visit(Writer context, UnderOverAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"UnderOver\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  @Override
  public void visit(Writer context, VCenteredAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"VCentered\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  /**
   * Integer, Decimal and String atoms get the same node and edge handling; their values are not
   * written.
   */
  @Override
  public void visit(Writer context, IntegerAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"Integer\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  /**
   * Example id: a hash code of 4096 gives node atom_00001000.
   */
  @Override
  public void visit(Writer context, DecimalAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"Decimal\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  @Override
  public void visit(Writer context, PlaceholderAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"Placeholder\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  /**
   * The cursor is an ordinary node, so its parent in the graph shows which visit reached it.
   */
  @Override
  public void visit(Writer context, CursorAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"Cursor\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  @Override
  public void visit(Writer context, StringAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"String\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }

  /**
   * The marker's own id is pushed, so whatever the inherited visit reaches under it connects to
   * the marker node.
   */
  @Override
  public void visit(Writer context, MarkerAtom formulaElement)
  {
    try
    {
      context.append(String.format("\tatom_%08x[label=\"Marker\"];\n", formulaElement.hashCode()));
    }
    catch (Exception e)
    {
    }
    writeAtomRelation(context, formulaElement);
    atomStack.push(formulaElement);
    super.visit(context, formulaElement);
    atomStack.pop();
  }
}

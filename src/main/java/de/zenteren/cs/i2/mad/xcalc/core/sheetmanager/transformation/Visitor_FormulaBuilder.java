/*
 * Renders a core Expression tree as formula atoms by visiting each node and appending atoms to the
 * current row. Addition, subtraction and multiplication write the left operand, an operator symbol
 * and the right operand into the same row. Fractions and powers build their parts through nested
 * getGUITree calls, which swap in a fresh row and restore the outer one afterwards. Numbers are
 * spelled out character by character, and node types with an empty visit add nothing, so on their
 * own they yield an empty row.
 */
package de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.transformation;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CharAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FencedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FractionAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.ScriptsAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.SymbolAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.util.RenderingContext;
import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Infinity;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Undefined;
import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XDecimal;
import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XInteger;
import de.zenteren.cs.i2.mad.xcalc.core.tree.container.ExpressionSet;
import de.zenteren.cs.i2.mad.xcalc.core.tree.container.Listing;
import de.zenteren.cs.i2.mad.xcalc.core.tree.container.Vector;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Add;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.ApplyMathFunction;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.ApplySheetFunction;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Divide;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.ExponentialFunction;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Multiply;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.NaturalLogarithm;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Power;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Subtract;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.TrigonometricFunctionSinus;
import de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes.MathFunction;
import de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes.SheetFunction;
import de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes.Variable;

public class Visitor_FormulaBuilder implements Visitor<Void>{

	/**
	 * Row being filled by the visit in progress; it is null before the first getGUITree call and
	 * is restored to its previous value when a call returns.
	 */
	private RowAtom row;
	private final RenderingContext context;
	
	public Visitor_FormulaBuilder(RenderingContext context){
		this.context = context;
	}
	
	
	public Atom getGUITree(Expression expr){
		// The current row is saved so nested calls build their own row.
		RowAtom rowTmp = row;
		row = new RowAtom(null);
		expr.accept(this);
		Atom result;
		// A single atom is returned unwrapped, so the integer 7 becomes one CharAtom while 12
		// yields a row of two; a node that added nothing yields the empty row.
		if (row.getElementCount() == 1){
			result = row.getAtom(0);
		}
		else {
			result = row;
		}
		row = rowTmp;
		return result;
	}
	
	@Override
	public Void visit(Add node) {
		// Operands go into the same row as the operator, so 1 + 2 - 3 comes out as one flat row of
		// five atoms.
		node.getLeft().accept(this);
		row.add(SymbolAtom.get("plus"));
		node.getRight().accept(this);
		return null;
	}

	@Override
	public Void visit(Subtract node) {
		node.getLeft().accept(this);
		row.add(SymbolAtom.get("minus"));
		node.getRight().accept(this);
		return null;
	}

	@Override
	public Void visit(XDecimal node) {
		// Each character maps to one atom; a plain string -1.5 gives minus, '1', normaldot, '5'.
		for (char c : node.toPlainString().toCharArray())
			switch (c){
			case '.': row.add(SymbolAtom.get("normaldot")); break;
			case '-': row.add(SymbolAtom.get("minus")); break;
			case '+': row.add(SymbolAtom.get("plus")); break;
			default:  row.add(new CharAtom(c,null));
			}
		return null;
	}

	@Override
	public Void visit(XInteger node) {
		// Same mapping as for decimals but without a dot case: a sign becomes its symbol atom,
		// every other character a CharAtom with no style.
		for (char c : node.toString().toCharArray())
			switch (c){
			case '-': row.add(SymbolAtom.get("minus")); break;
			case '+': row.add(SymbolAtom.get("plus")); break;
			default:  row.add(new CharAtom(c,null));
			}
		return null;
	}

	/**
	 * Empty visits like this one append no atoms, so such a node contributes nothing to the row.
	 */
	@Override
	public Void visit(ApplyMathFunction node) {
		return null;
	}

	@Override
	public Void visit(Divide node) {
		// Each part is built in its own row, so the fraction holds one atom or one row per part
		// instead of atoms appended to the outer row.
		Atom numerator = getGUITree(node.getLeft());
		Atom denominator = getGUITree(node.getRight());
		
		row.add(new FractionAtom(numerator, denominator));
		
		return null;
	}

	@Override
	public Void visit(Multiply node) {
		node.getLeft().accept(this);
		row.add(SymbolAtom.get("cdot"));
		node.getRight().accept(this);
		return null;
	}

	@Override
	public Void visit(ApplySheetFunction node) {
		return null;
	}

	@Override
	public Void visit(Listing node) {
		return null;
	}

	@Override
	public Void visit(Vector node) {
		return null;
	}

	@Override
	public Void visit(ExpressionSet node) {
		return null;
	}

	@Override
	public Void visit(Variable variable) {
		return null;
	}

	@Override
	public Void visit(MathFunction mathFunction) {
		return null;
	}

	@Override
	public Void visit(SheetFunction sheetFunction) {
		return null;
	}

	@Override
	public Void visit(TrigonometricFunctionSinus trigonometricFunctionSinus) {
		return null;
	}

	@Override
	public Void visit(Power power) {
		// A base other than a single number goes in brackets, as FormulaView sets a typed power.
		Atom base = getGUITree(power.getBase());
		if (power.getBase().getClassType() != CORE_TREE_NODE_TYPE.XINTEGER
				&& power.getBase().getClassType() != CORE_TREE_NODE_TYPE.XDECIMAL)
			base = new FencedAtom(base, SymbolAtom.get("lbrack"), SymbolAtom.get("rbrack"));
		// The exponent is built in its own row and passed as the third constructor argument, with
		// null as the second. Example: a base 1 + 2 is an Add, so its three-atom row is wrapped in
		// lbrack and rbrack, while a base 2 stays a single CharAtom.
		row.add(new ScriptsAtom(base, null, getGUITree(power.getExponent())));
		return null;
	}

	@Override
	public Void visit(NaturalLogarithm naturalLogarithm) {
		return null;
	}

	@Override
	public Void visit(ExponentialFunction exponentialFunction) {
		return null;
	}

	@Override
	public Void visit(Undefined undefined) {
		// Spelled as separate characters, each with the style mathrm.
		for (char c : "undefined".toCharArray())
			row.add(new CharAtom(c, "mathrm"));
		return null;
	}

	@Override
	public Void visit(Infinity infinity) {
		// A negative signum puts a minus before infty; zero or a positive signum gives only infty.
		if (infinity.getSignum() < 0)
			row.add(SymbolAtom.get("minus"));
		row.add(SymbolAtom.get("infty"));
		return null;
	}

}

/*
 * Rewrites a formula atom tree in place so that each multiplication or division, together with its
 * two neighbours, is wrapped in a FencedAtom and so binds tighter than the rest of its row. A
 * Stack<Atom> is threaded through every visit: each visit pushes exactly one atom, the possibly
 * replaced node, and the caller pops it and stores it back through the node's setter. Composite
 * atoms visit their non-null children first, so rows nested in fractions, scripts, roots and other
 * containers are grouped too. Each row is then regrouped one product at a time until none is left
 * in a row longer than three elements.
 */
package de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.transformation;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.AccentedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.BigOperatorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CharAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.ColorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FencedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FixedCharAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FractionAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.NthRoot;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.PlaceholderAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.ScriptsAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.SymbolAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.TypedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.DecimalAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.IntegerAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.extended.StringAtom;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaDefaultVisitor;

import java.util.Stack;

public class FormulaVisitor_OperatorPrecedence extends FormulaDefaultVisitor<Stack<Atom>> {

	/**
	 * This function creates explicit trees for operator precedence,
	 * e.g. $a + b \cdot c$ is transformed into $a + (b \cdot c)$. This
	 * is done for $\cdot$ and $\div$.
	 * 
	 * @param element
	 * 		A given formula as a tree data structure, where each atom
	 * holds symbolAtoms recognized by the NumberVariableRecognizer.
	 * @return 
	 * 		The formula as a tree data structure, where operator 
	 * precedence is applied.
	 */
	public Atom operatorPrecedence(Atom element) {
		// The stack starts empty, and visiting the root leaves exactly one atom on it, the
		// transformed root, so peek returns it; for a row root this may be a new RowAtom rather
		// than element itself.
		Stack<Atom> context = new Stack<Atom>();
		element.accept(context,this);
		return context.peek();
	}
	
	// Wraps the first multiplication or division of the row into a fenced sub row.
	private boolean groupFirstProduct(Stack<Atom> context, RowAtom formulaElement){
		// Rows of three or fewer elements are left as they are, so a lone b \cdot c is not
		// wrapped; this is also what ends the loop in visit(RowAtom) once a row shrinks to a
		// single product.
		if (formulaElement.getElementCount() > 3){
			int atomPointer = 0;
			RowAtom newRow = new RowAtom(null);
			do {
				// The operator is looked for at atomPointer + 1 so that the atom at atomPointer is
				// its left operand; the type check comes before the cast, so other atoms are
				// skipped without a ClassCastException. The scans here stop when getAtom yields
				// null, so they expect null past the last element.
				if (formulaElement.getAtom(atomPointer + 1)!=null && formulaElement.getAtom(atomPointer + 1).getFormulaType() == FORMULA_ELEMENT_TYPE.SYMBOL_ATOM  && (((SymbolAtom) formulaElement.getAtom(atomPointer + 1)).getName().equals("cdot") || ((SymbolAtom) formulaElement.getAtom(atomPointer + 1)).getName().equals("div"))){
					
					RowAtom subRow = new RowAtom(null);
					formulaElement.getAtom(atomPointer).accept(context, this);
					subRow.add(context.pop());
					formulaElement.getAtom(atomPointer + 1).accept(context, this);
					subRow.add(context.pop());
					formulaElement.getAtom(atomPointer + 2).accept(context, this);
					subRow.add(context.pop());
					
					// Unlike the lbrack and rbrack pair used in Visitor_FormulaBuilder, no
					// delimiter symbols are given to this group.
					newRow.add(new FencedAtom(subRow,null,null));
					
					// Moves onto the right operand; the pre-increment below then starts copying at
					// the atom after it.
					atomPointer = atomPointer + 2;
					while (formulaElement.getAtom(++atomPointer) != null){
						formulaElement.getAtom(atomPointer).accept(context, this);
						newRow.add(context.pop());
					}
					
					context.push(newRow);
					
					return true;
				}
								
				// Atoms before the first product were visited by visit(RowAtom) already.
				newRow.add(formulaElement.getAtom(atomPointer));

				atomPointer++;
			} while(formulaElement.getAtom(atomPointer) != null);
			// No operator was found, so the original row is pushed and newRow is dropped.
			context.push(formulaElement);
			return false;
		}
		else{
			context.push(formulaElement);
			return false;
		}
	}

	@Override
	public void visit(Stack<Atom> context, RowAtom formulaElement) {
		// Starts as the input row and becomes the newly built row after each successful pass.
		RowAtom result = formulaElement;
		// Every element is visited first, so products inside fractions, exponents, roots and
		// brackets are grouped wherever they stand in the row.
		for (int i = 0; i < formulaElement.getElementCount(); i++) {
			// Children are visited left to right, and each is replaced in place by what its visit
			// pushed.
			formulaElement.getAtom(i).accept(context, this);
			formulaElement.setAtom(i, context.pop());
		}
		
		// Example a + b \cdot c \cdot d with 7 atoms: the first pass gives a, +, (b \cdot c),
		// \cdot, d; the second gives a, +, ((b \cdot c) \cdot d), which has 3 atoms and stops the
		// loop, so chains group from the left.
		while (groupFirstProduct(context, result)) {
			// The cast holds because a true return always comes after pushing newRow, a RowAtom.
			result = (RowAtom) context.pop();
		}
		// The last, failed pass has pushed the final row already.
	}

	@Override
	public void visit(Stack<Atom> context, AccentedAtom formulaElement) {
		if (formulaElement.getBase() != null) {
			formulaElement.getBase().accept(context, this);
			formulaElement.setBase(context.pop());
		}
		context.push(formulaElement);
	}

	@Override
	public void visit(Stack<Atom> context, BigOperatorAtom formulaElement) {
		if (formulaElement.getOver() != null) {
			formulaElement.getOver().accept(context, this);
			formulaElement.setOver(context.pop());
		}
		if (formulaElement.getUnder() != null) {
			formulaElement.getUnder().accept(context, this);
			formulaElement.setUnder(context.pop());
		}
		if (formulaElement.getBase() != null) {
			formulaElement.getBase().accept(context, this);
			formulaElement.setBase(context.pop());
		}
		context.push(formulaElement);
	}

	@Override
	public void visit(Stack<Atom> context, ColorAtom formulaElement) {
		if (formulaElement.getElements() != null) {
			formulaElement.getElements().accept(context, this);
			// The cast relies on the elements being a row, whose visit always pushes a RowAtom.
			formulaElement.setElements((RowAtom)context.pop());
		}
		context.push(formulaElement);
	}

	@Override
	public void visit(Stack<Atom> context, FencedAtom formulaElement) {
		if (formulaElement.getBase() != null) {	
			// A product grouped before is visited again unchanged, as it has no product left.
			formulaElement.getBase().accept(context, this);
			formulaElement.setBase(context.pop());
		}
		context.push(formulaElement);
	}

	@Override
	public void visit(Stack<Atom> context, FractionAtom formulaElement) {
		if (formulaElement.getNumerator() != null) {
			formulaElement.getNumerator().accept(context, this);
			formulaElement.setNumerator(context.pop());
		}
		if (formulaElement.getDenominator() != null) {
			formulaElement.getDenominator().accept(context, this);
			formulaElement.setDenominator(context.pop());
		}
		context.push(formulaElement);
	}

	@Override
	public void visit(Stack<Atom> context, NthRoot formulaElement) {
		if (formulaElement.getBase() != null) {
			formulaElement.getBase().accept(context, this);
			formulaElement.setBase(context.pop());
		}
		if (formulaElement.getRoot() != null) {
			formulaElement.getRoot().accept(context, this);
			formulaElement.setRoot(context.pop());
		}
		context.push(formulaElement);
	}

	@Override
	public void visit(Stack<Atom> context, ScriptsAtom formulaElement) {
		if (formulaElement.getBase() != null) {
			formulaElement.getBase().accept(context, this);
			formulaElement.setBase(context.pop());
		}
		if (formulaElement.getSubScript() != null) {
			formulaElement.getSubScript().accept(context, this);
			formulaElement.setSubScript(context.pop());
		}
		if (formulaElement.getSuperScript() != null) {
			formulaElement.getSuperScript().accept(context, this);
			formulaElement.setSuperScript(context.pop());
		}
		context.push(formulaElement);
	}

	@Override
	public void visit(Stack<Atom> context, TypedAtom formulaElement) {
		if (formulaElement.getAtom() != null) {
			formulaElement.getAtom().accept(context, this);
			formulaElement.setAtom(context.pop());
		}
		context.push(formulaElement);
	}

	@Override
	public void visit(Stack<Atom> context, CharAtom formulaElement) {
		// Leaf atoms have no children and are pushed unchanged, so the caller's pop still finds
		// one atom.
		context.push(formulaElement);
	}

	@Override
	public void visit(Stack<Atom> context, FixedCharAtom formulaElement) {
		context.push(formulaElement);
	}

	@Override
	public void visit(Stack<Atom> context, SymbolAtom formulaElement) {
		context.push(formulaElement);
	}

	@Override
	public void visit(Stack<Atom> context, IntegerAtom formulaElement) {
		context.push(formulaElement);
	}

	@Override
	public void visit(Stack<Atom> context, DecimalAtom formulaElement) {
		context.push(formulaElement);
	}

	@Override
	public void visit(Stack<Atom> context, PlaceholderAtom formulaElement) {
		context.push(formulaElement);
	}

	@Override
	public void visit(Stack<Atom> context, StringAtom formulaElement) {
		context.push(formulaElement);
	}
}

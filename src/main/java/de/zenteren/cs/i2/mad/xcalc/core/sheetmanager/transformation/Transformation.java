/*
 * Converts between the editor's atom tree and the core Expression tree. getCoreTree runs three
 * visitor passes in a fixed order on a copy of the input: recognizing numbers and variables,
 * grouping products, then building the Expression, since the precedence pass expects recognized
 * atoms. getGuiTree renders an Expression back into atoms.
 */
package de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.transformation;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.util.RenderingContext;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

public class Transformation {

	public static Expression getCoreTree(Atom guiTree) {
		FormulaVisitor_NumberVariableRecognizer numVarRecognizer = new FormulaVisitor_NumberVariableRecognizer();
		FormulaVisitor_OperatorPrecedence	    opPrecedence 	 = new FormulaVisitor_OperatorPrecedence();
		FormulaVisitor_CoreTreeBuilder 		    treeBuilder		 = new FormulaVisitor_CoreTreeBuilder();
		
		// Cloning first keeps guiTree unchanged by the precedence pass, which rewrites children
		// through setters.
		Atom clonedTree		 		= guiTree.clone();
		Atom numbersCleared 		= numVarRecognizer.numberVariableRecognizer(clonedTree);
		Atom operatorsCleared 		= opPrecedence.operatorPrecedence(numbersCleared);
		
		return treeBuilder.getCoreTree(operatorsCleared);
	}

	public static Atom getGuiTree(Expression coreTree, RenderingContext renderingContext) {
		Visitor_FormulaBuilder guiTreeBuilder = new Visitor_FormulaBuilder(renderingContext);
		return guiTreeBuilder.getGUITree(coreTree);
	}
}

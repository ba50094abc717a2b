package de.zenteren.cs.i2.mad.xcalc.core.evaluation;

import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.EvaluationVisitor;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.ReplaceVariablesVisitor;
import de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.VariableDataBase;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

/**
 * This class represents the Evaluation wrapper.
 * It allows to create and setup all necessary visitors.
 * 
 * The Evaluation then applies them to the given Expressiontree performing the evaluation process.
 */
public class Evaluation {

	/**
	 * 
	 * @param  expression unevaluated expression
	 * @param context EvaluationContext which includes the precision
	 * @param dataBase Database with all necessary information for evaluation
	 * @return Evaluated expression
	 */
	public static Expression evaluate(Expression expression, EvaluationContext context, VariableDataBase dataBase) {
		ReplaceVariablesVisitor variableVisitor = new ReplaceVariablesVisitor(context, dataBase);
		EvaluationVisitor evaluationVisitor = new EvaluationVisitor(context);
		
		// Variables must be replaced before evaluation so that the evaluation visitor sees
		// numbers; the context is passed to both visitors so they work at the same precision.
		Expression replacedExpression = expression.accept(variableVisitor);
		return replacedExpression.accept(evaluationVisitor);
	}

}

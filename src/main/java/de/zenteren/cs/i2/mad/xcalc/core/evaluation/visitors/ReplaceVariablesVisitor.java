/*
 * Builds a copy of an expression tree in which every variable bound in dataBase is replaced by its
 * stored expression, while unbound variables stay as they are. Operations and containers are
 * rebuilt with replaced children rather than changed in place, and leaves are returned as the same
 * instances. Function applications are evaluated right away after their arguments are replaced:
 * math functions through Evaluation with a fresh variable table, sheet functions through
 * SheetManager.
 */
package de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors;

import de.zenteren.cs.i2.mad.xcalc.core.evaluation.Evaluation;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.EvaluationContext;
import de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.SheetManager;
import de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.VariableDataBase;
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

import java.util.ArrayList;
import java.util.Iterator;

public class ReplaceVariablesVisitor implements Visitor<Expression> {
    /**
     * Not read here; only handed on to Evaluation.evaluate when a math function body is evaluated.
     */
    private EvaluationContext evaluationContext;
    /**
     * Source of replacement values; this visitor only queries it and never changes it.
     */
    private VariableDataBase dataBase;

    public ReplaceVariablesVisitor(EvaluationContext evaluationContext, VariableDataBase dataBase) {
        this.evaluationContext = evaluationContext;
        this.dataBase = dataBase;
    }

    @Override
    public Expression visit(Add node) {
        // Children are replaced left then right and wrapped in a new node of the same kind, so the
        // input tree is left untouched.
        Expression left = node.getLeft().accept(this);
        Expression right = node.getRight().accept(this);
        return new Add(left, right);
    }

    @Override
    public Expression visit(Divide node) {
        Expression left = node.getLeft().accept(this);
        Expression right = node.getRight().accept(this);
        return new Divide(left, right);
    }

    @Override
    public Expression visit(Multiply node) {
        Expression left = node.getLeft().accept(this);
        Expression right = node.getRight().accept(this);
        return new Multiply(left, right);
    }

    @Override
    public Expression visit(Subtract node) {
        Expression left = node.getLeft().accept(this);
        Expression right = node.getRight().accept(this);
        return new Subtract(left, right);
    }

    @Override
    public Expression visit(ApplyMathFunction node) {
        // The function body sees only this table, which binds each parameter to its replaced
        // argument; the bindings of dataBase are not passed to Evaluation.evaluate.
        VariableDataBase currentDataBase = new VariableDataBase();
        MathFunction mathFunction = node.getMathFunction();

        ArrayList<Variable> variables = mathFunction.getParameters();
        // Arguments are replaced before the count check, so calls nested inside them are evaluated
        // even when the result ends up Undefined.
        ArrayList<Expression> values = replaceArrayListExpression(node.getParameters());

        Expression expression;

        // A count mismatch between parameters and arguments is undefined.
        if (variables.size() != values.size()) {
            expression = new Undefined();
        } else {
            // Parameters and arguments pair up by position; for f(x, y) applied to (a + 1, 2), x
            // is bound to the replaced a + 1 and y to 2.
            for (int i = 0; i < variables.size(); i++) {
                currentDataBase.setVariable(variables.get(i), values.get(i));
            }

            expression = Evaluation.evaluate(mathFunction.getFunctionbody(), evaluationContext, currentDataBase);
        }

        return expression;
    }

    @Override
    public Expression visit(ApplySheetFunction node) {
        SheetFunction sheetFunction = node.getSheetFunction();
        ArrayList<Expression> values = node.getParameters();

        // Only the arguments are replaced here; SheetManager then evaluates the sheet function
        // with them.
        ArrayList<Expression> replacedValues = replaceArrayListExpression(values);

        return SheetManager.evaluateSheetFunction(sheetFunction, replacedValues);
    }

    @Override
    public Expression visit(Listing node) {
        return new Listing(replaceIterableListExpression(node.iterator()));
    }

    @Override
    public Expression visit(ExpressionSet node) {
        return new ExpressionSet(replaceIterableListExpression(node.iterator()));
    }

    @Override
    public Expression visit(Variable variable) {
        // A bound variable is swapped for the stored expression as it is; that expression is not
        // visited again, so variables inside it stay unreplaced.
        return dataBase.hasVariable(variable) ? dataBase.getExpression(variable) : variable;
    }

    @Override
    public Expression visit(MathFunction node) {
        // Function names, numbers, Undefined and Infinity carry nothing to replace and are shared
        // with the output tree.
        return node;
    }

    @Override
    public Expression visit(SheetFunction node) {
        return node;
    }

    @Override
    public Expression visit(XDecimal node) {
        return node;
    }

    @Override
    public Expression visit(XInteger node) {
        return node;
    }

    @Override
    public Expression visit(Vector node) {
        return new Vector(replaceIterableListExpression(node.iterator()));
    }

    @Override
    public Expression visit(TrigonometricFunctionSinus trigonometricFunctionSinus) {
        return new TrigonometricFunctionSinus(trigonometricFunctionSinus.getOperand().accept(this));
    }

    /**
     * Keeps the iterator's order, so elements stay in place after replacement; an empty iterator
     * gives an empty list.
     */
    private ArrayList<Expression> replaceIterableListExpression(Iterator<Expression> iterator) {
        ArrayList<Expression> replaced = new ArrayList<>();
        while (iterator.hasNext()) {
            replaced.add(iterator.next().accept(this));
        }

        return replaced;
    }

    private ArrayList<Expression> replaceArrayListExpression(ArrayList<Expression> list) {
        return replaceIterableListExpression(list.iterator());
    }

    @Override
    public Expression visit(Power node) {
        // The base is replaced before the exponent, and both go into a new Power.
        return new Power(node.getBase().accept(this), node.getExponent().accept(this));
    }

    @Override
    public Expression visit(NaturalLogarithm node) {
        return new NaturalLogarithm(node.getOperand().accept(this));
    }

    @Override
    public Expression visit(ExponentialFunction node) {
        return new ExponentialFunction(node.getOperand().accept(this));
    }

    @Override
    public Expression visit(Undefined node) {
        return node;
    }

    @Override
    public Expression visit(Infinity node) {
        return node;
    }
}

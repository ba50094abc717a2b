/*
 * Reports whether an expression tree depends on anything beyond numeric leaves: variables,
 * function names and function applications count, while integers, decimals, Undefined and Infinity
 * do not. Each node asks its children through the same visitor and stops asking once one answers
 * true.
 */
package de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors;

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

import java.util.Iterator;

/**
 * Answers through || for the binary operations and the containers, so a node counts when any of
 * its children is true. The unary functions pass their operands through.
 */
public class HasVariablesVisitor implements Visitor<Boolean> {
    @Override
    public Boolean visit(Add node) {
        // The left child is asked first; when it answers true the right child is never visited.
        return node.getLeft().accept(this) || node.getRight().accept(this);
    }

    @Override
    public Boolean visit(Divide node) {
        return node.getLeft().accept(this) || node.getRight().accept(this);
    }

    @Override
    public Boolean visit(Multiply node) {
        return node.getLeft().accept(this) || node.getRight().accept(this);
    }

    @Override
    public Boolean visit(Subtract node) {
        return node.getLeft().accept(this) || node.getRight().accept(this);
    }

    @Override
    public Boolean visit(ApplyMathFunction node) {
        // Answers true without looking at the arguments, so a call counts even when every argument
        // is constant.
        return true;
    }

    @Override
    public Boolean visit(ApplySheetFunction node) {
        return true;
    }

    /**
     * Stops at the first true element; an empty container gives false.
     */
    @Override
    public Boolean visit(Listing node) {
        Boolean result = false;
        Iterator<Expression> iter = node.iterator();
        while(!result && iter.hasNext())
            result = iter.next().accept(this);
        return result;
    }

    @Override
    public Boolean visit(Vector node) {
        // Same short-circuit loop as Listing; a vector holding 1, x, 2 stops after x and never
        // visits 2.
        Boolean result = false;
        Iterator<Expression> iter = node.iterator();
        while(!result && iter.hasNext())
            result = iter.next().accept(this);
        return result;
    }

    @Override
    public Boolean visit(ExpressionSet node) {
        Boolean result = false;
        Iterator<Expression> iter = node.iterator();
        while(!result && iter.hasNext())
            result = iter.next().accept(this);
        return result;
    }

    @Override
    public Boolean visit(Variable node) {
        // Variables and function names are the leaves that make a tree count, each answering true
        // directly.
        return true;
    }

    @Override
    public Boolean visit(MathFunction node) {
        return true;
    }

    @Override
    public Boolean visit(SheetFunction node) {
        return true;
    }

    @Override
    public Boolean visit(XDecimal node) {
        // Numeric leaves answer false, so a tree built only from them, such as 2 * 3.5, gives
        // false overall.
        return false;
    }

    @Override
    public Boolean visit(XInteger node) {
        return false;
    }

    @Override
    public Boolean visit(TrigonometricFunctionSinus trigonometricFunctionSinus) {
        return trigonometricFunctionSinus.getOperand().accept(this);
    }

    @Override
    public Boolean visit(Power node) {
        // The exponent is visited only when the base answers false, the same order and
        // short-circuit as the || in the other binary cases.
        return node.getBase().accept(this) ? true : node.getExponent().accept(this);
    }

    @Override
    public Boolean visit(NaturalLogarithm node) {
        return node.getOperand().accept(this);
    }

    @Override
    public Boolean visit(ExponentialFunction node) {
        return node.getOperand().accept(this);
    }

    @Override
    public Boolean visit(Undefined node) {
        // Undefined and Infinity count as constants here.
        return false;
    }

    @Override
    public Boolean visit(Infinity node) {
        return false;
    }
}

/*
 * Declares one visit overload per expression tree node kind, so an operation over the whole tree
 * is written as a single class that returns a T for each kind. Callers such as the weight visitor
 * recurse by calling accept on child nodes and combining the returned values, so each overload
 * handles its own node without the parent needing its concrete type.
 */
package de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors;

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

/**
 * T is the result of every overload, for example Integer when summing node weights; adding a node
 * kind here forces every implementing class to supply the new overload.
 */
public interface Visitor<T>
{
    /**
     * Leaf kinds without children come first; containers, operations and variable kinds follow.
     */
    T visit(Undefined undefined);
    T visit(Infinity infinity);
    T visit(XDecimal decimal);
    T visit(XInteger integer);
    T visit(ExpressionSet expressionSet);
    T visit(Listing listing);
    T visit(Vector vector);
    T visit(Add add);
    T visit(ApplyMathFunction applyMathFunction);
    T visit(ApplySheetFunction applySheetFunction);
    T visit(Divide divide);
    T visit(ExponentialFunction expFun);
    T visit(Multiply multiply);
    T visit(NaturalLogarithm naturalLogarithm);
    T visit(Power power);
    T visit(Subtract subtract);
    T visit(TrigonometricFunctionSinus trigonometricFunctionSinus);
    /**
     * Function definitions are distinct from the operations that apply them, so a visitor handles
     * both separately.
     */
    T visit(MathFunction mathFunction);
    T visit(SheetFunction sheetFunction);
    T visit(Variable variable);
}

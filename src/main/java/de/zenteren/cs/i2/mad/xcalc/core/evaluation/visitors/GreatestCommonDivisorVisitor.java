/*
 * Extracts the integer factor content of an expression tree as either an XInteger or a Divide of
 * two XIntegers, which is the only shape the cases below expect back from a child. Integer leaves
 * pass their own value up and every other leaf or function node yields one. Sums and differences
 * take gcds of their parts, while products and quotients multiply numerators and denominators and
 * then cancel their common factor. That cancellation goes through forbiddenFactor, which builds up
 * over every Multiply and Divide one instance visits, so reset must be called before an unrelated
 * tree is visited.
 */
package de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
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
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.BinaryOperation;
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

public class GreatestCommonDivisorVisitor implements Visitor<Expression> {
    /**
     * Applied to every Divide this visitor builds before it is returned, including the gcd
     * fraction made for a sum of two fractions.
     */
    private EvaluationVisitor evaluationVisitor;
    /**
     * Product of the factors cancelled so far by Multiply and Divide; starts at one and keeps
     * growing across visits until reset, and removal strips every power of these factors rather
     * than a single copy.
     */
    private XInteger forbiddenFactor;

    public GreatestCommonDivisorVisitor(EvaluationVisitor evaluationVisitor) {
        this.evaluationVisitor = evaluationVisitor;
        this.forbiddenFactor = XInteger.ONE;
    }

    /**
     * Needed between independent trees, since factors cancelled in an earlier tree would otherwise
     * still be stripped from later results.
     */
    public void reset() {
        this.forbiddenFactor = XInteger.ONE;
    }

    @Override
    public Expression visit(Add node) {
        return visitPlusMinus(node);
    }

    @Override
    public Expression visit(Subtract node) {
        return visitPlusMinus(node);
    }

    @Override
    public Expression visit(Multiply node) {
        // Both children are visited first, so their own cancellations have already grown
        // forbiddenFactor before this node adds its gcd.
        Expression leftGCD = node.getLeft().accept(this);
        Expression rightGCD = node.getRight().accept(this);

        XInteger newNumerator = XInteger.ONE;
        XInteger newDenominator = XInteger.ONE;

        // The accumulators start at one, so an XInteger child just multiplies into the numerator,
        // acting as a fraction with denominator one.
        if (leftGCD.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
            XInteger leftXI = (XInteger) leftGCD;
            newNumerator = newNumerator.multiply(leftXI);
        } else if (leftGCD.getClassType().equals(CORE_TREE_NODE_TYPE.DIVIDE)) {
            Divide leftD = (Divide) leftGCD;
            assert leftD.getLeft().getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER);
            assert leftD.getRight().getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER);

            XInteger leftNumerator = (XInteger) leftD.getLeft();
            XInteger leftDenominator = (XInteger) leftD.getRight();

            newNumerator = newNumerator.multiply(leftNumerator);
            newDenominator = newDenominator.multiply(leftDenominator);
        } else {
            assert false;
        }

        if (rightGCD.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
            XInteger rightXI = (XInteger) rightGCD;
            newNumerator = newNumerator.multiply(rightXI);
        } else if (rightGCD.getClassType().equals(CORE_TREE_NODE_TYPE.DIVIDE)) {
            Divide rightD = (Divide) rightGCD;
            assert rightD.getLeft().getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER);
            assert rightD.getRight().getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER);

            XInteger rightNumerator = (XInteger) rightD.getLeft();
            XInteger rightDenominator = (XInteger) rightD.getRight();

            newNumerator = newNumerator.multiply(rightNumerator);
            newDenominator = newDenominator.multiply(rightDenominator);
        } else {
            assert false;
        }

        // The common factor of the combined numerator and denominator is recorded so it can be
        // stripped from both sides. Example: 6/4 has gcd 2, giving numerator 3 and denominator 1
        // once every factor 2 is removed.
        multiplyToForbiddenFactor(newDenominator.gcd(newNumerator));
        // Both parts lose their sign and every power of each forbidden factor; for example 5 times
        // 3/10 gives 15/10, gcd 5 makes forbiddenFactor 5 (starting from one), and stripping
        // leaves 3/2.
        newNumerator = removeForbiddenFactors(newNumerator);
        newDenominator = removeForbiddenFactors(newDenominator);

        return new Divide(newNumerator, newDenominator).accept(evaluationVisitor);
    }

    @Override
    public Expression visit(Divide node) {
        Expression leftGCD = node.getLeft().accept(this);
        Expression rightGCD = node.getRight().accept(this);

        XInteger newNumerator = XInteger.ONE;
        XInteger newDenominator = XInteger.ONE;

        if (leftGCD.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
            XInteger leftXI = (XInteger) leftGCD;
            newNumerator = newNumerator.multiply(leftXI);
        } else if (leftGCD.getClassType().equals(CORE_TREE_NODE_TYPE.DIVIDE)) {
            Divide leftD = (Divide) leftGCD;
            assert leftD.getLeft().getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER);
            assert leftD.getRight().getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER);

            XInteger leftNumerator = (XInteger) leftD.getLeft();
            XInteger leftDenominator = (XInteger) leftD.getRight();

            newNumerator = newNumerator.multiply(leftNumerator);
            newDenominator = newDenominator.multiply(leftDenominator);
        } else {
            assert false;
        }

        // The right child enters inverted: its numerator joins the denominator and its denominator
        // the numerator, so 6 divided by 4/3 becomes 18/4 before cancellation.
        if (rightGCD.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
            XInteger rightXI = (XInteger) rightGCD;
            newDenominator = newDenominator.multiply(rightXI);
        } else if (rightGCD.getClassType().equals(CORE_TREE_NODE_TYPE.DIVIDE)) {
            Divide rightD = (Divide) rightGCD;
            assert rightD.getLeft().getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER);
            assert rightD.getRight().getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER);

            XInteger rightNumerator = (XInteger) rightD.getLeft();
            XInteger rightDenominator = (XInteger) rightD.getRight();

            newDenominator = newDenominator.multiply(rightNumerator);
            newNumerator = newNumerator.multiply(rightDenominator);
        } else {
            assert false;
        }

        // Cancels as in Multiply; with forbiddenFactor one, 18/4 has gcd 2, forbiddenFactor
        // becomes 2 and the result is 9/1.
        multiplyToForbiddenFactor(newDenominator.gcd(newNumerator));
        newNumerator = removeForbiddenFactors(newNumerator);
        newDenominator = removeForbiddenFactors(newDenominator);

        return new Divide(newNumerator, newDenominator).accept(evaluationVisitor);
    }

    @Override
    public Expression visit(ApplyMathFunction node) {
        // Like every other non-integer node in this visitor, a function application contributes
        // only the factor one, so inside a sum it drives the gcd down to one.
        return XInteger.ONE;
    }

    @Override
    public Expression visit(ApplySheetFunction node) {
        return XInteger.ONE;
    }

    @Override
    public Expression visit(Listing node) {
        return XInteger.ONE;
    }

    @Override
    public Expression visit(Vector node) {
        return XInteger.ONE;
    }

    @Override
    public Expression visit(ExpressionSet node) {
        return XInteger.ONE;
    }

    @Override
    public Expression visit(Variable node) {
        return XInteger.ONE;
    }

    @Override
    public Expression visit(MathFunction node) {
        return XInteger.ONE;
    }

    @Override
    public Expression visit(SheetFunction node) {
        return XInteger.ONE;
    }

    @Override
    public Expression visit(XDecimal node) {
        return XInteger.ONE;
    }

    @Override
    public Expression visit(XInteger node) {
        // The only leaf whose own value travels up the tree.
        return node;
    }

    @Override
    public Expression visit(TrigonometricFunctionSinus node) {
        return XInteger.ONE;
    }

    @Override
    public Expression visit(Power node) {
        return XInteger.ONE;
    }

    @Override
    public Expression visit(NaturalLogarithm node) {
        return XInteger.ONE;
    }

    @Override
    public Expression visit(ExponentialFunction node) {
        return XInteger.ONE;
    }

    /**
     * Sums and differences share this rule, since a factor common to both terms divides either
     * result; in the mixed cases only numerators meet, and a denominator gcd is kept only when
     * both sides are fractions.
     */
    private Expression visitPlusMinus(BinaryOperation node) {
        Expression leftGCD = node.getLeft().accept(this);
        Expression rightGCD = node.getRight().accept(this);

        if (leftGCD.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
            XInteger leftXI = (XInteger) leftGCD;
            if (rightGCD.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
                XInteger rightXI = (XInteger) rightGCD;
                // Example: 12 + 18 gives 6.
                return leftXI.gcd(rightXI);
            } else if (rightGCD.getClassType().equals(CORE_TREE_NODE_TYPE.DIVIDE)) {
                Divide rightD = (Divide) rightGCD;
                assert rightD.getLeft().getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER);
                assert rightD.getRight().getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER);

                XInteger rightNumerator = (XInteger) rightD.getLeft();
                // The right denominator is dropped, so 4 + 6/5 gives gcd(4, 6) = 2.
                return leftXI.gcd(rightNumerator);
            } else {
                assert false;
            }
        } else if (leftGCD.getClassType().equals(CORE_TREE_NODE_TYPE.DIVIDE)) {
            Divide leftD = (Divide) leftGCD;
            assert leftD.getLeft().getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER);
            assert leftD.getRight().getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER);

            XInteger leftNumerator = (XInteger) leftD.getLeft();
            XInteger leftDenominator = (XInteger) leftD.getRight();

            if (rightGCD.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
                XInteger rightXI = (XInteger) rightGCD;
                return leftNumerator.gcd(rightXI);
            } else if (rightGCD.getClassType().equals(CORE_TREE_NODE_TYPE.DIVIDE)) {
                Divide rightD = (Divide) rightGCD;
                assert rightD.getLeft().getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER);
                assert rightD.getRight().getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER);

                XInteger rightNumerator = (XInteger) rightD.getLeft();
                XInteger rightDenominator = (XInteger) rightD.getRight();
                // Example: 4/9 + 6/15 gives gcd(4, 6) = 2 over gcd(9, 15) = 3, and that fraction
                // is then evaluated.
                return (new Divide(leftNumerator.gcd(rightNumerator),
                        leftDenominator.gcd(rightDenominator))).accept(evaluationVisitor);
            } else {
                assert false;
            }
        } else {
            assert false;
        }

        // Reached only through an assert false branch with assertions disabled, so an unexpected
        // child type falls back to one.
        return XInteger.ONE;
    }

    /**
     * Adds to forbiddenFactor only the part of the absolute value it does not already share:
     * common factors are divided out until the rest is coprime. Example with forbiddenFactor 2 and
     * value 12: 12 becomes 6, then 3, gcd(2, 3) = 1 ends the loop and forbiddenFactor becomes 6.
     */
    private void multiplyToForbiddenFactor(XInteger value) {
        XInteger integer = value.abs();
        XInteger gcd;

        while (true) {
            gcd = forbiddenFactor.gcd(integer);
            if (gcd.equals(XInteger.ONE)) {
                break;
            }
            integer = integer.divide(gcd);
        }

        forbiddenFactor = forbiddenFactor.multiply(integer);
    }

    /**
     * Divides the absolute value by its shrinking gcd with forbiddenFactor until nothing is
     * shared, so repeated powers go too. Example with forbiddenFactor 6 and value 20: gcd 2 gives
     * 10, gcd 2 gives 5, gcd(2, 5) = 1 returns 5. No sign survives, as the work starts from the
     * absolute value.
     */
    private XInteger removeForbiddenFactors(XInteger value) {
        XInteger integer = value.abs();
        XInteger gcd = forbiddenFactor;

        while (true) {
            gcd = gcd.gcd(integer);
            if (gcd.equals(XInteger.ONE)) {
                break;
            }
            integer = integer.divide(gcd);
        }

        return integer;
    }

    @Override
    public Expression visit(Undefined node) {
        // Undefined and Infinity also contribute only the factor one.
        return XInteger.ONE;
    }

    @Override
    public Expression visit(Infinity node) {
        return XInteger.ONE;
    }
}

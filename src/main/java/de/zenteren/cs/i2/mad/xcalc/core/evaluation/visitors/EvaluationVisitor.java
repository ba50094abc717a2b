/*
 * Evaluates an expression tree bottom-up and returns a reduced tree: each binary visit first
 * evaluates both children through accept with this same visitor, then either does numeric
 * arithmetic, merges fractions, applies sign rules for Infinity, or rebuilds a symbolic node.
 * Undefined results from a child are passed upward unchanged. ArithmeticException messages
 * "underflow" and "overflow" from BasicDataType arithmetic become zero or a signed Infinity. The
 * MathContext of the shared EvaluationContext decides whether numeric leaves stay exact or become
 * XDecimal values. Power, sine, logarithm and exponential nodes are handed to helper classes
 * together with this visitor.
 */
package de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.EvaluationContext;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.helper.LogarithmAndExponentialHelper;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.helper.OrderHelper;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.helper.PowerHelper;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.helper.TrigonemetricFunctionsHelper;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Infinity;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Undefined;
import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.BasicDataType;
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

import java.math.MathContext;

/**
 * Visitor that returns a new or reused Expression for every node type; the input nodes themselves
 * are not modified by any of the methods here.
 */
public class EvaluationVisitor implements Visitor<Expression> {

    /**
     * Shared by every numeric operation and by the two number-leaf visits; its MathContext
     * controls precision and exactness.
     */
    private EvaluationContext evaluationContext;

    public EvaluationVisitor(EvaluationContext evaluationContext) {
        this.evaluationContext = evaluationContext;
    }

    /**
     * Returns the held context object itself, so changes made through it affect this visitor's
     * later evaluations.
     */
    public EvaluationContext getEvaluationContext() {
        return this.evaluationContext;
    }

    @Override
    public Expression visit(Add node) {
        // Both children are evaluated before anything else, so all checks below see reduced
        // results, and the right side is evaluated even when the left turns out Undefined.
        Expression eLeft = node.getLeft().accept(this);
        Expression eRight = node.getRight().accept(this);

        // Undefined propagates; the left side is tested first, so when both sides are Undefined
        // the left instance is returned.
        if (eLeft.getClassType().equals(CORE_TREE_NODE_TYPE.UNDEFINED)) {
            return eLeft;
        }
        if (eRight.getClassType().equals(CORE_TREE_NODE_TYPE.UNDEFINED)) {
            return eRight;
        }

        // True unless both sides are plain XInteger or XDecimal numbers; only then does the
        // numeric branch run.
        if (!(eLeft.getClassType() == CORE_TREE_NODE_TYPE.XDECIMAL || eLeft.getClassType() == CORE_TREE_NODE_TYPE.XINTEGER) ||
                !(eRight.getClassType() == CORE_TREE_NODE_TYPE.XDECIMAL || eRight.getClassType() == CORE_TREE_NODE_TYPE.XINTEGER)) {
            // A fraction a/b plus r is rewritten as (a + b*r)/b and evaluated again, e.g. 1/2 + 3
            // becomes (1 + 2*3)/2; the result ends up in eLeft and is returned at the end.
            if (eLeft.getClassType() == CORE_TREE_NODE_TYPE.DIVIDE){
                Divide frac = (Divide)eLeft;
                eLeft = new Divide(new Add(frac.getLeft(),new Multiply(frac.getRight(),eRight)),frac.getRight()).accept(this);
            }else
            if(eRight.getClassType() == CORE_TREE_NODE_TYPE.DIVIDE){
                Divide frac = (Divide)eRight;
                eLeft = new Divide(new Add(new Multiply(frac.getRight(),eLeft),frac.getLeft()),frac.getRight()).accept(this);
            }else
            if(eLeft.getClassType().equals(CORE_TREE_NODE_TYPE.INFINITY)){
                int signumLeft = ((Infinity)eLeft).getSignum();
                if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.INFINITY)){
                    int signumRight = ((Infinity)eRight).getSignum();
                    if(signumLeft != signumRight){
                        return new Undefined();
                    }
                }else if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)){
                    if(((XInteger)eRight).compareTo(XInteger.ZERO)*signumLeft <= 0)
                        return new Undefined();
                }else if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)){
                    if(((XDecimal)eRight).signum() != signumLeft){
                        return new Undefined();
                    }
                }else{
                    return new Undefined();
                }
            }else if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.INFINITY)){
                return visit(new Add(eRight,eLeft));
            }else {
                return new Add(eLeft, eRight);
            }

        }else{
            // Both casts hold because the condition above ensured both sides are numbers.
            BasicDataType xLeft = (BasicDataType) eLeft;
            BasicDataType xRight = (BasicDataType) eRight;
            try {
                eLeft = xLeft.add(xRight, evaluationContext);
            }catch(ArithmeticException e){
                // The message is compared case-insensitively; underflow becomes zero, sent through
                // accept so a limited MathContext turns it into an XDecimal zero.
                if(e.getMessage().equalsIgnoreCase("underflow")){
                    eLeft = XInteger.ZERO.accept(this);
                }else if(e.getMessage().equalsIgnoreCase("overflow")){
                    // eLeft still holds the left operand here because the failed add never
                    // assigned it; both operands are widened to XDecimal to compare sign and
                    // magnitude.
                    XDecimal leftXD = null;
                    XDecimal rightXD = null;

                    if(eLeft.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)){
                        leftXD = (XDecimal)eLeft;
                    }else if(eLeft.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)){
                        leftXD = new XDecimal((XInteger)eLeft);
                    }else {
                        assert false;
                    }

                    if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)){
                        rightXD = (XDecimal)eRight;
                    }else if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)){
                        rightXD = new XDecimal((XInteger)eRight);
                    }else {
                        assert false;
                    }

                    // Equal signs give an infinity of that sign; otherwise the operand with the
                    // larger magnitude decides, e.g. 5 + (-7) overflowing gives Infinity(-1).
                    // Equal magnitudes with opposite signs take the left sign.
                    if(leftXD.signum() == rightXD.signum()){
                        eLeft = new Infinity(leftXD.signum());
                    } else if (leftXD.abs().compareTo(rightXD.abs()) < 0) {
                        eLeft = new Infinity(rightXD.signum());
                    }else{
                        eLeft = new Infinity(leftXD.signum());
                    }
                }else{
                    // Any other arithmetic failure is not handled here and goes to the caller.
                    throw e;
                }
            }
        }
        return eLeft;
    }

    @Override
    public Expression visit(Divide node) {
        Expression eLeft = node.getLeft().accept(this);
        Expression eRight = node.getRight().accept(this);

        // The zero-divisor checks come before Undefined propagation, so x/0 yields a fresh
        // Undefined even when x is Undefined.
        if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER) && ((XInteger)eRight).equals(XInteger.ZERO)){
            return new Undefined();
        }
        if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL) && ((XDecimal)eRight).signum() == 0){
            return new Undefined();
        }
        if (eLeft.getClassType().equals(CORE_TREE_NODE_TYPE.UNDEFINED)) {
            return eLeft;
        }
        if (eRight.getClassType().equals(CORE_TREE_NODE_TYPE.UNDEFINED)) {
            return eRight;
        }

        if (!(eLeft.getClassType() == CORE_TREE_NODE_TYPE.XDECIMAL || eLeft.getClassType() == CORE_TREE_NODE_TYPE.XINTEGER) ||
                !(eRight.getClassType() == CORE_TREE_NODE_TYPE.XDECIMAL || eRight.getClassType() == CORE_TREE_NODE_TYPE.XINTEGER)) {

            // (a/b)/r is rewritten as a/(b*r) and evaluated again.
            if (eLeft.getClassType() == CORE_TREE_NODE_TYPE.DIVIDE){
                Divide frac = (Divide)eLeft;
                eLeft = new Divide(frac.getLeft(), new Multiply(frac.getRight(),eRight)).accept(this);
            }else if (eRight.getClassType() == CORE_TREE_NODE_TYPE.DIVIDE) {

                Divide frac = (Divide)eRight;
                eLeft = new Divide(new Multiply(eLeft,frac.getRight()), frac.getLeft()).accept(this);
            }else if(eLeft.getClassType().equals(CORE_TREE_NODE_TYPE.INFINITY)) {
                int signumLeft = ((Infinity)eLeft).getSignum();
                if (eRight.getClassType().equals(CORE_TREE_NODE_TYPE.INFINITY)) {
                    return new Undefined();
                } else if (eRight.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
                    XInteger rightXI = (XInteger) eRight;
                    if(rightXI.equals(XInteger.ZERO)){
                        return new Undefined();
                    }else if(rightXI.compareTo(XInteger.ZERO) < 0){
                        return new Infinity(-signumLeft);
                    }else{
                        return eLeft;
                    }
                }else if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)){
                    XDecimal rightXD = (XDecimal) eRight;
                    if(rightXD.signum() == 0){
                        return new Undefined();
                    }else{
                        return new Infinity(rightXD.signum() * signumLeft);
                    }
                }else{
                    return new Undefined();
                }
            }else if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.INFINITY)){
                return visit(new Multiply(eLeft,(XInteger.ZERO)));
            }
            else {
                // No rule applies, so the quotient stays symbolic.
                return new Divide(eLeft, eRight);
            }

        }else{
            BasicDataType xLeft = (BasicDataType) eLeft;
            BasicDataType xRight = (BasicDataType) eRight;
            try {

                // A zero divisor never reaches this call, because both zero cases returned
                // Undefined earlier.
                eLeft = xLeft.divide(xRight, evaluationContext);
            }catch(ArithmeticException e){
                if(e.getMessage().equalsIgnoreCase("underflow")){
                    eLeft = XInteger.ZERO.accept(this);
                }else if(e.getMessage().equalsIgnoreCase("overflow")){
                    XDecimal leftXD = null;
                    XDecimal rightXD = null;

                    if(eLeft.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)){
                        leftXD = (XDecimal)eLeft;
                    }else if(eLeft.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)){
                        leftXD = new XDecimal((XInteger)eLeft);
                    }else {
                        assert false;
                    }

                    if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)){
                        rightXD = (XDecimal)eRight;
                    }else if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)){
                        rightXD = new XDecimal((XInteger)eRight);
                    }else {
                        assert false;
                    }

                    // Overflow yields an infinity with the sign of the true quotient, e.g.
                    // -large/small positive gives Infinity(-1).
                    eLeft = new Infinity(leftXD.signum() * rightXD.signum());
                }else{
                    throw e;
                }
            }
        }
        return eLeft;
    }

    @Override
    public Expression visit(Multiply node) {
        // Children are evaluated first; every later rule works on the reduced forms.
        Expression eLeft = node.getLeft().accept(this);
        Expression eRight = node.getRight().accept(this);

        if (eLeft.getClassType().equals(CORE_TREE_NODE_TYPE.UNDEFINED)) {
            return eLeft;
        }
        if (eRight.getClassType().equals(CORE_TREE_NODE_TYPE.UNDEFINED)) {
            return eRight;
        }

        if (!(eLeft.getClassType() == CORE_TREE_NODE_TYPE.XDECIMAL || eLeft.getClassType() == CORE_TREE_NODE_TYPE.XINTEGER) ||
                !(eRight.getClassType() == CORE_TREE_NODE_TYPE.XDECIMAL || eRight.getClassType() == CORE_TREE_NODE_TYPE.XINTEGER)) {

            // (a/b)*r becomes (a*r)/b, so products with a fraction keep a single denominator.
            if (eLeft.getClassType() == CORE_TREE_NODE_TYPE.DIVIDE){
                Divide frac = (Divide)eLeft;
                eLeft = new Divide(new Multiply(frac.getLeft(), eRight), frac.getRight()).accept(this);
            }else if (eRight.getClassType() == CORE_TREE_NODE_TYPE.DIVIDE){
                Divide frac = (Divide)eRight;
                eLeft = new Divide(new Multiply(eLeft, frac.getLeft()), frac.getRight()).accept(this);
            }else if(eLeft.getClassType().equals(CORE_TREE_NODE_TYPE.INFINITY)){
                int signumLeft = ((Infinity)eLeft).getSignum();
                if (eRight.getClassType().equals(CORE_TREE_NODE_TYPE.INFINITY)) {
                    return new Infinity(((Infinity)eRight).getSignum()*signumLeft);
                } else if (eRight.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
                    XInteger rightXI = (XInteger) eRight;
                    if(rightXI.equals(XInteger.ZERO)){
                        return new Undefined();
                    }else if(rightXI.compareTo(XInteger.ZERO) < 0){
                        return new Infinity(-signumLeft);
                    }else{
                        return eLeft;
                    }
                }else if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)){
                    XDecimal rightXD = (XDecimal) eRight;
                    if(rightXD.signum() == 0){
                        return new Undefined();
                    }else{
                        return new Infinity(rightXD.signum() * signumLeft);
                    }
                }else{
                    return new Undefined();
                }
            }else if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.INFINITY)){
                return visit(new Multiply(eRight,eLeft));
            }else if (eLeft.getClassType().equals(CORE_TREE_NODE_TYPE.MULTIPLY)) {
                Multiply leftMul = (Multiply)eLeft;
                eLeft = new Multiply(leftMul.getLeft(), new Multiply(leftMul.getRight(), eRight)).accept(this);
            }else if (eRight.getClassType().equals(CORE_TREE_NODE_TYPE.MULTIPLY)) {
                Multiply rightMul = (Multiply)eRight;
                Expression m1 = eLeft;
                Expression m2 = rightMul.getLeft();
                Expression m3 = rightMul.getRight();
                Expression combine12 = new Multiply(m1, m2).accept(this);
                // If l*m2 is still a product but its left factor is no longer l, it was reordered
                // or simplified, so the whole product is rebuilt and evaluated again.
                if(combine12.getClassType().equals(CORE_TREE_NODE_TYPE.MULTIPLY)){
                    Multiply combineM = (Multiply)combine12;
                    if(!m1.equals(combineM.getLeft())){ // simplification was made, so repeat it!
                        eLeft = new Multiply(combineM.getLeft(), new Multiply(combineM.getRight(),m3)).accept(this);
                    }else{
                        // Nothing changed, so the product is rebuilt without another accept call.
                        eLeft = new Multiply(m1, new Multiply(m2,m3));
                    }
                }else{
                eLeft = new Multiply(combine12, m3).accept(this);
                }
            }else{
                // OrderHelper decides a canonical factor order; a positive result means the
                // factors are swapped and evaluated again, otherwise the product is kept as is.
                int order = OrderHelper.getOrder(eLeft,eRight);
                if(order > 0){
                    return new Multiply(eRight,eLeft).accept(this);
                }else{
                    return new Multiply(eLeft, eRight);
                }
            }

        }else{
            BasicDataType xLeft = (BasicDataType) eLeft;
            BasicDataType xRight = (BasicDataType) eRight;
            try{
            // Plain numeric multiplication under the context's precision.
            eLeft = xLeft.multiply(xRight,evaluationContext);
            }catch(ArithmeticException e){
                if(e.getMessage().equalsIgnoreCase("underflow")){
                    eLeft = XInteger.ZERO.accept(this);
                }else if(e.getMessage().equalsIgnoreCase("overflow")){
                    XDecimal leftXD = null;
                    XDecimal rightXD = null;

                    if(eLeft.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)){
                        leftXD = (XDecimal)eLeft;
                    }else if(eLeft.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)){
                        leftXD = new XDecimal((XInteger)eLeft);
                    }else {
                        assert false;
                    }

                    if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)){
                        rightXD = (XDecimal)eRight;
                    }else if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)){
                        rightXD = new XDecimal((XInteger)eRight);
                    }else {
                        assert false;
                    }

                    // On overflow the infinity takes the sign of the true product; eLeft still
                    // holds the left operand because the multiply never returned.
                    eLeft = new Infinity(leftXD.signum() * rightXD.signum());
                }else{
                    throw e;
                }
            }
        }
        return eLeft;
    }

    @Override
    public Expression visit(Subtract node) {
        // Same pattern as addition: evaluate both children, then pass Undefined upward, left side
        // first.
        Expression eLeft = node.getLeft().accept(this);
        Expression eRight = node.getRight().accept(this);

        if (eLeft.getClassType().equals(CORE_TREE_NODE_TYPE.UNDEFINED)) {
            return eLeft;
        }
        if (eRight.getClassType().equals(CORE_TREE_NODE_TYPE.UNDEFINED)) {
            return eRight;
        }


        if (!(eLeft.getClassType() == CORE_TREE_NODE_TYPE.XDECIMAL || eLeft.getClassType() == CORE_TREE_NODE_TYPE.XINTEGER) ||
                !(eRight.getClassType() == CORE_TREE_NODE_TYPE.XDECIMAL || eRight.getClassType() == CORE_TREE_NODE_TYPE.XINTEGER)) {

            // (a/b) - r becomes (a - b*r)/b, e.g. 1/2 - 3 becomes (1 - 2*3)/2.
            if (eLeft.getClassType() == CORE_TREE_NODE_TYPE.DIVIDE){
                Divide frac = (Divide)eLeft;
                eLeft = new Divide(new Subtract(frac.getLeft(),new Multiply(frac.getRight(),eRight)),frac.getRight()).accept(this);
            }else
            if(eRight.getClassType() == CORE_TREE_NODE_TYPE.DIVIDE){
                Divide frac = (Divide)eRight;
                eLeft = new Divide(new Subtract(new Multiply(frac.getRight(),eLeft),frac.getLeft()),frac.getRight()).accept(this);
            }else
            if(eLeft.getClassType().equals(CORE_TREE_NODE_TYPE.INFINITY)){
                int signumLeft = ((Infinity)eLeft).getSignum();
                if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.INFINITY)){
                    int signumRight = ((Infinity)eRight).getSignum();
                    if(signumLeft != -signumRight){
                        return new Undefined();
                    }
                }else if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)){
                    if(((XInteger)eRight).compareTo(XInteger.ZERO)*signumLeft >= 0)
                        return new Undefined();
                }else if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)){
                    if(((XDecimal)eRight).signum() != -signumLeft){
                        return new Undefined();
                    }
                }else{
                    return new Undefined();
                }
            }else if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.INFINITY)){
                Infinity rightInf = (Infinity) eRight;
                return visit(new Add(eLeft, new Infinity(-rightInf.getSignum())));
            }
            else {
                // No rule applies, so a symbolic Subtract is returned.
                return new Subtract(eLeft, eRight);
            }

        }else{
            BasicDataType xLeft = (BasicDataType) eLeft;
            BasicDataType xRight = (BasicDataType) eRight;
            try {
                // Plain numeric subtraction under the context's precision.
                eLeft = xLeft.subtract(xRight, evaluationContext);
            }catch(ArithmeticException e){
                if(e.getMessage().equalsIgnoreCase("underflow")){
                    // Underflow becomes zero, converted through accept just like in the other
                    // operations.
                    eLeft = XInteger.ZERO.accept(this);
                }else if(e.getMessage().equalsIgnoreCase("overflow")){
                    XDecimal leftXD = null;
                    XDecimal rightXD = null;

                    if(eLeft.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)){
                        leftXD = (XDecimal)eLeft;
                    }else if(eLeft.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)){
                        leftXD = new XDecimal((XInteger)eLeft);
                    }else {
                        assert false;
                    }

                    if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)){
                        rightXD = (XDecimal)eRight;
                    }else if(eRight.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)){
                        rightXD = new XDecimal((XInteger)eRight);
                    }else {
                        assert false;
                    }

                    // Opposite signs mean the difference grows in the left operand's direction;
                    // otherwise the larger magnitude decides, with the right side's sign negated,
                    // e.g. 3 - 9 overflowing gives Infinity(-1). These branches return directly
                    // instead of assigning eLeft.
                    if(leftXD.signum() == -rightXD.signum()){
                        return new Infinity(leftXD.signum());
                    } else if (leftXD.abs().compareTo(rightXD.abs()) < 0) {
                        return new Infinity(-rightXD.signum());
                    }else{
                        return new Infinity(leftXD.signum());
                    }
                }else{
                    throw e;
                }
            }
        }
        return eLeft;
    }

    /**
     * Function applications are returned as they are, without evaluating their arguments.
     */
    @Override
    public Expression visit(ApplyMathFunction node) {
        return node;
    }

    @Override
    public Expression visit(ApplySheetFunction node) {
        return node;
    }

    /**
     * Containers are returned unchanged, and their elements are not evaluated here.
     */
    @Override
    public Expression visit(Listing node) {
        return node;
    }

    @Override
    public Expression visit(Vector node) {
        return node;
    }

    @Override
    public Expression visit(ExpressionSet node) {
        return node;
    }

    /**
     * Variables and function symbols are not substituted; they stay symbolic.
     */
    @Override
    public Expression visit(Variable node) {
        return node;
    }

    @Override
    public Expression visit(MathFunction node) {
        return node;
    }

    @Override
    public Expression visit(SheetFunction node) {
        return node;
    }

    @Override
    public Expression visit(XDecimal decimal) {
        // With an unlimited MathContext a decimal is turned into its exact expression; with any
        // limited context it stays a decimal.
        return this.evaluationContext.getMathContext().equals(MathContext.UNLIMITED) ? decimal.toExactExpression() : decimal;
    }

    @Override
    public Expression visit(XInteger integer) {
        // Integers stay exact only under an unlimited context; otherwise they are promoted to
        // XDecimal, which is also what happens to the underflow zeros above.
        return this.evaluationContext.getMathContext().equals(MathContext.UNLIMITED) ? integer : new XDecimal(integer);
    }

    @Override
    public Expression visit(TrigonometricFunctionSinus node) {
        // The helper receives this visitor and so evaluates with the same context.
        return TrigonemetricFunctionsHelper.evaluateSinus(this, node);
    }

    @Override
    public Expression visit(Power node) {
        // Power evaluation is fully delegated; this visitor is passed along with the node.
        return PowerHelper.evaluatePower(node, this);
    }

    @Override
    public Expression visit(NaturalLogarithm node) {
        // Only the operand is handed over, not the node, together with this visitor.
        return LogarithmAndExponentialHelper.evaluateNaturalLogarithm(node.getOperand(), this);
    }

    @Override
    public Expression visit(ExponentialFunction node) {
        // Same delegation as the logarithm, using the shared helper class.
        return LogarithmAndExponentialHelper.evaluateExponentialFunction(node.getOperand(), this);
    }

    @Override
    public Expression visit(Undefined node) {
        // Undefined is a final value and is returned unchanged.
        return node;
    }

    @Override
    public Expression visit(Infinity node) {
        // Infinity is returned as is; the arithmetic visits above apply its sign rules.
        return node;
    }
}

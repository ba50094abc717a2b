package de.zenteren.cs.i2.mad.xcalc.core.evaluation.helper;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.EvaluationContext;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.EvaluationVisitor;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.GreatestCommonDivisorVisitor;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.WeightVisitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Undefined;
import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XDecimal;
import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XInteger;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Divide;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Multiply;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Power;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Subtract;

import java.math.MathContext;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * PowerHelper class evaluates expressions which are powers (or roots).
 */
public class PowerHelper {

    /**
     * Evaluates a power node.
     * @param power Power node to evaluate.
     * @param evaluationVisitor the evaluation helper.
     * @return The result of the evaluation.
     */
    public static Expression evaluatePower(final Power power, final EvaluationVisitor evaluationVisitor) {
        return evaluatePower(power.getBase(), power.getExponent(), evaluationVisitor);
    }

    /**
     * Evaluation a given base expression and given exponent an returns the expression which is equivalent to basis^exponent.
     * @param baseExpression The base expression of the power.
     * @param exponentExpression The exponent of the power.
     * @param evaluationVisitor Current evaluation helper.
     * @return {@link Expression} representing the power({@link Power}) node.
     */
    public static Expression evaluatePower(final Expression baseExpression,
            final Expression exponentExpression,
            final EvaluationVisitor evaluationVisitor) {
        /**
         * evaluate the base and exponent, as this might have changed due to the evaluation process.
         */
        Expression base = baseExpression.accept(evaluationVisitor);
        Expression exponent = exponentExpression.accept(evaluationVisitor);

        /**
         * X^0 = 1
         * 0^X = 0 for X > 0, undefined for X < 0
         * X^1 = X
         * 1^X = 1
         * Powers with undefined or infinite base or exponent are undefined.
         */
        if (helperIsZero(exponent, evaluationVisitor)) {
            // The zero exponent is tested first, so 0^0 evaluates to 1 and never reaches the
            // zero-base branch below.
            base = XInteger.ONE;
        } else if (helperIsZero(base, evaluationVisitor)) {
            // A zero base with a positive exponent yields 0; a negative exponent divides by zero.
            base = helperIsNegative(exponent) ? new Undefined() : XInteger.ZERO;
        } else if (helperIsOne(exponent, evaluationVisitor)) {
            // The base is the result.
        } else if (helperIsOne(base, evaluationVisitor)) {
            // Tested after the exponent checks, so 1^0 has already returned 1 and 1^1 has already
            // returned the base.
            base = XInteger.ONE;
        } else if (base.getClassType().equals(CORE_TREE_NODE_TYPE.UNDEFINED)
                || base.getClassType().equals(CORE_TREE_NODE_TYPE.INFINITY)
                || exponent.getClassType().equals(CORE_TREE_NODE_TYPE.UNDEFINED)
                || exponent.getClassType().equals(CORE_TREE_NODE_TYPE.INFINITY)) {
            // Only reached when neither the base nor the exponent is 0 or 1, so for example
            // infinity^0 still yields 1.
            base = new Undefined();
        } else if (base.getClassType().equals(CORE_TREE_NODE_TYPE.POWER)) {
            /**
             * Case (a^b)^c, we just combine (a^b)^c = a^(b*c).
             */
            final Power basePower = (Power) base;
            // Nested powers are merged, for example (a^2)^3 becomes a^(2*3) = a^6. The merged node
            // is evaluated again so that the product exponent can be simplified.
            final Power expression = new Power(basePower.getBase(), new Multiply(basePower.getExponent(), exponent));
            base = expression.accept(evaluationVisitor);
        } else {
            final EvaluationContext evaluationContext = evaluationVisitor.getEvaluationContext();
            if (exponent.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
                /**
                 * Case a^b, with b being an integer
                 */
                base = evaluatePowerHelper(base, (XInteger) exponent, evaluationVisitor);
            } else if (exponent.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)) {
                final XDecimal exponentXD = (XDecimal) exponent;

                final XInteger nearestXInteger = exponentXD.toXInteger();
                // When the difference to the rounded integer evaluates to a zero XDecimal, an
                // exponent such as 3.0 is handled by the integer path. This relies on the Subtract
                // of an XDecimal and an XInteger giving an XDecimal.
                if (((XDecimal) new Subtract(exponentXD, nearestXInteger).accept(evaluationVisitor)).signum() == 0) {
                    /**
                     * If the given exponent is near enough to an integer, then we evaluate the power as the integer
                     * exponent power.
                     */
                    base = evaluatePowerHelper(base, nearestXInteger, evaluationVisitor);
                } else if (!evaluationContext.equals(EvaluationContext.UNLIMITED)
                        && base.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)) {
                    final XDecimal baseXD = (XDecimal) base;
                    // Real decimal powers are only computed numerically for a limited precision
                    // context and a decimal base. Any other combination keeps the Power node.
                    base = evaluatePowerHelper(baseXD, exponentXD, evaluationVisitor);
                } else {
                    base = new Power(base, exponent);
                }
            } else if (exponent.getClassType().equals(CORE_TREE_NODE_TYPE.DIVIDE)) {
                final Divide exponentDivide = (Divide) exponent;
                final Expression exponentNumerator = exponentDivide.getLeft();
                final Expression exponentDenominator = exponentDivide.getRight();
                if (!exponentNumerator.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)
                        || !exponentDenominator.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
                    /**
                     * Case given exponent exponentNumerator and exponentDenominator are not both XIntegers
                     */
                    base = new Power(base, exponent);
                } else {
                    final XInteger exponentNumeratorXI = (XInteger) exponentNumerator;
                    final XInteger exponentDenominatorXI = (XInteger) exponentDenominator;

                    // The visitor pulls out a common factor of the base. An XInteger factor leads
                    // to root extraction, a Divide factor to a fractional prefactor, and anything
                    // else keeps the power.
                    final Expression gcdOfBase = base.accept(new GreatestCommonDivisorVisitor(evaluationVisitor));
                    if (gcdOfBase.getClassType() == CORE_TREE_NODE_TYPE.XINTEGER) {
                        final XInteger baseGcdXI = (XInteger) gcdOfBase;
                        // A common factor of 1 gives nothing to pull out, so the power is kept
                        // unchanged.
                        if (baseGcdXI.equals(XInteger.ONE)) {
                            base = new Power(base, exponent);
                        } else {
                            final Expression gcdPart = evaluatePowerHelper(baseGcdXI,
                                    exponentNumeratorXI,
                                    exponentDenominatorXI,
                                    evaluationVisitor);
                            // newBase is the part of the base left under the root after the common
                            // factor is removed. For example, a base of 12x with factor 12 leaves
                            // x.
                            final Expression newBase = new Divide(base, gcdOfBase).accept(evaluationVisitor);
                            if (newBase.equals(XInteger.ONE)) {
                                base = gcdPart;
                            } else if (gcdPart.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
                                base = new Multiply(gcdPart, new Power(newBase, exponent));
                            } else if (gcdPart.getClassType().equals(CORE_TREE_NODE_TYPE.POWER)) {
                                final Power gcdPower = (Power) gcdPart;
                                // When the factor part is still the same root, nothing was
                                // extracted, so the original power is kept rather than splitting
                                // it into two roots with the same exponent.
                                if (gcdPower.getExponent().equals(exponent)) {
                                    base = new Power(base, exponent);
                                } else {
                                    base = new Multiply(gcdPower, new Power(newBase, exponent));
                                }
                            } else if (gcdPart.getClassType().equals(CORE_TREE_NODE_TYPE.MULTIPLY)) {
                                final Multiply gcdMul = (Multiply) gcdPart;
                                final Expression wholeNumberPart = gcdMul.getLeft();
                                final Expression partialPart = gcdMul.getRight();
                                if (partialPart.getClassType().equals(CORE_TREE_NODE_TYPE.POWER)) {
                                    final Power partialPower = (Power) partialPart;
                                    if (partialPower.getExponent().equals(exponent)) {
                                        // Both the remainder and the factor's leftover share this
                                        // root, so they are multiplied under a single root. For
                                        // example, 2*3^(1/2) and x give 2*(3x)^(1/2).
                                        base = new Multiply(wholeNumberPart,
                                                new Power(new Multiply(newBase,
                                                        partialPower.getBase()).accept(evaluationVisitor),
                                                        exponent));
                                    } else {
                                        base = new Multiply(wholeNumberPart,
                                                new Multiply(partialPart,
                                                        new Power(newBase, exponent)));
                                    }
                                } else {
                                    assert (false);
                                    base = new Power(base, exponent);
                                }
                            } else {
                                base = new Power(base, exponent);
                            }
                        }
                    } else if (gcdOfBase.getClassType() == CORE_TREE_NODE_TYPE.DIVIDE) {
                        final Divide gcdOfBaseDivide = (Divide) gcdOfBase;
                        // The numerator and denominator of a fractional common factor are each
                        // raised to the exponent separately, and the rest of the base keeps the
                        // power.
                        final Expression prefactorNumerator = new Power(gcdOfBaseDivide.getLeft(), exponent)
                                .accept(evaluationVisitor);
                        final Expression prefactorDenominator = new Power(gcdOfBaseDivide.getRight(), exponent)
                                .accept(evaluationVisitor);
                        final Expression newBase = new Divide(base, gcdOfBase);
                        base = new Multiply(new Divide(prefactorNumerator, prefactorDenominator),
                                new Power(newBase, exponent).accept(evaluationVisitor));
                    } else {
                        base = new Power(base, exponent);
                    }
                }

            } else {
                /**
                 * Case given exponent is not an integer, a decimal or a fraction, we keep the power.
                 */
                base = new Power(base, exponent);
            }
        }

        return base;
    }

    /**
     * bruteForcePowerEvaluation calculates the exponent-th power of base using
     * multiply actions. If an intermediate result gets too heavy, the power
     * is kept unevaluated.
     *
     * @param base The base
     * @param exponent The exponent
     * @param evaluationVisitor EvaluationVisitor necessary for applying
     * Multiply on expressions
     *
     * @return Expression represents the result. It is the same type as the
     * result of Multiply. This is because Multiply is used for creating
     * intermediate results.
     */
    private static Expression bruteForcePowerEvaluation(final Expression base,
                                                        final XInteger exponent,
                                                        final EvaluationVisitor evaluationVisitor) {
        Expression multiplicand = base;
        XInteger currentExponent = exponent;
        Expression result = XInteger.ONE;
        assert (exponent.compareTo(XInteger.ZERO) >= 0) : "bruteForcePowerEvaluation exponent was not non negative";
        final XInteger two = new XInteger("2");
        WeightVisitor weightVisitor = new WeightVisitor();
        while (!currentExponent.equals(XInteger.ZERO)) {
            // Before each squaring step, the work is abandoned once the multiplicand's weight
            // exceeds 20000, and the unevaluated power is returned instead.
            if (multiplicand.accept(weightVisitor).intValue() > EvaluationContext.MAXIMAL_ALLOWED_WEIGHT) {
                // This operation is very expensive, thus we just give up here.
                result = new Power(base, exponent);
                break;
            }

            // This is square-and-multiply: odd bits of the exponent multiply the current square
            // into the result. For example, exponent 5 (binary 101) uses base^1 * base^4.
            if (currentExponent.mod(two).equals(XInteger.ONE)) {
                result = new Multiply(result, multiplicand).accept(evaluationVisitor);
                if (result.accept(weightVisitor).intValue() > EvaluationContext.MAXIMAL_ALLOWED_WEIGHT) {
                    result = new Power(base, exponent);
                    break;
                }
            }
            multiplicand = new Multiply(multiplicand, multiplicand).accept(evaluationVisitor);
            // Integer division halves the exponent, so the loop runs about log2(exponent) times.
            currentExponent = currentExponent.divide(two);
        }
        return result;
    }

    /**
     * Calculates base^exponent for decimal values as exp(ln(base) * exponent).
     * If the exponent is divisible by two, the absolute value of the base is used.
     *
     * @param base The base of the power.
     * @param exponent The exponent of the power.
     * @param evaluationVisitor Current evaluation helper.
     * @return Expression that has the value base^exponent.
     */
    private static Expression evaluatePowerHelper(final XDecimal base,
                                                  final XDecimal exponent,
                                                  final EvaluationVisitor evaluationVisitor) {
        final Expression result;
        // An unlimited MathContext cannot represent the result of exp or ln, so the power is kept
        // symbolic.
        if (evaluationVisitor.getEvaluationContext().getMathContext().equals(MathContext.UNLIMITED)) {
            result = new Power(base, exponent);
        } else {
            // For an even exponent the absolute value of the base is used, so ln is defined for
            // negative bases. For example, (-2)^4 = exp(4*ln 2) = 16.
            final Expression logarithm = LogarithmAndExponentialHelper.evaluateNaturalLogarithm(
                    exponent.remainder(XDecimal.valueOf(2L),
                            evaluationVisitor.getEvaluationContext().getMathContext()).signum() == 0
                            ? base.abs() : base,
                    evaluationVisitor);
            final Expression newExponent = new Multiply(logarithm, exponent).accept(evaluationVisitor);
            result = LogarithmAndExponentialHelper.evaluateExponentialFunction(newExponent, evaluationVisitor);
        }
        return result;
    }

    /**
     * Reduces a power of a positive integer with a rational exponent. The base is split into
     * products of primes grouped by their exponent. Groups whose exponent is a multiple of the
     * denominator are pulled out as whole numbers, the rest stays under the root.
     *
     * @param base The base for the potency
     * @param exponentNumerator the numerator of the potency
     * @param exponentDenominator the denominator of the potency
     * @param evaluationVisitor Current evaluation helper.
     * @return Expression of the reduced potency
     */
    private static Expression evaluatePowerHelper(final XInteger base,
                                                  final XInteger exponentNumerator,
                                                  final XInteger exponentDenominator,
                                                  final EvaluationVisitor evaluationVisitor) {
        /**
         * Special case base is one.
         */
        if (base.equals(XInteger.ONE)) {
            return XInteger.ONE;
        }

        /**
         * Handling of base == 0 and base < 0
         */
        if (base.compareTo(XInteger.ZERO) <= 0) {
            return new Undefined();
        }

        final Expression result = new Power(base, new Divide(exponentNumerator, exponentDenominator));
        final Map<Integer, XInteger> packages = PrimesHelper.getPowerPackages(base);
        // gc ends as the gcd of the denominator and every prime-group multiplicity. It is used to
        // shrink the root index for the factors that stay under the root.
        XInteger gc = exponentDenominator;
        final Set<Integer> powers = packages.keySet();
        Iterator<Integer> iterator = powers.iterator();
        while (iterator.hasNext()) {
            final Integer p = iterator.next();
            gc = gc.gcd(XInteger.valueOf(p));
        }
        Expression wholeNumber = XInteger.ONE;
        Expression rootNumber = XInteger.ONE;
        iterator = powers.iterator();

        while (iterator.hasNext()) {
            final Integer p = iterator.next();
            // This is true only when the denominator divides the multiplicity p, so that group
            // comes out of the root as a whole number. For example, 8^(2/3) uses p = 3 and gives
            // 2^2 = 4.
            if (exponentDenominator.gcd(XInteger.valueOf(p)).equals(exponentDenominator)) {
                final Expression newExponent = new Multiply(new Divide(XInteger.valueOf(p), exponentDenominator),
                                                            exponentNumerator);
                wholeNumber = new Multiply(wholeNumber, new Power(packages.get(p), newExponent))
                                                                                                .accept(evaluationVisitor);
                if (!wholeNumber.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
                    // If any partial result is not an integer, the reduction gives up and the
                    // plain power of the whole base is returned.
                    return result;
                }
            } else {
                final Expression newExponent = new Divide(XInteger.valueOf(p), gc);
                rootNumber = new Multiply(rootNumber, new Power(packages.get(p), newExponent))
                                                                                              .accept(evaluationVisitor);
                if (!rootNumber.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
                    return result;
                }
            }
        }
        // This combines the results. If only a root part remains, the power is lowered by gc. If
        // only a whole part remains, it is returned alone. Otherwise the product of both parts is
        // returned.
        return wholeNumber.equals(XInteger.ONE) ? new Power(rootNumber,
                new Divide(exponentNumerator, new Divide(exponentDenominator, gc)).accept(evaluationVisitor))
                : (rootNumber.equals(XInteger.ONE) ? (wholeNumber) : new Multiply(wholeNumber,
                        new Power(rootNumber,
                                new Divide(exponentNumerator, new Divide(exponentDenominator, gc))
                                                                                                  .accept(evaluationVisitor))));
    }

    /**
     * Calculates Expression which is equal to base^exponent.
     *
     * @param base           The base for the power that has to be calculated.
     * @param exponent         The exponent for the power that has to be calculated.
     * @param evaluationVisitor Current evaluation helper.
     * @return Expression that has the value base^exponent.
     */
    private static Expression evaluatePowerHelper(final Expression base,
                                                  final XInteger exponent,
                                                  final EvaluationVisitor evaluationVisitor) {
        final WeightVisitor weightVisitor = new WeightVisitor();
        final Expression result;
        if (base.getClassType().equals(CORE_TREE_NODE_TYPE.VARIABLE)) {
            /**
             * Case base is a variable
             */
            result = new Power(base, exponent);
        } else if (exponent.compareTo(XInteger.ZERO) < 0) {
            /**
             * Case given exponent is negative, we need to feed a fraction as brute force can only calculate non-negative powers.
             */
            final Power denominator = new Power(base, exponent.negate());
            // A negative exponent is turned into 1 over the positive power. For example, x^-2
            // becomes 1/(x^2).
            result = new Divide(XInteger.ONE, denominator).accept(evaluationVisitor);
        } else {
            // A zero exponent is handled by the caller before this method is reached.
            assert (!exponent.equals(XInteger.ZERO));
            result = bruteForcePowerEvaluation(base, exponent, evaluationVisitor);
            /**
             * The calculated power is only kept if its weight is at most the weight of the base
             * times 3 times the exponent value. This check is only done for exponents below 1000000000.
             */
            final int weightPossibleResult = result.accept(weightVisitor).intValue();
            final int weightBase = base.accept(weightVisitor).intValue();
            final XInteger largeNumber = new XInteger("1000000000");
            if (exponent.compareTo(largeNumber) < 0) {
                // The bound is computed in long so that a weight times an exponent just under 1e9
                // times 3 cannot overflow int. For example, weight 10 and exponent 4 allow a
                // weight of at most 120.
                final long allowedWeight = weightBase * (3L * exponent.longValue());

                if (allowedWeight < weightPossibleResult) {
                    return new Power(base, exponent);
                }
            }
        }
        return result;
    }

    /**
     * Checks if given expression is a number equal to zero.
     * @param expression The given expression that has to be checked.
     * @param evaluationVisitor Current evaluation helper.
     * @return True if expression is a number equal to zero.
     */
    private static boolean helperIsZero(final Expression expression, final EvaluationVisitor evaluationVisitor) {
        boolean isZero = false;
        if (expression.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)) {
            final XDecimal num = (XDecimal) expression;
            if (num.signum() == 0) {
                isZero = true;
            }
        } else if (expression.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
            final XInteger num = (XInteger) expression;
            isZero = num.equals(XInteger.ZERO);
        }
        return isZero;
    }

    /**
     * Checks if given expression is a negative number or a fraction with a negative numerator.
     * @param expression The given expression that has to be checked.
     * @return True if expression is a negative number.
     */
    private static boolean helperIsNegative(final Expression expression) {
        boolean isNegative = false;
        if (expression.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)) {
            isNegative = ((XDecimal) expression).signum() < 0;
        } else if (expression.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
            isNegative = ((XInteger) expression).compareTo(XInteger.ZERO) < 0;
        } else if (expression.getClassType().equals(CORE_TREE_NODE_TYPE.DIVIDE)) {
            isNegative = helperIsNegative(((Divide) expression).getLeft());
        }
        return isNegative;
    }

    /**
     * Checks if given expression is equal to or close to the integer value one.
     * @param expression The given expression that has to be checked.
     * @param evaluationVisitor Current evaluation helper.
     * @return True if expression is equal to or close to the integer value one.
     */
    private static boolean helperIsOne(final Expression expression, final EvaluationVisitor evaluationVisitor) {
        // Values close to one count as one when base minus one evaluates to a zero number at the
        // current precision.
        return helperIsZero(new Subtract(expression, XInteger.ONE).accept(evaluationVisitor), evaluationVisitor);
    }
}

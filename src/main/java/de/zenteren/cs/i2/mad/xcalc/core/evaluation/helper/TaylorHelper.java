package de.zenteren.cs.i2.mad.xcalc.core.evaluation.helper;

import de.zenteren.cs.i2.mad.xcalc.core.evaluation.Evaluation;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.EvaluationContext;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.EvaluationVisitor;
import de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.VariableDataBase;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;
import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XDecimal;
import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XInteger;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Add;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.ApplyMathFunction;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Divide;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Multiply;
import de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes.MathFunction;

import java.util.ArrayList;

/**
 * Helper to calculate Taylor series of math functions in the Xcalc system.
 * The coefficients of the series are given by a math function that is applied
 * to the index of the term.
 */
public class TaylorHelper {

    /**
     * Number of last terms that all have to be small to end the series.
     */
    public static final int MEMORY_LENGTH = 8;

    /**
     * Calculation for a taylor term, which sum can be seen as different
     * (alternating) values. In each iteration an expression is calculated to
     * sum. This expression is a multiplication of 2 expressions. One is a
     * decimal and the other on is the taylor-term. After each calculation the
     * step of the taylor series type is loaded and applied to the decimal part
     * of the expression. The calculation is done until the calculation terminal
     * comparison is true eight (MEMORY_LENGTH) times in the eight last
     * iterations.
     *
     * @param term Function giving the coefficient of the n-th term
     * @param difference difference of the x in the current taylor point.
     * Calculated by : x-previous term x value
     * @param start the first exponent value
     * @param step step for the exponent value in the series
     * @param evaluationVisitor for calculating the currently appearing divides
     * and multiplies
     *
     * @return Expression which is an approximation of the taylor series.
     */
    public static Expression evaluateTaylorCompleteTerm(final MathFunction term,
            final XDecimal difference,
            final int start,
            final int step,
            final EvaluationVisitor evaluationVisitor) {
        final EvaluationContext context = evaluationVisitor.getEvaluationContext();
        Expression result = XDecimal.ZERO;
        Expression decimalPart = XDecimal.ONE;
        int i;
        for (i = 1; i <= start; ++i) {
            // Before the loop, decimalPart equals difference^start / start!, the first Taylor
            // factor.
            decimalPart = new Divide(new Multiply(decimalPart, difference), XInteger.valueOf(i)).accept(evaluationVisitor);
        }
        /**
         * Remembers which of the last MEMORY_LENGTH terms were small.
         */
        final boolean[] isSmallValue = new boolean[MEMORY_LENGTH];
        /**
         * Current slot in isSmallValue.
         */
        int memoryId = 0;
        /**
         * Number of small terms among the last MEMORY_LENGTH terms.
         */
        int smallValues = 0;
        XInteger n = XInteger.valueOf(start);
        int l = 0;
        // The series stops only after MEMORY_LENGTH consecutive terms fall below the boundary, so
        // one small term alone does not end a series that grows again. This loop does not
        // terminate if the terms never shrink.
        while (smallValues != MEMORY_LENGTH) {
            final ArrayList<Expression> parameters = new ArrayList<Expression>();
            parameters.add(XInteger.valueOf(l));
            // Each term is evaluated in an isolated VariableDataBase, with the coefficient
            // function applied to the term index l.
            final Expression currentAddValue = Evaluation.evaluate(new Multiply(new ApplyMathFunction(term, parameters), decimalPart),
                    context,
                    new VariableDataBase());

            /**
             * Memory now only hold the small values for the last MEMORY_LENGTH
             * turn.
             */
            if (isSmallValue[memoryId]) {
                --smallValues;
                isSmallValue[memoryId] = false;
            }

            // The cast assumes the evaluated term is always an XDecimal. A symbolic result here
            // would cause a ClassCastException.
            if (((XDecimal) currentAddValue).abs().compareTo(context.getSmallValueBoundary()) < 0) {
                isSmallValue[memoryId] = true;
                ++smallValues;
            }
            memoryId = (memoryId + 1) % MEMORY_LENGTH;

            // Advancing step factorial steps turns x^n/n! into x^(n+step)/(n+step)!. For example,
            // step 2 gives sin-like odd powers.
            for (i = 0; i < step; ++i) {
                n = n.add(XInteger.ONE);
                decimalPart = new Divide(new Multiply(decimalPart, difference), n).accept(evaluationVisitor);
            }
            ++l;
            result = new Add(currentAddValue, result).accept(evaluationVisitor);
        }
        return result;
    }

    /**
     * Calculation for a taylor term, which terms can be seen as multiplicative
     * values. The calculation order and the core is the same as calculating the
     * taylor complete term. But here each term is built from the previous term.
     *
     * @param term Function giving the factor of the n-th term
     * @param difference difference of the x in the current taylor point.
     * Calculated by : x-previous term x value
     * @param start the first exponent value
     * @param step step for the exponent value in the series
     * @param evaluationVisitor for calculating the currently appearing divides
     * and multiplies
     *
     * @return Expression which is an (approximation) of the input-taylor term
     * in the given parts.
     */
    public static Expression evaluateTaylorMultiplicativeTerm(final MathFunction term,
            final XDecimal difference,
            final int start,
            final int step,
            final EvaluationVisitor evaluationVisitor) {
        final EvaluationContext context = evaluationVisitor.getEvaluationContext();
        Expression result = XDecimal.ZERO;
        Expression previous = XDecimal.ONE;
        int i;
        for (i = 1; i <= start; ++i) {
            // previous starts at difference^start / start!. Every later term is built from it
            // rather than being recomputed.
            previous = new Divide(new Multiply(previous, difference), XInteger.valueOf(i)).accept(evaluationVisitor);
        }
        /**
         * Remembers which of the last MEMORY_LENGTH terms were small.
         */
        final boolean[] isSmallValue = new boolean[MEMORY_LENGTH];
        /**
         * Current slot in isSmallValue.
         */
        int memoryId = 0;
        /**
         * Number of small terms among the last MEMORY_LENGTH terms.
         */
        int smallValues = 0;
        XInteger n = XInteger.valueOf(start);
        int l = 0;
        while (smallValues != MEMORY_LENGTH) {
            final ArrayList<Expression> parameters = new ArrayList<Expression>();
            parameters.add(XInteger.valueOf(l));
            // Unlike the complete series, the factor multiplies the running term, so coefficients
            // accumulate as a product over all earlier indices.
            previous = Evaluation.evaluate(new Multiply(new ApplyMathFunction(term, parameters), previous),
                    context,
                    new VariableDataBase());
            result = new Add(previous, result).accept(evaluationVisitor);

            /**
             * Memory now only hold the small values for the last MEMORY_LENGTH
             * turn.
             */
            if (isSmallValue[memoryId]) {
                --smallValues;
                isSmallValue[memoryId] = false;
            }

            if (((XDecimal) previous).abs().compareTo(context.getSmallValueBoundary()) < 0) {
                isSmallValue[memoryId] = true;
                ++smallValues;
            }
            memoryId = (memoryId + 1) % MEMORY_LENGTH;

            for (i = 0; i < step; ++i) {
                n = n.add(XInteger.ONE);
                previous = new Divide(new Multiply(previous, difference), n).accept(evaluationVisitor);
            }
            ++l;
        }
        return result;
    }

}

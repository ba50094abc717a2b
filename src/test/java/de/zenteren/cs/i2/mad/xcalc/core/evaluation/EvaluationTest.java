/*
 * Checks Evaluation.evaluate on hand-built core trees under two precisions. Under
 * MathContext.UNLIMITED results stay exact: reduced fractions, integers, roots simplified as far
 * as they go, and UNDEFINED for a division by zero. Under DECIMAL64 a quotient becomes an
 * XDecimal. A few helpers are covered as well: calculateE, a function call missing an argument,
 * and HasVariablesVisitor. Most results are compared with equals on whole trees, so an expected
 * tree must match the result in shape, not just in value.
 */
package de.zenteren.cs.i2.mad.xcalc.core.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.helper.LogarithmAndExponentialHelper;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.EvaluationVisitor;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.HasVariablesVisitor;
import de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.VariableDataBase;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;
import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XDecimal;
import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XInteger;
import de.zenteren.cs.i2.mad.xcalc.core.tree.container.Listing;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Add;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.ApplyMathFunction;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Divide;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.ExponentialFunction;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Multiply;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Power;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Subtract;
import de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes.MathFunction;
import de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes.Variable;

/**
 * Evaluation on trees shaped as FormulaVisitor_CoreTreeBuilder builds them: products grouped first,
 * a fraction as a Divide, a root as Power(base, Divide(1, index)).
 */
public class EvaluationTest {

	/**
	 * Short alias that keeps the expected trees readable.
	 */
	private static XInteger i(long value) {
		return XInteger.valueOf(value);
	}

	/**
	 * A null variable database is enough for trees without variables or function calls; the
	 * function-call test passes a real VariableDataBase.
	 */
	private static Expression exact(Expression tree) {
		return Evaluation.evaluate(tree, new EvaluationContext(MathContext.UNLIMITED), null);
	}

	/**
	 * DECIMAL64 carries 16 significant digits, so a quotient comes back as a decimal rather than a
	 * fraction.
	 */
	private static Expression decimal64(Expression tree) {
		return Evaluation.evaluate(tree, new EvaluationContext(MathContext.DECIMAL64), null);
	}

	/**
	 * The node type is checked first, so a result that is not a decimal fails here with a clear
	 * message instead of a ClassCastException on the cast; compareTo then treats 3.5 and 3.50 as
	 * equal.
	 */
	private static void assertDecimal(String expected, Expression actual) {
		assertEquals(CORE_TREE_NODE_TYPE.XDECIMAL, actual.getClassType());
		// XDecimal.equals compares the scale too, so the value is compared with compareTo.
		assertEquals(actual.toString(), 0, ((XDecimal) actual).compareTo(new XDecimal(expected)));
	}

	@Test
	public void rowsOfIntegersFractionsPowersAndRoots() {
		// 1 + 2·3 gives 7 because the product is a subtree of its own, as the builder groups it.
		assertEquals(i(7), exact(new Add(i(1), new Multiply(i(2), i(3)))));
		// Under UNLIMITED 7/2 has no integer value, so it stays Divide(7, 2); the next line gets
		// 3.5 from the same tree under DECIMAL64.
		assertEquals(new Divide(i(7), i(2)), exact(new Divide(i(7), i(2))));
		assertDecimal("3.5", decimal64(new Divide(i(7), i(2))));
		assertEquals(i(1024), exact(new Power(i(2), i(10))));
		// A root is a power of 1/2, so 16^(1/2) must come back as the integer 4.
		assertEquals(i(4), exact(new Power(i(16), new Divide(i(1), i(2)))));
		// Division by zero yields an UNDEFINED node rather than an exception.
		assertEquals(CORE_TREE_NODE_TYPE.UNDEFINED, exact(new Divide(i(1), i(0))).getClassType());
	}

	@Test
	public void exactQuotientIsReducedWithTheSignInTheNumerator() {
		// 6/−4 is divided by its gcd of 2 to give 3/−2, and the sign then moves up to give −3/2;
		// 6/3 divides evenly and collapses to the integer 2, not Divide(2, 1).
		assertEquals(new Divide(i(-3), i(2)), exact(new Divide(i(6), i(-4))));
		assertEquals(i(2), exact(new Divide(i(6), i(3))));
	}

	@Test
	public void fractionsAddAndSubtractOverACommonDenominator() {
		Divide half = new Divide(i(1), i(2));
		Divide third = new Divide(i(1), i(3));
		// 1/2 + 1/3 = 3/6 + 2/6 = 5/6, and 1/2 − 1/3 = 3/6 − 2/6 = 1/6.
		assertEquals(new Divide(i(5), i(6)), exact(new Add(half, third)));
		assertEquals(new Divide(i(1), i(6)), exact(new Subtract(half, third)));
	}

	@Test
	public void exactRootKeepsItsIrrationalPart() {
		// 12 = 4·3: the square factor 4 leaves the root as 2, and the 3 stays under the root as
		// 3^(1/2).
		Expression root = exact(new Power(i(12), new Divide(i(1), i(2))));
		assertEquals(new Multiply(i(2), new Power(i(3), new Divide(i(1), i(2)))), root);
	}

	@Test
	public void decimalBecomesAnExactFractionUnderUnlimited() {
		// 1.5 is taken as 3/2, so 3/2 + 2 = 7/2, kept as a fraction.
		assertEquals(new Divide(i(7), i(2)), exact(new Add(new XDecimal("1.5"), i(2))));
	}

	@Test
	public void zeroToANegativePowerIsUndefined() {
		// 0^−1 would be 1/0, so it is UNDEFINED under both precisions and also for the exponent
		// −1/2; a positive exponent such as 3 gives 0.
		assertEquals(CORE_TREE_NODE_TYPE.UNDEFINED, exact(new Power(i(0), i(-1))).getClassType());
		assertEquals(CORE_TREE_NODE_TYPE.UNDEFINED, decimal64(new Power(i(0), i(-2))).getClassType());
		assertEquals(CORE_TREE_NODE_TYPE.UNDEFINED, exact(new Power(i(0), new Divide(i(-1), i(2)))).getClassType());
		assertEquals(i(0), exact(new Power(i(0), i(3))));
	}

	@Test
	public void eWithoutAPrecisionIsEToTheFirstPower() {
		// With unlimited precision e is not approximated; it comes back as the symbolic e^1.
		assertEquals(new ExponentialFunction(i(1)), LogarithmAndExponentialHelper.calculateE(
				new EvaluationVisitor(new EvaluationContext(MathContext.UNLIMITED))));
	}

	@Test
	public void aFunctionCalledWithTooFewArgumentsIsUndefined() {
		Variable x = new Variable("x");
		// f(x) = x declares one parameter, but the call passes none; the resulting UNDEFINED
		// spreads through the Add to the whole result.
		MathFunction f = new MathFunction("f", new ArrayList<>(Arrays.asList(x)), x);
		Expression call = new Add(i(1), new ApplyMathFunction(f, new ArrayList<Expression>()));
		assertEquals(CORE_TREE_NODE_TYPE.UNDEFINED, Evaluation.evaluate(call,
				new EvaluationContext(MathContext.UNLIMITED), new VariableDataBase()).getClassType());
	}

	@Test
	public void anyVariableInATermOrAContainerCounts() {
		HasVariablesVisitor hasVariables = new HasVariablesVisitor();
		// A variable counts in either operand of a term and anywhere in a Listing.
		assertTrue(new Add(new Variable("x"), i(1)).accept(hasVariables));
		assertTrue(new Multiply(i(2), new Variable("x")).accept(hasVariables));
		assertTrue(new Listing(new ArrayList<>(Arrays.asList(i(1), new Variable("x")))).accept(hasVariables));
		// An empty Listing holds no variable.
		assertFalse(new Listing(new ArrayList<Expression>()).accept(hasVariables));
	}
}

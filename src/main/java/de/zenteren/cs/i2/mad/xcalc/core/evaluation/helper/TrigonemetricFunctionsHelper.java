package de.zenteren.cs.i2.mad.xcalc.core.evaluation.helper;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.EvaluationContext;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.EvaluationVisitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Undefined;
import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XDecimal;
import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XInteger;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.TrigonometricFunctionSinus;
import de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes.MathFunction;
import de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes.Variable;

import java.util.ArrayList;

public class TrigonemetricFunctionsHelper {

	public static XDecimal PI = new XDecimal("3.1415926535897932384626433832795028841971693993751058209749445923078164062862089986280348253421170679"); //$NON-NLS-1$

	/**
	 * evaluates the operand of the sinus-operation and
	 * computes the sinus with the Taylor-Helper after reducing the operand by multiples of PI
	 * @param visitor the evaluation visitor
	 * @param node the sinus node
	 * @return XDecimal Expression, a new sinus node (if the operand is no XDecimal) or Undefined
	 */
	public static Expression evaluateSinus(final EvaluationVisitor visitor, final TrigonometricFunctionSinus node) {
		final EvaluationContext context = visitor.getEvaluationContext();
		Expression result;
		final Expression operand = node.getOperand().accept(visitor);
		if ((!operand.getClassType().equals(CORE_TREE_NODE_TYPE.UNDEFINED))
			&& (!operand.getClassType().equals(CORE_TREE_NODE_TYPE.INFINITY))) {
			// In the UNLIMITED context no numeric approximation is made, so the sinus is rebuilt
			// symbolically.
			if(context.equals(EvaluationContext.UNLIMITED)) {
				result = new TrigonometricFunctionSinus(operand);
			} else {
				if (operand.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)) {
					try {
						// convert operand into the range between -PI/2 and PI/2
						final XDecimal two = new XDecimal("2"); //$NON-NLS-1$
						XDecimal sinParam = ((XDecimal)operand.accept(new EvaluationVisitor(context)));
						sinParam = sinParam.remainder(PI.multiply(two),
							context.getMathContext());
						// The remainder keeps the sign of the dividend, so the value lies strictly
						// between -2*PI and 2*PI; these loops shift it into [-PI, PI].
						while (sinParam.compareTo(PI) > 0) {
							// larger than PI --> 2*PI subtracted
							sinParam = sinParam
								.subtract(PI.multiply(two));
						}
						while (sinParam.compareTo(PI.negate()) < 0) {
							sinParam = sinParam
								.add(PI.multiply(two));
						}
						final XDecimal PIhalf = PI.divide(two);
						// Mirror about PI/2 using sin(x) = sin(PI - x): for example, 2.0 maps to
						// about 1.1416 with the same sine.
						if (sinParam.compareTo(PIhalf) > 0) {
							// values between PI/2 and PI are mirrored
							sinParam = PI.subtract(sinParam);
						}
						// Mirror about -PI/2 using sin(x) = sin(-PI - x), so the result lies in
						// [-PI/2, PI/2].
						if (sinParam.compareTo(PIhalf.negate()) < 0) {
							sinParam = PI.negate().subtract(sinParam);
						}

						// 1.6 is just above PI/2 (about 1.5708), so it bounds the reduced
						// argument.
						assert (sinParam.abs()
								.compareTo(new XDecimal("1.6")
									) < 0) : "operand in sin is not converted to the correct intervall"; //$NON-NLS-1$
						final ArrayList<Variable> parameters = new ArrayList<Variable>();
						final Variable var = new Variable("i"); //$NON-NLS-1$
						parameters.add(var);
						final Expression functionbody = XInteger.ONE.negate();
						// Taylor series over the reduced argument, starting at exponent 1 with
						// step 2; the function body is constant -1 and the result is negated.
						result = ((XDecimal) TaylorHelper.evaluateTaylorMultiplicativeTerm(
							new MathFunction("TaylorHelpFunction", parameters, functionbody), sinParam, 1, 2, visitor)) //$NON-NLS-1$
							.negate();
					} catch (final Exception e) {
						result = new TrigonometricFunctionSinus(operand);
					}
				} else {
					result = new TrigonometricFunctionSinus(operand);
				}
			}
			
			
}
		else
		{
			result = new Undefined();
		}

		return result;
	}

}

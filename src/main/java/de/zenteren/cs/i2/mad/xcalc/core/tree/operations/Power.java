package de.zenteren.cs.i2.mad.xcalc.core.tree.operations;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

/**
 * a base raised to an exponent, also used for roots with the exponent 1/n
 *
 */
public class Power extends BinaryOperation {

	/**
	 * @param base
	 *            the base, kept as the left operator
	 * @param exponent
	 *            the exponent, kept as the right operator
	 */
	public Power(Expression base, Expression exponent) {
		// Power keeps no fields of its own; base and exponent sit in the left and right slots, and
		// the getters below only rename them.
		super(CORE_TREE_NODE_TYPE.POWER, base, exponent);
	}

	/**
	 * @return the base
	 */
	public Expression getBase() {
		return getLeft();
	}

	/**
	 * @return the exponent
	 */
	public Expression getExponent() {
		return getRight();
	}

	@Override
	public String toString() {
		// A root given as exponent Divide(1, n) prints as (b^(1/n)), with the quotient's own
		// brackets.
		return "(" + getBase() + "^" + getExponent() + ")";
	}

	@Override
	public <T> T accept(Visitor<T> visitor) {
		return visitor.visit(this);
	}
}

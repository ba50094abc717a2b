package de.zenteren.cs.i2.mad.xcalc.core.tree.operations;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

/**
 * the quotient of two operands, also used for fractions
 *
 */
public class Divide extends BinaryOperation {

	/**
	 * @param left
	 *            the numerator, may be null and set later
	 * @param right
	 *            the denominator, may be null and set later
	 */
	public Divide(Expression left, Expression right) {
		super(CORE_TREE_NODE_TYPE.DIVIDE, left, right);
	}

	@Override
	public String toString() {
		// Both brackets are kept, so a sum in the denominator reads (a/(b+c)) and never a/b+c.
		return "(" + getLeft() + "/" + getRight() + ")";
	}

	@Override
	public <T> T accept(Visitor<T> visitor) {
		return visitor.visit(this);
	}
}

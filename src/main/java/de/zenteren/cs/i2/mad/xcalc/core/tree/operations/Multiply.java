package de.zenteren.cs.i2.mad.xcalc.core.tree.operations;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

/**
 * the product of two operands
 *
 */
public class Multiply extends BinaryOperation {

	/**
	 * @param left
	 *            the first factor, may be null and set later
	 * @param right
	 *            the second factor, may be null and set later
	 */
	public Multiply(Expression left, Expression right) {
		super(CORE_TREE_NODE_TYPE.MULTIPLY, left, right);
	}

	@Override
	public String toString() {
		// Bracketed like Add, so a product of sums prints as ((a+b)*(c+d)) with no precedence to
		// infer.
		return "(" + getLeft() + "*" + getRight() + ")";
	}

	@Override
	public <T> T accept(Visitor<T> visitor) {
		return visitor.visit(this);
	}
}

package de.zenteren.cs.i2.mad.xcalc.core.tree.operations;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

/**
 * the sum of two operands
 *
 */
public class Add extends BinaryOperation {

	/**
	 * @param left
	 *            the first summand, may be null and set later
	 * @param right
	 *            the second summand, may be null and set later
	 */
	public Add(Expression left, Expression right) {
		super(CORE_TREE_NODE_TYPE.ADD, left, right);
	}

	@Override
	public String toString() {
		// Always bracketed, so nesting stays readable: Add(a, Add(b, c)) prints as (a+(b+c)).
		return "(" + getLeft() + "+" + getRight() + ")";
	}

	@Override
	public <T> T accept(Visitor<T> visitor) {
		return visitor.visit(this);
	}
}

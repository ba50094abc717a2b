/*
 * Expression-tree node for e raised to one operand: the constructor tags it with the EXP node
 * type, and visitors reach it through accept.
 */
package de.zenteren.cs.i2.mad.xcalc.core.tree.operations;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

/**
 * the exponential function e^x of its operand
 *
 */
public class ExponentialFunction extends UnaryOperation {

	/**
	 * @param operand the operand
	 */
	public ExponentialFunction(Expression operand) {
		super(CORE_TREE_NODE_TYPE.EXP, operand);
	}

	@Override
	public String toString() {
		// An Add operand already prints its own parentheses, so such an operand reads as
		// exp((a+b)).
		return "exp(" + getOperand() + ")";
	}

	@Override
	public <T> T accept(Visitor<T> visitor) {
		return visitor.visit(this);
	}
}

/*
 * Expression-tree node for the sine of one operand: the constructor tags it with the
 * TRIGONOMETRIC_FUNCTION_SINUS type, and visitors reach it through accept.
 */
package de.zenteren.cs.i2.mad.xcalc.core.tree.operations;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

/**
 * the sine of its operand
 *
 */
public class TrigonometricFunctionSinus extends UnaryOperation {

	/**
	 * @param operand the operand
	 */
	public TrigonometricFunctionSinus(Expression operand) {
		super(CORE_TREE_NODE_TYPE.TRIGONOMETRIC_FUNCTION_SINUS, operand);
	}

	@Override
	public String toString() {
		// The operand's own parentheses are kept, so an Add operand reads sin((a+b)).
		return "sin(" + getOperand() + ")";
	}

	@Override
	public <T> T accept(Visitor<T> visitor) {
		return visitor.visit(this);
	}
}

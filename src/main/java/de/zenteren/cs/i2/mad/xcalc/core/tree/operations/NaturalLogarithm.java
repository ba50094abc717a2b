/*
 * Expression-tree node for the natural logarithm of one operand: the constructor tags it with the
 * NATURAL_LOGARITHM type, and visitors reach it through accept.
 */
package de.zenteren.cs.i2.mad.xcalc.core.tree.operations;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

/**
 * the natural logarithm of its operand
 *
 */
public class NaturalLogarithm extends UnaryOperation {

	/**
	 * @param operand the operand
	 */
	public NaturalLogarithm(Expression operand) {
		super(CORE_TREE_NODE_TYPE.NATURAL_LOGARITHM, operand);
	}

	@Override
	public String toString() {
		// The operand's text is nested as it is, so an Add operand reads ln((a+b)).
		return "ln(" + getOperand() + ")";
	}

	@Override
	public <T> T accept(Visitor<T> visitor) {
		return visitor.visit(this);
	}
}

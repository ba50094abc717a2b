package de.zenteren.cs.i2.mad.xcalc.core.tree.operations;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

/**
 * abstract operation with one operand
 * 
 *
 */
public abstract class UnaryOperation extends Operation {

	/**
	 * @param classType the type of a node this class creates
	 * @param operand the single operand
	 */
	public UnaryOperation(CORE_TREE_NODE_TYPE classType, Expression operand) {
		super(classType);
		this.operand = operand;
	}

	/**
	 * the operand
	 */
	private Expression operand;

	/**
	 * @param operand
	 *            the new operand
	 */
	public void setOperand(Expression operand) {
		this.operand = operand;
	}

	/**
	 * @return the operand
	 */
	public Expression getOperand() {
		return operand;
	}

	@Override
	public int hashCode() {
		long MOD = 1000000007;
		long hash = operand.hashCode();
		// The type is mixed in last, so the same operand under two different unary types gives
		// different hashes. A null operand throws here.
		return (int) ((37 * hash + getClassType().hashCode()) % MOD);
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof UnaryOperation) {
			UnaryOperation op = (UnaryOperation) o;
			// Equality needs the same node type and an equal operand, and the operand is compared
			// deeply.
			if (op.getClassType() == getClassType())
				result = getOperand().equals(op.getOperand());
		}
		return result;
	}

}

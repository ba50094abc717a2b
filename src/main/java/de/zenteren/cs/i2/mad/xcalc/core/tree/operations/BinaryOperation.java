package de.zenteren.cs.i2.mad.xcalc.core.tree.operations;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

/**
 * abstract operation that has two operators
 *
 */
public abstract class BinaryOperation extends Operation {

	/**
	 * the left operator
	 */
	private Expression left;
	/**
	 * the right operator
	 */
	private Expression right;

	/**
	 * @param classType
	 *            the type of node which is creating the BinaryOperation
	 * @param left
	 *            the left operator
	 * @param right
	 *            the right operator
	 */
	public BinaryOperation(CORE_TREE_NODE_TYPE classType, Expression left,
			Expression right) {
		// Both children may be replaced later through the setters. The hash then changes, so do
		// not mutate a node while it is a key in a hash-based collection.
		super(classType);
		this.left = left;
		this.right = right;
	}

	/**
	 * @param left
	 *            the new left operator
	 */
	public void setLeft(Expression left) {
		this.left = left;
	}

	/**
	 * @param right
	 *            the new right operator
	 */
	public void setRight(Expression right) {
		this.right = right;
	}

	/**
	 * @return the left operator
	 */
	public Expression getLeft() {
		return left;
	}

	/**
	 * @return the right operator
	 */
	public Expression getRight() {
		return right;
	}

	@Override
	public int hashCode() {
		long MOD = 1000000007;
		long part = getClassType().hashCode();
		// Operand order is part of the hash, so a+b and b+a hash differently. A null child throws
		// here.
		return (int) (((part * 37 + getLeft().hashCode()) * 37
				+ getRight().hashCode()) % MOD);
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof BinaryOperation) {
			BinaryOperation op = (BinaryOperation) o;
			// Comparing the class type stops two subclasses with the same operands, such as sum
			// and product, from being equal.
			if (op.getClassType() == getClassType()) {
				if (getLeft().equals(op.getLeft())
						&& getRight().equals(op.getRight())) {
					result = true;
				}
			}
		}
		return result;
	}
}

package de.zenteren.cs.i2.mad.xcalc.core.tree.operations;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

/**
 * abstract class for an operation with one or more operands
 * 
 */
public abstract class Operation extends Expression {
	
	/**
	 * @param classType the type of Operation there is in the tree
	 */
	public Operation(CORE_TREE_NODE_TYPE classType) {
		// The classType decides how equals and hashCode in the subclasses tell apart node kinds
		// that share a Java class.
		super(classType);
	}
}

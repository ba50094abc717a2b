/*
 * Leaf node of the expression tree that stands for a variable by its identifier. Equality, hashing
 * and printing all use only that identifier, so two separate Variable objects with the same
 * identifier count as equal and hash alike.
 */
package de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

/**
 * variable atom
 *
 */
public class Variable extends Expression {
	
	/**
	 * @param identifier the identifier of the variable
	 */
	public Variable(String identifier) {
		super(CORE_TREE_NODE_TYPE.VARIABLE);
		this.identifier = identifier;
	}

	/**
	 * the identifier of the variable
	 */
	String identifier;
	@Override
	public <T> T accept(Visitor<T> visitor) {
		return visitor.visit(this);
	}
	
	@Override
	public int hashCode() {
		// The type tag prefix mixes the node kind into the hash, in the same way MathFunction
		// prefixes its own tag.
		return ("[Variable]" + identifier).hashCode();
	}
	
	@Override
	public String toString() {
		return identifier;
	} 
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof Variable) {
			Variable v = (Variable) o;
			result = identifier.equals(v.identifier);
		}
		return result;
	}

}

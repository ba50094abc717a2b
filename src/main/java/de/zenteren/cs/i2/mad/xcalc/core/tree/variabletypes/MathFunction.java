package de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

import java.util.ArrayList;

/**
 * defines a MathFunction
 * 
 */
public class MathFunction extends Expression {

	/**
	 * The name of this function
	 */
	private String identifier;
	/**
	 * The parameters
	 */
	private ArrayList<Variable> parameters;
	/**
	 * the body that contains the evaluation tree to be executed
	 */
	private Expression functionbody;

	/**
	 * @param identifier
	 *            the name of this function
	 * @param parameters
	 *            the parameters
	 * @param functionbody
	 *            the body that contains the evaluation tree to be executed
	 */
	public MathFunction(String identifier, ArrayList<Variable> parameters,
			Expression functionbody) {
		super(CORE_TREE_NODE_TYPE.MATHFUNCTION);
		this.identifier = identifier;
		// The parameter list is held by reference, so its contents count toward equals and
		// hashCode at every call.
		this.parameters = parameters;
		this.functionbody = functionbody;
	}

	/**
	 * @return the parameters
	 */
	public ArrayList<Variable> getParameters() {
		return parameters;
	}

	/**
	 * @return the name of this function
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * @return the body that contains the evaluation tree to be executed
	 */
	public Expression getFunctionbody() {
		return functionbody;
	}

	@Override
	public <T> T accept(Visitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public String toString() {
		String ret = identifier + ":";
		boolean first = true;
		for (Variable v : getParameters()) {
			if (first)
				first = false;
			else
				ret = ret + ", ";
			ret = ret + v;
		}
		// A function f with parameters x and y and body b prints as "f:x, y->b".
		return ret + "->" + getFunctionbody().toString();
	}

	@Override
	public int hashCode() {
		long MOD = 1000000007;
		// The prefix keeps this hash apart from a Variable with the same identifier, since
		// Variable uses a "[Variable]" prefix.
		long part = ("[MathFunction]" + identifier).hashCode();
		return (int) (((part * 37 + parameters.hashCode()) * 37
				+ functionbody.hashCode()) % MOD);
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof MathFunction) {
			MathFunction mf = (MathFunction) o;
			// All three fields must match. A function with the same name but different parameters
			// or body is not equal.
			if (identifier.equals(mf.identifier)
					&& parameters.equals(mf.parameters))
				result = functionbody.equals(mf.functionbody);
		}
		return result;
	}
}

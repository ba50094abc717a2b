/*
 * Expression-tree node that pairs a SheetFunction with the list of argument expressions it is
 * called with. Visitors reach it through accept, which hands this node to the visitor's matching
 * visit overload. Equality and hashing both depend on the argument list and the function, and the
 * hash also mixes in the node type. The argument list is kept as passed, not copied.
 */
package de.zenteren.cs.i2.mad.xcalc.core.tree.operations;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;
import de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes.SheetFunction;

import java.util.ArrayList;

/**
 * represents the application of a function with parameters
 *
 */
public class ApplySheetFunction extends Operation {

	/**
	 * @param sheetFunction the function to be applied
	 * @param parameters the applied parameters
	 */
	public ApplySheetFunction(SheetFunction sheetFunction,
			ArrayList<Expression> parameters) {
		super(CORE_TREE_NODE_TYPE.APPLYSHEETFUNCTION);
		this.parameters = parameters;
		this.sheetFunction = sheetFunction;
	}

	/**
	 * the function to be applied
	 */
	private SheetFunction sheetFunction;
	/**
	 * the applied parameters
	 */
	private ArrayList<Expression> parameters;

	/**
	 * @return the used function
	 */
	public SheetFunction getSheetFunction() {
		return sheetFunction;
	}

	/**
	 * @return the applied parameter
	 */
	public ArrayList<Expression> getParameters() {
		return parameters;
	}

	@Override
	public int hashCode() {
		long MOD = 1000000007;
		long part = getClassType().hashCode();
		// The node type, argument list and function are combined with multiplier 37 in long
		// arithmetic. The remainder by MOD keeps the sign of the sum, so the int result lies
		// between -(MOD-1) and MOD-1.
		return (int) (((part * 37 + getParameters().hashCode()) * 37
				+ getSheetFunction().hashCode()) % MOD);
	}

	@Override
	public String toString() {
		String name = sheetFunction.getIdentifier() + "(";
		boolean first = true;
		// Arguments are joined with a bare comma and no space, so a function with identifier f and
		// arguments x and y prints as f(x,y). An empty list prints as f().
		for (Expression e : parameters) {
			if (first)
				first = false;
			else
				name = name + ",";
			name = name + e.toString();
		}
		return name + ")";
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof ApplySheetFunction) {
			ApplySheetFunction asf = (ApplySheetFunction) o;
			// List equality compares elements in order, so the same arguments in a different order
			// make the nodes unequal.
			if (getParameters().equals(asf.getParameters())
					&& getSheetFunction().equals(asf.getSheetFunction()))
				result = true;
		}
		return result;
	}

	@Override
	public <T> T accept(Visitor<T> visitor) {
		return visitor.visit(this);
	}
}

package de.zenteren.cs.i2.mad.xcalc.core.tree.operations;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;
import de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes.MathFunction;

import java.util.ArrayList;

/**
 * represents the application of a function to given parameters
 *
 */
public class ApplyMathFunction extends Operation {

	/**
	 * the parameter to apply
	 */
	private ArrayList<Expression> parameters;
	/**
	 * the function to be applied
	 */
	private MathFunction mathFunction; 
	
	/**
	 * @param mathFunction the function to be applied
	 * @param parameters the parameters to be used
	 */
	public ApplyMathFunction(MathFunction mathFunction, ArrayList<Expression> parameters) {
		// The list is stored as given, not copied, so later changes by the caller show through
		// this node and change its hash.
		super(CORE_TREE_NODE_TYPE.APPLYMATHFUNCTION);
		this.parameters = parameters;
		this.mathFunction = mathFunction;
	}
	
	/**
	 * @return the used MathFunction
	 */
	public MathFunction getMathFunction() {
		return mathFunction;
	}

	/**
	 * @return the used parameters
	 */
	public ArrayList<Expression> getParameters(){
		return parameters;
	}


	@Override
	public int hashCode() {
		long MOD = 1000000007;
		long part = getClassType().hashCode();
		// Parameter order matters, because List.hashCode is order dependent. The long math cannot
		// overflow, but after the modulo the cast keeps the value below 1000000007.
		return (int) (((part * 37 + getParameters().hashCode()) * 37
				+ getMathFunction().hashCode()) % MOD);
	}

	@Override
	public String toString() {
		// Zero parameters print as "f()", and two print as "f(a, b)".
		String res = mathFunction.getIdentifier() + "(";
		boolean first = true;
		for (Expression ex : getParameters()) {
			if (first)
				first = false;
			else
				res = res + ", ";
			res = res + ex.toString();
		}
		return res + ")";
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof ApplyMathFunction) {
			ApplyMathFunction amf = (ApplyMathFunction) o;
			// The compare is deep and order sensitive, and it does not check the class type, so
			// any two instances with equal parameters and function are equal.
			if (getParameters().equals(amf.getParameters())
					&& getMathFunction().equals(amf.getMathFunction())) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public <T> T accept(Visitor<T> visitor) {
		return visitor.visit(this);
	}


}

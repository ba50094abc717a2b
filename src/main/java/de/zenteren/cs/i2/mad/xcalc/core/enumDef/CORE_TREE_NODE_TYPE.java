package de.zenteren.cs.i2.mad.xcalc.core.enumDef;

/**
 * List of all dedicated classes represented by the tree
 */
public enum CORE_TREE_NODE_TYPE {
	/**
	 * Nodes report one of these values through getClassType, and the helpers branch on it instead
	 * of using instanceof.
	 */
	XINTEGER,
	XDECIMAL,
	LISTING,
	VECTOR,
	EXPRESSIONSET,
	ADD,
	SUBTRACT,
	MULTIPLY,
	DIVIDE,
	MATHFUNCTION,
	APPLYMATHFUNCTION,
	APPLYSHEETFUNCTION,
	SHEETFUNCTION,
	VARIABLE,
	TRIGONOMETRIC_FUNCTION_SINUS,
	POWER,
	NATURAL_LOGARITHM,
	EXP,
	UNDEFINED,
	INFINITY
	
};

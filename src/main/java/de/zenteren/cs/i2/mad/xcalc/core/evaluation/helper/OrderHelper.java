package de.zenteren.cs.i2.mad.xcalc.core.evaluation.helper;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

/**
 * Easy helper class to give an ordering of several expressions
 */
public class OrderHelper {
	
	/**
	 * This function gives the ordering of the expressions
	 * @param a Expression to order
	 * @param b Expression to order
	 * @return int the ordering of expressions a and b (<0 if a less then b, 0 if equal, >0 if a greater then b)
	 */
	public static int getOrder(Expression a, Expression b){
		int i = 0;
		
		// The ordering is: integers first, then decimals, then everything else. Integers compare
		// as 0 among themselves and so do decimals, so the values themselves are not compared
		// here.
		CORE_TREE_NODE_TYPE at = a.getClassType();
		CORE_TREE_NODE_TYPE bt = b.getClassType();
		
		if (at.equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
			if (!bt.equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
				i = -1;
			}
		} else {
			if (bt.equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
				i = 1;
			} else {
				if (at.equals(CORE_TREE_NODE_TYPE.XDECIMAL)) {
					if (!bt.equals(CORE_TREE_NODE_TYPE.XDECIMAL)) {
						i = -1;
					}
				} else {
					if (bt.equals(CORE_TREE_NODE_TYPE.XDECIMAL)) {
						i = 1;
					} else {
						//of the remaining types only variables are ordered, by their names
						if(at.equals(CORE_TREE_NODE_TYPE.VARIABLE)){
							if(bt.equals(CORE_TREE_NODE_TYPE.VARIABLE)){
								i = a.toString().compareTo(b.toString());
							}
						}
					}
				}
			}
		}
		return i;
	}
}

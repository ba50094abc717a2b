package de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

/**
 * a function defined on the sheet, known by its identifier
 *
 */
public class SheetFunction extends Expression {

	/**
	 * @param identifier the identifier of the function
	 */
	public SheetFunction(String identifier) {
		// The identifier has no setter, so what equals and hashCode use is fixed after
		// construction.
		super(CORE_TREE_NODE_TYPE.SHEETFUNCTION);
		this.identifier = identifier;
	}

	/**
	 * the identifier of the function
	 */
	private String identifier;

	/**
	 * @return the identifier of the function
	 */
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public <T> T accept(Visitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public int hashCode() {
		// The prefix keeps this hash apart from a Variable or MathFunction with the same
		// identifier.
		return ("[SheetFunction]" + identifier).hashCode();
	}

	@Override
	public String toString() {
		// The bare identifier, without the prefix that hashCode adds.
		return identifier;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof SheetFunction) {
			SheetFunction sf = (SheetFunction) o;
			// Only the identifier counts, so two SheetFunction objects with the same name stand
			// for the same function.
			result = identifier.equals(sf.identifier);
		}
		return result;
	}

}

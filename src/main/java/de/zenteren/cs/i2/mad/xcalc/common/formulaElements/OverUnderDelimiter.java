/*
 * Stacks a delimiter symbol, with an optional script, over a base atom. It also passes an optional
 * kern box to the same stacking call. All four parts are fixed at construction. Nothing is cached
 * here, so each createBox rebuilds the boxes of every part.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

/**
 * A base with a delimiter, such as a brace, over it and a script over the delimiter; the kern goes under the base.
 */
public class OverUnderDelimiter extends Atom
{
	private final Atom base, script, symbol, kern;

	public OverUnderDelimiter(Atom base, Atom script, Atom symbol, Atom kern)
	{
		super(FORMULA_ELEMENT_TYPE.OVER_UNDER_DELIMITER);
		this.base = base;
		this.script = script;
		this.symbol = symbol;
		this.kern = kern;
	}

	public Atom getBase()
	{
		return base;
	}

	public Atom getScript()
	{
		return script;
	}

	public Atom getSymbol()
	{
		return symbol;
	}

	public Atom getKern()
	{
		return kern;
	}

	@Override
	public Box createBox(TeXEnvironment env)
	{
		// The symbol box is built first.
		Box over = symbol.createBox(env);
		// If a script is present, it is first stacked over the symbol with nothing under it. That
		// combined box then serves as the top of the outer stack.
		if (script != null)
		{
			over = UnderOverAtom.stack(script.createBox(env), over, null);
		}
		// The outer stack gets the symbol part, the base box, and the kern box or null, in that
		// order.
		return UnderOverAtom.stack(over, base.createBox(env), kern == null ? null : kern.createBox(env));
	}

	@Override
	public void invalidateAll()
	{
		if (base != null)
		{
			base.invalidateAll();
		}
		if (script != null)
		{
			script.invalidateAll();
		}
		if (symbol != null)
		{
			symbol.invalidateAll();
		}
		if (kern != null)
		{
			kern.invalidateAll();
		}
		// Its own cache is cleared after every non-null part.
		invalidate();
	}

	@Override
	public <T> void accept(T context, FormulaVisitor<T> visitor)
	{
		visitor.visit(context, this);
	}

	@Override
	public OverUnderDelimiter clone()
	{
		// All four parts are cloned, and null parts stay null.
		return new OverUnderDelimiter(base == null ? null : base.clone(), script == null ? null : script.clone(), symbol == null ? null : symbol.clone(), kern == null ? null : kern.clone());
	}

	@Override
	public String toString()
	{
		// The kern is not included in the text form.
		return "overunder(" + base + "," + script + "," + symbol + ")";
	}
}

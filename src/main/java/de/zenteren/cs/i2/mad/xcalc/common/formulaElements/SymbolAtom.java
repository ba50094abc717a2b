package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.CharBox;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.util.DefaultTeXFont;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

/**
 * A named symbol of 'texsymbols.xml', such as plus or lbrack, with its TeX atom type.
 */
public class SymbolAtom extends Atom
{
	private final String name;

	/**
	 * Instances come only from get or clone, so the type is always the one texsymbols.xml gives
	 * for the name.
	 */
	private SymbolAtom(String name, int type)
	{
		super(FORMULA_ELEMENT_TYPE.SYMBOL_ATOM);
		this.name = name;
		this.type = type;
	}

	/**
	 * @return a new atom for the named symbol
	 * @throws de.zenteren.cs.i2.mad.xcalc.common.exceptions.SymbolNotFoundException if
	 *             'texsymbols.xml' has no symbol of that name
	 */
	public static SymbolAtom get(String name)
	{
		// A DefaultTeXFont must have been constructed first, because that construction loads the
		// symbol types.
		return new SymbolAtom(name, DefaultTeXFont.getSymbolType(name));
	}

	public String getName()
	{
		return name;
	}

	@Override
	public Box createBox(TeXEnvironment env)
	{
		if (!isCachedBoxValid())
		{
			// The character comes from the SymbolMapping table of defaulttexfont.xml, not from
			// texsymbols.xml. A name present only in the latter throws
			// SymbolMappingNotFoundException here.
			cacheBox(new CharBox(env.getTeXFont().getChar(name, env.getStyle())));
		}
		return getCachedBox();
	}

	@Override
	public void invalidateAll()
	{
		invalidate();
	}

	@Override
	public <T> void accept(T context, FormulaVisitor<T> visitor)
	{
		visitor.visit(context, this);
	}

	@Override
	public SymbolAtom clone()
	{
		// Clone skips the lookup and keeps the type already found.
		return new SymbolAtom(name, type);
	}

	@Override
	public String toString()
	{
		return name;
	}
}

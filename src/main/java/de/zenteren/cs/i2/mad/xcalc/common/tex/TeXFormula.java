package de.zenteren.cs.i2.mad.xcalc.common.tex;

import android.content.res.Resources;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;

/**
 * A formula to be drawn: a row of atoms, with the resources its font comes from.
 */
public class TeXFormula
{
	private final Resources res;
	private final RowAtom root = new RowAtom(null);

	public TeXFormula(Resources res)
	{
		this.res = res;
	}

	public void add(Atom a)
	{
		root.add(a);
	}

	public Resources getResources()
	{
		return res;
	}

	public TeXIcon createTeXIcon(TeXEnvironment env)
	{
		// The icon keeps this environment's font size. Atoms added later need a new icon.
		return new TeXIcon(root.createBox(env), env.getSize());
	}
}

package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.GlueBox;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.HorizontalBox;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.RowType;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A row of atoms set side by side, spaced by their TeX atom types. Adding a row adds its atoms,
 * so rows never hold rows they were given whole. Two rows are equal when they hold the same
 * atoms in the same order. Every change invalidates the cached box.
 */
public class RowAtom extends Atom
{
	private final List<Atom> elements = new ArrayList<Atom>();

	private RowType rowType = RowType.ROW_ALWAYS_KEEP;

	/**
	 * @param a the first atom, the atoms of a row, or null for an empty row
	 */
	public RowAtom(Atom a)
	{
		super(FORMULA_ELEMENT_TYPE.ROW_ATOM);
		// Going through add flattens a row argument, and null gives an empty row.
		add(a);
	}

	/** Adds the atom at the end; a row adds its atoms, null adds nothing. */
	public void add(Atom a)
	{
		if (a != null)
		{
			if (a.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM)
			{
				// This copies the given row's atom references, so both rows then share those
				// atoms.
				elements.addAll(((RowAtom) a).elements);
			}
			else
			{
				elements.add(a);
			}
			invalidate();
		}
	}

	/** @return the atom at the index, or null past the end */
	public Atom getAtom(int index)
	{
		// A negative index still throws from the list.
		return index < elements.size() ? elements.get(index) : null;
	}

	public void setAtom(int index, Atom a)
	{
		elements.set(index, a);
		invalidate();
	}

	/** Inserts the atom at the index, which may be the element count. */
	public void insertAtom(Atom a, int index)
	{
		// The index may range from 0 up to the element count.
		elements.add(index, a);
		invalidate();
	}

	/** Puts the new atom, or the atoms of a new row, in the place of the old atom. */
	public void replaceAtom(Atom oldAtom, Atom newAtom)
	{
		// If oldAtom is not in the row, indexOf gives -1 and remove throws.
		int index = indexOf(oldAtom);
		elements.remove(index);
		if (newAtom.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM)
		{
			elements.addAll(index, ((RowAtom) newAtom).elements);
		}
		else
		{
			elements.add(index, newAtom);
		}
		invalidate();
	}

	/** Removes the atoms from first to last, both included, found by identity. */
	public void removeAtom(Atom first, Atom last)
	{
		// Both atoms must be in the row, with first not after last.
		removeRange(indexOf(first), indexOf(last));
	}

	/** Removes the atoms from index from to index to, both included. */
	public void removeRange(int from, int to)
	{
		// subList excludes its end, hence to + 1. For example, from 2 to 4 removes three atoms.
		elements.subList(from, to + 1).clear();
		invalidate();
	}

	private int indexOf(Atom a)
	{
		for (int i = 0; i < elements.size(); i++)
		{
			// Identity rather than equals, so that equal atoms at different places are told apart.
			if (elements.get(i) == a)
			{
				return i;
			}
		}
		return -1;
	}

	public int getElementCount()
	{
		return elements.size();
	}

	/** @return an iterator over the atoms whose remove takes the atom out of the row */
	public Iterator<Atom> getElements()
	{
		final Iterator<Atom> it = elements.iterator();
		return new Iterator<Atom>()
		{
			@Override
			public boolean hasNext()
			{
				return it.hasNext();
			}

			@Override
			public Atom next()
			{
				return it.next();
			}

			@Override
			public void remove()
			{
				it.remove();
				// Removing through the iterator invalidates the cache, as every other change does.
				invalidate();
			}
		};
	}

	public RowType getRowType()
	{
		return rowType;
	}

	public void setRowType(RowType rowType)
	{
		// This does not invalidate the cached box.
		this.rowType = rowType;
	}

	@Override
	public Box createBox(TeXEnvironment env)
	{
		if (isCachedBoxValid())
		{
			return getCachedBox();
		}
		// Each atom's type as TeX spaces it; the cursor has none and takes no part in spacing.
		int[] types = new int[elements.size()];
		int previous = -1;
		for (int i = 0; i < types.length; i++)
		{
			Atom a = elements.get(i);
			// -1 marks the cursor. The spacing passes skip it, so its neighbours are spaced as if
			// adjacent.
			types[i] = -1;
			if (a.getFormulaType() != FORMULA_ELEMENT_TYPE.CURSOR_ATOM)
			{
				types[i] = a.getLeftType();
				// A binary operator with no operand before it is an ordinary atom, and so is one
				// with none after it.
				if (types[i] == TYPE_BINARY_OPERATOR && (previous < 0 || types[previous] == TYPE_BIG_OPERATOR
						|| (types[previous] >= TYPE_BINARY_OPERATOR && types[previous] <= TYPE_OPENING)
						|| types[previous] == TYPE_PUNCTUATION))
				{
					types[i] = TYPE_ORDINARY;
				}
				// A binary operator followed by a relation, a closing or a punctuation atom also
				// becomes ordinary. The range test above depends on the numeric order of the TYPE_
				// constants.
				if (previous >= 0 && types[previous] == TYPE_BINARY_OPERATOR && (types[i] == TYPE_RELATION
						|| types[i] == TYPE_CLOSING || types[i] == TYPE_PUNCTUATION))
				{
					types[previous] = TYPE_ORDINARY;
				}
				previous = i;
			}
		}
		// The last spaced atom has nothing after it, so "x-" spaces its minus as ordinary.
		if (previous >= 0 && types[previous] == TYPE_BINARY_OPERATOR)
		{
			types[previous] = TYPE_ORDINARY;
		}

		// The row box carries the environment's colours to everything inside it.
		HorizontalBox hBox = new HorizontalBox(env.getColor(), env.getBackground());
		previous = -1;
		for (int i = 0; i < types.length; i++)
		{
			if (types[i] >= 0)
			{
				if (previous >= 0)
				{
					// The glue goes right before the atom, after any cursor box in between.
					Box glue = GlueBox.get(types[previous], types[i], env);
					if (glue != null)
					{
						hBox.add(glue);
					}
				}
				previous = i;
			}
			// Every atom gets its box, the cursor included, whether or not it is spaced.
			hBox.add(elements.get(i).createBox(env));
		}
		cacheBox(hBox);
		return hBox;
	}

	@Override
	public boolean isCachedBoxValid()
	{
		boolean valid = super.isCachedBoxValid();
		// The row is valid only if every atom is valid. The check stops at the first invalid one.
		for (int i = 0; valid && i < elements.size(); i++)
		{
			valid = elements.get(i).isCachedBoxValid();
		}
		return valid;
	}

	@Override
	public void invalidateAll()
	{
		for (Atom a : elements)
		{
			a.invalidateAll();
		}
		invalidate();
	}

	@Override
	public <T> void accept(T context, FormulaVisitor<T> visitor)
	{
		visitor.visit(context, this);
	}

	/** @return a row of copies of the atoms */
	@Override
	public RowAtom clone()
	{
		RowAtom row = new RowAtom(null);
		for (Atom a : elements)
		{
			// Added straight to the list rather than through add, so no atom is flattened.
			row.elements.add(a.clone());
		}
		row.rowType = rowType;
		return row;
	}

	@Override
	public boolean equals(Object o)
	{
		// The row type and the cache play no part. Only the atoms and their order count.
		return o instanceof RowAtom && elements.equals(((RowAtom) o).elements);
	}

	@Override
	public int hashCode()
	{
		// Consistent with equals: changing the atoms changes the hash, so a row used as a hash key
		// should not be changed.
		return elements.hashCode();
	}

	@Override
	public String toString()
	{
		StringBuilder s = new StringBuilder();
		for (Atom a : elements)
		{
			s.append(a.toString());
		}
		return s.toString();
	}
}

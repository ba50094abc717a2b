package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import android.util.Log;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.HorizontalBox;
import de.zenteren.cs.i2.mad.xcalc.common.boxes.MarkerBox;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Color;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;
import de.zenteren.cs.i2.mad.xcalc.common.visitor.FormulaVisitor;

import java.util.Iterator;

/**
 * A MarkerAtom marks a subformula.
 * 
 * 
 */
public final class MarkerAtom extends Atom
{
	/** Single {@link MarkerAtom} instance. */
	private static MarkerAtom instance;
	
	/** The static background color used by all {@link MarkerAtom}s to mark the body. */
	private static Color markedBackground;
	
	/** The {@link RowAtom} in which this marker atom is located in. */
	private RowAtom parent;
	
	/** The {@link RowAtom} which contains the atoms being marked. */
	private RowAtom children;
	
	/**
	 * Constructor for marker atom.
	 */
	private MarkerAtom()
	{
		super(FORMULA_ELEMENT_TYPE.MARKER_ATOM);
	}
	
	/**
	 * Creates new MarkerAtom.
	 * 
	 * @param parent
	 *            The parent atom.
	 * @param children
	 *            The relevant child atoms.
	 */
	private MarkerAtom(RowAtom parent, RowAtom children)
	{
		super(FORMULA_ELEMENT_TYPE.MARKER_ATOM);
		this.parent = parent;
		this.children = children;
	}
	
	/**
	 * Adds atom as a first child to singleton MarkerAtom. If {@code atom} has type {@link
	 * FORMULA_ELEMENT_TYPE#ROW_ATOM}, instead all its children are moved to the MarkerAtom children
	 * before the first child atom. Also does nothing if singleton MarkerAtom does not exist, so it
	 * is safe to call it at any time with whatever atoms.
	 * 
	 * @param atom
	 *            The atom to be added as a first child to {@link #instance}.
	 */
	public static void addFirst(Atom atom)
	{
		if ((instance != null) && (atom != null))
		{
			if (atom.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM)
			{
				RowAtom row = (RowAtom) atom;
				// The last atom goes in first, so the row keeps its order in front of the children.
				for (int i = row.getElementCount() - 1; i >= 0; i--)
				{
					// Nested rows are flattened by recursion, so only non-row atoms are ever
					// inserted.
					addFirst(row.getAtom(i));
				}
			}
			else
			{
				instance.children.insertAtom(atom, 0);
			}
			// The moved atom and the marker are invalidated so both are rebuilt in their new
			// place.
			atom.invalidateAll();
			instance.invalidate();
		}
	}
	
	/**
	 * Adds atom as a last child to singleton MarkerAtom. If {@code atom} has type {@link
	 * FORMULA_ELEMENT_TYPE#ROW_ATOM}, instead all its children are moved to the MarkerAtom children
	 * at the end. Also does nothing if singleton MarkerAtom does not exist, so it is safe to call
	 * it at any time with whatever atoms.
	 * 
	 * @param atom
	 *            The atom to be added as a last child to {@link #instance}.
	 */
	public static void addLast(Atom atom)
	{
		if ((instance != null) && (atom != null))
		{
			if (atom.getFormulaType() == FORMULA_ELEMENT_TYPE.ROW_ATOM)
			{
				Iterator<Atom> elements = ((RowAtom) atom).getElements();
				while (elements.hasNext())
				{
					addLast(elements.next());
				}
			}
			else
			{
				instance.children.add(atom);
			}
			atom.invalidateAll();
			instance.invalidate();
		}
	}
	
	/**
	 * Inserts a marker atom (creating an instance first if none exists) to the formula at the given
	 * index.
	 * 
	 * @param children
	 *            All atoms which are part of the marked subformula.
	 * @param parent
	 *            The parent row which contains the marker.
	 * @param index
	 *            The index in the row where the marker should be inserted.
	 */
	public static void insert(RowAtom children, RowAtom parent, int index)
	{
		if (instance == null)
		{
			// The single instance is created on the first insert; every static method acts on it.
			instance = new MarkerAtom();
		}
		// The marker can sit in only one row, so it is first taken out of the old one, which puts
		// the old marked atoms back in its place.
		if (instance.parent != null)
		{
			instance.removeFromRow();
		}
		
		Log.i("MarkerAtom", String.format("Inserting marker at index %d.", index));
		
		instance.parent = parent;
		parent.insertAtom(instance, index);
		
		instance.children = children;
		// The newly marked atoms are invalidated so they are rebuilt with the marker colors.
		instance.children.invalidateAll();
	}
	
	/**
	 * Removes marker from its parent atom. A new marker needs to be put into a formula again with
	 * the {@link #insert} method. It is kept in the instance for later usage anyway.
	 */
	public static void remove()
	{
		if ((instance != null) && (instance.parent != null))
		{
			Log.i("MarkerAtom", "Removing Marker");
			instance.removeFromRow();
			// The instance itself is kept for a later insert; without children it builds an empty
			// box.
			instance.children = null;
		}
	}
	
	/**
	 * Does not remove the marker atom from the formula, only forgets its parent.
	 */
	public static void detach()
	{
		if (instance != null)
		{
			// Since parent is cleared, a later insert or remove skips removeFromRow, so the old
			// row keeps the marker atom.
			instance.parent = null;
		}
	}
	
	/**
	 * Inquires and returns the index of the marker atom in its parent row. Expensive method, but
	 * OK if it is not used too often.
	 * 
	 * @return The index of the marker atom in its parent row.
	 */
	public static int getMarkerIndex()
	{
		// Returns -1 when there is no instance or it has no parent row.
		return instance != null ? instance.getIndex() : -1;
	}
	
	/** @return The currently set background color for marked subformulas. */
	public static Color getMarkedBackgroundColor()
	{
		return markedBackground;
	}
	
	/**
	 * @return The parent (where the marker is inserted into) of the marker atom as a RowAtom.
	 */
	public static RowAtom getParent()
	{
		return instance != null ? instance.parent : null;
	}
	
	/** @param markedBackground The color for marked subformulas. */
	public static void setMarkedBackgroundColor(Color markedBackground)
	{
		MarkerAtom.markedBackground = markedBackground;
		if (instance != null)
		{
			// Cached boxes carry the old background, so the whole marked subtree is rebuilt.
			instance.invalidateAll();
		}
	}
	
	/**
	 * Removes this marker from its parent {@link RowAtom} and leaves all children atoms in the
	 * parent's row.
	 */
	private void removeFromRow()
	{
		if (parent != null)
		{
			// The children row takes the marker's slot, so the marked atoms stay in the formula.
			parent.replaceAtom(this, children);
			children.invalidateAll();
			parent = null;
		}
	}
	
	/**
	 * Inquires parent in which marker is located for index of this marker. This is expensive. Not
	 * recommended to use in a situation where you have thousands of formulas residing in the heap.
	 * 
	 * @return The index of the marker in its parent.
	 */
	private int getIndex()
	{
		if (parent != null)
		{
			int i = 0;
			Iterator<Atom> iterator = parent.getElements();
			Atom atom;
			while (iterator.hasNext())
			{
				// This is a linear walk that compares by identity, not by equals.
				atom = iterator.next(); // O(n) !!!
				
				if (atom == this)
				{
					return i;
				}
				
				++i;
			}
		}
		return -1;
	}
	
	/** @return the children */
	public RowAtom getChildren()
	{
		return children;
	}
	
	@Override
	public Box createBox(TeXEnvironment env)
	{
		Box b;
		
		boolean usePreviousBox = isCachedBoxValid();
		if (usePreviousBox)
		{
			b = getCachedBox();
		}
		else
		{
			b = new HorizontalBox();
			if (children != null)
			{
				// A copy is used so the swapped colors apply only to the marked atoms, not to the
				// caller's environment.
				TeXEnvironment markedChars = env.copy();
				
				// marked atoms are drawn inverted: background becomes foreground
				markedChars.setColor(env.getBackground());
				markedChars.setBackground(markedBackground);
				
				if (markedChars.getColor() == null)
				{
					Log.w("MarkerAtom", "Foreground color for MarkerAtom is null!");
				}
				
				Box childenBox = children.createBox(markedChars);
				// The end boxes take the children's height and depth so they span the marked
				// content.
				Box leftBox = new MarkerBox(0, env.getColor(), markedChars.getBackground(),
						childenBox.getHeight(), childenBox.getDepth());
				b.add(leftBox);
				b.add(childenBox);
				Box rightBox = new MarkerBox(1, env.getColor(), markedChars.getBackground(),
						childenBox.getHeight(), childenBox.getDepth());
				b.add(rightBox);
			}
			
			cacheBox(b);
		}
		
		return b;
	}
	
	@Override
	public boolean isCachedBoxValid()
	{
		// The box embeds the children's box, so it is valid only while theirs is.
		return super.isCachedBoxValid() && (children == null || children.isCachedBoxValid());
	}
	
	@Override
	public void invalidateAll()
	{
		if (children != null)
		{
			children.invalidateAll();
		}
		invalidate();
	}
	
	@Override
	public final <T> void accept(T context, FormulaVisitor<T> visitor)
	{
		visitor.visit(context, this);
	}
	
	@Override
	public MarkerAtom clone()
	{
		RowAtom newParent = null;
		RowAtom newChildren = null;
		
		if (parent != null)
		{
			// The clone keeps the parent row, which does not contain it, and it is not the
			// singleton. A copy of that row would clone this marker again, without end.
			newParent = parent;
		}
		
		if (children != null)
		{
			newChildren = children.clone();
		}
		
		return new MarkerAtom(newParent, newChildren);
	}
	
	@Override
	public String toString()
	{
		return "marked(" + children.toString() + ")";
	}
}

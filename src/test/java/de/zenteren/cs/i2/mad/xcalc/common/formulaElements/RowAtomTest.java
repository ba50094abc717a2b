/*
 * Exercises RowAtom as a list of formula atoms: adding a row adds its atoms, equality and hash
 * follow the atoms, removals and replacements reshape the row, clones are deep, a change in a
 * nested row invalidates the outer row's cached box, and rows work with the marker.
 */
package de.zenteren.cs.i2.mad.xcalc.common.formulaElements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.util.DefaultTeXFont;

@RunWith(RobolectricTestRunner.class)
public class RowAtomTest {

	private final CharAtom one = new CharAtom('1', null), two = new CharAtom('2', null),
			three = new CharAtom('3', null);

	@Test
	public void addingARowAddsItsAtomsAndRowsWithTheSameAtomsAreEqual() {
		RowAtom inner = new RowAtom(one);
		inner.add(two);
		RowAtom row = new RowAtom(null);
		// Adding null is ignored, so the count stays 0.
		row.add(null);
		assertEquals(0, row.getElementCount());
		// inner holds two atoms, so with three added the row counts 3, not 2.
		row.add(inner);
		row.add(three);
		assertEquals(3, row.getElementCount());
		assertSame(one, row.getAtom(0));
		assertSame(three, row.getAtom(2));
		// Indices at or past the end give null instead of throwing.
		assertNull(row.getAtom(3));
		assertNull(row.getAtom(4));

		RowAtom same = new RowAtom(inner);
		same.add(three);
		assertEquals(row, same);
		assertEquals(row.hashCode(), same.hashCode());
		// inner holds only the first two atoms of row, so the two are not equal.
		assertFalse(row.equals(inner));
	}

	@Test
	public void removalsTakeTheAtomsTheyNameAndTheirEnds() {
		RowAtom row = new RowAtom(one);
		row.add(two);
		row.add(three);
		row.add(new CharAtom('4', null));
		// From 1234, removing 1 to 2 takes both ends, the 2 and the 3, leaving 14.
		row.removeRange(1, 2);
		assertEquals("14", row.toString());

		Iterator<Atom> it = row.getElements();
		it.next();
		// After one next the iterator removes the 1, leaving 4.
		it.remove();
		assertEquals("4", row.toString());

		// Replacing with a one-atom row puts that atom itself in place, not a nested row.
		row.replaceAtom(row.getAtom(0), new RowAtom(two));
		assertEquals("2", row.toString());
		assertSame(two, row.getAtom(0));
	}

	@Test
	public void aCloneIsDeepAndAChangeInvalidatesTheBox() {
		RowAtom numerator = new RowAtom(one);
		RowAtom row = new RowAtom(new FractionAtom(numerator, new RowAtom(two)));
		RowAtom copy = row.clone();
		((RowAtom) ((FractionAtom) copy.getAtom(0)).getNumerator()).add(three);
		assertNotSame(row.getAtom(0), copy.getAtom(0));
		assertEquals(1, numerator.getElementCount());

		TeXEnvironment env = new TeXEnvironment(0, new DefaultTeXFont(RuntimeEnvironment.getApplication().getResources(), 20f));
		row.createBox(env);
		assertTrue(row.isCachedBoxValid());
		numerator.insertAtom(three, 0);
		// Inserting into the nested numerator marks the outer row's cached box stale.
		assertFalse(row.isCachedBoxValid());
	}

	@Test
	public void aRowHoldingTheMarkerIsCloned() {
		RowAtom row = new RowAtom(one);
		MarkerAtom.insert(new RowAtom(two), row, 1);
		// The clone keeps the marked row after the 1 in its text.
		assertEquals("1marked(2)", row.clone().toString());
	}

	@Test
	public void aRowAddedFirstToTheMarkerKeepsItsOrder() {
		RowAtom row = new RowAtom(null);
		MarkerAtom.insert(new RowAtom(three), row, 0);
		RowAtom front = new RowAtom(one);
		front.add(two);
		MarkerAtom.addFirst(front);
		// addFirst puts 1 and 2 in front of the 3 already marked, in their own order.
		assertEquals("marked(123)", row.toString());
	}

	@Test
	public void anUnderlinedAtomWithoutBaseHasATextForm() {
		assertEquals("underlined(null)", new UnderlinedAtom(null).toString());
	}
}

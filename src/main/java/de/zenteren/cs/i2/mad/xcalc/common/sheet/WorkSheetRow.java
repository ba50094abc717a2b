/*
 * Models one worksheet row as a list of input atoms, starting with one empty RowAtom, plus a
 * separately stored list of result atoms and two flags that are only ever set to true here.
 * getCompleteRow and getCompleteResult gather either list into a fresh RowAtom.
 */
package de.zenteren.cs.i2.mad.xcalc.common.sheet;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * WorkSheetRow model. Encapsulates its RowAtoms and their calculated results.
 */
public class WorkSheetRow {
	private final List<Atom> rows = new LinkedList<Atom>();
	private List<Atom> results = new LinkedList<Atom>();
	private boolean resultComplete = false;
	private boolean needUpdate = false;

	public WorkSheetRow() {
		addRow();
	}

	public final boolean hasMultipleRows() {
		return this.rows.size() > 1;
	}

	public final Iterator<Atom> getRows() {
		return this.rows.iterator();
	}

	public final RowAtom getCompleteRow() {
		RowAtom completeRow = new RowAtom(null);
		for (Atom a : rows)
			completeRow.add(a);
		return completeRow;
	}

	public final RowAtom getCompleteResult() {
		RowAtom completeRow = new RowAtom(null);
		for (Atom a : results)
			completeRow.add(a);
		return completeRow;
	}

	/**
	 * Returns the single input atom only when exactly one exists; with several, or none, it
	 * returns null.
	 */
	public final Atom getRow() {
		return this.hasMultipleRows() || this.rows.size() <= 0 ? null
				: this.rows.get(0);
	}

	public final void addRow() {
		this.rows.add(new RowAtom(null));
	}

	public final boolean hasMultipleResults() {
		return this.results.size() > 1;
	}

	public final Iterator<Atom> getResults() {
		return this.results.iterator();
	}

	/**
	 * Replaces rather than appends: the caller's list itself becomes the stored results, so later
	 * changes to it show through getResults.
	 */
	public final void addResults(final List<Atom> newResults) {
		this.results = newResults;
	}

	public final void setResultComplete() {
		this.resultComplete = true;
	}

	public final boolean isResultComplete() {
		return resultComplete;
	}

	public final void setToNeedUpdate() {
		needUpdate = true;
	}

	public final boolean needsToBeUpdated() {
		return needUpdate ;
	}
}

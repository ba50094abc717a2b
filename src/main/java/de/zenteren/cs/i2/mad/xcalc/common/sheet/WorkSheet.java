/*
 * Holds a named, ordered list of worksheet rows that callers append to, insert into, remove from
 * and read by zero-based index, where bad indexes throw IndexOutOfBoundsException; the static
 * currentWorkSheet field is shared by all code that reads it.
 */
package de.zenteren.cs.i2.mad.xcalc.common.sheet;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * List of WorkSheetRows.
 */
public class WorkSheet {

	private String name;
	private List<WorkSheetRow> rows;

	/**
	 * Static and null at start, so it stays null until some caller assigns a sheet.
	 */
	public static WorkSheet currentWorkSheet = null;

	public WorkSheet(String name) {
		this.name = name;
		this.rows = new LinkedList<WorkSheetRow>();
	}

	public final String getName() {
		return name;
	}

	public final void addRow(WorkSheetRow row) {
		this.rows.add(row);
	}
	public final void addRow(int position, WorkSheetRow row) {
		this.rows.add(position, row);
	}

	public final void deleteRow(int line) {
		this.rows.remove(line);
	}

	public final WorkSheetRow getRow(int line) {
		return this.rows.get(line);
	}

	public final int getRowCount() {
		return this.rows.size();
	}

	public final Iterator<WorkSheetRow> getRows() {
		return this.rows.iterator();
	}

	public final WorkSheetRow getLastRow() {
		// With no rows this asks for index -1, which throws IndexOutOfBoundsException.
		return this.rows.get(this.rows.size() - 1);
	}
}

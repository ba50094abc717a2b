/*
 * Caches a rendered bitmap for each formula row and edits the row that holds the cursor. drawRow
 * creates a row's bitmaps on first use or after invalidateRow, then paints them, and getRowHeight
 * and getRowWidth only read those cached bitmaps. The focused row also gets a cursor-less bitmap,
 * and a volatile flag flipped by CursorManager's timer thread chooses which one drawRow paints, so
 * the cursor blinks. The term methods scan the cursor's parent row around the cursor atom to find,
 * or cut out, the term just before or after it.
 */
package de.zenteren.cs.i2.mad.xcalc.common.rendering;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import de.zenteren.cs.i2.mad.xcalc.common.boxes.Box;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CursorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FencedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.SymbolAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Color;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Graphics2D;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXFormula;
import de.zenteren.cs.i2.mad.xcalc.common.typeDef.FORMULA_ELEMENT_TYPE;

import java.util.IdentityHashMap;
import java.util.Iterator;

public class FormulaManager {
	/**
	 * Supplies the TeX environment, background colour and drawing for every bitmap; changing its
	 * settings shows only in rows redrawn afterwards.
	 */
	private FormulaPainter painter;
	/**
	 * Compared by identity; only this row gets a separate cursor-less bitmap and takes part in
	 * blinking.
	 */
	private Atom focusedRow;
	private final Resources res;
	
	/**
	 * Keyed by identity: rows that hold the same atoms are equal, and a row's hash changes with
	 * every edit.
	 */
	private IdentityHashMap<Atom, BitmapContainer> bitmaps;
	
	/**
	 * Written by the blink timer thread and read by drawRow on the drawing side, hence volatile.
	 */
	private volatile boolean useFocusedInactiveBitmap;
	
	/**
	 * activeBitmap shows the cursor; for rows that were not focused when drawn, inactiveBitmap is
	 * the same object, so no second bitmap is allocated. valid false makes the next drawRow redraw
	 * both.
	 */
	private static class BitmapContainer {
		Bitmap activeBitmap;
		Bitmap inactiveBitmap;
		boolean valid;
	}

	public FormulaManager(Resources res, FormulaPainter painter) {
		this.painter = painter;
		this.res = res;
		bitmaps = new IdentityHashMap<Atom, BitmapContainer>();
	}

	/**
	 * Painting at (1, 1) leaves a one-pixel margin, which the +2 added to width and height in
	 * drawRow accounts for.
	 */
	private void redrawRow(Atom row, Canvas canvas) {
		TeXFormula formula = new TeXFormula(res);
		Graphics2D g = new Graphics2D(canvas);
		formula.add(row);
		painter.draw(formula, g, 1, 1);
	}
	
	private Bitmap drawActiveBitmap(Atom row, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bitmap);
		Color bg = painter.getBackgroundColor();
		c.drawARGB(bg.getAlpha(), bg.getRed(), bg.getGreen(), bg.getBlue());

		redrawRow(row, c);
		
		return bitmap;
	}
	
	/**
	 * Which rows get a separate bitmap is decided here, at redraw time, so a row that gains focus
	 * keeps sharing its active bitmap until it is invalidated and redrawn.
	 */
	private Bitmap drawInactiveBitmap(Atom row, Bitmap activeBitmap) {
		Bitmap bitmap = activeBitmap;
		
		if (row == focusedRow) {
			bitmap = Bitmap.createBitmap(activeBitmap.getWidth(), activeBitmap.getHeight(), Bitmap.Config.RGB_565);
			Canvas c = new Canvas(bitmap);
			Color bg = painter.getBackgroundColor();
			c.drawARGB(bg.getAlpha(), bg.getRed(), bg.getGreen(), bg.getBlue());

			// The cursor switch is static and shared by every row, so its previous value is put
			// back after this one draw.
			boolean isEnabled = CursorAtom.getEnabled();
			CursorAtom.setEnabled(false);
			redrawRow(row, c);
			CursorAtom.setEnabled(isEnabled);
		}
		
		return bitmap;
	}
	
	/**
	 * Only marks the cached bitmaps stale; the redraw waits for the next drawRow, and a row that
	 * was never drawn is ignored.
	 */
	public void invalidateRow(Atom row) {
		Log.i("FormulaManager", "Invalidating a row");
		
		if (row == null) {
			throw new NullPointerException("Specified row is null");
		}
		
		BitmapContainer c = bitmaps.get(row);
		if (c != null) {
			c.valid = false;
		}
	}

	public void drawRow(Atom row, Canvas canvas, int left, int top) {
		if (row == null) {
			throw new NullPointerException("Specified row is null");
		}
		
		BitmapContainer c = bitmaps.get(row);
		
		if (c == null) {
			c = new BitmapContainer();
			c.valid = false;
			bitmaps.put(row, c);
		}
		
		// Example of the size: a box 10.5 units wide at TeX size 20 gives (int)(210 + 2) = 212
		// pixels; height adds depth, so 0.8 + 0.3 at size 20 gives 24 pixels.
		if (!c.valid) {
			TeXEnvironment te = painter.createTeXEnvironment(res);
			Box box = row.createBox(te);
			int width = (int) ((box.getWidth() * te.getSize()) + 2);
			int height = (int) ((box.getHeight() + box.getDepth()) * te.getSize() + 2);
			
			c.activeBitmap = drawActiveBitmap(row, width, height);
			c.inactiveBitmap = drawInactiveBitmap(row, c.activeBitmap);
		}
		
		// While the timer has flipped the flag, the focused row is painted without its cursor.
		if (row == focusedRow && useFocusedInactiveBitmap) {
			canvas.drawBitmap(c.inactiveBitmap, left, top, null);
		} else {
			canvas.drawBitmap(c.activeBitmap, left, top, null);
		}
	}
	
	/**
	 * Returns 0 for a row that drawRow has not yet seen, and the last drawn size for an
	 * invalidated row.
	 */
	public int getRowHeight(Atom row) {
		if (row == null) {
			throw new NullPointerException("Specified row is null");
		}
		
		BitmapContainer c = bitmaps.get(row);
		
		return c != null ? c.activeBitmap.getHeight() : 0;
	}
	
	public int getRowWidth(Atom row) {
		if (row == null) {
			throw new NullPointerException("Specified row is null");
		}
		
		BitmapContainer c = bitmaps.get(row);
		
		return c != null ? c.activeBitmap.getWidth() : 0;
	}
	
	public Atom getFocusedRow() {
		return focusedRow;
	}
	
	/**
	 * Does not invalidate anything, so the bitmaps of both rows keep their previous shape until
	 * redrawn.
	 */
	public void setFocusedRow(Atom newFocusedRow) {
		focusedRow = newFocusedRow;
	}

	/**
	 * Walks the cursor's parent row up to the cursor: chars and "normaldot" symbols extend the
	 * current run, keeping its first index, fenced and fraction atoms restart it at themselves,
	 * and anything else clears it. Example: [a, +, 2, 3, cursor] clears at "+", starts at 2 and
	 * returns 2. With no cursor in the row, cursorIndex stays -1 and the result is -1.
	 */
	public int getPreviousTermIndex() {
		RowAtom cursorParent = CursorAtom.getCursorParent();
		if (cursorParent != null) {
			Iterator<Atom> it = cursorParent.getElements();
			int index = 0;
			int startIndex = -1;
			int cursorIndex = -1;

			while (it.hasNext()) {
				Atom atom = it.next();
				
				if (atom.getFormulaType() == FORMULA_ELEMENT_TYPE.CHAR_ATOM) {
					if (startIndex == -1) {
						startIndex = index;
					}
				} else if (atom.getFormulaType() == FORMULA_ELEMENT_TYPE.FENCED_ATOM
						|| atom.getFormulaType() == FORMULA_ELEMENT_TYPE.FRACTION_ATOM) {
					startIndex = index;
				} else if (atom.getFormulaType() == FORMULA_ELEMENT_TYPE.CURSOR_ATOM) {
					cursorIndex = index;
					break;
				} else if (atom.getFormulaType() == FORMULA_ELEMENT_TYPE.SYMBOL_ATOM
						&& ((SymbolAtom) atom).getName().equals("normaldot")) {
					if (startIndex == -1) {
						startIndex = index;
					}
				} else {
					startIndex = -1;
				}

				index++;
			}

			if (startIndex < cursorIndex) {
				return startIndex;
			} else {
				return -1;
			}
		}
		
		return -1;
	}
	
	/**
	 * Same scan as getPreviousTermIndex, except that nth roots also restart the term here.
	 */
	public RowAtom extractPreviousTerm() {
		RowAtom cursorParent = CursorAtom.getCursorParent();
		if (cursorParent != null) {
			Iterator<Atom> it = cursorParent.getElements();
			int index = 0;
			int startIndex = -1;
			int cursorIndex = -1;
			
			while (it.hasNext()) {
				Atom atom = it.next();
				
				if (atom.getFormulaType() == FORMULA_ELEMENT_TYPE.CHAR_ATOM) {
					if (startIndex == -1) {
						startIndex = index;
					}
				} else if (atom.getFormulaType() == FORMULA_ELEMENT_TYPE.FENCED_ATOM
						|| atom.getFormulaType() == FORMULA_ELEMENT_TYPE.NTH_ROOT
						|| atom.getFormulaType() == FORMULA_ELEMENT_TYPE.FRACTION_ATOM) {
					startIndex = index;
				} else if (atom.getFormulaType() == FORMULA_ELEMENT_TYPE.CURSOR_ATOM) {
					cursorIndex = index;
					break;
				} else if (atom.getFormulaType() == FORMULA_ELEMENT_TYPE.SYMBOL_ATOM
						&& ((SymbolAtom) atom).getName().equals("normaldot")) {
					if (startIndex == -1) {
						startIndex = index;
					}
				} else {
					startIndex = -1;
				}
				
				index++;
			}
			
			if (startIndex != -1 && startIndex < cursorIndex) {
				RowAtom extracted = new RowAtom(null);

				// Atoms are copied before removal because removing first would shift the indices
				// getAtom reads.
				for (int i = startIndex; i < cursorIndex; i++) {
					extracted.add(cursorParent.getAtom(i));
				}

				// The end bound is the inclusive index of the last copied atom, just before the
				// cursor.
				cursorParent.removeRange(startIndex, cursorIndex - 1);
				
				if (extracted.getElementCount() > 0) {
					return extracted;
				} else {
					return null;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * After the first loop, index is one past the cursor. Chars after the cursor extend the term;
	 * a fenced atom ends it including itself, and anything else ends it before itself. Example:
	 * [cursor, 1, 2, +] returns 2; [cursor, +] returns -1.
	 */
	public int getNextTermIndex() {
		RowAtom cursorParent = CursorAtom.getCursorParent();
		if (cursorParent != null) {
			Iterator<Atom> it = cursorParent.getElements();
			int index = 0;
			int endIndex = -1;
			int cursorIndex = -1;
			boolean finish = false;
			
			while (it.hasNext() && cursorIndex == -1) {
				Atom a = it.next();
				if (a.getFormulaType() == FORMULA_ELEMENT_TYPE.CURSOR_ATOM) {
					cursorIndex = index;
				}
				index++;
			}
			
			while (it.hasNext() && !finish) {
				Atom a = it.next();
				switch(a.getFormulaType()) {
				case FENCED_ATOM:
					endIndex = index;
					finish = true;
					break;
				case CHAR_ATOM:
					endIndex = index;
					index++;
					break;
				default:
					finish = true;
				}	
			}
			
			if (cursorIndex < endIndex) {
				return endIndex;
			} else {
				return -1;
			}
		}
		
		return -1;
	}
	
	/**
	 * Unlike getNextTermIndex, "normaldot" symbols extend the term and nth roots close it,
	 * including themselves.
	 */
	public RowAtom extractNextTerm() {
		RowAtom cursorParent = CursorAtom.getCursorParent();
		if (cursorParent != null) {
			Iterator<Atom> it = cursorParent.getElements();
			int index = 0;
			int endIndex = -1;
			int cursorIndex = -1;
			boolean finish = false;
			
			while (it.hasNext() && cursorIndex == -1) {
				Atom a = it.next();
				if (a.getFormulaType() == FORMULA_ELEMENT_TYPE.CURSOR_ATOM) {
					cursorIndex = index;
				}
				index++;
			}
			
			while (it.hasNext() && !finish) {
				Atom a = it.next();
				switch(a.getFormulaType()) {
				case SYMBOL_ATOM:
					if (((SymbolAtom)a).getName().equals("normaldot")) {
						endIndex = index;
						index++;
						break;
					} else {
						finish = true;
						break;
					}
				case NTH_ROOT:
				case FENCED_ATOM:
					// a fenced group or root closes the term
					endIndex = index;
					finish = true;
					break;
				case CHAR_ATOM:
					endIndex = index;
					index++;
					break;
				default:
					finish = true;
				}
			}
			
			if (endIndex != -1 && cursorIndex < endIndex) {
				RowAtom extracted = new RowAtom(null);
				
				// Copies from just after the cursor through endIndex inclusive, then removes that
				// same range from the parent.
				for (int i = cursorIndex + 1; i <= endIndex; i++) {
					extracted.add(cursorParent.getAtom(i));
				}
				
				cursorParent.removeRange(cursorIndex + 1, endIndex);
				
				if (extracted.getElementCount() > 0) {
					return extracted;
				} else {
					return null;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Adds left delimiter, base and right delimiter in that order, skipping the ones flagged for
	 * removal; placing the returned row is left to the caller.
	 */
	public RowAtom unFence(FencedAtom atom, boolean removeLeft, boolean removeRight) {
		RowAtom replacement = new RowAtom(null);

		if (!removeLeft) {
			replacement.add(atom.getLeft());
		}
		replacement.add(atom.getBase());
		if (!removeRight) {
			replacement.add(atom.getRight());
		}

		replacement.invalidateAll();
		
		return replacement;
	}
	
	/**
	 * Run by the blink timer at each interval; the change shows once the view is redrawn.
	 */
	void swapFocusedBitmaps() {
		useFocusedInactiveBitmap = !useFocusedInactiveBitmap;
	}
	
	/**
	 * Called when the blink timer stops, so the focused row is drawn with its cursor.
	 */
	void showFocusedCursor() {
		useFocusedInactiveBitmap = false;
	}
	
	public FormulaPainter getPainter() {
		return painter;
	}
}

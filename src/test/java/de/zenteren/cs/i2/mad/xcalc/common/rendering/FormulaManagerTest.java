/*
 * Builds four formula rows the way the typing view builds them (plain digits, a sum, a fraction
 * beside a bracketed power, and roots with a cursor and a placeholder). It typesets and draws them
 * one below another into a 400×300 bitmap and saves the picture as target/rows.png so it can be
 * inspected. It then checks that the measurements agree with the content: a row holding a fraction
 * is taller than a single digit, a longer row is wider, and the first row leaves ink on its middle
 * line. The font is built before any SymbolAtom.get call.
 */
package de.zenteren.cs.i2.mad.xcalc.common.rendering;

import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CharAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CursorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FencedAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.FractionAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.NthRoot;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.PlaceholderAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.ScriptsAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.SymbolAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Atom;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Color;
import de.zenteren.cs.i2.mad.xcalc.common.util.DefaultTeXFont;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormulaManagerTest {

	/** A row as FormulaView types it: one CharAtom a digit. */
	static RowAtom digits(String s) {
		// A row built from a null first atom starts empty, so each character is appended in order;
		// digits("") stays an empty row.
		RowAtom row = new RowAtom(null);
		for (char c : s.toCharArray()) {
			row.add(new CharAtom(c, null));
		}
		return row;
	}

	static FencedAtom brackets(Atom a) {
		// Both bracket symbols come from the symbol table, so the font must already be loaded when
		// this runs.
		return new FencedAtom(a, SymbolAtom.get("lbrack"), SymbolAtom.get("rbrack"));
	}

	@Test
	public void rowsAreTypesetAndDrawn() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// The font object is dropped at once; building it is what loads the symbol table that the
		// SymbolAtom.get calls below read.
		new DefaultTeXFont(res, 40f);
		// The painter uses the same size of 40 as the font, so measured and drawn sizes match.
		FormulaManager fm = new FormulaManager(res, new FormulaPainter(0, 40f, Color.BLACK, Color.WHITE));
		RowAtom one = digits("1");
		RowAtom sum = digits("12");
		sum.add(SymbolAtom.get("plus"));
		sum.add(digits("3"));
		// This row is 7/22 + [2]^10: the null script slot leaves the bracketed 2 with only a
		// superscript of 10.
		RowAtom frac = new RowAtom(new FractionAtom(digits("7"), digits("22")));
		frac.add(SymbolAtom.get("plus"));
		frac.add(new ScriptsAtom(brackets(digits("2")), null, digits("10")));
		// Without an index the first root is a plain square root of 16; the next root, over 27,
		// carries the index 3.
		RowAtom roots = new RowAtom(new NthRoot(digits("16"), null));
		roots.add(SymbolAtom.get("minus"));
		roots.add(new NthRoot(digits("27"), digits("3")));
		roots.add(SymbolAtom.get("cdot"));
		roots.add(new ScriptsAtom(brackets(new RowAtom(new FractionAtom(digits("1"), new RowAtom(new PlaceholderAtom())))), null, digits("2")));
		// The cursor goes in at index 2, between the minus and the cube root, so the drawing also
		// covers a cursor in the middle of a row.
		CursorAtom.insertCursor(roots, 2);

		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// The white fill lets the ink check below count any pixel that is not white as drawn.
		c.drawColor(0xffffffff);
		int y = 0;
		// Each row is drawn at the running y and y then grows by that row's height, so the rows
		// stack without overlapping.
		for (RowAtom r : new RowAtom[] { one, sum, frac, roots }) {
			fm.drawRow(r, c, 0, y);
			y += fm.getRowHeight(r);
		}
		// The file goes into the build's target folder; FileOutputStream throws if that folder
		// does not exist.
		try (FileOutputStream out = new FileOutputStream("target/rows.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// The fraction stacks 7 over 22, so its row must be taller than the single digit 1; "12 +
		// 3" must be wider than "1".
		assertTrue(fm.getRowHeight(frac) > fm.getRowHeight(one));
		assertTrue(fm.getRowWidth(sum) > fm.getRowWidth(one));
		int ink = 0;
		for (int x = 0; x < 400; x++) {
			// The scan line sits at half the first row's height, which lies inside that row
			// because it was drawn at y = 0.
			if (b.getPixel(x, fm.getRowHeight(one) / 2) != 0xffffffff) {
				ink++;
			}
		}
		assertTrue(ink > 0);
	}
}

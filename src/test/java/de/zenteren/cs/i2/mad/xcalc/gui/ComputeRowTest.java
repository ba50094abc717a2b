/*
 * Each test starts a fresh MainActivity, types keys through MainActivityTest.press, and reads the
 * first result of a row as text. Symbols in the text appear by name, such as minus and cdot. A
 * second ENTER in the same test computes the next row, read as result(1).
 */
package de.zenteren.cs.i2.mad.xcalc.gui;

import static de.zenteren.cs.i2.mad.xcalc.gui.MainActivityTest.press;
import static de.zenteren.cs.i2.mad.xcalc.gui.MainActivityTest.result;
import static de.zenteren.cs.i2.mad.xcalc.gui.MainActivityTest.start;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rows typed with the keys and computed with ENTER (key codes as XCalcKeyboardView.onKey takes
 * them: 62 plus, 63 minus, 64 multiply, 65 divide, 104 root, -9 left, -10 down, -1 enter).
 */
@RunWith(RobolectricTestRunner.class)
public class ComputeRowTest {

	@Test
	public void plusAndMinusChainsGroupToTheLeft() {
		start();
		// 2 − 3 − 4 is worked as (2 − 3) − 4 = −5; grouping to the right would give 3.
		press(2, 63, 3, 63, 4, -1);
		assertEquals("minus5", result(0));
		// 1 − 2 + 3 = 2 when worked left to right; grouping to the right would give −4.
		press(1, 63, 2, 62, 3, -1);
		assertEquals("2", result(1));
	}

	@Test
	public void productsAreGroupedInsideAFraction() {
		start();
		// the numerator 2 · 3 + 1, then down into the denominator 1
		press(65, 2, 64, 3, 62, 1, -10, 1, -1);
		assertEquals("7", result(0));
	}

	@Test
	public void aRootWithoutAnIndexIsASquareRoot() {
		start();
		// √16 = 4 with no index typed.
		press(104, -9, 1, 6, -1);
		assertEquals("4", result(0));
	}

	@Test
	public void numbersBesideARootAreFoldedFirst() {
		start();
		// 1 + 2 folds to 3 and 2·3 folds to 6, while √2 stays as 2^(1/2).
		press(1, 62, 2, 62, 104, -9, 2, -1);
		assertEquals("3plus2^((1)/(2))", result(0));
		press(2, 64, 3, 64, 104, -9, 2, -1);
		assertEquals("6cdot2^((1)/(2))", result(1));
	}

	@Test
	public void theCursorIsNoPartOfANumber() {
		start();
		// Moving the cursor between the 1 and the 2 must not split the number 12.
		press(1, 2, -9, -1);
		assertEquals("12", result(0));
	}

	@Test
	public void exactRootsAndDivisionByZeroAreDrawnAsResults() {
		MainActivity activity = start();
		// √12 comes out as 2·3^(1/2), and 1/0 in the next row as undefined.
		press(104, -9, 1, 2, -1);
		assertEquals("2cdot3^((1)/(2))", result(0));
		press(1, 65, 0, -1);
		assertEquals("undefined", result(1));
		// Drawing the view afterwards checks that both kinds of result can be rendered without
		// throwing.
		activity.findViewById(R.id.formula_view).draw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)));
	}
}

/*
 * Drives editing through MainActivity with key codes, then checks row 0's text, where | marks the
 * cursor, and the state machine's cursor state. Besides the codes listed in ComputeRowTest it uses
 * −2 delete, −11 right, −12 up, 100 (adds the exponent 2) and 101 (adds an empty exponent). The
 * scroll tests run with native graphics and use key(), which draws a frame before running posted
 * work, because scrolling depends on a drawn, measured sheet. reset is checked for keeping the
 * sheet measurable and editable.
 */
package de.zenteren.cs.i2.mad.xcalc.gui;

import static de.zenteren.cs.i2.mad.xcalc.gui.MainActivityTest.press;
import static de.zenteren.cs.i2.mad.xcalc.gui.MainActivityTest.row;
import static de.zenteren.cs.i2.mad.xcalc.gui.MainActivityTest.start;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CursorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.MarkerAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.CURSOR_STATE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.state.XCalcStatemachine;

/** Delete, cursor keys, scroll and reset, driven through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class EditingTest {

	/**
	 * Reads the cursor state from the static state machine, which is shared with the latest
	 * started activity.
	 */
	private static void assertRow(String row, CURSOR_STATE_TYPE state) {
		assertEquals(row, row(0).getRow().toString());
		assertEquals(state, XCalcStatemachine.getCursorState());
	}

	/** Draws the window once, as a frame would. */
	private static void draw(Activity activity) {
		// The bitmap takes the decor view's own size; this needs a laid-out window, since
		// createBitmap rejects a width or height of 0.
		View window = activity.getWindow().getDecorView();
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** A key as the user taps it: the frame is drawn before the posted runnables run. */
	private static void key(Activity activity, int code) {
		// The order matters: the key is handled, a frame is drawn, then the main looper runs what
		// was posted.
		press(code);
		draw(activity);
		ShadowLooper.idleMainLooper();
	}

	/** Enough computed rows to make the sheet taller than the view. */
	private static FormulaView tallSheet(Activity activity) {
		// Each pass types 1 and ENTER, adding a computed row; eight passes make the sheet taller
		// than the view.
		for (int i = 0; i < 8; i++) {
			key(activity, 1);
			key(activity, -1);
		}
		return activity.findViewById(R.id.formula_view);
	}

	private static void drag(Activity activity, View view, float fromY, float toY) {
		// The arguments are down time, event time, action, x, y and meta state: down at fromY, a
		// move to toY at 10 ms, a hold until 500 ms, and the lift at 1000 ms.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
		// The finger rests before it lifts, so nothing is flung.
		view.onTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_MOVE, 10, toY, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, toY, 0));
		// Let a spring-back from the edge finish.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		draw(activity);
	}

	// Delete

	@Test
	public void deleteRemovesTheAtomBeforeTheCursorAndNothingAtTheRowStart() {
		start();
		// Typing 1 + 2, moving left and deleting removes the plus before the cursor.
		press(1, 62, 2, -9, -2);
		assertRow("1|2", CURSOR_STATE_TYPE.ROW_MIDDLE_TOP_LEVEL);
		// Left puts the cursor at the row start, where delete removes nothing.
		press(-9, -2);
		assertRow("|12", CURSOR_STATE_TYPE.ROW_BEGIN);
	}

	@Test
	public void deleteUnwrapsAPowerThenItsBracketsAndARootToItsRadicand() {
		start();
		// 2 with the exponent 2 added, then delete, drops the exponent and leaves the base in
		// brackets.
		press(2, 100, -2);
		assertRow("(2)|", CURSOR_STATE_TYPE.ROW_END);
		press(-9);
		assertRow("(2|)", CURSOR_STATE_TYPE.ROW_MIDDLE_TOP_LEVEL);
		// the closing bracket goes, the opening one stays (FormulaManager.unFence)
		press(-11, -2);
		assertRow("lbrack2|", CURSOR_STATE_TYPE.ROW_END);
		start();
		// A root over 8: after left, right and delete, only the radicand 8 remains.
		press(104, -9, 8, -11, -2);
		assertRow("8|", CURSOR_STATE_TYPE.ROW_END);
	}

	@Test
	public void deleteRemovesTheMarkedPartAndPutsTheCursorInItsPlace() {
		start();
		press(1, 62, 2, 62, 3);
		// Row 0 is 1 + 2 + 3, so index 2 holds the 2 that becomes the marked part.
		RowAtom row = (RowAtom) row(0).getRow();
		CursorAtom.removeCursor();
		RowAtom marked = new RowAtom(row.getAtom(2));
		row.removeRange(2, 2);
		MarkerAtom.insert(marked, row, 2);
		press(-2);
		assertRow("1plus|plus3", CURSOR_STATE_TYPE.ROW_MIDDLE_TOP_LEVEL);
	}

	// Cursor keys

	@Test
	public void leftAndRightEnterAFractionByItsNumeratorAndLeaveIt() {
		start();
		// 1/2, then left twice, takes the cursor out of the fraction to the row start.
		press(1, 65, 2, -9, -9);
		assertRow("|(1)/(2)", CURSOR_STATE_TYPE.ROW_BEGIN);
		// Right enters the fraction at the start of its numerator.
		press(-11);
		assertRow("(|1)/(2)", CURSOR_STATE_TYPE.ROW_MIDDLE_FRACTION_NUMERATOR);
		// From the end of the numerator, right leaves the whole fraction rather than entering the
		// denominator.
		press(-11, -11);
		assertRow("(1)/(2)|", CURSOR_STATE_TYPE.ROW_END);
	}

	@Test
	public void leftEntersAPowerAtItsExponentThenGoesToItsBracketedBase() {
		start();
		// Left from after the power lands in its empty exponent.
		press(2, 101, -9);
		assertRow("(2)^(|)", CURSOR_STATE_TYPE.ROW_MIDDLE_EXPONENT);
		// A second left goes to the end of the bracketed base, and the empty exponent now shows as
		// the placeholder [].
		press(-9);
		assertRow("(2|)^([])", CURSOR_STATE_TYPE.ROW_MIDDLE_TOP_LEVEL);
		// Right from the base goes past the whole power to the row end.
		press(-11);
		assertRow("(2)^([])|", CURSOR_STATE_TYPE.ROW_END);
	}

	@Test
	public void leftAndRightGoBetweenARootsRadicandAndIndex() {
		start();
		// After typing 3 and root, left puts the cursor in the root's empty second slot.
		press(3, 104, -9);
		assertRow("(3)root(|)", CURSOR_STATE_TYPE.ROW_MIDDLE_ROOT_UNDER);
		// Left goes into the first slot after the 3, and the empty slot shows as [].
		press(-9);
		assertRow("(3|)root([])", CURSOR_STATE_TYPE.ROW_MIDDLE_ROOT_NUMBER);
		press(-11);
		assertRow("(3)root(|)", CURSOR_STATE_TYPE.ROW_MIDDLE_ROOT_UNDER);
	}

	@Test
	public void upAndDownGoBetweenNumeratorAndDenominator() {
		start();
		// Up from after the 2 in the denominator goes to the end of the numerator.
		press(1, 65, 2, -12);
		assertRow("(1|)/(2)", CURSOR_STATE_TYPE.ROW_MIDDLE_FRACTION_NUMERATOR);
		press(-10);
		assertRow("(1)/(2|)", CURSOR_STATE_TYPE.ROW_MIDDLE_FRACTION_DENOMINATOR);
	}

	@Test
	public void downAndUpGoBetweenExponentAndBase() {
		start();
		// Down from the exponent goes to the end of the base.
		press(2, 100, -9, -10);
		assertRow("(2|)^(2)", CURSOR_STATE_TYPE.ROW_MIDDLE_TOP_LEVEL);
		press(-12);
		assertRow("(2)^(2|)", CURSOR_STATE_TYPE.ROW_MIDDLE_EXPONENT);
	}

	// Scroll

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aDragScrollsTheSheetButNotPastItsEnd() {
		Activity activity = start();
		FormulaView view = tallSheet(activity);
		// A downward drag of 100 px moves the content down, so scrollY falls by 100.
		int scrollY = view.getScrollY();
		drag(activity, view, 200, 300);
		assertEquals(scrollY - 100, view.getScrollY());
		// An upward drag of 5300 px would pass the end, so scrollY stops at the scroll range minus
		// the view height.
		drag(activity, view, 300, -5000);
		assertEquals(view.computeVerticalScrollRange() - view.getHeight(), view.getScrollY());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aRowAddedBelowTheViewScrollsTheCursorIntoView() {
		Activity activity = start();
		FormulaView view = tallSheet(activity);
		// Typing 1 before ENTER leaves a computed row for the enter to add a new row below.
		key(activity, 1);
		int scrollY = view.getScrollY();
		// ENTER adds a row below the visible area, which makes the view scroll down.
		key(activity, -1);
		// The cursor now sits 10 px above the bottom edge.
		assertEquals((int) view.getCursorCoordinates().getY() + 10, view.getScrollY() + view.getHeight());
		assertEquals(true, view.getScrollY() > scrollY);
	}

	// Reset

	@Test
	public void resetLeavesTheSheetDrawnAndTakingKeys() {
		Activity activity = start();
		FormulaView view = activity.findViewById(R.id.formula_view);
		// 1 + 2 and ENTER give a computed row and a new empty row.
		press(1, 62, 2, -1);
		draw(activity);
		press(-2); // changes nothing, but measures the drawn sheet
		int height = view.getBoundingBoxHeight();
		// After reset and a new frame, a delete on the empty row changes nothing but makes the
		// view measure the sheet again, which must give the same height as before.
		view.reset();
		draw(activity);
		press(-2);
		assertEquals(height, view.getBoundingBoxHeight());
		// The typed 3 goes to row 1 while row 0 still reads 1plus2.
		press(3);
		assertEquals("1plus2", row(0).getRow().toString());
		assertEquals("3|", row(1).getRow().toString());
	}
}

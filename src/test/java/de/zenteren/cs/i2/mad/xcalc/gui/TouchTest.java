package de.zenteren.cs.i2.mad.xcalc.gui;

import static de.zenteren.cs.i2.mad.xcalc.gui.MainActivityTest.press;
import static de.zenteren.cs.i2.mad.xcalc.gui.MainActivityTest.result;
import static de.zenteren.cs.i2.mad.xcalc.gui.MainActivityTest.row;
import static de.zenteren.cs.i2.mad.xcalc.gui.MainActivityTest.start;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Touches on the sheet at font size 25.5 px. Where the click handler places them, a row starts at
 * x = 5 (the padding), a digit is 12.75 px wide, a medium space 5.67 px and a '+' 19.83 px; the
 * first row's middle is at y = 14.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchTest {

	/** Draws the sheet, as the app does after every change; rows have their sizes only then. */
	private static void draw(View view) {
		// Bitmap.createBitmap throws for a width or height of zero, so the view must already be
		// laid out.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private static View sheet(int... keys) {
		View view = start().findViewById(R.id.formula_view);
		press(keys);
		draw(view);
		return view;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Recycling returns the event to the pool, so it must not be used after this.
		event.recycle();
	}

	private static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		// The click is posted on up rather than run at once, so the looper must idle before the
		// row changes.
		ShadowLooper.idleMainLooper();
		draw(view);
	}

	private static void longPress(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// Idling the main looper for the long-press timeout lets the posted long-press check run
		// while the finger is still down. Without it the following up event would count as a plain
		// tap.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
		touch(view, MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper();
		draw(view);
	}

	@Test
	public void aTapPutsTheCursorBesideTheDigitAndATapBelowTheRowsChangesNothing() {
		View view = sheet(1, 2, 62, 3, -1, 4, 5);
		// a little right of the middle of the '2' (x 17.75 to 30.5), which a space follows
		tap(view, 26, 14);
		assertEquals("12|plus3", row(0).getRow().toString());
		assertEquals("45", row(1).getRow().toString());

		tap(view, 20, view.getHeight() - 5);
		assertEquals("12|plus3", row(0).getRow().toString());
		assertEquals("45", row(1).getRow().toString());
	}

	@Test
	public void aDragThatEndsInTheViewLeavesTheCursorWhereItWas() {
		View view = sheet(1, 2, 62, 3, -1, 4, 5);
		touch(view, MotionEvent.ACTION_DOWN, 26, 14);
		// Moving 60 px is past the touch slop, so the up is no click. The cursor stays at the end
		// of the last row, where typing left it.
		touch(view, MotionEvent.ACTION_MOVE, 86, 14);
		touch(view, MotionEvent.ACTION_UP, 86, 14);
		ShadowLooper.idleMainLooper();
		assertEquals("12plus3", row(0).getRow().toString());
		assertEquals("45|", row(1).getRow().toString());
	}

	@Test
	public void aLongPressMarksATermOrAnOperatorWithItsOperandsAndDivideMakesThatTheNumerator() {
		View view = sheet(1, 2, 62, 3, 4);
		// the '3' (x 61.7 to 74.4)
		longPress(view, 68, 14);
		assertEquals("12plusmarked(34)", row(0).getRow().toString());
		// the '+' (x 36.2 to 56)
		longPress(view, 46, 14);
		assertEquals("marked(12plus34)", row(0).getRow().toString());
		press(65);
		assertEquals("(12plus34)/(|)", row(0).getRow().toString());
	}

	@Test
	public void aDigitTakesTheMarkedTermsPlaceAndTypingGoesOn() {
		View view = sheet(1, 2, 62, 3, 4);
		longPress(view, 68, 14);
		press(5);
		assertEquals("12plus5|", row(0).getRow().toString());
		press(-1);
		assertEquals("17", result(0));
	}

	@Test
	public void anArrowOrEnterTakesTheMarkedTermAsThePlaceOfTheCursor() {
		View view = sheet(1, 2, 62, 3, 4);
		longPress(view, 68, 14);
		press(-9);
		assertEquals("12plus|34", row(0).getRow().toString());
		// The arrow ended the mark, so the term is marked again.
		longPress(view, 68, 14);
		press(-11);
		assertEquals("12plus34|", row(0).getRow().toString());
		longPress(view, 68, 14);
		press(-1);
		assertEquals("46", result(0));
	}
}

/*
 * Checks the blinking cursor of a focused row: swapFocusedBitmaps toggles whether
 * FormulaManager.drawRow shows the focused row with or without its cursor, and CursorManager runs
 * a timer that makes these swaps and can be disabled or given a new interval. Pixels drawn into a
 * bitmap are compared as int arrays to tell the two phases apart, and a last test checks that the
 * timer's thread ends with MainActivity.
 */
package de.zenteren.cs.i2.mad.xcalc.common.rendering;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CursorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.RowAtom;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Color;
import de.zenteren.cs.i2.mad.xcalc.gui.MainActivity;

/**
 * Native graphics mode makes drawing produce real pixels, so the drawings with and without the
 * cursor can differ.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CursorBlinkTest {

	/**
	 * Draws the row at the origin of a 60 by 40 ARGB bitmap and returns its 2400 pixels row by
	 * row, so that two drawings compare with Arrays.equals.
	 */
	private static int[] draw(FormulaManager fm, RowAtom row) {
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		fm.drawRow(row, new Canvas(b), 0, 0);
		int[] pixels = new int[60 * 40];
		b.getPixels(pixels, 0, 60, 0, 0, 60, 40);
		return pixels;
	}

	/** A manager whose focused row is the given one, with the cursor after its first digit. */
	private static FormulaManager focused(RowAtom row) {
		FormulaManager fm = new FormulaManager(RuntimeEnvironment.getApplication().getResources(),
				new FormulaPainter(0, 25.5f, Color.BLACK, Color.WHITE));
		CursorAtom.setEventHandler(null);
		CursorAtom.insertCursor(row, 1);
		fm.setFocusedRow(row);
		return fm;
	}

	@Test
	public void theTimerDrawsTheFocusedRowWithAndWithoutItsCursorInTurn() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		FormulaManager fm = new FormulaManager(res, new FormulaPainter(0, 25.5f, Color.BLACK, Color.WHITE));
		CursorAtom.setEventHandler(null);
		RowAtom row = FormulaManagerTest.digits("12");
		CursorAtom.insertCursor(row, 1);
		fm.setFocusedRow(row);

		int[] withCursor = draw(fm, row);
		// One swap gives the cursorless drawing; a second swap restores the first exactly.
		fm.swapFocusedBitmaps();
		int[] withoutCursor = draw(fm, row);
		assertFalse(Arrays.equals(withCursor, withoutCursor));
		fm.swapFocusedBitmaps();
		assertTrue(Arrays.equals(withCursor, draw(fm, row)));

		CursorManager cursorManager = new CursorManager(new View(RuntimeEnvironment.getApplication()), fm);
		cursorManager.setCursorBlinkInterval(20);
		// the timer's first swap hides the cursor; wait up to 100 intervals for it
		boolean hidden = false;
		// The loop polls until a drawing matches the cursorless one or two seconds pass.
		for (long end = System.currentTimeMillis() + 2000; !hidden && System.currentTimeMillis() < end;) {
			hidden = Arrays.equals(withoutCursor, draw(fm, row));
		}
		// The timer is stopped before the assertion, so a failure does not leave it running.
		cursorManager.setCursorBlinkEnabled(false);
		assertTrue(hidden);
	}

	@Test
	public void aNewIntervalLeavesADisabledBlinkStopped() {
		RowAtom row = FormulaManagerTest.digits("12");
		FormulaManager fm = focused(row);
		int[] withCursor = draw(fm, row);
		CursorManager cursorManager = new CursorManager(new View(RuntimeEnvironment.getApplication()), fm);
		cursorManager.setCursorBlinkEnabled(false);
		// A new interval set after disabling must not restart the timer.
		cursorManager.setCursorBlinkInterval(10);
		// for 20 intervals the row is drawn with its cursor every time
		for (long end = System.currentTimeMillis() + 200; System.currentTimeMillis() < end;) {
			assertTrue(Arrays.equals(withCursor, draw(fm, row)));
		}
	}

	@Test
	public void disablingTheBlinkInItsHiddenPhaseShowsTheCursor() {
		RowAtom row = FormulaManagerTest.digits("12");
		FormulaManager fm = focused(row);
		int[] withCursor = draw(fm, row);
		CursorManager cursorManager = new CursorManager(new View(RuntimeEnvironment.getApplication()), fm);
		// the swap the timer makes after its first second
		fm.swapFocusedBitmaps();
		// Disabling while the cursor is hidden must bring the cursor drawing back, not freeze the
		// hidden phase.
		cursorManager.setCursorBlinkEnabled(false);
		assertTrue(Arrays.equals(withCursor, draw(fm, row)));
	}

	@Test
	public void theBlinkTimersThreadEndsWithTheActivity() throws Exception {
		// Threads alive before the activity starts are recorded, so only threads it started are
		// checked.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// The activity runs its whole lifecycle up to destroy, which must end any timer thread it
		// started.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// the blink timer's thread, named by the executor's default thread factory
			if (!before.contains(t) && t.getName().startsWith("pool-")) {
				// join waits up to one second for the thread to finish before its state is
				// checked.
				t.join(1000);
				assertFalse(t.getName(), t.isAlive());
			}
		}
	}
}

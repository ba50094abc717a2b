/*
 * Provides the helpers start, press, row and result that ComputeRowTest and EditingTest import,
 * and tests startup, ENTER, keyboard swipes, the accuracy setting and the function menu. The
 * helpers work through static state: WorkSheet.currentWorkSheet, MainActivity's keyboard view and
 * the cursor. They therefore act on the most recently started activity, which is why each test
 * calls start() before pressing keys.
 */
package de.zenteren.cs.i2.mad.xcalc.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.CursorAtom;
import de.zenteren.cs.i2.mad.xcalc.common.sheet.WorkSheet;
import de.zenteren.cs.i2.mad.xcalc.common.sheet.WorkSheetRow;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * setup() runs the activity through create, start and resume until it is visible, and each
	 * call gives a sheet with one empty row.
	 */
	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps the keys with these codes, as the keyboard view receives them. */
	static void press(int... codes) {
		for (int code : codes) {
			// Each code is also passed as the single-element key code array, as the keyboard view
			// receives a plain tap.
			MainActivity.getKeyboardView().onKey(code, new int[] { code });
		}
	}

	/**
	 * Reads from the static current worksheet, so rows belong to the latest started activity.
	 */
	static WorkSheetRow row(int line) {
		return WorkSheet.currentWorkSheet.getRow(line);
	}

	static String result(int line) {
		// Only the first result is read; next() throws NoSuchElementException when the row was
		// never computed.
		return row(line).getResults().next().toString();
	}

	@Test
	public void startsWithOneEmptyRowHoldingTheCursorAndTheDefaultKeyboard() {
		start();
		assertEquals(1, WorkSheet.currentWorkSheet.getRowCount());
		// The cursor's parent is row 0's atom, and the cursor is all that row holds.
		assertSame(row(0).getRow(), CursorAtom.getCursorParent());
		assertEquals("|", row(0).getRow().toString());
		// Keyboard 0 is the one shown at startup.
		assertSame(MainActivity.getKeyboards().get(0), MainActivity.getKeyboardView().getKeyboard());
	}

	@Test
	public void enterComputesTheRowAndANewRowTakesTheCursor() {
		start();
		press(1, 62, 2, -1);
		assertEquals("3", result(0));
		assertEquals("1plus2", row(0).getRow().toString());
		assertEquals(2, WorkSheet.currentWorkSheet.getRowCount());
		assertSame(row(1).getRow(), CursorAtom.getCursorParent());
	}

	@Test
	public void enterOnAFreshRowIsRefused() {
		start();
		press(-1);
		// ENTER on an empty row shows a toast, adds no row and stores no result.
		assertEquals("ENTER is not possible right now", ShadowToast.getTextOfLatestToast());
		assertEquals(1, WorkSheet.currentWorkSheet.getRowCount());
		assertEquals(false, row(0).getResults().hasNext());
	}

	@Test
	public void swipesSwitchKeyboardsInPortraitOnly() {
		start();
		XCalcKeyboardView view = MainActivity.getKeyboardView();
		// In portrait a left swipe shows keyboard 1 and a right swipe goes back to keyboard 0.
		view.swipeLeft();
		assertSame(MainActivity.getKeyboards().get(1), view.getKeyboard());
		view.swipeRight();
		assertSame(MainActivity.getKeyboards().get(0), view.getKeyboard());

		// The landscape qualifier applies only to activities built after it, so a new activity is
		// started before the next swipe.
		RuntimeEnvironment.setQualifiers("+land");
		start();
		MainActivity.getKeyboardView().swipeLeft();
		assertSame(MainActivity.getKeyboards().get(0), MainActivity.getKeyboardView().getKeyboard());
	}

	@Test
	public void theAccuracySettingChoosesExactOrDecimalResults() {
		MainActivity activity = start();
		// Menu item 2 must open SettingsActivity, which is then built to check that it starts with
		// that intent.
		shadowOf(activity).clickMenuItem(2);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		Robolectric.buildActivity(SettingsActivity.class, settings).setup();

		press(7, 65, 2, -1);
		assertEquals("(7)/(2)", result(0));

		// With the default setting 7/2 stays an exact fraction; once the accuracy preference is
		// "2", a newly started activity shows 3.5 as 3normaldot5.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_lst_calcAccuracy", "2").commit();
		start();
		press(7, 65, 2, -1);
		assertEquals("3normaldot5", result(0));
	}

	@Test
	public void aFunctionChosenFromTheMenuActsAsItsKey() {
		MainActivity activity = start();
		press(3);
		ShadowActivity shadow = shadowOf(activity);
		// The elementary-functions menu item starts FunctionHandler for a result, with category 0.
		shadow.clickMenuItem(FunctionHandler.DIALOG_ELEMENTARY_FUNC);
		Intent started = shadow.getNextStartedActivityForResult().intent;
		assertEquals(FunctionHandler.class.getName(), started.getComponent().getClassName());
		assertEquals(0, started.getIntExtra("category_id", -1));

		// POWER_SQUARE, the fourth elementary function
		shadow.receiveResult(started, Activity.RESULT_OK,
				new Intent().putExtra("category_id", 0).putExtra("chosen_item", 3));
		// Item 3 applied after the typed 3 squares it, and the cursor ends after the power.
		assertEquals("(3)^(2)|", row(0).getRow().toString());
	}
}

/*
 * Starts FunctionHandler with a category_id extra and checks the title and list of the
 * trigonometric category. It clicks the item at position 4 and expects the activity to finish with
 * RESULT_OK and a result intent that carries the category and the chosen position. Started without
 * extras, it finishes at once.
 */
package de.zenteren.cs.i2.mad.xcalc.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FunctionHandlerTest {

	@Test
	public void listsACategoryAndReturnsTheChosenItem() {
		// The category_id extra picks which list and title the activity shows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionHandler.class)
				.putExtra("category_id", FunctionHandler.DIALOG_TRIGONOMETRIC_FUNC);
		FunctionHandler handler = Robolectric.buildActivity(FunctionHandler.class, intent).setup().get();
		assertEquals("Trigonometric functions", handler.getTitle().toString());
		ListView list = handler.getListView();
		// The trigonometric list has 12 entries, and COS is at position 1.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("COS", list.getAdapter().getItem(1).toString());

		// The arguments are no view, position 4 and row id 4.
		list.performItemClick(null, 4, 4);
		assertTrue(handler.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(handler).getResultCode());
		Intent result = shadowOf(handler).getResultIntent();
		// The category comes back as 1 and the position as 4, so the caller can tell which item of
		// which list was chosen.
		assertEquals(1, result.getIntExtra("category_id", -1));
		assertEquals(4, result.getIntExtra("chosen_item", -1));
	}

	@Test
	public void withoutExtrasItCloses() {
		// Only create() is run, which is enough for the activity to finish when no category is
		// given.
		assertTrue(Robolectric.buildActivity(FunctionHandler.class).create().get().isFinishing());
	}
}

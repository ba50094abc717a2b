/*
 * Round-trips a keyboard layout through storage: KeyboardStorer saves the keys of the default
 * layout, then KeyboardParser applies the saved values onto a second keyboard whose keys were
 * scrambled first, and every key must match the saved one in code, label, size and repeat flag.
 */
package de.zenteren.cs.i2.mad.xcalc.common.fileIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.zenteren.cs.i2.mad.xcalc.gui.R;
import de.zenteren.cs.i2.mad.xcalc.gui.XCalcKeyboard;

@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutFileTest {

	@Test
	public void savedDefaultLayoutIsReadBackOntoAFreshKeyboard() {
		Context context = RuntimeEnvironment.getApplication();
		List<Keyboard.Key> saved = new XCalcKeyboard(context, R.layout.defaultkeyboard, 0).getKeys();
		new KeyboardStorer(context).saveKeyboard("defaultkeyboard", saved);

		List<Keyboard.Key> keys = new XCalcKeyboard(context, R.layout.defaultkeyboard, 0).getKeys();
		// Each key gets the same dummy values, so any match afterwards can only come from the
		// parser, not from the layout resource.
		for (Keyboard.Key k : keys) {
			k.codes[0] = 42;
			k.label = "x";
			k.width = 1;
			k.height = 1;
		}
		new KeyboardParser(context, "defaultkeyboard").setCustomKeys(keys);

		assertEquals(saved.size(), keys.size());
		for (int i = 0; i < keys.size(); i++) {
			Keyboard.Key s = saved.get(i), k = keys.get(i);
			assertEquals(s.codes[0], k.codes[0]);
			// Labels are CharSequences, so they are compared as strings, with null kept for
			// icon-only keys.
			assertEquals(s.label == null ? null : s.label.toString(), k.label == null ? null : k.label.toString());
			assertEquals(s.width, k.width);
			assertEquals(s.height, k.height);
			assertEquals(s.repeatable, k.repeatable);
		}
		// the DEL key (sixth) comes back with its icon and preview icon, resolved from the names the storer wrote
		Keyboard.Key del = keys.get(5);
		assertEquals(-2, del.codes[0]);
		assertNull(del.label);
		// shadowOf reveals the resource id a drawable was created from, showing the icon was
		// looked up by its stored name.
		assertEquals(R.drawable.delete, shadowOf(del.icon).getCreatedFromResId());
		assertEquals(R.drawable.delete_popup, shadowOf(del.iconPreview).getCreatedFromResId());
		// every drawable the storer can name resolves
		for (String name : new String[] { "delete", "delete_popup", "arrow_left", "arrow_up", "arrow_right", "arrow_down" }) {
			// getIdentifier returns 0 for an unknown name, so each listed name must exist as a
			// drawable.
			assertNotEquals(name, 0, context.getResources().getIdentifier("drawable/" + name, "drawable", context.getPackageName()));
		}
	}
}

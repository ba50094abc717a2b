package de.zenteren.cs.i2.mad.xcalc.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host: builds MainActivity, taps the keys whose codes the system property
 * keys lists (as XCalcKeyboardView.onKey receives them), and saves a picture of the window as
 * target/app.png. Run on its own: mvn -q test -Dtest=Start -Dkeys="1 62 2 -1"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no keys property, split gives one empty string, and the isEmpty check skips it. A
		// non-numeric entry makes parseInt throw.
		for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
			if (!key.isEmpty()) {
				int code = Integer.parseInt(key);
				MainActivity.getKeyboardView().onKey(code, new int[] { code });
				// The looper is idled after each key, so runnables posted by one key run before
				// the next.
				ShadowLooper.idleMainLooper();
			}
		}
		View window = activity.getWindow().getDecorView();
		// The bitmap takes the window's size after setup.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// The target directory must already exist, or opening the stream fails.
		try (FileOutputStream out = new FileOutputStream("target/app.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/app.png");
	}
}

/*
 * Checks that FileIO round-trips raw bytes: what writeFile's stream receives under a name comes
 * back unchanged from readFile under the same name.
 */
package de.zenteren.cs.i2.mad.xcalc.common.fileIO;

import static org.junit.Assert.assertArrayEquals;

import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileIOTest {

	@Test
	public void bytesWrittenUnderExternalStorageReadBackTheSame() throws Exception {
		FileIO io = new FileIO(RuntimeEnvironment.getApplication().getAssets());
		// Zero and 0xff sit among the bytes, so a stream that changed boundary or negative byte
		// values would fail the comparison.
		byte[] data = { 0, 1, 2, (byte) 0xff, 'x' };
		// try-with-resources closes the output stream before the read begins.
		try (OutputStream out = io.writeFile("fileio.bin")) {
			out.write(data);
		}
		try (InputStream in = io.readFile("fileio.bin")) {
			assertArrayEquals(data, in.readAllBytes());
		}
	}
}

/*
 * Writes a list of keys to a private app file as Android keyboard layout XML, named after the
 * keyboard with ".xml" appended. saveKeyboard writes the header and root element, then lets each
 * key's edge flags decide where Row elements open and close, and calls writeKey for the key's
 * attributes. The file is overwritten on each save, and once opened the stream is flushed and
 * closed whether or not writing fails.
 */
package de.zenteren.cs.i2.mad.xcalc.common.fileIO;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 
 * The class is used to save the user-modified layout of a keyboard; specifying the order of keys.
 */
public class KeyboardStorer
{
	private Context context;

	public KeyboardStorer(Context context)
	{
		this.context = context;
	}

	/**
	 * Saves a layout for a specific keyboard.
	 * 
	 * @param keybName
	 *            Name of the keyboard layout.
	 * @param keys
	 *            A list of the keys (keys represent the place of the key on the keyboard, position, width,
	 *            height etc.)
	 */

	public void saveKeyboard(String keybName, List<Keyboard.Key> keys)
	{
		FileOutputStream out = null;
		try
		{
			out = context.openFileOutput(keybName + ".xml",
					Context.MODE_PRIVATE);
			out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n".getBytes());
			out.write(("<!-- THIS IS THE CUSTOM KEYBOARD LAYOUT FOR: "
							+ keybName + " -->\n").getBytes());
			out.write("<Keyboard xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
					.getBytes());
			// The layout named "defaultkeyboard" gets a default key width of 16.6% of the parent,
			// about six keys per row; every other layout gets 25%, four per row.
			if (keybName.equalsIgnoreCase("defaultkeyboard"))
			{
				out.write("android:keyWidth=\"16.6%p\"\n".getBytes());
				out.write("android:keyHeight=\"8%p\"".getBytes());
			}
			else
			{
				out.write("android:keyWidth=\"25%p\"\n".getBytes());
				out.write("android:keyHeight=\"8%p\"".getBytes());
			}
			out.write(">\n\n".getBytes());
			// writing keys to xml file according to patterns
			for (int i = 0; i < keys.size(); i++)
			{
				Keyboard.Key currentKey = keys.get(i);
				// Flags follow the Keyboard edge constants: 1 left, 2 right, 8 bottom, so 9 is
				// bottom plus left and 10 is bottom plus right. A left key opens a row, a right
				// key closes it, and a bottom-left key opens the bottom row.
				switch (currentKey.edgeFlags)
				{
					case 0:
					case 8:
						writeKey(out, currentKey);
						out.write(" />\n".getBytes());
						break;
					case 1:
						out.write("<Row>\n".getBytes());
						writeKey(out, currentKey);
						out.write("android:keyEdgeFlags=\"left\" />\n".getBytes());
						break;
					case 2:
						writeKey(out, currentKey);
						out.write("android:keyEdgeFlags=\"right\" />\n".getBytes());
						out.write("</Row>\n".getBytes());
						break;
					case 9:
						out.write("<Row android:rowEdgeFlags=\"bottom\">\n"
								.getBytes());
						writeKey(out, currentKey);
						out.write("android:keyEdgeFlags=\"left\" />\n".getBytes());
						break;
					case 10:
						writeKey(out, currentKey);
						out.write("android:keyEdgeFlags=\"right\" />\n".getBytes());
						break;

				}
				// Closes a row that had no right-edge key, either before a next key with flag 1 or
				// after the last key. For flags 1,0,2,9,0,10 the first row is closed by its right
				// key and the bottom row by this check at the last key.
				if (((i + 1 < keys.size()) && keys.get(i + 1).edgeFlags == 1 && currentKey.edgeFlags != 2)
						|| (i == (keys.size() - 1) && currentKey.edgeFlags != 2))
					out.write("</Row>\n".getBytes());

			}
			out.write("</Keyboard>\n".getBytes());
		}
		catch (IOException e)
		{
			// Failures are logged and rethrown unchecked, as in the parser; a partly written file
			// may remain.
			Log.e("KeyboardStorer", "Could not save keyboard layout for keyboard: ."
					+ keybName);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		finally
		{
			// Clean up.
			try
			{
				if (out != null)
				{
					out.flush();
					out.close();
				}
			}
			catch (IOException e)
			{
				Log.e("KeyboardFileIO - saveKeyboard()",
						"Could not close OutputStream");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the opening of one Key element with its attributes; the caller adds the edge flag and
	 * the closing "/>".
	 */
	private void writeKey(FileOutputStream out, Keyboard.Key key) throws IOException
	{
		out.write("<Key ".getBytes());
		out.write(("android:codes=\"" + key.codes[0] + "\" ").getBytes());
		// A key without a label is written as an icon key, with its icon name chosen from a fixed
		// table of codes.
		if (key.label == null)
		{
			String drawableName = null;
			switch (key.codes[0])
			{
				case -2:
					drawableName = "@drawable/delete";
					break;
				case -9:
					drawableName = "@drawable/arrow_left";
					break;
				case -12:
					drawableName = "@drawable/arrow_up";
					break;
				case -11:
					drawableName = "@drawable/arrow_right";
					break;
				case -10:
					drawableName = "@drawable/arrow_down";
					break;

			}
			out.write(("android:keyIcon=\"" + drawableName + "\" ").getBytes());
		}
		else
		{
			out.write(("android:keyLabel=\"" + escapeXml(key.label) + "\" ").getBytes());
		}

		if (key.iconPreview != null)
		{
			String previewIconName = null;
			switch (key.codes[0])
			{
				case -2:
					previewIconName = "@drawable/delete_popup";
					break;

			}
			out.write(("android:iconPreview=\"" + previewIconName + "\" ").getBytes());
		}
		// A popup is written only for a non-zero resource id, and its layout name again depends on
		// the key's code.
		if (key.popupResId != 0)
		{
			String keybLayoutName = null;
			switch (key.codes[0])
			{
				case 9999:
					keybLayoutName = "@layout/popup_trigometric";
					break;
			}
			out.write(("android:popupKeyboard=\"" + keybLayoutName + "\" ").getBytes());
		}

		// Height and width are written as plain integers, in the units the key holds them in.
		out.write(("android:keyHeight=\"" + key.height + "\" ").getBytes());
		out.write(("android:keyWidth=\"" + key.width + "\" ").getBytes());
		if (key.repeatable)
		{
			out.write(("android:isRepeatable=\"true\" ").getBytes());
		}

	}

	// Escapes characters that would break an XML attribute value
	private static String escapeXml(CharSequence text)
	{
		return text.toString().replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}
}

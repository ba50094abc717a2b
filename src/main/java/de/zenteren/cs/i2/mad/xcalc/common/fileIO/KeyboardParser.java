/*
 * Reads a saved keyboard layout file from the app's private file storage and applies it to keys
 * already on screen. setCustomKeys calls parse, which opens the file through getFileInputStream,
 * walks its XML with a pull parser and builds a fresh list of keys in the keys field. The parsed
 * values are then copied onto the old keys by position. Any open or parse failure is logged and
 * rethrown as a RuntimeException.
 */
package de.zenteren.cs.i2.mad.xcalc.common.fileIO;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.util.Log;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * Utility class to open and parse custom keyboard's xml files
 */
public class KeyboardParser
{

	private String keybName = null;

	private Context context = null;

	/**
	 * Filled by parse with one entry per Key element in document order; null until parse runs.
	 */
	private List<Keyboard.Key> keys = null;

	private static final String KEYBOARD = "Keyboard";

	private static final String ROW = "Row";

	private static final String KEY = "Key";

	public KeyboardParser(Context context, String keybName)
	{
		this.context = context;
		this.keybName = keybName;
	}

	public FileInputStream getFileInputStream()
	{
		try
		{
			// Reads from the app's private files directory, not from resources or external
			// storage, so a file of this name must have been written there first, as
			// KeyboardStorer.saveKeyboard does.
			return context.openFileInput(keybName + ".xml");
		}
		catch (FileNotFoundException e)
		{
			Log.e("KeyboardParser: getFileInputStream():",
					"Could not open keyboard layout XML file for " + keybName);
			throw new RuntimeException(e);
		}
	}

	private void parse()
	{
		XmlPullParser parser = Xml.newPullParser();
		Keyboard.Key currentKey = null;
		// One placeholder row is shared by all parsed keys; row grouping in the file is not kept,
		// only key order.
		Keyboard.Row row = new Keyboard.Row(null);
		// The layout file is closed when the parse ends, whether it succeeded or not.
		try (FileInputStream in = getFileInputStream())
		{
			parser.setInput(in, null);
			int eventType = parser.getEventType();
			String name = null;
			boolean finished = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !finished)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						// The list is created at the first event, so each parse starts from an
						// empty list.
						keys = new ArrayList<Keyboard.Key>();
						break;
					case XmlPullParser.START_TAG:
						name = parser.getName();
						// Keyboard and Row elements carry nothing the parser reads; only Key
						// elements create entries.
						if (name.equalsIgnoreCase(KEYBOARD)
								|| name.equalsIgnoreCase(ROW))
						{
							// Do nothing
						}
						else if (name.equalsIgnoreCase(KEY))
						{
							int numAttr = parser.getAttributeCount();
							currentKey = new Keyboard.Key(row);
							for (int i = 0; i < numAttr; i++)
							{

								String attrName = parser.getAttributeName(i);
								if (attrName.equalsIgnoreCase("codes"))
								{
									// Only one code is kept per key; a list such as "1,2" would
									// make parseInt throw and fail the whole parse.
									currentKey.codes = new int[] { Integer
											.parseInt(parser.getAttributeValue(i)) };
								}
								else if (attrName.equalsIgnoreCase("keyIcon"))
								{
									// The '@' is dropped so that, say, "@drawable/delete" becomes
									// "drawable/delete", the type/name form that getIdentifier
									// accepts.
									String uri = parser.getAttributeValue(i)
											.replace("@", "");
									int resID = context
											.getResources()
											.getIdentifier(uri, "drawable",
													context.getPackageName());
									Drawable img = context.getResources()
											.getDrawable(resID);
									currentKey.icon = img;
								}
								else if (attrName.equalsIgnoreCase("keyLabel"))
								{
									currentKey.label = parser.getAttributeValue(i);
								}
								else if (attrName.equalsIgnoreCase("keyWidth"))
								{
									currentKey.width = Integer.parseInt(parser
											.getAttributeValue(i));
								}
								else if (attrName.equalsIgnoreCase("keyHeight"))
								{
									currentKey.height = Integer.parseInt(parser
											.getAttributeValue(i));
								}
								else if (attrName
										.equalsIgnoreCase("keyEdgeFlags"))
								{
									String attrVal = parser.getAttributeValue(i);
									// Matches the Keyboard edge constants, where 1 is left and 2
									// is right; any other value leaves the flag at its default.
									if (attrVal.equalsIgnoreCase("left"))
									{
										currentKey.edgeFlags = 1;
									}
									else if (attrVal.equalsIgnoreCase("right"))
									{
										currentKey.edgeFlags = 2;
									}

								}
								else if (attrName
										.equalsIgnoreCase("popupKeyboard"))
								{
									String uri = parser.getAttributeValue(i)
											.replace("@", "");
									int resID = context
											.getResources()
											.getIdentifier(uri, "layout",
													context.getPackageName());
									currentKey.popupResId = resID;
								}
								else if (attrName
										.equalsIgnoreCase("isRepeatable"))
								{
									currentKey.repeatable = Boolean
											.parseBoolean(parser
													.getAttributeValue(i));
								}
								else if (attrName
										.equalsIgnoreCase("iconPreview"))
								{
									String uri = parser.getAttributeValue(i)
											.replace("@", "");
									int resID = context
											.getResources()
											.getIdentifier(uri, "drawable",
													context.getPackageName());
									Drawable img = context.getResources()
											.getDrawable(resID);
									currentKey.iconPreview = img;
								}
							}
							keys.add(currentKey);
						}
						break;
					case XmlPullParser.END_TAG:
						name = parser.getName();
						if (name.equalsIgnoreCase(KEYBOARD))
						{
							finished = true;
						}
						break;
				}
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{

			Log.e("KeyboardParser: parse():",
					"Could not parse keyboard layout XML file for " + keybName);
			throw new RuntimeException(e);
		}
	}

	public void setCustomKeys(List<Keyboard.Key> oldKeys)
	{
		parse();
		// When the counts differ, no key is changed. Fields are copied by index, so the file's key
		// order must match the keyboard's; x and y are not copied, so every key keeps its place
		// and only its content and size change.
		if (oldKeys.size() == keys.size())
		{
			for (int i = 0; i < oldKeys.size(); i++)
			{
				Keyboard.Key currentOldKey = oldKeys.get(i);
				Keyboard.Key currentNewKey = keys.get(i);
				// Writes into the old key's existing codes array, so each old key must already
				// hold at least one code.
				currentOldKey.codes[0] = currentNewKey.codes[0];
				currentOldKey.label = currentNewKey.label;
				currentOldKey.icon = currentNewKey.icon;
				currentOldKey.width = currentNewKey.width;
				currentOldKey.height = currentNewKey.height;
				currentOldKey.edgeFlags = currentNewKey.edgeFlags;
				currentOldKey.popupResId = currentNewKey.popupResId;
				currentOldKey.repeatable = currentNewKey.repeatable;
				currentOldKey.iconPreview = currentNewKey.iconPreview;
			}
		}
	}
}

/*
 * Reads font metrics, parameters, symbol mappings and symbol atom types from two XML resources
 * into one static Data shared by every instance, and answers TeXFont queries from it. The first
 * construction parses both files under a lock; later instances only keep their own pixel size.
 * Character lookups end in makeChar, which scales the unscaled metrics by SIZE_FACTORS[style / 2]
 * and picks the font already sized for that style. Font parameters, quad and x-height are scaled
 * by the same factor. Static lookups such as getSymbolType read the shared data, so one
 * construction must come first.
 */
package de.zenteren.cs.i2.mad.xcalc.common.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import de.zenteren.cs.i2.mad.xcalc.common.exceptions.JMathTeXException;
import de.zenteren.cs.i2.mad.xcalc.common.exceptions.ResourceParseException;
import de.zenteren.cs.i2.mad.xcalc.common.exceptions.SymbolMappingNotFoundException;
import de.zenteren.cs.i2.mad.xcalc.common.exceptions.SymbolNotFoundException;
import de.zenteren.cs.i2.mad.xcalc.common.exceptions.TextStyleMappingNotFoundException;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Char;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.CharFont;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Extension;
import de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base.Metrics;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Font;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXFont;
import de.zenteren.cs.i2.mad.xcalc.gui.R;

/**
 * The Computer Modern fonts cmr10, cmmi10, cmsy10 and cmex10, described by res/xml/defaulttexfont.xml
 * and res/xml/texsymbols.xml. Both files and the TTF assets are read once per process.
 */
public class DefaultTeXFont implements TeXFont
{
	/** Size factor by style / 2: display, text, script, scriptscript. */
	private static final float[] SIZE_FACTORS = { 1f, 1f, 0.7f, 0.5f };

	/** Atom type names in texsymbols.xml; the index is the atom type. */
	private static final String[] TYPE_NAMES = { "ord", "op", "bin", "rel", "open", "close", "punct", "inner" };

	/**
	 * These are the attribute names read from the Parameters element. Each one is required, and
	 * parameter() looks values up by these exact names.
	 */
	private static final String[] PARAMETERS = { "num1", "num2", "denom1", "denom2", "sup1", "sup2",
			"sup3", "sub1", "sub2", "supDrop", "subDrop", "axisHeight", "defaultRuleThickness" };

	/** The parsed data, null until the first construction. */
	private static Data data;

	/**
	 * This is the pixel size reported to callers. The layout dimensions returned here do not
	 * depend on it.
	 */
	private final float size;

	public DefaultTeXFont(Resources res, float size)
	{
		this.size = size;
		load(res);
	}

	/**
	 * The lock and null check mean that only the first call parses. data is assigned only after
	 * both files have been read, so a parse failure leaves it null and a later construction tries
	 * again.
	 */
	private static synchronized void load(Resources res)
	{
		if (data == null)
		{
			Data d = new Data();
			parseFont(res, d);
			parseSymbols(res, d);
			data = d;
		}
	}

	/**
	 * @return the atom type of the symbol as given in texsymbols.xml, which the first
	 *         construction reads
	 */
	public static int getSymbolType(String name)
	{
		// A name missing from texsymbols.xml throws SymbolNotFoundException instead of returning a
		// type.
		Integer type = data.symbolTypes.get(name);
		if (type == null)
		{
			throw new SymbolNotFoundException(name);
		}
		return type;
	}

	@Override
	public float getSize()
	{
		return size;
	}

	@Override
	public Char getDefaultChar(char c, int style)
	{
		// The character class picks the letters, digits or other font. For example, 'x' is class 0
		// and goes to the letters font; if that font has no entry for it, the other font is tried,
		// and makeChar throws if that one lacks it too.
		int font = data.defaultFonts[charClass(c)];
		if (info(c, font) == null)
		{
			font = data.defaultFonts[2];
		}
		return makeChar(c, font, style);
	}

	@Override
	public Char getChar(char c, String textStyle, int style)
	{
		// A text style lists only a letters font and a digits font. So class 2 characters must go
		// through the default mapping, because fonts[2] does not exist.
		int[] fonts = data.textStyles.get(textStyle);
		if (fonts == null)
		{
			throw new TextStyleMappingNotFoundException(textStyle);
		}
		int cls = charClass(c);
		if (cls == 2)
		{
			return getDefaultChar(c, style);
		}
		return makeChar(c, fonts[cls], style);
	}

	@Override
	public Char getChar(CharFont cf, int style)
	{
		return makeChar(cf.c, cf.fontId, style);
	}

	@Override
	public Char getChar(String symbolName, int style)
	{
		CharFont cf = data.symbols.get(symbolName);
		if (cf == null)
		{
			throw new SymbolMappingNotFoundException(symbolName);
		}
		return makeChar(cf.c, cf.fontId, style);
	}

	@Override
	public boolean hasNextLarger(Char c)
	{
		CharInfo ci = info(c.getChar(), c.getFontCode());
		return ci != null && ci.larger != null;
	}

	@Override
	public Char getNextLarger(Char c, int style)
	{
		// Call this only after hasNextLarger returned true, since it reads the larger entry
		// without checking.
		CharFont next = info(c.getChar(), c.getFontCode()).larger;
		return makeChar(next.c, next.fontId, style);
	}

	@Override
	public boolean isExtensionChar(Char c)
	{
		CharInfo ci = info(c.getChar(), c.getFontCode());
		return ci != null && ci.extension != null;
	}

	@Override
	public Extension getExtension(Char c, int style)
	{
		// All extension pieces come from the delimiter's own font. A code of 0 yields a null
		// piece.
		int font = c.getFontCode();
		char[] e = info(c.getChar(), font).extension;
		return new Extension(piece(e[0], font, style), piece(e[1], font, style), piece(e[2], font, style),
				piece(e[3], font, style));
	}

	@Override
	public int getMuFontId()
	{
		// TeX's mu is 1/18 of the quad of family 2, cmsy10
		return 2;
	}

	@Override
	public float getQuad(int style, int fontCode)
	{
		// The factor depends on style / 2, so a style and its cramped form scale alike. For
		// example, style 4 or 5 uses 0.7, so a quad of 1.0 becomes 0.7.
		return fontInfo(fontCode).quad * SIZE_FACTORS[style / 2];
	}

	@Override
	public float getXHeight(int style, int fontCode)
	{
		return fontInfo(fontCode).xHeight * SIZE_FACTORS[style / 2];
	}

	@Override
	public float getDefaultRuleThickness(int style)
	{
		return parameter("defaultRuleThickness", style);
	}

	@Override
	public float getAxisHeight(int style)
	{
		return parameter("axisHeight", style);
	}

	@Override
	public float getNum1(int style)
	{
		return parameter("num1", style);
	}

	@Override
	public float getNum2(int style)
	{
		return parameter("num2", style);
	}

	@Override
	public float getDenom1(int style)
	{
		return parameter("denom1", style);
	}

	@Override
	public float getDenom2(int style)
	{
		return parameter("denom2", style);
	}

	@Override
	public float getSup1(int style)
	{
		return parameter("sup1", style);
	}

	@Override
	public float getSup2(int style)
	{
		return parameter("sup2", style);
	}

	@Override
	public float getSup3(int style)
	{
		return parameter("sup3", style);
	}

	@Override
	public float getSub1(int style)
	{
		return parameter("sub1", style);
	}

	@Override
	public float getSub2(int style)
	{
		return parameter("sub2", style);
	}

	@Override
	public float getSupDrop(int style)
	{
		return parameter("supDrop", style);
	}

	@Override
	public float getSubDrop(int style)
	{
		return parameter("subDrop", style);
	}

	private static float parameter(String name, int style)
	{
		// The name must be one that parseFont stored from PARAMETERS, otherwise unboxing the
		// missing value fails.
		return data.parameters.get(name) * SIZE_FACTORS[style / 2];
	}

	/** @return 0 for ASCII letters, 1 for digits, 2 for all other characters */
	private static int charClass(char c)
	{
		// Only ASCII letters and digits are classed this way. Accented or Greek letters fall into
		// class 2.
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
		{
			return 0;
		}
		return c >= '0' && c <= '9' ? 1 : 2;
	}

	private static FontInfo fontInfo(int font)
	{
		// The font ids are the id attributes of the Font elements.
		return data.fonts.get(font);
	}

	private static CharInfo info(char c, int font)
	{
		return fontInfo(font).chars.get(c);
	}

	/** @return the character with its metrics scaled for the style and its font sized for the style */
	private static Char makeChar(char c, int font, int style)
	{
		CharInfo ci = info(c, font);
		if (ci == null)
		{
			throw new JMathTeXException("No metrics for the character '" + c + "' (0x"
					+ Integer.toHexString(c) + ") of font " + font + " in defaulttexfont.xml");
		}
		// The metrics are scaled for the style here, and the matching pre-sized font is taken from
		// the same index style / 2.
		float f = SIZE_FACTORS[style / 2];
		Metrics m = ci.metrics;
		return new Char(c, fontInfo(font).sized[style / 2], font, new Metrics(m.getWidth() * f,
				m.getHeight() * f, m.getDepth() * f, m.getItalic() * f));
	}

	/** @return the extension piece, or null if code is 0 (no piece) */
	private static Char piece(char code, int font, int style)
	{
		return code == 0 ? null : makeChar(code, font, style);
	}

	private static void parseFont(Resources res, Data d)
	{
		// This is a single forward pass. font and ch remember the latest Font and Char elements,
		// so each Char attaches to the Font before it, and each NextLarger or Extension attaches
		// to the Char before it; the order of the file matters.
		XmlResourceParser p = res.getXml(R.xml.defaulttexfont);
		try
		{
			FontInfo font = null;
			CharInfo ch = null;
			for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next())
			{
				if (ev != XmlPullParser.START_TAG)
				{
					continue;
				}
				String tag = p.getName();
				if (tag.equals("Parameters"))
				{
					for (String name : PARAMETERS)
					{
						d.parameters.put(name, floatAttr(p, name, null));
					}
				}
				else if (tag.equals("Font"))
				{
					font = new FontInfo();
					// This is reset so that later NextLarger or Extension elements cannot reach a
					// Char of the previous font.
					ch = null;
					font.xHeight = floatAttr(p, "xHeight", null);
					font.quad = floatAttr(p, "quad", null);
					Font base = Font.createFont(res, attr(p, "asset"));
					// One derived font is made per size factor, so makeChar can take
					// font.sized[style / 2] without scaling again.
					for (int i = 0; i < SIZE_FACTORS.length; i++)
					{
						font.sized[i] = base.deriveFont(SIZE_FACTORS[i]);
					}
					d.fonts.put(intAttr(p, "id"), font);
				}
				else if (tag.equals("Char"))
				{
					ch = new CharInfo();
					ch.metrics = new Metrics(floatAttr(p, "width", null), floatAttr(p, "height", 0f),
							floatAttr(p, "depth", 0f), floatAttr(p, "italic", 0f));
					// The code attribute may be decimal or 0x hex and is narrowed to char. Width
					// is required, while height, depth and italic default to 0.
					font.chars.put((char) intAttr(p, "code"), ch);
				}
				else if (tag.equals("NextLarger"))
				{
					ch.larger = new CharFont((char) intAttr(p, "code"), intAttr(p, "font"));
				}
				else if (tag.equals("Extension"))
				{
					String[] names = { "top", "middle", "repeat", "bottom" };
					ch.extension = new char[4];
					for (int i = 0; i < 4; i++)
					{
						String v = p.getAttributeValue(null, names[i]);
						// A missing attribute stores 0, which piece() reads as no piece.
						// Integer.decode accepts decimal or 0x values.
						ch.extension[i] = v == null ? 0 : (char) (int) Integer.decode(v);
					}
				}
				else if (tag.equals("SymbolMapping"))
				{
					d.symbols.put(attr(p, "name"), new CharFont((char) intAttr(p, "code"), intAttr(p, "font")));
				}
				else if (tag.equals("DefaultMapping"))
				{
					// The array order of letters, digits and other matches the result of
					// charClass.
					d.defaultFonts = new int[] { intAttr(p, "letters"), intAttr(p, "digits"), intAttr(p, "other") };
				}
				else if (tag.equals("TextStyleMapping"))
				{
					d.textStyles.put(attr(p, "name"), new int[] { intAttr(p, "letters"), intAttr(p, "digits") });
				}
			}
		}
		catch (XmlPullParserException | IOException e)
		{
			// Checked parser errors are wrapped. The finally block closes the parser on every
			// path, including a ResourceParseException thrown inside.
			throw new ResourceParseException("Cannot parse defaulttexfont.xml", e);
		}
		finally
		{
			p.close();
		}
	}

	private static void parseSymbols(Resources res, Data d)
	{
		XmlResourceParser p = res.getXml(R.xml.texsymbols);
		try
		{
			for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next())
			{
				if (ev == XmlPullParser.START_TAG && p.getName().equals("Symbol"))
				{
					// A linear search turns the type name into its index, which is the atom type.
					// For example, "rel" gives 3.
					String type = attr(p, "type");
					int t = 0;
					while (t < TYPE_NAMES.length && !TYPE_NAMES[t].equals(type))
					{
						t++;
					}
					if (t == TYPE_NAMES.length)
					{
						throw new ResourceParseException("Unknown symbol type '" + type + "' in texsymbols.xml");
					}
					// If a name appears twice, the later entry replaces the earlier one.
					d.symbolTypes.put(attr(p, "name"), t);
				}
			}
		}
		catch (XmlPullParserException | IOException e)
		{
			throw new ResourceParseException("Cannot parse texsymbols.xml", e);
		}
		finally
		{
			p.close();
		}
	}

	private static String attr(XmlResourceParser p, String name)
	{
		// A missing attribute becomes a ResourceParseException naming the element and its
		// position.
		String v = p.getAttributeValue(null, name);
		if (v == null)
		{
			throw new ResourceParseException("Missing attribute '" + name + "' of <" + p.getName() + "> at "
					+ p.getPositionDescription());
		}
		return v;
	}

	/** @return the attribute, decimal or 0x hexadecimal, as int */
	private static int intAttr(XmlResourceParser p, String name)
	{
		// A value such as "0x41" or "65" gives 65. A malformed value throws NumberFormatException,
		// which is not wrapped.
		return Integer.decode(attr(p, name));
	}

	/** @return the attribute as float, or def if it is absent (def null: required) */
	private static float floatAttr(XmlResourceParser p, String name, Float def)
	{
		// With a null def the attribute is required, because attr throws first, so a null def is
		// never unboxed. Otherwise an absent attribute yields def.
		String v = def == null ? attr(p, name) : p.getAttributeValue(null, name);
		return v == null ? def : Float.parseFloat(v);
	}

	/** Everything read from the two XML files. */
	private static class Data
	{
		/**
		 * Maps each font id to its parsed data.
		 */
		final Map<Integer, FontInfo> fonts = new HashMap<Integer, FontInfo>();
		final Map<String, Float> parameters = new HashMap<String, Float>();
		final Map<String, CharFont> symbols = new HashMap<String, CharFont>();
		/** Font ids for letters, digits and other characters. */
		int[] defaultFonts;
		/** Text style name to font ids for letters and digits. */
		final Map<String, int[]> textStyles = new HashMap<String, int[]>();
		/**
		 * Maps each symbol name to its atom type, the index into TYPE_NAMES.
		 */
		final Map<String, Integer> symbolTypes = new HashMap<String, Integer>();
	}

	private static class FontInfo
	{
		/**
		 * These values are unscaled. getQuad and getXHeight multiply them by the size factor.
		 */
		float xHeight, quad;
		/** The TTF sized by style / 2. */
		final Font[] sized = new Font[SIZE_FACTORS.length];
		/**
		 * Entries are keyed by character code within this font.
		 */
		final Map<Character, CharInfo> chars = new HashMap<Character, CharInfo>();
	}

	private static class CharInfo
	{
		/** Unscaled metrics. */
		Metrics metrics;
		/**
		 * Holds the code and font of the next size up for a delimiter, or null when there is none.
		 */
		CharFont larger;
		/** Codes of top, middle, repeat and bottom; 0 means none. */
		char[] extension;
	}
}

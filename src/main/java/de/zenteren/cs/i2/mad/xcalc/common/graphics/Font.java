package de.zenteren.cs.i2.mad.xcalc.common.graphics;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.File;

public class Font {

    /* same values as android.graphics.Typeface */

    /** Plain style constant. */
    public static final int PLAIN = Typeface.NORMAL;
    /** Style constant for bold. */
    public static final int BOLD = Typeface.BOLD;
    /** Style constant for italic. */
    public static final int ITALIC = Typeface.ITALIC;

    /** Wraps the Typeface class of the target graphics API */
    private final Typeface typeface;

    /** The size of the font */
    private final float size;

    /**
     * Copy constructor
     *
     * @param font the font to be copied
     */
    protected Font(Font font) {
        // Shares the Typeface instance instead of copying it.
        this(font.getTypeface(), font.getSize2D());
    }

    /**
     * Create a font from the concrete font file
     *
     * @param fontFile a file refering to a TrueType or Postscript Type font
     */
    protected Font(File fontFile) {
        // Loaded fonts start at size 1.0 and are expected to be resized with deriveFont(float).
        this(Typeface.createFromFile(fontFile), 1.0f);
    }

    /**
     * Wraps the given typeface and applies the given raw size
     *
     * @param typeface the typeface to wrap
     * @param size the font size
     */
    protected Font(Typeface typeface, float size) {
        this.typeface = typeface;
        this.size = size;
    }

    /**
     * Creates a new font by replacing the size member in source font
     *
     * @param size the new size
     * @return a new font with the given size
     */
    public Font deriveFont(float size) {
        // Overloading picks this method only for a float argument. An int literal such as
        // deriveFont(12) calls deriveFont(int style) instead.
        return new Font(typeface, size);
    }

    /**
     * Creates a new font by replacing the style in source font
     *
     * @param style The intended style for the new font <code>PLAIN</code>, <code>BOLD</code> or <code>ITALIC</code>
     * @return a new font with the given style
     */
    public Font deriveFont(int style) {
        // The size is kept, and only the typeface style changes.
        return new Font(Typeface.create(typeface, style), size);
    }

    /**
     * Create a font from a concrete file
     *
     * @param fontFormat font file format, not used for Android
     * @param fontFile the font fle (TTF or Postscript Type font)
     * @return the corresponding font object
     */
    public static Font createFont(int fontFormat, File fontFile) {
        return new Font(fontFile);
    }

    /**
     * Create a font from the Android asset manager
     *
     * @param res the resources providing the asset manager
     * @param assetName the name of the, in this case, TTF font to load
     * @return the corresponding font object
     */
    public static Font createFont(Resources res, String assetName) {
        return new Font(Typeface.createFromAsset(res.getAssets(), assetName), 1.0f);
    }

    /**
     * @return the default font of the environment
     */
    public static Font defaultFont() {
        return new Font(Typeface.DEFAULT, 1.0f);
    }

    /**
     * Only used to provide Java AWT-like API. Returns the integer representation of the size field in this object.
     *
     * @return the size rounded to the nearest integer
     */
    public int getSize() {
        // Math.round rounds halves up. For example, 11.5f gives 12.
        return Math.round(size);
    }

    /**
     * Fetches the true font size as passed to the constructor
     *
     * @return the size
     */
    public float getSize2D() {
        return size;
    }

    /**
     * @return the style of this font, <code>PLAIN</code>, <code>BOLD</code> or <code>ITALIC</code>
     */
    public int getStyle() {
        int style;
        // BOLD_ITALIC falls into the default case, so it is reported as PLAIN, while isBold and
        // isItalic both return true.
        switch (typeface.getStyle()) {
            case Typeface.BOLD:
                style = BOLD;
                break;
            case Typeface.ITALIC:
                style = ITALIC;
                break;
            default:
                style = PLAIN;
        }
        return style;
    }

    /**
     * @return answers the question whether the bold flag is set on this font
     */
    public boolean isBold() {
        return typeface.isBold();
    }

    /**
     * @return answers the question whether the italic flag is set on this font
     */
    public boolean isItalic() {
        return typeface.isItalic();
    }

    /**
     * @return answers the question whether no style is set on this font
     */
    public boolean isPlain() {
        // Only the style value NORMAL counts as plain, so BOLD_ITALIC does not.
        return typeface.getStyle() == Typeface.NORMAL;
    }

    /**
     * Provides access to the underlying font
     *
     * @return the typeface wrapped by this Font
     */
    Typeface getTypeface() {
        return typeface;
    }
}

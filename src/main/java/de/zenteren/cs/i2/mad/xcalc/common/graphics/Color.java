package de.zenteren.cs.i2.mad.xcalc.common.graphics;

/**
 * Wraps the underlying color representation of the target graphics API.
 */
public class Color {

    /**
     * The hex constants are ARGB ints with alpha FF, meaning fully opaque.
     */
    public static final Color BLACK = new Color(0xFF000000, true);
    public static final Color BLUE = new Color(0xFF0000FF, true);
    public static final Color CYAN = new Color(0xFF00FFFF, true);
    public static final Color DARK_GRAY = new Color(0xFF444444, true);
    public static final Color GRAY = new Color(0xFF888888, true);
    public static final Color GREEN = new Color(0xFF00FF00, true);
    public static final Color LIGHT_GRAY = new Color(0xFFCCCCCC, true);
    public static final Color MAGENTA = new Color(0xFFFF00FF, true);
    /**
     * ORANGE and PINK are built from 0..255 channels through the checked constructor.
     */
    public static final Color ORANGE = new Color(255,165,0);
    public static final Color PINK = new Color(255,192,203);
    public static final Color RED = new Color(0xFFFF0000, true);
    public static final Color WHITE = new Color(0xFFFFFFFF, true);
    public static final Color YELLOW = new Color(0xFFFFFF00, true);

    private int colorInt;

    public Color(float r, float g, float b) {
        this(r, g, b, 1.0f);
    }

    public Color(float r, float g, float b, float a) {
        // Channels are truncated, not rounded. For example, 0.5f gives 127. Values outside 0..1
        // lead to IllegalArgumentException.
        this((int)(r * 255), (int)(g * 255), (int)(b * 255), (int)(a * 255));
    }

    public Color(int r, int g, int b) {
        this(r, g, b, 255);
    }

    public Color(int r, int g, int b, int a) {
        // Each channel must lie in 0..255. The packed int wraps out-of-range values, so they are
        // rejected here instead.
        checkColorChannel(r);
        checkColorChannel(g);
        checkColorChannel(b);
        checkColorChannel(a);
        colorInt = android.graphics.Color.argb(a, r, g, b);
    }

    /**
     * Constructs a color from a int encoded as:
     *
     * <ul>
     * <li> 0..7 : blue channel </li>
     * <li> 8..15 : green channel </li>
     * <li> 16..23 : red channel </li>
     * <li> 24..31 : alpha channel </li>
     * </ul>
     *
     * @param argb integer encoded color
     * @param hasAlpha whether the alpha channel is encoded in the int
     */
    public Color(int argb, boolean hasAlpha) {
        // The argb int is taken unchecked.
        if(hasAlpha) {
            colorInt = argb;
        }
        else {
            // Forces alpha to FF, so any bits already in the top byte are overridden. For example,
            // 0x00123456 becomes 0xFF123456.
            colorInt = 0xFF000000 | argb;
        }
    }

    public int getAlpha() {
        return android.graphics.Color.alpha(colorInt);
    }

    public int getBlue() {
        return android.graphics.Color.blue(colorInt);
    }

    public int getGreen() {
        return android.graphics.Color.green(colorInt);
    }

    public int getRed() {
        return android.graphics.Color.red(colorInt);
    }

    /**
     * Includes the alpha byte, so this is the full ARGB value.
     */
    public int getRGB() {
        return colorInt;
    }

    /**
     * Provides access to the underlying color value
     *
     * @return the color int wrapped by this Color
     */
    int getInternalColor() {
        return colorInt;
    }

    private void checkColorChannel(int channel) {
        if(channel < 0 || channel > 255) {
            throw new IllegalArgumentException(String.format("Color channel value '%d' is outside bounds!", channel));
        }
    }
}

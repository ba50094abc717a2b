package de.zenteren.cs.i2.mad.xcalc.common.graphics;

import java.util.HashMap;

/**
 * Wraps rendering hints used to configure a Graphics2D instance to apply specific rasterization algorithms and various
 * other. A clone holds its own map with the same entries. Values are objects.
 */
public class RenderingHints extends HashMap<Object, Object> implements Cloneable {

    /**
     * Key type for rendering hints.
     */
    public static class Key {
        /**
         * The int is only stored in the key. The map matches keys by object identity, since Key
         * does not override equals.
         */
        private final int privateValue;

        protected Key(int privateValue) {
            this.privateValue = privateValue;
        }

        protected int intKey() {
            return privateValue;
        }
    }

    public static final Key KEY_ANTIALIASING = new Key(0);

    /**
     * The values are plain marker objects, compared by identity.
     */
    public static final Object VALUE_ANTIALIAS_DEFAULT = new Object();
    public static final Object VALUE_ANTIALIAS_OFF = new Object();
    public static final Object VALUE_ANTIALIAS_ON = new Object();

    public void add(RenderingHints hints) {
        putAll(hints);
    }

    @Override
    public Object clone() {
        // The copy is shallow: keys and values are shared between the two maps.
        RenderingHints clone = new RenderingHints();
        clone.putAll(this);
        return clone;
    }
}

package de.zenteren.cs.i2.mad.xcalc.common.graphics;

/**
 * A point in two dimensions, in the manner of java.awt.geom.Point2D.
 */
public abstract class Point2D {

    public abstract double getX();

    public abstract double getY();

    public abstract void setLocation(double x, double y);

    /**
     * A point with public float coordinates.
     */
    public static class Float extends Point2D {
        /**
         * Writing these fields directly skips setLocation; setLocation narrows doubles to float.
         */
        public float x;
        public float y;

        public Float(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getY() {
            return y;
        }

        @Override
        public void setLocation(double x, double y) {
            // The cast to float drops precision beyond float's 24-bit mantissa.
            this.x = (float) x;
            this.y = (float) y;
        }
    }
}

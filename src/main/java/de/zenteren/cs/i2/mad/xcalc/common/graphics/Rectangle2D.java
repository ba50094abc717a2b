package de.zenteren.cs.i2.mad.xcalc.common.graphics;

/**
 * An axis-parallel rectangle given by its top left corner, width and height, in the manner of
 * java.awt.geom.Rectangle2D.
 */
public class Rectangle2D {
    private double x, y, width, height;

    /**
     * Width and height are not checked. A negative width makes contains always false and getMaxX
     * less than getMinX.
     */
    public Rectangle2D(double x, double y, double width, double height) {
        setRect(x, y, width, height);
    }

    public void setRect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getMinX() {
        return x;
    }

    public double getMinY() {
        return y;
    }

    public double getMaxX() {
        return x + width;
    }

    public double getMaxY() {
        return y + height;
    }

    /**
     * The left and top edges belong to the rectangle, the right and bottom ones do not.
     */
    public boolean contains(double px, double py) {
        // Because the shape is half-open, two rectangles sharing an edge never both contain a
        // point on it. Example: (0, 0, 10, 10) contains (0, 0) but not (10, 5).
        return px >= x && py >= y && px < x + width && py < y + height;
    }
}

/*
 * Draws onto an Android Canvas through an AWT-style API: a Paint carries color, stroke width, text
 * size, typeface and anti-aliasing, while an AffineTransform accumulates rotate, scale and
 * translate calls. Each draw call maps its own coordinates through that transform before passing
 * them to the canvas, so the canvas matrix is never touched. getTransform and getRenderingHints
 * hand out copies, and setFont mirrors the font into the paint.
 */
package de.zenteren.cs.i2.mad.xcalc.common.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class Graphics2D implements Graphics {

    private Canvas canvas;

    private Paint paint;

    private Font font;

    /**
     * Applied to every coordinate before it reaches the canvas.
     */
    private AffineTransform transform;

    private RenderingHints hints;

    public Graphics2D(Canvas canvas) {
        this(canvas, new Paint());
    }

    public Graphics2D(Canvas canvas, Paint paint) {
        this.canvas = canvas;
        this.paint = paint;
        // The default font has size 1.0, so the paint's text size is 1 until another font is set.
        setFont(Font.defaultFont());
        transform = new AffineTransform();
        hints = new RenderingHints();
    }

    public void draw(Rectangle2D s) {
        // Corners run around the rectangle in order, so each line joins neighbours and the last
        // closes back to the first; mapping corners rather than the box keeps the outline right
        // under rotation.
        float[] coords = new float[] {
                (float)s.getMinX(), (float)s.getMinY(),
                (float)s.getMinX(), (float)s.getMaxY(),
                (float)s.getMaxX(), (float)s.getMaxY(),
                (float)s.getMaxX(), (float)s.getMinY()
        };
        transform.getInternalMatrix().mapPoints(coords);

        canvas.drawLine(coords[0], coords[1], coords[2], coords[3], paint);
        canvas.drawLine(coords[2], coords[3], coords[4], coords[5], paint);
        canvas.drawLine(coords[4], coords[5], coords[6], coords[7], paint);
        canvas.drawLine(coords[6], coords[7], coords[0], coords[1], paint);
    }

    public void drawLine(float x1, float y1, float x2, float y2) {
        float[] coords = new float[] {x1, y1, x2, y2};
        transform.getInternalMatrix().mapPoints(coords);
        canvas.drawLine(coords[0], coords[1], coords[2], coords[3], paint);
    }

    public void drawString(String str, float x, float y) {
        float[] coords = new float[] {x, y};
        transform.getInternalMatrix().mapPoints(coords);
        // The transform's scale is applied to text too: after scale(2,2), size 12 draws at 24; the
        // old size is restored afterwards so the next call starts unscaled.
        float textSize = paint.getTextSize();
        paint.setTextSize(transform.getInternalMatrix().mapRadius(textSize));
        canvas.drawText(str, coords[0], coords[1], paint);
        paint.setTextSize(textSize);
    }

    public void fill(Rectangle2D s) {
        float[] coords = new float[] {
                (float)s.getMinX(), (float)s.getMinY(),
                (float)s.getMinX(), (float)s.getMaxY(),
                (float)s.getMaxX(), (float)s.getMaxY(),
                (float)s.getMaxX(), (float)s.getMinY()
        };
        transform.getInternalMatrix().mapPoints(coords);

        Path path = new Path();
        // Built from the four mapped corners, so a rotated rectangle fills as a rotated
        // quadrilateral.
        path.setFillType(Path.FillType.EVEN_ODD);

        path.moveTo(coords[0], coords[1]);
        path.lineTo(coords[2], coords[3]);
        path.lineTo(coords[4], coords[5]);
        path.lineTo(coords[6], coords[7]);
        path.lineTo(coords[0], coords[1]);
        path.close();

        canvas.drawPath(path, paint);
    }

    public void fillRect(int x, int y, int width, int height) {
        // Corners are summed as ints, then widened to float.
        float[] coords = new float[] {
                x, y, x, y + height, x + width, y + height, x + width, y};
        transform.getInternalMatrix().mapPoints(coords);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);

        path.moveTo(coords[0], coords[1]);
        path.lineTo(coords[2], coords[3]);
        path.lineTo(coords[4], coords[5]);
        path.lineTo(coords[6], coords[7]);
        path.lineTo(coords[0], coords[1]);
        path.close();

        canvas.drawPath(path, paint);
    }

    /**
     * theta goes to Matrix.preRotate, which takes degrees.
     */
    public void rotate(double theta) {
        transform.rotate(theta);
    }

    public void scale(double sx, double sy) {
        transform.scale(sx, sy);
    }

    /**
     * Pre-multiplies, so a translate acts in the already scaled space: after scale(2,2),
     * translate(5,0) shifts drawings by 10.
     */
    public void translate(double tx, double ty) {
        transform.translate(tx, ty);
    }

    public void transform(AffineTransform tx) {
        transform.concatenate(tx);
    }

    public Color getColor() {
        // The paint's color int carries alpha, hence hasAlpha is true.
        return new Color(paint.getColor(), true);
    }

    public Font getFont() {
        return font;
    }

    public RenderingHints getRenderingHints() {
        // Editing the returned copy changes nothing here; use setRenderingHint to take effect.
        return (RenderingHints)hints.clone();
    }

    public float getStrokeWidth() {
        return paint.getStrokeWidth();
    }

    public AffineTransform getTransform() {
        return (AffineTransform)transform.clone();
    }

    public void setColor(Color c) {
        paint.setColor(c.getInternalColor());
    }

    public void setFont(Font f) {
        font = f;
        paint.setTextSize(font.getSize2D());
        paint.setTypeface(font.getTypeface());
    }

    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        // Each put reapplies the anti-alias flag to the paint at once.
        hints.put(hintKey, hintValue);
        updateRenderingHints();
    }

    public void setRenderingHints(RenderingHints hints) {
        // Keeps the given map itself; later edits to it reach the paint only on the next update.
        this.hints = hints;
        updateRenderingHints();
    }

    public void setStrokeWidth(float strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
    }

    public void setTransform(AffineTransform t) {
        transform = (AffineTransform)t.clone();
    }

    private void updateRenderingHints() {
        // Compares identity with the singleton value; DEFAULT, OFF or a missing key all turn
        // anti-aliasing off.
        if(hints.get(RenderingHints.KEY_ANTIALIASING) == RenderingHints.VALUE_ANTIALIAS_ON) {
            paint.setAntiAlias(true);
        }
        else {
            paint.setAntiAlias(false);
        }
    }
}

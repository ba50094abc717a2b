package de.zenteren.cs.i2.mad.xcalc.common.graphics;

import android.graphics.Matrix;

/**
 * Represents an affine, linear transform mapping a set of coordinates to another one.
 */
public class AffineTransform implements Cloneable {

    /** Wraps the Matrix class of the target graphics API */
    private Matrix matrix;

    /** Constructs an identity transform */
    public AffineTransform() {
        matrix = new Matrix();
    }

    /** Wraps the given Matrix instance */
    protected AffineTransform(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public Object clone() {
        // The Matrix is copied so that the clone and the original can be changed independently.
        return new AffineTransform(new Matrix(matrix));
    }

    /**
     * Concatenates two transform around t: this_{previous_this * t}
     *
     * @see #preConcatenate(AffineTransform)
     * @param t the concatenated, right side transform
     */
    public void concatenate(AffineTransform t) {
        // preConcat multiplies as M = M * T, so t acts on points before the existing transform,
        // matching the Java AWT concatenate.
        boolean success = matrix.preConcat(t.getInternalMatrix());
        // The boolean is checked only when assertions are enabled. Otherwise a failure here is
        // silently ignored.
        assert success;
    }

    /**
     * @return a new AffineTransform holding the inverse of <code>this</code>; <code>this</code> is left unchanged
     */
    public AffineTransform createInverse() {
        Matrix result = new Matrix();
        // If the matrix is singular, for example after a scale of 0, invert returns false. The
        // result is then still returned, without assertions to catch it.
        boolean success = matrix.invert(result);
        assert success;
        return new AffineTransform(result);
    }

    /**
     * Writes internal matrix data into a 3 by 3 matrix
     *
     * @param flatmatrix a 3 by 3 matrix (flattened) to be set
     */
    public void getMatrix(double[] flatmatrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Values are copied up to flatmatrix.length, so an array longer than 9 throws
        // ArrayIndexOutOfBoundsException, while a shorter one receives only the leading entries.
        for(int i = 0; i < flatmatrix.length; i++) {
            flatmatrix[i] = values[i];
        }
    }

    /**
     * Invert the transform represented by <code>this</code> in-place
     */
    public void invert() {
        // Inverting into the matrix itself is allowed. On failure the matrix is left as it was.
        boolean success = matrix.invert(matrix);
        assert success;
    }

    /**
     * @return whether this represents the identity matrix
     */
    public boolean isIdentity() {
        return matrix.isIdentity();
    }

    /**
     * Concatenates two transform around t: this_{t * previous_this}
     *
     * @see #concatenate(AffineTransform)
     * @param t the concatenated, left side transform
     */
    public void preConcatenate(AffineTransform t) {
        // postConcat computes M = T * M, so t acts after the existing transform.
        boolean success = matrix.postConcat(t.getInternalMatrix());
        assert success;
    }

    /**
     * Write a rotation around the origin to this transform.
     *
     * @param theta the angle to rotate around the origin
     */
    public void rotate(double theta) {
        // android.graphics.Matrix takes degrees, not radians as in AWT. For example,
        // rotate(Math.PI) turns by about 3.14 degrees.
        boolean success = matrix.preRotate((float)theta);
        assert success;
    }

    /**
     * Write a scaling transform to this transform
     *
     * @param sx the factor applied on the x axis
     * @param sy the factor applied on the y axis
     */
    public void scale(double sx, double sy) {
        // Scale, skew and translate are pre-applied, so they act on points before any earlier
        // transform, the same way as AWT.
        boolean success = matrix.preScale((float)sx, (float)sy);
        assert success;
    }

    /**
     * Write a shearing transform to this transform
     *
     * @param shx the factor applied on the x axis
     * @param shy the factor applied on the y axis
     */
    public void shear(double shx, double shy) {
        boolean success = matrix.preSkew((float)shx, (float)shy);
        assert success;
    }

    /**
     * Write a translation transform
     *
     * @param tx the x translation constant
     * @param ty the y translation constant
     */
    public void translate(double tx, double ty) {
        boolean success = matrix.preTranslate((float)tx, (float)ty);
        assert success;
    }

    /**
     * Sets this transform to the identity matrix
     */
    public void setToIdentity() {
        matrix.reset();
    }

    /**
     * Sets this transform to a rotation around the origin.
     *
     * @param theta the angle to rotate around the origin
     */
    public void setToRotation(double theta) {
        matrix.setRotate((float)theta);
    }

    /**
     * Sets this transform to a scaling transform
     *
     * @param sx the factor applied on the x axis
     * @param sy the factor applied on the y axis
     */
    public void setToScale(double sx, double sy) {
        matrix.setScale((float)sx, (float)sy);
    }

    /**
     * Sets this transform to a shearing transform
     *
     * @param shx the factor applied on the x axis
     * @param shy the factor applied on the y axis
     */
    public void setToShear(double shx, double shy) {
        matrix.setSkew((float)shx, (float)shy);
    }

    /**
     * Sets this transform to a translation transform
     *
     * @param tx the x translation constant
     * @param ty the y translation constant
     */
    public void setToTranslation(double tx, double ty) {
        matrix.setTranslate((float)tx, (float)ty);
    }

    /**
     * Set this transform to a deep copy of the given transform
     *
     * @param t the transform to copy the data from
     */
    public void setTransform(AffineTransform t) {
        matrix.set(t.getInternalMatrix());
    }

    /**
     * Transforms a list of double x, y already packed as sequence <code>[x,y,x,y...]</code>
     *
     * @param srcPts a array containing a list of x,y values (cast into <code>float</code>s)
     * @param srcOff the array offset in source array
     * @param dstPts a array to store x,y values
     * @param dstOff the array offset in destination array
     * @param numPts the number of points to be converted
     */
    public void transform(double[] srcPts, int srcOff, double[] dstPts, int dstOff, int numPts) {
        // The shift doubles the point count. For example, numPts 3 gives 6 values:
        // x0,y0,x1,y1,x2,y2.
        int numVals = numPts << 1;  // one point is represented by two float values
        // Copying through a float buffer lets srcPts and dstPts be the same array with overlapping
        // ranges. Precision drops to float.
        float[] pts = new float[numVals];
        for (int i=0; i < numVals; i++) {
            pts[i] = (float)srcPts[i + srcOff];
        }
        matrix.mapPoints(pts);
        for (int i=0; i < numVals; i++) {
            dstPts[i + dstOff] = pts[i];
        }
    }

    /**
     * Transforms a list of doubles x, y already packed as sequence <code>[x,y,x,y...]</code>
     *
     * @param srcPts a array containing a list of x,y values (cast into <code>float</code>s)
     * @param srcOff the array offset in source array
     * @param dstPts a array to store x,y values
     * @param dstOff the array offset in destination array
     * @param numPts the number of points to be converted
     */
    public void transform(double[] srcPts, int srcOff, float[] dstPts, int dstOff, int numPts) {
        int numVals = numPts << 1;  // one point is represented by two float values
        float[] pts = new float[numVals];
        for (int i=0; i < numVals; i++) {
            pts[i] = (float)srcPts[i + srcOff];
        }
        // This mapPoints overload takes a point count, not a value count, so numPts is passed as
        // given.
        matrix.mapPoints(dstPts, dstOff, pts, 0, numPts);
    }

    /**
     * Transforms a list of floats x, y already packed as sequence <code>[x,y,x,y...]</code>
     *
     * @param srcPts a array containing a list of x,y values
     * @param srcOff the array offset in source array
     * @param dstPts a array to store x,y values
     * @param dstOff the array offset in destination array
     * @param numPts the number of points to be converted
     */
    public void transform(float[] srcPts, int srcOff, double[] dstPts, int dstOff, int numPts) {
        int numVals = numPts << 1;  // one point is represented by two float values
        float[] pts = new float[numVals];
        matrix.mapPoints(pts, 0, srcPts, srcOff, numPts);
        for (int i=0; i < numVals; i++) {
            dstPts[i + dstOff] = pts[i];
        }
    }

    /**
     * Transforms a list of floats x, y already packed as sequence <code>[x,y,x,y...]</code>
     *
     * @param srcPts a array containing a list of x,y values
     * @param srcOff the array offset in source array
     * @param dstPts a array to store x,y values
     * @param dstOff the array offset in destination array
     * @param numPts the number of points to be converted
     */
    public void transform(float[] srcPts, int srcOff, float[] dstPts, int dstOff, int numPts) {
        matrix.mapPoints(dstPts, dstOff, srcPts, srcOff, numPts);
    }

    /**
     * @param theta angle to rotate around the origin
     * @return the corresponding transform
     */
    public static AffineTransform getRotateInstance(double theta) {
        // The angle is read in degrees here as well.
        Matrix matrix = new Matrix();
        matrix.setRotate((float)theta);
        return new AffineTransform(matrix);
    }

    /**
     * @param sx the factor applied on the x axis
     * @param sy the factor applied on the y axis
     * @return the corresponding transform
     */
    public static AffineTransform getScaleInstance(double sx, double sy) {
        Matrix matrix = new Matrix();
        matrix.setScale((float)sx, (float)sy);
        return new AffineTransform(matrix);
    }

    /**
     * @param shx the factor applied on the x axis
     * @param shy the factor applied on the y axis
     * @return the corresponding transform
     */
    public static AffineTransform getShearInstance(double shx, double shy) {
        Matrix matrix = new Matrix();
        matrix.setSkew((float)shx, (float)shy);
        return new AffineTransform(matrix);
    }

    /**
     * @param tx the x translation constant
     * @param ty the y translation constant
     * @return the corresponding transform
     */
    public static AffineTransform getTranslateInstance(double tx, double ty) {
        Matrix matrix = new Matrix();
        matrix.setTranslate((float)tx, (float)ty);
        return new AffineTransform(matrix);
    }

    /**
     * @return x scaling constant in this transform
     */
    public double getScaleX() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Index names come from Matrix, whose 3x3 layout is row-major: MSCALE_X is 0, MTRANS_X is
        // 2, MSCALE_Y is 4 and MTRANS_Y is 5.
        return values[Matrix.MSCALE_X];
    }

    /**
     * @return y scaling constant in this transform
     */
    public double getScaleY() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_Y];
    }

    /**
     * @return x translation constant in this transform
     */
    public double getTranslationX() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    /**
     * @return y translation constant in this transform
     */
    public double getTranslationY() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }

    /**
     * Meant to be used exclusively by graphics2D to send processed Graphics transforms to the target graphics frontend
     * (an Android canvas in this case).
     *
     * @return the Matrix instance wrapped by this AffineTransform.
     */
    Matrix getInternalMatrix() {
        return matrix;
    }

    @Override
    public String toString() {
        return matrix.toString();
    }
}

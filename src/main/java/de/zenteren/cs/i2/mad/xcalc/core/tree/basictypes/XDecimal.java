/*
 * Wraps a java.math.BigDecimal as a formula-tree node of type XDECIMAL, so a decimal number can
 * sit in the expression tree and be visited. Most methods call the same-named BigDecimal operation
 * on the wrapped value and put the result in a new XDecimal, leaving the receiver unchanged. The
 * BasicDataType overrides combine an XDecimal with another XDecimal or an XInteger under the
 * context's MathContext. The two toExactExpression methods turn the decimal back into an exact
 * integer or fraction, either straight from its digits and scale or through a continued-fraction
 * approximation within given error bounds.
 */
package de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.EvaluationContext;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.EvaluationVisitor;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Add;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Divide;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;

public class XDecimal
    extends BasicDataType
{

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * Public attributes
     * ----------------------------------------------------------------------------------------------------------------------
     */

    /**
     * Rounding mode to round away from zero.
     */
    public static final int ROUND_UP = 0;

    /**
     * Rounding mode to round towards zero.
     */
    public static final int ROUND_DOWN = 1;

    /**
     * Rounding mode to round towards positive infinity.
     */
    public static final int ROUND_CEILING = 2;

    /**
     * Rounding mode to round towards negative infinity.
     */
    public static final int ROUND_FLOOR = 3;

    /**
     * Rounding mode to round towards "nearest neighbor" unless both neighbors are equidistant, in which case round up.
     */
    public static final int ROUND_HALF_UP = 4;

    /**
     * Rounding mode to round towards "nearest neighbor" unless both neighbors are equidistant, in which case round down.
     */
    public static final int ROUND_HALF_DOWN = 5;

    /**
     * Rounding mode to round towards the "nearest neighbor" unless both neighbors are equidistant, in which case, round
     * towards the even neighbor.
     */
    public static final int ROUND_HALF_EVEN = 6;

    /**
     * Rounding mode to assert that the requested operation has an exact result, hence no rounding is necessary.
     */
    public static final int ROUND_UNNECESSARY = 7;

    /**
     * Shared instances. No method here reassigns the wrapped value, so every caller sees the same
     * number. ONE is the numerator that inverts the continued-fraction remainder in
     * toExactExpression.
     */
    public static final XDecimal ONE = new XDecimal(BigDecimal.ONE);

    public static final XDecimal TEN = new XDecimal(BigDecimal.TEN);

    /**
     * ZERO has scale 0, so equals gives false against new XDecimal("0.0") while compareTo gives 0.
     */
    public static final XDecimal ZERO = new XDecimal(BigDecimal.ZERO);

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * Private attributes
     * ----------------------------------------------------------------------------------------------------------------------
     */

    private BigDecimal myValue;

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * Constructors
     * ----------------------------------------------------------------------------------------------------------------------
     */

    public XDecimal(BigDecimal newValue)
    {
        super(CORE_TREE_NODE_TYPE.XDECIMAL);
        // The reference is kept as given and newValue must be non-null, because every other method
        // dereferences myValue.
        this.myValue = newValue;
    }

    public XDecimal(char[] in, int offset, int len)
    {
        super(CORE_TREE_NODE_TYPE.XDECIMAL);
        // Parses len characters starting at offset with BigDecimal's decimal-string syntax. A
        // malformed slice, or one not wholly inside the array, throws NumberFormatException.
        this.myValue = new BigDecimal(in, offset, len);
    }

    public XDecimal(char[] in, int offset, int len, MathContext mc)
    {
        super(CORE_TREE_NODE_TYPE.XDECIMAL);
        // The MathContext rounds while parsing. For example, "123.456" with precision 4 and
        // HALF_UP becomes 123.5.
        this.myValue = new BigDecimal(in, offset, len, mc);
    }

    public XDecimal(char[] in)
    {
        super(CORE_TREE_NODE_TYPE.XDECIMAL);
        this.myValue = new BigDecimal(in);
    }

    public XDecimal(char[] in, MathContext mc)
    {
        super(CORE_TREE_NODE_TYPE.XDECIMAL);
        this.myValue = new BigDecimal(in, mc);
    }

    public XDecimal(String val)
    {
        super(CORE_TREE_NODE_TYPE.XDECIMAL);
        // The scale written in the text is kept, so "1.50" has scale 2 and is not equal to "1.5"
        // under equals.
        this.myValue = new BigDecimal(val);
    }

    public XDecimal(String val, MathContext mc)
    {
        super(CORE_TREE_NODE_TYPE.XDECIMAL);
        this.myValue = new BigDecimal(val, mc);
    }

    public XDecimal(double val)
    {
        super(CORE_TREE_NODE_TYPE.XDECIMAL);
        // Takes the exact binary value of the double, so 0.1 becomes
        // 0.1000000000000000055511151231257827021181583404541015625. valueOf(double) gives 0.1
        // instead.
        this.myValue = new BigDecimal(val);
    }

    public XDecimal(double val, MathContext mc)
    {
        super(CORE_TREE_NODE_TYPE.XDECIMAL);
        // Rounds that exact binary expansion to the MathContext precision.
        this.myValue = new BigDecimal(val, mc);
    }

    public XDecimal(BigInteger val)
    {
        super(CORE_TREE_NODE_TYPE.XDECIMAL);
        this.myValue = new BigDecimal(val);
    }

    public XDecimal(XInteger val)
    {
        super(CORE_TREE_NODE_TYPE.XDECIMAL);
        // An XInteger is widened through its BigInteger and gets scale 0. This is the conversion
        // the BasicDataType overrides use for mixed operands.
        this.myValue = new BigDecimal(val.toBigInteger());
    }

    public XDecimal(BigInteger val, MathContext mc)
    {
        super(CORE_TREE_NODE_TYPE.XDECIMAL);
        this.myValue = new BigDecimal(val, mc);
    }

    public XDecimal(BigInteger unscaledVal, int scale)
    {
        super(CORE_TREE_NODE_TYPE.XDECIMAL);
        // The value is unscaledVal times ten to the power -scale. (12345, 2) gives 123.45, and a
        // negative scale such as (12, -3) gives 1.2E+4.
        this.myValue = new BigDecimal(unscaledVal, scale);
    }

    public XDecimal(BigInteger unscaledVal, int scale, MathContext mc)
    {
        super(CORE_TREE_NODE_TYPE.XDECIMAL);
        this.myValue = new BigDecimal(unscaledVal, scale, mc);
    }

    public XDecimal(int val)
    {
        super(CORE_TREE_NODE_TYPE.XDECIMAL);
        this.myValue = new BigDecimal(val);
    }

    public XDecimal(int val, MathContext mc)
    {
        super(CORE_TREE_NODE_TYPE.XDECIMAL);
        this.myValue = new BigDecimal(val, mc);
    }

    public XDecimal(long val)
    {
        super(CORE_TREE_NODE_TYPE.XDECIMAL);
        this.myValue = new BigDecimal(val);
    }

    public XDecimal(long val, MathContext mc)
    {
        super(CORE_TREE_NODE_TYPE.XDECIMAL);
        this.myValue = new BigDecimal(val, mc);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * abs
     * ----------------------------------------------------------------------------------------------------------------------
     */

    public XDecimal abs(MathContext mc)
    {
        // Returns the magnitude rounded to mc; abs() below keeps every digit.
        BigDecimal tmp = this.myValue.abs(mc);
        return new XDecimal(tmp);
    }

    public XDecimal abs()
    {
        BigDecimal tmp = this.myValue.abs();
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * add
     * ----------------------------------------------------------------------------------------------------------------------
     */

    public XDecimal add(XDecimal augend)
    {
        // Exact addition whose scale is the larger of the two scales. 1.50 + 1 gives 2.50, so the
        // result can differ from an equal-valued operand under equals.
        BigDecimal tmp = this.myValue.add(augend.myValue);
        return new XDecimal(tmp);
    }

    public XDecimal add(XDecimal augend, MathContext mc)
    {
        // Rounded addition. This is the form the BasicDataType add override calls with the
        // context's MathContext.
        BigDecimal tmp = this.myValue.add(augend.myValue, mc);
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * byteValueExact
     * ----------------------------------------------------------------------------------------------------------------------
     */

    public byte byteValueExact()
    {
        // Throws ArithmeticException when there is a nonzero fractional part or the value lies
        // outside -128..127.
        return this.myValue.byteValueExact();
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * compareTo
     * ----------------------------------------------------------------------------------------------------------------------
     */

    public int compareTo(XDecimal val)
    {
        // Compares numeric value only and ignores scale, so 2.0 against 2.00 gives 0, unlike
        // equals.
        return this.myValue.compareTo(val.myValue);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * divide
     * ----------------------------------------------------------------------------------------------------------------------
     */

    public XDecimal divide(XDecimal divisor)
    {
        // Exact division. It throws ArithmeticException when the quotient has no terminating
        // decimal form, as with 1/3, and on a zero divisor. 1/4 gives 0.25.
        BigDecimal tmp = this.myValue.divide(divisor.myValue);
        return new XDecimal(tmp);
    }

    public XDecimal divide(XDecimal divisor, MathContext mc)
    {
        // Division rounded to mc, used by the BasicDataType divide override and by the remainder
        // inversion in toExactExpression.
        BigDecimal tmp = this.myValue.divide(divisor.myValue, mc);
        return new XDecimal(tmp);
    }

    public XDecimal divide(XDecimal divisor, int scale, RoundingMode roundingMode)
    {
        // The result has exactly the given scale and is rounded by roundingMode, so 1 divided by 3
        // at scale 4 with HALF_UP gives 0.3333.
        BigDecimal tmp = this.myValue.divide(divisor.myValue, scale, roundingMode);
        return new XDecimal(tmp);
    }

    public XDecimal divide(XDecimal divisor, int scale, int roundingMode)
    {
        // The int code goes straight to BigDecimal. The ROUND_ constants declared above carry the
        // same numbers as BigDecimal's own codes, so they can be passed here.
        BigDecimal tmp = this.myValue.divide(divisor.myValue, scale, roundingMode);
        return new XDecimal(tmp);
    }

    public XDecimal divide(XDecimal divisor, RoundingMode roundingMode)
    {
        // The quotient keeps this value's scale. For example, 1.00 divided by 3 with HALF_UP gives
        // 0.33.
        BigDecimal tmp = this.myValue.divide(divisor.myValue, roundingMode);
        return new XDecimal(tmp);
    }

    public XDecimal divide(XDecimal divisor, int roundingMode)
    {
        BigDecimal tmp = this.myValue.divide(divisor.myValue, roundingMode);
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * divideAndRemainder
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public XDecimal[] divideAndRemainder(XDecimal divisor, MathContext mc)
    {
        // BigDecimal returns the integer-part quotient and the remainder, and each is wrapped in
        // turn. For example, 7.5 divided by 2 gives numerically 3 and 1.5.
        BigDecimal[] tmp = this.myValue.divideAndRemainder(divisor.myValue, mc);
        XDecimal[] res = new XDecimal[tmp.length];
        // The wrapper array is sized from tmp.length, so its order and length follow BigDecimal's
        // result.
        for (int i = 0; i < res.length; i++)
        {
            res[i] = new XDecimal(tmp[i]);
        }
        return res;
    }

    public XDecimal[] divideAndRemainder(XDecimal divisor)
    {
        BigDecimal[] tmp = this.myValue.divideAndRemainder(divisor.myValue);
        XDecimal[] res = new XDecimal[tmp.length];
        for (int i = 0; i < res.length; i++)
        {
            res[i] = new XDecimal(tmp[i]);
        }
        return res;
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * divideToIntegralValue
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public XDecimal divideToIntegralValue(XDecimal divisor, MathContext mc)
    {
        // Truncates the quotient toward zero. It throws ArithmeticException when mc's precision
        // cannot hold the integer part.
        BigDecimal tmp = this.myValue.divideToIntegralValue(divisor.myValue, mc);
        return new XDecimal(tmp);
    }

    public XDecimal divideToIntegralValue(XDecimal divisor)
    {
        BigDecimal tmp = this.myValue.divideToIntegralValue(divisor.myValue);
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * doubleValue
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public double doubleValue()
    {
        // Can lose digits, and a magnitude beyond the double range becomes infinity.
        return this.myValue.doubleValue();
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * equals
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public boolean equals(Object x)
    {
        // Equality follows BigDecimal.equals, which needs both the same value and the same scale.
        boolean res;
        if (x == null)
        {
            res = false;
        }
        else if (x instanceof XDecimal)
        {
            // Two XDecimals are equal only if their wrapped values match in value and scale, so
            // 2.0 and 2.00 differ.
            res = this.myValue.equals(((XDecimal)x).myValue);
        }
        else
        {
            // Any other object is compared against the wrapped BigDecimal itself, so new
            // XDecimal("1.5").equals(new BigDecimal("1.5")) is true.
            res = this.myValue.equals(x);
        }
        return res;
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * floatValue
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public float floatValue()
    {
        return this.myValue.floatValue();
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * hashCode
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public int hashCode()
    {
        // Uses the wrapped value's hash, so two XDecimals that are equal by the XDecimal branch of
        // equals hash the same.
        return this.myValue.hashCode();
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * intValue
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public int intValue()
    {
        // Drops the fraction and keeps only the low 32 bits without any error; intValueExact below
        // throws instead.
        return this.myValue.intValue();
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * intValueExact
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public int intValueExact()
    {
        // Throws ArithmeticException for a nonzero fraction or a value outside the int range.
        return this.myValue.intValueExact();
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * longValue
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public long longValue()
    {
        // Same truncation as intValue, keeping the low 64 bits.
        return this.myValue.longValue();
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * longValueExact
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public long longValueExact()
    {
        return this.myValue.longValueExact();
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * max
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public XDecimal max(XDecimal val)
    {
        // When both values compare equal, BigDecimal returns this value, so the receiver's scale
        // is kept.
        BigDecimal tmp = this.myValue.max(val.myValue);
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * min
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public XDecimal min(XDecimal val)
    {
        BigDecimal tmp = this.myValue.min(val.myValue);
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * movePointLeft
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public XDecimal movePointLeft(int n)
    {
        // Moves the decimal point n places left, so 123.45 with n = 2 gives 1.2345. A negative n
        // moves it right.
        BigDecimal tmp = this.myValue.movePointLeft(n);
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * movePointRight
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public XDecimal movePointRight(int n)
    {
        BigDecimal tmp = this.myValue.movePointRight(n);
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * multiply
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public XDecimal multiply(XDecimal multiplicand)
    {
        // Exact product whose scale is the sum of the scales, so 1.5 × 2.25 gives 3.375.
        BigDecimal tmp = this.myValue.multiply(multiplicand.myValue);
        return new XDecimal(tmp);
    }

    public XDecimal multiply(XDecimal multiplicand, MathContext mc)
    {
        // Rounded product, used by the multiply override with the context's MathContext.
        BigDecimal tmp = this.myValue.multiply(multiplicand.myValue, mc);
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * negate
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public XDecimal negate(MathContext mc)
    {
        BigDecimal tmp = this.myValue.negate(mc);
        return new XDecimal(tmp);
    }

    public XDecimal negate()
    {
        BigDecimal tmp = this.myValue.negate();
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * plus
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public XDecimal plus(MathContext mc)
    {
        // plus(mc) only rounds the value to mc; plus() returns the same value.
        BigDecimal tmp = this.myValue.plus(mc);
        return new XDecimal(tmp);
    }

    public XDecimal plus()
    {
        BigDecimal tmp = this.myValue.plus();
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * pow
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public XDecimal pow(int n, MathContext mc)
    {
        // With a MathContext, n may be negative within ±999999999; without one, n must be
        // 0..999999999, or ArithmeticException is thrown.
        BigDecimal tmp = this.myValue.pow(n, mc);
        return new XDecimal(tmp);
    }

    public XDecimal pow(int n)
    {
        BigDecimal tmp = this.myValue.pow(n);
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * precision
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public int precision()
    {
        // Counts the digits of the unscaled value, so 123.45 gives 5.
        return this.myValue.precision();
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * remainder
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public XDecimal remainder(XDecimal divisor)
    {
        // The remainder takes the dividend's sign, so -7 rem 2 gives -1.
        BigDecimal tmp = this.myValue.remainder(divisor.myValue);
        return new XDecimal(tmp);
    }

    public XDecimal remainder(XDecimal divisor, MathContext mc)
    {
        BigDecimal tmp = this.myValue.remainder(divisor.myValue, mc);
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * round
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public XDecimal round(MathContext mc)
    {
        BigDecimal tmp = this.myValue.round(mc);
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * scale
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public int scale()
    {
        return this.myValue.scale();
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * scaleByPowerOfTen
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public XDecimal scaleByPowerOfTen(int n)
    {
        // Changes only the scale: 1.5 with n = 3 becomes 1.5E+3 and keeps its unscaled digits.
        BigDecimal tmp = this.myValue.scaleByPowerOfTen(n);
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * setScale
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public XDecimal setScale(int newScale)
    {
        // Without a rounding mode, it throws ArithmeticException when digits would be dropped.
        // 1.25 at scale 1 throws, and 1.2 at scale 3 gives 1.200.
        BigDecimal tmp = this.myValue.setScale(newScale);
        return new XDecimal(tmp);
    }

    public XDecimal setScale(int newScale, int roundingMode)
    {
        BigDecimal tmp = this.myValue.setScale(newScale, roundingMode);
        return new XDecimal(tmp);
    }

    public XDecimal setScale(int newScale, RoundingMode roundingMode)
    {
        BigDecimal tmp = this.myValue.setScale(newScale, roundingMode);
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * shortValueExact
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public short shortValueExact()
    {
        return this.myValue.shortValueExact();
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * signum
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public int signum()
    {
        // Returns -1, 0 or 1; toExactExpression uses it to detect zero values and exhausted
        // remainders.
        return this.myValue.signum();
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * stripTrailingZeros
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public XDecimal stripTrailingZeros()
    {
        // 1.200 becomes 1.2, and 100 becomes 1E+2 with a negative scale, which toExactExpression()
        // handles by multiplying.
        BigDecimal tmp = this.myValue.stripTrailingZeros();
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * subtract
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public XDecimal subtract(XDecimal subtrahend, MathContext mc)
    {
        BigDecimal tmp = this.myValue.subtract(subtrahend.myValue, mc);
        return new XDecimal(tmp);
    }

    public XDecimal subtract(XDecimal subtrahend)
    {
        BigDecimal tmp = this.myValue.subtract(subtrahend.myValue);
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * toBigInteger
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public BigInteger toBigInteger()
    {
        // Truncates toward zero, so -2.7 gives -2.
        return this.myValue.toBigInteger();
    }
    
    public XInteger toXInteger()
    {
        // Same truncation to an XInteger. It gives the integer term of each continued-fraction
        // step: 2.7 gives 2, and -2.7 gives -2.
        BigInteger tmp = this.myValue.toBigInteger();
        return new XInteger(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * toBigIntegerExact
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public BigInteger toBigIntegerExact()
    {
        // Throws ArithmeticException when the fractional part is nonzero.
        return this.myValue.toBigIntegerExact();
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * toEngineeringString
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public String toEngineeringString()
    {
        // Any exponent shown is a multiple of three.
        return this.myValue.toEngineeringString();
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * toPlainString
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public String toPlainString()
    {
        // Never uses an exponent, so 1.2E+3 prints as 1200.
        return this.myValue.toPlainString();
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * toString
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public String toString()
    {
        // Switches to exponent form when the scale is negative or the value is very small, so
        // 1.2E+3 prints as such.
        return this.myValue.toString();
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * ulp
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public XDecimal ulp()
    {
        // One unit in the last place at this scale, so 123.45 gives 0.01.
        BigDecimal tmp = this.myValue.ulp();
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * unscaledValue
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public BigInteger unscaledValue()
    {
        return this.myValue.unscaledValue();
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * valueOf
     * ----------------------------------------------------------------------------------------------------------------------
     */
    public static XDecimal valueOf(long unscaledVal)
    {
        // The result has scale 0.
        BigDecimal tmp = BigDecimal.valueOf(unscaledVal);
        return new XDecimal(tmp);
    }

    public static XDecimal valueOf(long unscaledVal, int scale)
    {
        // (12345, 2) gives 123.45.
        BigDecimal tmp = BigDecimal.valueOf(unscaledVal, scale);
        return new XDecimal(tmp);
    }

    public static XDecimal valueOf(double val)
    {
        // Goes through Double.toString, so 0.1 gives 0.1, unlike the double constructor.
        BigDecimal tmp = BigDecimal.valueOf(val);
        return new XDecimal(tmp);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * virtual functions from BasicDataType
     * ----------------------------------------------------------------------------------------------------------------------
     */

    @Override
    public BasicDataType add(
        BasicDataType dt,
        EvaluationContext evaluationContext)
    {
        // Dispatches on the operand's class type tag rather than instanceof. For example, 1.5 plus
        // XInteger 2 goes through the widening branch and yields 3.5 under the context's
        // precision.
        if (!dt.getClassType().equals(this.getClassType()))
        {
            if (dt.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER))
            {
                return this.add(new XDecimal((XInteger)dt), evaluationContext.getMathContext());
            }
            else
            {
                // Any operand that is neither XDecimal nor XInteger returns null, so callers must
                // check for it.
                return null;
            }
        }
        else
        {
            // The cast relies on the XDECIMAL tag, which the constructors here always set.
            return this.add((XDecimal)dt, evaluationContext.getMathContext());
        }
    }

    /**
     * Narrows the declared Expression return to BasicDataType. Division uses the context's
     * MathContext, so a quotient like 1/3 is rounded instead of throwing unless that context has
     * unlimited precision.
     */
    @Override
    public BasicDataType divide(
        BasicDataType dt,
        EvaluationContext evaluationContext)
    {
        if (!dt.getClassType().equals(this.getClassType()))
        {
            if (dt.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER))
            {
                return this.divide(new XDecimal((XInteger)dt), evaluationContext.getMathContext());
            }
            else
            {
                return null;
            }
        }
        else
        {
            return this.divide((XDecimal)dt, evaluationContext.getMathContext());
        }
    }

    @Override
    public BasicDataType subtract(
        BasicDataType dt,
        EvaluationContext evaluationContext)
    {
        if (!dt.getClassType().equals(this.getClassType()))
        {
            if (dt.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER))
            {
                // XInteger operands are widened with scale 0 before subtracting, like the add and
                // divide overrides.
                return this.subtract(new XDecimal((XInteger)dt), evaluationContext.getMathContext());
            }
            else
            {
                return null;
            }
        }
        else
        {
            return this.subtract((XDecimal)dt, evaluationContext.getMathContext());
        }
    }

    @Override
    public BasicDataType multiply(
        BasicDataType dt,
        EvaluationContext evaluationContext)
    {
        if (!dt.getClassType().equals(this.getClassType()))
        {
            if (dt.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER))
            {
                return this.multiply(new XDecimal((XInteger)dt), evaluationContext.getMathContext());
            }
            else
            {
                // Any other operand type returns null, as in the other three overrides.
                return null;
            }
        }
        else
        {
            return this.multiply((XDecimal)dt, evaluationContext.getMathContext());
        }
    }

    @Override
    public <T> T accept(Visitor<T> visitor)
    {
        // Double dispatch: the visitor's XDecimal overload is chosen at compile time from the
        // static type of this.
        return visitor.visit(this);
    }

    /**
     * Converts without error bounds, straight from the digits: the value is unscaledValue ×
     * 10^-scale.
     */
    public Expression toExactExpression()
    {
        // The numerator is the unscaled digit string, so 1.25 gives 125.
        XInteger numerator = new XInteger(this.unscaledValue());
        Expression expression;
        if (this.scale() < 0)
        {
            // A negative scale means trailing zeros and no fraction. For example, 1.2E+3 has
            // unscaled value 12 and scale -2, giving 12 × 10^2 = 1200 without any division.
            expression = numerator.multiply(XInteger.TEN.pow(-this.scale()));
        }
        else
        {
            // Otherwise the denominator is 10^scale, so for 1.25 it is 100.
            final XInteger denominator = XInteger.TEN.pow(this.scale());
            // The evaluation runs under unlimited precision so that the 125/100 quotient is not
            // rounded. The returned expression is whatever the evaluator produces for that Divide
            // node.
            EvaluationContext unlimitedContext = new EvaluationContext(MathContext.UNLIMITED);
            EvaluationVisitor unlimited = new EvaluationVisitor(unlimitedContext);
            expression = new Divide(numerator, denominator).accept(unlimited);
        }
        return expression;
    }

    /**
     * Approximates the value by a fraction built from its continued-fraction expansion. It stops
     * at the first convergent whose absolute and relative errors both lie within the given bounds,
     * or as soon as the expansion ends exactly.
     */
    public Expression toExactExpression(EvaluationContext context, XDecimal maximalAbsoluteError, XDecimal maximalRelativeError)
    {
        // A finite precision is required because each step inverts a remainder, such as 1/0.333….
        // Under unlimited precision BigDecimal throws for non-terminating quotients, so such a
        // context is rejected before any work.
        if (context.getMathContext().equals(MathContext.UNLIMITED))
        {
            throw new ArithmeticException("UNLIMITED EvaluationContext not possible in toExactExpression");
        }
        // A zero value, or one whose magnitude is at or below the smaller of the two bounds, skips
        // the expansion and returns ZERO. With bounds 0.001 and 0.01, the value 0.0005 gives ZERO.
        if (this.abs().compareTo(maximalAbsoluteError.min(maximalRelativeError)) > 0 &&
            this.signum() != 0)
        {
            //use a simple algorithm to find a best-fit rational number, based on the continued fraction expansion
            ArrayList<XInteger> continuedFractionExpansion = new ArrayList<XInteger>();
            // cur holds the current remainder. It starts at the value itself and is replaced each
            // round by the inverse of what is left after removing its integer part.
            XDecimal cur = this;
            // Caps the expansion at 100 terms. If no term meets the bounds, the loop ends and the
            // method falls through to return this.
            final int ITERATION_LIMIT = 100;
            for (int i = 0; i < ITERATION_LIMIT; i++)
            {
                // Each term is the integer part of the remainder, truncated toward zero.
                XInteger next = cur.toXInteger();
                continuedFractionExpansion.add(next);
                // Uses the BasicDataType subtract override, which widens the XInteger term, and
                // casts the result back. The remaining fraction is rounded to the context.
                cur = (XDecimal)cur.subtract(next, context);
                //evaluate current step to determine errors
                //do so by building the continued fraction
                Expression result = next;
                // Rebuilds the convergent from the innermost term outward. For the terms [0; 1,
                // 3], result starts at 3, becomes 1 + 1/3, then 0 + 1/(1 + 1/3), which is 3/4.
                for (int j = i-1; j >= 0; j--)
                {
                    //fraction calculation
                    result = new Add(continuedFractionExpansion.get(j), new Divide(XInteger.ONE, result));
                }
                //evaluate step to determine errors
                EvaluationContext unlimitedContext = new EvaluationContext(MathContext.UNLIMITED);
                // The nested Add and Divide tree is evaluated under unlimited precision, so the
                // reconstruction keeps exact fractions and is what gets returned.
                EvaluationVisitor unlimited = new EvaluationVisitor(unlimitedContext);
                Expression reconstruction = result.accept(unlimited);
                // A second evaluation under the caller's finite context turns the convergent into
                // a decimal for measuring error. The cast expects that evaluation to give an
                // XDecimal.
                XDecimal evaluated = (XDecimal)reconstruction.accept(new EvaluationVisitor(context));
                XDecimal absoluteError = evaluated.subtract(this).abs();
                // The division by this cannot hit zero, because the guard above has already
                // excluded a zero value.
                XDecimal relativeError = absoluteError.divide(this, context.getMathContext()).abs();
                // A zero remainder means the expansion is exact. Checking it first also keeps the
                // inversion below from dividing by zero.
                if (cur.signum() == 0 ||
                    (absoluteError.compareTo(maximalAbsoluteError) <= 0 &&
                     relativeError.compareTo(maximalRelativeError) <= 0))
                {
                    return reconstruction;
                }
                //invert the remainder for the next iteration
                cur = ONE.divide(cur, context.getMathContext());
            }
        }
        else
        {
            // Returned when the value is zero or smaller than both error bounds allow.
            return XInteger.ZERO;
        }
        // Reached only after the 100-term limit; the decimal itself is returned unchanged.
        return this;
    }
}

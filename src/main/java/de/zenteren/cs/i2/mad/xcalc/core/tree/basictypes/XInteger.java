/*
 * Wraps a BigInteger as a calculator tree node of type XINTEGER and offers two layers of
 * arithmetic on it. The plain methods such as add, divide or mod forward to the matching
 * BigInteger operation and wrap the result in a new XInteger, so myValue is set only in the
 * constructors. The overrides that take a BasicDataType and an EvaluationContext handle mixed
 * types: add and multiply hand a foreign operand its own implementation, subtract converts this
 * value to XDecimal, and divide either converts to XDecimal or, under an UNLIMITED MathContext,
 * returns an exact reduced fraction as a Divide node.
 */
package de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.EvaluationContext;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Divide;

import java.math.BigInteger;
import java.math.MathContext;
import java.util.Random;

/**
 * A wrapper-class for Java's BigInteger. Use the methods of this object to do arithmetic operations.
 */
public class XInteger extends BasicDataType implements Comparable<XInteger>
{
	/**
	 * A fast access shortcut for zero.
	 */
	public static final XInteger ZERO = new XInteger(BigInteger.ZERO);
	/**
	 * A fast access shortcut for one.
	 */
	public static final XInteger ONE  = new XInteger(BigInteger.ONE);
	/**
	 * A fast access shortcut for ten.
	 */
	public static final XInteger TEN  = new XInteger(BigInteger.TEN);
	
	/**
	 * Assigned only in the constructors; BigInteger is immutable, so handing it out through
	 * toBigInteger cannot change this node.
	 */
	private BigInteger myValue;
	
	/**
	 * Constructor. Constructs an XInteger with given value.
	 * 
	 * @param val the value of the constructed object.
	 */
	public XInteger(BigInteger val)
	{
		super(CORE_TREE_NODE_TYPE.XINTEGER);
		myValue = val;
	}
	
	public XInteger(int numBits, Random random)
	{
		super(CORE_TREE_NODE_TYPE.XINTEGER);
		myValue = new BigInteger(numBits, random);
	}
	
	/**
	 * Random probable prime of exactly bitLength bits, prime with probability above 1 -
	 * 2^-certainty.
	 */
	public XInteger(int bitLength, int certainty, Random random)
	{
		super(CORE_TREE_NODE_TYPE.XINTEGER);
		myValue = new BigInteger(bitLength, certainty, random);
	}
	
	public XInteger(String value)
	{
		super(CORE_TREE_NODE_TYPE.XINTEGER);
		myValue = new BigInteger(value);
	}
	
	/**
	 * Parses value in the given radix, e.g. ("ff", 16) gives 255; invalid digits throw
	 * NumberFormatException.
	 */
	public XInteger(String value, int radix)
	{
		super(CORE_TREE_NODE_TYPE.XINTEGER);
		myValue = new BigInteger(value, radix);
	}
	
	public XInteger(int signum, byte[] magnitude)
	{
		super(CORE_TREE_NODE_TYPE.XINTEGER);
		myValue = new BigInteger(signum, magnitude);
	}
	
	/**
	 * Reads value as big-endian two's complement, so {(byte)0xFF} gives -1.
	 */
	public XInteger(byte[] value)
	{
		super(CORE_TREE_NODE_TYPE.XINTEGER);
		myValue = new BigInteger(value);
	}
	
	public XInteger abs()
	{
		BigInteger tmp = myValue.abs();
		return new XInteger(tmp);
	}
	
	public XInteger add(XInteger value)
	{
		BigInteger tmp = myValue.add(value.myValue);
		return new XInteger(tmp);
	}
	
	public XInteger and(XInteger value)
	{
		BigInteger tmp = myValue.and(value.myValue);
		return new XInteger(tmp);
	}
	
	public XInteger andNot(XInteger value)
	{
		BigInteger tmp = myValue.andNot(value.myValue);
		return new XInteger(tmp);
	}
	
	public int bitCount()
	{
		return myValue.bitCount();
	}
	
	public int bitLength()
	{
		return myValue.bitLength();
	}
	
	public XInteger clearBit(int n)
	{
		BigInteger tmp = myValue.clearBit(n);
		return new XInteger(tmp);
	}
	
	/*
	 * overrides compareTo of Comparable interface
	 * 
	 * @param value a XInteger to compare 
	 * @return an int negative value if this XInteger is smaller than value. Zero if equal. Positive otherwise.
	 */
	@Override
	public int compareTo(XInteger value)
	{
		return myValue.compareTo(value.myValue);
	}
	
	/**
	 * Truncates toward zero, e.g. -7 / 2 gives -3; a zero divisor throws ArithmeticException.
	 */
	public XInteger divide(XInteger divisor)
	{
		BigInteger tmp = myValue.divide(divisor.myValue);
		return new XInteger(tmp);
	}
	
	public XInteger[] divideAndRemainder(XInteger divisor)
	{
		BigInteger[] tmp = myValue.divideAndRemainder(divisor.myValue);
		XInteger[] res = new XInteger[tmp.length];
		
		for(int i = 0; i < res.length; i++)
			res[i] = new XInteger(tmp[i]);
		
		return res;
	}
	
	public double doubleValue()
	{
		return myValue.doubleValue();
	}
	
	/*
	 * overrides equals of Object
	 * 
	 * @param x object to compare, can be an XInteger or a BigInteger
	 * @return true if this XInteger is equal to x. False otherwise.
	 */
	@Override
	public boolean equals(Object x)
	{
		// A BigInteger argument is compared by value too, so an XInteger can equal a BigInteger;
		// any other type reaches BigInteger.equals and yields false.
		return x == null ? false : x instanceof XInteger ? myValue.equals(((XInteger)x).myValue) : myValue.equals(x);
	}
	
	public XInteger flipBit(int n)
	{
		BigInteger tmp = myValue.flipBit(n);
		return new XInteger(tmp);
	}
	
	public float floatValue()
	{
		return myValue.floatValue();
	}

	public XInteger gcd(XInteger value)
	{
		BigInteger tmp = myValue.gcd(value.myValue);
		return new XInteger(tmp);
	}
	
	public int getLowestSetBit()
	{
		return myValue.getLowestSetBit();
	}
	
	@Override
	public int hashCode()
	{
		return myValue.hashCode();
	}
	
	public int intValue()
	{
		// Keeps only the low 32 bits, so values outside int range wrap.
		return myValue.intValue();
	}
	
	public boolean isProbablePrime(int certainty)
	{
		return myValue.isProbablePrime(certainty);
	}
	
	public long longValue()
	{
		return myValue.longValue();
	}
	
	public XInteger max(XInteger value)
	{
		BigInteger tmp = myValue.max(value.myValue);
		return new XInteger(tmp);
	}
	
	public XInteger min(XInteger value)
	{
		BigInteger tmp = myValue.min(value.myValue);
		return new XInteger(tmp);
	}
	
	public XInteger mod(XInteger m)
	{
		// m must be positive and the result lies in 0 to m-1, e.g. -7 mod 3 gives 2 where
		// remainder gives -1.
		BigInteger tmp = myValue.mod(m.myValue);
		return new XInteger(tmp);
	}
	
	public XInteger modInverse(XInteger m)
	{
		// Throws ArithmeticException when m is not positive or this value shares a factor with m.
		BigInteger tmp = myValue.modInverse(m.myValue);
		return new XInteger(tmp);
	}
	
	public XInteger modPow(XInteger exponent, XInteger m)
	{
		BigInteger tmp = myValue.modPow(exponent.myValue, m.myValue);
		return new XInteger(tmp);
	}
	
	public XInteger multiply(XInteger value)
	{
		BigInteger tmp = myValue.multiply(value.myValue);
		return new XInteger(tmp);
	}
	
	public XInteger negate()
	{
		BigInteger tmp = myValue.negate();
		return new XInteger(tmp);
	}
	
	public XInteger nextProbablePrime()
	{
		BigInteger tmp = myValue.nextProbablePrime();
		return new XInteger(tmp);
	}
	
	public XInteger not()
	{
		BigInteger tmp = myValue.not();
		return new XInteger(tmp);
	}
	
	public XInteger or(XInteger value)
	{
		BigInteger tmp = myValue.or(value.myValue);
		return new XInteger(tmp);
	}
	
	public XInteger pow(int exp)
	{
		BigInteger tmp = myValue.pow(exp);
		return new XInteger(tmp);
	}
	
	public static XInteger probablePrime(int bitLength, Random random)
	{
		BigInteger tmp = BigInteger.probablePrime(bitLength, random);
		return new XInteger(tmp);
	}
	
	public XInteger remainder(XInteger divisor)
	{
		// The result takes the dividend's sign, e.g. -7 remainder 3 is -1.
		BigInteger tmp = myValue.remainder(divisor.myValue);
		return new XInteger(tmp);
	}
	
	public XInteger setBit(int n)
	{
		BigInteger tmp = myValue.setBit(n);
		return new XInteger(tmp);
	}
	
	public XInteger shiftLeft(int n)
	{
		BigInteger tmp = myValue.shiftLeft(n);
		return new XInteger(tmp);
	}
	
	public XInteger shiftRight(int n)
	{
		// Sign-extending shift that rounds toward negative infinity, e.g. -5 shifted right by 1
		// gives -3.
		BigInteger tmp = myValue.shiftRight(n);
		return new XInteger(tmp);
	}
	
	public int signum()
	{
		return myValue.signum();
	}
	
	public XInteger subtract(XInteger value)
	{
		BigInteger tmp = myValue.subtract(value.myValue);
		return new XInteger(tmp);
	}
	
	public boolean testBit(int n)
	{
		return myValue.testBit(n);
	}
	
	public byte[] toByteArray()
	{
		return myValue.toByteArray();
	}
	
	/*
	 * overrides toString of Object
	 */
	@Override
	public String toString()
	{
		return myValue.toString();
	}
	
	/** Returns the String representation of this XInteger in the given radix. If the radix is outside the range from Character.MIN_RADIX to Character.MAX_RADIX, 10 is used for the conversion.
	 * 
	 * @param radix  the radix to be used in the string representation
	 * @return the String representing this XInteger
	 */
	public String toString(int radix)
	{
		return myValue.toString(radix);
	}
	
	public static XInteger valueOf(long value)
	{
		BigInteger tmp = BigInteger.valueOf(value);
		return new XInteger(tmp);
	}
	
	public XInteger xor(XInteger value)
	{
		BigInteger tmp = myValue.xor(value.myValue);
		return new XInteger(tmp);
	}
	
	public BigInteger toBigInteger()
	{
		return myValue;
	}
	
	@Override
	public BasicDataType add(BasicDataType dt, EvaluationContext evaluationContext)
	{
		// Addition commutes, so a foreign operand type is called with this as its argument and
		// picks the result type; equal types add exactly.
		return !dt.getClassType().equals(this.getClassType())? dt.add(this, evaluationContext) : add((XInteger)dt);
	}
	
	@Override
	public Expression divide(BasicDataType dt, EvaluationContext evaluationContext)
	{
		Expression expression;
		
		// A different operand type, or any MathContext other than UNLIMITED, falls back to decimal
		// division through XDecimal.
		if(!dt.getClassType().equals(this.getClassType()) || !evaluationContext.getMathContext().equals(MathContext.UNLIMITED))
		{
			XDecimal xd = new XDecimal(this);
			expression = xd.divide(dt, evaluationContext);
		}
		else
		{
			// exact division: reduce the fraction by the gcd, keep the sign in the numerator
			XInteger otherVal = (XInteger)dt;
			// BigInteger gcd is never negative and is zero only when both values are zero; e.g. 6
			// / -4 gives gcd 2, reducing to 3 over -2.
			XInteger gcdVal = this.gcd(otherVal);
			// Only 0 / 0 takes the else branch, which keeps the quotient as an unevaluated Divide
			// node.
			if (!gcdVal.equals(ZERO))
			{
				XInteger integer = this.divide(gcdVal);
				expression = integer;
				// With a zero divisor and a non-zero dividend the gcd is the dividend's absolute
				// value, so 5 / 0 ends as Divide(1, 0).
				otherVal = otherVal.divide(gcdVal);
				
				// Moves a negative sign into the numerator: 3 over -2 becomes -3 over 2, giving
				// Divide(-3, 2).
				if(otherVal.compareTo(ZERO) < 0)
				{
					expression = integer.negate();
					otherVal = otherVal.negate();
				}
				
				// A divisor reduced to one means the division was exact, e.g. 8 / 4 returns the
				// XInteger 2 itself rather than a Divide node.
				if(!otherVal.equals(ONE))
					expression = new Divide(expression, otherVal);
			}
			else
				expression = new Divide(this, dt);
		}
		
		return expression;
	}
	
	@Override
	public BasicDataType subtract(BasicDataType dt, EvaluationContext evaluationContext)
	{
		BasicDataType result;
		
		// Subtraction does not commute, so rather than swapping operands as add does, this value
		// is widened to XDecimal and stays on the left.
		if(!dt.getClassType().equals(this.getClassType()))
		{
			XDecimal xd = new XDecimal(this);
			result = xd.subtract(dt, evaluationContext);
		}
		else
		{
			result = subtract((XInteger)dt);
		}
		
		return result;
	}
	
	@Override
	public BasicDataType multiply(BasicDataType dt, EvaluationContext evaluationContext)
	{
		// Same dispatch as add: a foreign type multiplies with this as its argument; equal types
		// multiply exactly.
		return !dt.getClassType().equals(this.getClassType())? dt.multiply(this, evaluationContext) : multiply((XInteger)dt);
	}
	
	@Override
	public <T> T accept(Visitor<T> visitor)
	{
		// Double dispatch so the visitor runs its XInteger overload.
		return visitor.visit(this);
	}
}

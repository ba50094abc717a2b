package de.zenteren.cs.i2.mad.xcalc.core.evaluation;

import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XDecimal;

import java.math.MathContext;

/**
 * This defines a collection of options for Evaluation, with default contexts
 */
public class EvaluationContext {

	/**
	 * Limit for the size of the tree representing the expression (20000 nodes)
	 */
	public static final int MAXIMAL_ALLOWED_WEIGHT = 20000;
	/**
	 * Upper bound for the exponent of the maximal evaluated exponent, currently 2^20
	 */
	private static final int maximalEvaluatedExponentLimitation = 20;
	
	/**
	 * EvaluationContext with unlimited precision
	 */
	public static final EvaluationContext UNLIMITED = new EvaluationContext(MathContext.UNLIMITED);

	/**
	 * EvaluationContext with 128bit precision
	 */
	public static final EvaluationContext DECIMAL128 = new EvaluationContext(MathContext.DECIMAL128);

	/**
	 * EvaluationContext with 64bit precision
	 */
	public static final EvaluationContext DECIMAL64 = new EvaluationContext(MathContext.DECIMAL64);

	/**
	 * EvaluationContext with 32bit precision
	 */
	public static final EvaluationContext DECIMAL32 = new EvaluationContext(MathContext.DECIMAL32);

	private MathContext mathContext;
	//2^precision, at most 2^20
	private int maximalEvaluatedExponent;

	/**
	 * @param mathContext MathContext for the Evaluation (precision)
	 */
	public EvaluationContext(MathContext mathContext) {
		this.mathContext = mathContext;
		
		// MathContext.UNLIMITED has precision 0, so it gets the capped value like any precision
		// above 20.
		int precision = mathContext.getPrecision();
		
		// The exponent limit is 2^precision, capped at 2^20. For example DECIMAL32 (precision 7)
		// gives 128, while DECIMAL64 (16) gives 65536. DECIMAL128 (34) and UNLIMITED both give
		// 1048576.
		if((precision == 0) || (precision > maximalEvaluatedExponentLimitation)){
			maximalEvaluatedExponent = 1;
			for (int i = 0; i<maximalEvaluatedExponentLimitation; i++){
				maximalEvaluatedExponent <<= 1;
			}
		} else {
			maximalEvaluatedExponent = 1;
			for (int i = 0; i<precision; i++){
				maximalEvaluatedExponent <<= 1;
			}
		}
	}

	/**
	 * Get the maximal evaluated exponent
	 * The cutoff point for calculating power exactly by multiplicating
	 * 
	 * @return Integer maximal value to evaluate_exponent exactly
	 */
	public int getMaximalEvaluatedExponent() {
		return maximalEvaluatedExponent;
	}

	/**
	 * Get the specified MathContext
	 * 
	 * @return MathContext
	 */
	public MathContext getMathContext() {
		return mathContext;
	}

	/**
	 * Check for equality
	 * 
	 * @param obj Other EvaluationContext
	 * @return true if MathContext and maximalEvaluatedExponent are the same, else false
	 */
	@Override
	public boolean equals(Object obj) {
		// The limit is derived from the MathContext, so comparing both fields matches comparing
		// the MathContext alone. hashCode is not overridden, so these objects should not be used
		// as hash keys.
		boolean result = false;
		
		if(obj != null){
			if(obj instanceof EvaluationContext){
				EvaluationContext e = (EvaluationContext)obj;
				
				if(getMathContext().equals(e.getMathContext())){
					if(getMaximalEvaluatedExponent() == e.getMaximalEvaluatedExponent()){
						result = true;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Used in the Visitors to identify small values and calculate the result accordingly
	 * 
	 * @return XDecimal Small value boundary
	 */
	public XDecimal getSmallValueBoundary(){
		// A new XDecimal is built on every call, so callers get their own instance.
		return new XDecimal("1e-100");
	}
}

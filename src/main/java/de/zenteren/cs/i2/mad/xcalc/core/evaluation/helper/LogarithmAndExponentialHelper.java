package de.zenteren.cs.i2.mad.xcalc.core.evaluation.helper;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.EvaluationContext;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.EvaluationVisitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Infinity;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Undefined;
import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XDecimal;
import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XInteger;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Add;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Divide;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.ExponentialFunction;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Multiply;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.NaturalLogarithm;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Power;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Subtract;
import de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes.MathFunction;
import de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes.Variable;

import java.math.MathContext;
import java.util.ArrayList;

/**
 * This class handles the evaluation of the following functions:
 * 		- natural Logarithm
 * 		- Exponential Function e^x
 * 		- the constant e
 */
public class LogarithmAndExponentialHelper {
	
	/**
	 * this function evaluates 'e' with the specified Evaluation context
	 * e is definied as the (infinite) sum from n = 0 to infinity over 1/(n!)
	 * @param visitor dedicated evaluation visitor (context!)
	 * @return Expression for 'e' with specified precision (can be unevaluated if MathContext.UNLIMITED)
	 */
	public static Expression calculateE(EvaluationVisitor visitor){
		Expression result;
		// With unlimited precision the series cannot terminate, so e stays symbolic as e^1 in the
		// form of an ExponentialFunction node.
		if(visitor.getEvaluationContext().getMathContext().equals(MathContext.UNLIMITED)){
			result = new ExponentialFunction(XInteger.ONE);
		} else {
			ArrayList<Variable> parameters = new ArrayList<Variable>();
			parameters.add(new Variable("n"));
			MathFunction term = new MathFunction("naturalLogarithmHelper", parameters, XInteger.ONE);
			// The cast assumes the Taylor helper returns an XDecimal whenever the precision is
			// finite.
			result = (XDecimal)TaylorHelper.evaluateTaylorCompleteTerm(term, XDecimal.ONE, 0, 1, visitor);
		}
		return result;
	}
	
	/**
	 * This function evaluates an exponential function.
	 * To do so it takes Expression as a parameter. This should be a XInteger or XDecimal
	 * according to XInteger and XDecimal they redirect to separate function.
	 * If the parameter is an unevaluated expression (like variable or minus sign) it just returns an unevaluated
	 * ExponentialFunction with this expression as parameter
	 * @param value Expression
	 * @param visitor EvaluationVisitor
	 * @return Expression for e^value, with specified precision in visitor, or just ExponentialFunction(value) if it can't be evaluated
	 */
	public static Expression evaluateExponentialFunction(Expression value, EvaluationVisitor visitor){
		// The argument is evaluated first, so the type checks below act on the simplified value
		// and not on the raw tree.
		Expression evaluated = value.accept(visitor);
		//Check if it's an Integer or Decimal
		if (evaluated.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)) {
			evaluated = evaluateExponentialFunction((XDecimal)evaluated, visitor);
		} else if (evaluated.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
			evaluated = evaluateExponentialFunction((XInteger)evaluated, visitor);
		} else {
			if(evaluated.getClassType().equals(CORE_TREE_NODE_TYPE.UNDEFINED)){
				//if the evaluated value is undefined then the result is undefined 
			} else {
				if(evaluated.getClassType().equals(CORE_TREE_NODE_TYPE.INFINITY)){
					Infinity valueInf = (Infinity)evaluated;
					// Signum 1 keeps positive infinity and -1 yields 0; any other signum means an
					// unsigned infinity, which has no limit.
					switch(valueInf.getSignum()){
					default:
					{
						//infinity without a sign gives no defined result
						evaluated = new Undefined();
					}
					break;
					case 1:{
						//Leave this as infinity
					}
					break;
					case -1:{
						//e^negative infinity is 0
						evaluated = XInteger.ZERO.accept(visitor);
					}
					break;
					}
					
				} else {
					evaluated = new ExponentialFunction(evaluated);
				}
			}
		}
		return evaluated;
	}
	
	/**
	 * This function evaluates a logarithm function.
	 * To do so it takes Expression as a parameter. This should be a XInteger or XDecimal
	 * according to XInteger and XDecimal they redirect to separate function.
	 * If the parameter is an unevaluated expression (like variable or minus sign) it just returns an unevaluated
	 * NaturalLogarithm with this expression as parameter
	 * @param value Expression
	 * @param visitor EvaluationVisitor
	 * @return Expression ln(value), with specified precision in visitor, or just naturalLogarithm(value) if it can't be evaluated
	 */
	public static Expression evaluateNaturalLogarithm(Expression value, EvaluationVisitor visitor){
		Expression evaluated = value.accept(visitor);
		//Check if it's an Integer or Decimal
		if (evaluated.getClassType().equals(CORE_TREE_NODE_TYPE.XDECIMAL)) {
			evaluated = evaluateNaturalLogarithm((XDecimal)evaluated, visitor);
		} else if (evaluated.getClassType().equals(CORE_TREE_NODE_TYPE.XINTEGER)) {
			evaluated = evaluateNaturalLogarithm((XInteger)evaluated, visitor);
		} else {
			if(evaluated.getClassType().equals(CORE_TREE_NODE_TYPE.UNDEFINED)){
				//if the evaluated value is undefined then the result is undefined 
			} else {
				if(evaluated.getClassType().equals(CORE_TREE_NODE_TYPE.INFINITY)){
					Infinity valueInf = (Infinity)evaluated;
					// Only signum 1 keeps positive infinity; -1 and an unsigned infinity both give
					// Undefined.
					switch(valueInf.getSignum()){
					default:
					{
						//only positive infinity stays infinite, every other infinity is undefined
						evaluated = new Undefined();
					}
					break;
					
					case 1:{
						//Leave this as infinity
					}
					break;
					
					}
					
				} else {
					evaluated = new NaturalLogarithm(evaluated);
				}
			}
		}
		return evaluated;
	}
	
	/**
	 * This function evaluates a ln (logarithm) of a XDecimal.
	 * @param value XDecimal
	 * @param visitor EvaluationVisitor
	 * @return Expression ln(value), with specified precision in visitor, or just NaturalLogarithm(value) if it can't be evaluated
	 */
	private static Expression evaluateNaturalLogarithm(XDecimal value, EvaluationVisitor visitor){

		Expression result;
		
		//if x is smaller than or equal to 0 then ln(x) is undefined in reals
		if(value.compareTo(XDecimal.ZERO) <= 0){
			result = new Undefined();
		} else {

			//ln(x) = -ln(1/x) for x smaller than 1
			if(value.compareTo(XDecimal.ONE) < 0){
				// For 0 < x < 1 the reciprocal is above 1, so the recursion lands in the reduction
				// branch below. For example, ln(0.5) = -ln(2).
				XDecimal newValue = (XDecimal) new Divide(XDecimal.ONE, value).accept(visitor);
				result = ((XDecimal)evaluateNaturalLogarithm(newValue, visitor)).negate();
			} else {
				
				if(value.compareTo(XDecimal.ONE) == 0){
					result = XDecimal.ZERO.accept(visitor);
				} else {
					
					if(!visitor.getEvaluationContext().getMathContext().equals(MathContext.UNLIMITED)){
						// The argument is reduced by dividing out e^(2^pot), largest first, like
						// binary digits of the integer part of ln x. This loop finds the first pot
						// with e^(2^pot) >= x; for x = 20, e^4 ≈ 54.6 gives pot = 2.
						XDecimal e = (XDecimal)calculateE(visitor);
						
						//find the lowest pot with e^(2^pot) >= x
						int pot = 0;
						{
							XDecimal two = new XDecimal("2");
							
							Expression vglEX;
							vglEX=new Power(e, new Power(two, XInteger.valueOf(pot))).accept(visitor);
							XDecimal vgl = (XDecimal)vglEX;
							
							while(vgl.compareTo(value) < 0){
								pot++;
								vglEX=new Power(e, new Power(two, XInteger.valueOf(pot))).accept(visitor);
								vgl = (XDecimal)vglEX;
							}
							
							//startpoint for logarithm-expression will be 0
							result = XDecimal.ZERO;
							//go through values of pot from maxpot down to zero
							for(;pot >=0;pot--){
								// After the division, value always stays at least 1. Once pot
								// reaches 0 it is below e, so the series argument stays small.
								vglEX=new Power(e, new Power(two, XInteger.valueOf(pot))).accept(visitor);
								vgl = (XDecimal)vglEX;
								//when e^(2^pot) fits into x, divide x by it and add 2^pot to the result
								if(vgl.compareTo(value) <= 0){
									result = new Add(result, new Power(two, XInteger.valueOf(pot))).accept(visitor);
									value = (XDecimal)new Divide(value, vgl).accept(visitor);
								}
							}
							
							//the remaining x lies between 1 and e, take the nearer one of (x-1) and (x/e-1) for the series
							XDecimal higher = (XDecimal) new Subtract(value, XDecimal.ONE).accept(visitor);
							XDecimal lower = (XDecimal) new Subtract(new Divide(value, e), XDecimal.ONE).accept(visitor);
							
							XDecimal x;
							// The argument with the smaller magnitude is chosen so the series
							// converges faster. Both branches give ln(value) = -(x + series) plus
							// 0 or 1.
							if(higher.abs().compareTo(lower.abs()) <= 0){
								x = higher.negate();
							} else {
								//the remaining part is taken relative to e, so one more has to be added
								x = lower.negate();
								XDecimal decimal = (XDecimal)new Divide(value, e).accept(visitor);
								result = new Add(result, XInteger.ONE).accept(visitor);
							}
							ArrayList<Variable> parameters = new ArrayList<Variable>();
							Variable var = new Variable("n");
							parameters.add(var);
							Expression functionbody = new Add(XDecimal.ONE, var);
							MathFunction term = new MathFunction("logarithmHelperFunction", parameters, functionbody);
							
							// The series starts at index 2 because its first term, x, is added
							// separately on the next line.
							Expression additionalPart = TaylorHelper.evaluateTaylorMultiplicativeTerm(term, x, 2, 1, visitor);
							
							// Subtracting x plus the series gives ln(1 - x) with the sign
							// reversed, and that reversal is what undoes the negation done above.
							result = new Subtract(result, new Add(x, additionalPart)).accept(visitor);
						}
					} else {
						result = new NaturalLogarithm(value);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * This function evaluates a ln (logarithm).
	 * Mathematically correct it returns a XDecimal when given a XInteger. So in the end this function has only formal use
	 * @param value XInteger
	 * @param visitor EvaluationVisitor
	 * @return Expression ln(value), with specified precision in visitor, or just NaturalLogarithm(value) if it can't be evaluated
	 */
	private static Expression evaluateNaturalLogarithm(XInteger value, EvaluationVisitor visitor){
		// Integers at or below zero give Undefined and ln 1 is exactly 0. Otherwise the value
		// stays symbolic only for exactly the UNLIMITED context, and every other context goes
		// through the decimal path.
		return value.compareTo(XInteger.ZERO) <= 0 ? new Undefined() : (value.equals(XInteger.ONE) ? XInteger.ZERO : (visitor.getEvaluationContext().equals(EvaluationContext.UNLIMITED) ? new NaturalLogarithm(value) : evaluateNaturalLogarithm(new XDecimal(value), visitor)));
	}
	
	/**
	 * This function evaluates e^x.
	 * To do so it separates the input x in integer and decimal part. The integer part will be evaluated 
	 * when calling evaluateExponentialFunction(XInteger).
	 * The decimal part will be evaluated by a Taylor series and multiplied with the integer result.
	 * 
	 * @param value XDecimal
	 * @param visitor EvaluationVisitor
	 * @return Expression e^value, with specified precision in visitor, or just ExponentialFunction(value) if it can't be evaluated
	 */
	private static Expression evaluateExponentialFunction(XDecimal value, EvaluationVisitor visitor){
		Expression result;
		// Here equality is tested on the whole EvaluationContext, whereas the integer overload
		// compares only the MathContext.
		if(visitor.getEvaluationContext().equals(EvaluationContext.UNLIMITED)){
			result = new ExponentialFunction(value);
		} else {
			//the main part will be evaluated as integer (evaluateExponentialFunction(XInteger)
			XInteger nearestXInteger = value.toXInteger();
			//Calculate the difference 
			XDecimal difference = (XDecimal)new Subtract(value, nearestXInteger).accept(visitor);				
			
			//save the integer result for later multiplying it with the result of the difference part
			result = evaluateExponentialFunction(nearestXInteger, visitor);
			
			// A zero difference skips the series, leaving the integer result on its own.
			if(difference.signum() != 0){
				ArrayList<Variable> parameters = new ArrayList<Variable>();
				parameters.add(new Variable("n"));
				MathFunction term = new MathFunction("exponentialFunctionHelper", parameters, XInteger.ONE);
				Expression fractionalPart = TaylorHelper.evaluateTaylorCompleteTerm(term, difference, 0, 1, visitor);
				//multiply to the result
				result = new Multiply(result, fractionalPart).accept(visitor);
			}
		}
		return result;
	}
	
	/**
	 * This function evaluates e^x.
	 * To do so it simply calculates the power by using the function of PowerHelper if needed, if the Evaluation context is set to UNLIMITED
	 * it will just return the expression ExponentialFunction(value)
	 * @param value XInteger
	 * @param visitor EvaluationVisitor
	 * @return Expression for e^value, with specified precision in visitor, or just ExponentialFunction(value) if it can't be evaluated
	 */
	private static Expression evaluateExponentialFunction(XInteger value, EvaluationVisitor visitor){
		Expression expression;
		
		if(value.equals(XInteger.ZERO)){
			expression = XInteger.ONE.accept(visitor);
		} else {
			
			if(visitor.getEvaluationContext().getMathContext().equals(MathContext.UNLIMITED)){
				//without a precision this stays an unevaluated exponentialFunction
				expression = new ExponentialFunction(value);
			} else {
				
				if(value.compareTo(XInteger.ZERO) < 0){
					//e^(-x) = 1 / e^x
					expression = new Divide(XDecimal.ONE, evaluateExponentialFunction(value.negate(), visitor)).accept(visitor);
				} else {
					//calculate the power e^value with the PowerHelper
					XDecimal e = (XDecimal)calculateE(visitor);
					expression = PowerHelper.evaluatePower(e, value, visitor);
				}
			}
		}
		return expression;
	}
}

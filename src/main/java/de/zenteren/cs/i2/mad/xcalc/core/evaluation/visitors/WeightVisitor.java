package de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors;

import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Infinity;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Undefined;
import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XDecimal;
import de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes.XInteger;
import de.zenteren.cs.i2.mad.xcalc.core.tree.container.ExpressionSet;
import de.zenteren.cs.i2.mad.xcalc.core.tree.container.Listing;
import de.zenteren.cs.i2.mad.xcalc.core.tree.container.Vector;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Add;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.ApplyMathFunction;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.ApplySheetFunction;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Divide;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.ExponentialFunction;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Multiply;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.NaturalLogarithm;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Power;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.Subtract;
import de.zenteren.cs.i2.mad.xcalc.core.tree.operations.TrigonometricFunctionSinus;
import de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes.MathFunction;
import de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes.SheetFunction;
import de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes.Variable;

import java.util.Iterator;

/**
 * This class is a {@link Visitor} used to determine the relative 'weight' of an {@link Expression} tree. While the
 * weight does have a numeric value it is only meaningful relative to the weight of equivalent expression trees...
 * Additionally one can surely argue, whether the chosen weight approach measures reasonably; in particular it only
 * deals with how much memory is consumed.
 *
 */
public class WeightVisitor implements Visitor<Integer>
{
    /**
     * Unit cost of one node; every other weight is a multiple of this plus operand weights, so
     * changing it rescales all weights but keeps their order.
     */
    final int baseWeight = 8;

    @Override
    public Integer visit(Add add)
    {
        // Binary operations cost left + base + right, e.g. 2 + 3 as XIntegers weighs (2+8) + 8 +
        // (2+8) = 28.
        int result = add.getLeft().accept(this);
        result += baseWeight;
        result += add.getRight().accept(this);

        return result;
    }

    @Override
    public Integer visit(Divide divide)
    {
        int result = divide.getLeft().accept(this);
        result += baseWeight;
        result += divide.getRight().accept(this);

        return result;
    }

    @Override
    public Integer visit(Multiply multiply)
    {
        int result = multiply.getLeft().accept(this);
        result += baseWeight;
        result += multiply.getRight().accept(this);

        return result;
    }

    @Override
    public Integer visit(Subtract subtract)
    {
        int result = subtract.getLeft().accept(this);
        result += baseWeight;
        result += subtract.getRight().accept(this);

        return result;
    }

    /**
     * We should never encounter an ApplyMathFunction in the WeightVisitor (or well, this is unlikely), we would have
     * tried to evaluate this into a MathFunction or an Expression
     *
     */
    @Override
    public Integer visit(ApplyMathFunction applyMathFunction)
    {
        // With assertions disabled this returns null, and a caller unboxing the result into an int
        // gets a NullPointerException.
        assert (false) : "ApplyMathFunction in WeightVisitor";
        return null;
    }

    @Override
    public Integer visit(ApplySheetFunction applySheetFunction)
    {
        // The call itself adds one base weight on top of its parameters; the function name is not
        // weighed.
        return sumWeights(applySheetFunction.getParameters().iterator()) + baseWeight;
    }

    @Override
    public Integer visit(Listing listing)
    {
        // Containers add no weight of their own, so an empty container weighs 0.
        return sumWeights(listing.iterator());
    }

    @Override
    public Integer visit(Vector vector)
    {
        return sumWeights(vector.iterator());
    }

    @Override
    public Integer visit(ExpressionSet expressionSet)
    {
        return sumWeights(expressionSet.iterator());
    }

    @Override
    public Integer visit(Variable variable)
    {
        return baseWeight;
    }

    @Override
    public Integer visit(MathFunction mathFunction)
    {
        //TODO: This sort of makes sense but could possibly rather be the function name + the function body!
        return mathFunction.getFunctionbody().accept(this);
    }

    /**
     * We should never encounter an SheetFunction in the WeightVisitor (or well, this is unlikely), we would have
     * tried to evaluate this into a MathFunction or an Expression
     *
     */
    @Override
    public Integer visit(SheetFunction sheetFunction)
    {
        // With assertions disabled this returns null, and unboxing it in a parent visit throws a
        // NullPointerException.
        assert (false) : "SheetFunction in WeightVisitor";
        return null;
    }

    @Override
    public Integer visit(XDecimal decimal)
    {
        // Weight depends on the number of digits of the unscaled value, not on the scale, so 1.5
        // and 15 weigh the same; decimals cost four base weights against one for integers.
        return decimal.unscaledValue().bitLength() + baseWeight * 4;
    }

    @Override
    public Integer visit(XInteger integer)
    {
        // abs keeps the sign out of the bit count, so 5 and -5 both weigh 3 + 8 = 11.
        return integer.abs().bitLength() + baseWeight;
    }

    @Override
    public Integer visit(TrigonometricFunctionSinus trigonometricFunctionSinus)
    {
        return trigonometricFunctionSinus.getOperand().<Integer>accept(this) + baseWeight;
    }

    @Override
    public Integer visit(NaturalLogarithm naturalLogarithm)
    {
        return naturalLogarithm.getOperand().<Integer>accept(this) + baseWeight;
    }

    @Override
    public Integer visit(ExponentialFunction expFun)
    {
        return expFun.getOperand().<Integer>accept(this) + baseWeight;
    }

    @Override
    public Integer visit(Power power)
    {
        // Power charges its one base weight together with the exponent, so the total is base +
        // exponent + 8, like the other binary operations.
        int exponentWeight = power.getExponent().accept(this) + baseWeight;
        return power.getBase().<Integer>accept(this) + exponentWeight;
    }

    /**
     * Sums the weights of all elements; an empty iterator yields 0.
     */
    private Integer sumWeights(Iterator<Expression> iter)
    {
        Integer weight = 0;

        while (iter.hasNext())
        {
            weight = weight + iter.next().<Integer>accept(this);
        }

        return weight;
    }

    @Override
    public Integer visit(Undefined undefined)
    {
        return baseWeight;
    }

    @Override
    public Integer visit(Infinity infinity)
    {
        // Infinity weighs 20001, far heavier than any ordinary leaf, so trees containing it
        // compare as heavy.
        return baseWeight * 2500 + 1;
    }
}

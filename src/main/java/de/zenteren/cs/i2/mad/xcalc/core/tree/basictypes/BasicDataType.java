/*
 * Declares the arithmetic that number nodes of the formula tree support: each operation takes the
 * other operand and an EvaluationContext, and divide alone may answer with any Expression rather
 * than another number node.
 */
package de.zenteren.cs.i2.mad.xcalc.core.tree.basictypes;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.EvaluationContext;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

public abstract class BasicDataType
    extends Expression
{
    public BasicDataType(CORE_TREE_NODE_TYPE classType)
    {
        super(classType);
    }

    public abstract BasicDataType add(BasicDataType dt, EvaluationContext evaluationContext);

    public abstract Expression divide(BasicDataType dt, EvaluationContext evaluationContext);

    public abstract BasicDataType subtract(BasicDataType dt, EvaluationContext evaluationContext);

    public abstract BasicDataType multiply(BasicDataType dt, EvaluationContext evaluationContext);

}

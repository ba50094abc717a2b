package de.zenteren.cs.i2.mad.xcalc.core.tree;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;

/**
 * Mother class of all Nodes within the formula tree.
 * 
 */

public abstract class Expression
{
    /**
     * Set once in the constructor and never changed, so a node keeps its type for its whole life.
     */
    private final CORE_TREE_NODE_TYPE classType;

    /**
     * Constructor for Expression objects.
     * 
     * @param classType
     *            the node's classType.
     */
    public Expression(CORE_TREE_NODE_TYPE classType)
    {
        // Subclasses pass a fixed constant here, for example Infinity passes INFINITY and XDecimal
        // passes XDECIMAL.
        this.classType = classType;
    }

    /**
     * Returns the node's classType.
     * 
     * @return the node's classType;
     */
    public CORE_TREE_NODE_TYPE getClassType()
    {
        return this.classType;
    }

    /**
     * Visitor pattern.
     * 
     * @param <T>
     *            any kind of object, a visitor returns, when being accepted.
     * @param visitor
     *            the visitor to be accepted.
     * @return the visitor's return type.
     */
    public abstract <T> T accept(Visitor<T> visitor);
}

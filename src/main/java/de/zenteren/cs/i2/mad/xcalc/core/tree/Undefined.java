package de.zenteren.cs.i2.mad.xcalc.core.tree;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;

/**
 * This class implements the undefined value, for example the result of a division by zero.
 * 
 */
public class Undefined
    extends Expression
{
    /**
     * Constructor for Undefined. It takes no parameters.
     */
    public Undefined()
    {
        // The node type is its only state, so equals and hashCode need no fields.
        super(CORE_TREE_NODE_TYPE.UNDEFINED);
    }

    @Override
    public int hashCode()
    {
        // Reduce modulo a prime so the value fits in an int before the cast.
        final long MOD = 1000000007;
        // Built from the type alone, so all Undefined objects give the same hash.
        long hash = getClassType().hashCode() % MOD;
        return (int)hash;
    }

    /**
     * Agrees with hashCode: every Undefined equals every other Undefined, and all of them share
     * one hash.
     */
    @Override
    public boolean equals(Object o){
        boolean equals = false;
        if(o != null){
            // Undefined has no fields, so any two Undefined objects are equal.
            equals = o instanceof Undefined;
        }
        return equals;
    }

    @Override
    public String toString(){
        // A fixed text, the same for every instance.
        return "UNDEFINED";
    }

    @Override
    public <T> T accept(Visitor<T> visitor)
    {
        return visitor.visit(this);
    }
}

package de.zenteren.cs.i2.mad.xcalc.core.tree;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;

/**
 * This class implements Infinite values with sign.
 * 
 */
public class Infinity
    extends Expression
{
    private int signum;

    /**
     * Constructor for Infinity. Collects signum, as the only parameter.
     * 
     * @param signum
     *            the signum of Infinity.
     */
    public Infinity(int signum)
    {
        super(CORE_TREE_NODE_TYPE.INFINITY);
        this.signum = signum;
        // signum * signum == 1 holds only for +1 and -1; 0 or 2 fail, but only when assertions are
        // enabled.
        assert (signum * signum == 1) : "Signum of Infinity should be +1 or -1 but is " + signum;
    }

    /**
     * Returns Infinity's signum.
     * 
     * @return the signum.
     */
    public int getSignum()
    {
        return signum;
    }

    @Override
    public int hashCode()
    {
        // Reduce modulo a prime so the value fits in an int before the cast.
        final long MOD = 1000000007;
        long hash = getClassType().hashCode();
        // Built from the type and the sign, so +1 and -1 give different hashes and two equal
        // objects always give the same one.
        hash = ((hash * 37) + getSignum()) % MOD;
        return (int)hash;
    }
    
    @Override
    public boolean equals(Object o){
        boolean equals = false;
        if(o != null){
            if(o instanceof Infinity){
                Infinity i = (Infinity)o;
                // Only the sign is compared, so any two Infinity objects with the same sign are
                // equal.
                equals = getSignum() == i.getSignum();
            }
        }
        return equals;
    }
    
    @Override
    public String toString(){
        // The sign is not shown, so +1 and -1 print the same.
        return "INFINITY";
    }

    @Override
    public <T> T accept(Visitor<T> visitor)
    {
        return visitor.visit(this);
    }
}

/*
 * Stores bindings from Variable to Expression in one HashMap, with lookup, presence test and
 * overwrite-on-set as its operations. Keys are matched through Variable's own equals and hashCode,
 * and two instances compare and hash by their bindings, so comparing two instances tells whether
 * their binding sets agree.
 */
package de.zenteren.cs.i2.mad.xcalc.core.sheetmanager;

import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;
import de.zenteren.cs.i2.mad.xcalc.core.tree.variabletypes.Variable;

import java.util.HashMap;

public class VariableDataBase
{
    //--------------------------------------------------------------------------------------------------------------
    // Members
    //--------------------------------------------------------------------------------------------------------------

    private final HashMap<Variable, Expression> database;

    //--------------------------------------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------------------------------------

    public VariableDataBase()
    {
        this.database = new HashMap<Variable, Expression>();
    }

    //--------------------------------------------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------------------------------------------

    public Expression getExpression(Variable var)
    {
        // Returns null both for an unbound variable and for one bound to null; hasVariable tells
        // these apart.
        return database.get(var);
    }

    public boolean hasVariable(Variable var)
    {
        return database.containsKey(var);
    }

    public void setVariable(Variable var, Expression expression)
    {
        // Replaces any earlier binding for an equal variable.
        database.put(var, expression);
    }

    //--------------------------------------------------------------------------------------------------------------
    // Object Overwrites
    //--------------------------------------------------------------------------------------------------------------

    @Override
    public int hashCode()
    {
        final long MOD = 1000000007;
        long hash = this.getClass().hashCode();
        // The long product cannot overflow since both operands start as ints; the remainder keeps
        // the sign, so the result lies strictly between -MOD and MOD and fits an int. Example:
        // class hash 10 and map hash 5 give 375.
        hash = (hash * 37 + this.database.hashCode()) % MOD;
        return (int) hash;
    }

    @Override
    public boolean equals(Object o)
    {
        boolean ret = false;
        VariableDataBase vdb;
        if ((o != null) && (o instanceof VariableDataBase))
        {
            vdb = (VariableDataBase) o;
            ret = vdb.database.equals(this.database);

        }

        return ret;
    }

    @Override
    public String toString()
    {
        String ret = "[";
        boolean first = true;

        // HashMap order is unspecified, so entries like [x=2, y=3] may appear in any order; an
        // empty map yields [].
        for (Variable o : database.keySet())
        {
            if (first)
            {
                first = false;
            } else
            {
                ret += ", ";
            }
            ret += o.toString()+"="+database.get(o).toString();
        }

        ret +="]";

        return ret;
    }

}

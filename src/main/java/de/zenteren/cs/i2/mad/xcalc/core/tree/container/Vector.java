/*
 * Holds an ordered ArrayList of expressions as a VECTOR node printed as [a,b], storing the
 * caller's list itself. Its methods match Listing's, but equals accepts only another Vector, so a
 * Vector and a Listing with the same elements are never equal.
 */
package de.zenteren.cs.i2.mad.xcalc.core.tree.container;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

import java.util.ArrayList;
import java.util.Iterator;

public class Vector extends Expression implements Iterable<Expression>
{
	private ArrayList<Expression> expressions;
	
	public Vector(ArrayList<Expression> expressions)
	{
		super(CORE_TREE_NODE_TYPE.VECTOR);
		this.expressions = expressions;
	}
	
	public Expression get(int index)
	{
		return expressions.get(index);
	}
	
	public int size()
	{
		return expressions.size();
	}
	
	@Override
	public Iterator<Expression> iterator()
	{
		return expressions.iterator();
	}
	
	@Override
	public int hashCode()
	{
		final long MOD = 1000000007;
		long part = getClassType().hashCode();
		// Order-sensitive hash: the running value is multiplied by 37 before each element's hash
		// mod 1000000007 is added.
		for(Expression e : this)
			part = 37*part + e.hashCode()%MOD;
		return (int)(part%MOD);
	}
	
	@Override
	public String toString()
	{
		String name = "[";
		boolean first = true;
		for(Expression e : this)
		{
			if(first)
				first = false;
			else
				name += ",";
			name += e.toString();
		}
		name += "]";
		return name;
	}
	
	@Override
	public boolean equals(Object o)
	{
		boolean ret = false;
		if(o != null && o instanceof Vector)
		{
			Vector v = (Vector)o;
			
			if(this.size() == v.size())
			{
				// Compares entries by index after the size check; one mismatch is enough to return
				// false.
				for(int i=0; i<this.size(); i++)
					if(!this.get(i).equals(v.get(i)))
						return false;
				ret = true;
			}
		}
		return ret;
	}
	
	@Override
	public <T> T accept(Visitor<T> visitor)
	{
		return visitor.visit(this);
	}
}

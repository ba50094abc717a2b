/*
 * Holds an ordered ArrayList of expressions as a LISTING node printed as <a,b>, keeping the
 * caller's list rather than a copy. Indexing, printing, hashing and equality all follow element
 * order.
 */
package de.zenteren.cs.i2.mad.xcalc.core.tree.container;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

import java.util.ArrayList;
import java.util.Iterator;

public class Listing extends Expression implements Iterable<Expression>
{
	private ArrayList<Expression> expressions;
	
	public Listing(ArrayList<Expression> expressions)
	{
		super(CORE_TREE_NODE_TYPE.LISTING);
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
		// Mixes element hashes in list order, multiplying by 37 per step and reducing mod
		// 1000000007, so reordered listings usually hash differently.
		for(Expression e : this)
			part = 37*part + e.hashCode()%MOD;
		return (int)(part%MOD);
	}
	
	@Override
	public String toString()
	{
		String name = "<";
		boolean first = true;
		for(Expression e : this)
		{
			if(first)
				first = false;
			else
				name += ",";
			name += e.toString();
		}
		name += ">";
		return name;
	}
	
	@Override
	public boolean equals(Object o)
	{
		boolean ret = false;
		if(o != null && o instanceof Listing)
		{
			Listing v = (Listing)o;
			
			if(this.size() == v.size())
			{
				// Sizes are checked first so v.get(i) stays in range; the first unequal pair
				// returns false at once.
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

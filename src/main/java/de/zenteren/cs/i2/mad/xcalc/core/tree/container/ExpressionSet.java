/*
 * Wraps a caller-supplied Collection of expressions as an EXPRESSIONSET node printed as {a,b}. The
 * collection reference is stored as given, so later changes made through it show up in size,
 * iteration, printing, hashing and equality.
 */
package de.zenteren.cs.i2.mad.xcalc.core.tree.container;

import de.zenteren.cs.i2.mad.xcalc.core.enumDef.CORE_TREE_NODE_TYPE;
import de.zenteren.cs.i2.mad.xcalc.core.evaluation.visitors.Visitor;
import de.zenteren.cs.i2.mad.xcalc.core.tree.Expression;

import java.util.Collection;
import java.util.Iterator;

public class ExpressionSet extends Expression implements Iterable<Expression>
{
	private Collection<Expression> expressions;
	
	public ExpressionSet(Collection<Expression> expressions)
	{
		super(CORE_TREE_NODE_TYPE.EXPRESSIONSET);
		this.expressions = expressions;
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
		// Each element's hash, reduced mod 1000000007, is added to the running value after
		// multiplying it by 37, so the result depends on iteration order.
		for(Expression e : this)
			part = 37*part + e.hashCode()%MOD;
		return (int)(part%MOD);
	}
	
	@Override
	public String toString()
	{
		String name = "{";
		boolean first = true;
		for(Expression e : this)
		{
			if(first)
				first = false;
			else
				name += ",";
			name += e.toString();
		}
		name += "}";
		return name;
	}
	
	@Override
	public boolean equals(Object o)
	{
		boolean ret = false;
		if(o != null && o instanceof ExpressionSet)
		{
			ExpressionSet l = (ExpressionSet)o;
			
			// Matching sizes keep iter2 in step with iter1; elements are compared pairwise in each
			// collection's iteration order, so sets with the same members compare unequal when
			// those orders differ.
			if(size() == l.size())
			{
				Iterator<Expression> iter1 = iterator();
				Iterator<Expression> iter2 = l.iterator();
				Expression e1;
				Expression e2;
				
				while(iter1.hasNext())
				{
					e1 = iter1.next();
					e2 = iter2.next();
					
					if(!(e1.equals(e2)))
						return false;
				}
				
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

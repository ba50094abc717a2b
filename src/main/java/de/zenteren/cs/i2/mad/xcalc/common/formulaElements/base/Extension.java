package de.zenteren.cs.i2.mad.xcalc.common.formulaElements.base;

/**
 * The pieces a delimiter is built from when no single character is large enough: an optional top,
 * middle and bottom, and the repeated piece between them.
 */
public class Extension
{
	private final Char top, middle, repeat, bottom;

	/**
	 * Any piece may be null. DefaultTeXFont passes null for each piece whose code is 0.
	 */
	public Extension(Char top, Char middle, Char repeat, Char bottom)
	{
		this.top = top;
		this.middle = middle;
		this.repeat = repeat;
		this.bottom = bottom;
	}

	public boolean hasTop()
	{
		return top != null;
	}

	public boolean hasMiddle()
	{
		return middle != null;
	}

	public boolean hasBottom()
	{
		return bottom != null;
	}

	public Char getTop()
	{
		return top;
	}

	public Char getMiddle()
	{
		return middle;
	}

	public Char getRepeat()
	{
		return repeat;
	}

	public Char getBottom()
	{
		return bottom;
	}
}

package de.zenteren.cs.i2.mad.xcalc.common.util;

import android.content.res.Resources;

import de.zenteren.cs.i2.mad.xcalc.common.rendering.FormulaPainter;

/**
 * What the core is told about how results are drawn: the app's resources and the painter.
 */
public class RenderingContext
{
	private final Resources res;
	private final FormulaPainter painter;

	/**
	 * Both values are stored as given; the constructor checks neither for null.
	 */
	public RenderingContext(Resources res, FormulaPainter painter)
	{
		this.res = res;
		this.painter = painter;
	}
}

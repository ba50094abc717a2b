/*
 * Holds the TeX style, size, colours and layout spacing, and paints a TeXFormula by building a
 * TeXEnvironment from them on every call. Because the environment is rebuilt each time, setter
 * changes show at the next draw, though bitmaps cached by FormulaManager keep their old look until
 * invalidated. The padding, offset and indent values are only stored and returned here.
 */
package de.zenteren.cs.i2.mad.xcalc.common.rendering;

import android.content.res.Resources;

import de.zenteren.cs.i2.mad.xcalc.common.graphics.Color;
import de.zenteren.cs.i2.mad.xcalc.common.graphics.Graphics2D;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXEnvironment;
import de.zenteren.cs.i2.mad.xcalc.common.tex.TeXFormula;
import de.zenteren.cs.i2.mad.xcalc.common.util.DefaultTeXFont;

public class FormulaPainter {
	private int style;
	private float size;
	/**
	 * foreground serves as both the environment colour and the icon's paint colour.
	 */
	private Color foreground, background;
	
	/**
	 * Default layout values, read only through the getters below.
	 */
	private int horizontalPadding = 5;
	private int verticalPadding = 5;
	private int defaultRowOffset = 10;
	private int resultRowOffset = 20;
	private int resultIndent = 250;

	public FormulaPainter(int style, float size, Color foreground, Color background) {
		this.style = style;
		this.size = size;
		this.foreground = foreground;
		this.background = background;
	}

	/**
	 * Builds a new font and environment for each call and paints the icon with its origin at x, y.
	 */
	public void draw(TeXFormula formula, Graphics2D g, int x, int y) {
		TeXEnvironment te = createTeXEnvironment(formula.getResources());
		formula.createTeXIcon(te).paintIcon(foreground, g, x, y);
	}
	
	/**
	 * FormulaManager measures rows with this same environment, so a measured size matches the
	 * painted one.
	 */
	TeXEnvironment createTeXEnvironment(Resources res) {
		TeXEnvironment te = new TeXEnvironment(style, new DefaultTeXFont(res, size));
		te.setColor(foreground);
		te.setBackground(background);
		return te;
	}
	
	public float getSize() {
		return size;
	}
	
	public int getStyle() {
		return style;
	}
	
	public Color getForegroundColor() {
		return foreground;
	}
	
	public Color getBackgroundColor() {
		return background;
	}
	
	public int getHorizontalPadding() {
		return horizontalPadding;
	}

	public int getVerticalPadding() {
		return verticalPadding;
	}
	
	public int getDefaultRowOffset() {
		return defaultRowOffset;
	}

	public int getResultRowOffset() {
		return resultRowOffset;
	}

	public int getResultIndent() {
		return resultIndent;
	}
	
	public void setSize(float size) {
		this.size = size;
	}
	
	public void setStyle(int style) {
		this.style = style;
	}
	
	public void setForegroundColor(Color c) {
		foreground = c;
	}

	public void setBackgroundColor(Color c) {
		background = c;
	}

	public void setHorizontalPadding(int padding) {
		this.horizontalPadding = padding;
	}
	
	public void setVerticalPadding(int padding) {
		this.verticalPadding = padding;
	}
	
	public void setDefaultRowOffset(int offset) {
		defaultRowOffset = offset;
	}
	
	public void setResultRowOffset(int offset) {
		resultRowOffset = offset;
	}
	
	public void setResultIndent(int indent) {
		resultIndent = indent;
	}
}

// Stand-in for TableLayout's Cell: one place in a table's rows with its widget, name, sizes, padding, expand, fill and alignment.
package com.esotericsoftware.tablelayout;

public class Cell<C> {
	final BaseTableLayout layout;
	Object widget;
	String name;
	Integer minWidth, minHeight, prefWidth, prefHeight, padTop, padLeft, padBottom, padRight;
	boolean expandX, expandY, fillX, fillY, ignore, endRow;
	int align = BaseTableLayout.CENTER;
	float widgetHeight;

	Cell(BaseTableLayout layout, Object widget) {
		this.layout = layout;
		this.widget = widget;
	}

	private Cell changed() {
		layout.invalidate();
		return this;
	}

	@SuppressWarnings("unchecked")
	public C getWidget() {
		return (C) widget;
	}

	/** Puts the widget in this cell in place of the old one (which leaves the table). */
	public Cell setWidget(Object widget) {
		layout.setWidget(this, widget);
		return this;
	}

	public String getName() {
		return name;
	}

	public Cell expand() {
		expandX = expandY = true;
		return changed();
	}

	public Cell expandX() {
		expandX = true;
		return changed();
	}

	public Cell expandY() {
		expandY = true;
		return changed();
	}

	public Cell fill() {
		fillX = fillY = true;
		return changed();
	}

	public Cell fillX() {
		fillX = true;
		return changed();
	}

	/** An ignored cell takes no part in the layout (its widget is left where it is). */
	public Cell ignore() {
		return ignore(true);
	}

	public Cell ignore(boolean ignore) {
		this.ignore = ignore;
		return changed();
	}

	/** 1 center, 2 top, 4 bottom, 8 left, 16 right (combined, e.g. 10 = top left). */
	public Cell align(int align) {
		this.align = align;
		return changed();
	}

	public Cell center() {
		return align(BaseTableLayout.CENTER);
	}

	public Cell top() {
		return align(align & ~BaseTableLayout.BOTTOM | BaseTableLayout.TOP);
	}

	public Cell bottom() {
		return align(align & ~BaseTableLayout.TOP | BaseTableLayout.BOTTOM);
	}

	public Cell left() {
		return align(align & ~BaseTableLayout.RIGHT | BaseTableLayout.LEFT);
	}

	public Cell right() {
		return align(align & ~BaseTableLayout.LEFT | BaseTableLayout.RIGHT);
	}

	/** A fixed width: minimum and preferred width both become w. */
	public Cell width(int w) {
		minWidth = prefWidth = w;
		return changed();
	}

	public Cell minWidth(float w) {
		minWidth = Math.round(w);
		return changed();
	}

	public Cell prefWidth(int w) {
		prefWidth = w;
		return changed();
	}

	public Cell prefHeight(int h) {
		prefHeight = h;
		return changed();
	}

	public Cell pad(int top, int left, int bottom, int right) {
		padTop = top;
		padLeft = left;
		padBottom = bottom;
		padRight = right;
		return changed();
	}

	public Cell padTop(int p) {
		padTop = p;
		return changed();
	}

	public Cell padBottom(int p) {
		padBottom = p;
		return changed();
	}

	public Cell padLeft(int p) {
		padLeft = p;
		return changed();
	}

	public Cell padRight(int p) {
		padRight = p;
		return changed();
	}

	/** The set minimum width as text, or "min" (the widget's own size) when none was set. */
	public String getMinWidth() {
		return minWidth == null ? "min" : String.valueOf(minWidth);
	}

	/** The set padding as text, or null when none was set. */
	public String getPadTop() {
		return padTop == null ? null : String.valueOf(padTop);
	}

	public String getPadBottom() {
		return padBottom == null ? null : String.valueOf(padBottom);
	}

	public String getPadLeft() {
		return padLeft == null ? null : String.valueOf(padLeft);
	}

	/** The height the last layout gave the widget. */
	public int getWidgetHeight() {
		return (int) widgetHeight;
	}
}

// Stand-in for TableLayout's BaseTableLayout: cells in rows, their layout, and the layout-text parser (syntax below).
package com.esotericsoftware.tablelayout;

/*
 * Layout text, as read by parse(String): one statement per line; blank lines and lines starting with # are skipped.
 * Words are separated by spaces or tabs; a "quoted text" is one word and may hold spaces (inside it \" is a quote,
 * \n a line break, \\ a backslash). A wrong line fails with its line number. Statements:
 *
 *   set TPROPS                         settings of the table being filled (the parsed table, or the nested table
 *                                      the line is in)
 *   row                                ends the current row: the following cells go on a new row
 *   cell NAME PROPS                    an empty cell (the code puts a widget in it with getCell(NAME).setWidget)
 *   widget NAME PROPS                  the actor the code registered under NAME (register(NAME, actor)) before parsing
 *   label NAME STYLE "TEXT" PROPS      a Label showing TEXT with the skin's LabelStyle STYLE
 *   button NAME STYLE PROPS            a Button with the skin's ButtonStyle STYLE
 *   button NAME STYLE "TEXT" PROPS     a TextButton showing TEXT with the skin's TextButtonStyle STYLE
 *   image NAME PATCH PROPS             an Image of the skin's nine-patch PATCH ("-": an Image without picture)
 *   table NAME PROPS                   a nested Table (same skin) in a cell with these PROPS; the lines up to the
 *                                      matching "end" fill it (its own settings: "set" inside it)
 *   end
 *
 * NAME (required) names the cell and its widget; "-" leaves both unnamed. On the parsed table getCell(NAME) and
 * getWidget(NAME) also find the named cells of its nested tables, and getAllCells() lists every cell of the text.
 * Cells of a row are the columns, left to right; rows go top to bottom.
 * PROPS (cell, any order): expand expandX expandY fill fillX fillY ignore (left out of the layout), left right top
 * bottom center (where the widget sits in its cell; default center), width=N height=N (fixed size), minWidth=N
 * minHeight=N prefWidth=N prefHeight=N, pad=N (all sides) padTop=N padLeft=N padBottom=N padRight=N, hidden (the
 * widget starts invisible, for the code to show; it keeps its place in the layout).
 * TPROPS (table): width=N height=N (fixed size), pad=N padTop=N padLeft=N padBottom=N padRight=N, left right top
 * bottom center (where the rows sit when the table is bigger than they need; default center), background=PATCH.
 * N is a whole number of pixels (may be negative). A column is as wide as its widest cell (widget's preferred size,
 * or the cell's size settings, plus padding), a row as high as its highest; extra table space goes to the expanded
 * columns/rows, and a widget fills its cell only where it has fill. Example (a popup with a title and two buttons):
 *
 *   set pad=12 background=popupframe
 *   cell background ignore
 *   label title_text bold_24_white "SELL THIS ITEM?" expandX padBottom=10
 *   row
 *   table buttons expandX
 *     button close_button red_button "NO" padRight=20
 *     button sell_main_button green_button "YES"
 *   end
 */

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseTableLayout {
	public static final int CENTER = 1, TOP = 2, BOTTOM = 4, LEFT = 8, RIGHT = 16;

	private final List<Cell> cells = new ArrayList<Cell>(), allCells = new ArrayList<Cell>();
	private final Map<String, Cell> names = new HashMap<String, Cell>();
	private final Map<String, Object> widgets = new HashMap<String, Object>();
	private Integer width, height;
	private int padTop, padLeft, padBottom, padRight, align = CENTER;
	private float[] rowBottoms = new float[0];

	protected abstract float prefWidth(Object widget);

	protected abstract float prefHeight(Object widget);

	protected abstract void setBounds(Object widget, float x, float y, float width, float height);

	/** Takes the old widget (if any) out of the table and puts the new one (if any) in its place, else below before (if any), else on top. */
	protected abstract void replaceWidget(Object old, Object widget, Object before);

	/** Called when the cells or settings change: the table must be laid out again. */
	protected abstract void invalidate();

	/** Makes a widget for a layout line: kind is label, button, image or table; style and text may be null. */
	protected abstract Object newWidget(String kind, String name, String style, String text);

	protected abstract BaseTableLayout layoutOf(Object table);

	protected abstract void setBackground(String patch);

	protected abstract void hide(Object widget);

	/** Adds a cell at the end of the current row; a widget registered under a name gives the cell that name. */
	public Cell add(Object widget) {
		Cell cell = new Cell(this, widget);
		cells.add(cell);
		allCells.add(cell);
		if (widget != null) {
			replaceWidget(null, widget, null);
			for (Map.Entry<String, Object> entry : widgets.entrySet())
				if (entry.getValue() == widget) {
					cell.name = entry.getKey();
					names.put(cell.name, cell);
				}
		}
		invalidate();
		return cell;
	}

	/** Ends the current row; returns its last cell (null if there are no cells). */
	public Cell row() {
		if (cells.isEmpty()) return null;
		Cell last = cells.get(cells.size() - 1);
		last.endRow = true;
		invalidate();
		return last;
	}

	/** Puts the widget in the cell; a cell that had none gets it below the widgets of the cells after it. */
	void setWidget(Cell cell, Object widget) {
		Object before = null;
		for (int i = cells.indexOf(cell) + 1; i < cells.size() && before == null; i++) before = cells.get(i).widget;
		replaceWidget(cell.widget, widget, before);
		cell.widget = widget;
		invalidate();
	}

	public Cell getCell(String name) {
		return names.get(name);
	}

	/** The cell holding the widget, here or in a nested table of the parsed layout, or null. */
	public Cell getCell(Object widget) {
		for (Cell cell : allCells)
			if (cell.widget == widget) return cell;
		return null;
	}

	public List<Cell> getCells() {
		return cells;
	}

	/** This table's cells and those of the nested tables its layout text made. */
	public List<Cell> getAllCells() {
		return allCells;
	}

	/** The widget of the cell with this name, else the widget registered under it, or null. */
	public Object getWidget(String name) {
		Cell cell = names.get(name);
		return cell != null ? cell.widget : widgets.get(name);
	}

	public void register(String name, Object widget) {
		widgets.put(name, widget);
	}

	/** Removes all cells and their widgets. */
	public void clear() {
		for (Cell cell : cells) replaceWidget(cell.widget, null, null);
		cells.clear();
		allCells.clear();
		names.clear();
		invalidate();
	}

	/** Removes all cells (and their widgets) and the table settings. */
	public void reset() {
		clear();
		width = height = null;
		padTop = padLeft = padBottom = padRight = 0;
		align = CENTER;
		invalidate();
	}

	public void setWidth(int width) {
		this.width = width;
		invalidate();
	}

	public void setHeight(int height) {
		this.height = height;
		invalidate();
	}

	public void padTop(int pad) {
		padTop = pad;
		invalidate();
	}

	public void padLeft(int pad) {
		padLeft = pad;
		invalidate();
	}

	public void padBottom(int pad) {
		padBottom = pad;
		invalidate();
	}

	public void padRight(int pad) {
		padRight = pad;
		invalidate();
	}

	public void setAlign(int align) {
		this.align = align;
		invalidate();
	}

	public int getAlign() {
		return align;
	}

	private static int pad(Integer pad) {
		return pad == null ? 0 : pad;
	}

	private float cellWidth(Cell cell) {
		float w = cell.prefWidth != null ? cell.prefWidth : cell.widget == null ? 0 : prefWidth(cell.widget);
		return cell.minWidth != null ? Math.max(w, cell.minWidth) : w;
	}

	private float cellHeight(Cell cell) {
		float h = cell.prefHeight != null ? cell.prefHeight : cell.widget == null ? 0 : prefHeight(cell.widget);
		return cell.minHeight != null ? Math.max(h, cell.minHeight) : h;
	}

	private List<List<Cell>> rows() {
		List<List<Cell>> rows = new ArrayList<List<Cell>>();
		List<Cell> row = new ArrayList<Cell>();
		for (Cell cell : cells) {
			if (!cell.ignore) row.add(cell);
			if (cell.endRow && !row.isEmpty()) {
				rows.add(row);
				row = new ArrayList<Cell>();
			}
		}
		if (!row.isEmpty()) rows.add(row);
		return rows;
	}

	/** Column widths and row heights (padding included) that the cells ask for. */
	private float[][] measure(List<List<Cell>> rows) {
		int columns = 0;
		for (List<Cell> row : rows) columns = Math.max(columns, row.size());
		float[] widths = new float[columns], heights = new float[rows.size()];
		for (int r = 0; r < rows.size(); r++)
			for (int c = 0; c < rows.get(r).size(); c++) {
				Cell cell = rows.get(r).get(c);
				widths[c] = Math.max(widths[c], cellWidth(cell) + pad(cell.padLeft) + pad(cell.padRight));
				heights[r] = Math.max(heights[r], cellHeight(cell) + pad(cell.padTop) + pad(cell.padBottom));
			}
		return new float[][] { widths, heights };
	}

	private static float sum(float[] values) {
		float sum = 0;
		for (float v : values) sum += v;
		return sum;
	}

	public float getPrefWidth() {
		return width != null ? width : sum(measure(rows())[0]) + padLeft + padRight;
	}

	public float getPrefHeight() {
		return height != null ? height : sum(measure(rows())[1]) + padTop + padBottom;
	}

	/** Shares out extra space among the expanded columns/rows; returns what is left over. */
	private static float spread(float extra, float[] sizes, boolean[] expand) {
		int count = 0;
		for (boolean e : expand)
			if (e) count++;
		if (extra <= 0 || count == 0) return extra;
		for (int i = 0; i < sizes.length; i++)
			if (expand[i]) sizes[i] += extra / count;
		return 0;
	}

	/** 0 when aligned to the near side, all the space when aligned to the far side, half of it otherwise. */
	private static float offset(int align, int near, int far, float space) {
		return (align & near) != 0 ? 0 : (align & far) != 0 ? space : space / 2;
	}

	/** Places the cells' widgets in a table of this size (y up, the first row at the top). */
	public void layout(float tableWidth, float tableHeight) {
		List<List<Cell>> rows = rows();
		float[][] size = measure(rows);
		float[] widths = size[0], heights = size[1];
		boolean[] expandX = new boolean[widths.length], expandY = new boolean[heights.length];
		for (int r = 0; r < rows.size(); r++)
			for (int c = 0; c < rows.get(r).size(); c++) {
				expandX[c] |= rows.get(r).get(c).expandX;
				expandY[r] |= rows.get(r).get(c).expandY;
			}
		float extraW = spread(tableWidth - sum(widths) - padLeft - padRight, widths, expandX);
		float extraH = spread(tableHeight - sum(heights) - padTop - padBottom, heights, expandY);
		float left = padLeft + offset(align, LEFT, RIGHT, extraW);
		float top = tableHeight - padTop - offset(align, TOP, BOTTOM, extraH);
		rowBottoms = new float[rows.size()];
		for (int r = 0; r < rows.size(); r++) {
			float x = left;
			for (int c = 0; c < rows.get(r).size(); c++) {
				Cell cell = rows.get(r).get(c);
				float innerW = widths[c] - pad(cell.padLeft) - pad(cell.padRight);
				float innerH = heights[r] - pad(cell.padTop) - pad(cell.padBottom);
				float w = cell.fillX ? innerW : Math.min(cellWidth(cell), innerW);
				float h = cell.fillY ? innerH : Math.min(cellHeight(cell), innerH);
				cell.widgetHeight = h;
				if (cell.widget != null)
					setBounds(cell.widget, x + pad(cell.padLeft) + offset(cell.align, LEFT, RIGHT, innerW - w),
							top - heights[r] + pad(cell.padBottom) + offset(cell.align, BOTTOM, TOP, innerH - h), w, h);
				x += widths[c];
			}
			top -= heights[r];
			rowBottoms[r] = top;
		}
	}

	/** The row (0 = top) at the height y of the last layout; the row count when y is below all rows. */
	public int getRow(float y) {
		for (int r = 0; r < rowBottoms.length; r++)
			if (y >= rowBottoms[r]) return r;
		return rowBottoms.length;
	}

	/** Reads layout text (see the top of this file) and adds its cells to this table. */
	public void parse(String text) {
		List<BaseTableLayout> stack = new ArrayList<BaseTableLayout>();
		stack.add(this);
		String[] lines = text.split("\r?\n");
		for (int n = 0; n < lines.length; n++) {
			try {
				List<String> words = words(lines[n]);
				if (words.isEmpty() || words.get(0).startsWith("#")) continue;
				BaseTableLayout table = stack.get(stack.size() - 1);
				String kind = words.get(0);
				if (kind.equals("row")) table.row();
				else if (kind.equals("end")) {
					if (stack.size() == 1) throw new IllegalArgumentException("\"end\" without \"table\"");
					stack.remove(stack.size() - 1);
				} else if (kind.equals("set")) {
					for (String word : words.subList(1, words.size())) table.set(word);
				} else
					parseCell(stack, table, kind, words);
			} catch (RuntimeException e) {
				throw new IllegalArgumentException("Layout line " + (n + 1) + " (" + lines[n].trim() + "): " + e.getMessage(), e);
			}
		}
		if (stack.size() > 1) throw new IllegalArgumentException("Layout: \"table\" without \"end\"");
	}

	private void parseCell(List<BaseTableLayout> stack, BaseTableLayout table, String kind, List<String> words) {
		String name = words.get(1);
		int props = 2;
		Object widget = null;
		if (kind.equals("widget")) {
			widget = widgets.get(name);
			if (widget == null) throw new IllegalArgumentException("no widget registered as " + name);
		} else if (kind.equals("label")) {
			widget = newWidget(kind, name, words.get(2), text(words.get(3)));
			props = 4;
		} else if (kind.equals("button")) {
			String text = words.size() > 3 && words.get(3).startsWith("\"") ? text(words.get(3)) : null;
			widget = newWidget(kind, name, words.get(2), text);
			props = text == null ? 3 : 4;
		} else if (kind.equals("image")) {
			widget = newWidget(kind, name, words.get(2).equals("-") ? null : words.get(2), null);
			props = 3;
		} else if (kind.equals("table"))
			widget = newWidget(kind, name, null, null);
		else if (!kind.equals("cell")) throw new IllegalArgumentException("unknown statement " + kind);
		Cell cell = table.add(widget);
		cell.name = name.equals("-") ? null : name;
		for (String word : words.subList(props, words.size()))
			if (word.equals("hidden")) hide(widget);
			else cellProperty(cell, word);
		for (BaseTableLayout t : stack) {
			if (t != table) t.allCells.add(cell);
			if (cell.name != null) t.names.put(cell.name, cell);
		}
		if (kind.equals("table")) stack.add(layoutOf(widget));
	}

	private static String text(String word) {
		if (!word.startsWith("\"")) throw new IllegalArgumentException("text must be quoted: " + word);
		return word.substring(1);
	}

	private static int number(String word) {
		return Integer.parseInt(word.substring(word.indexOf('=') + 1));
	}

	private void set(String word) {
		String key = word.contains("=") ? word.substring(0, word.indexOf('=')) : word;
		if (key.equals("width")) setWidth(number(word));
		else if (key.equals("height")) setHeight(number(word));
		else if (key.equals("pad")) {
			padTop(number(word));
			padLeft(number(word));
			padBottom(number(word));
			padRight(number(word));
		} else if (key.equals("padTop")) padTop(number(word));
		else if (key.equals("padLeft")) padLeft(number(word));
		else if (key.equals("padBottom")) padBottom(number(word));
		else if (key.equals("padRight")) padRight(number(word));
		else if (key.equals("center")) setAlign(CENTER);
		else if (key.equals("top")) setAlign(align & ~BOTTOM | TOP);
		else if (key.equals("bottom")) setAlign(align & ~TOP | BOTTOM);
		else if (key.equals("left")) setAlign(align & ~RIGHT | LEFT);
		else if (key.equals("right")) setAlign(align & ~LEFT | RIGHT);
		else if (key.equals("background")) setBackground(word.substring(word.indexOf('=') + 1));
		else throw new IllegalArgumentException("unknown table property " + word);
	}

	private static void cellProperty(Cell cell, String word) {
		String key = word.contains("=") ? word.substring(0, word.indexOf('=')) : word;
		if (key.equals("expand")) cell.expand();
		else if (key.equals("expandX")) cell.expandX();
		else if (key.equals("expandY")) cell.expandY();
		else if (key.equals("fill")) cell.fill();
		else if (key.equals("fillX")) cell.fillX();
		else if (key.equals("fillY")) cell.fillY = true;
		else if (key.equals("ignore")) cell.ignore();
		else if (key.equals("left")) cell.left();
		else if (key.equals("right")) cell.right();
		else if (key.equals("top")) cell.top();
		else if (key.equals("bottom")) cell.bottom();
		else if (key.equals("center")) cell.center();
		else if (key.equals("width")) cell.width(number(word));
		else if (key.equals("height")) cell.minHeight = cell.prefHeight = number(word);
		else if (key.equals("minWidth")) cell.minWidth(number(word));
		else if (key.equals("minHeight")) cell.minHeight = number(word);
		else if (key.equals("prefWidth")) cell.prefWidth(number(word));
		else if (key.equals("prefHeight")) cell.prefHeight(number(word));
		else if (key.equals("pad")) cell.pad(number(word), number(word), number(word), number(word));
		else if (key.equals("padTop")) cell.padTop(number(word));
		else if (key.equals("padLeft")) cell.padLeft(number(word));
		else if (key.equals("padBottom")) cell.padBottom(number(word));
		else if (key.equals("padRight")) cell.padRight(number(word));
		else throw new IllegalArgumentException("unknown cell property " + word);
	}

	/** The line's words; a quoted text is one word that keeps its opening quote (to tell it from a plain word). */
	private static List<String> words(String line) {
		List<String> words = new ArrayList<String>();
		int i = 0, n = line.length();
		while (true) {
			while (i < n && Character.isWhitespace(line.charAt(i))) i++;
			if (i >= n) return words;
			StringBuilder word = new StringBuilder();
			if (line.charAt(i) == '"') {
				word.append('"');
				for (i++; i < n && line.charAt(i) != '"'; i++) {
					char c = line.charAt(i);
					if (c == '\\' && i + 1 < n) c = line.charAt(++i) == 'n' ? '\n' : line.charAt(i);
					word.append(c);
				}
				if (i++ >= n) throw new IllegalArgumentException("unclosed quote");
			} else
				while (i < n && !Character.isWhitespace(line.charAt(i))) word.append(line.charAt(i++));
			words.add(word.toString());
		}
	}
}

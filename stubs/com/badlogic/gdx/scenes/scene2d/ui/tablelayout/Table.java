// Stand-in for libGDX's Table: a widget group laying its children out in cells, filled in code or from a layout file.
package com.badlogic.gdx.scenes.scene2d.ui.tablelayout;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.esotericsoftware.tablelayout.Cell;
import java.util.List;

/**
 * Layout file syntax: see the top of com.esotericsoftware.tablelayout.BaseTableLayout. A table with a click listener is
 * pressed by a touch down on it and clicked when the touch comes up on it.
 */
public class Table extends WidgetGroup {
	public boolean isPressed;
	protected ClickListener clickListener;
	private final TableLayout layout = new TableLayout(this);
	private NinePatch background;

	public Table() {
	}

	public Table(String name) {
		super(name);
	}

	public Cell add(Actor actor) {
		return layout.add(actor);
	}

	/** An empty cell. */
	public Cell add() {
		return layout.add(null);
	}

	public Cell row() {
		return layout.row();
	}

	public Cell getCell(Actor actor) {
		return layout.getCell(actor);
	}

	/** The cell of this name, else the cell holding an actor of this name (here or in a nested table of the layout). */
	public Cell getCell(String name) {
		Cell cell = layout.getCell(name);
		for (int i = 0; cell == null && i < layout.getAllCells().size(); i++) {
			Object widget = layout.getAllCells().get(i).getWidget();
			if (widget instanceof Actor && name.equals(((Actor) widget).name)) cell = layout.getAllCells().get(i);
		}
		return cell;
	}

	public List<Cell> getCells() {
		return layout.getCells();
	}

	public List<Cell> getAllCells() {
		return layout.getAllCells();
	}

	public Actor getWidget(String name) {
		return (Actor) layout.getWidget(name);
	}

	/** Makes the actor known to layout text ("widget NAME") and names the cell it is added to. */
	public void register(String name, Actor widget) {
		layout.register(name, widget);
	}

	public void parse(FileHandle file) {
		layout.parse(file.readString());
	}

	public void setSkin(Skin skin) {
		layout.skin = skin;
	}

	public TableLayout getTableLayout() {
		return layout;
	}

	public void setBackground(NinePatch background) {
		this.background = background;
		invalidateHierarchy();
	}

	public NinePatch getBackgroundPatch() {
		return background;
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	public int getRow(float y) {
		validate();
		return layout.getRow(y);
	}

	public int getAlign() {
		return layout.getAlign();
	}

	public Table align(int align) {
		layout.setAlign(align);
		return this;
	}

	/** Gives the table this size, also as its preferred size. */
	public Table size(int width, int height) {
		width(width);
		return height(height);
	}

	public Table width(int width) {
		layout.setWidth(width);
		this.width = width;
		return this;
	}

	public Table height(int height) {
		layout.setHeight(height);
		this.height = height;
		return this;
	}

	public Table padLeft(int pad) {
		layout.padLeft(pad);
		return this;
	}

	public Table padRight(int pad) {
		layout.padRight(pad);
		return this;
	}

	public Table padTop(int pad) {
		layout.padTop(pad);
		return this;
	}

	public Table padBottom(int pad) {
		layout.padBottom(pad);
		return this;
	}

	/** Removes all children and cells. */
	public void clear() {
		layout.clear();
		super.clear();
	}

	/** Removes all cells and the table settings. */
	public void reset() {
		layout.reset();
	}

	/** Lays the cells out in the table's size (a table never given a width or height uses its preferred one). */
	public void layout() {
		layout.layout(width == 0 ? getPrefWidth() : width, height == 0 ? getPrefHeight() : height);
	}

	/** The cells' size, at least the background's. */
	public float getPrefWidth() {
		return Math.max(layout.getPrefWidth(), background == null ? 0 : background.getTotalWidth());
	}

	public float getPrefHeight() {
		return Math.max(layout.getPrefHeight(), background == null ? 0 : background.getTotalHeight());
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		validate();
		if (background != null) {
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			background.draw(batch, x, y, width, height);
		}
		super.draw(batch, parentAlpha);
	}

	/** A child under the touch may take it; else, with a click listener, the table is pressed. */
	public boolean touchDown(float x, float y, int pointer) {
		if (super.touchDown(x, y, pointer)) return true;
		if (clickListener == null) return false;
		isPressed = true;
		return true;
	}

	/** Releasing a press over the table is a click. */
	public void touchUp(float x, float y, int pointer) {
		if (!isPressed) return;
		isPressed = false;
		if (clickListener != null && hit(x, y) != null) clickListener.click(this, x, y);
	}

	static float prefWidthOf(Actor actor) {
		return prefWidth(actor);
	}

	static float prefHeightOf(Actor actor) {
		return prefHeight(actor);
	}

	static void setBoundsOf(Actor actor, float x, float y, float width, float height) {
		setBounds(actor, x, y, width, height);
	}
}

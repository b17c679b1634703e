// Stand-in for libGDX's TableLayout: the cell layout of a Table, making the widgets of layout text from its skin.
package com.badlogic.gdx.scenes.scene2d.ui.tablelayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.BaseTableLayout;

public class TableLayout extends BaseTableLayout {
	public Skin skin;
	private final Table table;

	TableLayout(Table table) {
		this.table = table;
	}

	protected float prefWidth(Object widget) {
		return Table.prefWidthOf((Actor) widget);
	}

	protected float prefHeight(Object widget) {
		return Table.prefHeightOf((Actor) widget);
	}

	protected void setBounds(Object widget, float x, float y, float width, float height) {
		Table.setBoundsOf((Actor) widget, x, y, width, height);
	}

	protected void replaceWidget(Object old, Object widget, Object before) {
		int index = table.children.indexOf(old != null ? old : before);
		if (old != null) table.removeActor((Actor) old);
		if (widget == null) return;
		if (index == -1) table.addActor((Actor) widget);
		else table.addActorAt(index, (Actor) widget);
	}

	protected void invalidate() {
		table.invalidateHierarchy();
	}

	protected Object newWidget(String kind, String name, String style, String text) {
		String widgetName = name.equals("-") ? null : name;
		if (kind.equals("label")) return new Label(text, skin.getStyle(style, Label.LabelStyle.class), widgetName);
		if (kind.equals("button")) return text == null ? new Button(skin.getStyle(style, Button.ButtonStyle.class), widgetName)
				: new TextButton(text, skin.getStyle(style, TextButton.TextButtonStyle.class), widgetName);
		if (kind.equals("image")) {
			Image image = style == null ? new Image() : new Image(skin.getPatch(style));
			image.name = widgetName;
			return image;
		}
		Table nested = new Table(widgetName);
		nested.setSkin(skin);
		return nested;
	}

	protected BaseTableLayout layoutOf(Object table) {
		return ((Table) table).getTableLayout();
	}

	protected void setBackground(String patch) {
		table.setBackground(skin.getPatch(patch));
	}

	protected void hide(Object widget) {
		((Actor) widget).visible = false;
	}
}

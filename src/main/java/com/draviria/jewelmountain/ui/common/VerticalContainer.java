/*
 * A Container whose constructors only forward to the parent and whose add puts each actor on its
 * own row.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.jewelmountain.assets.UiAsset;

public class VerticalContainer extends Container {

  public VerticalContainer() {
    super();
  }

  public VerticalContainer(WidgetId widgetId) {
    super(widgetId);
  }

  public VerticalContainer(int width, int height) {
    super(width, height);

  }

  public VerticalContainer(UiAsset backgroundAsset) {
    super(backgroundAsset);

  }

  public VerticalContainer(UiAsset backgroundAsset, WidgetId widgetId) {
    super(backgroundAsset, widgetId);
  }

  @Override
  public Cell add(Actor actor) {
    // Starting a new row before each add makes children stack top to bottom instead of sitting
    // side by side.
    this.row();
    return super.add(actor);
  }

}

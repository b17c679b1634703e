/*
 * A clickable panel on a background image that holds one row with a resource icon and its text; a
 * click reports this view's widget id to the listener and plays the common sound.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.sound.SoundManager;

public class VerticalButtonView extends VerticalContainer {

  WidgetId widgetId = null;
  Skin skin;

  IClickListener listener;

  public VerticalButtonView(UiAsset background, UiAsset resourceIcon, String resource,
      IClickListener listener, Skin skin, WidgetId widgetId) {
    super(background, widgetId);
    this.skin = skin;
    this.listener = listener;

    this.widgetId = widgetId;
    Label.LabelStyle valueLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
    Container resourceContainer = new Container();
    Image resourceImage = new TextureAssetImage(resourceIcon.getAsset());
    // The icon hugs the left edge, and the negative bottom pad lets it sink slightly below its
    // cell.
    resourceContainer.add(resourceImage).left().padLeft(3).padBottom(-4);

    Label resourceLabel = new Label(resource, valueLabelStyle);
    resourceContainer.add(resourceLabel).expand().padBottom(4);

    add(resourceContainer);

  }

  @Override
  public void click(Actor actor, float x, float y) {
    // The listener is called before the sound plays, and the sound is always COMMON's rather than
    // one tied to this view's id.
    listener.click(widgetId);
    SoundManager.play(WidgetId.COMMON.getSoundName());
  }

}

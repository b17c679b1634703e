/*
 * Builds the exit popup from the layout named by Config.EXIT_GAME_POPUP_LAYOUT and swaps a small
 * popup image into its background cell. Only the close button has an effect: it deactivates the
 * popup.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.WidgetId;

/**
 * the layout based Popup shown when the user is about to exit the game
 */
public class ExitGamePopupLayout extends BasePopup implements IClickListener{

    public ExitGamePopupLayout(Skin skin){
        super(skin, Config.EXIT_GAME_POPUP_LAYOUT, null, WidgetId.GAME_EXIT_POPUP.getName());
        alignText("exitgametext", 0);

        TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_SMALL.getAsset());
        // The background is set in code, in place of the layout's background cell content.
        getCell("background").setWidget(backGround);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                // Deactivates the popup; every other widget id is ignored here.
                deactivate();
                break;
            default:
                break;
        }
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void doubleClick(WidgetId widgetId) {

    }
}

/*
 * Builds the code-laid-out exit confirmation popup. It has a "GOODBYE?" title with a close button,
 * a wrapped prompt in a small brown panel, an announcer image and an OKAY button with the
 * YES_BUTTON id. It borrows the rate-app popup's label style, button style and announcer image.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextButtonStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;

/**
 * the Popup shown when the user is about to exit the game
 */
public class ExitGamePopup extends PopUp implements IClickListener{

    public ExitGamePopup(){
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_EXIT_POPUP);
        initTitleAndCloseButton("GOODBYE?",
                (int) height - 63,
                (int) width,
                UiAsset.CLOSE_BUTTON_SMALL,
                UiAsset.CLOSE_BUTTON_SMALL_H,
                LabelStyleName.EXIT_GAME_POPUP_TITLE);
        // Moves the close button 10 down and 18 in from the top-right corner.
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);

        Container announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        announcement.x = 183f;
        announcement.y = 87f;
        addActor(announcement);

        Label promptLabel = new Label(UiText.EXIT_GAME_POPUP_DESC.getText(),
                KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        // The prompt is placed by coordinates inside the panel through addActor, not through a
        // table cell, so the panel's layout does not move or size it.
        promptLabel.x = 46f;
        promptLabel.y = 65f;
        announcement.addActor(promptLabel);

        Image placeHolder = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER);
        // The announcer is placed at fixed coordinates near the popup's lower left.
        placeHolder.x = 5f;
        placeHolder.y = 17f;
        addActor(placeHolder);

        // The OKAY button is anchored at the bottom right, 23 up and 120 in from the right edge.
        Cell<TextButton> nextButtonCell = addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H,
                WidgetId.YES_BUTTON, "OKAY", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).expand().bottom().padBottom(23).right().padRight(120);
        ((Cell) nextButtonCell.getWidget().getCells().get(0)).padBottom(10);
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void doubleClick(WidgetId widgetId) {

    }
}

/*
 * Shows an "everyone busy" popup with a title, a close button, a prompt in a medium brown panel,
 * an announcer image and a go-to-market button. Both buttons only stash the popup. whetherDisplay
 * keeps it hidden while the guided task group has a forced task.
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

public class EveryonebusyPopup extends PopUp implements IClickListener{
    public EveryonebusyPopup(){
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.EVERYONE_BUSY_POPUP);
        initTitleAndCloseButton(UiText.EVERYONE_BUSY_TITLE.getText(),
                (int) height - 62,
                (int) width,
                UiAsset.CLOSE_BUTTON_SMALL,
                UiAsset.CLOSE_BUTTON_SMALL_H,
                LabelStyleName.EVERYONE_BUSY_POPUP_TITLE);
        // Moves the close button 10 down and 18 in from the top-right corner.
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);

        Container announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        announcement.x = 50f;
        announcement.y = 81f;
        addActor(announcement);

        Label promptLabel = new Label(UiText.EVERYONE_BUSY_TEXT.getText(),
                KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        // The prompt is pushed to the right of the panel with 30 of padding, leaving the left side
        // to the overlapping announcer.
        announcement.add(promptLabel).expand().right().padRight(30);

        Image placeHolder = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        // The announcer is placed at fixed coordinates so it overlaps the panel's left edge.
        placeHolder.x = 17f;
        placeHolder.y = 88f;
        addActor(placeHolder);

        // The market button sits at the bottom, 22 above the edge.
        Cell<TextButton> nextButtonCell = addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H,
                WidgetId.GO_TO_SHOP_BUTTON, UiText.EVERYONE_BUSY_GO_TO_MARKET.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON)).expand().bottom().padBottom(22);
        ((Cell) nextButtonCell.getWidget().getCells().get(0)).padBottom(10);

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
            case GO_TO_SHOP_BUTTON:
                // Both ids only stash the popup; no other action is taken in this class.
                stash();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean whetherDisplay() {
        // Returns false while a forced guided task exists, so this popup does not appear over it.
        return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void doubleClick(WidgetId widgetId) {

    }
}

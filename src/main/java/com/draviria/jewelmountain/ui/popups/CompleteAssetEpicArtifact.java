/*
 * Variant of the complete-asset popup whose main button carries the epic label and whose complete
 * button always finishes the asset, never running the buy-all path. After the base popup is built,
 * the button label is replaced and the button state is rechecked. A click stashes the popup,
 * starts the actor's state transition and, only if it starts, consumes each listed collectable.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import java.util.Locale;

public class CompleteAssetEpicArtifact extends CompleteAssetPopup {
    public CompleteAssetEpicArtifact(PlaceableActor actor, Skin skin) {
        super(actor, skin);

        // This discards the content the base constructor put in the button. The recheck that
        // follows swaps the epic label for the plain complete text when every item is present or
        // some missing item has no gold price.
        mainButton.clear();
        mainButton.addLabel(UiText.COMPLETE_ASSET_EPIC_POPUP_MAIN_BUTTON.getText() + actor.userAsset.getAsset().name.toUpperCase(Locale.ENGLISH) + "!",KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL)).padBottom(7).center().expand().padRight(7);
        checkAndToggleCompleteButton();
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash();
                break;
            case COMPLETE_ASSET_BUTTON:
                stash();
                if(actor.checkPreConditionsAndStartStateTransition(false)) {
                    for (CollectableItemView collectableItemView : collectableItemsViewList) {
                        try {
                            // A NegativeCountException on one item is printed and the loop goes on
                            // with the rest.
                            User.reduceCollectableCount(collectableItemView.assetStateCollectable.getCollectable(),collectableItemView.requiredCount);
                        } catch (User.NegativeCountException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }


}

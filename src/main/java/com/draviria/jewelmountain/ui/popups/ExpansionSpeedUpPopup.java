/*
 * Builds a speed-up popup for an expansion from the expansionSpeedUpPopup layout. The constructor
 * sets the background, stores the actor in associatedActor, and runs initializePopup, which
 * updates the speed cost, aligns the text and sets the image. Only then does it register itself
 * for clicks. Timer updates close the popup once the remaining time is nearly over.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.actors.ExpansionActor;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class ExpansionSpeedUpPopup extends SpeedUpPopup implements IClickListener {

    int speedCost = 0;
    DbResource.Resource speedUpRes = DbResource.Resource.GOLD;

    public ExpansionSpeedUpPopup(Skin skin,ExpansionActor actor){
        super(skin,"layouts/popup/expansionSpeedUpPopup", null, WidgetId.EXP_SPEED_UP_POPUP.getName());

        TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_SMALL.getAsset());
        getCell("background").setWidget(backGround);

        associatedActor = actor;

        initializePopup();
        setListener(this);
    }

    private void initializePopup(){
        //speed cost
        updateSpeedCost();

        alignText("speeduptext", 0);
        //set image of the expansion
        setImage();
    }

    @Override
    public void updateTimerValue(long remainingTimeInMillis) {
        // close the popup when the remaining time is nearly over
        if(remainingTimeInMillis < 1500 && visible) {
            stash();
        }
    }

    private void setImage(){
        // A fixed region of the expansion icon texture, fetched through GameAssetManager, fills
        // the expansionimage cell.
        GameAssetManager.TextureAsset textureAsset = GameAssetManager.TextureAsset.get("expansions/expansionicon.png", 26, 0, 204, 128, false);
        TextureAssetImage itemImg = new TextureAssetImage(textureAsset);
        getCell("expansionimage").setWidget(itemImg);
    }

    @Override
    public void doubleClick(WidgetId widgetId) {

    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }
}

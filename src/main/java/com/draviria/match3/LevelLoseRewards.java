/*
 * Shows the level-lose rewards panel: a layout-driven popup that fills in the XP and silver
 * values, hides its two icons and two values, then reveals them one at a time. Each step in
 * completed() adds one widget and queues the next 0.4 s Delay on this popup, with the popup itself
 * as listener. The first step comes 0.5 s after construction, so the widgets appear at 0.5, 0.9,
 * 1.3 and 1.7 s.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.ui.CustomSkin;

public class LevelLoseRewards extends BasePopup implements OnActionCompleted {
    protected int xpVal;
    protected int silverVal;
    protected STATE state;
    protected Skin skin;
    /**
     * Names the next widget to reveal; DONE matches no branch, so the Delay queued by the last
     * step ends the chain.
     */
    protected enum STATE {
        XP,
        COINS,
        XP_LABEL,
        COINS_LABEL,
        DONE
    }

    public LevelLoseRewards(Skin skin, int xpVal, int silverVal)
    {
        super(skin, "layouts/popup/LevelLoseRewardsLayout", null, "LevelLoseRewards");
        this.skin = skin;
        this.xpVal=xpVal;
        this.silverVal=silverVal;
        // The background is a nine-patch from the passed skin, placed in the layout's background
        // cell.
        Image backGround = new Image(skin.getPatch("rewardsbglose"));
        this.getCell("background").setWidget(backGround);
        // The value labels must be set before deactivateWidgets(), which casts the xp and coins
        // cells to StylizedText.
        engraveLabels();
        popuplateLabels();
        deactivateWidgets();
    }

    protected void engraveLabels(){
        Label.LabelStyle titleStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24, CustomSkin.FontWeight.AVERIABOLD), Color.BLACK);
        StylizedText titleText = new StylizedText("REWARDS:",
                titleStyle, StylizedText.Style.ENGRAVED);
        getCell("title").setWidget(titleText);
    }

    protected void popuplateLabels(){
        Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24, CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);
        StylizedText xpLabel = new StylizedText("" +xpVal,
                lStyle, StylizedText.Style.DROP_SHADOW);
        getCell("xp").setWidget(xpLabel);
        StylizedText silverLabel = new StylizedText(""+silverVal,
                lStyle, StylizedText.Style.DROP_SHADOW);
        getCell("coins").setWidget(silverLabel);
    }

    // hides the reward widgets; they are shown one by one from completed()
    protected void deactivateWidgets(){
        Image xpIconWidget = (Image)this.getCell("xp_icon").getWidget();
        xpIconWidget.markToRemove(true);
        Image silverIconWidget = (Image)this.getCell("coins_icon").getWidget();
        silverIconWidget.markToRemove(true);
        StylizedText xpLabel = (StylizedText)this.getCell("xp").getWidget();
        xpLabel.markToRemove(true);
        StylizedText silverLabel = (StylizedText)this.getCell("coins").getWidget();
        silverLabel.markToRemove(true);
        state = STATE.XP;
        this.action(Delay.$(.5f).setCompletionListener(this));
    }

    /**
     * Clears the hidden mark and adds the cell's widget back to this popup, so it shows from this
     * step on.
     */
    protected void activateWidget(String widget){
        Actor widgetImage = (Actor)this.getCell(widget).getWidget();
        widgetImage.markToRemove(false);
        this.addActor(widgetImage);
    }

    public void completed(Action action){
        if(state==STATE.XP){
            activateWidget("xp_icon");
            this.action(Delay.$(.4f).setCompletionListener(this));
            state = STATE.COINS;
        }
        else if(state==STATE.COINS){
            activateWidget("coins_icon");
            this.action(Delay.$(.4f).setCompletionListener(this));
            state = STATE.XP_LABEL;
        }
        else if(state==STATE.XP_LABEL){
            activateWidget("xp");
            this.action(Delay.$(.4f).setCompletionListener(this));
            state = STATE.COINS_LABEL;
        }
        else if(state==STATE.COINS_LABEL){
            activateWidget("coins");
            this.action(Delay.$(.4f).setCompletionListener(this));
            state = STATE.DONE;
        }
    }

    public boolean scope() {
        return KiwiGame.isPaused;
    }
}

/*
 * Builds the level-lose popup from its layout and handles its two buttons. The layout holds the
 * final-score title, the return and replay captions, the replay energy cost and an announcer
 * portrait. LevelLoseExperience creates the popup and then adds the flying score, the rewards
 * panel and the tip to it. The popup is its own click listener, and both buttons call dispose() on
 * that LevelLoseExperience before leaving.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class LevelLoseScoreboard extends BasePopup implements IClickListener {

    protected Skin skin;
    protected LevelLoseExperience levelLoseExperience;
    protected int energy;

    public LevelLoseScoreboard(Skin skin, LevelLoseExperience levelLoseExperience, int energy){
        super(skin, "layouts/popup/LevelLosePopupLayout", null, WidgetId.LEVELLOSESCOREBOARD.getName());
        this.skin = skin;
        // energy must be set before engraveText(), which prints it in the replay_energy cell.
        this.energy = energy;
        this.levelLoseExperience = levelLoseExperience;
        TextureAssetImage backGround = new TextureAssetImage(UiAsset.LEVEL_COMPLETE_WIN_BG.getAsset());
        this.getCell("background").setWidget(backGround);
        Label.LabelStyle labelStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24, CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);
        // engraveText() later replaces this title with FINAL SCORE.
        StylizedText text = new StylizedText("HELLO", labelStyle, StylizedText.Style.DROP_SHADOW);
        getCell("title").setWidget(text);
        engraveText();
        this.replaceLabel("replay_energy", energy);
        setAnnouncer();
        setListener(this);
    }

    protected void engraveText(){
        Label.LabelStyle labelStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24, CustomSkin.FontWeight.AVERIABOLD), Color.BLACK);
        StylizedText returnText = new StylizedText("RETURN HOME", labelStyle, StylizedText.Style.ENGRAVED);
        getCell("return_home").setWidget(returnText);
        StylizedText playAgainText = new StylizedText("PLAY AGAIN FOR", labelStyle, StylizedText.Style.ENGRAVED);
        getCell("play_again").setWidget(playAgainText);
        StylizedText energyText = new StylizedText(""+energy, labelStyle, StylizedText.Style.ENGRAVED);
        getCell("replay_energy").setWidget(energyText);

        Label.LabelStyle titleLabelStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(32, CustomSkin.FontWeight.AVERIABOLD), new Color(0.84375f, 0.7734375f, 0.55078125f, 1.0f));
        StylizedText titleText = new StylizedText("FINAL SCORE", titleLabelStyle, StylizedText.Style.ENGRAVED);
        getCell("title").setWidget(titleText);
    }
    public boolean scope() {
        return KiwiGame.isPaused;
    }

    public void focus() {

    }

    public void unfocus() {

    }

    /**
     * Home closes the popup, lets the popup manager process its wait queue, frees the skin assets
     * and returns to the main game with the lose result.
     */
    public void click(WidgetId id) {
        switch (id) {
            case LEVEL_LOSE_HOME:
            {
                levelLoseExperience.dispose();
                stash();

                BasePopUpManager.getInstance().processWaitQ();
                GameAssetLibrary.SkinAssets.disposeOnFinish();
                Game.game.resumeIsoGame(MiniGameExitEnum.LEVEL_COMPLETE_LOSE);
                break;
            }
            case LEVEL_LOSE_REPLAY: {
                // Replay goes ahead only if the energy check for the cost passes; if it fails,
                // this method does nothing more and the popup stays open.
                if(Game.game.checkResourceAval(DbResource.Resource.ENERGY, energy) ){
                    levelLoseExperience.dispose();
                    stash();
                    BasePopUpManager.getInstance().processWaitQ();
                    Game.game.restartGame();
                }
                }
            default:
                break;

        }
    }


    public void doubleClick(WidgetId id){

    }
    /**
     * Puts the announcer portrait in its cell; the path is joined from the announcer and
     * expression strings, and the default announcer image path is passed alongside it.
     */
    protected void setAnnouncer()
    {
        String announcer="angela";
        String expression = "_sad";
        String imagepath = "ui/quest/quest_tasks/"+announcer+""+expression+".png";
        String defaultImagePath = "ui/quest/quest_tasks/default_announcer.png";
        GameAssetManager.TextureAsset characterTexture = GameAssetManager.TextureAsset.get(imagepath, defaultImagePath, 0, 0, 232, 292, false);
        Image characters = new TextureAssetImage(characterTexture);
        getCell("characterImage").setWidget(characters);
    }
}

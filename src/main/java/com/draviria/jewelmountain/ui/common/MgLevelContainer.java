/*
 * A level button for one minigame level, built from the levelitemhotspot layout and filled by
 * looking up its named cells. The constructor reads the relative level number, chapter and energy
 * cost, captures styles, draws the number and any special jewel. greyOut and unGrey swap the
 * button style, the number style and the jewel patch between the normal and greyed forms.
 * addChain, removeChain and addMasteryStars fill or hide further cells. A double click starts the
 * minigame if the user has enough energy and otherwise shows an energy popup. A single click does
 * nothing.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.popups.CalloutManager;
import com.draviria.jewelmountain.ui.popups.JamPopupLayout;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserMinigameLevel;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.MasteryManager;
import com.draviria.match3.StylizedText;
import com.draviria.match3.db.DbHelper;
import com.draviria.match3.db.Jewel;

/**
 * Base class for a Level Button
 *
 */
public class MgLevelContainer extends GenericTable implements IClickListener{

	
	//styles......
	protected Button.ButtonStyle greyedStyle;
	/**
	 * This is captured from the layout's button so unGrey can restore it after greyOut.
	 */
	protected Button.ButtonStyle initialStyle;
	
	protected Label.LabelStyle labelStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(52, CustomSkin.FontWeight.AVERIAREGULAR), Config.LEVEL_LABEL_COLOR);
	protected SpriteActor starsActor;
	protected Image starsBackdrop;
	
	/**
	 * It uses the same size 52 font as labelStyle, only in gray.
	 */
	protected Label.LabelStyle greyLabelStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(52, CustomSkin.FontWeight.AVERIAREGULAR), Color.GRAY);
	
	public int levelNumber;
	public String chapter;
	public MinigameLevel mgLevel;
	public int energyReq;
	protected BasePopup parentPopup;
	
	public MgLevelContainer(MinigameLevel level) {
		super(KiwiGame.getHudSkin(), Gdx.files.internal("layouts/levelitemhotspot"));
		levelNumber = Config.getRelativeMinigameLevelNumber(level);
		chapter = level.chapter;
		mgLevel = level; 
		
		// The energy cost is read once here, and doubleClick compares the user's energy against
		// it.
		energyReq = DbHelper.getLevel(mgLevel.id).energy;
		// initStyles and formatLabel must run before greyOut or unGrey, which cast the cell
		// widgets they set up and use the styles they store.
		initStyles();
		formatLabel();
		addSpecialJewel();
		
		// The container registers itself as its own listener only for levels above 3.
		if (level.level > 3) {
			setListener(this);
		}
	}
	
	protected void initStyles() {
		initialStyle = ((Button)getCell("btnchapterselectlevela").getWidget()).getStyle();
		// The greyed style passes initialStyle.down for every patch argument, with zero offsets,
		// so the button looks the same whatever its state.
		greyedStyle = new Button.ButtonStyle(initialStyle.down, initialStyle.down, initialStyle.down, 0, 0, 0, 0);		
	}
	
	public MgLevelContainer(MinigameLevel level, BasePopup popup) {
		this(level);
		this.parentPopup = popup;
	}
	
	protected void formatLabel() {
		// Concatenating with an empty string turns the number into text, so 7 becomes "7".
		StylizedText levelLabel = new StylizedText("" + levelNumber, labelStyle, StylizedText.Style.DROP_SHADOW);
		getCell("level_number").setWidget(levelLabel);
	}
	
	public void greyOut() {
		
		((Button)getCell("btnchapterselectlevela").getWidget()).setStyle(greyedStyle);
		((StylizedText)getCell("level_number").getWidget()).setLabelStyle(greyLabelStyle);
		
		// The jewel image is swapped only under the same check that addSpecialJewel used to put an
		// Image in that cell.
		if (hasSpecialjewel()) {
			((Image)getCell("special_jewel").getWidget()).setPatch(getSpecialJewelGreyPatch());
		}		
	}
	
	public boolean hasSpecialjewel( ) {
		String specialJewel = DbHelper.getLevel(mgLevel.id).specialJewel;
		// A null or empty specialJewel entry means the level has no special jewel.
		return (specialJewel != null && !specialJewel.equals(""));
	}
	
	public void unGrey() {
		((Button)getCell("btnchapterselectlevela").getWidget()).setStyle(initialStyle);
		((StylizedText)getCell("level_number").getWidget()).setLabelStyle(labelStyle);
		if (hasSpecialjewel()) {
			((Image)getCell("special_jewel").getWidget()).setPatch(getSpecialJewelPatch());
		}		
	}
	
	protected void addSpecialJewel() {
		if (hasSpecialjewel()) {
			Jewel.getChapterSelectorPiecePath(DbHelper.getLevel(mgLevel.id).specialJewel);
			
			Image image = new Image(getSpecialJewelPatch());
			getCell("special_jewel").setWidget(image);
			
			addActor(image);
		}
	}
	
	protected NinePatch getSpecialJewelPatch() {
		String piece = Jewel.getChapterSelectorPiecePath(DbHelper.getLevel(mgLevel.id).specialJewel);
		// Each call fetches and loads the 38 by 38 region again, so greyOut and unGrey rebuild the
		// patch every time.
		GameAssetManager.TextureAsset jewel = GameAssetManager.TextureAsset.get(piece, 0, 0, 38, 38, false);
		jewel.load();
		jewel.setAsBlockingAsset();
		
		return jewel.getPatch();
	}
	
	protected NinePatch getSpecialJewelGreyPatch() {
		NinePatch patch = getSpecialJewelPatch();
		// The grey variant is a copy of the normal patch tinted with Color.GRAY.
		return new NinePatch(patch, Color.GRAY);
	}
	
	public void addChain() {
		Image chain = new Image(KiwiGame.getHudSkin().getPatch("chainchapterselectlevela"));
		getCell("chain_image").setWidget(chain);
	}
	
	public void removeChain() {
		((Actor)getCell("chain_image").getWidget()).visible = false;
	}
	
	public void addMasteryStars() {
		
		// Levels with a zero score get no stars at all.
		if (UserMinigameLevel.getLevelScore(mgLevel.id ) == 0)
			return;
	
		// The backdrop and the animation are created on the first call and reused after that.
		if (starsBackdrop == null)
			starsBackdrop = new Image(KiwiGame.getHudSkin().getPatch("masterystarfillmaplast"));
		
		float percentage =  MasteryManager.getMasteryPercentage(mgLevel);
		
		if (starsActor == null) {
			GameAssetManager.TextureAsset asset = PackedAsset.get(GameAssetLibrary.AnimationAssets.MAP_MASTERY_FILL_ANIMATION.path, GameAssetLibrary.AnimationAssets.MAP_MASTERY_FILL_ANIMATION.path);
			asset.setAsBlockingAsset();
			asset.setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
			asset.load();
			
			starsActor = new SpriteActor(asset, GameAssetLibrary.AnimationAssets.MAP_MASTERY_FILL_ANIMATION.fps, false, true);
		}
		// The animation is rewound and then paused at the mastery percentage, so each call replays
		// the fill from the start up to the current level.
		starsActor.rewind();
		starsActor.setPauseAt(percentage);
		
		getCell("mastery_stars_bk").setWidget(starsBackdrop);
		getCell("mastery_stars").setWidget(starsActor);
	}
	
	
	@Override
	public void click(WidgetId widgetId) {

	}
	@Override
	public void doubleClick(WidgetId widgetId) {
		int energy = User.getResourceCount(DbResource.Resource.ENERGY);
		
		// When a forced quest is active, the energy check and the start are skipped, and only the
		// popup is stashed. For example, with energy 3 against a cost of 5, the energy popup is
		// shown and the method returns before stashing.
		if(GuidedTaskGroup.getForcedQuestId() == null) {
			if (energy < energyReq) {
				JamPopupLayout.show(null, DbResource.Resource.ENERGY, energyReq, JamPopupLayout.JamPopupSourceLayout.MINIGAME_LEVEL_PLAY_REQ ,
										null, null);
				return;
			}
			CalloutManager.clearAllCallouts();
			KiwiGame.startMinigame(mgLevel.level);
		}
		// The parent popup is stashed both after the minigame starts and when a forced quest is
		// active.
		if (parentPopup != null)
			parentPopup.stash();
	}

	@Override
	public void unfocus() {
		
	}

	@Override
	public void focus() {
		
	}
}

/*
 * Static entry points that show popups. Most use find-or-create: they look up a popup by its
 * widget name, activate it if it is found, or else build and register a new one. PopUp subclasses
 * go through PopupGroup, and layouts built with the HUD skin go through BasePopUpManager, so each
 * id must be looked up in the registry its class uses. Several deprecated methods build their
 * popups from fixed sample data, such as set rewards, quest ids or assets. Many of them catch
 * build errors, print the stack trace and show nothing.
 */
package com.draviria.jewelmountain.ui.popups;

import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.Citizen;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.Helper;
import com.draviria.jewelmountain.db.Level;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.PopupGroup;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.quest.QuestComplete;
import com.draviria.jewelmountain.ui.xpromo.LaunchXpromoGamePopUp;
import com.draviria.jewelmountain.ui.xpromo.XpromoThanksPopUp;
import com.draviria.jewelmountain.user.User;
import com.draviria.util.CrossPromoGame;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All call-out methods to display the popups are here
 */
public class PopUpCallOuts {

	/**
	 * Creates a hidden bonus popup and then activates it through showBonus, whose lookup finds the
	 * one just registered instead of adding another.
	 */
	public static void initializeBonusPopUpTimer() {
		createBonusPopUp();
		showBonus();
	}

	private static void createBonusPopUp() {
		BonusPopUp bonusPopUp = new BonusPopUp();
		PopupGroup.addPopUp(bonusPopUp);
		// Deactivated after registering, so it stays hidden until showBonus activates it.
		bonusPopUp.deactivate();
	}

	public static void showBonus() {
		// The cast assumes that whatever is registered under the bonus name is a BonusPopUp.
		BonusPopUp bonusPopUp = (BonusPopUp) PopupGroup.findPopUp(WidgetId.BONUS_POPUP.getName());
		if (bonusPopUp != null) {
			bonusPopUp.activate();
		} else {
			BonusPopUp bonusPopUp1 = new BonusPopUp();
			PopupGroup.addPopUp(bonusPopUp1);
		}
	}
	
	public static void showNews() {
		NewsPopUp newsPopUp = (NewsPopUp) PopupGroup.findPopUp(WidgetId.NEWS_POPUP.getName());
		if (newsPopUp != null) {
			newsPopUp.activate();
		} else {
			try {
				// Errors while building, such as a null userDailyNews, are printed and no popup is
				// shown. A null item list by itself is handled inside NewsPopUp.
				NewsPopUp newsPopUp1 = new NewsPopUp(User.userDailyNews.getNewsItems());
				PopupGroup.addPopUp(newsPopUp1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void showSettings() {
		// Settings lives in BasePopUpManager, not PopupGroup.
		SettingsPopupLayout settingsPopUp = (SettingsPopupLayout)BasePopUpManager.findPopUp(WidgetId.SETTINGS_POPUP.getName());
		if (settingsPopUp != null) {
			settingsPopUp.activate();
		} else {
			SettingsPopupLayout settingsPopUp1 = new SettingsPopupLayout(KiwiGame.getHudSkin());
			BasePopUpManager.addPopUp(settingsPopUp1);
		}
	}

	@Deprecated
	public static void showHappy() {
		HappinessPopUp popUp = (HappinessPopUp) PopupGroup.findPopUp(WidgetId.HAPPINESS_POPUP.getName());
		if (popUp != null) {
			popUp.activate();
		} else {
			try {
				// Fixed sample reward of 10 silver.
				Map<DbResource.Resource, Integer> levelUpRewards = new HashMap<DbResource.Resource, Integer>();
				levelUpRewards.put(DbResource.Resource.SILVER, 10);
				PopupGroup.addPopUp(new HappinessPopUp(levelUpRewards));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Deprecated
	public static void showXpPopUp() {
		XpPopUpLayout popUp = (XpPopUpLayout)BasePopUpManager.findPopUp(WidgetId.XP_POPUP.getName());
		if (popUp != null) {
			popUp.activate();
		} else {
			try {
				// Fixed sample data: 10 each of gold, silver and energy, the temples category
				// assets and level 1.
				Map<DbResource.Resource, Integer> levelUpRewards = new HashMap<DbResource.Resource, Integer>();
				levelUpRewards.put(DbResource.Resource.GOLD, 10);
				levelUpRewards.put(DbResource.Resource.SILVER, 10);
				levelUpRewards.put(DbResource.Resource.ENERGY, 10);
				List<Asset> assets = AssetHelper.getAssetsForCategory(Config.AssetCategoryName.TEMPLES.name());
				Level level = AssetHelper.getLevel(1);
				BasePopUpManager.addPopUp(new XpPopUpLayout(KiwiGame.getHudSkin(), levelUpRewards, assets, level));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void QuestCompletePopupLayout() {
	// Uses the same QUEST_COMPLETE_POPUP name as showQuestCompletePopUp, but looks in
	// BasePopUpManager, while that method looks in PopupGroup.
	BasePopup popup = BasePopUpManager.findPopUp(WidgetId.QUEST_COMPLETE_POPUP.getName());
		if (popup != null) {
			popup.activate();
		} else {
			try {
				Quest quest = AssetHelper.getQuest("0003_double_time");
				BasePopUpManager.addPopUp(new QuestCompletePopupLayout(quest,KiwiGame.getHudSkin()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Deprecated
	public static void showLionPopUp() {
		InspectableAssetPopup popUp = (InspectableAssetPopup) PopupGroup.findPopUp(WidgetId.INSPECTABLE_ASSET_POPUP.getName());
		if (popUp != null) {
			popUp.activate();
		} else {
			try {
				Asset asset = AssetHelper.getAsset("lion_statue");
				PopupGroup.addPopUp(new InspectableAssetPopup(asset));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Deprecated
	public static void showQuestCompletePopUp() {
		QuestComplete popUp = (QuestComplete) PopupGroup.findPopUp(WidgetId.QUEST_COMPLETE_POPUP.getName());
		if (popUp != null) {
			popUp.activate();
		} else {
			try {
				Quest quest = AssetHelper.getInstance(Quest.class, "003_welcome_wagon");
				PopupGroup.addPopUp(new QuestComplete(quest));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Deprecated
	public static void showQuestIntroPopUp() {
		QuestIntroPopupLayout popUp = (QuestIntroPopupLayout) BasePopUpManager.findPopUp(WidgetId.QUEST_INTRO_POPUP.getName());
		if (popUp != null) {
			popUp.activate();
		} else {
			try {
				Quest quest = AssetHelper.getInstance(Quest.class, "008_lighting_the_spot");
				BasePopUpManager.addPopUp(new QuestIntroPopupLayout(quest, true, KiwiGame.getHudSkin(), WidgetId.QUEST_INTRO_POPUP));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void showFueIntroPopUp() {
		FUEIntroPopupLayout popUp = (FUEIntroPopupLayout) BasePopUpManager.findPopUp(WidgetId.FUE_INTRO_POPUP.getName());
		if (popUp != null) {
			popUp.activate();
		} else {
			// There is no try here, so an exception from the constructor reaches the caller.
			BasePopUpManager.addPopUp(new FUEIntroPopupLayout(KiwiGame.getHudSkin()));
		}
	}

	@Deprecated
	public static void showCitizenPopUp() {
		NewCitizenPopup popUp = (NewCitizenPopup) PopupGroup.findPopUp(WidgetId.NEW_ANIMAL_CITIZEN_POPUP.getName());
		if (popUp != null) {
			popUp.activate();
		} else {
			// Fixed sample citizen, with no exception handling.
			PopupGroup.addPopUp(new NewCitizenPopup(AssetHelper.getInstance(Citizen.class, "mouse")));
		}
	}

	@Deprecated
	public static void showGameUpdateOptionalPopup() {
		GameUpdateOptionalPopup popUp = (GameUpdateOptionalPopup) PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL.getName());
		if (popUp != null) {
			popUp.activate();
		} else {
			PopupGroup.addPopUp(new GameUpdateOptionalPopup());
		}
	}


	@Deprecated
	public static void NotEnoughHappinessPopup() {
		NotEnoughHappinessPopup popUp = (NotEnoughHappinessPopup) PopupGroup.findPopUp(WidgetId.NOT_ENOUGH_HAPPINESS_POPUP.getName());
		if (popUp != null) {
			popUp.activate();
		} else {
			PopupGroup.addPopUp(new NotEnoughHappinessPopup());
		}
	}

	/**
	 * all popups without any custom call outs handled above can be managed generically here
	 */
	@Deprecated
	public static <T extends PopUp> void showGenericPopup(Class<T> clazz,WidgetId widgetId) {
		// Unchecked cast. The widgetId must match the name the class registers under, or the
		// lookup fails and a new instance is built on every call.
		T popUp = (T) PopupGroup.findPopUp(widgetId.getName());
		if (popUp != null) {
			popUp.activate();
		} else {
			T newPopUp;
			try{
				// Needs an accessible no-argument constructor. If it fails, the error is printed
				// and the method returns without adding anything.
				newPopUp=clazz.newInstance();
			} catch(Exception e){
				e.printStackTrace();
				return;
			}
			PopupGroup.addPopUp(newPopUp);
		}
	}

	@Deprecated
	public static void NewHelperPopUp() {
		NewAnimalHelperPopup popUp = (NewAnimalHelperPopup) PopupGroup.findPopUp(WidgetId.NEW_ANIMAL_HELPER_POPUP.getName());
		if (popUp != null) {
			popUp.activate();
		} else {
			// Fixed sample helper, with no exception handling.
			Helper helper = AssetHelper.getHelper("cow");
			PopupGroup.addPopUp(new NewAnimalHelperPopup(helper));
		}
	}

	@Deprecated
	public static void NewXpromoPopUp() {
		LaunchXpromoGamePopUp popUp = (LaunchXpromoGamePopUp) PopupGroup.findPopUp(WidgetId.XPROMO_INSTALL_NEW_GAME.getName());
		if (popUp != null) {
			popUp.activate();
		} else {
			// The game is passed on without the null check that XpromoThanksPopUp has.
			CrossPromoGame game = AssetHelper.getInstance(CrossPromoGame.class, 4);
			PopupGroup.addPopUp(new LaunchXpromoGamePopUp(game));
		}
	}

	@Deprecated
	public static void XpromoThanksPopUp() {
		XpromoThanksPopUp popUp = (XpromoThanksPopUp) PopupGroup.findPopUp(WidgetId.XPROMO_THANKS.getName());
		if (popUp != null) {
			popUp.activate();
		} else {
			CrossPromoGame game = AssetHelper.getInstance(CrossPromoGame.class, 4);
			// Nothing is added when no game is found under the fixed id.
			if (game != null) {
				PopupGroup.addPopUp(new XpromoThanksPopUp(game, 3));
			}
		}
	}
}

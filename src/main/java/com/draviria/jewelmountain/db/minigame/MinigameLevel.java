/*
 * Maps one row of the minigame_levels table through ORMLite and ties it to the user's progress and
 * the chapter map. Lock state is read from UserMinigameLevel by the level number, not by id.
 * activate() unlocks the level, tries to open the next chapter, refreshes the map and may queue a
 * level-up popup. Rewards are fetched from AssetHelper once and cached on the instance. The static
 * nextMinigameLevel looks ahead along the AURA resource track.
 */
package com.draviria.jewelmountain.db.minigame;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.ChapterActor;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.popups.MinigameLevelupPopup;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserMinigameLevel;
import com.draviria.match3.Config;
import com.draviria.match3.Tuple;

import java.util.Collection;
import java.util.StringTokenizer;

@DatabaseTable(tableName = "minigame_levels")
public class MinigameLevel extends BaseDaoEnabled<MinigameLevel, Integer> {
	@DatabaseField(columnName = "minigame_level_id", id = true)
	public int id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String scrapStyle;

	@DatabaseField
	public int level;

	@DatabaseField
	public String mapCoordinates;

	@DatabaseField
	public String chapter;

	@DatabaseField(columnName = "quest_id", foreign = true)
	public Quest quest;

	@DatabaseField
	int version;

	/**
	 * Not a database column; filled lazily by getRewards() and kept for the life of this object.
	 */
	private Collection<MinigameLevelReward> rewards;

	public MinigameLevel() {
		super();
	}

	public MinigameLevel(int id, String name, int level, Quest quest,
			String chapter) {
		this.id = id;
		this.name = name;
		this.level = level;
		this.quest = quest;
		this.chapter = chapter;
	}

	/**
	 * Looks up by level number plus one, so level numbers must run consecutively for this to find
	 * the following level.
	 */
	public MinigameLevel getNextLevel() {
		MinigameLevel level = AssetHelper.getMinigameLevelObject(this.level + 1);
		return level;
	}

	public Collection<MinigameLevelReward> getRewards() {
		// Only a null cache triggers a load, so if AssetHelper returns null the lookup is repeated
		// on every call, while an empty collection is cached.
		if (rewards == null) {
			rewards = AssetHelper.getMinigameLevelRewards(id);
		}
		return rewards;
	}

	/**
	 * Reads the rewards through getRewards(), which loads them on first use. Returns null when no
	 * reward has this resource.
	 */
	public MinigameLevelReward getReward(Resource res) {
		MinigameLevelReward retVal = null;
		Collection<MinigameLevelReward> levelRewards = getRewards();
		if (levelRewards == null) {
			return retVal;
		}
		for (MinigameLevelReward reward : levelRewards) {
			// The first matching reward wins; later rewards with the same resource are ignored.
			if (res == reward.getResource()) {
				retVal = reward;
				break;
			}
		}
		return retVal;
	}

	public void activate() {
		// isLocked() itself calls UserMinigameLevel.isLocked(level), so this reduces to one check,
		// and nothing happens once the level is unlocked.
		if (isLocked() && UserMinigameLevel.isLocked(level)) {
			UserMinigameLevel.unlockLevel(level);
			if (Config.DEBUG)
				Gdx.app.log(getClass().getName(), "adding popup for level + "
						+ id);

			// The map is refreshed after the chapter step so it reflects both the level unlock and
			// any chapter unlock.
			tryUnlockingNextChapter();
			KiwiGame.draggableMapStage.refreshChapters();

			// not showing the popup for level 1 and 2
			if (level > 2) {
				BasePopUpManager.addPopUp(new MinigameLevelupPopup(KiwiGame
						.getHudSkin(), this));
			}
		}
	}

	public void tryUnlockingNextChapter() {
		// A chapter actor must exist for this level's chapter name, since its chapter field is
		// read without a null check; only the next chapter is null-checked.
		ChapterActor currentChapter = KiwiGame.draggableMapStage
				.locateChapterActor(chapter);
		ChapterActor nextChapter = KiwiGame.draggableMapStage
				.locateChapterActor(currentChapter.chapter.nextChapter);
		if (nextChapter != null && currentChapter.canUnlockNextChapter()) {
			nextChapter.unlockChapter();
		}
	}

	public boolean isLocked() {
		return UserMinigameLevel.isLocked(this.level);
	}

	/**
	 * With "x=628,y=132" the tokenizer yields x, 628, y, 132; each loop pass skips a key and
	 * parses the value after it, giving Tuple(628, 132). Keys are ignored, so values are taken by
	 * position, and the string must hold exactly two pairs or the array index runs past 1.
	 */
	public Tuple getMapCoordinates() {
		// ex: x=628,y=132
		final String delim = "=,";
		StringTokenizer st = new StringTokenizer(this.mapCoordinates, delim);
		int i = 0;
		int x[] = new int[2];
		while (st.hasMoreElements()) {
			st.nextToken();
			x[i++] = Integer.parseInt(st.nextToken());
		}
		return new Tuple(x[0], x[1]);
	}

	/**
	 * Returns the next AURA level only if count more AURA would bridge the gap to its threshold.
	 * Example: current 100, next 150, count 60 gives 50 <= 60, so that level is returned; count 40
	 * gives null. Also null when User has no next AURA level.
	 */
	public static MinigameLevel nextMinigameLevel(int count) {
		int currentLevelQty = User.currentLevelQuantity(Resource.AURA);
		int nextLevelQty = User.nextLevelQuantity(Resource.AURA);
		MinigameLevel retVal = null;
		if (User.nextLevel(Resource.AURA) != null) {
			int nextLevel = User.nextLevel(Resource.AURA).level;
			if (nextLevelQty - currentLevelQty <= count) {
				retVal = AssetHelper.getMiniGameLevel(nextLevel, Resource.AURA);
			}
		}
		return retVal;
	}
}

/*
 * Builds one chapter's section of the scrolling level map and the small thumbnail button used to
 * pick that chapter. The constructor collects the chapter's levels and the asset paths it depends
 * on, then builds the selector and puts the chapter picture into it. cache() lays out a
 * three-column grid of map tiles and places one hotspot per level on top. Lock state is not stored
 * here: it is worked out from the previous chapter's levels through the map stage, which is also
 * what the selector calls to jump to this chapter.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.GameAssetManager.TextureAsset;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.db.Chapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterActor extends Group {
	public static final String SCRAP_STYLE_A = "a";
	public static final String SCRAP_STYLE_B = "b";
	public static final String SCRAP_STYLE_C = "c";
	/**
	 * Shared by every ChapterActor and created on first use, so all chapters share one fallback
	 * picture asset.
	 */
	private static TextureAsset defaultTextureAsset;
	
	/**
	 * The chapter's thumbnail in the chapter-select layout; it is built untouchable and without
	 * its frame, and only lock() or unlock() change whether it takes taps.
	 */
	public class ChapterSelector extends GenericTable implements IClickListener {
		public static final String CHAPTER_FRAME_WIDGET = "chapterselecthudthumbnailframe";
		protected Chapter chapter;
		protected Skin skin;

		public ChapterSelector(Skin skin, FileHandle layoutFile, Chapter chapter) {
			super(skin, layoutFile);
			this.chapter = chapter;
			this.skin = skin;
			// The frame cell must already hold an Image from the layout file, because unsetFrame
			// casts that cell's widget and hides it.
			touchable = false;
			unsetFrame();
		}

		@Override
		public void focus() {
			
		}

		@Override
		public void unfocus() {
			
		}

		@Override
		public void click(WidgetId widgetId) {
			// Only the chapter-select button id does anything; every other widget id falls through
			// the switch unhandled.
			switch (widgetId) {
			case CHAPTER_SELECT_BUTTON:
				KiwiGame.draggableMapStage.jumpToChapter(chapter.id);
				break;
			}
		}
		
		@Override
		public void doubleClick(WidgetId widgetId) {
			
		}
	
		/**
		 * Puts a new frame image into the cell each time instead of reusing the one hidden by
		 * unsetFrame.
		 */
		public void setFrame() {
			Image frameImg = new Image(skin.getPatch(CHAPTER_FRAME_WIDGET));
			getCell(CHAPTER_FRAME_WIDGET).setWidget(frameImg);
			frameImg.visible = true;
		}
		
		/**
		 * Hides whatever Image the frame cell holds at the moment; the widget stays in the cell.
		 */
		public void unsetFrame() {
			Image frameImg = ((Image)getCell(CHAPTER_FRAME_WIDGET).getWidget());
			frameImg.visible = false;
		}
			
		public void lock() {
			Image lockActor = new Image(KiwiGame.getHudSkin().getPatch("chapterlock"));
			getCell("chapterlock").setWidget(lockActor);
			touchable = false;
		}
		
		/**
		 * Expects lock() to have put an Image in the lock cell first, because that cell's widget
		 * is cast to Image.
		 */
		public void unlock() {
			((Image)getCell("chapterlock").getWidget()).markToRemove(true);
			touchable = true;
		}
	}
	
	
	/**
	 * Created on first use by getChapterTextureAsset and then kept for this instance.
	 */
	private TextureAsset chapterAsset;
	protected List<MinigameLevel> levelList;
	/**
	 * Maps a fixed asset key to a path under hud/<chapter id>/; only the values are read back, by
	 * checkAndDownloadAssets.
	 */
	protected HashMap<String, String> chapterDependencyMap = new HashMap<String, String>();
	protected List<LevelItemHotSpot> hotSpotList = new ArrayList<LevelItemHotSpot>();
	public Chapter chapter;
	protected ChapterSelector chapterSelector;

	public ChapterActor(Chapter chapter) {
		super();
		this.chapter = chapter; 
		// The level list and dependency map only need the chapter id, but setChapterImage must run
		// after the selector exists, since it writes into one of the selector's cells.
		initLevelList();
		initDependencyMap();	
		chapterSelector = new ChapterSelector(KiwiGame.getHudSkin(), Gdx.files.internal("layouts/hud/chapterSelectLayout"), this.chapter);
		setChapterImage();
	}
	
	private void setChapterImage() {
		// The image receives both this chapter's own asset and the shared default one; if the
		// layout has no chapter_select_button cell, the image is built but never shown.
		TextureAssetImage image = new TextureAssetImage(getChapterTextureAsset(), getDefaultTextureAsset(), true);
		Cell cell = chapterSelector.getCell("chapter_select_button");
			if (cell != null) {
				cell.setWidget(image);
				// The picture takes the button's place, and its taps with it.
				image.setClickListener(chapterSelector);
		}
	}

	private static TextureAsset getDefaultTextureAsset() {
		if (defaultTextureAsset == null) {
			defaultTextureAsset = TextureAsset.get(Config.CHAPTER_ASSET_PATH + "/"
					+ Config.DEFAULT_CHAPTER_IMAGE, 50, 100, 156, 156, false);
			return defaultTextureAsset;
		}
		return defaultTextureAsset;
	}
	
	/**
	 * The chapter picture comes from <CHAPTER_ASSET_PATH>/chapter_<id>.png, for example
	 * chapter_3.png for id "3", with the same region numbers as the default picture.
	 */
	private TextureAsset getChapterTextureAsset() {
		if (chapterAsset == null) {
			chapterAsset = TextureAsset.get(Config.CHAPTER_ASSET_PATH + "/chapter_"
					+ chapter.id + ".png", 50, 100, 156, 156, false);
			return chapterAsset;
		}
		return chapterAsset;
	}
	
	/**
	 * Applies the lock state worked out from the previous chapter to the selector's lock image and
	 * touch flag.
	 */
	public void lockUnlockChapter() {
		if (!isLocked()) {
			unlockChapter();
		} else {
			lockChapter();
		}
	}

	/**
	 * Numbers start at 1 and follow the order of levelList, so the first level gives 1, and a
	 * level not in this chapter gives 0 because indexOf returns -1.
	 */
	public int getLevelNumber(MinigameLevel mgLevel) {
		return levelList.indexOf(mgLevel) + 1;
	}

	/**
	 * Keeps the order in which AssetHelper returns all minigame levels, and picks only those whose
	 * chapter field equals this chapter's id.
	 */
	protected void initLevelList() {
		levelList = new ArrayList<MinigameLevel>();
		List<MinigameLevel> mgLevels = AssetHelper.findAllMinigameLevels();
		for (MinigameLevel mgLevel : mgLevels) {
			if (mgLevel.chapter.equals(this.chapter.id)) {
				levelList.add(mgLevel);
			}
		}
	}

	protected void initDependencyMap() {
		String chapterName = chapter.id;
		// For chapter id "c1" this yields hud/c1/c1.json, hud/c1/c1.png and hud/c1/c1backdrop.jpg.
		chapterDependencyMap.put("hud_skin_file", "hud/"+chapterName+"/"+chapterName+".json");
		chapterDependencyMap.put("hud_skin_image_file", "hud/"+chapterName+"/"+chapterName+".png");	
		chapterDependencyMap.put("hud_backdrop_image_file", "hud/"+chapterName+"/"+chapterName+"backdrop.jpg");
		chapterDependencyMap.put("levelselector_left", "hud/"+chapterName+"/popups/levelselector_left.png");
		chapterDependencyMap.put("levelselector_right", "hud/"+chapterName+"/popups/levelselector_right.png");
	}	

	/**
	 * A single archive, hud/<chapter id>.zip, is requested no matter which file is missing.
	 */
	public void initiateDependenciesDownload() {
		String chapterZipUrlTail = "hud/" + chapter.id + ".zip";
		GameAssetManager.fileHandleResolver.downloadMissingFile(chapterZipUrlTail);
	}
	
	public void checkAndDownloadAssets() {
		// HashMap order is not fixed, so which missing file gets logged first can vary, but the
		// result is the same single download request.
		for (String assetName : chapterDependencyMap.keySet()) {
			if (isFilePresent(chapterDependencyMap.get(assetName))) {
				if (com.draviria.match3.Config.DEBUG) Gdx.app.log(getClass().toString(), "ChapterMap Asset present: " + chapterDependencyMap.get(assetName));	
			} else {
				if (com.draviria.match3.Config.DEBUG) Gdx.app.log(getClass().toString(), "ChapterMap Found missing asset: " + chapterDependencyMap.get(assetName));
				initiateDependenciesDownload();
				// Stops at the first missing file, since one archive download covers every
				// dependency.
				break;
			}
		}
	}

	protected boolean isFilePresent(String path) {
		FileHandle file = GameAssetManager.fileHandleResolver.resolve(path);
		return file.exists();
	}
	
	public void cache() {
		refreshMapImages();
		refreshChapterHotspots();
	}

	/**
	 * Returns true when no level in this chapter is locked, which includes a chapter with no
	 * levels at all.
	 */
	public boolean canUnlockNextChapter() {
		for (MinigameLevel mgLevel : levelList) {
			if (mgLevel.isLocked())
				return false;
		}
		return true;
	}

	public boolean isLocked() {
		// chapter stays locked while the previous chapter still has locked levels
		ChapterActor ca = KiwiGame.draggableMapStage.getPreviousChapter(chapter.id);
		return (ca != null && !ca.canUnlockNextChapter());
	}

	protected void refreshMapImages() {

		String path;

		List<String> chapterImagesPaths = getChapterImages();
		// Size is rebuilt from zero so that repeated cache() calls do not add up; note the tiles
		// themselves are added again on each call.
		width = height = 0;

		// Walks the six paths from last to first, so index 0 is added last and drawn above the
		// others.
		for (int i = chapterImagesPaths.size() - 1; i >= 0; i--) {
			path = chapterImagesPaths.get(i);
			TextureAsset imageAsset = TextureAsset.get(path, 0, 0,
					Config.CHAPTER_MAP_TILE_WIDTH,
					Config.CHAPTER_MAP_TILE_HEIGHT, false);
			imageAsset.setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
			TextureAssetImage image = new TextureAssetImage(imageAsset);
			// Index to grid: column is i % 3 and row is i / 3, so index 4 sits at column 1 of row
			// 1, which matches the _11 file name.
			image.x = (i % 3) * Config.CHAPTER_MAP_TILE_WIDTH;
			// Each row moves down one pixel per row index, so row 1 overlaps row 0 by a pixel;
			// with a tile height of 256, row 1 starts at y = 255.
			image.y = (i / 3) * Config.CHAPTER_MAP_TILE_HEIGHT - (i / 3) * 1;
			addActor(image);

			// Width adds up the three row-0 tiles and height adds up the column-0 tiles, so six
			// tiles give three tile widths by two tile heights.
			if (i / 3 == 0) {
				width += image.width;
			}
			if (i % 3 == 0) {
				height += image.height;
			}
		}
		x = 0;
		y = 0;
	}
	
	protected List<String> getChapterImages() {
		List<String> chapterImagesPaths = new ArrayList<String>();
		chapterImagesPaths.add("hud/" + chapter.id + "/popups/levelselector_00.jpg");
		chapterImagesPaths.add("hud/" + chapter.id + "/popups/levelselector_01.jpg");
		chapterImagesPaths.add("hud/" + chapter.id + "/popups/levelselector_02.jpg");
		chapterImagesPaths.add("hud/" + chapter.id + "/popups/levelselector_10.jpg");
		chapterImagesPaths.add("hud/" + chapter.id + "/popups/levelselector_11.jpg");
		chapterImagesPaths.add("hud/" + chapter.id + "/popups/levelselector_12.jpg");
		return chapterImagesPaths;
	}
	
	/**
	 * Unloads the six map tiles that refreshMapImages loaded; the hotspots and selector are left
	 * as they are.
	 */
	public void dispose() {
		// remove all images associated to chapter from assetManager
		List<String> chapterImagesPaths = getChapterImages();
		for (String path : chapterImagesPaths) {
			 GameAssetManager.TextureAsset.get(path,false).unload();
		}
	}

	protected void refreshChapterHotspots() {	
		// Old hotspots have their level info removed and are taken out of the group before new
		// ones are made, so calling cache() again does not stack hotspots.
		if (hotSpotList.size() != 0) {
			for (LevelItemHotSpot item : hotSpotList) {
				item.removeLevelInfo();
				removeActor(item);
			}
			hotSpotList.clear();
		}

		// Each hotspot gets its position in levelList plus one as its number, the same value
		// getLevelNumber returns.
		for (int i = 0; i < levelList.size(); i++) {
			MinigameLevel mgLevel = levelList.get(i);
			LevelItemHotSpot currentLevel = new LevelItemHotSpot(mgLevel,
					"calloutsButtons", i + 1);
			currentLevel.x = mgLevel.getMapCoordinates().getI();
			// (height * 2) / 2 equals height, so a hotspot 40 high with map J = 500 gets y = 460,
			// with its top edge on the level's map point.
			currentLevel.y = mgLevel.getMapCoordinates().getJ()
					- (currentLevel.height * 2) / 2;
			this.addActor(currentLevel);
			hotSpotList.add(currentLevel);
		}
		// Level info is set up only after every hotspot has been added.
		refreshChapterInfo();
	}

	public void close() {
		for (LevelItemHotSpot item : hotSpotList) {
			item.close();
		}
	}
	
	public void refreshChapterInfo() {
		for (LevelItemHotSpot currentLevel : hotSpotList) {
			currentLevel.initializeLevelInfo();
		}
	}
	
	protected String getLevelSelectorLeftImage() {
		return "hud/" + chapter.id + "/popups/levelselector_left.png";
	}
	
	protected String getLevelSelectorRightImage() {
		return "hud/" + chapter.id + "/popups/levelselector_right.png";
	}

	/**
	 * Searches in hotspot order and returns null when no hotspot has that level id, including
	 * before cache() has run.
	 */
	public LevelItemHotSpot getHotSpotActor(int minigameLevelId) {
		for (LevelItemHotSpot hotSpotActor : hotSpotList) {
			if (hotSpotActor.minigameLevel.id == minigameLevelId) {
				return hotSpotActor;
			}
		}
		return null;
	}

	/**
	 * Table children pass the flag through their own setTouchable; other actors get it directly,
	 * and buttons are also tinted with the activated or deactivated colour.
	 */
	public void setTouchable(boolean isTouchable) {
		List<Actor> actorList = getActors();
		for (Actor actor : actorList) {
			if (actor instanceof GenericTable) {
				((GenericTable)actor).setTouchable(isTouchable);
			} else {
				actor.touchable = isTouchable;
				if (actor instanceof Button) {
					actor.color.set(isTouchable ? Config.ACTIVATED_COLOR : Config.DEACTIVATED_COLOR);
				}
			}
		}
		// The drop-down menu belongs to the map stage, not this group, but it is switched along
		// with the chapter.
		KiwiGame.draggableMapStage.dropDownMenu.setTouchable(isTouchable);
	}
	
	public void unlockChapter() {
		chapterSelector.unlock();
	}
	
	public void lockChapter() {
		chapterSelector.lock();
	}
	
	public ChapterSelector getChapterSelectorItem() {
		return chapterSelector;
	}
	
	public void setChapterSelectorFrame () {
		chapterSelector.setFrame();
		
	}
	
	public void unsetChapterSelectorFrame () {
		chapterSelector.unsetFrame();
	}
	
}

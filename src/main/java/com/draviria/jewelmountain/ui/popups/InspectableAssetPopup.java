/*
 * Shows a popup about an inspectable asset, filled with the narrator, text and title of the
 * AssetInspectTask registered for that asset in a static map. Tasks enter the map through add, or
 * through initializeAssetMessageMap, which loads the ids saved in a user preference;
 * convertMessageMaptoString writes the map's task ids back to that preference. show builds a popup
 * only when the asset has a task and the given state is its last state. The constructor looks up
 * the task, and initializeLayout picks an image or plain layout from the task's hasImage flag
 * before filling in narrator, text and title. Narrator textures are cached in a second static map
 * shared by every popup.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager.TextureAsset;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.quests.AssetInspectTask;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.GameStack;
import com.draviria.jewelmountain.ui.common.OverlayContainer;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.PopupGroup;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Locale;

public class InspectableAssetPopup extends PopUp implements IClickListener
{
	public static int 						IMAGE_NARRATION_LENGTH		= 145;
	public static int 						NARRATION_LENGTH			= 200;

	/**
	 * Keys are narrator names, prefixed with "image_" for the image layout, so one narrator can
	 * have two cached entries of different sizes.
	 */
	private static Map<String, TextureAsset> narratorAssetMap 	= new HashMap<String, TextureAsset>();
	/**
	 * Holds one task per asset; putting a second task for the same target replaces the first.
	 */
	private static Map<Asset, AssetInspectTask> assetMessageMap	= new HashMap<Asset, AssetInspectTask>();

	Label 			narrationTitleLabel 			= null;
	/**
	 * Kept so setNarrationText can reach the label through getWidget; whichever layout branch runs
	 * sets it.
	 */
	private Cell<Label> 	narrationTextLabelCell				= null;
	private TextureAssetImage narratorImage						= null;
	private Asset           asset                              	= null;
	private AssetInspectTask assetInspectTask                   = null;
	private CustomSkin		skin								= KiwiGame.getSkin();

	public InspectableAssetPopup(Asset asset)
	{
		super(WidgetId.INSPECTABLE_ASSET_POPUP);
		this.asset 				= asset;
		// initializeLayout reads narrator, text and title from this task, so a task must already
		// be registered for the asset, which show checks before building the popup.
		this.assetInspectTask 	= assetMessageMap.get(this.asset);
		initializeLayout();
	}

	private boolean hasImage()
	{
		// Reads the shared map on each call rather than the stored field, and gives false when the
		// asset has no task.
		AssetInspectTask task 	= assetMessageMap.get(asset);

		return task != null ? task.hasImage : false;
	}

	public static void add(AssetInspectTask assetInspectTask)
	{
		assetMessageMap.put(assetInspectTask.getTarget(), assetInspectTask);
	}

	/**
	 * Does nothing for a null state, for an asset with no registered task, or for a state that is
	 * not the asset's last state.
	 */
	public static void show(AssetState assetState)
	{
		if(assetState != null)
		{
			// if asset message map contains asset state asset then show the asset
			if(assetMessageMap.containsKey(assetState.getAsset()))
			{
				// don't show this asset state asset if its not the last state, since progress is not yet to this state
				if (assetState.isLastState())
				{
					PopupGroup.addPopUp(new InspectableAssetPopup(assetState.getAsset()));
				}
			}
		}
	}

	private void initHeader(LabelStyleName titleLabelStyle, UiAsset closeButtonAsset, UiAsset closeButtonAssetH)
	{
		// The title stack spans the full popup width; its height is left to the layout, and its y
		// is set below from the layout kind.
		GameStack titleStack = new GameStack(WidgetId.TITLE_STACK, (int) width, 0);
		narrationTitleLabel = new Label("", skin.getStyle(titleLabelStyle));
		narrationTitleLabel.setAlignment(4, 1);
		titleStack.addActor(narrationTitleLabel);
		// The image layout sets the title 86 px below the top with the close button padded 11/10;
		// the plain layout uses 62 px with padding 10/18.
		if (hasImage())
		{
			titleStack.y = height - 86;
			addImageButton(closeButtonAsset, closeButtonAssetH, WidgetId.CLOSE_BUTTON).right().top().padTop(11).padRight(10).expand();
		}
		else
		{
			titleStack.y = height - 62;
			addImageButton(closeButtonAsset, closeButtonAssetH, WidgetId.CLOSE_BUTTON).right().top().padTop(10).padRight(18).expand();
		}

		addActor(titleStack);
	}

	private void initHeader()
	{
		initHeader(LabelStyleName.INSPECTABLE_ASSET_POPUP_TITLE, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H);
	}

	private void initImageHeader()
	{
		initHeader(LabelStyleName.INSPECTABLE_ASSET_POPUP_IMAGE_TITLE, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
	}

	/**
	 * Uses a full-screen background; its first row is a wrapped description nearly the window's
	 * width (width minus 40), and its second row overlays the event image and the narrator.
	 */
	protected void initializeImageLayout()
	{
		setBackground(UiAsset.BACKGROUND_FULLSCREEN);
		initImageHeader();

		// Container for the narration text and event image
		Container narrationTextContainer	= new Container(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);

		Label narrationTextLabel = new Label("", skin.getStyle(LabelStyleName.INSPECTABLE_ASSET_POPUP_IMAGE_DESC));
		narrationTextLabel.setWrap(true);
		narrationTextLabel.setAlignment(1, 1);
		narrationTextLabelCell = narrationTextContainer.add(narrationTextLabel);
		narrationTextLabelCell.prefWidth(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getWidth() - 40).padTop(8);

		narrationTextContainer.row();

		// Overlay container with the event image and the narrator
		OverlayContainer imageContainer = new OverlayContainer();

		TextureAsset imageAsset = getImageAsset();
		TextureAssetImage image = new TextureAssetImage(imageAsset);

		imageContainer.add(image, Config.INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH - 53, 25);

		// Starts with the default narrator; setNarrator later swaps the texture to the task's
		// narrator.
		TextureAsset narratorAsset 		= getNarratorAsset(Config.INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME);
		narratorImage 				= 	new TextureAssetImage(narratorAsset);
		imageContainer.add(narratorImage, -25, 10);

		narrationTextContainer.add(imageContainer).expand().right().fill().padRight(20);
		// Centres the container horizontally; it sits 12 px above the bottom.
		narrationTextContainer.x 	= 	(width - narrationTextContainer.width)/2f;
		narrationTextContainer.y 	= 	12;
		addActor(narrationTextContainer);
	}

	/**
	 * Both branches set narratorImage, narrationTextLabelCell and narrationTitleLabel (through
	 * initHeader), which the three setters at the end need.
	 */
	protected void initializeLayout()
	{
		if (hasImage())
		{
			initializeImageLayout();
		}
		else
		{
			setBackground(UiAsset.BACKGROUND_MEDIUM);
			initHeader();

			// Container for the narrator and narration text
			Container narrationTextContainer	= new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_2);

			TextureAsset narratorAsset 		= getNarratorAsset(Config.INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME);
			narratorImage 					= new TextureAssetImage(narratorAsset);
			narratorImage.x 				= -29;
			narratorImage.y 				= 8;
			narrationTextContainer.addActor(narratorImage);

			Label narrationTextLabel = new Label("", skin.getStyle(LabelStyleName.INSPECTABLE_ASSET_POPUP_DESC));
			narrationTextLabel.setWrap(true);
			narrationTextLabel.setAlignment(1);
			narrationTextLabel.setAlignment(1, 8);
			narrationTextLabelCell = narrationTextContainer.add(narrationTextLabel).width(205).expand().right().padRight(35).top().padTop(20);
			narrationTextContainer.x 		= 	(width - narrationTextContainer.width)/2f;
			narrationTextContainer.y 		=	32;

			addActor(narrationTextContainer);

			// Only the plain layout shifts the popup left and down by half its width and height.
			x = -width/2f;
			y = -height/2f;
		}

		setNarrator(assetInspectTask.narrator);
		setNarrationText(assetInspectTask.narrationText);
		// An English locale keeps the upper-casing the same on every device, so for example an "i"
		// does not become a dotted capital under a Turkish locale.
		setNarrationTitle(assetInspectTask.narrationTitle.toUpperCase(Locale.ENGLISH));
	}

	@Override
	protected void pushRequiredTextureAssets()
	{
	}

	private void setNarrator(String narratorName)
	{
		// Goes through the shared cache, so reopening with the same narrator reuses the same
		// TextureAsset.
		TextureAsset narratorAsset = getNarratorAsset(narratorName);
		narratorImage.setAsset(narratorAsset);
	}

	private void setNarrationText(String narrationText)
	{
		String narration = narrationText;
		narrationTextLabelCell.getWidget().setText(narration);
	}

	private void setNarrationTitle(String narrationTitle)
	{
		narrationTitleLabel.setText(narrationTitle);
	}

	private TextureAsset getImageAsset()
	{
		// The path is built from the asset id, so an asset with id 42 loads "42.png" from the
		// popup's asset folder.
		String actualImagePath = Config.ASSET_FOLDER_INSPECTABLE_ASSET_POPUP + "/" + asset.id + ".png";
		return TextureAsset.get(actualImagePath, 0, 0, Config.INSPECTABLE_ASSET_IMAGE_WIDTH, Config.INSPECTABLE_ASSET_IMAGE_HEIGHT, false);
	}

	private TextureAsset getNarratorAsset(String narratorName)
	{
		int width 	= Config.INSPECTABLE_ASSET_NARRATOR_WIDTH;
		int height	= Config.INSPECTABLE_ASSET_NARRATOR_HEIGHT;

		// For a narrator "n" in the image layout, the key becomes "image_n", the size switches to
		// the image dimensions, and the path becomes "narrator_image_n.png", with "narrator_" plus
		// the default name as the fallback.
		if (hasImage())
		{
			narratorName = "image_" + narratorName;
			width 		= Config.INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH;
			height		= Config.INSPECTABLE_ASSET_NARRATOR_IMAGE_HEIGHT;
		}

		// Only the first request for a key creates the texture; later requests from any popup
		// return the cached one, at the size chosen on that first request.
		if(!narratorAssetMap.containsKey(narratorName))
		{
			String actualImagePath  = Config.ASSET_FOLDER_INSPECTABLE_ASSET_POPUP + "/narrator_" + narratorName + ".png";
			String defaultImagePath = Config.ASSET_FOLDER_INSPECTABLE_ASSET_POPUP + "/narrator_" + Config.INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME + ".png";
			TextureAsset tAsset = TextureAsset.get(actualImagePath, defaultImagePath, 0, 0, width, height, false);
			narratorAssetMap.put(narratorName, tAsset);
		}


		return narratorAssetMap.get(narratorName);
	}

	@Override
	public void click(WidgetId widgetId)
	{
		if (widgetId == WidgetId.CLOSE_BUTTON)
		{
			// Notifies the task before the base class handles the click.
			AssetInspectTask.notifyAction(asset);
		}
		super.click(widgetId);
	}

	public static void initializeAssetMessageMap()
	{
		// A missing or empty preference leaves the map as it is.
		String assetInspectTaskIds = User.getPreference("kiwi_inspect_task_ids");
		if(assetInspectTaskIds != null && !assetInspectTaskIds.equals(""))
		{
			// For "3,7,x", ids 3 and 7 are looked up and "x" is skipped because it fails to parse;
			// ids with no stored task are logged and skipped.
			String[] assetInspectTaskIdArray = assetInspectTaskIds.split(",");
			try
			{
				for (String taskIdString : assetInspectTaskIdArray)
				{
					int taskId;
					try
					{
						taskId = Integer.parseInt(taskIdString);
					}
					catch (Exception e)
					{
						continue;
					}
					AssetInspectTask assetInspectTask = (AssetInspectTask) AssetHelper.getAssetInspectTaskDao().queryForId(taskId);
					if(assetInspectTask == null)
					{
						Gdx.app.debug("WARNING", "Failed to load Asset Inspect Task for id = " + taskId);
						continue;
					}
					InspectableAssetPopup.assetMessageMap.put(assetInspectTask.getTarget(), assetInspectTask);
					Gdx.app.debug("LOADING_TAG", "Loaded Asset Inspect Task for id = " + taskId);
				}
			}
			catch (SQLException ex)
			{
				Gdx.app.debug(InspectableAssetPopup.class.getName(), "Exception in getting the Asset inspect task dao.", ex);
			}
		}
	}

	public static void convertMessageMaptoString()
	{
		String assetInspectTaskIds = "";
		// Walks the HashMap, so the id order in the saved string is not fixed; tasks 3 and 7 may
		// be saved as "3,7" or "7,3".
		for(Asset asset: InspectableAssetPopup.assetMessageMap.keySet())
		{
			AssetInspectTask assetInspectTask = InspectableAssetPopup.assetMessageMap.get(asset);
			assetInspectTaskIds += assetInspectTask.getTaskId() + ",";
		}
		if(!assetInspectTaskIds.equals(""))
		{
			// Removes the trailing comma; an empty map is saved as an empty string, which
			// initializeAssetMessageMap then ignores.
			assetInspectTaskIds = assetInspectTaskIds.substring(0, assetInspectTaskIds.length() - 1);
		}
		User.setPreference("kiwi_inspect_task_ids", assetInspectTaskIds);
	}

	@Override
	public void doubleClick(WidgetId widgetId) {

	}
}

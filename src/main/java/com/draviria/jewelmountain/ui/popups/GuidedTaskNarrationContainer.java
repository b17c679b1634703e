/*
 * Shows a guided-task narrator bubble: a narrator image plus a text box with an OK button, slid
 * into a screen corner by a 0.25 second MoveTo. Setting text shows or hides the bubble, and taps
 * on the bubble or its text box first ask the current guided task whether it consumes them. Toasts
 * record a wall-clock deadline that timeoutToast checks each time it is called. Narrator textures
 * are cached in a static map shared by every instance.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.guidedtask.Task;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.WidgetId;

import java.util.HashMap;
import java.util.Map;

public class GuidedTaskNarrationContainer extends Container implements IClickListener {
	
	/**
	 * One TextureAsset per narrator name, created on first request by getNarratorAsset and reused
	 * across all containers afterwards.
	 */
	private static Map<String, GameAssetManager.TextureAsset> narratorAssetMap = new HashMap<String, GameAssetManager.TextureAsset>();
	private Label narrationLabel = null;
	private TextureAssetImage narratorImage = null;
	private CustomSkin skin;
	Cell<Label> narrationLabelCell;
	private TextButton okBtn; // For Ok button
	private Container narrationTextContainer;
	
	public boolean timeoutEnabled;
	/**
	 * Absolute deadline in System.currentTimeMillis() terms, meaningful only while timeoutEnabled
	 * is true.
	 */
	private long endTime;

	public GuidedTaskNarrationContainer(CustomSkin skin) {
		super(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_BG, WidgetId.NARRATION_CONTAINER);
		this.skin = skin;
		// skin must be assigned before this call, because the label style and the button patch and
		// font are read from it.
		initializeLayout();
		setListener(this);
		this.timeoutEnabled = false;
	}

	protected void initializeLayout() {
		
		GameAssetManager.TextureAsset narratorAsset = getNarratorAsset(Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME);
		// The default narrator is loaded eagerly so the image has a texture as soon as the
		// container is built.
		narratorAsset.load();
		narratorImage = new TextureAssetImage(narratorAsset);
		narratorImage.x = -12;
		narratorImage.y = 12;
		
		addActor(narratorImage);
	
		// The 232x102 text box sits at (111, 27), to the right of the narrator image placed at
		// (-12, 12).
		narrationTextContainer = new Container(232,102,WidgetId.GUE_NARRATION_TXT_BOX);
		narrationLabel = new Label("", skin.getLabelStyle(18, CustomSkin.FontWeight.AVERIAREGULAR, CustomSkin.FontColor.CUSTOMBROWN));
		narrationLabel.setWrap(true);
		// 1 = center alignment
		narrationLabel.setAlignment(1,1);		
		// The cell is kept so that showhideOKButton can add top padding to the label later.
		narrationLabelCell = narrationTextContainer.add(narrationLabel).width(182).center().expand().padBottom(10).padLeft(5);
		
		narrationTextContainer.x = 111;
		narrationTextContainer.y = 27;
		addOKButton();
		narrationTextContainer.setListener(this);
		addActor(narrationTextContainer);		
		// RIGHT_TOP has no case of its own and falls to the default branch (top-right corner).
		align(Alignment.RIGHT_TOP);
		

	}
	/**
	 * OK button creating function
	 */
	private void addOKButton(){
		TextButton.TextButtonStyle tbStyle = new TextButton.TextButtonStyle();
		tbStyle.up = skin.getPatch("iconcurrencybuy");// TextButton background
		// pressed state is the background tinted with the deactivated color
		tbStyle.down = new NinePatch(tbStyle.up, Config.DEACTIVATED_COLOR);
		tbStyle.font = skin.getResource("averiabold_18", BitmapFont.class);
		tbStyle.pressedOffsetY = 5;
		tbStyle.unpressedOffsetY = 5;
		okBtn = new TextButton("OK", tbStyle, WidgetId.NARRATION_TEXT_BUTTON.getName());
		okBtn.align(1);
		okBtn.setClickListener(this);
		narrationTextContainer.row();
		narrationTextContainer.add(okBtn);
		// The button starts visible and touchable.
		showhideOKButton(true);
	}
	
	/**
	 * To show and hide OK button depending upon condition
	 * @param visible
	 * 	true: To show OK button
	 * 	false : To hide OK button
	 */
	public void showhideOKButton(boolean visible){
		okBtn.visible = visible;
		okBtn.touchable = visible;
		// Hiding adds 30 top padding to the label cell; showing the button again leaves that
		// padding unchanged.
		if(!visible)
			narrationLabelCell.padTop(30);
	}

	public void align(Alignment alignment) {
		align(alignment, 0, 0);
	}
	
	public void align(Alignment alignment, int paddingTop, int paddingLeft) {
		float newX, newY;
		
		switch (alignment) {
			case LEFT_TOP:
				newX = 30;
				// The larger of the container height and the narrator asset height is used, so a
				// tall narrator stays on screen. For example, a height of 150 and an asset height
				// of 200 give y = viewport height - 200 - 40.
				newY = Config.VIEWPORT_DEFAULT_HEIGHT - ((height > Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT) ? height:Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT) - 40;
			break;
			case LEFT_BOTTOM:
				newX = 30;
				newY =  40;
			break;
			case RIGHT_BOTTOM:
				newX =  Config.VIEWPORT_DEFAULT_WIDTH - width  - 30;
				newY =  40;
			break;
			// Handles RIGHT_TOP and any other alignment not listed above.
			default:
				newX =  Config.VIEWPORT_DEFAULT_WIDTH - width - 30;
				newY = Config.VIEWPORT_DEFAULT_HEIGHT - ((height > Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT) ? height:Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT) - 40;
			break;
		}		
		// The padding is added to the corner position, and the move is animated over 0.25 seconds
		// rather than applied at once.
		this.action(MoveTo.$(paddingLeft + newX , paddingTop + newY, 0.25f));
	}

	

	public void setNarrator(String narratorName) {
		GameAssetManager.TextureAsset narratorAsset = getNarratorAsset(narratorName);
		this.narratorImage.setAsset(narratorAsset);
	}

	public void setNarrationText(String narrationText) {
		this.narrationLabel.setText(narrationText);
		// Null, empty or whitespace-only text hides the bubble; any other text shows it.
		if(narrationText == null || narrationText.trim().equals("") ) {
			this.deactivate();
		} else {
			this.activate();
		}
	}

	private GameAssetManager.TextureAsset getNarratorAsset(String narratorName) {
		if( !narratorAssetMap.containsKey(narratorName) ) {
			// A narrator name "X" maps to ASSET_FOLDER_GUIDED_TASKS/narrator_X.png; the default
			// narrator's path and the fixed narrator size are passed to TextureAsset.get with it.
			String actualImagePath =  Config.ASSET_FOLDER_GUIDED_TASKS + "/narrator_"+narratorName+".png";
			String defaultImagePath =  Config.ASSET_FOLDER_GUIDED_TASKS + "/narrator_"+ Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME+".png";
			GameAssetManager.TextureAsset tAsset = GameAssetManager.TextureAsset.get(
					actualImagePath, defaultImagePath, 0, 0, Config.GUIDED_TASK_NARRATOR_ASSET_WIDTH,
					Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT, true);			
			narratorAssetMap.put(narratorName, tAsset);
		}
		return narratorAssetMap.get(narratorName);
	}

	@Override
	public void click(WidgetId widgetId) {
		Task currentTask;
		switch(widgetId) {
			case NARRATION_CONTAINER:
			case GUE_NARRATION_TXT_BOX:
				currentTask = GuidedTaskGroup.getCurrentTask();
				// When a task exists and onDialogBoxTap returns true, the tap is consumed and the
				// bubble stays open. With no current task, or a false result, the bubble is
				// deactivated.
				if (currentTask != null && currentTask.onDialogBoxTap() )
					break;
				this.deactivate();
				break;
			default:
				break;
		}
	}

	@Override
	public void doubleClick(WidgetId widgetId) {}

	@Override
	public void unfocus() {}

	@Override
	public void focus() {}

	/**
	 * Called at time T with timeout 3000, this sets the deadline to T+3000; the bubble is hidden
	 * by the first timeoutToast call after that. The explicit activate keeps it shown even for
	 * empty text, which setNarrationText would otherwise deactivate.
	 */
	public void toast(String msg, int timeout) {
		this.timeoutEnabled = true;
		this.endTime = System.currentTimeMillis() + timeout;
		this.setNarrationText(msg);		
		this.activate();
	}
	
	/**
	 * Restarts the timer only; the text and visibility are left as they are.
	 */
	public void toast(int timeout) {
		this.timeoutEnabled = true;
		this.endTime = System.currentTimeMillis() + timeout;
	}
	
	public void timeoutToast() {
		// Does nothing unless a toast timer is armed. It must be polled, because nothing here
		// schedules the check.
		if(timeoutEnabled && this.endTime < System.currentTimeMillis()) {
			this.deactivate();
			this.timeoutEnabled = false;
		}
	}
	
	/**
	 * Hides immediately, ignoring any pending deadline.
	 */
	public void forceTimeoutToast() {
		this.deactivate();
		this.timeoutEnabled = false;
	}
}

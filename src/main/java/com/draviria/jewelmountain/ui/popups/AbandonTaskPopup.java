/*
 * Confirmation popup for cancelling the activity running on one placed actor. The constructor
 * builds a medium window with a title, a close button, a brown panel holding the wrapped prompt, a
 * scaled announcer image and a confirm button. click either just closes the popup or, on confirm,
 * asks the server to cancel the activity, rolls back the actor's state transition locally and then
 * closes. The actor is fixed at construction and read back through getActiveActor.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextButtonStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class AbandonTaskPopup extends PopUp{

	/**
	 * Actor whose activity the confirm button cancels; set once by the constructor.
	 */
	private PlaceableActor activeActor = null;

	public AbandonTaskPopup(PlaceableActor activeActor) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.ABANDON_TASK_POPUP);
		this.activeActor = activeActor;
		
		// The title row sits 63 px below the top edge of the popup and spans its full width.
		initTitleAndCloseButton(UiText.ABANDON_TASK_TITLE.getText(), (int)height - 63, (int)width, 
				UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.ABANDON_TASK_POPUP_TITLE);
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
		
		// Brown panel at (183, 87) in popup coordinates; the prompt label is placed inside it at
		// (27, 50).
		Container announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		announcement.x = 183;
		announcement.y = 87;
		addActor(announcement);
		
		Label promptLabel = new Label(UiText.ABANDON_TASK_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));
		// centered alignment
		promptLabel.setAlignment(1, 1);
		promptLabel.setWrap(true);
		promptLabel.x = 27;
		promptLabel.y = 50;
		announcement.addActor(promptLabel);
		
		Image placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
		// The announcer image is drawn at 80% size, anchored at (7, 76).
		placeHolder.scaleY = 0.8f;
		placeHolder.scaleX = 0.8f;
		placeHolder.x = 7;
		placeHolder.y = 76; 
		addActor(placeHolder);
		
		// buttons ok
		Cell<Button> nextButtonCell = addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.ABANDON_TASK_POPUP_FINISH, UiText.ABANDON_TASK_CONFIRM_BUTTON_TEXT.getText(), 
				
				KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON)).expand().bottom().right().padRight(94).padBottom(25);
		((Cell<Label>)((TextButton)nextButtonCell.getWidget()).getCells().get(0)).padBottom(10).padRight(7);
		
	}

	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case CLOSE_BUTTON: {
				stash();
				break;
			}
			
			case ABANDON_TASK_POPUP_FINISH:{
				// Confirm does nothing unless the actor sits on a tile, and in that case the popup
				// stays open.
				if(activeActor.getBasePrimaryTile() != null){
					// The server request comes before the local rollback, and stash runs last, so
					// the popup closes only after both.
					ServerApi.takeAction(ServerAction.ACTIVITY_CANCEL, activeActor, null, true);
					activeActor.cancelStateTransition();
					stash();				
				}
				break;
			}
			
		default:
			break;
		}		
	}

	

	@Override
	public void doubleClick(WidgetId widgetId) {
		
	}




	public PlaceableActor getActiveActor() {
		return activeActor;
	}


	/**
	 * No extra textures are registered for this popup.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
		
	}
}

/*
 * HUD loaded from the edit-mode layout that listens to its own clicks; the completion button ends
 * edit mode on the game stage. The other callbacks and the enable and disable methods do nothing.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class EditModeHud extends GenericTable implements IClickListener {
	
	private Button editModeButton;
	
	public EditModeHud(Skin skin) {
		super(skin, Gdx.files.internal("layouts/hud/editmodehudlayout"));
		setListener(this);
		// The cast throws if the layout's "edit_complete_button" cell holds something other than a
		// Button.
		editModeButton = (Button)getCell("edit_complete_button").getWidget(); 
	}
	
	@Override
	public void click(WidgetId widgetId) {
		// Ids other than EDIT_COMPLETE_BUTTON fall through with no effect.
		switch (widgetId) {
		case EDIT_COMPLETE_BUTTON:
			KiwiGame.gameStage.stopEditMode();
			break;
		}
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
		
	}

	@Override
	public void unfocus() {
		
	}

	@Override
	public void focus() {
		
	}
	
	public void enableButton(WidgetId buttonWidgetId) {
		
	}
	
	public void disableButton(WidgetId buttonWidgetId) {
		
	}
}

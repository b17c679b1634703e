/*
 * Builds a callout table from a layout file, records one ButtonStatus per button cell, and
 * positions itself beside a stage actor through attach. Buttons are disabled by making them
 * untouchable and fading them to 0.3 alpha, and enabled by fading them back in. Both calls do
 * nothing while a button's status is marked deactivated, so configureButton orders its flag
 * changes around them. completed and notCompleted swap which of two status icons is visible.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Config;

import java.util.ArrayList;
import java.util.List;

public class BuildingCallout extends GenericTable {

	/**
	 * Up and down patches of the first button met in the layout; they are set once in
	 * loadButtonStatuses and then kept.
	 */
	NinePatch NinePatchUp = null;
	NinePatch NinePatchDown = null;
	
	/**
	 * One entry per Button cell, in the order getAllCells returns them; filled by the constructor.
	 */
	List<ButtonStatus> ButtonStatusList;
	
	public BuildingCallout(Skin skin, FileHandle layoutFile) {
		super(skin, layoutFile);
		
		loadButtonStatuses();
	}
	
	/**
	 * Walks every cell of the loaded layout and creates a status for each Button, keyed by the
	 * WidgetId resolved from the cell's name; cells holding other widgets are skipped.
	 */
	private void loadButtonStatuses() {
		List<Cell> cellList = getAllCells();
		ButtonStatusList = new ArrayList<ButtonStatus>();
		
		Cell cell = null;
		
		for (int i = 0; i < cellList.size(); i++) {
			cell = cellList.get(i);
			if (Config.DEBUG)
				Gdx.app.log("BuildingCallout: loadButtonStatuses()", "Widget: " + cell.getWidget());
			if (cell.getWidget() instanceof Button) {
				Button button = (Button)cell.getWidget();
				ButtonStatus buttonStatus = new ButtonStatus(WidgetId.getValue(cell.getName()));
				if (Config.DEBUG)
					Gdx.app.log("BuildingCallout: loadButtonStatuses()", "Button: " + button.name);
				ButtonStatusList.add(buttonStatus);
				
				// The null checks keep only the first button's styles; later buttons never replace
				// them.
				if (NinePatchUp == null)
					NinePatchUp = button.getStyle().up;
				
				if (NinePatchDown == null)
					NinePatchDown = button.getStyle().down;
			}
		}
	}
	
	/**
	 * Linear search by identity that returns the first matching status, or null when no button
	 * cell carried that id.
	 */
	private ButtonStatus getButtonStatus(WidgetId widgetId) {
		ButtonStatus buttonStatus = null;
		for (int i = 0; i < ButtonStatusList.size(); i++) {
			if (ButtonStatusList.get(i).widgetId == widgetId) {
				buttonStatus = ButtonStatusList.get(i);
				break;
			}
		}
		return buttonStatus;
	}
	
	/**
	 * Converts the actor's position to UI stage coordinates for the chosen side, then places the
	 * callout against that point.
	 */
	public void attach(Actor actor, RelativePosition relativePosition) {
		Vector2 actorCoordinatesOnStage = KiwiGame.uiStage.toStageCoordinates(actor, relativePosition);
		setRelativePosition(actorCoordinatesOnStage, relativePosition);
	}
	
	/**
	 * Treats the point as an anchor on the callout's edge. With anchor (100, 200) and a 40x60
	 * callout, RIGHTCENTER gives (100, 170), LEFTCENTER (60, 170), BOTTOMCENTER (80, 140), and any
	 * other value (80, 200), centred with its bottom edge on the anchor.
	 */
	private void setRelativePosition(Vector2 actorCoordinatesOnStage, RelativePosition relativePosition) {
		switch (relativePosition) {
		case RIGHTCENTER:
			this.x = actorCoordinatesOnStage.x;
			this.y = actorCoordinatesOnStage.y - this.height / 2;
			break;
		case LEFTCENTER:
			this.x = actorCoordinatesOnStage.x - this.width;
			this.y = actorCoordinatesOnStage.y - this.height / 2;
			break;
		case BOTTOMCENTER:
			this.x = actorCoordinatesOnStage.x - this.width / 2;
			this.y = actorCoordinatesOnStage.y - this.height;
			break;
		default:
			this.x = actorCoordinatesOnStage.x - this.width / 2;
			this.y = actorCoordinatesOnStage.y;
			break;
		}
	}

	/**
	 * Deactivated flag kept apart from the widget, defaulting to false.
	 */
	public static class ButtonStatus {
		private boolean isDeactivated;
		private WidgetId widgetId;
		
		public ButtonStatus(WidgetId widgetId) {
			isDeactivated = false;
			this.widgetId = widgetId;
		}
	}

	/**
	 * Order matters: the flag is cleared before enableButton and set only after disableButton,
	 * because both skip a button already marked deactivated. An unknown id leaves the status alone
	 * but still reaches the enable or disable call.
	 */
	public void configureButton(WidgetId widgetId, boolean isActive) {
		ButtonStatus buttonStatus = getButtonStatus(widgetId);
		
		if (isActive) {
			if (buttonStatus != null)
				buttonStatus.isDeactivated = false;
			enableButton(widgetId);
		} else {
			disableButton(widgetId);
			if (buttonStatus != null)
				buttonStatus.isDeactivated = true;
		}
	}
	
	/**
	 * Shows the callout, makes it accept touches and clears its hidden state; it always reports
	 * success.
	 */
	@Override
	public boolean activate() {
		visible = true;
		touchable = true;
		setHidden(false);
		return true;
	}
	
	/**
	 * Does nothing while the status is marked deactivated; otherwise blocks touches and fades the
	 * button to 0.3 alpha over 0.05 seconds. Returns the looked-up status.
	 */
	public ButtonStatus disableButton(WidgetId buttonWidgetId) {
		Button button = (Button)getCell(buttonWidgetId).getWidget();
		ButtonStatus buttonStatus = getButtonStatus(buttonWidgetId);
		if (button != null && !buttonStatus.isDeactivated) {
			button.touchable = false;
			button.action(FadeTo.$(0.3f, 0.05f));
		}
		return buttonStatus;
	}
	
	/*
	 * re-enable a disabled button
	 */
	public ButtonStatus enableButton(WidgetId buttonWidgetId) {
		Button button = (Button)getCell(buttonWidgetId).getWidget();
		ButtonStatus buttonStatus = getButtonStatus(buttonWidgetId);
		// Skipped while the status is marked deactivated, so a button disabled through
		// configureButton comes back only after configureButton clears the flag.
		if (button != null && !buttonStatus.isDeactivated) {
			button.touchable = true;
			button.action(FadeIn.$(0.05f));
		}
		return buttonStatus;
	}
	
	/**
	 * Looks the cell up by the widget id's name.
	 */
	public Cell getCell(WidgetId widgetId) {
		return getCell(widgetId.getName());
	}
	
	/**
	 * Hides the first status icon and shows the second; notCompleted does the reverse.
	 */
	public void completed() {
		((Image)getCell("activity_status_callout_icon1").getWidget()).visible = false;
		((Image)getCell("activity_status_callout_icon2").getWidget()).visible = true;
	}
	
	public void notCompleted() {
		((Image)getCell("activity_status_callout_icon1").getWidget()).visible = true;
		((Image)getCell("activity_status_callout_icon2").getWidget()).visible = false;
	}
}

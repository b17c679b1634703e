/*
 * A button made from a container whose background is the main button image, holding a smaller text
 * sub-button and a label. The touch handlers switch the background between the up and down assets
 * and copy the pressed state onto the sub-button. click works out a WidgetId from the name of the
 * touched cell, reports sub-button touches under the main id, plays that widget's sound and passes
 * the id to the listener.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextButtonStyleName;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.sound.SoundManager;

public class CompositeButton extends Container {

	public CompositeButton(UiAsset mainButtonUpAsset, UiAsset mainButtonDownAsset, LabelStyleName mainButtonLabelStyle,
			UiAsset subButtonUpAsset, UiAsset subButtonDownAsset,TextButtonStyleName subButtonLabelStyle, WidgetId mainButtonWidgetId, WidgetId labelWidgetId,
			String subButtonString, String mainButtonString,
			IClickListener listener) {
		super(mainButtonUpAsset,mainButtonWidgetId);
		this.mainButtonUpAsset = mainButtonUpAsset;
		this.mainButtonDownAsset = mainButtonDownAsset;
		this.mainButtonWidgetId = mainButtonWidgetId;
		// The sub-button's cell is named SUB_BUTTON; click swaps that id for the main one.
		subButtonCell = addTextButton(subButtonUpAsset,subButtonDownAsset, WidgetId.SUB_BUTTON,subButtonString,KiwiGame.getSkin().getStyle(subButtonLabelStyle)).expand().left()
				.padBottom(6).padLeft(4);
		// labelWidgetId is optional; without it, the label is added with no id.
		if(labelWidgetId != null){
			mainLabel = addLabel(mainButtonString, KiwiGame.getSkin().getStyle(mainButtonLabelStyle),labelWidgetId).center().padBottom(10).padRight(10);
		}else{
			mainLabel = addLabel(mainButtonString, KiwiGame.getSkin().getStyle(mainButtonLabelStyle)).center().padBottom(10).padRight(10);
		}
		setRequiredAsset(mainButtonDownAsset.getAsset());
		setListener(listener);
	}

	public UiAsset mainButtonUpAsset = null;
	public UiAsset mainButtonDownAsset = null;
	/**
	 * Holds the sub-button so the touch handlers and updateValueLabel can reach its widget.
	 */
	Cell<Button> subButtonCell = null;
	WidgetId mainButtonWidgetId = null;
	Cell<Label> mainLabel = null;

	@Override
	public void click(Actor actor, float x, float y) {
		if(getListener() != null){
			String name;
			// The name comes from the cell holding the touched actor, or from the container itself
			// when that actor has no cell here.
			Cell cell = getCell(actor);
			if (cell != null) {
				name = cell.getName();
			} else {
				name = this.name;
			}
			if (name != null) {
				WidgetId widgetId = WidgetId.getValue(name);
				// Reporting the sub-button under the main id makes both parts act as one button.
				if(widgetId == WidgetId.SUB_BUTTON){
					widgetId = mainButtonWidgetId;
				}
				// The sound plays only on this named path; the fallback below calls the listener
				// without a sound.
				SoundManager.play(widgetId.getSoundName());
				getListener().click(widgetId);
			} else {
				getListener().click(WidgetId.getValue(this.name));
			}
		}
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// The superclass decides isPressed, and the sub-button's flag is copied from it so both
		// parts show the down state together.
		boolean result = super.touchDown(x, y, pointer);
		if(isPressed){
			setBackground(mainButtonDownAsset);
			((Button) subButtonCell.getWidget()).isPressed = true;
		}else{
			setBackground(mainButtonUpAsset);
			((Button) subButtonCell.getWidget()).isPressed = false;
		}
		return  result;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		super.touchUp(x, y, pointer);
		// After release, the sub-button is always set to unpressed, while the background still
		// follows isPressed.
		if(isPressed){
			setBackground(mainButtonDownAsset);
			((Button) subButtonCell.getWidget()).isPressed = false;
		}else{
			setBackground(mainButtonUpAsset);
			((Button) subButtonCell.getWidget()).isPressed = false;
		}


	}

	/**
	 * The sub-button's first cell must hold a Label, whose text is replaced here.
	 */
	public void updateValueLabel(String text) {
		((Label)((Cell)subButtonCell.getWidget().getCells().get(0)).getWidget()).setText(text);
	}

	/**
	 * Changes the text of the main label created in the constructor.
	 */
	public void updateMainButtonLabel(String text) {
		mainLabel.getWidget().setText(text);
	}

	@Override
	public void setBackground(UiAsset asset) {
		super.setBackground(asset);
	}

}

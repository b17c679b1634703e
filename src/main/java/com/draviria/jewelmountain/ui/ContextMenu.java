/*
 * Menu container whose background follows how many buttons it holds. Adding or showing a button
 * raises a counter, hiding lowers it, and each change re-picks the background; at zero the menu
 * deactivates itself. configureButton swaps a button between an active image and a "_D" variant
 * through DImageButton.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.DImageButton;
import com.draviria.jewelmountain.ui.common.WidgetId;
import java.util.Locale;

public class ContextMenu extends Container {
	
	/**
	 * Buttons counted as present; changed only by the add, show and hide overrides.
	 */
	private int currentButtonCount;
	
	public ContextMenu(WidgetId widgetId){
		super(widgetId);
		currentButtonCount = 0;
	}
	
	@Override
	public Cell<Button> addImageButton(UiAsset upImageAsset, UiAsset downImageAsset, WidgetId buttonWidgetId) {
		// Counted before the super call so resetBackground already sees the new total.
		currentButtonCount++;
		resetBackground();
		return super.addImageButton(upImageAsset, downImageAsset, buttonWidgetId);
	}
	
	@Override
	public Cell<Button> addDImageButton(UiAsset upImageAsset, UiAsset downImageAsset, WidgetId buttonWidgetId) {
		currentButtonCount++;
		resetBackground();
		return super.addDImageButton(upImageAsset, downImageAsset, buttonWidgetId);
	}	
	
	/**
	 * The asset name is the widget id's name in upper case, for example a name "sell" maps to SELL
	 * when active and SELL_D when not. A missing cell leaves everything unchanged.
	 */
	public void configureButton(WidgetId buttonWidgetId, boolean isActive) {
		String imageAssetName;
		
		Cell cell = getCell(buttonWidgetId);
		
		if (isActive) {
			imageAssetName = buttonWidgetId.getName().toUpperCase(Locale.ENGLISH);
		} else {
			imageAssetName = buttonWidgetId.getName().toUpperCase(Locale.ENGLISH) + "_D";
		}
		if (cell != null) {
			DImageButton button = (DImageButton)cell.getWidget();
			UiAsset asset = UiAsset.getAssetByName(imageAssetName);
			if (isActive) {
				button.activate(asset);
			} else {
				button.deactivate(asset);
			}
		}
	}
	
	/**
	 * Buttons that DImageButton marks deactivated keep their state; others lose touch and fade to
	 * 0.3 alpha.
	 */
	@Override
	public void disableButton(WidgetId buttonWidgetId) {
		Cell cell = getCell(buttonWidgetId);
		if (cell != null) {
			DImageButton button = (DImageButton)cell.getWidget();
			if (!button.isDeactivated) {
				button.touchable = false;
				button.action(FadeTo.$(0.3f, 0.05f));
			}
		}
	}
	
	@Override
	public void enableButton(WidgetId buttonWidgetId) {
		Cell cell = getCell(buttonWidgetId);
		if (cell != null) {
			DImageButton button = (DImageButton)cell.getWidget();
			if (!button.isDeactivated) {
				button.touchable = true;
				button.action(FadeIn.$(0.05f));
			}
		}
	}
	
	@Override
	public boolean showButton(WidgetId buttonWidgetId) {
		// The count moves only when the super call reports a change, so showing or hiding a button
		// twice does not count it twice.
		if(super.showButton(buttonWidgetId)) {
			currentButtonCount++;
			resetBackground();
			return true;
		} return false;
	}
	
	@Override
	public boolean hideButton(WidgetId buttonWidgetId) {
		if (super.hideButton(buttonWidgetId)) {
			currentButtonCount--;
			resetBackground();
			return true; 
		} return false;
	}
	
	/**
	 * One or two buttons share CONTEXT_MENU_BG_2 and three or more use CONTEXT_MENU_BG_3. At zero
	 * the menu deactivates and returns before reaching activate.
	 */
	private void resetBackground() {
		switch (currentButtonCount) {
		case 0:
			deactivate();
			return;
		case 1:
			setBackground(UiAsset.CONTEXT_MENU_BG_2);
			break;
		case 2:
			setBackground(UiAsset.CONTEXT_MENU_BG_2);
			break;
		default:
			setBackground(UiAsset.CONTEXT_MENU_BG_3);
			break;
		}
		activate();
	}
}

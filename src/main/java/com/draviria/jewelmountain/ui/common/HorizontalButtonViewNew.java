/*
 * A wide button with a currency cost panel on the left and a text label filling the rest, wired to
 * a click listener at construction. The panel shows a gold or silver cost display holding a value
 * label, and both labels can be updated later. The panel can be hidden, which takes it out of the
 * layout. On click, the button switches to the second background only while the parent's click
 * handling runs.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.assets.UiAsset;

public class HorizontalButtonViewNew extends Container {
	public static final int GOLD = 0;
	public static final int SILVER = 1;
	
	/**
	 * This stays null unless the currency argument is GOLD or SILVER, and the constructor adds a
	 * label to it straight away.
	 */
	Container currencyContainer = null;
	UiAsset bgAsset;
	UiAsset bgAsset_h;
	Skin skin;
	Label totalValueLabel;
	Cell<Container> currencyContainerCell;
	Label mainButtonLabel;
	Cell<Label> mainButtonLabelCell;
	
	public HorizontalButtonViewNew(UiAsset _bgAsset, UiAsset _bgAsset_h, WidgetId wigetId, 
			String totalValue, String mainButtonString, IClickListener _listener, int _currency) {
		// The base is always built on BUTTON_XLARGE, and the two stored assets are used only when
		// click swaps backgrounds.
		super(UiAsset.BUTTON_XLARGE, wigetId);
		
		bgAsset = _bgAsset;
		bgAsset_h = _bgAsset_h;
		skin = KiwiGame.getSkin();
		
		if(_currency == GOLD) {
			currencyContainer = new Container(UiAsset.COST_DISPLAY_GOLD);
		}else if(_currency == SILVER) {
			currencyContainer = new Container(UiAsset.COST_DISPLAY_SILVER);
		}

		Label.LabelStyle valueLabelStyle = skin.getStyle(LabelStyleName.BUTTON_VIEW_VALUE.getName(), Label.LabelStyle.class);
		totalValueLabel = new Label(totalValue, valueLabelStyle);

		// The value label is centered inside the cost panel, and the panel sits at the left of the
		// button with small bottom and left padding.
		currencyContainer.add(totalValueLabel).center().expand().padLeft(25);
		currencyContainerCell = add(currencyContainer).left().padLeft(6).padBottom(7);
		
		Label.LabelStyle mainButtonLabelStyle = skin.getStyle(LabelStyleName.BUTTON_VIEW_TEXT.getName(), Label.LabelStyle.class);
		mainButtonLabel = new Label(mainButtonString, mainButtonLabelStyle, WidgetId.LABEL_NAME.getName());
		
		// The main label expands into whatever space the cost panel leaves.
		mainButtonLabelCell = add(mainButtonLabel).expand().padBottom(8).padRight(10);
		
		setListener(_listener);
	}
	
	public void updateTotalValueLabel( String text) {
		totalValueLabel.setText(text);
	}
	
	public void updateMainButtonLabel(String text) {
		mainButtonLabel.setText(text);
	}
	
	public void hideCurrencyContainer() {
		// Ignoring the cell stops the layout from reserving space for it, and removing the actor
		// detaches the panel from its parent.
		currencyContainerCell.ignore();
		currencyContainer.remove();
	}

	@Override
	public void click(Actor actor, float x, float y) {
		// The backgrounds are switched synchronously around super.click, so the second asset is
		// shown only while that call runs.
		setBackground(bgAsset_h);
		super.click(actor, x, y);
		setBackground(bgAsset);
	}
}

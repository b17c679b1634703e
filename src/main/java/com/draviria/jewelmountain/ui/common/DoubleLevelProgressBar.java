/*
 * Draws a two-layer progress bar over a background. A left-curve image sits in a table cell, and
 * two bar images are placed as free actors at the curve's right edge, with the second layer
 * underneath the first. updateProgress() turns two percentages into cumulative pixel widths within
 * the space beside the curve and animates each bar's x-scale toward them. Construction always runs
 * initialize() first, which scales both bars to zero.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.match3.Config;

public class DoubleLevelProgressBar extends Container {

	private Table progressTable = new Table();
	private int totalChunks = 0;

	private TextureAssetImage firstLevelCell;
	private TextureAssetImage secLevelCell;
	private Image leftCurve;
	/**
	 * Field initializers run in order after super(), so progressTable already exists when it is
	 * added here.
	 */
	private Cell<Table> progressTableCell = add(progressTable);

	public DoubleLevelProgressBar(UiAsset backgroundAsset, UiAsset firstProgressBar, UiAsset secondProgressBar,UiAsset progressBarLeftCurveAsset) {
		super(backgroundAsset, WidgetId.AURA_PROGRESS_BAR);

		progressTableCell.expandX().left();

		leftCurve = new TextureAssetImage(progressBarLeftCurveAsset);
		firstLevelCell = new TextureAssetImage(firstProgressBar);
		secLevelCell = new TextureAssetImage(secondProgressBar);

		// Width left for the bars, e.g. a 320-wide background minus a 20-wide curve gives 300.
		totalChunks = backgroundAsset.getWidth() - progressBarLeftCurveAsset.getWidth();

		//level One progress bar
		progressTable.add(leftCurve);

		firstLevelCell.x = progressTable.x+leftCurve.width;
		firstLevelCell.y = progressTable.y;

		//level Two progress bar
		secLevelCell.x = progressTable.x+leftCurve.width;
		secLevelCell.y = progressTable.y;

		// Added with addActor rather than as cells, so table layout does not place them;
		// firstLevelCell is added last and draws over secLevelCell.
		progressTable.addActor(secLevelCell);
		progressTable.addActor(firstLevelCell);

		initialize();
		touchable = false;
	}

	/**
	 * @param backgroundAsset
	 * @param firstProgressBar
	 * @param secondProgressBar
	 * @param progressBarLeftCurveAsset
	 * @param firstLevel - percentage for level 1 progress
	 * @param secondAura - percentage for level 2 progress
	 */
	public DoubleLevelProgressBar(UiAsset backgroundAsset, UiAsset firstProgressBar, UiAsset secondProgressBar, UiAsset progressBarLeftCurveAsset,
			int firstLevel, int secondAura) {
		this(backgroundAsset, firstProgressBar, secondProgressBar, progressBarLeftCurveAsset);
		updateProgress(firstLevel, secondAura);
		touchable = false;
	}

	/**
	 * @param firstLevelScaledWidth - percentage for level 1 progress
	 * @param secondLevelScaledWidth - percentage for level 2 progress
	 */
	public void updateProgress(int firstLevelScaledWidth, int secondLevelScaledWidth) {

		int firstProgressBarWidth = (int) (( totalChunks * ((float) firstLevelScaledWidth)/((float)100) ));
		// The second bar is cumulative and covers both percentages; e.g. with 300 chunks, 30% and
		// 20% give widths 90 and 150.
		int secondProgressBarWidth = (int) (( totalChunks * ((float) (firstLevelScaledWidth + secondLevelScaledWidth))/((float)100) ));

		// A total over 100% is capped at the full width; negative percentages are not checked.
		if(totalChunks < secondProgressBarWidth) {
			secondProgressBarWidth = totalChunks;
		}
		if(totalChunks < firstProgressBarWidth ) {
			firstProgressBarWidth = totalChunks;
		}

		// The width is integer-divided by 6 to give the x-scale, so 90 and 150 become scales 15
		// and 25, reached over about a third of a second.
		firstLevelCell.action(ScaleTo.$(firstProgressBarWidth/6, 1f, 0.33333334f));
		secLevelCell.action(ScaleTo.$(secondProgressBarWidth/6, 1f, 0.33333334f));

		if(Config.DEBUG)
			Gdx.app.log(getClass().getName(), "Aura Level Progress Bar Updated");

		progressTable.invalidateHierarchy();
	}
	
	public void initialize() {
		updateProgress(0, 0);
	}
	
	public void addTopPad(int top) {
		progressTableCell.padTop(top);
	}
	
}

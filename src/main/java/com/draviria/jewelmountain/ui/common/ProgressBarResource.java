/*
 * Progress bar for resource amounts whose score label shows the value formatted by
 * Utility.addCommas, while the base class animates the bar.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.util.Utility;

public class ProgressBarResource extends ProgressBarLayout{

	public ProgressBarResource(Skin skin,FileHandle layout, int totalChunk) {
		super(skin,layout, totalChunk);
	}
	
	public ProgressBarResource(Skin skin,FileHandle layout) {
		super(skin, layout);
	}
	
	@Override
	public void displayScore(Object scoreValue) {
	replaceLabel(Config.PROGRESS_BAR_SCORE_LABEL,Utility.addCommas(scoreValue));
	}
}

/*
 * Countdown variant of the progress bar with its own default duration; it sets the bar width at
 * once, with no animation, and writes the remaining time to the score label.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.util.Utility;

public class ProgressBarTimer extends ProgressBarLayout{

	public ProgressBarTimer(Skin skin,FileHandle layout) {
		super(skin,layout, Config.TIMER_PROGRESS_BAR_DEFAULT_DURATION, 0);
	}

	@Override
	public void updateProgress(int value){
		int progress = (int)(((float)(value - minimumValue)/(maximumValue - minimumValue)) * totalChunks);
		
		if(progress > totalChunks)
			progress = totalChunks;
		
		centerCell.minWidth(progress);
		
		// Integer division by 1000, plus one: a difference of 500 shows 1 and a difference of
		// 60000 shows 61.
		displayScore(Utility.getTimer((maximumValue - value) / 1000 + 1L).toString());
		
		invalidateHierarchy();
	}
	@Override
	public void displayScore(Object scoreValue) {
	replaceLabel(Config.PROGRESS_BAR_SCORE_LABEL,scoreValue);
	}
}

/*
 * Countdown display that shows the hours, minutes and seconds left until an expiry time in three
 * two-digit labels. The constructor splits the remaining time into three counters and builds the
 * labels. It then schedules a task on the game's shared timer that runs every second, starting
 * after one second, decrements the counters and cancels itself at zero.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.util.Utility;

import java.util.TimerTask;

public class UiTimer extends Container{
	public TimerTask task;
	int hours;
	Label hoursLabel;
	int mins;
	Label minsLabel;
	int seconds;
	Label secondsLabel;
	Label.LabelStyle timerLabelStyle;

	public UiTimer(UiAsset asset, final int firstGap, final int secondGap, long expiryTime, final Label.LabelStyle timerStyle) {
		super(asset);
		
		this.timerLabelStyle = timerStyle;
		findTimerValues(expiryTime);
		constructTimerTable(firstGap, secondGap);
	}

	private void findTimerValues(long expiryTime) {
		// The difference is treated as seconds, and an expiry already past shows all zeros; 3725
		// gives 1 hour, 2 minutes and 5 seconds.
		long diffTime = expiryTime - Utility.getCurrentEpochTime();
		
		if(diffTime < 0)
			diffTime = 0;
		
		hours = (int)diffTime/(60*60);
		mins = (int)(diffTime/60) % 60;
		seconds = (int)diffTime % 60;
	}
	
	private void constructTimerTable(final int firstGap, final int secondGap){
		// alignment 1 centers the text
		hoursLabel = new Label(String.format("%02d", hours), this.timerLabelStyle);
		hoursLabel.setAlignment(1);
		minsLabel = new Label(String.format("%02d", mins), this.timerLabelStyle);
		minsLabel.setAlignment(1);
		secondsLabel = new Label(String.format("%02d", seconds), this.timerLabelStyle);
		secondsLabel.setAlignment(1);

		this.add(hoursLabel); 
		this.add(minsLabel).padLeft(25).padRight(25);
		this.add(secondsLabel);
		
		task = new TimerTask(){
			public void run(){
				try {
					updateTimerText();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		KiwiGame.getTimerObject().schedule(task, 1000, 1000);
	}

	private void updateTimerText() {
		if(hours == 0 && mins == 0 && seconds == 0){
			// purge removes cancelled tasks from the shared timer's queue.
			task.cancel();
			KiwiGame.getTimerObject().purge();
		}
		else{
			seconds--;
			// Borrows down the chain, so 1:00:00 becomes 0:59:59, and only the labels whose values
			// changed are rewritten.
			if(seconds < 0){
				mins--;
				seconds = 59;
				if(mins < 0){
					hours--;
					mins = 59;
					hoursLabel.setText(String.format("%02d",hours));
				}
				minsLabel.setText(String.format("%02d", mins));
			}
			secondsLabel.setText(String.format("%02d", seconds));
		}
	}
}

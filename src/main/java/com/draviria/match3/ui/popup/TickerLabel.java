/*
 * Counts a score label in a GenericTable up from zero towards a target, stepping on each drawn
 * frame that comes at least 2 ms after the previous step. About a second after counting began, it
 * writes the exact target and notifies the completion listener.
 */
package com.draviria.match3.ui.popup;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.draviria.communicationlayer.ui.GenericTable;

import java.util.Calendar;

public class TickerLabel extends GenericTable {

	GenericTable table;
	String label;

	private OnActionCompleted onActionCompleted;

	int target = -1;
	int current = 0;

	private long lastTickTime;

	private long entryTime;

	boolean completed = false;
	boolean isEntryTimeSet = false;
	
	public TickerLabel(GenericTable table, String label) {
		this.table = table;
		this.label = label;
		lastTickTime = Calendar.getInstance().getTimeInMillis();
	}
	
	public OnActionCompleted action;

	public void setCompletionListener(OnActionCompleted listener) {
		this.onActionCompleted = listener;
	}
	
	public void setTarget(int score) {
		target = score;
	}

	public int getCurrentLabel() {
		return current;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		long currentTime = Calendar.getInstance().getTimeInMillis();
		// Steps are 1 for targets up to 100 and 3 above. For target 250 the count runs 0, 3, ...
		// 249, 252, and 252 is never shown because it passes the target.
		int countup = 3;
		if (target < 101) {
			countup = 1;

		}

		if (target == 0) {
			setentrytime();

		}

		if (current < target) {
			if ((currentTime - lastTickTime) > 1) {
				setentrytime();

				lastTickTime = currentTime;
				current += countup;

				if (current <= target)
					table.replaceLabel(label, current);
			}
		}

		else if ((currentTime - entryTime) >= 1000 && target != -1 && !completed) {
			table.replaceLabel(label, target);
			completed = true;
			onActionCompleted.completed(null);
		}
	}

	private void setentrytime() {
		long currentTime = Calendar.getInstance().getTimeInMillis();

		if (!isEntryTimeSet) {
			entryTime = currentTime;
			isEntryTimeSet = true;
		}
	}
}

/*
 * Table-based progress bar whose middle image cell widens to show where a value sits between a
 * minimum and a maximum. The constructor finds that cell and the number of width units a full bar
 * spans. updateProgress maps a value to a target width and starts a WidthTo animation, which act
 * advances each frame by changing the cell's min width. initialize sets the range that mapping
 * divides by, so it should run before updateProgress.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.Config;

public abstract class ProgressBarLayout extends GenericTable{
	
	protected int minimumValue = 0; 
	protected int maximumValue = 100;
	protected int totalChunks = 0;
	public float timeDuration;
	Cell centerCell;
	protected int centerCellWidth;
	private WidthTo widthto;
	
	public ProgressBarLayout(Skin skin,FileHandle layout, float timeDuration, int totalChunk) {
		super(skin,layout);
		this.timeDuration = timeDuration;
		centerCell = getCell("middleBar");
		centerCellWidth = (int)((Image)centerCell.getWidget()).width;
		// With no explicit chunk count, the full width is the background image width minus
		// whichever end-curve images exist; a 200-wide background with two 10-wide curves gives
		// 180.
		if(totalChunk == 0){
			if(getCell("leftcurve")!= null && getCell("rightcurve")!= null)
			totalChunks = (int)(((Image)getCell("background").getWidget()).width - ((Image)getCell("leftcurve").getWidget()).width - ((Image)getCell("rightcurve").getWidget()).width);
			else if(getCell("leftcurve")!= null)
				totalChunks = (int)(((Image)getCell("background").getWidget()).width - ((Image)getCell("leftcurve").getWidget()).width);
			else if(getCell("rightcurve")!= null)
				totalChunks = (int)(((Image)getCell("background").getWidget()).width - ((Image)getCell("rightcurve").getWidget()).width);
			else
				totalChunks = (int)(((Image)getCell("background").getWidget()).width);
		}
		else{
			totalChunks = totalChunk;
		}
	}
	
	public ProgressBarLayout(Skin skin,FileHandle layout, int totalChunk) {
		this(skin, layout, Config.PROGRESS_BAR_DEFAULT_DURATION, totalChunk);
	}
	
	public ProgressBarLayout(Skin skin,FileHandle layout) {
		this(skin, layout, Config.PROGRESS_BAR_DEFAULT_DURATION, 0);
	}
	
	public void initialize(int minValue, int maxValue){
		minimumValue = minValue;
		maximumValue = maxValue;
		updateProgress(0);
	}
	
	public void updateProgress(int value){
		// Example: range 0–100, 180 chunks and value 50 give 90; the cap below makes values past
		// the maximum fill exactly the full bar.
		int progress = (int)(((float)(value - minimumValue)/(maximumValue - minimumValue)) * totalChunks);
		if(progress > totalChunks)
			progress = totalChunks;
		// Replaces any running animation; the new one starts from the cell's current min width, so
		// a bar caught mid-animation continues from where it is.
		widthto = new WidthTo(progress, timeDuration, centerCell);
		invalidateHierarchy();
	}
	
	public abstract void displayScore(Object labelValue);
	
	public void act (float delta) {
		if(widthto != null && !widthto.done){
			widthto.draw(delta);
		}
		super.act(delta);
	}
	
	public class WidthTo {
		private float taken;
		private int targetWidth, initialWidth;
		private float duration, invDuration;
		private int deltaWidth;
		public boolean done;
		private Cell cell;
		
		public WidthTo (int targetWidth, float duration, Cell cell) {
			this.targetWidth = targetWidth;
			// An unset min width reads as "min" and counts as 0; any other value must parse as an
			// integer.
			if(cell.getMinWidth().equals("min")) initialWidth = 0;
			else initialWidth = Integer.valueOf(cell.getMinWidth());
			this.duration = duration;
			this.invDuration = 1 / duration;
			this.deltaWidth = targetWidth - initialWidth;
			done = false;
			this.cell = cell;
		}
		
		public void draw (float delta) {
			float alpha = createDelta(delta);
			if(done)
				this.cell.minWidth(targetWidth);
			else
				this.cell.minWidth((int) (initialWidth + deltaWidth * alpha));
			invalidateHierarchy();
		}
		
		private float createDelta (float delta) {
			float alpha;
			taken += delta;
			// On the final step alpha holds the duration, but draw then sets targetWidth directly
			// and ignores it.
			if (taken >= duration) {
				taken = duration;
				done = true;
				alpha = taken;
			} else
				alpha = taken * invDuration; 
			return alpha;
		}
	}
}

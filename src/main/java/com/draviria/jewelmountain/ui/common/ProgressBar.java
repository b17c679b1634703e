/*
 * Horizontal bar drawn as a left cap, a stretchable middle image and a right cap over a background
 * image. The middle image widens in pixels in proportion to a value between a minimum and a
 * maximum. updateProgress maps a value to that width and only ever moves forward; initialize,
 * reset and the value-taking constructor set the range or clear the stored value.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;

/**
 * Progress bar used for various game forms 
 */
public class ProgressBar extends Container {
	
	private int minimumValue = 0;
	private int maximumValue = 100;
	/**
	 * Pixels available to the middle image: background width minus both cap widths; example: 200 -
	 * 10 - 10 = 180.
	 */
	private int totalChunks = 0;
	private int midLevelAssetWidth = 0;
	/**
	 * Last accepted value; updateProgress ignores anything not above it.
	 */
	private int lastValue = 0;
	private int lastProgress = 0;
	private Table progressTable = new Container();
	private Cell<Table> progressTableCell = add(progressTable);
	
	protected Image leftCurve;
	protected Image rightCurve;
	private Image midLevel;
	private Cell<TextureAssetImage> midLevelCell;
	
	
	public ProgressBar(UiAsset backgroundAsset, UiAsset progressBarValueAsset, UiAsset progressBarLeftCurveAsset, UiAsset progressBarRightCurveAsset) {
		super(backgroundAsset);
		progressTableCell.expandX().left();
		leftCurve = new TextureAssetImage(progressBarLeftCurveAsset);
		rightCurve = new TextureAssetImage(progressBarRightCurveAsset);
		midLevel = new TextureAssetImage(progressBarValueAsset);
		midLevelAssetWidth = progressBarValueAsset.getWidth();
		totalChunks = backgroundAsset.getWidth() - progressBarLeftCurveAsset.getWidth() - progressBarRightCurveAsset.getWidth();
		
		
		progressTable.add(leftCurve);
		midLevelCell = progressTable.add(midLevel).fill();
		progressTable.add(rightCurve);
		
		// Default range 0..100. With lastValue 0, the updateProgress(0) inside does nothing and
		// leaves the middle cell untouched.
		initialize(0, 100);
		
		touchable = false;
		
	}

	public ProgressBar(UiAsset backgroundAsset,
			UiAsset progressBarValueAsset,
			UiAsset progressBarLeftCurveAsset,
			UiAsset progressBarRightCurveAsset, int minimumValue, int maximumValue, int currentValue) {
		this(backgroundAsset, progressBarValueAsset, progressBarLeftCurveAsset, progressBarRightCurveAsset);

		this.minimumValue = minimumValue;
		this.maximumValue = maximumValue;
		
		// Draws only when currentValue is above 0, the lastValue left by initialize.
		updateProgress(currentValue);
		
		touchable = false;
	}
	
	public int getCurrentProgressValue() {
		return lastValue;
	}
	
	
	public void updateProgress(int value) {
		if(value > lastValue) {
			// Width = (value - min) / (max - min) * totalChunks, truncated and capped at
			// totalChunks; example: range 0..100, totalChunks 180, value 25 gives 45 px.
			int progress = (int) (((float) (value - minimumValue)/(maximumValue - minimumValue)) * totalChunks);
			
			if(progress > totalChunks) {
				progress = totalChunks;
			}
			
			// Setting minWidth and invalidating both tables makes the next layout widen the filled
			// middle cell.
			midLevelCell.minWidth(progress);
			progressTable.invalidateHierarchy();
			
			invalidateHierarchy();
			lastProgress = progress;
			lastValue = value;
		}
	}
	
	/**
	 * will fill current progress bar value by modifying it by delta value
	 * @param deltaValue is the increment or decrement required in progress bar
	 */
	public void updateProgressBy(int deltaValue) {
		// A zero or negative delta changes nothing, since updateProgress accepts only values above
		// lastValue.
		updateProgress(lastValue + deltaValue);
	}
	
	public void initialize(int min, int max) {
		minimumValue = min;
		maximumValue = max;
		// lastValue is cleared so that min is accepted; when min is 0, the call still does
		// nothing.
		lastValue = 0;
		updateProgress(min);
	}
	
	public void addTopPad(int top) {
		progressTableCell.padTop(top);
	}
	public void addPad(int top, int left, int bottom, int right) {
		progressTableCell.pad(top, left, bottom, right);
	}
	
	@Override
	public void reset() {
		lastValue = 0;
		midLevelCell.width(0);
	}

	public float getProgressBarRightPivot() {
		// Same formula as updateProgress applied to the stored value, but without the cap,
		// truncated to whole pixels.
		return (int) (((float) (lastValue - minimumValue)/(maximumValue - minimumValue)) * totalChunks);
	}
	
}

/*
 * Grows a second progress indicator by widening the left padding of the "frames" cell and
 * revealing frame actors from the end of the row as the padding grows. updateSecondProgressBar()
 * maps a value into chunks and passes padding changes to increasePadding(). oldValue tracks how
 * much progress has already been applied.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;

import java.util.List;

public class DoubleProgressBarLayout extends ProgressBarResource {

	public static final String FRAMES_LABEL = "frames";
	
	private int oldValue = 0; 
	private int finalOffset;
	private Cell frameCell;
	public List<Actor> actors;
	public int perFrameWidth;
	private int numberofFrames;
	private int initialPadding;
	private int currentPadding;
	
	public DoubleProgressBarLayout(Skin skin, FileHandle layout, int totalChunk,int finalOffset) {
		super(skin, layout, totalChunk);
		this.finalOffset = finalOffset;
		frameCell = getCell(FRAMES_LABEL);
		// Expects the frames cell widget to hold a group whose first child is a group of frame
		// actors; the first frame's width is used for all of them.
		actors =  ( (Group)( (Group)( (Group)frameCell.getWidget() ).getActors().get(0) ) ).getActors();
		perFrameWidth = (int) actors.get(0).width;
		numberofFrames = actors.size();
		initialPadding = Integer.valueOf(frameCell.getPadLeft());
		currentPadding = initialPadding;
	
	}
	
	private void increasePadding(int paddLeft, boolean reset) {
		
		if( ! reset ) {
			currentPadding += paddLeft;
		}else {
			currentPadding = initialPadding;
		}
		
		// Caps padding at the full row width minus finalOffset; e.g. initial padding 2, 5 frames
		// of width 10 and an offset of 4 allow at most 48.
		if(currentPadding > initialPadding+ (perFrameWidth * numberofFrames) - finalOffset) {
			currentPadding = initialPadding + ( perFrameWidth * numberofFrames) - finalOffset;
		}
		// Padding 25 from an initial 2 gives ceil(23/10) = 3 visible frames, so frames 0 and 1 are
		// hidden.
		int numberOfvisibleActors =  (int) Math.ceil((( currentPadding - initialPadding) / (float) perFrameWidth ));
		
		for(int i = 0 ; i < numberofFrames ; i++){
			if(i < (numberofFrames - numberOfvisibleActors) ) {
				actors.get(i).visible = false;
			}else{
				actors.get(i).visible = true;
				
			}
		}
		frameCell.padLeft(currentPadding);
		invalidateHierarchy();
	}
	
	public void updateSecondProgressBar(int value) {
		int progress =  (int) ( (value - minimumValue) / (float) (maximumValue - minimumValue) * (float) totalChunks) - centerCellWidth;
		if(progress > totalChunks) {
			progress = totalChunks;
		}
		// A rise only adds the difference. A value below zero resets the padding. Any other fall
		// resets and re-applies the full progress, since padding only accumulates.
		if(progress >= oldValue) {
			int deltaPadding = progress - oldValue ;
			oldValue = progress;
			increasePadding(deltaPadding, false);
		} else if(progress < 0){
			increasePadding(0, true);
			oldValue = 0;
		}else{
			increasePadding(0, true);
			oldValue = progress;
			increasePadding(progress, false);
		}
	}
	
}

/*
 * A map callout built from a template, sized to its nine-patch background and repositioned on
 * every draw from a stage point on the draggable map. Each draw converts that point to screen
 * coordinates, places the callout above it, and moves it below the point with the top pointer
 * shown when it would come too close to the viewport top.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.util.Utility;

public class Callout extends GenericTable {
	
	public enum Justification {
		TOP,
		BOTTOM
	}
	
	/**
	 * Stage point the callout is pinned to; draw reads it, so it must be set before the first
	 * draw.
	 */
	protected Vector2 stageHook;

	public Callout(Skin skin, FileHandle templateFile) {
		super(skin, templateFile);
	}
	
	@Override
	public void setBackground(NinePatch ninePatch) {
		super.setBackground(ninePatch);
		// The table takes the nine-patch's total size so it matches its background.
		width = ninePatch.getTotalWidth();
		height = ninePatch.getTotalHeight();
	}
	
	public void setStageHook(Vector2 stageHook) {
		this.stageHook = stageHook;
	}
	
	/**
	 * Shows exactly one of the two pointer widgets, chosen by where the callout sits relative to
	 * the hook.
	 */
	protected void setJustification(Justification justification) {
		switch(justification) {
		case BOTTOM:
			((Actor) getCell("bottom_pointer").getWidget()).visible = true;
			((Actor) getCell("top_pointer").getWidget()).visible = false;
			break;
		case TOP:
			((Actor) getCell("bottom_pointer").getWidget()).visible = false;
			((Actor) getCell("top_pointer").getWidget()).visible = true;
			break;		
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Place the callout above the hook, or below it if it would leave the top of the viewport
		 x = Utility.ActorUtils.stageToScreenCoordinates(KiwiGame.draggableMapStage, stageHook.x, stageHook.y).x;
		 y = Utility.ActorUtils.stageToScreenCoordinates(KiwiGame.draggableMapStage, stageHook.x, stageHook.y).y + 20;
		// The moved callout ends at hook y minus its height minus 100, so its top sits 100 below
		// the hook; for a 50-high callout the bottom lands 150 below.
		if(y + getPrefHeight()> Config.VIEWPORT_DEFAULT_HEIGHT - 75) {
			y = y - getPrefHeight() - 120;
			setJustification(Callout.Justification.TOP);
		}else {
			setJustification(Callout.Justification.BOTTOM);
		}
		super.draw(batch, parentAlpha);
	}
}

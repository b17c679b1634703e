/*
 * Sprite-sheet asset that copies a base GameAsset's path, placement and loading flags, and adds
 * grid size, frame count and playback rate.
 */
package com.draviria.match3;

public class AnimationAsset extends GameAsset 
{
	public int rows;
	public int columns;
	public float fps;
	public int frames;
	
	public AnimationAsset(
			GameAsset asset,
			int rows,
			int columns,
			float fps,
			int frames 
			) 
	{
		super(
			asset.path,
			asset.originX,
			asset.originY,
			asset.width,
			asset.height,
			asset.checkTransparent,
			asset.shouldPreload
			);
		
		this.rows = rows;
		this.columns = columns;
		this.fps = fps;
		this.frames = frames;
	}
}

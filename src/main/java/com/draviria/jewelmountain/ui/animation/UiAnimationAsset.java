/*
 * A texture asset that describes a sprite-sheet region split into a grid of equal frames. The
 * constructor works out the frame size from the region size and the grid. When reset runs after
 * the superclass reset, the region is cut into cells row by row. The first numberOfFrames cells
 * become the frames of a GameAnimation with a per-frame duration of 1 / fps.
 */
package com.draviria.jewelmountain.ui.animation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.draviria.jewelmountain.assets.GameAssetManager;

public class UiAnimationAsset extends GameAssetManager.TextureAsset {

	public static String animeName = "ui/animation/iconparticlespritesheet.png";
	/**
	 * The frames are 218 / 2 = 109 wide and 357 / 5 = 71 high, and 10 frames play at 6 fps, so
	 * each frame lasts 1/6 s.
	 */
	public static UiAnimationAsset DOOBER_ANIME = new UiAnimationAsset(animeName, 0, 0, 218, 357, 2, 5,10,6);
	public GameAnimation animation = null;
	public int frameHeight;
	public int frameWidth;
	private int frameRows;
	private int frameCols;
	public int numberOfFrames;
	public float fps;

	public UiAnimationAsset(String fileName, int x, int y, int w, int h, int FRAME_COLS, int FRAME_ROWS,int numberOfFrames,float fps) {
		super(fileName, x, y, w, h, false);
		// Integer division drops any remainder, so a few edge pixels of the region can fall
		// outside every frame.
		frameHeight = h / FRAME_ROWS;
		frameWidth = w / FRAME_COLS;
		frameRows = FRAME_ROWS;
		frameCols = FRAME_COLS;
		this.numberOfFrames = numberOfFrames;
		this.fps = fps;
	}

	@Override
	protected void reset(){
		super.reset();
		TextureRegion tr = getTextureRegion();
		TextureRegion[][] temp = tr.split(frameWidth, frameHeight);
		TextureRegion[] animFrames = new TextureRegion[numberOfFrames];
		Vector2[] uvRanges = new Vector2[numberOfFrames];
		int index = 0;
		for (int i = 0; i < frameRows; i++) {
			// The index check stops once numberOfFrames cells are taken. If numberOfFrames is
			// larger than rows times columns, the extra slots stay null.
			for (int j = 0; j < frameCols && index != numberOfFrames; j++) {
				// The U range is recorded before any flip, so GameAnimation can always restore the
				// normal orientation.
				uvRanges[index] = new Vector2(temp[i][j].getU(), temp[i][j].getU2());
				animFrames[index++] = temp[i][j];
			}
		}
		// fps is a float, so this is float division: 12 fps gives about 0.083 s per frame.
		animation = new GameAnimation(1 / fps, animFrames, uvRanges);
	}

	public UiAnimationAsset(String fileName, int x, int y, int w, int h, int FRAME_COLS, int FRAME_ROWS) {
		// Uses every cell of the grid at 12 fps.
		this(fileName,x,y,w,h,FRAME_COLS,FRAME_ROWS,FRAME_COLS*FRAME_ROWS,12);
	
	}

}

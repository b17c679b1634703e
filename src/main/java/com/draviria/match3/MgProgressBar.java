package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.ProgressBar;

/**
 * Display Loader Screen.
 * <p> Parameterized Loading bar.
 * <p> Using a loader text passed-in constructor.
 * @see com.draviria.jewelmountain.ui.common.ProgressBar
 */
public class MgProgressBar extends Container{

	protected ProgressBar progressBar;	
	protected TextureAssetImage biplaneImage;
		
	/**
	 * Create a Progress bar and sets the text object to the loader shown.<p> 
	 * It calls a ProgressBar constructor.
	 * <p> and apply other loading screen information.
	 * 	@see com.draviria.jewelmountain.ui.common.ProgressBar
	 */
	
	public MgProgressBar(UiAsset PROGRESS_BAR_BG,UiAsset PROGRESS_BAR_VALUE,UiAsset PROGRESS_BAR_LEFT_CURVE,
			UiAsset PROGRESS_BAR_RIGHT_CURVE,int min,int max,int initialValue,String loadingtext) {
		
		progressBar = new ProgressBar(PROGRESS_BAR_BG,PROGRESS_BAR_VALUE,PROGRESS_BAR_LEFT_CURVE,
				PROGRESS_BAR_RIGHT_CURVE,min,max,initialValue);
		
		// Only the four bar assets are flagged with AssetScope.ALL; the biplane asset is not.
		PROGRESS_BAR_BG.getAsset().setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
		PROGRESS_BAR_LEFT_CURVE.getAsset().setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
		PROGRESS_BAR_RIGHT_CURVE.getAsset().setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
		PROGRESS_BAR_VALUE.getAsset().setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
		
		this.add(progressBar);
		
		//passing-in the biplaneImage Loader
		biplaneImage = new TextureAssetImage(UiAsset.MM_LOADER_BAR_BIPLANE.getAsset());
		
		//Setting the position, and adding logo on the progress bar.
		biplaneImage.x = progressBar.getProgressBarRightPivot() + 30;
		// The biplane sits 30 units right of the bar's right pivot and at the bar's y;
		// updateProgress reapplies the same 30 offset as the bar grows.
		biplaneImage.y = progressBar.y;
		progressBar.addActor(biplaneImage);
		
		//Creating Stylized Text for the Loading Text.
		Label.LabelStyle lstyle = new Label.LabelStyle(KiwiGame.getSkin().getScaledFont(24.0F,CustomSkin.FontWeight.AVERIABOLD),
				Color.WHITE);
		
		// White text at a scaled size of 24, with a drop shadow.
		StylizedText lText = new StylizedText(loadingtext			, 
				lstyle,StylizedText.Style.DROP_SHADOW);
		
		// Starts a new table row so the text sits below the bar.
		this.row();
		this.add(lText).expandX().center();
		
		
	}
	
	public void updateProgress(int value) {
		progressBar.updateProgress(value);
		
		if (biplaneImage != null) {
			//biPlane Loading icon
			biplaneImage.x = progressBar.getProgressBarRightPivot() + 30;
		}
				
	}
	
	/**
	 * Removes the biplane image and this progress bar container.
	 * 
	 */
	public void dispose(){
		// The biplane is taken off the inner bar first, then this container is removed from its
		// parent.
		biplaneImage.remove();			
		this.remove();
	}
	
	@Override
	public void reset() {
		// Only the inner bar is reset; the biplane keeps its position until the next
		// updateProgress.
		progressBar.reset();
	}
	
}

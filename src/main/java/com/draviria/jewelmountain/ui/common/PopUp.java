/*
 * Base for modal game dialogs. Each instance loads its skin styles, centres itself on the default
 * viewport and wraps itself in iGroup, so it can be scaled about its own centre. Showing goes
 * through PopupGroup: activate asks PopupGroup.checkAndActivatePopUp for a slot. Then, on the
 * first drawable frame, act plays the bounce, makes the popup layer visible and plays the sound.
 * Closing goes back through PopupGroup.deactivatePopUp, which either keeps the dialog for reuse or
 * drops it. Helper methods build title rows and close buttons whose clicks reach click by default,
 * where CLOSE_BUTTON closes the dialog for good.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Repeat;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.communicationlayer.ui.PopUpMetaData;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.CustomSkin;

/**
 * pop up class used for various ui forms 
 */
public abstract class PopUp extends VerticalContainer implements IClickListener {
	
    /**
     * Actor name given to the title label built by initTitle and by the style-taking five-argument
     * initTitleAndCloseButton; it is public and not final, so any caller can reassign it.
     */
    public static String POPUP_TITLE = "titleName";
	
	/**
	 * Filled by initializeDefaultLayout in every constructor before a subclass constructor body
	 * runs, so subclasses can use these styles while building their layout.
	 */
	protected CustomSkin skin;
	protected Label.LabelStyle titleLabelStyle;
	protected TextButton.TextButtonStyle buttonStyle;
	protected Label.LabelStyle smallIntegerLabelStyle;
	
	/**
	 * Wrapper that VisiblePopupGroup adds to the stage in place of the popup itself. Its origin is
	 * the popup centre, so scaling it in showOpenAnimation grows the dialog about its middle. It
	 * holds the popup only after a setBackground overload has run.
	 */
	Group iGroup = new Group();
	/**
	 * Set by initializeIGroup only for popups whose width lies strictly between the medium and
	 * full-screen background widths; only those bounce on open.
	 */
	private boolean playAnimation = false;
	/**
	 * True until act handles the first drawable frame; activate sets it again so a reused popup
	 * replays its opening effects.
	 */
	boolean firstDraw = true;
	
	/**
	 * Loads styles and routes this container's widget clicks to click. This form neither sizes nor
	 * places the popup, so a subclass has to call a setBackground overload to put the popup inside
	 * iGroup.
	 */
	public PopUp(WidgetId widgetId) {
		super(widgetId);
		initializeDefaultLayout();
		setListener(this);
	}
	
	public PopUp(int width, int height, WidgetId widgetId) {
		this(widgetId);
		setBackground(width, height);
	}

	public PopUp(UiAsset uiAssetBG, WidgetId widgetId) {
		this(widgetId);
		setBackground(uiAssetBG);
		setClickListener(this);
	}
	
	/**
	 * Moves the popup's centred position onto iGroup and re-places the popup at minus half its
	 * size inside it, so iGroup's origin is the popup centre. Example: a 400x300 popup on an
	 * 800x480 viewport gets x=200, y=90 from setPosition; iGroup lands at (400, 240) and the popup
	 * at (-200, -150), the same screen spot. Width, height and position must already be set.
	 */
	private void initializeIGroup() {
		iGroup.addActor(this);
		iGroup.x = x + width/2;
		iGroup.y = y + height/2;
		
		x = -width/2;
		y = -height/2;
		if(width > UiAsset.BACKGROUND_MEDIUM.getWidth() && width < UiAsset.BACKGROUND_FULLSCREEN.getWidth())
			playAnimation = true;
	}
	
	/**
	 * The superclass sizes from the asset first, because setPosition and initializeIGroup both
	 * read width and height.
	 */
	@Override
	protected void setBackground(UiAsset backgroundAsset) {
		super.setBackground(backgroundAsset);
		setPosition();
		initializeIGroup();
	}
	
	protected void setBackground(int width, int height) {
		this.width = width;
		this.height = height;
		setPosition();
		initializeIGroup();
	}
	
	private void initializeDefaultLayout() {
		skin = KiwiGame.getSkin();
		titleLabelStyle = skin.getStyle(LabelStyleName.POPUP_TITLE.getName(), Label.LabelStyle.class);
		buttonStyle = skin.getStyle(Config.SKIN_POPUP_BUTTON, TextButton.TextButtonStyle.class);
		smallIntegerLabelStyle = skin.getStyle(Config.SKIN_SMALL_INTEGER_DESCRIPTION, Label.LabelStyle.class);
	}
	
	/**
	 * The four shorter deprecated overloads fill in the default title style, this popup as close
	 * listener and the default close-button textures, then delegate to the two full forms below.
	 */
	@Deprecated
	protected Cell<Container> initTitleAndCloseButton(
			String labelText) {
		return initTitleAndCloseButton(labelText, titleLabelStyle, this, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
	}
	
	@Deprecated
	protected Cell<Container> initTitleAndCloseButton(
			String labelText, UiAsset closeButton, UiAsset closeButton_h) {
		return initTitleAndCloseButton(labelText, titleLabelStyle, this, closeButton, closeButton_h);
	}
	
	@Deprecated
	protected Cell<Container> initTitleAndCloseButton(
			String labelText, Label.LabelStyle titleStyle, UiAsset closeButton, UiAsset closeButton_h) {
		return initTitleAndCloseButton(labelText, titleStyle, this, closeButton, closeButton_h);
	}
	
	@Deprecated
	protected Cell<Container> initTitleAndCloseButton(
			String titleText, String popUpText, UiAsset closeButton, UiAsset closeButton_h) {
		return initTitleAndCloseButton(titleText, popUpText, this, closeButton, closeButton_h);
	}
	
	/**
	 * Builds a separate Container row holding the expanding title label and a close image button,
	 * and adds it as a top-aligned, x-filling cell of this popup. The close click goes to
	 * closeListener, which need not be this popup.
	 */
	@Deprecated
	protected Cell<Container> initTitleAndCloseButton(
			String labelText, Label.LabelStyle style, IClickListener closeListener, UiAsset closeButton, UiAsset closeButton_h) {
		Container titleAndCloseTable = new Container();
		titleAndCloseTable.setListener(closeListener);
		Label titleLabel = new Label(labelText, style, POPUP_TITLE);
		titleAndCloseTable.add(titleLabel).expand();
		
		Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
		closeButtonCell.right().padRight(10).padTop(4);
		
		Cell<Container> title = add(titleAndCloseTable).expand().fillX().top();
		
		return title;
	}
	
	/**
	 * Same row, but the title cell is a nested two-row table with the title above the popUpText
	 * announcement; the title always uses titleLabelStyle here and gets no actor name.
	 */
	@Deprecated
	protected Cell<Container> initTitleAndCloseButton(
			String labelText, String popUpText, IClickListener closeListener, UiAsset closeButton, UiAsset closeButton_h) {
		Container titleAndCloseTable = new Container();
		titleAndCloseTable.setListener(closeListener);
		Table titleBox = new Table();
		
		Label titleLabel = new Label(labelText, titleLabelStyle);
		titleBox.add(titleLabel).expand();
		
		titleBox.row();
		Label announcement = new Label(popUpText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
		titleBox.add(announcement).expand();
		
		titleAndCloseTable.add(titleBox).expand();
		
		Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
		closeButtonCell.right().padRight(7);

		Cell<Container> title = add(titleAndCloseTable).expand().fillX().top();
		
		return title;
	}
	
	/**
	 * The title stack is a free actor at y = titleHeight, while the close button is a table cell
	 * pushed to the top right with 10 px padding, so the two are positioned independently.
	 */
	protected GameStack initTitleAndCloseButton(
            String titleText, int titleHeight, int stackWidth, UiAsset closeButton, UiAsset closeButton_h, LabelStyleName labelStyleName) {
		GameStack titleStack = initTitle(titleText, titleHeight, stackWidth, labelStyleName);
		
		addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON).top().right().expand().padRight(10).padTop(10);
		
		return titleStack;
	}
	
	/**
	 * The stack is added with addActor rather than as a table cell, so table layout does not move
	 * it; its y is set before adding and its width comes from stackWidth.
	 */
	protected GameStack initTitle(String titleText, int titleHeight, int stackWidth, LabelStyleName labelStyleName) {
		GameStack titleStack = new GameStack(WidgetId.TITLE_STACK, stackWidth, 0);
		
		Label titleLabel = new Label(titleText, KiwiGame.getSkin().getStyle(labelStyleName), POPUP_TITLE);
		titleLabel.setAlignment(4, 1);
		titleStack.addActor(titleLabel);
		titleStack.y = titleHeight;
		addActor(titleStack);
		return titleStack;
	}
	
    /**
     * Like initTitle, but with a two-row table whose subtitle sits padSubtitleBelowTitle below the
     * title, plus the same top-right close button; it returns the inner table, not the stack.
     */
    protected Table initTitleDescAndCloseButton(
            String title, String subTitle, LabelStyleName titleStyle, LabelStyleName subTitleStyle, int height, int padSubtitleBelowTitle, int stackWidth, UiAsset closeButton, UiAsset closeButton_h) {
        GameStack titleStack = new GameStack();
        titleStack.width = stackWidth;
        titleStack.y = height;
        
        Table titleTable = new Table();
        Label titleLabel = new Label(title, KiwiGame.getSkin().getStyle(titleStyle));
        titleLabel.setAlignment(4, 1);
        titleTable.add(titleLabel);
        
        titleTable.row();
        Label titleDesc = new Label(subTitle, KiwiGame.getSkin().getStyle(subTitleStyle));
        titleDesc.setAlignment(4, 1);
        titleTable.add(titleDesc).padTop(padSubtitleBelowTitle);
        titleStack.addActor(titleTable);
        
        addActor(titleStack);
        addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON).top().right().expand().padRight(10).padTop(10);

        return titleTable;
    }
    
	/**
	 * Centres on the default viewport using the current size; example: width 400 on an 800-wide
	 * viewport gives x = 200.
	 */
	protected void setPosition() {
		x = (Config.VIEWPORT_DEFAULT_WIDTH - width)/2;
		y = (Config.VIEWPORT_DEFAULT_HEIGHT - height)/2;
	}
	
	/**
	 * Called by PopupGroup.addPopUp after a successful activate and before
	 * setAllInitialRequiredImages; subclasses declare their textures here.
	 */
	protected abstract void pushRequiredTextureAssets();
	
	/**
	 * A plain deactivate keeps the popup in PopupGroup's invisible list, so findPopUp can still
	 * return it.
	 */
	@Override
	public void deactivate() {
		deactivate(false);
	}
	
	/**
	 * @param kill: close pop up if true otherwise keep it in the invisible pop up list
	 */
	public void deactivate(boolean kill) {
		// Container state is deactivated first. Then PopupGroup takes the popup out of view or out
		// of the wait queue and may show the next queued popup.
		super.deactivate();
		PopupGroup.getInstance().deactivatePopUp(this, kill);
	}

	/**
	 * Returns false and leaves firstDraw unchanged when PopupGroup refuses the popup. A refused
	 * popup may have been placed in the wait queue instead, to be activated later by
	 * activateWaitQPopup.
	 */
	@Override
	public boolean activate() {
		boolean activate;
		if(PopupGroup.getInstance().checkAndActivatePopUp(this)) {
			firstDraw = true;
			activate = super.activate();
		}else {
			activate = false;
		}
		return activate;
	}
	
	/**
	 * Opening effects run on the first frame where isDrawable holds, not in activate. The
	 * PopupGroup.activate call here is what makes the whole popup layer visible and touchable and
	 * slides the HUD down.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if(firstDraw && isDrawable()) {
			if(playAnimation)
				showOpenAnimation();
			PopupGroup.getInstance().activate();
			SoundManager.play(this);
			firstDraw = false;
		}
	}
	
	/**
	 * Bounce on iGroup: grows to 104% over 0.15 s, dips to 96% over 0.05 s and settles at 100%
	 * over 0.05 s, 0.25 s in all.
	 */
	private void showOpenAnimation() {
		iGroup.action(Sequence.$(
				ScaleTo.$(1.04f, 1.04f, 0.15f),
				ScaleTo.$(0.96f, 0.96f, 0.05f),
				ScaleTo.$(1, 1, 0.05f))
		);
	}

	/**
	 * Only CLOSE_BUTTON is handled, and it kills the popup instead of keeping it for reuse.
	 */
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			stash();
			break;
		default:
			break;
		}
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}
	
	/**
	 * Closes for good: the popup is not put in the invisible list, so once it has left view or the
	 * queue, findPopUp no longer finds it.
	 */
	public void stash() {
		deactivate(true);
	}
	
	/**
	 * Lower values rank higher: PopupGroup keeps its wait queue in ascending order of this value
	 * and shows the head first.
	 */
	public int getPriority() {
		return PopUpMetaData.getPriority(widgetId);
	}
	
	/**
	 * When false, PopupGroup queues this popup instead of showing it while another popup is
	 * visible.
	 */
	public boolean canOverride() {
		return PopUpMetaData.getCanOverride(widgetId);
	}
	
	//pop ups allowed during edit mode
    public boolean isUnblocked() {
        // Only these four popups pass PopupGroup's edit-mode check; all others are queued while
        // the game stage is in edit mode. name must be non-null here.
        return (name.equals(WidgetId.JAM_POPUP.getName()) || name.equals(WidgetId.GAME_EXIT_POPUP.getName())
                || name.equals(WidgetId.SELL_ITEM_POPUP.getName()) || name.equals(WidgetId.SHOP_POPUP.getName()));
    }
    
    //adds a single rotating flare at given point of scale argument
    public static void addRotatingImage(Container container, float scale, float x, float y) {
    	// The flare is offset by half its size so the group origin is its centre, and rotation and
    	// scale act about (x, y). FLARE is registered as a required asset of the container. The
    	// repeated RotateBy turns the flare by -75 degrees each second, 1000000000 times over.
    	Group flareGroup = new Group();
		Image flare = new TextureAssetImage(UiAsset.FLARE);
		flare.x = -UiAsset.FLARE.getWidth()/2;
		flare.y = -UiAsset.FLARE.getHeight()/2;
		flareGroup.addActor(flare);
		container.setRequiredAsset(UiAsset.FLARE.getAsset());
		flareGroup.x = x;
		flareGroup.y = y;
		flareGroup.scaleY = scale;
		flareGroup.scaleX = scale;
		container.addActor(flareGroup);
		flareGroup.action(Repeat.$(RotateBy.$(-75, 1f), 1000000000));
    } 
    
    /**
     * When this returns false, PopupGroup.addPopUp skips the popup entirely: it is neither
     * activated nor queued.
     */
    protected boolean whetherDisplay() {
        return true;
    }
}

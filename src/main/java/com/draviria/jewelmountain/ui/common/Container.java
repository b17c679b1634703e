/*
 * Wraps a scene2d table so it stays invisible until every texture it depends on has loaded, then
 * forwards clicks on its child widgets as WidgetId events. Adding buttons, images or a background
 * records their texture assets in requiredAssets or requiredImages. Each act pass rechecks those
 * lists; entries that failed to load are dropped. The first pass that finds everything loaded
 * applies the background patch, resizes buttons to their preferred size and relays out once. draw
 * is skipped until then. Clicks resolve the clicked cell's name to a WidgetId, play its sound,
 * notify the listener and report a quest action.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.sound.SoundManager;

import java.util.ArrayList;
import java.util.List;

// A container for multiple buttons. 

// Add images.
// Add background.
// Add labels.

// Helps in buttons management.
// Generic class for multiple buttons.
// Only drawn once all required assets and images have loaded.
public class Container extends Table implements ClickListener, LazyLoader {

	/**
	 * Its texture asset is also kept in requiredAssets; setBackground swaps the old one out of
	 * that list.
	 */
	private UiAsset backgroundAsset; // background asset.
	/**
	 * Set together with visible and touchable by activate and deactivate.
	 */
	protected boolean hidden = false;
	private IClickListener listener = null;

	/**
	 * Textures that must finish loading before the container draws. setRequiredAsset adds no
	 * duplicates, and checkRequiredAsset removes entries whose load failed.
	 */
	private List<GameAssetManager.TextureAsset> requiredAssets = new ArrayList<GameAssetManager.TextureAsset>();
	/**
	 * Images whose textures must load before drawing; filled by add, addActor and
	 * setAllInitialRequiredImages.
	 */
	private List<TextureAssetImage> requiredImages = new ArrayList<TextureAssetImage>();
	
	/**
	 * act clears this at the start of every pass, so it is true only while the latest check found
	 * everything loaded.
	 */
	public boolean assetsLoaded = false;
	/**
	 * Keeps the background and button relayout to once per load; reLayoutAssets clears it whenever
	 * a new requirement arrives.
	 */
	public boolean layoutDoneWithAssetsLoaded = false;

	/**
	 * Background U coordinate before any flip; -1 means not yet recorded.
	 */
	private float unflippedU = -1;

	/**
	 * Only tap calls this; setTapListener also clears listener, so click stops forwarding until
	 * setListener is called again.
	 */
	private IClickListener tapListener = null;
	
	protected WidgetId widgetId;

	public Container() {
	}

	/**
	 * Sets the raw width and height fields and does not register a background or click listener.
	 */
	public Container(int _width, int _height) {
		width = _width;
		height = _height;
	}

	/**
	 * Registers itself as its own click listener so taps on the background reach click.
	 */
	public Container(UiAsset backgroundAsset) {
		setClickListener(this);
		setBackground(backgroundAsset);
	}

	/**
	 * The WidgetId's name becomes the table name, which click uses when the clicked actor is not
	 * in a cell.
	 */
	public Container(WidgetId widgetId) {
		super(widgetId.getName());
		this.widgetId = widgetId;
	}
	
	public Container(UiAsset backgroundAsset, WidgetId widgetId) {
		this(widgetId);
		setClickListener(this);
		setBackground(backgroundAsset);
	}
	
	public Container(int _width, int _height, WidgetId widgetId) {
		this(widgetId);
		width = _width;
		height = _height;
	}
	
	public void setRequiredAsset(GameAssetManager.TextureAsset... assets) {
		for (int i = 0; i < assets.length; i++) {
			if (!(requiredAssets.contains(assets[i]))) {
				requiredAssets.add(assets[i]);
			}
		}
		// A new requirement may still be loading, so the next act pass must recheck and relayout.
		reLayoutAssets();
	}
	
	public void setRequiredImage(TextureAssetImage image) {
		if (!(requiredImages.contains(image))) {
			requiredImages.add(image);
		}
		reLayoutAssets();
	}

	public void unsetRequiredAsset(GameAssetManager.TextureAsset asset) {
		requiredAssets.remove(asset);
	}
	
	public void unSetRequiredImage(TextureAssetImage image) {
		requiredImages.remove(image);
	}

	/**
	 * Mirrors the background horizontally through the first non-null patch region. The first call
	 * records the original U and flips once, so the region's current U shows the state. For
	 * example, flip(true) first: U goes from u0 to u1, u1 differs from u0 and no second flip
	 * happens. flip(false) first: the recorded flip is undone by a second flip back to u0.
	 */
	public void flip(boolean flip) {
		TextureRegion backgroundRegion = null;
		TextureRegion[] patches = getBackgroundPatch().getPatches();

		for (int i = 0; i < patches.length; i++) {
			if (patches[i] == null) {
				continue;
			}
			backgroundRegion = patches[i];
			break;
		}
		if (backgroundRegion != null) {
			if (unflippedU < 0) {
				unflippedU = backgroundRegion.getU();
				backgroundRegion.flip(true, false);
			}
			float currentU = backgroundRegion.getU();
			if ((flip && (unflippedU == currentU))
					|| (!flip && (unflippedU != currentU))) {
				backgroundRegion.flip(true, false);
			}
		}
	}

	protected void setBackground(UiAsset backgroundAsset) {
		if (this.backgroundAsset != null) {
			// Only the previous background's asset is removed; any button using the same texture
			// must still re-add it.
			requiredAssets.remove(this.backgroundAsset.getAsset());
		}
		this.backgroundAsset = backgroundAsset;
		width = this.backgroundAsset.getWidth();
		// Width and height are written both to the actor fields and to the table layout size.
		width((int)width);
		height = this.backgroundAsset.getHeight();
		height((int)height);
		setRequiredAsset(backgroundAsset.getAsset());
	}
	
	private void reLayoutAssets() {
		assetsLoaded = false;
		layoutDoneWithAssetsLoaded = false;
	}

	/**
	 * Returns true for a loaded asset and also for a failed one, which is removed from the list so
	 * it cannot keep the container hidden forever.
	 */
	private boolean checkRequiredAsset(GameAssetManager.TextureAsset tAsset) {
		boolean loaded = true;
		
		if (!(tAsset.isLoaded())) {
			if (tAsset.hasFailed()) {
				if (Config.DEBUG) {
					Gdx.app.debug(this.getClass().getSimpleName(), "Required Asset Failed, removing from list : " + tAsset);
				}
				requiredAssets.remove(tAsset);
			} else {
				loaded = false;
			}
		}
		return loaded;
	}
	
	private boolean checkRequiredImage(TextureAssetImage tImage) {
		boolean loaded = true;
		// An image with no asset counts as loaded.
		if ((tImage.getAsset() != null) && !(tImage.getAsset().isLoaded())) {
			if (tImage.getAsset().hasFailed()) {
				if (Config.DEBUG) {
					Gdx.app.debug(this.getClass().getSimpleName(), "Required Image Asset Failed, removing from list : " + tImage.getAsset());
				}
				requiredImages.remove(tImage);
			} else {
				loaded = false;
			}
		}
		return loaded;
	}
	
	public void checkRequiredAssets() {
		if (!assetsLoaded) {
			boolean tmpAssetsLoaded = true;
			int i = 0;
			// Walks backwards so removing a failed entry does not shift the indices still to be
			// visited. Once one entry is found pending, the && short-circuits and the remaining
			// entries are not checked in this pass.
			for (i = requiredAssets.size() - 1; i >= 0; i--) {
				if (tmpAssetsLoaded &&
						checkRequiredAsset(requiredAssets.get(i))) {
					tmpAssetsLoaded = true;
				} else {
					tmpAssetsLoaded = false;
				}
			}
			for (i = requiredImages.size() - 1; i >= 0; i--) {
				if (tmpAssetsLoaded &&
						checkRequiredImage(requiredImages.get(i))) {
					tmpAssetsLoaded = true;
				} else {
					tmpAssetsLoaded = false;
				}
			}

			if (tmpAssetsLoaded && !layoutDoneWithAssetsLoaded) {
				if (Config.DEBUG) {
					Gdx.app.debug(getClass().getName(), "All assets loaded for " + this);
				}	
				if (backgroundAsset != null) {
					// The texture is now available, so its patch can be set as the table
					// background.
					setBackground(backgroundAsset.getPatch());
				}
				List<Cell> cells = getCells();
				for (Cell cell : cells) {
					Actor actor = (Actor)cell.getWidget();
					if (actor instanceof Button) {
						Button button = (Button)actor;
						// Buttons were added before their textures loaded; their size is reset
						// from the now-known preferred size.
						button.size((int)button.getPrefWidth(), (int)button.getPrefHeight());
					}
				}
				// Ancestors must relayout too, because this table's size may have changed.
				invalidateHierarchy();
				layoutDoneWithAssetsLoaded = true;
			}
			assetsLoaded = tmpAssetsLoaded;
		}
	}

	public boolean isDrawable() {
		return assetsLoaded;
	}

	@Override
	public void act(float delta) {
		// Forces a fresh check every frame, so a requirement added later hides the container again
		// until it loads.
		assetsLoaded = false;
		checkRequiredAssets();
		super.act(delta);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (this.isDrawable()) {
			super.draw(batch, parentAlpha);
		}
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHidden() {
		return hidden;
	}

	/**
	 * Hides the container and stops it from receiving touches; activate undoes all three flags.
	 */
	public void deactivate() {
		visible = false;
		touchable = false;
		setHidden(true);
	}

	public boolean activate() {
		visible = true;
		touchable = true;
		setHidden(false);
		return true;
	}

	// Forwards clicks on child widgets (or on the container itself) to the listener.
	@Override
	public void click(Actor actor, float x, float y) {
		if (Config.DEBUG) {
			Gdx.app.debug(getClass().getName(), "Container's Actor " + actor + " clicked at "
					+ x + ", " + y);
		}
		if (listener != null) {
			String name;
			// A child added through the add methods sits in a cell whose name is its WidgetId
			// name; otherwise the container's own name is used, for example when the background
			// itself was clicked.
			Cell cell = getCell(actor);
			if (cell != null) {
				name = cell.getName();
			} else {
				name = this.name;
			}
			if(name != null) {
				WidgetId widgetId = WidgetId.getValue(name);
				SoundManager.play(widgetId.getSoundName());
				listener.click(widgetId);
				QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId, WidgetActivity.CLICK);
			}
		}
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		boolean touchDown = super.touchDown(x, y, pointer);
		// A press that lands on a transparent pixel of the background is cancelled, so only the
		// visible shape reacts.
		if (touchDown && isPressed && isTransparent((int) x, (int) y)) {
			isPressed = false;
			touchDown = false;
		}
		return touchDown;
	}

	public boolean isTransparent(int x, int y) {
		// With no background, every point counts as opaque.
		return (null == backgroundAsset ? false : backgroundAsset.getAsset()
				.isTransparent(x, y));
	}

	public IClickListener getListener() {
		return listener;
	}

	/**
	 * Tells the old listener it lost focus before dropping it.
	 */
	public void removeListener() {
		if (listener != null) {
			listener.unfocus();
		}
		listener = null;
	}

	public void setListener(IClickListener listener) {
		// Setting the same listener again is ignored, so it is not unfocused and refocused.
		if (this.listener != listener) {
			removeListener();
			this.listener = listener;
			this.listener.focus();
		}
	}

	/**
	 * The button's name and cell name come from widgetId, which lets click map it back. Both
	 * textures must load before the container draws.
	 */
	public Cell<Button> addImageButton(UiAsset upButtonAsset,
			UiAsset downButtonAsset, WidgetId widgetId) {
		ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle(null, null, null, 0, 0, 0, 0,
				upButtonAsset.getPatch(), downButtonAsset.getPatch(), null);
		ImageButton button = new ImageButton(imageButtonStyle, widgetId.getName());
		button.setClickListener(this);
		register((String)widgetId.getName(), button);
		setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset());
		return this.add(button);
	}
	
	/**
	 * Same as addImageButton but builds a DImageButton, which can ignore clicks while deactivated.
	 */
	public Cell<Button> addDImageButton(UiAsset upButtonAsset,
			UiAsset downButtonAsset, WidgetId widgetId) {
		ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle(null, null, null, 0, 0, 0, 0,
				upButtonAsset.getPatch(), downButtonAsset.getPatch(), null);
		DImageButton button = new DImageButton(imageButtonStyle, widgetId.getName());
		button.setClickListener(this);
		register((String)widgetId.getName(), button);
		setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset());
		return this.add(button);
	}
	
	public Cell<TextureAssetImage> addImage(UiAsset imageAsset) {
		TextureAssetImage image = new TextureAssetImage(imageAsset.getAsset());
		// The add override records this image as a required image.
		return this.add(image);
	}
	
	public Cell<Table> addTextImage(UiAsset imageAsset, String text, Label.LabelStyle style) {
		// The inner container carries the background, so its own asset check decides when the
		// image and text appear.
		Container table = new Container(imageAsset);
		Label label = new Label(text, style);
		table.add(label).center().expand();
		
		return this.add(table);
	}

	public Cell<Button> addTextButton(UiAsset buttonAsset, WidgetId widgetId,
			String buttonLabel, TextButton.TextButtonStyle style) {
		// Uses one asset for both the up and down states.
		return addTextButton(buttonAsset, buttonAsset, widgetId, buttonLabel,
				style);
	}

	public Cell<Button> addTextButton(UiAsset upButtonAsset,
			UiAsset downButtonAsset, WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle style) {
		// Reuses the up asset as the checked state.
		return addTextButton(upButtonAsset, downButtonAsset, upButtonAsset,
				widgetId, buttonLabel, style);
	}

	public Cell<Button> addTextButton(UiAsset upButtonAsset,
			UiAsset downButtonAsset, UiAsset checkedButtonAsset,
			WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle style) {
		// The passed style object itself is changed, so buttons that share one style also share
		// these patches.
		style.up = upButtonAsset.getPatch();
		style.down = downButtonAsset.getPatch();
		style.checked = checkedButtonAsset.getPatch();
		TextButton button = new TextButton(buttonLabel, style, widgetId.getName());
		button.setClickListener(this);
		register((String)widgetId.getName(), button);
		setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset(),
				checkedButtonAsset.getAsset());

		return add(button);
	}

	public Cell<Label> addLabel(String labelText, Label.LabelStyle labelStyle) {
		Label label = new Label(labelText, labelStyle);
		label.setAlignment(4);
		return add(label);
	}

	public Cell<Label> addClickLabel(String labelText, Label.LabelStyle labelStyle,
			WidgetId widgetId,IClickListener listener) {
		// Clicks on this label go straight to the given listener, not through this container's
		// click.
		ClickLabel label = new ClickLabel(labelText, labelStyle, widgetId.getName());
		label.setAlignment(4);
		label.setListener(listener);
		return add(label);
	}

	public Cell<Label> addLabel(String labelText, Label.LabelStyle labelStyle,
			WidgetId widgetId) {
		Label label = new Label(labelText, labelStyle, widgetId.getName());
		register((String)widgetId.getName(), label);
		return add(label);
	}

	/**
	 * swap and toggle between a show button and a hide button: the show button
	 * is made visible and laid out, the hide button is hidden and ignored.
	 */
	public void shuffleButtons(String showButtonName, String hideButtonName) {
		Cell cell = getCell(showButtonName);
		if (cell != null) {
			Button button = (Button) cell.getWidget();
			button.visible = true;
			button.touchable = true;
			cell.ignore(false);
		}

		cell = getCell(hideButtonName);
		if (cell != null) {
			Button button = (Button) cell.getWidget();
			button.visible = false;
			button.touchable = false;
			cell.ignore(true);
		}

		invalidate();
	}

	public boolean showButton(WidgetId buttonWidgetId) {
		// Returns true only if the button was hidden and is now shown; a missing cell or an
		// already visible button returns false.
		Cell cell = getCell(buttonWidgetId);
		if (cell != null) {
			Button button = (Button) cell.getWidget();
			if (!button.visible) {
				button.visible = true;
				button.touchable = true;
				cell.ignore(false);
				invalidate();
				return true;
			}
		}
		return false;
	}

	public boolean hideButton(WidgetId buttonWidgetId) {
		Cell cell = getCell(buttonWidgetId);
		boolean changed = false;
		if (cell != null) {
			Button button = (Button) cell.getWidget();
			if (button.visible) {
				button.visible = false;
				button.touchable = false;
				// Ignored cells take no space, so the remaining cells close the gap on the next
				// layout.
				cell.ignore();
				invalidate();
				return true;
			}
		}
		return changed;
	}

	public Cell getCell(WidgetId widgetId) {
		return getCell(widgetId.getName());
	}

	public void disableButton(WidgetId buttonWidgetId) {
		Cell cell = getCell(buttonWidgetId);
		if (cell != null) {
			Button button = (Button) cell.getWidget();
			button.touchable = false;
			// Fades to 30% opacity over 0.05 seconds; enableButton fades back to full over the
			// same time.
			button.action(FadeTo.$(0.3f, 0.05f));
		}
	}

	public void enableButton(WidgetId buttonWidgetId) {
		Cell cell = getCell(buttonWidgetId);
		if (cell != null) {
			Button button = (Button) cell.getWidget();
			button.touchable = true;
			button.action(FadeIn.$(0.05f));
		}
	}

	public void attach(Actor actor, RelativePosition position) {
		// The anchor point comes from the given actor, converted to stage coordinates.
		Vector2 point = KiwiGame.uiStage.toStageCoordinates(actor, position);
		setRelativePosition(point, position, actor);
	}

	private void setRelativePosition(Vector2 point, RelativePosition position,
			Actor actor) {
		// Places this container beside the anchor point. For example, with the point at (100,
		// 200), width 80 and height 50: RIGHTCENTER gives (100, 175) and LEFTCENTER gives (20,
		// 175). CENTERBOTTOM offsets by the anchor actor's height, not this container's.
		switch (position) {
		case RIGHTCENTER:
			x = point.x;
			y = point.y - height / 2;
			break;
		case LEFTCENTER:
			x = point.x - width;
			y = point.y - height / 2;
			break;
		case BOTTOMCENTER:
			x = point.x - width / 2;
			y = point.y - height;
			break;
		case CENTERBOTTOM:
			x = point.x - width / 2;
			y = point.y - actor.height;
			break;
		default:
			x = point.x - width / 2;
			y = point.y;
		}
	}
	
	/**
	 * Registers images placed without going through add or addActor, including images nested at
	 * any depth inside child groups.
	 */
	public void setAllInitialRequiredImages() {
		List<Actor> actors = this.getActors();
		for (Actor actor: actors) {
			if (actor instanceof TextureAssetImage) {
				setRequiredImage((TextureAssetImage)actor);
			}
		}
		List<Group> childGroups = this.getGroups();
		for (Group group : childGroups) {
			addGroupAssets(group);
		}
	}

	@Override
	public void addActor(Actor actor) {
		if (actor instanceof TextureAssetImage) {
			setRequiredImage((TextureAssetImage)actor);
		}
		super.addActor(actor);
	}
	
	@Override
	public Cell add(Actor actor) {
		if (actor instanceof TextureAssetImage) {
			setRequiredImage((TextureAssetImage)actor);
		}
		return super.add(actor);
	}
	
	/**
	 * Recurses into nested groups, so images at any depth are registered.
	 */
	private void addGroupAssets(Group group) {
		List<Actor> actors = group.getActors();
		for (Actor actor : actors) {
			if (actor instanceof TextureAssetImage) {
				setRequiredImage((TextureAssetImage)actor);
			}

			if (actor instanceof Group) {
				addGroupAssets((Group)actor);
			}
		}
	}

	@Override
	public void lazyInitialize() {
	}

	public void setTapListener(IClickListener _tapListener) {
		listener = null;
		tapListener = _tapListener;
	}
	
	public void tap(int count) {
		tapListener.click(widgetId );
	}
}

/*
 * Builds a scene2d table from a layout file and turns clicks on its button cells into WidgetId
 * events for one IClickListener. A second click on the same widget within
 * DOUBLE_CLICK_MAX_INTERVAL ms is reported as a double click, and QuestTask is notified of each
 * click. Drawing depends on an optional background TextureAsset: nothing is drawn until the asset
 * reports loaded, and after that each draw applies its patch, size and alignment. Before every
 * draw the table syncs its buttons with guided-task blocking, greying the buttons that
 * gueBlockedButtons lists under this table's name while blocking is on, or restoring the actors in
 * deactivatedButtons while it is off.
 */
package com.draviria.communicationlayer.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.common.LazyLoader;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.util.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GenericTable extends Table implements ClickListener, LazyLoader{			
	
	/**
	 * Milliseconds; two clicks on the same widget closer together than this are reported as a
	 * double click.
	 */
	public static final int DOUBLE_CLICK_MAX_INTERVAL = 500;
	/**
	 * Holds a creation timestamp together with initial, current and final integer values and the
	 * font name and skin they belong to.
	 */
	private class LabelValue{
		long initTime;
		int initVal;
		int currentVal;
		int finalVal;
		
		String curfont;
		Skin skin;
		public LabelValue(int init, int curr, int fin, String font, Skin skin) {
			this.initTime = System.currentTimeMillis();
			this.initVal = init;
			this.currentVal = curr;
			this.finalVal = fin;
			this.curfont = font;
			this.skin = skin;
		}
	}
	/**
	 * Keyed by table name; each list holds the button names that are greyed out and made
	 * untouchable while guided-task blocking is on, and tables consult it on every draw.
	 */
	public static Map<String, List<String>> gueBlockedButtons = new HashMap<String, List<String>>();
	/**
	 * Button names that activateButtons deactivates again right after restoring everything, so
	 * they stay off whenever a table reactivates its buttons.
	 */
	public static List<String> deactivateGUEactivateButtons;
	protected boolean hidden;
	/**
	 * True once all blocked buttons for this table were found and deactivated; it stops
	 * updateGUEButtons repeating the work each frame, and a false value makes the next draw try
	 * again.
	 */
	protected boolean gueButtonsDisabled;
	/**
	 * Together with lastClickedWidget, remembers the previous click for the double-click check in
	 * click.
	 */
	private long lastClickedTime;
	private WidgetId lastClickedWidget; 
	
	static{
		// Runs before deactivateGUEactivateButtons is assigned, which works because
		// initBlockedButtons only touches gueBlockedButtons.
		initBlockedButtons();
		deactivateGUEactivateButtons=new ArrayList<String>();
	}
	public static void initBlockedButtons(){
		
		// Each row's first entry is the table name used as the map key and the rest are the
		// buttons blocked in that table; appending 0 concatenates the digit to the name, so those
		// keys match tables named with that suffix.
		String[][] nameArray=new String[][]{{WidgetId.MARKET_ITEMS.getName(),WidgetId.MARKET_CLOSE_BUTTON.getName()},
				{WidgetId.SHOP_CATEGORY_ITEMS.getName(),WidgetId.RETURN_BUTTON.getName()},
				{WidgetId.QUEST_POPUP.getName(),WidgetId.QUEST_TASK_MAIN_BUTTON.getName()},
				{WidgetId.SPEED_UP_POPUP.getName(),WidgetId.SPEED_COMPLETE_BUTTON.getName()},
				{WidgetId.LEVELCOMPLETESCOREBOARD.getName(),WidgetId.LEVEL_COMPLETE_REPLAY.getName()},
				{WidgetId.BUILDINGREQTAB.getName() + 0,WidgetId.BUILDINGREQGOLDBUTTON.getName()},
				{WidgetId.MG_LEVELUP_POPUP.getName() + 0,WidgetId.BTNCHAPTERSELECTLEVELA.getName()}
		
		};
		for(String[] names:nameArray){
			List<String> shopBtns=new ArrayList<String>();
			for(int i=1;i<names.length;i++){
				shopBtns.add(names[i]);
			}
			// put replaces any list already stored under the same key, so calling this again
			// resets entries added through addToGUEButtons for these keys.
			gueBlockedButtons.put(names[0],shopBtns);
		}
	}
	public GenericTable(){
		super();
	
	}
	public IClickListener listener = null;
	public Alignment alignment = null;
	public GameAssetManager.TextureAsset asset;
	private boolean alignmentChanged = true;
	/**
	 * Parses the layout, sizes the table to the layout's preferred size, places it at x, y and
	 * wires every button cell to this table's click handler; this constructor, the ones delegating
	 * to it, and loadTable are where deactivatedButtons gets created.
	 */
	public GenericTable(Skin skin, FileHandle layoutFile, String name, int x, int y){
		super(name);
		setSkin(skin);
		if (layoutFile!=null)
			parse(layoutFile);		
		// Size is read after parsing, so it reflects the parsed widgets; with a null layout it is
		// whatever the empty table prefers.
		this.width((int)this.getPrefWidth());
		this.height((int)this.getPrefHeight());
		this.x = x;
		this.y = y;
		initializeButtonListener();
		this.deactivatedButtons = new HashSet<Actor>();
	}
	
	public GenericTable(String name){
		super(name);
	}
	
	public GenericTable(Skin skin, FileHandle layoutFile, int x, int y){
		this(skin, layoutFile, null, x, y);
	}
	
	/**
	 * Makes this table the click listener of each button cell returned by getAllCells, and
	 * replaces each button's pressed patch with its up patch tinted by Config.DEACTIVATED_COLOR.
	 */
	private void initializeButtonListener() {
		for(Cell cell:this.getAllCells()){
			if(cell.getWidget() instanceof Button){
				Button b=((Button)cell.getWidget());
				b.setClickListener(this);
				Button.ButtonStyle buttonStyle=b.getStyle();
				buttonStyle.down=new NinePatch(buttonStyle.up,Config.DEACTIVATED_COLOR);
				b.setStyle(buttonStyle);
			}
		}
		
	}
	
	public GenericTable(Skin skin, FileHandle layoutFile){
		this(skin, layoutFile, 0, 0) ;
	}
	
	public GenericTable(String name, Skin skin, FileHandle layoutFile){
		this(skin, layoutFile, name, 0, 0) ;
	}
	
	@Override
	public void lazyInitialize(){
		//do nothing. initialize in children
	}
	
	/**
	 * Only stores the asset; the nine-patch is applied in onAssetLoad once draw sees the asset
	 * loaded.
	 */
	public void setBackground(GameAssetManager.TextureAsset asset){
		this.asset = asset;
	}	
	
	/**
	 * Clears the nine-patch background and shrinks the table to its preferred size; the asset
	 * field is kept, and draw reapplies a loaded asset's patch and size on every frame.
	 */
	public void removeBackground(){
		setBackground((NinePatch)null);
		width = getPrefWidth();
		height = getPrefHeight();
	}
	
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	/**
	 * Deferred counterpart of the layout constructor for subclasses that initialize lazily: parses
	 * an internal layout path, ensures deactivatedButtons exists, defaults alignment to CENTER and
	 * records the background asset that draw applies once loaded.
	 */
	protected void loadTable(Skin skin, String layoutFile,
			GameAssetManager.TextureAsset asset) {
		setSkin(skin);
		parse(Gdx.files.internal(layoutFile));
		if(deactivatedButtons == null)
			deactivatedButtons = new HashSet<Actor>();
		alignment = Alignment.CENTER;
		setBackground(asset);
		initializeButtonListener();
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
	/**
	 * Hides the table and stops it receiving touches; hide and show in this class map straight to
	 * deactivate and activate.
	 */
	public void deactivate() {
		visible = false;
		touchable = false;
	}
	
	public boolean activate() {
		visible = true;
		touchable = true;
		return true;
	}
	
	public void hide() {
		deactivate();
	}	

	public void show() {
		activate();
	}
	
	/**
	 * Looks the style up by name in the layout's skin.
	 */
	public void changeButtonStyle(Button button, String styleName){
		button.setStyle(getTableLayout().skin.getStyle(styleName, Button.ButtonStyle.class));
	}
	
	/**
	 * Does nothing when no cell has that name or the cell does not hold a Button.
	 */
	public void changeButtonStyle(String name, String styleName){
		Cell cell = getCell(name);
		if(cell != null){
			Object w = cell.getWidget();
			if(w instanceof Button){
				Button b = (Button)w;
				changeButtonStyle(b, styleName);
			}
		}
	}
	
	/**
	 * Copies each field declared by the item's own class into the label of the same name. A field
	 * that cannot be read is silently skipped.
	 */
	public void replaceLabels(Object item) {
		if (item != null) {
			Class<?> c = item.getClass ();
			try {
				for(java.lang.reflect.Field f : c.getDeclaredFields() ) {
					if(Config.DEBUG)
						Gdx.app.log(getClass().getName(),"got field name"+f.getName());
					try {
						// Field values of any type are passed through; replaceLabel shows their
						// toString text and ignores null values.
						replaceLabel(f.getName(), f.get(item));
					} catch(IllegalArgumentException e){	
					} catch(IllegalAccessException e) {
					}
				}
			} catch(SecurityException e) {
			}
		}
	}
	
	/**
	 * Uses getCell, so the name can match a label inside a nested GenericTable; cells holding
	 * anything but a Label are left alone.
	 */
	public void replaceLabel(String labelName, Object labelValue){
		if (labelValue != null){
			Cell cell = getCell(labelName);
			if(cell != null && cell.getWidget() instanceof Label){
				Label label = (Label)cell.getWidget();
				label.setText(labelValue.toString());
			}
		}
	}
	
	/**
	 * Sets text and alignment together; align takes the same constants as alignText.
	 */
	public void replaceLabelWithAlign(String labelName, Object labelValue,int align){
		Cell cell = getCell(labelName);
		if(cell != null && cell.getWidget() instanceof Label){
			Label label = (Label)cell.getWidget();
			label.setText(labelValue.toString());
			label.setAlignment(align);
		}
	}
	
	public void alignText(String labelName, int align){
		Cell cell = getCell(labelName);
		if(cell != null && cell.getWidget() instanceof Label){
			Label label = (Label)cell.getWidget();
				label.setAlignment(align);
		}
	}
	
	/**
	 * Resolves the clicked actor to a WidgetId through its cell name, falling back to the actor's
	 * own name when the cell maps to COMMON, then reports a click or double click and notifies
	 * QuestTask; nothing happens without a listener or when the actor's cell cannot be found.
	 */
	@Override
	public void click(Actor actor, float x, float y) {
		if(listener != null){
			Cell cell = getCell(actor);
			if(cell != null){
				long currentTime=Calendar.getInstance().getTimeInMillis();
				WidgetId widgetId=WidgetId.getValue(cell.getName());
				if(widgetId == WidgetId.COMMON && actor.name != null) {
					widgetId = WidgetId.getValue(actor.name);
				}
				// Example: a click on a widget at 1000 ms records that time; a second click on it
				// at 1300 ms is 300 ms later, under 500, so doubleClick fires, while one at 1600
				// ms would be reported as a new click.
				if(widgetId==lastClickedWidget && currentTime-lastClickedTime<DOUBLE_CLICK_MAX_INTERVAL){
					listener.doubleClick(widgetId);
					lastClickedWidget=null;
				}
				else{
					listener.click(widgetId);
					lastClickedTime=currentTime;
				}			
				lastClickedWidget=widgetId;
				QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId, WidgetActivity.CLICK);			
			}}
		}
		

	/**
	 * Switching listeners unfocuses the old one first and then focuses the new one; passing the
	 * current listener again does nothing.
	 */
	public void setListener(IClickListener listener){
		if(this.listener != listener){
			removeListener();
			this.listener = listener;
			this.listener.focus();
		}
	}
	
	public void removeListener(){
		if(listener != null)
			listener.unfocus();
		listener = null;
	}
	
	/**
	 * Repositions only when the alignment changes or before the first asset load clears
	 * alignmentChanged, using Config's default viewport size and the table's preferred size.
	 * Example: CENTER with a default width of 800 and a preferred width of 200 gives x = (800 -
	 * 200) / 2 = 300.
	 */
	public void align(Alignment align){
		if(align!=null&&(alignment != align || alignmentChanged)){
			alignment = align;
			switch (align) {
			case LEFT_BOTTOM:
				this.x = 0;
				this.y = 0;
				break;
			case LEFT_TOP:
				this.x = 0;
				this.y = Config.VIEWPORT_DEFAULT_HEIGHT - getPrefHeight();
				break;
			case RIGHT_BOTTOM:
				this.x = Config.VIEWPORT_DEFAULT_WIDTH - getPrefWidth();
				this.y = 0;
				break;
			case RIGHT_TOP:
				this.x = Config.VIEWPORT_DEFAULT_WIDTH - getPrefWidth();
				this.y = Config.VIEWPORT_DEFAULT_HEIGHT - getPrefHeight();
				break;
			case CENTER_LEFT:
				this.x = 0;
				this.y = (Config.VIEWPORT_DEFAULT_HEIGHT - getPrefHeight()) / 2;
				break;
			case CENTER_RIGHT:
				this.x = Config.VIEWPORT_DEFAULT_WIDTH - getPrefWidth();
				this.y = (Config.VIEWPORT_DEFAULT_HEIGHT - getPrefHeight()) / 2;
				break;
			case CENTER_TOP:
				this.x = (Config.VIEWPORT_DEFAULT_WIDTH - getPrefWidth()) / 2;
				this.y = Config.VIEWPORT_DEFAULT_HEIGHT - getPrefHeight();
				break;
			case CENTER_BOTTOM:
				this.x = (Config.VIEWPORT_DEFAULT_WIDTH - getPrefWidth()) / 2;
				this.y = 0;
				break;
			case CENTER:
				this.x = (Config.VIEWPORT_DEFAULT_WIDTH - getPrefWidth()) / 2;
				this.y = (Config.VIEWPORT_DEFAULT_HEIGHT - getPrefHeight()) / 2;
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Called from draw on every frame once the asset is loaded, so background and size are
	 * reapplied each time; a set alignment is applied on the first call and afterwards only when
	 * it changes.
	 */
	public void onAssetLoad(){
			this.setBackground(asset.getPatch());
			this.setDimensions();
			if(alignment != null)
				this.align(alignment);
			alignmentChanged = false;
	}
	/**
	 * Subclasses can override this to keep a different size; the default copies the asset's
	 * dimensions.
	 */
	protected void setDimensions() {
		this.width = asset.getWidth();
		this.height = asset.getHeight();
	}
	/**
	 * Runs the guided-task button sync first; with no background asset the table draws normally,
	 * but while an asset is still loading nothing is drawn, children included.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha){
		updateGUEButtons();
		if(asset == null) {
			super.draw(batch, parentAlpha);
			return;
		}
		if(asset.isLoaded()){
			onAssetLoad();
			super.draw(batch, parentAlpha);	
		}
	}
	/**
	 * While GuidedTaskGroup asks for blocking, disables this table's listed buttons once;
	 * otherwise restores every deactivated actor, so manual deactivations are also reversed on the
	 * next draw.
	 */
	protected void updateGUEButtons(){
		if(GuidedTaskGroup.disableButtons()){
			List<String> blockedButtons = gueBlockedButtons.get(name);
			if(!gueButtonsDisabled&&blockedButtons!=null)
			disableGUEButtons(blockedButtons);
		}
		else{
			activateButtons();
		}	
	}
	
	/**
	 * The flag ends true only if every name was found, and && short-circuits, so names after the
	 * first missing button are skipped. Example: for [A, B] with A absent, B stays active and the
	 * flag stays false, so the next draw retries.
	 */
	protected void disableGUEButtons(List<String> blockedButtons) {
		gueButtonsDisabled=true;
		for(String name:blockedButtons){
			gueButtonsDisabled=gueButtonsDisabled&&deactivateButton(name);
		}
	}
	
	/**
	 * Reapplies the always-off list after activateButtons has restored everything.
	 */
	private void deactivateGUEActivateButtons(){
		for(String name: deactivateGUEactivateButtons){
			deactivateButton(name);
		}
	}
	
	/**
	 * Returns the stage coordinates of the actor's position, or null when findActor cannot find
	 * the label.
	 */
	public Vector2 getActorLocation(String label) {
		Actor actor = findActor(label);
		if (actor == null) {
			if(Config.DEBUG)
				Gdx.app.log(getClass().getName(), "Can't find actor for label " + label);
			return null;
		}
		return Utility.ActorUtils.toStageCoordinates(actor, actor.x, actor.y);
	}
	
	/**
	 * Changes only button state: true restores all deactivated actors and false greys every button
	 * cell, while the table's own touchable field is left as it is.
	 */
	public void setTouchable(boolean touchable){
		if(touchable){
			activateButtons();
		} else {
			deactivateButtons();
		}
	}
	
	
	/**
	 * Matches button cells by name ignoring case, then searches nested GenericTables depth first,
	 * and only then uses the base lookup.
	 */
	@Override
	public Actor findActor(String name){
		for(Cell cell:this.getAllCells()){	
			if(cell.getWidget() instanceof Button && name.equalsIgnoreCase(cell.getName())){
				return (Button) cell.getWidget();
			}
			else if(cell.getWidget() instanceof GenericTable){
				Actor actor = ((GenericTable)cell.getWidget()).findActor(name);
				if(actor!=null){
					return actor;
				}
			}
		}
		return super.findActor(name);
	}
	
	/**
	 * Like findActor, but matches a cell holding any widget type by name, ignoring case.
	 */
	public Actor findWidgetCell(String name){
		for(Cell cell:this.getAllCells()){	
			if(name.equalsIgnoreCase(cell.getName())&&cell.getWidget()instanceof Actor){
				return (Actor) cell.getWidget();
			}
			else if(cell.getWidget() instanceof GenericTable){
				Actor actor = ((GenericTable)cell.getWidget()).findWidgetCell(name);
				if(actor!=null){
					return actor;
				}
			}
		}
		return super.findActor(name);
	}
	
	/**
	 * Finds a cell by name, looking at button cells and nested GenericTables
	 * before falling back to the table's own lookup.
	 */	
	@Override
	public Cell getCell(String name) {
		// Reassigning the loop variable only carries the nested result out; when it is null,
		// iteration continues with the next cell.
		for(Cell cell:this.getAllCells()){	
			if(cell.getWidget() instanceof Button && name.equalsIgnoreCase(cell.getName())){
				return cell;
			}
			else if(cell.getWidget() instanceof GenericTable){
				cell = ((GenericTable)cell.getWidget()).getCell(name);
				if(cell!=null){
					return cell;
				}
			}
		}
		return super.getCell(name);
	}
	
	/**
	 * Every actor greyed out through this table, labels and images included; activateButtons
	 * restores and empties it. It stays null until a layout constructor or loadTable creates it.
	 */
	public Set<Actor> deactivatedButtons ;
	
	/**
	 * Greys and disables every button cell and sets the disabled flag, so updateGUEButtons does
	 * not redo the blocking.
	 */
	public void deactivateButtons(){
		for(Cell cell:this.getAllCells()){
			if(cell.getWidget() instanceof Button){
				Button b = (Button)cell.getWidget();
				b.touchable = false;
				b.color.set(Config.DEACTIVATED_COLOR);
				deactivatedButtons.add(b);
			}
		}
		gueButtonsDisabled=true;
	}
	 
	/**
	 * Only pure white labels are greyed, so coloured labels keep their colour, while every image
	 * cell is greyed; all of them go into deactivatedButtons so activateButtons restores them to
	 * white.
	 */
	public void deactivateLabels(){
		for(Cell cell:this.getAllCells()){
			if(cell.getWidget() instanceof Label){
				Label b = (Label)cell.getWidget();
				Color color = b.getColor();
				if(color.r == 1.0f && color.g == 1.0f && color.b == 1.0f){
					b.touchable = false;
					b.setColor(Config.DEACTIVATED_COLOR);
					deactivatedButtons.add(b);
				}
				
			}
			if(cell.getWidget() instanceof Image){
				Image b = (Image)cell.getWidget();
				b.touchable = false;
				b.color.set(Config.DEACTIVATED_COLOR);
				deactivatedButtons.add(b);
			}
		}
	}
	
	
	
	/**
	 * Leaves the button in deactivatedButtons, so a later activateButtons touches it again.
	 */
	public void activateButton(String buttonName){
		Cell cell=getCell(buttonName);
		if(cell!=null&&cell.getWidget() instanceof Button){
			Button b = (Button)cell.getWidget();
			b.touchable = true;
			b.color.set(Color.WHITE);
		}
	}
	/**
	 * Returns whether a button cell with that name was found and greyed; disableGUEButtons builds
	 * its flag from this result.
	 */
	public boolean deactivateButton(String buttonName){
		boolean deactivated=false;
		Cell cell=getCell(buttonName);
		if(cell!=null&&cell.getWidget() instanceof Button){
			Button b = (Button)cell.getWidget();
			b.touchable = false;
			b.color.set(Config.DEACTIVATED_COLOR);
			deactivatedButtons.add(b);
			deactivated=true;
		}
		return deactivated;
	}
	
	/**
	 * Does nothing when the set is empty, so the always-off list is reapplied only when something
	 * was restored.
	 */
	public void activateButtons(){
		if(deactivatedButtons != null && deactivatedButtons.size() != 0){
			for(Actor actor : deactivatedButtons){
				actor.touchable = true;
				if(actor instanceof Label){
					((Label) actor).setColor(Color.WHITE);
				}
				else
					actor.color.set(Color.WHITE);
			}
			deactivatedButtons.clear();
			gueButtonsDisabled=false;
			deactivateGUEActivateButtons();
		}
	}
	
	/**
	 * Restores colour only: the actors stay untouchable and remain in deactivatedButtons.
	 */
	public void ungreyButtons(){
		if(deactivatedButtons!=null){
			for(Actor actor : deactivatedButtons){
				if(actor instanceof Label){
					((Label) actor).setColor(Color.WHITE);
				}
				else
					actor.color.set(Color.WHITE);
			}
		}
	}
				

	//Returns the cell holding the actor in its parent table, if any
	public static Cell getCellForActor(Actor actor) {
		// The instanceof test is false for a null parent, so actors without a table parent return
		// null here.
		if(actor == null || !(actor.parent instanceof Table))
			return null;
		Table table = (Table) actor.parent;
		if(table!=null)
			return table.getCell(actor); 
		return null;
	}
	
	/**
	 * Replaces the cell's button with a new Button built from the old style and newName; the old
	 * click listener is not carried over, which the overload below handles.
	 */
	public Button renameButton(String name, String newName){
		Cell<Button> cell = getCell(name);
		if(cell != null){
			Button btn = cell.getWidget();
			Button.ButtonStyle style = btn.getStyle();
			btn = new Button(style, newName);
			cell.setWidget(btn);
			return btn;
		}
		return null;
	}
	
	public void renameButton(String name, String newName, ClickListener listener){
		Button btn = renameButton(name, newName);
		if(btn != null)
			btn.setClickListener(listener);
	}
	
	/**
	 * Walks from the actor itself up through its parents and returns the first GenericTable found,
	 * or null.
	 */
	public static GenericTable getGenericTableAncestor(Actor actor){
		if(actor != null){
			Actor currentActor = actor;
			while (currentActor!=null){
				if(currentActor instanceof GenericTable)
					return (GenericTable)currentActor;
				currentActor = currentActor.parent;
			}
		}
		else {
			return null;
		}
		return null;
	}

	@Override
	public void touchDragged(float x2, float y2, int pointer) {
		
	}
	/**
	 * Adds the widget to the blocked list of the table named by pwidget, creating the list when
	 * absent, and clears that popup's disabled flag so its next draw blocks the new button too.
	 */
	public static void addToGUEButtons(WidgetId pwidget,WidgetId widget){
		List<String> btnList=gueBlockedButtons.get(pwidget.getName());
		if(btnList==null){
			btnList=new ArrayList<String>();
			gueBlockedButtons.put(pwidget.getName(),btnList);
		}
		btnList.add(widget.getName());
		GenericTable popup=BasePopUpManager.findPopUp(pwidget.getName());
		if(popup!=null){
		
			popup.gueButtonsDisabled=false;
		}
		
	}
	/**
	 * Removes the widget from that table's blocked list and, when the popup is found, reactivates
	 * that one button at once.
	 */
	public static void removeFromGUEButtons(WidgetId pWidget, WidgetId widget){
		List<String> btnList=gueBlockedButtons.get(pWidget.getName());
		if(btnList!=null){
			btnList.remove(widget.getName());
			BasePopup popup=BasePopUpManager.findPopUp(pWidget.getName());
			if(popup!=null){
				popup.activateButton(widget.getName());
			}
		}
	}
	
}

/*
 * Maps one row of quest_dialogs: an announcer's line with its expression, order, start and end
 * positions, and the quest it belongs to. getAnnouncerImage lazily builds the announcer image from
 * the name and expression, with a default image as fallback. getAlignment resolves the
 * announcerType text to LEFT or RIGHT. markDeleted slides the image to a target point, and the
 * completed callback removes the image once that move ends.
 */
package com.draviria.jewelmountain.db.quests;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import java.util.Locale;

@DatabaseTable(tableName = "quest_dialogs")
public class QuestDialog extends BaseDaoEnabled<QuestDialog, Long> implements OnActionCompleted{

    @DatabaseField(columnName="quest_dialog_id",id = true)
    public long id;
    
    @DatabaseField
	public String name;
    
    @DatabaseField
	public String description;
    
    @DatabaseField
    public String expression;
    
    @DatabaseField(columnName = "is_intro")
    public boolean isIntro;
       
    @DatabaseField(columnName = "dialog_order")
    public int dialogOrder;
    
    @DatabaseField
    public int startX;
    @DatabaseField
    public int startY;
    @DatabaseField
    public int endX;
    @DatabaseField
    public int endY;
    
    public static enum DialogAlignment {
    	LEFT, RIGHT
    }
    
    /**
     * A foreign field; only the quest_id value is stored in this row.
     */
    @DatabaseField(columnName = "quest_id", foreign=true)
   	public Quest quest;
       
    @DatabaseField(columnName = "announcer_type")
    private String announcerType;
    
    /**
     * Not stored in the database; getAlignment resolves it from announcerType and caches it.
     */
    private DialogAlignment alignment;
    
    public static enum State {
    	NEW,
    	DELETED
    }
    
    public QuestDialog() {
    }
    
    public QuestDialog( String name, String description, int startX, int startY,
    		int endX, int endY, String expression, int order, String announcerType) {
    	
    	this.name = name;  	
    	this.description = description;
    	this.announcerType = announcerType;
    	this.expression = expression;
    	this.dialogOrder = order;
    	this.startX = startX;
    	this.startY = startY;
    	this.endX = endX;
    	this.endY = endY;    	
    }
    
    /**
     * The match ignores case using Locale.ROOT, so "Right" gives RIGHT and an unknown string gives
     * null; a null argument throws on toLowerCase.
     */
    public DialogAlignment getAnnouncerType(String announcerString) {
    	DialogAlignment foundType = null;
    	for (DialogAlignment thisType : DialogAlignment.values()) {
			if (thisType.name().toLowerCase(Locale.ROOT).equals(announcerString.toLowerCase(Locale.ROOT))) {
				foundType = thisType;
				break;
			}
		}
    	return foundType;
    }
    
    private Image announcerImage;
    public State state = State.NEW;
    public boolean removed = false; // Removed from list
    
    /**
     * Only a dialog in the DELETED state reacts: its image is removed once the move finishes.
     */
    @Override
	public void completed(Action action) {
		switch(state){
		case DELETED:
			announcerImage.remove();
			break;
		default:
		}		
	}
    
    /**
     * announcerImage is only set by getAnnouncerImage, so that method must have run before this
     * one; the move takes 0.25 seconds.
     */
    public void markDeleted(int endX, int endY) {
    	state = State.DELETED;
    	announcerImage.action(MoveTo.$(endX, endY, 0.25f).setCompletionListener(this));
    }
    
    public Image getAnnouncerImage(){
    	
    	if(null == announcerImage) {			
    		// A name of "sage" with the expression "smile" asks for ASSET_FOLDER_QUEST_INTRO +
    		// "sage_smile.png" at 512 by 512, and falls back to default_announcer.png.
    		String eyeLidImagePath = Config.ASSET_FOLDER_QUEST_INTRO + name 
    				+ "_" + expression + ".png";
    		String backUpImagePath = Config.ASSET_FOLDER_QUEST_INTRO + "default_announcer.png";
    		GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(eyeLidImagePath, backUpImagePath, 0,0,512, 512,false);    		
    		announcerImage = new TextureAssetImage(asset);    		
    	}
    	return announcerImage;
    }
    
    /**
     * Unlike the image path, the name and expression are joined with no separator.
     */
    public String getAnnouncerName() {
    	return name + expression;
    }
    
    public DialogAlignment getAlignment() {
    	// A null result from an unmatched announcerType is not cached, so the lookup runs again on
    	// each call.
    	if (null == alignment) {
    		alignment =  getAnnouncerType(announcerType);
    	}    	
    	return alignment;
    }
}

/*
 * Maps one row of the game_play_notifications table, linking a notification string to an activity
 * and an asset category. Both links are stored as foreign references, and the getters resolve them
 * again through AssetHelper by their ids.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

/**
 * DB adapter of the table game_play_notifications
 */

@DatabaseTable(tableName = "game_play_notifications")
public class GamePlayNotification extends BaseDaoEnabled<GamePlayNotification, String> {

    /**
     * Holds the text asset_state_id; nothing in this class reads it.
     */
    public static String NOTIFIABLE_ASSET_STATE = "asset_state_id";

    /**
     * Notification's ID
     */
    @DatabaseField(columnName = "game_play_notification_id", id = true)
    public int id;

    /**
     * Foreign column, so only the id may be filled in when loaded; getActivity resolves the full
     * object.
     */
    @DatabaseField(columnName = "activity_id", foreign = true)
    private Activity activity;

    @DatabaseField(columnName = "asset_category_id", foreign = true)
    private AssetCategory assetCategory;

    @DatabaseField(columnName = "notification_string")
    public String notificationString;

    @DatabaseField
    public int version;


    public GamePlayNotification() {

    }

    public GamePlayNotification(int _id, Activity activity, AssetCategory assetCategory,
                                String notificationString) {
        this.id = _id;
        this.activity = activity;
        this.assetCategory = assetCategory;
        this.notificationString = notificationString;
    }

    /**
     * Looks the activity up again through AssetHelper by the stored id; throws a
     * NullPointerException if no activity was set.
     */
    public Activity getActivity() {
        return AssetHelper.getActivity(activity.id);
    }

    /**
     * Resolves the category through AssetHelper by its stored id; a null category throws here.
     */
    public AssetCategory getAssetCategory() {
        return AssetHelper.getAssetCategory(assetCategory.id);
    }


}

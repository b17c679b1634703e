/*
 * Platform-neutral interface for the Tapjoy actions the game triggers: showing offer and featured
 * walls and reporting level and tutorial progress.
 */
package com.draviria.jewelmountain.tapjoy;

import com.draviria.jewelmountain.db.DbResource.Resource;

public interface ITapjoyTasks {

    public void displayTapjoyOfferWall(Resource resource, String devPayLoad);

    public void displayTapjoyFeatureWall(String questId);

    public void displayTapjoyFeatureWall();

    public void notifyOnLevelChange(int gameLevel);

    public void notifyOnTutorialCompletion(int gamelevel);
}

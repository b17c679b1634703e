/*
 * Lets a task's view be told its new quantity.
 */
package com.draviria.jewelmountain.db.quests;

public interface IQuestTaskUI {
    
    public void updateTaskQuantity(int quantity);

}

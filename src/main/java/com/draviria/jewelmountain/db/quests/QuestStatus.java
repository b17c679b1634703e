package com.draviria.jewelmountain.db.quests;

/**
 * State of every Quest. 
 */

public enum QuestStatus {
	
    /**
     * Lifecycle runs NONINITIALIZED, then INITIALIZED while prerequisites remain, ACTIVATED once
     * all are done, then COMPLETED.
     */
    NONINITIALIZED,
    INITIALIZED,
    ACTIVATED,     
    COMPLETED;
	    
}

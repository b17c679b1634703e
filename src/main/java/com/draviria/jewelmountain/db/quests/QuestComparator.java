/*
 * Orders quests by ascending priority, so a lower priority value sorts first and equal priorities
 * compare as 0.
 */
package com.draviria.jewelmountain.db.quests;

import java.util.Comparator;

public class QuestComparator implements Comparator<Quest> {

	@Override
	public int compare(Quest quest1, Quest quest2) {
		
		int retVal;
		if(quest1.getPriority() > quest2.getPriority()) {
			retVal =  1;
		} else if(quest1.getPriority() < quest2.getPriority()) {
			retVal = -1;
		} else {
			retVal = 0;
		}
		return retVal;
	}
}

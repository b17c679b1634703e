/*
 * Regenerates capped resources over time, keeping one timer record per resource in a static map.
 * addResource registers a resource with the energy interval and quantity from AssetHelper.
 * checkAndUpdateResource then grants a quantity per elapsed interval up to the resource's maximum,
 * reports it to the server and applies it locally. resetLastIncrementTime restarts a timer, and
 * disposeOnFinish empties the map, so resources must be registered again afterwards.
 */
package com.draviria.jewelmountain.user;

import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.db.DbHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Locale;

public class UserResourceIncrement {
  
  public Long timeInterval;
  public int quantity;
  public Long lastIncrementTime;
  
  private static Map<DbResource.Resource, UserResourceIncrement> userResourceLastIncrementTime = new HashMap<DbResource.Resource, UserResourceIncrement>();

  private UserResourceIncrement(Long timeInterval, int quantity, Long lastIncrementTime) {
    this.timeInterval = timeInterval;
    this.quantity = quantity;
    // A stored time of 0 starts the timer now; otherwise the value is scaled by 1000, so 1000
    // becomes 1000000, to compare with millisecond server time.
    if(lastIncrementTime.longValue() == 0) {
      this.lastIncrementTime =  Utility.getCurrentEpochTimeMillisOnServer();
    }else{
      this.lastIncrementTime = lastIncrementTime*1000;
    }
  }
  
  public static void addResource(Long lastIncrementTime, DbResource.Resource res){
        // Every resource gets the energy interval and quantity, whatever res is.
        userResourceLastIncrementTime.put(res, new UserResourceIncrement(AssetHelper.getEnergyUpdateTimeInterval(), AssetHelper.getEnergyUpdateQuantity(), lastIncrementTime));
  }

  public static void checkAndUpdateResource(DbResource.Resource res) {

    //fetch information on the resource
    DbResource resource = DbHelper.getDbResource(res.toString().toLowerCase(Locale.ROOT));
    Integer currentQuantity = User.getResourceCount(res);
	
	//Return if the dbResource or resourceQuantity is null
	if(resource == null || currentQuantity == null){
	  return;
	}
	
    int maximumQuantity = resource.maxQuantity;
    if (currentQuantity < maximumQuantity) {
      // addResource must have registered res before this runs.
      UserResourceIncrement uri = userResourceLastIncrementTime.get(res);
      Long currentTimeinMillis = Utility.getCurrentEpochTimeMillisOnServer();
      if(currentTimeinMillis >= uri.lastIncrementTime + uri.timeInterval) {    
        // Whole elapsed intervals times the per-interval quantity: with a 60000 interval, quantity
        // 1 and 150000 elapsed, this gives 2, and the timer restarts at the current time.
        int quantity = uri.quantity*((int)((currentTimeinMillis - uri.lastIncrementTime)/uri.timeInterval));
        uri.lastIncrementTime = currentTimeinMillis;
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        int diff = maximumQuantity-currentQuantity;
        // Caps the grant at the room left below the maximum, so current 9 of maximum 10 grants 1
        // even when 2 were earned.
        resourcesDifference.put(res, quantity > diff ? diff : quantity);
        // The server receives the time in seconds along with the difference before the local
        // counts change.
        ServerApi.takeAction(ServerAction.MINIGAME_ENERGY_UPDATE, Long.valueOf(currentTimeinMillis/1000), resourcesDifference, true);
        User.updateResourceCount(resourcesDifference);
      }
    }
  }
  
  public static void resetLastIncrementTime(DbResource.Resource res) {
    UserResourceIncrement uri = userResourceLastIncrementTime.get(res);
    Long currentTimeinMillis = Utility.getCurrentEpochTimeMillisOnServer();
    uri.lastIncrementTime = currentTimeinMillis;
    ServerApi.takeAction(ServerAction.MINIGAME_ENERGY_UPDATE, Long.valueOf(currentTimeinMillis/1000), null, true); 
  } 
  // Clear out the hash map when session finishes
  public static void disposeOnFinish() {
    userResourceLastIncrementTime.clear();
  }
}

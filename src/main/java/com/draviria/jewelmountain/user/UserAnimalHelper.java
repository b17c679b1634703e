/*
 * Holds a helper's id, position, and the user asset it is assigned to, where a userAssetId of -1
 * marks the helper as free.
 */
package com.draviria.jewelmountain.user;

public class UserAnimalHelper
{
	private static final int FREE_HELPER_USER_ASSET_ID = -1;

	public long id;

	public String helperId;

	public int xpos;

	public int ypos;

    public long userAssetId;
    
    public UserAnimalHelper() {}
    
    public UserAnimalHelper(long _id)
    {
    	id = _id;
    }
    
    public void assign(UserAsset userAsset)
    {
    	userAssetId = userAsset.id;
    }

    public boolean isFree()
    {
    	// A helper made by either constructor starts with userAssetId 0, so it counts as assigned
    	// until free() is called.
    	return (userAssetId == FREE_HELPER_USER_ASSET_ID);
    }

    public void free()
    {
    	userAssetId = FREE_HELPER_USER_ASSET_ID;
    }
}

package com.draviria.match3;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.HashMap;

public class TextureAssetGroupResolver {
	
	/**
	 * A static map shared by all callers; its entries stay until dispose.
	 */
	public static HashMap<String,Group>  TextureAssetGroupMap = new HashMap<String,Group>();
	
	/**
	 *TextureAsset Group Resolver is used to return a group based on a string value  
	 *@param parentGroup the group a newly created group is added to
	 *@param TextureAssetPath the key of the group
	 *@return the existing or newly created TextureAsset Group 
	 */
	public static Group getGroup(Group parentGroup, String TextureAssetPath){
		Group newTextureAssetGroup;
		// parentGroup is used only when a group is created; an existing group is returned even if
		// it belongs to a different parent.
		if(TextureAssetGroupMap.containsKey(TextureAssetPath)){
			newTextureAssetGroup = TextureAssetGroupMap.get(TextureAssetPath);
		}
		else{
			newTextureAssetGroup = new Group();
			TextureAssetGroupMap.put(TextureAssetPath, newTextureAssetGroup);
			parentGroup.addActor(newTextureAssetGroup);
		}
		return newTextureAssetGroup;
	}
	
	/**
	 * Clears every group in the map, removes it from its parent group and empties the map
	 */
	public static void dispose(){
		for (String key:TextureAssetGroupMap.keySet()){
			Group group = TextureAssetGroupMap.get(key);
			group.clear();
			// Each mapped group must still have a parent here, or this throws.
			group.parent.removeActor(group);
		}
		TextureAssetGroupMap.clear();
	}
}

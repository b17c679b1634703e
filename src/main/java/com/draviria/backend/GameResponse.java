/*
 * Holds one server reply, filled in from JSON by the batch and single-response parsers. It records
 * the rewards, parameters and per-source resources, whether the request failed, and which action
 * it answers. The getters turn the raw arrays into fresh maps, and each returns an empty map when
 * its array is absent. When two entries share a key, the later one wins.
 */
package com.draviria.backend;

import java.util.HashMap;
import java.util.Map;

public class GameResponse {
	
	public Reward[] rewards;
	
	public String itemId;
	
	public Parameter[] parameters;
	
	public SourceResourceArray[] sourceResourceArrays;
	
	public boolean failed = false;
	
	public ServerAction action;
	
	@Override
	public String toString() {
		
		String str = "{GameResponse:: rewards: [";
		
		if(rewards != null){
			for (Reward reward : rewards) {
				
				str += reward.resourceId + ": " + reward.quantity;
			}
		}
		
		str += "], itemId: " + itemId + " }";
		
		return str;
	}
	
	public Map<String, Integer> getRewards(){
		
		Map<String, Integer> resourceMap = new HashMap<String, Integer>();
		
		if(rewards != null){
			
			for (Reward reward : rewards) {
				
				resourceMap.put(reward.resourceId, reward.quantity);
			}
			
			return resourceMap;
			
		} else {
			return resourceMap;
		}
	}
	
	public Map<String, String> getParameters(){
		
		Map<String, String> parameterMap = new HashMap<String, String>();
		
		if(parameters != null){
			
			for (Parameter parameter : parameters) {
				
				parameterMap.put(parameter.key, parameter.value);
			}
			
			return parameterMap;
			
		} else {
			return parameterMap;
		}
	}
	
	/**
	 * Each source key maps to its own reward map; a source with a null value array still gets an
	 * empty map.
	 */
	public HashMap<String, Map<String, Integer>> getSourceResources(){
		
		HashMap<String, Map<String, Integer>> sourceResourceMap = new HashMap<String, Map<String, Integer>>();
		
		if(sourceResourceArrays != null){
			
			for (SourceResourceArray sourceResourceArray : sourceResourceArrays) {
				
				HashMap<String, Integer> rewardMap = new HashMap<String, Integer>();
				
				if(sourceResourceArray.value != null)
				for (Reward reward : sourceResourceArray.value) {
					
					rewardMap.put(reward.resourceId, reward.quantity);
				}
				
				sourceResourceMap.put(sourceResourceArray.key, rewardMap);
			}
			
			return sourceResourceMap;
			
		} else {
			return sourceResourceMap;
		}
	}

	
	public static void main(String[] args) {
	}
}

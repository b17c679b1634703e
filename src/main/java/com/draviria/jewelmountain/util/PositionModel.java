/*
 * Maps grid coordinates to an index in a fixed, repeatable way, using a hash of the row and column
 * with no randomness. Without percentages, the hash is taken modulo the number of indices. With
 * percentages, the constructor builds running totals, and getIndexForPositionWithPercentage maps a
 * hash in 0 to 99 onto the first total that covers it, so each index is chosen in proportion to
 * its share. main prints the weighted index for a 6x6 sample of odd coordinates, but only when
 * Config.DEBUG is set.
 */
package com.draviria.jewelmountain.util;

import com.draviria.jewelmountain.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PositionModel
{
    private static Map<Integer, Integer> hashmap = new HashMap<Integer, Integer>();
    
    private List<Integer> indexList;
    private List<Integer> indexPercentageList;
    private List<Integer> indexPercentageStepList;
    
    public PositionModel(int nindices)
    {
        indexList = new ArrayList<Integer>();
        
        for(int k = 0; k < nindices; k++)
            indexList.add(k);
    }
    
    public PositionModel(List<Integer> indices)
    {
        indexList = indices;
    }
    
    public PositionModel(List<Integer> indices, List<Integer> indicesPercentage)
    {
        indexList = indices;
        indexPercentageList = indicesPercentage;
        
        indexPercentageStepList = new ArrayList<Integer>();
        
        // Running totals are truncated to int. For example, {20,20,20,20,5,5,5,5} gives steps
        // {20,40,60,80,85,90,95,100}.
        Float sum = 0.0f;
        
        for(Integer indexPercentage : indexPercentageList)
        {
            sum+= indexPercentage;
            
            indexPercentageStepList.add(sum.intValue());
        }
    }
    
    public int getIndexForPosition(int i, int j)
    {
        // For (1, 1): (31*4 + 1 + 1 + 67) / 3 = 64.33, cast to 64, which modulo 8 indices gives 0.
        int key = (int) ((31*Math.pow(i+1, 2) + i + j + 67) / (Math.abs(i) + Math.abs(j) + 1));
        
        if(indexPercentageList == null)
            return key%indexList.size();
        else
            return 1;
    }
    
    public int getIndexForPositionWithPercentage(int i, int j)
    {
        if(indexPercentageStepList != null)
        {            
            // For (1, 1): (124 + 2 + 2077) / 3 = 734.33, cast to 734, and modulo 100 gives 34.
            // Since 34 is above step 20 but within 40, position 1 is returned.
            int key = (int) ((31*Math.pow(i+1, 2) + i + j + 2077) / (Math.abs(i) + Math.abs(j) + 1)) % 100;
            
            for(Integer indexPercentageStep : indexPercentageStepList)
            {
                if(key <= indexPercentageStep)
                    return indexPercentageStepList.indexOf(indexPercentageStep);
            }
            
            // Reached when the hash exceeds every total, as happens when the percentages sum to
            // less than 100.
            return 0;
        }
        else
            return getIndexForPosition(i, j);
    }
    
    public static void main(String[] args)
    {
        Integer[] indexList = {0,1,2,3,4,5,6,7};
        Integer[] indexPercentageList = {20,20,20,20,5,5,5,5};
        
        PositionModel p = new PositionModel(Arrays.asList(indexList), Arrays.asList(indexPercentageList));
        
        for(int i = 1; i < 13; i+=2)
        {
            for(int j = 1; j < 13; j+=2)
            {
                if(Config.DEBUG)
                    System.out.println("pos: ["+i+","+j+"]: " + p.getIndexForPositionWithPercentage(i, j));
            }
        }
        
        if(Config.DEBUG)
            System.out.println("");
    }
}

/*
 * Picks a list position at random, treating each float weight as the width of its slice on a line
 * that starts at zero. The constructor fixes the line's length: the sum of the weights when
 * normalized is true, otherwise 100, so that weights read as percentages. getNextIndex draws a
 * point on the line and walks the running sums to find the slice that holds it. For example,
 * weights {0.5, 0.3, 0.2} with normalized true and a draw of 0.65 give position 1.
 */
package com.draviria.jewelmountain.util;

import java.util.List;
import java.util.Random;

public class DistributedProbabilityModel
{
    private static final float DEFAULT_MAX_INDEX = 100.0f;
    
    protected static Random random = new Random(System.currentTimeMillis());
    
    private List<Float>    probabilityDist = null;

    private boolean        normalized      = false;

    private float          maxIndex        = 0.0f;

    public DistributedProbabilityModel(List<Float> probabilityDist, boolean normalized)
    {
        this.probabilityDist = probabilityDist;
        this.normalized = normalized;

        if(normalized)
        {
            maxIndex = 0.0f;
            for(float val : probabilityDist)
                maxIndex += val;
        }
        else
        {
            maxIndex = DEFAULT_MAX_INDEX;
        }
    }

    public int getNextIndex()
    {
        float startIndex;
        float selectedIndex;
        float endIndex;
        
        int listPosition = 0;
        
        startIndex = 0.0f;
        selectedIndex = random.nextFloat() * maxIndex;

        for(float probability : probabilityDist)
        {
            endIndex = startIndex + probability;
            
            if(selectedIndex >= startIndex && selectedIndex < endIndex)
                return listPosition;
            
            startIndex = endIndex;
            
            listPosition++;
        }
        
        // Reached when the draw lands beyond the last running sum, e.g. weights {50, 30} with
        // normalized false and a draw of 90.
        return -1;
    }
}

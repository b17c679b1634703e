/*
 * Fires once per cycle after a random number of steps. reset picks the target, increment counts,
 * and canExecute is true only while the count equals the target exactly.
 */
package com.draviria.jewelmountain.util;

import java.util.Random;

public class MaxRangeProbabilityModel
{
    protected Random   random       = new Random(System.currentTimeMillis());
    protected int      maxIndex     = 0;
    protected int      minIndex     = 0;
    protected int      currentIndex = 0;
    protected int      targetIndex  = 0;
    
    public MaxRangeProbabilityModel(int minimum, int maximum)
    {
        maxIndex = maximum;
        minIndex = minimum;
        
        reset();
    }
    
    public void reset()
    {
        currentIndex = 0;
        // With minimum 3 and maximum 5, nextInt(3) yields 0 to 2, so the target is 3, 4 or 5. If
        // maximum is below minimum, nextInt throws.
        targetIndex = minIndex + random.nextInt(maxIndex - minIndex + 1);
    }
    
    public void increment()
    {
        currentIndex++;
    }
    
    public boolean canExecute()
    {
        return (currentIndex == targetIndex);
    }
}

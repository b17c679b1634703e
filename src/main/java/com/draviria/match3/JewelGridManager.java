/*
 * Holds the grid, its piece generator and a thread pool; postgenerateCallback, which the generator
 * calls for each void during refill, submits a task to that pool.
 */
package com.draviria.match3;

public class JewelGridManager implements GridGeneratorListener{

    public JewelGrid jewelGrid;
    public JewelPieceGenerator jewelGridGenerator;
    public JGThreadPoolManager tpManager;

    public JewelGridManager(){
        tpManager = new JGThreadPoolManager();
    }

    public void postgenerateCallback(GridVoid gVoid)
    {
        Runnable r = new Runnable() {
            @Override
            public void run() {

            }
        };
        tpManager.sExecutor.execute(r);
    }


}

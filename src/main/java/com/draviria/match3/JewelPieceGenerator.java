package com.draviria.match3;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Picks jewel pieces at random, with repetition, from the fixed set given at construction.
 */
public class JewelPieceGenerator {

    /**
     * List of jewel actors from which random jewel pieces are picked
     * */
    private List<JewelActor> jewelPieceSet;

    private Random randGenerator;

    private JewelGrid jewelGrid;

    private GridGeneratorListener mListener;

    public JewelPieceGenerator(JewelGrid jewelGrid, List<JewelActor> jewelPieceSet, GridGeneratorListener listener) {
        this.jewelGrid = jewelGrid;
        this.jewelPieceSet = jewelPieceSet;
        this.randGenerator = new Random();
        this.mListener = listener;
    }

    /**
     * Only forwards each void to the listener in list order; no pieces are picked here.
     */
    public void refill(List<GridVoid> gVoids) {
        for (GridVoid gVoid : gVoids) {
            mListener.postgenerateCallback(gVoid);
        }

    }

    /**
    * Generates a list of n randomly picked jewel pieces
    * */
    private List<JewelActor> generateJewelPieceList(int n) {
        List<JewelActor> jList = new ArrayList<JewelActor>();
        for(int i=0;i<n;i++) {
            jList.add(randomJewelPieceGenerator());
        }
        return jList;
    }

    /**
     *  picks a random jewel piece from jewelPieceSet
     * */
    private JewelActor randomJewelPieceGenerator() {
        // jewelPieceSet must be non-empty, or nextInt throws IllegalArgumentException. The
        // returned element is the set's own entry, so repeated picks share one instance.
        int randIndex = randGenerator.nextInt(jewelPieceSet.size());
        return jewelPieceSet.get(randIndex);
    }
}

/*
 * Pairs a minigame id with its level highscore; the shared comparator orders entries by id.
 */
package com.draviria.jewelmountain.user;

public class MinigameHighscore
{
    public int id;
    
    public int levelHighscore;
    
    public static final MinigameHighscoreComparator comparator = new MinigameHighscoreComparator();
}

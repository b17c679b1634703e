/*
 * Neighbors live in the shared static list all; get scans it in order and returns the first with
 * the given userId, or null.
 */
package com.draviria.social.data;

import java.util.ArrayList;
import java.util.List;

public class SocialNeighbor {

    public static List<SocialNeighbor> all = new ArrayList<SocialNeighbor>();

    public long userId;

    public static SocialNeighbor get(long userId) {
        for (SocialNeighbor neighbor : all) {
            if (neighbor.userId == userId) {
                return neighbor;
            }
        }
        return null;
    }
}

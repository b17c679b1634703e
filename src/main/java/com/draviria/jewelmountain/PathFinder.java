/*
 * Finds a route between two tiles with an A* search over the isometric grid, using eight-neighbour
 * moves and straight-line costs. setStartAndGoal clears the search lists and runs the search. On
 * success, parent_child maps each tile on the route to the next one, read through getNextTile and
 * getFinalPathLength.
 */
package com.draviria.jewelmountain;

import com.draviria.jewelmountain.actors.TileActor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PathFinder {

    private TileActor startTile = null;
    private TileActor targetTile = null;
    private List<TileActor> opened = new ArrayList<TileActor>();
    private List<TileActor> closed = new ArrayList<TileActor>();

    private HashMap<TileActor, Float> G_map = new HashMap<TileActor, Float>();
    private HashMap<TileActor, TileActor> child_parent = new HashMap<TileActor, TileActor>();
    /**
     * Stays empty when start equals target or when no route is found.
     */
    public HashMap<TileActor, TileActor> parent_child = new HashMap<TileActor, TileActor>();

    public void setStartAndGoal(TileActor startActor, TileActor endActor) {

        startTile = startActor;
        targetTile = endActor;

        opened.clear();
        closed.clear();
        child_parent.clear();
        parent_child.clear();

        findShortestPath();
    }

    /**
     * Walks parent links back from the target to the start. For the route start, A, target it
     * stores A to target and start to A.
     */
    private void getFinalPath() {
        TileActor temp1 = null;
        TileActor temp2 = targetTile;
        while (temp1 != startTile) {
            temp1 = child_parent.get(temp2);
            parent_child.put(temp1, temp2);
            temp2 = temp1;
        }
    }

    /**
     * Counts moves, not tiles: for the route start, A, target this gives 2.
     */
    public int getFinalPathLength() {
        return parent_child.size();
    }

    public TileActor getNextTile(TileActor parentActor) {
        return parent_child.get(parentActor);
    }

    /**
     * Seeds the open list with the walkable neighbours of the start, then repeatedly expands the
     * open tile with the lowest F until the target is closed or the open list empties.
     */
    public void findShortestPath() {
        if (startTile == targetTile) {
            return;
        }

        // Clamps the 3-by-3 window to the map bounds, so a tile on the edge scans only the
        // neighbours that exist.
        final int beforeX = ((startTile.isoX - 1) < Config.MAP_START_X)
                ? Config.MAP_START_X : (startTile.isoX - 1);
        final int nextX = ((startTile.isoX + 1) > Config.MAP_END_X)
                ? Config.MAP_END_X : (startTile.isoX + 1);
        final int beforeY = ((startTile.isoY - 1) < Config.MAP_START_Y)
                ? Config.MAP_START_Y : (startTile.isoY - 1);
        final int nextY = ((startTile.isoY + 1) > Config.MAP_END_Y)
                ? Config.MAP_END_Y : (startTile.isoY + 1);

        for (int i = beforeX; i <= nextX; i++) {
            for (int j = beforeY; j <= nextY; j++) {
                final TileActor tempActor = TileActor.getTileActorAt(i, j);
                if ((tempActor == null) || (!tempActor.isWalkable()) || (tempActor == startTile)) {
                    continue;
                }

                child_parent.put(tempActor, startTile);
                opened.add(tempActor);

                // Orthogonal neighbours cost 1 and diagonal ones about 1.414.
                G_map.put(tempActor, distance(tempActor, startTile));
            }
        }

        // Closing the start keeps later expansions from reopening it.
        closed.add(startTile);

        while (opened.size() > 0) {
            TileActor tempBest = findBest_F_Value();
            opened.remove(tempBest);
            closed.add(tempBest);

            // Matches tiles by their x and y position, not by reference.
            if (isEqual(tempBest, targetTile)) {
                getFinalPath();
                return;
            }

            final int beforeX_ = ((tempBest.isoX - 1) < Config.MAP_START_X)
                    ? Config.MAP_START_X : (tempBest.isoX - 1);
            final int nextX_ = ((tempBest.isoX + 1) > Config.MAP_END_X)
                    ? Config.MAP_END_X : (tempBest.isoX + 1);
            final int beforeY_ = ((tempBest.isoY - 1) < Config.MAP_START_Y)
                    ? Config.MAP_START_Y : (tempBest.isoY - 1);
            final int nextY_ = ((tempBest.isoY + 1) > Config.MAP_END_Y)
                    ? Config.MAP_END_Y : (tempBest.isoY + 1);

            for (int i = beforeX_; i <= nextX_; i++) {
                for (int j = beforeY_; j <= nextY_; j++) {
                    final TileActor tempActor = TileActor.getTileActorAt(i, j);
                    if ((tempActor == null) || (closed.contains(tempActor)) || (!tempActor.isWalkable())
                            || (tempActor == tempBest)) {
                        continue;
                    }

                    float tentative_g_score = G_map.get(tempBest) + distance(tempActor, tempBest);
                    boolean isBetter = false;
                    // A newly found tile always takes this parent; a tile already open changes
                    // parent only when the new route is cheaper.
                    if (!opened.contains(tempActor)) {
                        opened.add(tempActor);
                        isBetter = true;
                    } else if (tentative_g_score < G_map.get(tempActor)) {
                        isBetter = true;
                    }
                    if (isBetter) {
                        child_parent.remove(tempActor);
                        child_parent.put(tempActor, tempBest);
                        G_map.remove(tempActor);
                        G_map.put(tempActor, tentative_g_score);
                    }
                }
            }
        }
    }

    /**
     * Linear scan of the open list; on a tie the earlier tile wins.
     */
    private TileActor findBest_F_Value() {
        TileActor best = null;

        for (TileActor T : opened) {
            if (best == null) {
                best = T;
                continue;
            }
            if (get_F_Value(T) < get_F_Value(best)) {
                best = T;
            }
        }
        return best;
    }

    /**
     * Straight-line distance in grid cells; it also serves as the heuristic to the target.
     */
    float distance(TileActor current, TileActor goal) {
        float x_d = goal.isoX - current.isoX;
        float y_d = goal.isoY - current.isoY;
        return (float) Math.sqrt(x_d * x_d + y_d * y_d);
    }

    /**
     * F is the cost so far plus the straight-line distance left to the target.
     */
    float get_F_Value(TileActor current) {
        return G_map.get(current) + distance(current, targetTile);
    }

    boolean isEqual(TileActor c, TileActor g) {
        return Float.compare(c.x, g.x) == 0 && Float.compare(c.y, g.y) == 0;
    }
}

package com.draviria.jewelmountain;

import com.draviria.jewelmountain.actors.ActionActor;
import com.draviria.jewelmountain.actors.PlaceableActor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Draw order of the town's objects. Each placed actor is kept with the set of actors drawn
 * before it, found from the iso footprints (left corner = (x0, y1), right corner = (x1, y0)).
 * A larger isoX + isoY is further back, so it draws earlier. Modes: 0 removed, 1 added,
 * 2 moved, 3 a walker entered a new tile.
 */
public class IsometricRenderer {
	/** Gap between consecutive z values, leaving room for walkers between two objects. */
	private static final int Z_STEP = 16;

	private static Map<PlaceableActor, Set<PlaceableActor>> dependencyMap = new LinkedHashMap<PlaceableActor, Set<PlaceableActor>>();

	public static void updateDependencyMap(PlaceableActor actor, int mode, boolean reorder) {
		removeFromMap(actor);
		if (mode != 0 && actor.getBasePrimaryTile() != null) {
			actor.setNewCornerIsoCoordinates();
			addToMap(actor);
		}
		if (reorder) {
			KiwiGame.gameStage.reOrderAssetList();
		}
	}

	public static void updateZOrderForActionActor(ActionActor actor, int mode, boolean reorder) {
		if (actor.getBasePrimaryTile() == null) {
			return;
		}
		removeFromMap(actor);
		actor.setNewCornerIsoCoordinates();
		addToMap(actor);
		if (!reorder) {
			return;
		}
		// Fits the walker between what is behind and what is in front of it; a full sort only
		// when the current order leaves no room.
		int low = 0;
		int high = Integer.MAX_VALUE;
		for (PlaceableActor behind : dependencyMap.get(actor)) {
			low = Math.max(low, behind.zOrder);
		}
		for (Map.Entry<PlaceableActor, Set<PlaceableActor>> entry : dependencyMap.entrySet()) {
			if (entry.getValue().contains(actor)) {
				high = Math.min(high, entry.getKey().zOrder);
			}
		}
		if (high - low > 1) {
			actor.zOrder = low + 1;
			KiwiGame.gameStage.objectGroupSortChild(actor);
		} else {
			getSortedListFromDependencyMap();
			KiwiGame.gameStage.objectsGroup.sortChildren(KiwiGame.gameStage.placableActorComparator);
		}
	}

	/**
	 * Rebuilds the map from every actor placed on the town stage.
	 */
	public static void startDiamondScan() {
		dependencyMap.clear();
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
			if (actor.getBasePrimaryTile() != null) {
				actor.setNewCornerIsoCoordinates();
				addToMap(actor);
			}
		}
	}

	/**
	 * Orders the actors so that each comes after everything behind it and sets their zOrder.
	 */
	public static List<PlaceableActor> getSortedListFromDependencyMap() {
		List<PlaceableActor> sorted = new ArrayList<PlaceableActor>();
		for (PlaceableActor actor : dependencyMap.keySet()) {
			actor.isVisitedInDependencyMap = false;
		}
		for (PlaceableActor actor : dependencyMap.keySet()) {
			visit(actor, sorted);
		}
		return sorted;
	}

	public static void disposeOnFinish() {
		dependencyMap.clear();
	}

	private static void visit(PlaceableActor actor, List<PlaceableActor> sorted) {
		if (actor.isVisitedInDependencyMap) {
			return;
		}
		actor.isVisitedInDependencyMap = true;
		for (PlaceableActor behind : dependencyMap.get(actor)) {
			visit(behind, sorted);
		}
		sorted.add(actor);
		actor.zOrder = sorted.size() * Z_STEP;
	}

	private static void addToMap(PlaceableActor actor) {
		Set<PlaceableActor> behindActor = new LinkedHashSet<PlaceableActor>();
		for (Map.Entry<PlaceableActor, Set<PlaceableActor>> entry : dependencyMap.entrySet()) {
			if (isBehind(entry.getKey(), actor)) {
				behindActor.add(entry.getKey());
			} else if (isBehind(actor, entry.getKey())) {
				entry.getValue().add(actor);
			}
		}
		dependencyMap.put(actor, behindActor);
	}

	private static void removeFromMap(PlaceableActor actor) {
		if (dependencyMap.remove(actor) != null) {
			for (Set<PlaceableActor> behind : dependencyMap.values()) {
				behind.remove(actor);
			}
		}
	}

	/**
	 * True when a must be drawn before b: their screen columns (isoX - isoY) overlap and a lies
	 * wholly at larger isoX or larger isoY. A walker stands on top of a footprint it shares.
	 */
	private static boolean isBehind(PlaceableActor a, PlaceableActor b) {
		if (a.leftCornerIsoX - a.leftCornerIsoY >= b.rightCornerIsoX - b.rightCornerIsoY
				|| b.leftCornerIsoX - b.leftCornerIsoY >= a.rightCornerIsoX - a.rightCornerIsoY) {
			return false;
		}
		if (a.leftCornerIsoX >= b.rightCornerIsoX || a.rightCornerIsoY >= b.leftCornerIsoY) {
			return true;
		}
		if (b.leftCornerIsoX >= a.rightCornerIsoX || b.rightCornerIsoY >= a.leftCornerIsoY) {
			return false;
		}
		return b instanceof ActionActor && !(a instanceof ActionActor);
	}
}

/*
 * Keeps a static registry of user moves in progress. Each move holds an id, a requester name, a
 * combo count, a max order, a state-machine count and an actor count. addNewUserMove hands out
 * increasing ids and appends a record. The static getters and incrementers find a move by id with
 * a linear scan and return a fallback value when the id is absent. removeUserMove releases the
 * grid's locks for the id and then drops the move. updateUserMoves drops every move whose actor
 * count is zero. init and disposeOnFinish reset the list to null.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a single user move. Positive values represent a valid one.
 */
public class UserMove {
	final static public int baseUserMoveOrder = 0;
	final static public int invalidUserMoveId = -1;
	
	static public int userMoveWildCard = -2;
	
	/**
	 * Null until the first addNewUserMove, and null again after init or disposeOnFinish. The
	 * lookup methods and updateUserMoves need it to be non-null.
	 */
	static public List<UserMove> activeUserMoves;

	public static int nextUserMoveId = 1;
	private int combos = 0;
	private int maxOrder = baseUserMoveOrder;
	/**
	 * Starts at 1, so the first incrementStateMachines on a new move returns 2.
	 */
	private int stateMachines = 1;
	/**
	 * Starts at 0, so updateUserMoves drops a move unless updateActorCount has raised this first.
	 */
	private int actorCount = 0;
	public int Id;
	private String requester;

	public UserMove(int id, String r) {
		requester = r;
		Id = id;
	}

	public static String getActiveUserMoves() {
		String res = "";
		for (UserMove mv: activeUserMoves) {
			// Each entry is the list position followed by the requester, with no separator between
			// entries.
			res += activeUserMoves.indexOf(mv) + " requester: " + mv.requester;
		}
		return res;
	}
	
	public static void init() {
		nextUserMoveId = 1;
		activeUserMoves = null;
	}
	
	/**
	 * NOTE: compute an id first, then add into the list.
	 */
	public static int addNewUserMove(String requester) {
		if (activeUserMoves == null) {
			activeUserMoves = new ArrayList<UserMove>(); 
		}
		// Uses a post-increment: the first call after init returns 1 and the next returns 2, so
		// ids never collide with the -1 or -2 constants.
		int newUserMoveId = getNewUserMoveId();
		activeUserMoves.add(new UserMove(newUserMoveId,requester));
		return newUserMoveId;
	}
	
	private static int getNewUserMoveId() {
		return nextUserMoveId++;
	}

	/**
	 * Notice that we need to clear all the locks associated with this user move, irrespective of the requestId
	 */
	public static void removeUserMove(int userMoveId) {
		// Locks are released even when the id is not in the list.
		JewelGrid.jewelGrid.releaseLocksForUserMove(userMoveId);
		int index = getIndex(userMoveId);
		
		if (index != invalidUserMoveId) {
			if (Config.DEBUG) {
				Gdx.app.log(UserMove.class.getName(), "Removing user move: " + activeUserMoves.get(index).Id + " with combos: " + activeUserMoves.get(index).combos);
			}
			activeUserMoves.remove(index);
		}
	}
	
	public static void updateUserMoves() {
		// i advances only when nothing was removed, because a removal shifts the next move into
		// slot i. Given counts [0, 0, 3], slot 0 is checked twice and then the loop moves on.
		for (int i = 0; i < activeUserMoves.size(); ) {
			if(activeUserMoves.get(i).actorCount == 0){
				activeUserMoves.remove(i);
				continue;
			}
			i++;
		}
	}

	private static int getIndex(int userMoveId) {
		// Returns the first matching position, or -1 when no move has this id.
		int res = invalidUserMoveId;
		for (int i = 0; i < activeUserMoves.size(); i++) {
			if (activeUserMoves.get(i).Id == userMoveId) {
				res = i;
				break;
			}
		}
		return res;
	}

	static public int getCombos(int userMoveId) {
		int res = invalidUserMoveId;
		int index = getIndex(userMoveId);
		if (index != invalidUserMoveId) {
			res = activeUserMoves.get(index).combos;
		}
		return res;
	}

	static public int getIncrementedCombos(int userMoveId) {
		// An unknown id returns 2 here, not the -1 the other getters return.
		int res = 2;
		int index = getIndex(userMoveId);
		if (index != invalidUserMoveId) {
			activeUserMoves.get(index).combos++;
			res = activeUserMoves.get(index).combos;
		}
		return res;
	}

	static public int getUserMoveMaxOrder(int userMoveId) {
		int res = invalidUserMoveId;
		int index = getIndex(userMoveId);
		if (index != invalidUserMoveId) {
			res = activeUserMoves.get(index).maxOrder;
		}
		return res;
	}

	
	static public void incrementOrder(int userMoveId) {
		int index = getIndex(userMoveId);
		if (index != invalidUserMoveId) {
			activeUserMoves.get(index).maxOrder++;
		}
	}


	static public int incrementStateMachines(int userMoveId) {
		int res = invalidUserMoveId;
		int index = getIndex(userMoveId);
		if (index != invalidUserMoveId) {
			activeUserMoves.get(index).stateMachines++;
			res = activeUserMoves.get(index).stateMachines;
		}
		return res;
	}
	static public int decrementStateMachines(int userMoveId) {
		int res = invalidUserMoveId;
		int index = getIndex(userMoveId);
		if (index != invalidUserMoveId) {
			activeUserMoves.get(index).stateMachines--;
			res = activeUserMoves.get(index).stateMachines;
		}
		return res;
	}
		
	static public int getStateMachinesCount(int userMoveId) {
		// An unknown id counts as 0 state machines.
		int res = 0;
		int index = getIndex(userMoveId);
		if (index != invalidUserMoveId) {
			res = activeUserMoves.get(index).stateMachines;
		}
		return res;
	}

	/**
	 * @return null if no userMove is found.
	 */
	static public UserMove getUserMove(int userMoveId) {
		int i = getIndex(userMoveId);
		
		return i >= 0 ? activeUserMoves.get(i) : null;
	}
	
	/**
	 * Adds the given difference to the actor count of the user move, if it exists.
	 */
	static public void updateActorCount(int userMoveId, int decrement) {
		UserMove um = getUserMove(userMoveId);
		if (um != null) {
			um.actorCount += decrement;
		}
	}
	
	static public void disposeOnFinish() {
		if (activeUserMoves != null)
		{
			// Empties the list and then drops it, so the next addNewUserMove starts a fresh list.
			activeUserMoves.clear();
			activeUserMoves = null;
		}
	}
}

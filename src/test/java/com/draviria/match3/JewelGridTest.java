/*
 * Checks the board's rules by laying letter boards over the level grid through Mine, making swaps
 * by drag or tap, and reading back scores, tile names and which piece objects left the board. A
 * move's own effect is read right after it, through firstScore or untilCleared, because the refill
 * brings random colours; settle waits out the cascades before whole boards are compared. Pieces
 * are tracked by identity: a reference taken with at() before a move is checked with onBoard or
 * assertSame after it. The level 2 tests switch on topaz as the special jewel through content rows
 * that Mine.leave restores.
 */
package com.draviria.match3;

import static com.draviria.match3.Mine.board;
import static com.draviria.match3.Mine.drag;
import static com.draviria.match3.Mine.enter;
import static com.draviria.match3.Mine.firstScore;
import static com.draviria.match3.Mine.lay;
import static com.draviria.match3.Mine.rows;
import static com.draviria.match3.Mine.score;
import static com.draviria.match3.Mine.settle;
import static com.draviria.match3.Mine.tap;
import static com.draviria.match3.Mine.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.draviria.match3.JewelGridConstants.Direction;
import com.draviria.match3.db.DbHelper;
import com.draviria.match3.db.Jewel;
import com.draviria.match3.db.MgGrid;
import com.draviria.match3.db.MgLevel;
import com.draviria.server.GameServerStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The board's rules as the player meets them in mine level 1 (7 x 8, gold tiles at rows 3-4, columns 3-4; level 2
 * for special jewels): filling,
 * swapping, matching, gravity and refill, bombs, shuffling, and the search that keeps a move on the board. Boards are
 * laid top row first; the refill from the top is random, so a move's own result is read before its cascades.
 */
@RunWith(RobolectricTestRunner.class)
public class JewelGridTest {

	/** (i + 2j) mod 5 colours: no run of three and no move anywhere. */
	static final String[] CALM = { "RSAETRSA", "ETRSAETR", "SAETRSAE", "TRSAETRS", "AETRSAET", "RSAETRSA", "ETRSAETR" };

	/**
	 * Starts or reuses the running game, leaving the previous test's level and restoring content
	 * rows changed through Mine.
	 */
	@Before
	public void town() throws Exception {
		Mine.town();
	}

	@AfterClass
	public static void stopServer() {
		GameServerStandIn.stop();
	}

	/** CALM with its lowest rows replaced. */
	static String[] calm(String... bottomRows) {
		// Cloned so that the shared CALM stays intact. The given rows overwrite the last ones,
		// which are the bottom of the board because boards are laid top row first: calm("X")
		// replaces index 6, which is grid row 0.
		String[] board = CALM.clone();
		System.arraycopy(bottomRows, 0, board, board.length - bottomRows.length, bottomRows.length);
		return board;
	}



	static GravityActor at(int i, int j) {
		return JewelGrid.jewelGrid.getGravityActor(i, j);
	}

	/**
	 * Scans every cell for the same object. A matched piece that was replaced by the refill is no
	 * longer found, even if its replacement has the same colour.
	 */
	static boolean onBoard(GravityActor actor) {
		JewelGrid grid = JewelGrid.jewelGrid;
		for (int i = 0; i < grid.rows; i++)
			for (int j = 0; j < grid.columns; j++)
				if (grid.getGravityActor(i, j) == actor) return true;
		return false;
	}

	/** Frames until the actor has left the board (the frame its cells are cleared and refilled, before cascades). */
	static void untilCleared(final GravityActor actor) throws Exception {
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return !onBoard(actor);
			}
		}, 5000));
	}

	/**
	 * From each cell it only checks rightward and downward, which is enough because every run of
	 * three has a first cell.
	 */
	static boolean hasRun(String[] board) {
		for (int r = 0; r < board.length; r++)
			for (int c = 0; c < board[r].length(); c++) {
				char k = board[r].charAt(c);
				if (c + 2 < board[r].length() && board[r].charAt(c + 1) == k && board[r].charAt(c + 2) == k) return true;
				if (r + 2 < board.length && board[r + 1].charAt(c) == k && board[r + 2].charAt(c) == k) return true;
			}
		return false;
	}

	/** The game's hint search finds a swap that makes a run. */
	static boolean hasMove() {
		// A non-empty list of coordinates means at least one swap makes a run.
		return !HintManager.getHintCoordinates(-1, JewelGrid.jewelGrid).isEmpty();
	}

	/** Lays a board whose one move (row 0: E E _ E) the player makes from (0, 2) to the right. */
	static GravityActor[] layThreeInARow() {
		// The laid bottom row reads E E A E. Moving the A at column 2 right brings in the E from
		// column 3, giving E E E at columns 0-2, so the returned pieces are the three that must
		// clear.
		lay(calm("EEAEAETR"));
		return new GravityActor[] { at(0, 0), at(0, 1), at(0, 3) };
	}

	@Test
	public void aLevelStartsWithAFullBoardWithoutRunsThatHasAMove() throws Exception {
		// Level 1 must come up full (a '.' in board() marks an empty cell), with no run already
		// made and at least one hint.
		JewelGrid grid = enter(1);
		assertEquals(7, grid.rows);
		assertEquals(8, grid.columns);
		assertFalse(board(), board().contains("."));
		assertFalse(board(), hasRun(rows()));
		assertTrue(hasMove());
		// One of the four gold tiles that the unfinished count starts from.
		assertEquals("tile_gold", grid.getTile(4, 3).getName());
		assertEquals(4, grid.unfinishedTiles);
	}

	@Test
	public void draggingAJewelIntoARunOfThreeClearsItScoresAndCountsTheMove() throws Exception {
		enter(1);
		GravityActor[] run = layThreeInARow();
		// A plain run of three scores 30. The E captured at column 3 moves into the run, so all
		// three captured pieces must leave the board.
		drag(0, 2, Direction.RIGHT);
		assertEquals(30, firstScore());
		untilCleared(run[0]);
		assertFalse(onBoard(run[1]) || onBoard(run[2]));
		// Only the swap that made a run is counted as a move.
		assertEquals(1, Game.moveManager.getValidSwapMoves());
	}

	@Test
	public void aSwapThatMakesNoRunSwapsBack() throws Exception {
		enter(1);
		layThreeInARow();
		String before = board();
		// Row 0 columns 5 and 6 hold E and T. Swapping them makes no run, so the pair swaps back,
		// leaving the board and score as they were laid.
		drag(0, 5, Direction.RIGHT);
		settle();
		assertEquals(before, board());
		assertEquals(0, score());
	}

	@Test
	public void tappingTwoNeighboursSwapsThem() throws Exception {
		enter(1);
		layThreeInARow();
		// Two taps on neighbours make the same swap as the drag and score the same 30.
		tap(0, 2);
		tap(0, 3);
		assertEquals(30, firstScore());
	}

	@Test
	public void aJewelSelectedAgainAfterAnotherShowsItsHighlightAgain() throws Exception {
		enter(1);
		layThreeInARow();
		// Taps (0,0), then a far cell, then (0,0) again. After the third tap the jewel's highlight
		// must be back in the grid's misc group.
		JewelActor first = (JewelActor) at(0, 0);
		tap(0, 0);
		tap(3, 5);
		Mine.frames(600);
		tap(0, 0);
		Mine.frames(200);
		assertSame(JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()],
				first.highlightedJewelAsset.parent);
	}

	@Test
	public void anLShapeClearsBothRunsAndScoresTheSecondAsACombo() throws Exception {
		enter(1);
		// Row 1 reads R S T E and row 0 reads T T R T. Moving the R at (0,2) right gives T T T
		// across row 0 and T T T up column 2 over rows 0-2, an L whose corner is the T from (0,3).
		lay(calm("RSTETRSA", "TTRTAETR"));
		GravityActor corner = at(0, 3), across = at(0, 0), up = at(2, 2);
		drag(0, 2, Direction.RIGHT);
		// Two runs of 30 each, plus 20 for scoring the second run as a combo.
		assertEquals(30 + 30 + 20, firstScore());
		untilCleared(corner);
		assertFalse(onBoard(across) || onBoard(up));
	}

	@Test
	public void aRunOfFourLeavesASimpleBombThatBlastsTheCrossWhereItIsSwappedTo() throws Exception {
		enter(1);
		lay(calm("RSTETRSA", "TTRTAETR"));
		// The same board dragged the other way: the T at (1,2) drops to row 0, making T T T T
		// across columns 0-3 for 60, and the bomb is left at (0,2).
		drag(1, 2, Direction.DOWN);
		assertEquals(60, firstScore());
		settle();
		assertEquals("bomb_simple", at(0, 2).getName());
		lay(calm("RSAETRSA", "ET*SAETR"));
		// After the swap the bomb sits at (0,3), and the S captured as left has moved to (0,2).
		// Left, right and up form the cross around (0,3); (0,1) and (0,5), two cells away, must
		// stay.
		GravityActor bomb = at(0, 2), left = at(0, 3), right = at(0, 4), up = at(1, 3), aside = at(0, 1), far = at(0, 5);
		drag(0, 2, Direction.RIGHT);
		untilCleared(bomb);
		assertFalse(onBoard(left) || onBoard(right) || onBoard(up));
		assertSame(aside, at(0, 1));
		assertSame(far, at(0, 5));
	}

	@Test
	public void aRunOfFiveLeavesASuperBombThatADoubleTapBlastsTwelveCellsAround() throws Exception {
		enter(1);
		// T T R T T with a T above column 2: dropping it in makes a run of five, worth 100.
		lay(calm("RSTETRSA", "TTRTTETR"));
		drag(1, 2, Direction.DOWN);
		assertEquals(100, firstScore());
		settle();
		assertEquals("bomb_super", at(0, 2).getName());
		lay(calm("RSAETRSA", "ET*SAETR"));
		GravityActor bomb = at(0, 2);
		// Of the twelve cells within two steps of (0,2), the lower half falls off the board's
		// bottom edge, which leaves the eight listed. The spared cells are each three steps away.
		GravityActor[] blasted = { at(0, 0), at(0, 1), at(0, 3), at(0, 4), at(1, 1), at(1, 2), at(1, 3), at(2, 2) };
		GravityActor[] spared = { at(0, 5), at(1, 0), at(1, 4), at(2, 1), at(2, 3), at(3, 2) };
		tap(0, 2);
		tap(0, 2);
		untilCleared(bomb);
		for (GravityActor actor : blasted)
			assertFalse(onBoard(actor));
		for (GravityActor actor : spared)
			assertTrue(onBoard(actor));
	}

	@Test
	public void jewelsAboveAClearedRunFallAndNewOnesFillTheTop() throws Exception {
		enter(1);
		lay(calm("SETRSAET", "SSAETRSA", "ESRSAETR"));
		// Column 0's pieces above the run, rows 3-6. Dragging (0,1) left makes S S S at rows 0-2
		// of column 0, so each of these must fall exactly three rows.
		GravityActor[] column = { at(3, 0), at(4, 0), at(5, 0), at(6, 0) };
		GravityActor matched = at(1, 0);
		List<GravityActor> before = new ArrayList<GravityActor>();
		for (int i = 0; i < 7; i++)
			for (int j = 0; j < 8; j++)
				before.add(at(i, j));
		drag(0, 1, Direction.LEFT);
		untilCleared(matched);
		for (int i = 0; i < 4; i++)
			assertSame(column[i], at(i, 0));
		for (int i = 4; i < 7; i++)
			assertTrue(at(i, 0) instanceof JewelActor && !before.contains(at(i, 0)));
	}

	@Test
	public void aMatchOnAGoldTileTurnsItBlueAndCountsItOff() throws Exception {
		JewelGrid grid = enter(1);
		// Dragging (0,3) up lifts the R into row 1, making R R R up column 3 at rows 1-3. Row 3
		// sits on a gold tile, worth 10 more and one fewer unfinished tile.
		lay(CALM[0], CALM[1], CALM[2], "TRSRETRS", "AETRSAET", "RSAETRSA", "ETRRAETR");
		drag(0, 3, Direction.UP);
		assertEquals(30 + 10, firstScore());
		assertEquals("tile_blue", grid.getTile(3, 3).getName());
		assertEquals(3, grid.unfinishedTiles);
	}

	@Test
	public void aBoardWithoutMovesIsShuffledAfterTheNextSwap() throws Exception {
		enter(1);
		// CALM has no move at all, so the swap that follows cannot make a run and the shuffle must
		// start instead.
		lay(CALM);
		assertFalse(hasMove());
		drag(0, 0, Direction.RIGHT);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return GridShuffler.isActive();
			}
		}, 5000));
		settle();
		// board() ends every row with a newline, so CALM joined this way is what an unshuffled
		// board would read.
		assertNotEquals(String.join("\n", CALM) + "\n", board());
		assertFalse(board(), board().contains("."));
		assertFalse(board(), hasRun(rows()));
		assertTrue(hasMove());
	}

	@Test
	public void aBombEarnedInPlayOutlastsAShuffle() throws Exception {
		enter(1);
		// A simple bomb is earned as in the run-of-four test. The row then laid around it leaves
		// no move, so the failed swap at (0,5) brings on a shuffle.
		lay(calm("RSTETRSA", "TTRTAETR"));
		drag(1, 2, Direction.DOWN);
		settle();
		lay(calm("RSAETRSA", "ET*SAETR"));
		assertFalse(hasMove());
		drag(0, 5, Direction.RIGHT);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return GridShuffler.isActive();
			}
		}, 5000));
		settle();
		// B is how board() writes a simple bomb.
		assertTrue(board(), board().contains("B"));
	}

	@Test
	public void aJewelBesideAPairIsRecolouredIntoTheirColourToMakeAMove() throws Exception {
		enter(1);
		// Row 0 puts S S at columns 3-4. The one-wildcard search may recolour the jewel at (1,3)
		// into the pair's colour to create a move.
		lay(calm("ETRSSETR"));
		JewelActor jewel = (JewelActor) at(1, 3);
		assertTrue(jewel.getMoveWithOneWildCard(JewelGrid.jewelGrid, false));
		assertEquals("sapphire", at(1, 3).getName());
		assertTrue(hasMove());
	}

	@Test
	public void aNewJewelWithoutNewNeighboursKeepsItsColourInTheTwoWildcardSearch() throws Exception {
		enter(1);
		lay(CALM);
		JewelActor jewel = (JewelActor) at(1, 3);
		Jewel colour = jewel.jewel;
		jewel.newJewel = true;
		// Only one jewel is marked new, so the two-wildcard search finds nothing and leaves the
		// same Jewel object in place.
		assertFalse(jewel.getMoveWithTwoWildCards(JewelGrid.jewelGrid, false));
		assertSame(colour, jewel.jewel);
	}

	@Test
	public void twoNewNeighboursAreRecolouredIntoAMoveOnALevelWithoutASpecialJewel() throws Exception {
		enter(1);
		lay(CALM);
		JewelActor jewel = (JewelActor) at(1, 3);
		// Both (1,3) and its right neighbour are marked new, so the search may recolour the pair
		// into one shared colour.
		jewel.newJewel = true;
		((JewelActor) at(1, 4)).newJewel = true;
		assertTrue(jewel.getMoveWithTwoWildCards(JewelGrid.jewelGrid, false));
		assertEquals(at(1, 3).getName(), at(1, 4).getName());
		assertTrue(hasMove());
	}

	/** Four colours, (i + j) mod 4: no run and no move. */
	static final String[] FOUR = { "RESARESA", "ESARESAR", "SARESARE", "ARESARES", "RESARESA", "ESARESAR", "SARESARE" };

	/**
	 * Enters level 2 with topaz as its special jewel. The grid deals special jewels freely while the level starts
	 * (with one of five colours held back, the start's redraw of a matched cell, which needs a colour unlike the cell's
	 * and its neighbours', could find none), then none beyond those on the board, so the refill brings none.
	 */
	static void enterLevelTwoWithTopazSpecial() throws Exception {
		MgLevel level = Mine.level(2);
		level.specialJewel = "topaz";
		DbHelper.getLevelDao().update(level);
		MgGrid grid = Mine.grid();
		grid.specialJewelLimit = 56;
		DbHelper.getMgGridDao().update(grid);
		// The limit is cut to zero on the live grid only after entering, so the stored row still
		// held 56 while the board was dealt.
		enter(2).level.currentMgGrid.specialJewelLimit = 0;
	}

	@Test
	public void matchedSpecialJewelsFlyToTheirCounter() throws Exception {
		enterLevelTwoWithTopazSpecial();
		String[] board = FOUR.clone();
		// Row 0 reads T T R T. Moving the R right makes three topaz, the special jewel, at columns
		// 0-2.
		board[6] = "TTRTSARE";
		lay(board);
		drag(0, 2, Direction.RIGHT);
		settle();
		// Hud.jewelCount counts at once; the HUD's shown count reaches 3 only after the jewels fly
		// to it, within 3 s.
		assertEquals(3, Hud.jewelCount);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return Game.game.hud.getSpecialJewelsCount() == 3;
			}
		}, 3000));
	}

	@Test
	public void aSpecialJewelInTheRangeOfTwoBombsIsCollectedOnce() throws Exception {
		enterLevelTwoWithTopazSpecial();
		String[] board = FOUR.clone();
		board[5] = "EARAASAR";
		board[6] = "RRARRARE";
		lay(board);
		// One drag makes R R R R R across row 0 and A A A A across row 1, which leaves a super
		// bomb at (0,2) with a simple bomb above it at (1,2).
		drag(1, 2, Direction.DOWN);
		settle();
		assertEquals("bomb_super", at(0, 2).getName());
		assertEquals("bomb_simple", at(1, 2).getName());
		board = FOUR.clone();
		board[5] = "ES*RESAR";
		board[6] = "SA*TSARE";
		lay(board);
		// Dragging the simple bomb down onto the super bomb sets both off. The board's only topaz,
		// at (0,3), lies in both blasts and must be counted once.
		drag(1, 2, Direction.DOWN);
		settle();
		assertEquals(1, Hud.jewelCount);
	}
}

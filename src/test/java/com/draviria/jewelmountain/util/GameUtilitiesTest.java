/*
 * Samples the random pick models many times and compares the counts with the expected shares,
 * within a tolerance. The seeded Random set on DistributedProbabilityModel's static field makes
 * those counts repeatable. PositionModel is checked to give the same index for the same position,
 * whichever instance is asked.
 */
package com.draviria.jewelmountain.util;

import static org.junit.Assert.*;

import com.draviria.jewelmountain.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The weighted and ranged random picks, and the tile variety of the town. */
@RunWith(RobolectricTestRunner.class)
public class GameUtilitiesTest {

	@Test
	public void weightedPickFollowsTheWeights() {
		// Seed 7 on the shared static random makes the 10000 picks repeatable. The weights 2, 3
		// and 5 sum to 10, so shares of 20, 30 and 50 per cent are expected, each within 200.
		DistributedProbabilityModel.random = new Random(7);
		DistributedProbabilityModel model = new DistributedProbabilityModel(Arrays.asList(2f, 3f, 5f), true);
		int[] counts = new int[3];
		for (int i = 0; i < 10000; i++) counts[model.getNextIndex()]++;

		assertEquals(2000, counts[0], 200);
		assertEquals(3000, counts[1], 200);
		assertEquals(5000, counts[2], 200);
	}

	@Test
	public void percentagesUnderHundredSometimesPickNothing() {
		DistributedProbabilityModel.random = new Random(7);
		// The percentages 30 and 20 together cover 50 per cent, so about half of 10000 draws
		// should return -1, meaning no pick.
		DistributedProbabilityModel model = new DistributedProbabilityModel(Arrays.asList(30f, 20f), false);
		int none = 0;
		for (int i = 0; i < 10000; i++) if (model.getNextIndex() == -1) none++;

		assertEquals(5000, none, 200);
	}

	@Test
	public void rangedTriggerFiresOnceWithinItsRange() {
		Set<Integer> seen = new HashSet<Integer>();
		// In each round of eight increments the model must fire exactly once, on step 3, 4 or 5;
		// over 60 rounds all three steps must occur, and reset starts each new round.
		MaxRangeProbabilityModel model = new MaxRangeProbabilityModel(3, 5);
		for (int round = 0; round < 60; round++) {
			int fired = 0, at = 0;
			for (int step = 1; step <= 8; step++) {
				model.increment();
				if (model.canExecute()) {
					fired++;
					at = step;
				}
			}
			assertEquals(1, fired);
			assertTrue(at >= 3 && at <= 5);
			seen.add(at);
			model.reset();
		}
		assertEquals(3, seen.size());
	}

	@Test
	public void townTilesVaryByPositionAndStayTheSame() {
		// the models User builds for the base tiles and the second border
		PositionModel baseTiles = new PositionModel(Arrays.asList(Config.BASETILE_INDEX_LIST), Arrays.asList(Config.BASETILE_INDEX_PERCENTAGE_LIST));
		PositionModel border = new PositionModel(Config.SECOND_BORDER_IMAGE_COUNT);
		int[] tiles = new int[Config.BASETILE_INDEX_LIST.length];
		int[] borders = new int[Config.SECOND_BORDER_IMAGE_COUNT];
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 40; y++) {
				// A fresh model is built for each comparison to show that the index depends only
				// on x and y.
				tiles[baseTiles.getIndexForPositionWithPercentage(x, y)]++;
				borders[border.getIndexForPosition(x, y)]++;
				assertEquals(baseTiles.getIndexForPositionWithPercentage(x, y),
						new PositionModel(Arrays.asList(Config.BASETILE_INDEX_LIST), Arrays.asList(Config.BASETILE_INDEX_PERCENTAGE_LIST)).getIndexForPositionWithPercentage(x, y));
			}
		}
		// 20 % for each plain tile and 5 % for each rare one, of 1600 tiles
		for (int i = 0; i < 4; i++) assertEquals(320, tiles[i], 60);
		for (int i = 4; i < 8; i++) assertEquals(80, tiles[i], 30);
		// 400 for each of 1600 positions is an even split over four border images.
		for (int count : borders) assertEquals(400, count, 40);
	}
}

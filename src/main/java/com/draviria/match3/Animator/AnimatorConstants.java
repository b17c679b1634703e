/*
 * Holds the animation tuning values as public static final fields that other classes read
 * directly, all fixed when the class loads. Fields set from literals are compile-time constants,
 * so Java copies their values into every class that reads them, and those classes must be
 * recompiled after an edit. GravityAnimation reads the fall speeds and the bounce length, and
 * FlyText reads its default lifetime. Two nested classes hold string keys for jewel and bomb
 * actions.
 */
package com.draviria.match3.Animator;

import com.draviria.match3.Config;

public class AnimatorConstants
{
	/**
	 * Starting fall speed in GravityAnimation, and the cap that its vertical speed is clamped to.
	 * The step for each frame there is this speed times the time elapsed since the fall began, so
	 * the step still grows each frame while the speed sits at the cap.
	 */
	public static final float MAX_VELOCITY = 55f;
	/**
	 * Fixed speed that GravityAnimation switches to for any step whose x changes. There x and the
	 * falling y move by the same amount, so those steps run on a 45-degree line.
	 */
	public static final float DIAGONAL_VELOCITY = 25f;
	public static final int JEWELGRID_INITIAL_OFFSET = 600;
	public static final float JEWELGRID_INTRO_DURATION = 1f;
	public static final float JEWELGRID_INTRO_DECC = 1f;
	public static final float JEWELGRID_INTRO_ACC = 4f;
	public static final float JEWELGRID_INTRO_DECC_TIME = 0.1f;
	public static final float JEWELGRID_INTRO_DECC_OFFSET = 30;
	public static final float JEWELGRID_INTRO_DURATION_DELAY = 5f;
	public static final float JEWEL_COLLECTION_TOTAL_TIME = 0.2f;
	public static final float JEWEL_COLLECTION_DECC_FACTOR = 0.2f;
	public static final float JEWEL_COLLECTION_SCALEUP_TIME = 0.05f;
	public static final float JEWEL_DISAPPEAR_TOTAL_TIME = 0.3f;
	public static final float JEWEL_DISAPPEAR_SCALEUP_TIME = 0.15f;
	public static final float JEWEL_DISAPPEAR_SCALEUP_TO = 1.2f;
	public static final float JEWEL_DISAPPEAR_ROTATION = -90f;
	public static final float SEED_VELOCITY = 55f;
	public static final float POPUP_DISPLAY_DELTA = 1f;
	public static final float JEWEL_SELECTED_SCALEUP_WAIT_TIME = 0.2f;
	public static final float JEWEL_SELECTED_SCALEUP_TIME = 0f;
	public static final float JEWEL_SELECTED_SCALEUP_TO = 1.15f;
	public static final float JEWEL_SELECTED_SCALEDOWN_WAIT_TIME = 0.05f;
	public static final float JEWEL_SELECTED_SCALEDOWN_TIME = 0f;
	public static final float JEWEL_SELECTED_LOOP_TIME = 0.5f;
	public static final int LB_LOADED_THRESHOLD = 350;
	/**
	 * The four values are ordered LB_INITIAL_VAL 0 < LB_FOOL_THRESHOLD 250 < LB_LOADED_THRESHOLD
	 * 350 < LB_MAX_VAL 500.
	 */
	public static final int LB_FOOL_THRESHOLD = 250;
	public static final int LB_MAX_VAL = 500;
	public static final int LB_INITIAL_VAL = 0;
	/**
	 * Integer and long timing values sit beside float durations. Keep each field's type when
	 * editing, because a fractional literal does not compile into an int or long field.
	 */
	public static final int WAIT_DURATION = 1000;
	public static final String START_TEXT = "START!";
	public static final String GET_READY_TEXT = "GET READY!";
	public static final float GET_READY_TEXT_SCALE_TIME = 0.5f;
	public static final float GET_READY_TEXT_SCALE_TO = 1.1f;
	public static final float TWEEN_DURATION = 0.3f;
	public static final float HUD_INTRO_DURATION_DELAY = 3f;
	public static final float MATCH_CALLBACK = 0.4f;
	public static final float BOMB_FINISH_CALLBACK = 0.5f;
	public static final int BOMB_SERIAL_EXPLOSION_TIME_GAP = 500;
	public static final float BOMB_MATERIALIZING_TIME = 0.4f;
	public static final float BOMB_MATERIALIZING_DECC_FACTOR = 0.2f;
	/**
	 * Lifetime of a FlyText created without an explicit time; it is both its rise duration and its
	 * fade duration.
	 */
	public static final float DEFAULT_FLYTEXT_LIFETIME = 1f;
	public static final float HINT_SCALE_UP_X = 1.15f;
	public static final float HINT_SCALE_UP_Y = 1.3f;
	public static final float HINT_SCALE_DOWN_X = 0.85f;
	public static final float HINT_SCALE_DOWN_Y = 0.7f;
	public static final float HINT_FLY_BY = 40f;
	public static final float HINT_FLY_TIME = 0.2f;
	public static final float HINT_WARP_TIME = 0.2f;
	public static final int UNSWAP_DELAY = 1000;
	public static final float GRAVITY = 0f;
	public static final float ACCELERATION_SEED = 1.5f;
	/**
	 * Sets the landing dip in GravityAnimation, where deceleration is speed squared over this
	 * length. The dip therefore bottoms out a quarter of this length below the target and lasts
	 * this length divided by the speed. For example, at speed 55 the deceleration is 605, the dip
	 * reaches 1.25 units at about 0.045 s and ends after about 0.091 s.
	 */
	public static final float GRAVITY_BOUNCE_LENGTH = 5f;
	public static final float TILE_FLASH_TIME = 2f;
	public static final float TILE_FADEIN_TIME = 1f;
	public static final float TILE_FADEOUT_TIME = 1f;
	public static final long CounterRefreshTime = 100;
	public static final long TickerRefreshTime = 1;
	public static final long SLEEP_DELTA = 500;
	public static final int GRAVITY_ACTOR_RELEASE_TIMEOUT = 5000;
	public static final int BUFFER_POOL_SIZE = 25;
	public static final float SHARD_LIFETIME = 1.5f;
	public static final float SHARD_ROTATE_TO = 180;
	public static final int 			SHARD_HORIZONTAL_DISTANCE = 200;
	public static final int 			SHARD_VERTICAL_DISTANCE = 500;
	public static final int 			POPUP_COUNTUP_INCREMENT = 3;
	public static final int FREEFALL_DELAY = 80;
	public static final float POWERUP_FIREBALL_SCALEX = 1.2f;
	public static final float POWERUP_FIREBALL_SCALEY = 1.1f;
	public static final float POWERUP_FIREBALL_EXPLOSION_CALLBACK = 0.5f;
	public static final int POWERUP_FIREBALL_X_OFFSET = -5;
	public static final int POWERUP_FIREBALL_Y_OFFSET = 0;
	public static final float POWERUP_MULTIPLIER_SCALEX = 1.2f;
	public static final float POWERUP_MULTIPLIER_SCALEY = 1.0f;
	public static final int POWERUP_MULTIPLIER_X_OFFSET = 0;
	public static final int POWERUP_MULTIPLIER_Y_OFFSET = 5;
	public static final float POWERUP_MULTIPLIER_FLY_TIME = 0.3f;
	public static final float POWERUP_MULTIPLIER_TEXT_FLYOUT_TIME = 0.3f;
	public static final String			POWERUP_MULTIPLIER_BONUS_TEXT = "BONUS!";
	/**
	 * Ends in a space, so a value concatenated after it stays separated from the X.
	 */
	public static final String			POWERUP_TIMER_MULT_STRING = "X ";
	public static final float POWERUP_MULTIPLIER_2X_MULTIPLIER = 2f;
	public static final float POWERUP_MULTIPLIER_3X_MULTIPLIER = 3f;
	public static final float POWERUP_MULTIPLIER_4X_MULTIPLIER = 4f;
	public static final float POWERUP_MULTIPLIER_5X_MULTIPLIER = 5f;
	public static final float POWERUP_MULTIPLIER_GLOW_TIME = 1f;
	public static final float POWERUP_MULTIPLIER_GLOW_SCALETO = 1.3f;
	public static final float POWERUP_TIMER_MULT_FADEIN_LOOP = 0.5f;
	public static final float POWERUP_TIMER_MULT_FADEOUT = 1f;
	public static final int POWERUP_TIMER_ICE_OFFSET = 10;
	public static final int POWERUP_WINDSTORM_MAX_TRIES = 70;
	public static final int POWERUP_WINDSTORM_START_OFFSET_X = -56;
	public static final int POWERUP_WINDSTORM_END_OFFSET_X = 0;
	public static final float POWERUP_WINDSTORM_SWEEP_TIME = 1f;
	public static final float POWERUP_WINDSTORM_FADEIN_TIME = 0.5f;
	public static final float POWERUP_WINDSTORM_FADEOUT_TIME = 0.5f;
	public static final long POWERUP_LIGHTNING_FALL_TIME = 3000;
	public static final int POWERUP_LIGHTNING_FALL_TO = -600;
	public static final float POWERUP_AXE_POWERUP_LIFETIME = 2.0f;

	public static final float LEVEL_COMPLETE_SCORE_DISPLAY_DELAY = 0.3f;
	public static final float LEVEL_COMPLETE_SCOREBOARD_ROTATE = 0.5f;
	public static final float LEVEL_COMPLETE_SCOREBOARD_SCALEUP_TIME = 0.1f;
	public static final float LEVEL_COMPLETE_SCOREBOARD_SCALEDOWN_TIME = 0.3f;
	public static final float LEVEL_COMPLETE_SCOREBOARD_SLIDEIN_DELAY = 0.3f;
	public static final float LEVEL_COMPLETE_SCOREBOARD_SLIDEIN_TIME = 0.2f;
	public static final float LEVEL_COMPLETE_REWARDS_ICONS_DELAY = 0.4f;
	public static final float LEVEL_COMPLETE_REWARDS_SLIDE_IN_TIME = 0.5f;
	public static final float LEVEL_COMPLETE_INTRO_SWEEP_TIME = 1.0f;
	/**
	 * Taken from Config.DESKTOP_VIEWPORT_WIDTH, so changing that width changes this slide distance
	 * too.
	 */
	public static final float LEVEL_COMPLETE_INTRO_MOVE_BY_X = Config.DESKTOP_VIEWPORT_WIDTH;
	public static final float LEVEL_COMPLETE_LOSE_TIP_DELAY = 2.0f;
	public static final float LEVEL_COMPLETE_LOSE_FLYOFF_DELAY_FACTOR = 10.0f;
	public static final float LEVEL_COMPLETE_LOSE_FLYOFF_TIME = 1.0f;
	public static final float LEVEL_COMPLETE_CELEBRATORY_FLARE_ROTATE_FULLCIRCLE_TIME = 3.0f;
	public static final float LEVEL_COMPLETE_CELEBRATORY_ANIMATION_INITIAL_SCALE = 0.1f;
	public static final float LEVEL_COMPLETE_CELEBRATORY_ANIMATION_SCALE_TIME = 0.3f;
	public static final float LEVEL_COMPLETE_CELEBRATORY_ANIMATION_FADEIN_TIME = 1.0f;
	public static final int LOW_QUALITY_PARTICLE_ANIMATION_THRESHOLD = 20;
	public static final String LOW_QUALITY_PARTICLE_ANIMATION_SUFFIX = "_low";
	public static final int POWERUP_SHUFFLER_COLUMN_TIMEOUT = 100;
	public static final float LEVEL_COMPLETE_STAGE1_DELAY = 1f;
	public static final float LEVEL_COMPLETE_STAGE1_SCORE_MOVE_TIME = 0.5f;
	public static final float LEVEL_COMPLETE_SCORE_SCALEUP_TO = 2f;
	public static final float LEVEL_COMPLETE_ANIM_STARS_WAIT = 2f;
	public static final String JEWELGRID_SHUFFLE_TEXT1 = "No More Matches";
	public static final String JEWELGRID_SHUFFLE_TEXT2 = "Shuffling!";
	public static final float JEWELGRID_SHUFFLE_TEXT_FLYTIME = 2.0f;
	public static final float JEWELGRID_STACK_JEWELS_WAIT = 1.5f;

	/**
	 * Ends in a space, so any value concatenated after this text is separated from the X.
	 */
	public static final String COMBO_TEXT = "COMBO X ";

	public static final float LEVEL_COMPLETE_SCOREBOARD_SCALEUP_TO = 1.1f;


	public static final float LEVEL_COMPLETE_LOSE_TEXT_SCALE_TO = 5f;
	public static final float LEVEL_COMPLETE_LOSE_TEXT_MOVEIN_TIME = 0.1f;
	public static final float LEVEL_COMPLETE_LOSE_TEXT_WAIT_TIME = 2f;
	public static final float LEVEL_COMPLETE_LOSE_TEXT_EXIT_TIME = 0.2f;
	public static final float LEVEL_COMPLETE_LOSE_LOSE_TEXT_DELAY = 2f;

	public static final int LEVEL_COMPLETE_DIAGONAL_DISAPPEARING_TIMEOUT = 100;

	public static final float LEVEL_COMPLETE_LOSE_JEWELS_SHAKE_TIME = 1.0f;
	public static final float LEVEL_COMPLETE_LOSE_JEWELS_SHAKE_CYCLE_TIME = 0.2f;
	/**
	 * Bound to the shake cycle time, so retuning LEVEL_COMPLETE_LOSE_JEWELS_SHAKE_CYCLE_TIME
	 * changes both cycle durations together and keeps them equal.
	 */
	public static final float LEVEL_COMPLETE_LOSE_JEWELS_TRANSLATE_CYCLE_TIME = LEVEL_COMPLETE_LOSE_JEWELS_SHAKE_CYCLE_TIME;
	public static final float LEVEL_COMPLETE_LOSE_JEWELS_SHAKE_MAX_SWAY_ANGLE = 10f;
	public static final float LEVEL_COMPLETE_LOSE_JEWELS_SHAKE_MAX_SWAY_DISTANCE = 5f;

	public static final float LEVEL_COMPLETE_MOVE_IN_MIDDLE_DELAY = .5f;

	/**
	 * String keys for jewel actions, read as AnimatorConstants.JewelAction.HINT and so on. As
	 * inner, non-static classes, these nested classes can hold only compile-time constant fields.
	 */
	public class JewelAction
	{
		public final static String HINT = "hint";
		public final static String SELF = "self";
		public final static String SHAKE = "shake";
	}

	/**
	 * SELF holds the same text as JewelAction.SELF, so the string value alone does not tell a bomb
	 * key from a jewel key.
	 */
	public class BombAction
	{
		public final static String SELF = "self";
		public final static String EXPLODE = "explode";
	}
}

/*
 * Builds static lists of texture, sprite-animation and particle-animation asset descriptors by
 * reading every static field of the three nested holder classes through reflection when the class
 * is first initialized. It also lazily creates and caches two UI skins, which stay cached until
 * disposeOnFinish disposes them. The three public lists are filled once and never cleared here.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.ui.CustomSkin;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class GameAssetLibrary {

	/**
	 * These initializers appear above the static block, so they run first and the lists exist when
	 * the block fills them; moving the block above them would hand it null lists.
	 */
	public static final List<GameAsset> GameTextureAssetList = new ArrayList<GameAsset>();
	public static final List<AnimationAsset> GameSpriteAnimationAssetList = new ArrayList<AnimationAsset>();
	public static final List<ParticleAnimationAsset> GameParticleAnimationAssetList = new ArrayList<ParticleAnimationAsset>();

	/**
	 * Adds the value of each static field declared directly on clazz, inherited fields excluded,
	 * whatever its declared type, because the cast to E is unchecked and erased at runtime. List
	 * order follows getDeclaredFields, which the Java specification does not promise to match
	 * source order. A field whose read throws is printed and skipped, so the list simply comes out
	 * shorter.
	 */
	private static <E> void enumerateClasses(Class clazz, List<E> list) {
		Field[] fields = clazz.getDeclaredFields();
		for (Field f : fields) {
			if (Modifier.isStatic(f.getModifiers())) {
				Object o;
				try {
					// Passing null as the target is valid only for static fields, which the check
					// above guarantees. Reading the field also triggers initialization of its
					// holder class if that has not happened yet.
					o = f.get(null);
					list.add((E) o);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static {
		// AnimationAssets fields refer to TextureAssets fields, so TextureAssets is initialized
		// before any animation descriptor is built, whichever of these calls runs first.
		enumerateClasses(TextureAssets.class,GameTextureAssetList);
		enumerateClasses(AnimationAssets.class, GameSpriteAnimationAssetList);
		enumerateClasses(ParticleAnimationAssets.class,GameParticleAnimationAssetList);
	}

	/**
	 * Each getter builds its skin on first call and returns the same instance until
	 * disposeOnFinish runs; after that the next call creates a fresh one.
	 */
	public static class SkinAssets {

		private static CustomSkin gameCompleteSkin;
		private static CustomSkin hudSkin;

		public static CustomSkin getGameCompleteSkin() {
			if (gameCompleteSkin == null) {
				gameCompleteSkin = new CustomSkin(Gdx.files.internal("skin/default.json"), Gdx.files.internal("skin/default.cim"));
			}
			return gameCompleteSkin;
		}

		public static CustomSkin getHudSkin() {
			if (hudSkin == null) {
				// The chapter is read only when the skin is first created, so changing
				// Game.game.currentChapter later has no effect until disposeOnFinish clears the
				// cache.
				hudSkin = new CustomSkin(GameAssetManager.fileHandleResolver.resolve(Config.getHudSkinFile(Game.game.currentChapter)) , GameAssetManager.fileHandleResolver.resolve(Config.getHudSkinImageFile(Game.game.currentChapter)));
			}
			return hudSkin;
		}

		/**
		 * Disposes each cached skin and nulls its field. Calling this twice is harmless because
		 * the null checks skip skins that were already released.
		 */
		public static void disposeOnFinish() {
			if(hudSkin != null) {
				hudSkin.dispose();
				hudSkin = null;
			}
			if(gameCompleteSkin != null) {
				gameCompleteSkin.dispose();
				gameCompleteSkin = null;
			}
		}
	}

	public static class PackedTextureAssets {
	}

	/**
	 * Every public static field here ends up in GameTextureAssetList. Adding a field of another
	 * type would still be added to that list, because the cast inside enumerateClasses is
	 * unchecked.
	 */
	public static class TextureAssets {
		public static final GameAsset MATCH_SPARKLES_ASSET = new GameAsset("sparkles", true);
		public static final GameAsset MATCH_RAYS_ASSET = new GameAsset("lightbeam", true);
		public static final GameAsset LEVEL_COMPLETE_CELEBRATORY_ASSET = new GameAsset("levelcomplete", true);
		public static final GameAsset BOMB_MATERIALIZE_ASSET = new GameAsset("bombs/sprites/bombMaterialize.png", 0, 0, 768, 768, true);

		public static final GameAsset POWERUP_LIGHTNING = new GameAsset("powerup_lightning", true);
		public static final GameAsset POWERUP_FIREBALL = new GameAsset("powerup_fireball", true);
		public static final GameAsset POWERUP_MULTIPLIER_FIRE = new GameAsset("powerup_multiplier", true);
		public static final GameAsset POWERUP_TIMER_ICE = new GameAsset("powerup_timer", true);

		public static final GameAsset MASTERY_STARS_ASSET = new GameAsset("animmasteryfill",true);
		public static final GameAsset MASTERY_STARS_GLOW_ASSET = new GameAsset("animmasteryglow",true);
		public static final GameAsset MASTERY_STARS_WIPE_ASSET =  new GameAsset("animmasterywipe",true);
		public static final GameAsset MASTERY_STARS_OUTLINE_ASSET =  new GameAsset("animmasteryoutline",true);

		public static final GameAsset LEVEL_LOSE_TIMES_ASSET = new GameAsset("levellose/times",true);
		public static final GameAsset LEVEL_LOSE_UP_ASSET = new GameAsset("levellose/up",true);

		public static final GameAsset MAP_MASTERY_FILL_ASSET = new GameAsset("mapmasteryfill",true);
	}

	/**
	 * Each descriptor wraps one TextureAssets entry and is collected into
	 * GameSpriteAnimationAssetList. BOMB_MATERIALIZE_ANIMATION is the only entry with non-zero
	 * values in the second, third and fifth arguments.
	 */
	public static class AnimationAssets {

		public static final AnimationAsset MATCH_SPARKLES_ANIMATION = new AnimationAsset(TextureAssets.MATCH_SPARKLES_ASSET,0,0,20.0f,0);
		public static final AnimationAsset MATCH_RAYS_ANIMATION = new AnimationAsset(TextureAssets.MATCH_RAYS_ASSET,0,0,16.0f,0);
		public static final AnimationAsset LEVEL_COMPLETE_CELEBRATORY_ANIMATION = new AnimationAsset(TextureAssets.LEVEL_COMPLETE_CELEBRATORY_ASSET,0,0,16.0f,0);
		public static final AnimationAsset BOMB_MATERIALIZE_ANIMATION = new AnimationAsset(TextureAssets.BOMB_MATERIALIZE_ASSET,4,4,16.0f,16);
		public static final AnimationAsset POWERUP_LIGHTNING_ANIMATION = new AnimationAsset(TextureAssets.POWERUP_LIGHTNING,0,0,16.0f,0);
		public static final  AnimationAsset POWERUP_FIREBALL_ANIMATION = new AnimationAsset(TextureAssets.POWERUP_FIREBALL,0,0,32.0f,0);
		public static final AnimationAsset POWERUP_MULTIPLIER_FIRE_ANIMATION  = new AnimationAsset(TextureAssets.POWERUP_MULTIPLIER_FIRE,0,0,16.0f,0);
		public static final AnimationAsset POWERUP_TIMER_ICE_ANIMATION = new AnimationAsset(TextureAssets.POWERUP_TIMER_ICE,0,0,16.0f,0);

		public static final AnimationAsset MASTERY_STARS_ANIMATION = new AnimationAsset(TextureAssets.MASTERY_STARS_ASSET,0,0,8.0f,0);
		public static final AnimationAsset MASTERY_STARS_GLOW_ANIMATION  = new AnimationAsset(TextureAssets.MASTERY_STARS_GLOW_ASSET,0,0,16.0f,0);
		public static final AnimationAsset MASTERY_STARS_WIPE_ANIMATION = new AnimationAsset(TextureAssets.MASTERY_STARS_WIPE_ASSET,0,0,8.0f,0);
		public static final AnimationAsset MASTERY_STARS_OUTLINE_ANIMATION = new AnimationAsset(TextureAssets.MASTERY_STARS_OUTLINE_ASSET,0,0,16.0f,0);
		public static final AnimationAsset MAP_MASTERY_FILL_ANIMATION = new AnimationAsset(TextureAssets.MAP_MASTERY_FILL_ASSET,0,0,8.0f,0);

		public static final AnimationAsset LEVEL_LOSE_TIMES_ANIMATION = new AnimationAsset(TextureAssets.LEVEL_LOSE_TIMES_ASSET, 0,0,8.0f,0);
		public static final AnimationAsset LEVEL_LOSE_UP_ANIMATION = new AnimationAsset(TextureAssets.LEVEL_LOSE_UP_ASSET,0,0,8.0f,0);
    }

	/**
	 * Every field is collected into GameParticleAnimationAssetList. The first argument is always a
	 * path that sits inside the directory given as the second argument.
	 */
	public static class ParticleAnimationAssets {
		public static final ParticleAnimationAsset TILE_GOLD_SHARDS_ANIMATION  = new ParticleAnimationAsset("tiles/shards/shards_tile_gold","tiles/shards",true,false);
		public static final ParticleAnimationAsset TILE_ICE_SHARDS_ANIMATION = new ParticleAnimationAsset("tiles/shards/shards_tile_ice","tiles/shards",true,false);
		public static final ParticleAnimationAsset TILE_PLATINUM_SHARDS_ANIMATION = new ParticleAnimationAsset("tiles/shards/shards_tile_platinum","tiles/shards",true,false);
		public static final ParticleAnimationAsset TILE_IRON_2_SHARDS_ANIMATION = new ParticleAnimationAsset("tiles/shards/shards_tile_iron_2","tiles/shards",true,false);
		public static final ParticleAnimationAsset CHAIN_TILE_SHARDS_ANIMATION  = new ParticleAnimationAsset("tiles/chain_shards/chainBreak","tiles/chain_shards",true,false);
		public static final ParticleAnimationAsset BOMB_EXPLOSION_ANIMATION = new ParticleAnimationAsset("particle_effects/bomb_explosion/bomb_explosion","particle_effects/bomb_explosion",true, true);
		public static final ParticleAnimationAsset SUPER_BOMB_EXPLOSION_ANIMATION = new ParticleAnimationAsset("particle_effects/super_bomb_explosion/super_bomb_explosion","particle_effects/super_bomb_explosion",false,true);
		public static final ParticleAnimationAsset BOMB_FUSE_ANIMATION = new ParticleAnimationAsset("particle_effects/bomb_fuse/bomb_fuse","particle_effects/bomb_fuse",true,false);
		public static final ParticleAnimationAsset POWERUP_WINDSTORM_ANIMATION  = new ParticleAnimationAsset("powerups/windstorm/windstorm.txt","powerups/windstorm",false,true);
		public static final ParticleAnimationAsset POWERUP_TIMER_BREAK_ICE = new ParticleAnimationAsset("powerups/timer/timer_ice_shards","powerups/timer",false,false);
		public static final ParticleAnimationAsset SPECIAL_JEWEL_ANIMATION = new ParticleAnimationAsset("jewels/special jewel", "jewels",true,false);
	}
}

-- Seed of the content database. The build runs it with sqlite-jdbc into target/assets/data/KiwiJM.db
-- (Config.DATA_PATH + FileDbHelper.APK_DATABASE_NAME), which FileDbHelper copies on the first start.
-- A statement ends with ';' at the end of a line.

-- FileDbHelper opens the copy at version 3; a lower version would upgrade or re-create it.
PRAGMA user_version = 3;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata (locale) VALUES ('en_US');

-- ---------------------------------------------------------------------------------------------
-- Schema: every table of jewelmountain.db.support.GenericDbHelper and match3.db.GenericDbHelper,
-- as ORMLite 4.48 writes them for Android SQLite (TableUtils.getCreateTableStatements).
-- ---------------------------------------------------------------------------------------------
CREATE TABLE `resources` (
  `resource_id` VARCHAR, `name` VARCHAR, `description` VARCHAR, `max_quantity` INTEGER, `version` INTEGER,
  PRIMARY KEY (`resource_id`));
CREATE TABLE `activities` (
  `activity_id` VARCHAR, `action` VARCHAR, `helperAction` VARCHAR, `description` VARCHAR,
  `helperPosition` VARCHAR, PRIMARY KEY (`activity_id`));
CREATE TABLE `asset_categories` (
  `asset_category_id` VARCHAR, `name` VARCHAR, `description` VARCHAR, `display_order` INTEGER,
  `resource_id` VARCHAR, PRIMARY KEY (`asset_category_id`));
CREATE TABLE `plans` (
  `plan_id` INTEGER, `name` VARCHAR, `description` VARCHAR, `cost` DOUBLE PRECISION,
  `product_identification_number` VARCHAR, `version` INTEGER, `display_order` INTEGER, PRIMARY KEY (`plan_id`));
CREATE TABLE `plan_items` (
  `plan_item_id` INTEGER, `plan_id` INTEGER, `resource_id` VARCHAR, `quantity` INTEGER, `version` INTEGER,
  PRIMARY KEY (`plan_item_id`));
CREATE TABLE `assets` (
  `imageZipMd5` VARCHAR, `marketImageMd5` VARCHAR, `asset_id` VARCHAR, `name` VARCHAR, `description` VARCHAR,
  `asset_category_id` VARCHAR, `min_level` INTEGER, `max_instances` INTEGER, `display_order` INTEGER,
  `num_tiles_x` INTEGER, `num_tiles_y` INTEGER, `can_flip` SMALLINT, `expiry_time` BIGINT, `is_premium` SMALLINT,
  `material` VARCHAR, PRIMARY KEY (`asset_id`));
CREATE TABLE `asset_costs` (
  `asset_cost_id` INTEGER, `asset_id` VARCHAR, `resource_id` VARCHAR, `quantity` INTEGER,
  PRIMARY KEY (`asset_cost_id`));
CREATE TABLE `asset_states` (
  `asset_state_id` INTEGER, `state` VARCHAR, `name` VARCHAR, `asset_id` VARCHAR, `next_id` INTEGER,
  `activity_id` VARCHAR, `activity_duration` INTEGER, `width` INTEGER, `height` INTEGER,
  PRIMARY KEY (`asset_state_id`));
CREATE TABLE `asset_state_costs` (
  `asset_state_cost_id` INTEGER, `asset_state_id` INTEGER, `resource_id` VARCHAR, `quantity` INTEGER,
  `version` INTEGER, PRIMARY KEY (`asset_state_cost_id`));
CREATE TABLE `asset_state_rewards` (
  `asset_state_reward_id` INTEGER, `asset_state_id` INTEGER, `resource_id` VARCHAR, `quantity` INTEGER,
  `version` INTEGER, PRIMARY KEY (`asset_state_reward_id`));
CREATE TABLE `collectables` (
  `collectable_id` VARCHAR, `display_order` INTEGER, `name` VARCHAR, `description` VARCHAR,
  `exchange_count` INTEGER, `imageZipMd5` VARCHAR, `max_count` INTEGER, PRIMARY KEY (`collectable_id`));
CREATE TABLE `helpers` (
  `helper_id` VARCHAR, `name` VARCHAR, `min_level` INTEGER, `imageZipMd5` VARCHAR, `num_tiles_x` INTEGER,
  `num_tiles_y` INTEGER, PRIMARY KEY (`helper_id`));
CREATE TABLE `asset_state_collectables` (
  `asset_state_collectable_id` INTEGER, `asset_state_id` INTEGER, `collectable_id` VARCHAR, `quantity` INTEGER,
  PRIMARY KEY (`asset_state_collectable_id`));
CREATE TABLE `quests` (
  `quest_id` VARCHAR, `name` VARCHAR, `description` TEXT, `visible` SMALLINT, `priority` INTEGER,
  `quest_icon` VARCHAR, `quest_announcer` VARCHAR, `quest_outro_announcer` VARCHAR, `finished_description` TEXT,
  `subtitle` VARCHAR, `quest_complete_text` VARCHAR, PRIMARY KEY (`quest_id`));
CREATE TABLE `quest_rewards` (
  `quest_reward_id` INTEGER, `quest_id` VARCHAR, `resource_id` VARCHAR, `quantity` INTEGER,
  PRIMARY KEY (`quest_reward_id`));
CREATE TABLE `quest_dependencies` (
  `id` INTEGER, `version` INTEGER, `quest_id` VARCHAR, `dependson_quest_id` VARCHAR, PRIMARY KEY (`id`));
CREATE TABLE `quest_tasks` (
  `version` INTEGER, `quest_task_id` VARCHAR, `quest_id` VARCHAR, `activity_task_type` VARCHAR,
  `activity_task_index` INTEGER, `required_quantity` INTEGER, `front_description` VARCHAR,
  `back_description` VARCHAR, `skip_cost` INTEGER, `icon_image` VARCHAR, `is_minigame_questtask` SMALLINT,
  `mglevel` INTEGER, `link_to_market` SMALLINT, PRIMARY KEY (`quest_task_id`));
CREATE TABLE `asset_activity_tasks` (
  `asset_activity_task_id` INTEGER, `asset_id` VARCHAR, `activity_id` VARCHAR,
  PRIMARY KEY (`asset_activity_task_id`));
CREATE TABLE `asset_state_tasks` (
  `asset_state_task_id` INTEGER, `asset_state_id` INTEGER, `count_all` INTEGER,
  PRIMARY KEY (`asset_state_task_id`));
CREATE TABLE `level_up_tasks` (
  `version` INTEGER, `level_up_task_id` INTEGER, `resource_id` VARCHAR, PRIMARY KEY (`level_up_task_id`));
CREATE TABLE `game_event_tasks` (
  `version` INTEGER, `game_event_task_id` INTEGER, `game_event` VARCHAR, PRIMARY KEY (`game_event_task_id`));
CREATE TABLE `resource_activity_tasks` (
  `version` INTEGER, `resource_activity_task_id` INTEGER, `resource_id` VARCHAR, `type` VARCHAR,
  PRIMARY KEY (`resource_activity_task_id`));
CREATE TABLE `asset_state_reward_collectables` (
  `asset_state_reward_collectable_id` INTEGER, `asset_state_id` INTEGER, `probability` FLOAT, `quantity` INTEGER,
  `collectable` VARCHAR, PRIMARY KEY (`asset_state_reward_collectable_id`));
CREATE TABLE `level_rewards` (
  `level_reward_id` INTEGER, `level_id` INTEGER, `resource_id` VARCHAR, `quantity` INTEGER,
  PRIMARY KEY (`level_reward_id`));
CREATE TABLE `levels` (
  `level_id` INTEGER, `name` VARCHAR, `level` INTEGER, `max_house_count` INTEGER, `level_announcer` VARCHAR,
  `resource_id` VARCHAR, `min_quantity` INTEGER, PRIMARY KEY (`level_id`));
CREATE TABLE `sprite_animations` (
  `sprite_animation_id` INTEGER, `activity` VARCHAR, `fps` INTEGER, `type` VARCHAR, `name` VARCHAR,
  `target` VARCHAR, PRIMARY KEY (`sprite_animation_id`));
CREATE TABLE `asset_citizens` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `citizen_id` VARCHAR, `asset_id` VARCHAR);
CREATE TABLE `citizens` (
  `citizen_id` VARCHAR, `imageZipMd5` VARCHAR, `num_tiles_x` INTEGER, `num_tiles_y` INTEGER, `name` VARCHAR,
  `version` INTEGER, PRIMARY KEY (`citizen_id`));
CREATE TABLE `game_params` (
  `game_param_id` VARCHAR, `value` VARCHAR, `unit` VARCHAR, `version` INTEGER, PRIMARY KEY (`game_param_id`));
CREATE TABLE `widget_activity_tasks` (
  `widget_activity_task_id` INTEGER, `widget_index` VARCHAR, `widget_activity` VARCHAR,
  PRIMARY KEY (`widget_activity_task_id`));
CREATE TABLE `guided_tasks` (
  `guided_task_id` INTEGER, `activity_task_type` VARCHAR, `activity_task_index` INTEGER, `description` VARCHAR,
  `is_directed` SMALLINT, `is_forced` SMALLINT, `is_focused` SMALLINT, `narrator_name` VARCHAR,
  PRIMARY KEY (`guided_task_id`));
CREATE TABLE `category_activity_tasks` (
  `category_activity_task_id` INTEGER, `asset_category_id` VARCHAR, `activity_id` VARCHAR,
  PRIMARY KEY (`category_activity_task_id`));
CREATE TABLE `category_state_tasks` (
  `category_state_task_id` INTEGER, `asset_category_id` VARCHAR, `category_state_name` VARCHAR,
  `count_all` SMALLINT, PRIMARY KEY (`category_state_task_id`));
CREATE TABLE `pending_downloads` (
  `download_id` INTEGER PRIMARY KEY AUTOINCREMENT, `subFolderName` VARCHAR, `finalFileName` VARCHAR,
  `downloadAttempts` INTEGER, `urlTail` VARCHAR, `updateTime` BIGINT, `minLevel` INTEGER);
CREATE UNIQUE INDEX `pending_downloads_urlTail_idx` ON `pending_downloads` ( `urlTail` );
CREATE TABLE `persistent_user_preferences` (
  `pref_key` VARCHAR, `pref_value` VARCHAR, PRIMARY KEY (`pref_key`));
CREATE TABLE `market_versions` (
  `market_version_id` VARCHAR, `version` INTEGER, PRIMARY KEY (`market_version_id`));
CREATE TABLE `game_reminder_notifications` (
  `game_reminder_notification_id` VARCHAR, `notification_delay` INTEGER, `notification_string` VARCHAR,
  `version` INTEGER, PRIMARY KEY (`game_reminder_notification_id`));
CREATE TABLE `collectable_activity_tasks` (
  `collectable_activity_task_id` INTEGER, `collectable_id` VARCHAR, `type` VARCHAR,
  PRIMARY KEY (`collectable_activity_task_id`));
CREATE TABLE `category_activity_notifications` (
  `category_activity_notification_id` INTEGER, `asset_category_id` VARCHAR, `activity_id` VARCHAR,
  `notification_string` VARCHAR, PRIMARY KEY (`category_activity_notification_id`));
CREATE TABLE `asset_activity_notifications` (
  `asset_activity_notification_id` INTEGER, `asset_id` VARCHAR, `activity_id` VARCHAR,
  `notification_string` VARCHAR, PRIMARY KEY (`asset_activity_notification_id`));
CREATE TABLE `asset_state_notifications` (
  `asset_state_notification_id` INTEGER, `asset_state_id` INTEGER, `notification_string` VARCHAR,
  PRIMARY KEY (`asset_state_notification_id`));
CREATE TABLE `category_state_notifications` (
  `category_state_notification_id` INTEGER, `asset_category_id` VARCHAR, `notification_string` VARCHAR,
  `asset_state_name` VARCHAR, PRIMARY KEY (`category_state_notification_id`));
CREATE TABLE `asset_inspect_tasks` (
  `asset_inspect_task_id` INTEGER, `asset_id` VARCHAR, `narration_title` VARCHAR, `narration_text` TEXT,
  `narrator_name` VARCHAR, `has_image` SMALLINT, PRIMARY KEY (`asset_inspect_task_id`));
CREATE TABLE `featured_assets` (
  `featured_asset_id` INTEGER, `display_order` INTEGER, `asset_id` VARCHAR, PRIMARY KEY (`featured_asset_id`));
CREATE TABLE `daily_bonus_items` (
  `day` INTEGER, `daily_bonus_item_id` INTEGER, `minLevel` INTEGER, `maxLevel` INTEGER, `resource` VARCHAR,
  `quantity` INTEGER, PRIMARY KEY (`daily_bonus_item_id`));
CREATE TABLE `daily_news_items` (
  `daily_news_item_id` VARCHAR, `item_level` INTEGER, `item_priority` INTEGER, `expiry_time` BIGINT,
  PRIMARY KEY (`daily_news_item_id`));
CREATE TABLE `quest_images` (
  `quest_image_id` INTEGER, `quest_image_category` VARCHAR, `image_zip_md5` VARCHAR, `version` INTEGER,
  PRIMARY KEY (`quest_image_id`));
CREATE TABLE `misc_downloads` (
  `misc_download_id` INTEGER, `dummyVersion` INTEGER, `subFolderName` VARCHAR, `finalFileName` VARCHAR,
  `urlTail` VARCHAR, `minLevel` INTEGER, PRIMARY KEY (`misc_download_id`));
CREATE TABLE `more_games` (
  `more_game_id` INTEGER, `name` VARCHAR, `description` VARCHAR, `install_link` VARCHAR,
  PRIMARY KEY (`more_game_id`));
CREATE TABLE `auto_generation_probabilities` (
  `auto_generation_probability_id` INTEGER, `asset_id` VARCHAR, `probability` INTEGER,
  PRIMARY KEY (`auto_generation_probability_id`));
CREATE TABLE `cross_promo_games` (
  `game_id` INTEGER, `priority_order` INTEGER, `package_name` VARCHAR, `action_id` VARCHAR,
  `encoded_rewards` VARCHAR, `popup_title` VARCHAR, `game_name` VARCHAR, `game_name_image` VARCHAR,
  `announcer_image` VARCHAR, `install_link` VARCHAR, `xpromo_enabled` INTEGER, PRIMARY KEY (`game_id`));
CREATE TABLE `minigame_levels` (
  `minigame_level_id` INTEGER, `name` VARCHAR, `scrapStyle` VARCHAR, `level` INTEGER, `mapCoordinates` VARCHAR,
  `chapter` VARCHAR, `quest_id` VARCHAR, `version` INTEGER, PRIMARY KEY (`minigame_level_id`));
CREATE TABLE `minigame_level_rewards` (
  `level_reward_id` INTEGER, `quantity` INTEGER, `level_id` INTEGER, `resource_id` VARCHAR,
  PRIMARY KEY (`level_reward_id`));
CREATE TABLE `minigame_level_tasks` (
  `collectable_activity_task_id` INTEGER, `collectable_id` VARCHAR, `type` VARCHAR,
  PRIMARY KEY (`collectable_activity_task_id`));
CREATE TABLE `quest_dialogs` (
  `quest_dialog_id` BIGINT, `name` VARCHAR, `description` VARCHAR, `expression` VARCHAR, `is_intro` SMALLINT,
  `dialog_order` INTEGER, `startX` INTEGER, `startY` INTEGER, `endX` INTEGER, `endY` INTEGER, `quest_id` VARCHAR,
  `announcer_type` VARCHAR, PRIMARY KEY (`quest_dialog_id`));
CREATE TABLE `chapters` (
  `chapterId` VARCHAR, `description` VARCHAR, `nextChapter` VARCHAR, PRIMARY KEY (`chapterId`));
CREATE TABLE `exchange_plans` (
  `exchange_plan_id` INTEGER, `display_order` INTEGER, `name` VARCHAR, `description` VARCHAR,
  `cost` DOUBLE PRECISION, `quantity` DOUBLE PRECISION, `base_resource_id` VARCHAR,
  `counter_resource_id` VARCHAR, `version` INTEGER, PRIMARY KEY (`exchange_plan_id`));
CREATE TABLE `preload_assets` (
  `event` VARCHAR, `asset` VARCHAR, `preload_asset_id` INTEGER, `load` SMALLINT,
  PRIMARY KEY (`preload_asset_id`));
CREATE TABLE `jewels` (
  `name` VARCHAR, `tint` VARCHAR, PRIMARY KEY (`name`));
CREATE TABLE `mg_tiles` (
  `mg_tile_id` VARCHAR, `sprite` VARCHAR, `next` VARCHAR, `holdsjewel` SMALLINT, `movesjewel` SMALLINT,
  `flipcondition` VARCHAR, `aboveJewel` VARCHAR, `highlighted_tile` VARCHAR, `shardsTint` VARCHAR,
  `current_turn_count` INTEGER, `reqd_turn_count` INTEGER, `fps` INTEGER, `rows` INTEGER, `columns` INTEGER,
  `frames` INTEGER, `keyframes` VARCHAR, PRIMARY KEY (`mg_tile_id`));
CREATE TABLE `mg_levels` (
  `mg_level_id` INTEGER, `jewels` VARCHAR, `rewards` VARCHAR, `mg_grid_ids` VARCHAR, `energy` INTEGER,
  `powerup` VARCHAR, `specialJewel` VARCHAR, `masteryLevels` VARCHAR, `mapCoordinates` VARCHAR,
  PRIMARY KEY (`mg_level_id`));
CREATE TABLE `jewel_sprites` (
  `name` VARCHAR, `action` VARCHAR, `fps` FLOAT, `rows` INTEGER, `columns` INTEGER, `frames` INTEGER,
  PRIMARY KEY (`name`));
CREATE TABLE `bomb_sprites` (
  `name` VARCHAR, `action` VARCHAR, `fps` FLOAT, `rows` INTEGER, `columns` INTEGER, `frames` INTEGER,
  PRIMARY KEY (`name`));
CREATE TABLE `mg_bombs` (
  `mg_bomb_id` VARCHAR, `explosionarea` VARCHAR, PRIMARY KEY (`mg_bomb_id`));
CREATE TABLE `mg_grids` (
  `mg_grid_id` INTEGER, `rows` INTEGER, `columns` INTEGER, `targetScore` INTEGER, `efficiencyTarget` INTEGER,
  `duration` INTEGER, `version` INTEGER, `jewelprobabilities` VARCHAR, `powerupProperties` VARCHAR,
  `tip` VARCHAR, `mastery` VARCHAR, `specialJewelLimit` INTEGER, PRIMARY KEY (`mg_grid_id`));
CREATE TABLE `mg_grid_rows` (
  `mg_grid_row_id` INTEGER, `mg_grid_id` INTEGER, `col1` VARCHAR, `col2` VARCHAR, `col3` VARCHAR, `col4` VARCHAR,
  `col5` VARCHAR, `col6` VARCHAR, `col7` VARCHAR, `col8` VARCHAR, `col9` VARCHAR, `col10` VARCHAR,
  PRIMARY KEY (`mg_grid_row_id`));
CREATE TABLE `powerups` (
  `powerup_id` VARCHAR, `properties` VARCHAR, PRIMARY KEY (`powerup_id`));
CREATE TABLE `mg_game_params` (
  `mg_game_param_id` VARCHAR, `value` VARCHAR, PRIMARY KEY (`mg_game_param_id`));
CREATE TABLE `powerup_params` (
  `powerup_param_id` VARCHAR, `value` INTEGER, PRIMARY KEY (`powerup_param_id`));

-- ---------------------------------------------------------------------------------------------
-- Content. Ids are lower case where the code looks them up lower-cased. Booleans are 0/1.
-- ---------------------------------------------------------------------------------------------

-- max_quantity -1 = no cap
INSERT INTO resources (resource_id, name, description, max_quantity, version) VALUES
  ('silver', 'Coins', 'Coins buy buildings and decorations', -1, 1),
  ('gold', 'Gold', 'Gold buys premium items and speed-ups', -1, 1),
  ('aura', 'Aura', 'Aura grows the town and opens mine levels', -1, 1),
  ('energy', 'Energy', 'Energy is spent to play the jewel mine', 30, 1),
  ('xp', 'Experience', 'Experience raises the town level', -1, 1),
  ('happiness', 'Happiness', 'Happiness of the villagers', -1, 1);

-- Aura levels keep level_id = level (the code reads them by key). XP levels start at 101.
INSERT INTO levels (level_id, name, level, max_house_count, level_announcer, resource_id, min_quantity) VALUES
  (1, 'Aura 1', 1, 5, 'angela', 'aura', 0),
  (2, 'Aura 2', 2, 10, 'angela', 'aura', 20),
  (3, 'Aura 3', 3, 15, 'angela', 'aura', 50),
  (4, 'Aura 4', 4, 20, 'angela', 'aura', 100),
  (5, 'Aura 5', 5, 25, 'angela', 'aura', 200),
  (101, 'Level 1', 1, 5, 'angela', 'xp', 0),
  (102, 'Level 2', 2, 10, 'angela', 'xp', 50),
  (103, 'Level 3', 3, 15, 'angela', 'xp', 150),
  (104, 'Level 4', 4, 20, 'angela', 'xp', 300),
  (105, 'Level 5', 5, 25, 'angela', 'xp', 500);

INSERT INTO level_rewards (level_reward_id, level_id, resource_id, quantity) VALUES
  (1, 102, 'gold', 2), (2, 103, 'gold', 3), (3, 104, 'gold', 4), (4, 105, 'gold', 5),
  (5, 2, 'silver', 100), (6, 3, 'silver', 150);

-- Speed-up costs are in gold; intervals in seconds unless named otherwise.
INSERT INTO game_params (game_param_id, value, unit, version) VALUES
  ('energy_update_interval', '5', 'minutes', 1),
  ('energy_update_quantity', '1', NULL, 1),
  ('speed_up_per_hour_cost', '6', 'gold', 1),
  ('speed_up_per_min_cost', '0.2', 'gold', 1),
  ('speed_up_minimum_cost', '1', 'gold', 1),
  ('gold_to_silver_conversion_rate', '50', NULL, 1),
  ('sell_percentage', '50', 'percent', 1),
  ('inventory_cost', '5', 'gold', 1),
  ('market_item_visibility_index', '3', NULL, 1),
  ('daily_bonus_count', '10', NULL, 1),
  ('daily_bonus_progressive_timer', '86400', 'seconds', 1),
  ('daily_bonus_notify_hour', '10', NULL, 1),
  ('daily_bonus_notify_text', 'Your daily bonus is waiting!', NULL, 1),
  ('notification_min_time', '300', 'seconds', 1),
  ('notification_text', 'Your town needs you!', NULL, 1),
  ('notification_throttling_velocity', '3600', 'seconds', 1),
  ('notification_throttling_volume', '3', NULL, 1),
  ('game_reminder_delay', '86400', 'seconds', 1),
  ('game_reminder_text', 'Your villagers miss you!', NULL, 1),
  ('game_reminder_notification_max_count', '3', NULL, 1),
  ('tapjoy_gold', '10', NULL, 1),
  ('tapjoy_silver', '1000', NULL, 1),
  ('tapjoy_cheer', '10', NULL, 1),
  ('tapjoy_axe', '10', NULL, 1),
  ('tapjoy_ppa_level', '5', NULL, 1),
  ('quest_id_tapjoy_wall_display', '', NULL, 1),
  ('rate_app_popup_start_level', '5', NULL, 1),
  ('rate_app_popup_recurring_level', '5', NULL, 1),
  ('resume_session_threshold', '300', 'seconds', 1),
  ('promo_initial_level', '3', NULL, 1),
  ('promo_incremental_time', '60', NULL, 1),
  ('debris_generation_interval', '600', 'seconds', 1),
  ('max_debris_percentage', '10', 'percent', 1),
  ('debris_batch_size', '2', NULL, 1),
  ('expansion_actor_min_limit', '1', NULL, 1),
  ('expansion_actor_max_limit', '3', NULL, 1),
  ('game_update_force_min_version', '1.0', NULL, 1),
  ('game_update_optional_min_version', '1.0', NULL, 1),
  ('file_logging', 'disable', NULL, 1),
  ('log_level', '2', NULL, 1);

-- Market version of this content under Config.VERSION_STRING; the client sends it to /diff.
INSERT INTO market_versions (market_version_id, version) VALUES ('1.0', 1);

-- action names the callout image callout_<action>.png; helperAction the helper's sprite activity_<helperAction>
INSERT INTO activities (activity_id, action, helperAction, description, helperPosition) VALUES
  ('auto', 'auto', NULL, 'Happens by itself', NULL),
  ('click', 'click', NULL, 'Tap', NULL),
  ('move', 'move', NULL, 'Move', NULL),
  ('sell', 'sell', NULL, 'Sell', NULL),
  ('construct', 'construct', 'build', 'Build', 'FRONT'),
  ('collect', 'collect', 'collect', 'Collect rent', 'FRONT'),
  ('expand', 'expand', 'build', 'Clear new land', 'FRONT'),
  ('happyharvest', 'harvest', 'collect', 'Harvest', 'FRONT');

-- display_order -1 hides a category from the market
INSERT INTO asset_categories (asset_category_id, name, description, display_order, resource_id) VALUES
  ('houses', 'Houses', 'Homes for villagers', 1, 'silver'),
  ('decorations', 'Decorations', 'Make the town beautiful', 2, 'silver'),
  ('expansions', 'Expansions', 'More land for the town', 3, 'silver'),
  ('currency', 'Currency', 'Coins and gold', 4, 'gold'),
  ('energy', 'Energy', 'Energy for the jewel mine', 5, 'gold'),
  ('jewels', 'Jewels', 'Jewels bought with gold', 6, 'gold'),
  ('townbldgs', 'Town Buildings', 'Buildings of the town', 7, 'silver'),
  ('boundhelpers', 'Helpers', 'Animal helpers', -1, 'gold'),
  ('bgs', 'Borders', 'Town borders', -1, 'silver');

-- max_instances 0 = stampable; thicket_firstborder is the first border around the town;
-- entry_point opens the jewel mine map (Config.ENRTY_POINT_BUILDING_ID).
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, display_order,
    num_tiles_x, num_tiles_y, can_flip, expiry_time, is_premium, material) VALUES
  ('thicket_firstborder', 'Thicket', 'The edge of the town', 'bgs', 1, 0, -1, 1, 1, 0, -1, 0, NULL),
  ('entry_point', 'Town Hall', 'Opens the way to the jewel mine', 'townbldgs', 1, 1, -1, 4, 4, 0, -1, 0, NULL),
  ('library_of_secrets', 'Library of Secrets', 'Old books full of secrets', 'townbldgs', 1, 1, 1, 4, 4, 0, -1, 0, 'stone'),
  ('cottage', 'Cottage', 'A cosy home that pays rent', 'houses', 1, 10, 1, 2, 2, 1, -1, 0, 'wood'),
  ('flowerbed', 'Flowerbed', 'Flowers for the town', 'decorations', 1, 0, 1, 1, 1, 1, -1, 0, NULL),
  ('fountain', 'Fountain', 'A splashing fountain', 'decorations', 2, 5, 2, 2, 2, 0, -1, 1, 'stone'),
  ('beaver', 'Beaver', 'A busy helper', 'boundhelpers', 1, 3, 1, 1, 1, 0, -1, 0, NULL),
  ('expansionsilver', 'Land', 'Clear new land with coins', 'expansions', 1, 0, 1, 2, 2, 0, -1, 0, NULL),
  ('expansiongold', 'Land', 'Clear new land with gold', 'expansions', 1, 0, 2, 2, 2, 0, -1, 0, NULL);

INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
  (1, 'cottage', 'silver', 100),
  (2, 'flowerbed', 'silver', 20),
  (3, 'fountain', 'gold', 5),
  (4, 'beaver', 'gold', 10),
  (5, 'expansionsilver', 'silver', 500),
  (6, 'expansiongold', 'gold', 10),
  (7, 'library_of_secrets', 'silver', 200);

-- Each asset's chain starts at the state nobody points to and ends in a state named 'last'
-- (no cycles: the code walks chains to their end). activity_id moves the asset on to next_id
-- after activity_duration seconds; NULL = it stays.
INSERT INTO asset_states (asset_state_id, state, name, asset_id, next_id, activity_id, activity_duration, width, height) VALUES
  (1, 'last', 'last', 'thicket_firstborder', NULL, NULL, 0, NULL, NULL),
  (2, 'last', 'last', 'entry_point', NULL, NULL, 0, NULL, NULL),
  (3, 'construct', 'construct', 'cottage', 4, 'construct', 10, NULL, NULL),
  (4, 'complete', 'complete', 'cottage', 5, 'collect', 30, NULL, NULL),
  (5, 'last', 'last', 'cottage', NULL, NULL, 0, NULL, NULL),
  (6, 'last', 'last', 'flowerbed', NULL, NULL, 0, NULL, NULL),
  (7, 'last', 'last', 'fountain', NULL, NULL, 0, NULL, NULL),
  (8, 'last', 'last', 'beaver', NULL, NULL, 0, NULL, NULL),
  (9, 'construct', 'construct', 'expansionsilver', 10, 'expand', 60, NULL, NULL),
  (10, 'last', 'last', 'expansionsilver', NULL, NULL, 0, NULL, NULL),
  (11, 'construct', 'construct', 'expansiongold', 12, 'expand', 10, NULL, NULL),
  (12, 'last', 'last', 'expansiongold', NULL, NULL, 0, NULL, NULL),
  (13, 'construct', 'construct', 'library_of_secrets', 14, 'construct', 2400, NULL, NULL),
  (14, 'complete', 'complete', 'library_of_secrets', 15, 'collect', 2400, NULL, NULL),
  (15, 'last', 'last', 'library_of_secrets', NULL, NULL, 0, NULL, NULL);

-- Paid when the asset leaves the state, or on arrival in a final state.
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, resource_id, quantity, version) VALUES
  (1, 3, 'xp', 10, 1),
  (2, 3, 'aura', 5, 1),
  (3, 4, 'silver', 25, 1),
  (4, 4, 'xp', 2, 1),
  (5, 6, 'aura', 1, 1),
  (6, 7, 'aura', 5, 1),
  (7, 9, 'xp', 20, 1),
  (8, 11, 'xp', 20, 1),
  (9, 13, 'xp', 30, 1),
  (10, 13, 'aura', 10, 1),
  (11, 14, 'silver', 50, 1);

INSERT INTO featured_assets (featured_asset_id, display_order, asset_id) VALUES (1, 1, 'fountain');

INSERT INTO helpers (helper_id, name, min_level, imageZipMd5, num_tiles_x, num_tiles_y) VALUES
  ('beaver', 'Beaver', 1, NULL, 1, 1);

INSERT INTO citizens (citizen_id, imageZipMd5, num_tiles_x, num_tiles_y, name, version) VALUES
  ('rabbit', NULL, 1, 1, 'Rabbit', 1);

INSERT INTO asset_citizens (id, citizen_id, asset_id) VALUES (1, 'rabbit', 'cottage');

-- Sprite scripts: helpers/<target>/<activity>.txt and citizens/<target>/<activity>.txt (name NULL = all regions)
INSERT INTO sprite_animations (sprite_animation_id, activity, fps, type, name, target) VALUES
  (1, 'activity_idle', 8, 'helper', NULL, 'beaver'),
  (2, 'walk', 8, 'helper', NULL, 'beaver'),
  (3, 'walk_upleft', 8, 'helper', NULL, 'beaver'),
  (4, 'walk_downleft', 8, 'helper', NULL, 'beaver'),
  (5, 'walk_upright', 8, 'helper', NULL, 'beaver'),
  (6, 'walk_downright', 8, 'helper', NULL, 'beaver'),
  (7, 'activity_misc', 8, 'helper', NULL, 'beaver'),
  (8, 'activity_build', 8, 'helper', NULL, 'beaver'),
  (9, 'activity_collect', 8, 'helper', NULL, 'beaver'),
  (10, 'activity_idle', 8, 'citizen', NULL, 'rabbit'),
  (11, 'activity_waving', 8, 'citizen', NULL, 'rabbit'),
  (12, 'walk', 8, 'citizen', NULL, 'rabbit'),
  (13, 'walk_upleft', 8, 'citizen', NULL, 'rabbit'),
  (14, 'walk_downleft', 8, 'citizen', NULL, 'rabbit'),
  (15, 'walk_upright', 8, 'citizen', NULL, 'rabbit'),
  (16, 'walk_downright', 8, 'citizen', NULL, 'rabbit'),
  (17, 'activity_misc', 8, 'citizen', NULL, 'rabbit');

-- jewel_all is Config.JEWEL_ALL; other jewel_* ids are jewels the market sells for gold (exchange_count);
-- mastery_<chapter> and minigame_level<L>_coin are mine rewards
INSERT INTO collectables (collectable_id, display_order, name, description, exchange_count, imageZipMd5, max_count) VALUES
  ('jewel_all', 0, 'All Jewels', 'Every jewel found', 0, NULL, 999),
  ('jewel_ruby', 5, 'Ruby', 'A red jewel', 2, NULL, 99),
  ('mastery_egypt', 1, 'Desert Mastery', 'Mastery stars of the desert mine', 0, NULL, 99),
  ('mastery_glacier', 1, 'Frozen Mastery', 'Mastery stars of the frozen mine', 0, NULL, 99),
  ('minigame_level1_coin', 2, 'Mine Coin 1', 'Won in mine level 1', 0, NULL, 99),
  ('minigame_level2_coin', 3, 'Mine Coin 2', 'Won in mine level 2', 0, NULL, 99),
  ('minigame_level3_coin', 4, 'Mine Coin 3', 'Won in mine level 3', 0, NULL, 99),
  ('minigame_level4_coin', 4, 'Mine Coin 4', 'Won in mine level 4', 0, NULL, 99),
  ('old_scroll', 5, 'Old Scroll', 'A scroll the library keeps//Bought with gold here', 1, NULL, 99);

-- What a state needs before its activity can start
INSERT INTO asset_state_collectables (asset_state_collectable_id, asset_state_id, collectable_id, quantity) VALUES
  (1, 14, 'old_scroll', 2);

-- In-app plans; the market looks them up by the name exclusive_<resource>
INSERT INTO plans (plan_id, name, description, cost, product_identification_number, version, display_order) VALUES
  (1, 'exclusive_gold', 'Pouch of Gold', 0.99, 'gold_10', 1, 1),
  (2, 'exclusive_gold', 'Chest of Gold', 4.99, 'gold_60', 1, 2),
  (3, 'exclusive_silver', 'Bag of Coins', 0.99, 'silver_1000', 1, 1),
  (4, 'exclusive_energy', 'Energy Drink', 0.99, 'energy_30', 1, 1),
  (5, 'exclusive_aura', 'Aura Crystal', 0.99, 'aura_20', 1, 1);

INSERT INTO plan_items (plan_item_id, plan_id, resource_id, quantity, version) VALUES
  (1, 1, 'gold', 10, 1), (2, 2, 'gold', 60, 1), (3, 3, 'silver', 1000, 1), (4, 4, 'energy', 30, 1),
  (5, 5, 'aura', 20, 1);

-- cost is paid in the counter resource for quantity of the base resource
INSERT INTO exchange_plans (exchange_plan_id, display_order, name, description, cost, quantity,
    base_resource_id, counter_resource_id, version) VALUES
  (1, 1, 'Energy Refill', '10 energy for 2 gold', 2, 10, 'energy', 'gold', 1),
  (2, 2, 'Energy Pack', '30 energy for 5 gold', 5, 30, 'energy', 'gold', 1);

INSERT INTO daily_bonus_items (day, daily_bonus_item_id, minLevel, maxLevel, resource, quantity) VALUES
  (1, 1, 1, 100, 'silver', 50), (2, 2, 1, 100, 'silver', 100), (3, 3, 1, 100, 'silver', 150),
  (4, 4, 1, 100, 'silver', 200), (5, 5, 1, 100, 'gold', 1), (6, 6, 1, 100, 'silver', 300),
  (7, 7, 1, 100, 'silver', 350), (8, 8, 1, 100, 'silver', 400), (9, 9, 1, 100, 'silver', 450),
  (10, 10, 1, 100, 'gold', 3);

-- The news popup's daily specials: the item id is the asset id; expiry_time in epoch seconds.
INSERT INTO daily_news_items (daily_news_item_id, item_level, item_priority, expiry_time) VALUES
  ('cottage', 1, 1, 4102444800), ('flowerbed', 1, 2, 4102444800);

INSERT INTO game_reminder_notifications (game_reminder_notification_id, notification_delay, notification_string, version) VALUES
  ('1', 1440, 'Your villagers miss you!', 1);

-- Cross-promotion, offered from level promo_initial_level on: game_id in the Google range (3..100000);
-- images under ui/xpromo/; encoded_rewards are key:value pairs joined by '|'.
INSERT INTO cross_promo_games (game_id, priority_order, package_name, action_id, encoded_rewards, popup_title,
    game_name, game_name_image, announcer_image, install_link, xpromo_enabled) VALUES
  (3, 1, 'com.example.sistergame', 'ADVANCE_LEVELS_TO_3', 'axe:3', 'Try our other game', 'Sister Game',
    'sistergame_name.png', 'sistergame_announcer.png', 'market://details?id=com.example.sistergame', 1);

-- ---------------------------------------------------------------------------------------------
-- Quests. fue_* is the first play (hidden, guided); quest_flowerbeds the first ordinary quest, then quest_garden_story;
-- mg_level_N waits for aura level N and then mg_level_N_unlock opens mine level N.
-- A row of quest_dependencies with NULL dependson_quest_id marks a starting quest.
-- ---------------------------------------------------------------------------------------------
INSERT INTO quests (quest_id, name, description, visible, priority, quest_icon, quest_announcer,
    quest_outro_announcer, finished_description, subtitle, quest_complete_text) VALUES
  ('fue_quest_1', 'Home Sweet Home', 'Build your first cottage.', 0, 1, 'cottage', 'angela', 'angela',
    'The first villager has a home.', 'First steps', 'Well done!'),
  ('fue_quest_2', 'Rent Day', 'Collect rent from your cottage.', 0, 2, 'cottage', 'angela', 'angela',
    'Coins keep the town growing.', 'First steps', 'Well done!'),
  ('fue_final', 'The Jewel Mine', 'Open the jewel mine map from the town hall.', 0, 3, 'mine', 'angela', 'angela',
    'The mine is open for you.', 'First steps', 'Well done!'),
  ('quest_flowerbeds', 'A Blooming Town', 'Plant flowerbeds and earn coins.', 1, 10, 'flowerbed', 'angela', 'angela',
    'The town is in bloom.', 'Town life', 'Lovely!'),
  ('quest_garden_story', 'The Garden Story', 'Learn how the first flowers came to town.', 1, 11, 'flowerbed', 'angela',
    'angela', 'Now you know the story of the garden.', 'Town life', 'Well read!'),
  ('mg_level_1_unlock', 'Mine Level 1', 'Opens mine level 1.', 0, 20, NULL, NULL, NULL, NULL, NULL, NULL),
  ('mg_level_2', 'Aura Level 2', 'Reach aura level 2.', 0, 21, NULL, NULL, NULL, NULL, NULL, NULL),
  ('mg_level_2_unlock', 'Mine Level 2', 'Opens mine level 2.', 0, 22, NULL, NULL, NULL, NULL, NULL, NULL),
  ('mg_level_3', 'Aura Level 3', 'Reach aura level 3.', 0, 23, NULL, NULL, NULL, NULL, NULL, NULL),
  ('mg_level_3_unlock', 'Mine Level 3', 'Opens mine level 3.', 0, 24, NULL, NULL, NULL, NULL, NULL, NULL),
  ('mg_level_4', 'Aura Level 4', 'Reach aura level 4.', 0, 25, NULL, NULL, NULL, NULL, NULL, NULL),
  ('mg_level_4_unlock', 'Mine Level 4', 'Opens mine level 4.', 0, 26, NULL, NULL, NULL, NULL, NULL, NULL);

INSERT INTO quest_dependencies (id, version, quest_id, dependson_quest_id) VALUES
  (1, 1, 'fue_quest_1', NULL),
  (2, 1, 'fue_quest_2', 'fue_quest_1'),
  (3, 1, 'fue_final', 'fue_quest_2'),
  (4, 1, 'quest_flowerbeds', 'fue_final'),
  (9, 1, 'quest_garden_story', 'quest_flowerbeds'),
  (5, 1, 'mg_level_2', NULL),
  (6, 1, 'mg_level_2_unlock', 'mg_level_2'),
  (7, 1, 'mg_level_3', NULL),
  (8, 1, 'mg_level_3_unlock', 'mg_level_3'),
  (10, 1, 'mg_level_4', NULL),
  (11, 1, 'mg_level_4_unlock', 'mg_level_4');

-- activity_task_type is an ActivityTaskType name; activity_task_index the key of the row in its task table
INSERT INTO quest_tasks (version, quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity,
    front_description, back_description, skip_cost, icon_image, is_minigame_questtask, mglevel, link_to_market) VALUES
  (1, 'fue_quest_1_t1', 'fue_quest_1', 'GUIDED', 1, 1, 'Build a cottage', 'A built cottage pays rent.', 2, 'cottage', 0, 0, 1),
  (1, 'fue_quest_2_t1', 'fue_quest_2', 'GUIDED', 2, 1, 'Collect rent', 'Tap the cottage.', 2, 'cottage', 0, 0, 0),
  (1, 'fue_final_t1', 'fue_final', 'GUIDED', 3, 1, 'Open the mine map', 'Tap the town hall.', 2, 'mine', 0, 0, 0),
  (1, 'quest_flowerbeds_t1', 'quest_flowerbeds', 'ASSET_STATE', 2, 3, 'Have 3 flowerbeds', 'Buy them in the market.',
    3, 'flowerbed', 0, 0, 1),
  (1, 'quest_flowerbeds_t2', 'quest_flowerbeds', 'RESOURCE_ACTIVITY', 1, 100, 'Earn 100 coins', 'Collect rent.',
    3, 'coins', 0, 0, 0),
  (1, 'quest_garden_story_t1', 'quest_garden_story', 'ASSET_INSPECT', 1, 1, 'Inspect a flowerbed', 'Tap a flowerbed in town.',
    2, 'flowerbed', 0, 0, 0),
  (1, 'mg_level_1_unlock_t1', 'mg_level_1_unlock', 'MINIGAME_LEVEL_TASK', 1, 1, 'Mine level 1', NULL, 0, NULL, 1, 1, 0),
  (1, 'mg_level_2_t1', 'mg_level_2', 'LEVEL_UP', 1, 2, 'Reach aura level 2', NULL, 0, NULL, 0, 0, 0),
  (1, 'mg_level_2_unlock_t1', 'mg_level_2_unlock', 'MINIGAME_LEVEL_TASK', 2, 1, 'Mine level 2', NULL, 5, NULL, 1, 2, 0),
  (1, 'mg_level_3_t1', 'mg_level_3', 'LEVEL_UP', 1, 3, 'Reach aura level 3', NULL, 0, NULL, 0, 0, 0),
  (1, 'mg_level_3_unlock_t1', 'mg_level_3_unlock', 'MINIGAME_LEVEL_TASK', 3, 1, 'Mine level 3', NULL, 8, NULL, 1, 3, 0),
  (1, 'mg_level_4_t1', 'mg_level_4', 'LEVEL_UP', 1, 4, 'Reach aura level 4', NULL, 0, NULL, 0, 0, 0),
  (1, 'mg_level_4_unlock_t1', 'mg_level_4_unlock', 'MINIGAME_LEVEL_TASK', 4, 1, 'Mine level 4', NULL, 10, NULL, 1, 4, 0);

-- A guided task wraps a task of another type; its description holds one narration per step, split by '|'
-- is_forced 1: while the step shows, only what its arrow points at can be touched (a game event task points at
-- nothing, so it leads unforced)
INSERT INTO guided_tasks (guided_task_id, activity_task_type, activity_task_index, description, is_directed, is_forced,
    is_focused, narrator_name) VALUES
  (1, 'ASSET_STATE', 1, 'Tap the market to buy a home.|Open the houses.|Pick the cottage.|Drag it to a free spot.|Tap cancel to stop.|Tap the check mark to place it.||Close this window.|Tap the cottage to build it.|Tap the cottage.|Get what the cottage needs.|The beaver is building.',
    1, 1, 1, 'cornelius'),
  (2, 'ASSET_ACTIVITY', 1, 'Tap your cottage to collect the rent.', 1, 1, 1, 'cornelius'),
  (3, 'GAME_EVENT', 1, 'Tap the town hall to visit the jewel mine.', 1, 0, 1, 'cornelius');

-- count_all -1: count from zero; 0: count the assets already in that state or later
INSERT INTO asset_state_tasks (asset_state_task_id, asset_state_id, count_all) VALUES (1, 4, -1), (2, 6, 0);
INSERT INTO asset_activity_tasks (asset_activity_task_id, asset_id, activity_id) VALUES (1, 'cottage', 'collect');
INSERT INTO game_event_tasks (version, game_event_task_id, game_event) VALUES (1, 1, 'map_launch');
-- The narration InspectableAssetPopup shows on a tap of the asset in its last state; has_image 1 adds
-- ui/inspectable/<asset_id>.png and narrator_image_<narrator>.png
INSERT INTO asset_inspect_tasks (asset_inspect_task_id, asset_id, narration_title, narration_text, narrator_name, has_image) VALUES
  (1, 'flowerbed', 'The First Flowers', 'The first villagers brought seeds over the mountain and planted them by the town hall.',
    'cornelius', 1);
INSERT INTO resource_activity_tasks (version, resource_activity_task_id, resource_id, type) VALUES (1, 1, 'silver', 'EARN');
INSERT INTO level_up_tasks (version, level_up_task_id, resource_id) VALUES (1, 1, 'aura');
INSERT INTO minigame_level_tasks (collectable_activity_task_id, collectable_id, type) VALUES
  (1, 'minigame_level1_coin', 'EARN'), (2, 'minigame_level1_coin', 'EARN'), (3, 'minigame_level2_coin', 'EARN'),
  (4, 'minigame_level3_coin', 'EARN');

INSERT INTO quest_rewards (quest_reward_id, quest_id, resource_id, quantity) VALUES
  (1, 'fue_quest_1', 'xp', 10),
  (2, 'fue_quest_2', 'silver', 50),
  (3, 'fue_final', 'gold', 5),
  (4, 'quest_flowerbeds', 'gold', 2),
  (5, 'quest_flowerbeds', 'xp', 20),
  (6, 'quest_garden_story', 'silver', 50);

-- Announcer image: ui/quest/quest_tasks/<name>_<expression>.png
INSERT INTO quest_dialogs (quest_dialog_id, name, description, expression, is_intro, dialog_order, startX, startY,
    endX, endY, quest_id, announcer_type) VALUES
  (1, 'angela', 'Welcome to Jewel Mountain! Let us build a home for our first villager.', 'celebratory', 1, 1,
    -300, 0, 0, 0, 'fue_quest_1', 'left'),
  (2, 'angela', 'A cottage pays rent. Let us collect it!', 'celebratory', 1, 1, -300, 0, 0, 0, 'fue_quest_2', 'left'),
  (4, 'angela', 'Match jewels in the mine to win coins and aura. Have fun!', 'celebratory', 0, 1, -300, 0, 0, 0,
    'fue_final', 'left'),
  (5, 'angela', 'Flowers make a town happy. Plant some!', 'celebratory', 1, 1, -300, 0, 0, 0, 'quest_flowerbeds', 'left'),
  (6, 'angela', 'Every flowerbed has a story. Take a closer look!', 'celebratory', 1, 1, -300, 0, 0, 0,
    'quest_garden_story', 'left');

-- ---------------------------------------------------------------------------------------------
-- Jewel mine (match-3). minigame_levels.level = mg_levels.mg_level_id.
-- ---------------------------------------------------------------------------------------------
-- Each chapter names the next one; the last names none ('none').
INSERT INTO chapters (chapterId, description, nextChapter) VALUES ('egypt', 'The desert mine', 'glacier'),
  ('glacier', 'The frozen mine', 'none');

INSERT INTO minigame_levels (minigame_level_id, name, scrapStyle, level, mapCoordinates, chapter, quest_id, version) VALUES
  (1, 'Level 1', 'default', 1, 'x=200,y=150', 'egypt', 'mg_level_1_unlock', 1),
  (2, 'Level 2', 'default', 2, 'x=400,y=200', 'egypt', 'mg_level_2_unlock', 1),
  (3, 'Level 3', 'default', 3, 'x=600,y=250', 'egypt', 'mg_level_3_unlock', 1),
  (4, 'Level 4', 'default', 4, 'x=300,y=200', 'glacier', 'mg_level_4_unlock', 1);

INSERT INTO jewels (name, tint) VALUES
  ('ruby', '255,40,40,1'), ('emerald', '40,200,80,1'), ('sapphire', '40,80,255,1'), ('topaz', '255,200,40,1'),
  ('amethyst', '170,60,230,1');

-- A level needs a grid for each mastery (Novice, Amateur, Expert); powerup '' = none
INSERT INTO mg_levels (mg_level_id, jewels, rewards, mg_grid_ids, energy, powerup, specialJewel, masteryLevels,
    mapCoordinates) VALUES
  (1, 'ruby,emerald,sapphire,topaz,amethyst', 'xp=10,silver=50,lose_xp=2,lose_silver=10', '1,2,3', 5, '', '',
    'Novice=0,Amateur=1500,Expert=4000', 'x=200,y=150'),
  (2, 'ruby,emerald,sapphire,topaz,amethyst', 'xp=15,silver=75,lose_xp=3,lose_silver=15', '1,2,3', 5, 'lightning', '',
    'Novice=0,Amateur=2000,Expert=5000', 'x=400,y=200'),
  (3, 'ruby,emerald,sapphire,topaz,amethyst', 'xp=20,silver=100,lose_xp=4,lose_silver=20', '1,2,3', 6, 'timer', '',
    'Novice=0,Amateur=2500,Expert=6000', 'x=600,y=250'),
  (4, 'ruby,emerald,sapphire,topaz,amethyst', 'xp=25,silver=125,lose_xp=5,lose_silver=25', '1,2,3', 6, '', '',
    'Novice=0,Amateur=3000,Expert=7000', 'x=300,y=200');

-- jewelprobabilities are weights in the order of mg_levels.jewels; duration in seconds
INSERT INTO mg_grids (mg_grid_id, rows, columns, targetScore, efficiencyTarget, duration, version, jewelprobabilities,
    powerupProperties, tip, mastery, specialJewelLimit) VALUES
  (1, 7, 8, 1000, 30, 120, 1, '20,20,20,20,20', '', 'Match jewels on the gold tiles.', 'Novice', 0),
  (2, 7, 8, 1500, 25, 90, 1, '20,20,20,20,20', '', 'Make chains of four for a bomb.', 'Amateur', 0),
  (3, 7, 8, 2000, 20, 60, 1, '20,20,20,20,20', '', 'Bombs clear many tiles at once.', 'Expert', 0);

-- Rows top first; a cell is a tile id, or tile:bomb for a bomb placed by the layout
INSERT INTO mg_grid_rows (mg_grid_row_id, mg_grid_id, col1, col2, col3, col4, col5, col6, col7, col8) VALUES
  (1, 1, 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue'),
  (2, 1, 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue'),
  (3, 1, 'tile_blue', 'tile_blue', 'tile_blue', 'tile_gold', 'tile_gold', 'tile_blue', 'tile_blue', 'tile_blue'),
  (4, 1, 'tile_blue', 'tile_blue', 'tile_blue', 'tile_gold', 'tile_gold', 'tile_blue', 'tile_blue', 'tile_blue'),
  (5, 1, 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue'),
  (6, 1, 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue'),
  (7, 1, 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue'),
  (8, 2, 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue'),
  (9, 2, 'tile_blue', 'tile_blue', 'tile_gold', 'tile_gold', 'tile_gold', 'tile_gold', 'tile_blue', 'tile_blue'),
  (10, 2, 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue'),
  (11, 2, 'tile_blue', 'tile_blue', 'tile_gold', 'tile_gold', 'tile_gold', 'tile_gold', 'tile_blue', 'tile_blue'),
  (12, 2, 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue'),
  (13, 2, 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue'),
  (14, 2, 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue'),
  (15, 3, 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue'),
  (16, 3, 'tile_gold', 'tile_gold', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_gold', 'tile_gold'),
  (17, 3, 'tile_gold', 'tile_gold', 'tile_blue', 'tile_gold', 'tile_gold', 'tile_blue', 'tile_gold', 'tile_gold'),
  (18, 3, 'tile_blue', 'tile_blue', 'tile_blue', 'tile_gold', 'tile_gold', 'tile_blue', 'tile_blue', 'tile_blue'),
  (19, 3, 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue:bomb_simple', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue'),
  (20, 3, 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue'),
  (21, 3, 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue', 'tile_blue');

-- Sprite sheet tiles/sprites/<sprite>.png.jm of rows x columns frames; keyframes: one frame per turn plus the first.
-- A target tile (flipcondition 'on') turns into next after reqd_turn_count turns; the level is won
-- when no target tile is left.
INSERT INTO mg_tiles (mg_tile_id, sprite, next, holdsjewel, movesjewel, flipcondition, aboveJewel, highlighted_tile,
    shardsTint, current_turn_count, reqd_turn_count, fps, rows, columns, frames, keyframes) VALUES
  ('tile_null', 'tile_null', 'tile_null', 0, 0, 'off', '0', 'tile_highlight', '255,255,255,1', 0, 0, 1, 1, 1, 1, '0'),
  ('tile_blue', 'tile_blue', 'tile_blue', 1, 1, 'off', '0', 'tile_highlight', '120,160,255,1', 0, 0, 1, 1, 1, 1, '0'),
  ('tile_gold', 'tile_gold', 'tile_blue', 1, 1, 'on', '0', 'tile_highlight', '255,215,0,1', 0, 1, 10, 1, 2, 2, '0,1');

-- explosionarea: cells (row,column) around the bomb
INSERT INTO mg_bombs (mg_bomb_id, explosionarea) VALUES
  ('bomb_simple', '(0,1),(1,0),(0,-1),(-1,0)'),
  ('bomb_super', '(0,1),(1,0),(0,-1),(-1,0),(1,1),(1,-1),(-1,1),(-1,-1),(0,2),(2,0),(0,-2),(-2,0)');

-- Sprite sheet bombs/sprites/<action>/<name>.png.jm
INSERT INTO bomb_sprites (name, action, fps, rows, columns, frames) VALUES
  ('bomb_simple_self', 'idle', 8, 1, 1, 1),
  ('bomb_super_self', 'idle', 8, 1, 1, 1);

-- timeout = cool-down in seconds
INSERT INTO powerups (powerup_id, properties) VALUES
  ('lightning', 'timeout=20'),
  ('timer', 'timeout=30,freeze_time=5,multiplier=2'),
  ('multiplier_x2', 'timeout=30,active_for=10');

INSERT INTO powerup_params (powerup_param_id, value) VALUES
  ('lock_breaker_break_tiles', 3), ('iron_breaker_break_tiles', 3), ('ice_breaker_break_tiles', 3);

INSERT INTO mg_game_params (mg_game_param_id, value) VALUES
  ('scoring_Match3', '30'), ('scoring_Match4', '60'), ('scoring_Match5', '100'), ('scoring_ComboBaseScore', '20'),
  ('scoring_GoldTile', '10'), ('scoring_EfficiencyBonusBaseScore', '10'), ('scoring_TimeBonusBaseScore', '10'),
  ('low_timer_timeout', '20'), ('very_low_timer_timeout', '10'), ('silver_reward_multiplier', '1'),
  ('powerup_min_xp_level', '1'), ('timer_min_xp_level', '1'), ('special_jewel_min_xp_level', '1'),
  ('mg_replay_energy', '5'), ('bomb_simple_position', '0'), ('bomb_super_position', '0');

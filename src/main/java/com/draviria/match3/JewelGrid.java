package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.interpolators.AccelerateInterpolator;
import com.badlogic.gdx.scenes.scene2d.interpolators.DecelerateInterpolator;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.GameEvent;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager.TextureAsset;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GameEventTask;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.guidedtask.GuidedMgWidgetActivityTask;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Animator.AnimationBuffer;
import com.draviria.match3.Animator.AnimationMessage;
import com.draviria.match3.Animator.AnimationSubtype;
import com.draviria.match3.Animator.AnimationType;
import com.draviria.match3.Animator.AnimatorConstants;
import com.draviria.match3.Animator.FlyText;
import com.draviria.match3.Animator.ParticleEmitterActor;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.JewelGridConstants.Direction;
import com.draviria.match3.JewelGridConstants.swapType;
import com.draviria.match3.db.DbHelper;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.Jewel;
import com.draviria.match3.db.MgBomb;
import com.draviria.match3.db.MgGrid;
import com.draviria.match3.db.MgGridRow;
import com.draviria.match3.db.MgLevel;
import com.draviria.match3.db.MgTile;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The board is a scene2d Group and also the completion listener both for the last intro group and
 * for the delay actor made by putDelayListener; completed() starts the match-3 game in either
 * case.
 */
public class JewelGrid extends Group implements OnActionCompleted {

    /**
     * Tile names that count toward the level goal. countTargetTiles and getRemainingTiles compare
     * them with the tile actor's name, while updateTargetTileCount compares them with mgtile.id,
     * so both must carry the same names for the counts to agree.
     */
    private List<String> targetTiles = Arrays.asList("tile_chain_1", "tile_chain_2", "tile_gold", "tile_iron_1", "tile_iron_2", "tile_ice", "tile_platinum");
    /**
     * rows and columns come from the level grid dimensions in getLevelGrid. totalTiles and
     * unfinishedTiles are both set from countTargetTiles after population; unfinishedTiles then
     * drops in updateTargetTileCount, and zero is the win condition checked in playGameLoopTasks.
     */
    public int rows, columns, totalTiles, unfinishedTiles;
    /**
     * Assigned in the constructor, so it points at the most recently built grid; reset keeps the
     * same instance. Several helpers, such as ensureMatches and postSwapMatches, go through this
     * reference instead of this.
     */
    public static JewelGrid jewelGrid; // Singleton
    /**
     * Jewels named in the second field of level cells, gathered by initFixedJewels only while
     * guided fixed jewels are enabled; a non-empty list makes populateGrid place the level's fixed
     * pieces.
     */
    public List<Jewel> fixedJewels;
    /**
     * Indexed [row][column]. Row rows-1 is the top: new jewels enter there and fall toward row 0,
     * and the border code treats row i+1 as the row above row i.
     */
    public Block blocks[][];
    /**
     * Ordered by initJewelList so that the special jewel, if any, is last; index k here pairs with
     * weight k in jewelProbabilities, which pickIndex relies on.
     */
    public List<Jewel> jewelList;
    /**
     * Layer groups handed in by the caller and indexed by Config.GAME_GROUP values; actors are
     * removed from and re-added to the jewel layer when they are replaced or cleared.
     */
    public Group[] gameGroups;
    /**
     * The level's special jewel, or null when the level has none; every special-jewel test
     * compares against it.
     */
    public Jewel specialJewel;
    public MgLevel level;
    /**
     * Number of special jewels handed out. getNewJewel raises it, removeMatchAtBlock and
     * replaceJewel lower it, and getNewJewel compares it with the grid's specialJewelLimit to hold
     * back further special draws.
     */
    public int specialJewelCount;
    /**
     * True when the player's xp level reaches the special-jewel minimum; it is only assigned when
     * the level has a special jewel.
     */
    public boolean collectJewels = false;
    /**
     * Special jewel actors waiting to be collected, filled by checkExplosions and
     * playMatchAnimations; only the head is collected per step, in playMatchAnimations and
     * playGameLoopTasks, and the contains checks keep an actor from being queued twice.
     */
    public List<GravityActor> specialJewelContainer = new ArrayList<GravityActor>();

    /**
     * Loaded lazily by getLevelGrid; setting it to null forces a reload. Each cell holds a tile
     * name, optionally followed by MgGridRow.SEPARATOR and a jewel or bomb name.
     */
    private String[][] levelGrid;
    /**
     * Integer weights in the same order as jewelList; pickIndex chooses index k with probability
     * weight k divided by the sum of all weights.
     */
    private int[] jewelProbabilities;
    /**
     * True while the board is being built; it stops displayCombo from scoring, stops
     * reserveForBomb from creating bombs and makes playGravity snap actors into place instead of
     * animating them.
     */
    private boolean isInitializing;

    /**
     * True from the moment playGameLoopTasks starts a shuffle until GridShuffler reports that it
     * has finished.
     */
    private boolean gridShufflerActive = false;
    /**
     * Set by checkAndShuffleJewels when no move is left; the shuffle itself waits in
     * playGameLoopTasks until the grid is stable.
     */
    private boolean shuffleRequested = false;
    /**
     * Together with losePopupDisplayed, lets the win and lose flows start at most once per
     * attempt; resetFlags clears both.
     */
    private boolean levelCompletePopupDisplayed = false;
    private boolean losePopupDisplayed = false;
    /**
     * Enabled by completed() once the intro ends, so the force-fit in playGameLoopTasks does not
     * move actors during the opening drop.
     */
    private boolean failsafeEnabled = false;

    /**
     * The START! text made by startFlyText; the other fly texts are local and not kept.
     */
    public FlyText flyText1;
    /**
     * Switched to INTRO by playIntroAnimation.
     */
    public JEWELGRID_ANIMATION_STATE animationState = JEWELGRID_ANIMATION_STATE.NONE;

    public HintManager hintManager;

    /**
     * Tap-to-swap selection: setClickedJewel stores the first tapped cell here and pairs it with
     * the second tap.
     */
    Tuple clickedJewel1;
    Tuple clickedJewel2;

    /**
     * Construction order matters: centerGrid loads the level grid and so sets rows and columns
     * before anything loops over the cells, initJewelList must precede every jewel draw, and
     * initFixedJewels must run before populateGrid reads fixedJewels.
     */
    public JewelGrid(Group[] gameGroups, int levelId) {
        JewelGrid.jewelGrid=this;
        hintManager = new HintManager();
        hintManager.disableHints();
        this.gameGroups = gameGroups;
        level = DbHelper.getLevel(levelId);
        centerGrid();
        initJewelList();
        initializeBlocks();
        initFixedJewels();
        Hud.init();
        UserMove.init();
        // A temporary user move owns every actor created while populating, so their ids and locks
        // refer to a registered move; it is removed again once the board is complete.
        int userMoveId = UserMove.addNewUserMove(this.getClass().toString());

        populateGrid(userMoveId);

        // Counted on the finished board; both counters start equal, so the win check waits for
        // every target tile to be turned.
        totalTiles = countTargetTiles();
        unfinishedTiles = totalTiles;
        UserMove.removeUserMove(userMoveId);
        // Preloads sprite and particle assets before play starts; see cacheGameAssets.
        cacheGameAssets();
        removeCode();
    }

    /**
     * Returns (leading empty columns, non-empty columns). A column is non-empty when any row's
     * tile name is not tile_null. Because addToMinCol is never set back to true, minCol counts
     * only the empty columns before the first non-empty one. Example with 9 columns where columns
     * 0 and 1 are empty and 2 to 8 are not: the result is (2, 7).
     */
    protected Tuple getColumnInfo(){
        int minCol=0;
        int totalCols=0;
        boolean addToMinCol=true;
        for(int j=0;j<columns;j++) {
            for (int i = 0; i < rows; i++) {
                // Only the tile name before the separator decides emptiness; a jewel or bomb
                // suffix is ignored.
                if (!getLevelGrid()[i][j].split(MgGridRow.SEPARATOR)[0].equals("tile_null")) {
                    totalCols++;
                    addToMinCol = false;
                    break;
                }
            }if(!addToMinCol){
                continue;
            }else{
                minCol++;
            }
        }
        return new Tuple(minCol,totalCols);
    }

    /**
     * Computes the horizontal shift for the board from getColumnInfo: minus 56 per leading empty
     * column plus half of 56 per column that holds no tile. Example: 9 columns, 2 leading empty
     * and 7 non-empty give -112 + (2 * 56) / 2 = -56, which is passed to Config.setCorrection.
     */
    protected void centerGrid(){
        // Called for its side effect: rows and columns must be set before getColumnInfo loops over
        // them.
        getLevelGrid();
        Tuple colInfo=getColumnInfo();
        int correction = ((-colInfo.getI()* 56)+(columns-colInfo.getJ())*56/2);
        Config.setCorrection(correction);
    }

    /**
     * Empties the actor slot of every block; populateGrid calls it first so no actor from an
     * earlier fill stays behind.
     */
    public void clearGrid() {
        for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {
                Block block = getBlock(i,j);
                block.unSetGravityActor();
                block.removeGravityActor();
            }
        }
    }

    /**
     * Builds the starting board in order: static cells get random jewels, fillVoids lets gravity
     * fill the rest (snapped, since isInitializing is set), fixed jewels and bombs from the level
     * overwrite their cells, and makeStableGrid breaks every run of three the random fill
     * produced. The fixed pieces go in after gravity, so they replace settled actors instead of
     * being moved.
     */
    public void populateGrid(int userMoveId) {
        // Populate grid with random jewels
        clearGrid();
        isInitializing = true;
        // Only cells that can hold a jewel but whose tile does not move it get a jewel here; every
        // other cell is left for fillVoids.
        allocateFixedJewels(userMoveId);
        fillVoids(userMoveId);
        drawGrid();
        // Put fixed jewels in the grid

        if (GuidedTaskGroup.fixedJewelsEnabled() && fixedJewels.size()>0)
            addFixedJewels(userMoveId);

        // Remove initial matches
        makeStableGrid(userMoveId);

        // Lets the guided tasks react to the finished board.
        GuidedTaskGroup.updateGUE();

        // Cleared only after makeStableGrid and ensureMatches have run, so none of the
        // replacements they make score points or spawn bombs.
        isInitializing = false;
    }

    /**
     * Restarts the level in place. levelGrid is nulled so centerGrid reloads it for the current
     * mastery level, and the groups are cleared before initializeBlocks so the new borders and
     * tiles are not wiped. The same populate, count and temporary move steps as the constructor
     * follow.
     */
    public void reset() {
        hintManager = new HintManager();
        isInitializing = true;
        clearClicks();
        levelGrid = null;
        centerGrid();
        initJewelList();
        cleargroup();
        initializeBlocks();
        UserMove.init();
        Hud.init();
        // Clears shuffle, popup and failsafe state so the new attempt can shuffle, win and lose
        // again.
        resetFlags();
        int userMoveId = UserMove.addNewUserMove(this.getClass().toString());
        populateGrid(userMoveId);
        totalTiles = countTargetTiles();
        unfinishedTiles = totalTiles;
        isInitializing = false;
        UserMove.removeUserMove(userMoveId);
    }

    public void resetFlags() {
        gridShufflerActive = false;
        shuffleRequested = false;
        levelCompletePopupDisplayed = false;
        losePopupDisplayed = false;
        failsafeEnabled = false;
    }

    /**
     * Removes every actor from each layer group and makes each group touchable again.
     */
    public void cleargroup(){
        for(int i=0;i<gameGroups.length;i++){
            gameGroups[i].clear();
            gameGroups[i].touchable = true;
        }
    }

    /**
     * Places a random jewel in each cell that can hold a jewel but whose tile does not move it,
     * and turns those cells whose level entry names bomb_simple or bomb_super into bombs. Cells
     * that move jewels are skipped here and filled by fillVoids.
     */
    public void allocateFixedJewels(int userMoveId) {
        for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {

                if(!getTile(i,j).canHoldJewel() || getTile(i,j).movesJewel())
                    continue;

                // Allocate a normal jewel in this cell
                Jewel jewel = getNewJewel();
                boolean isSpecial = false;
                // The flag tells the actor it carries the special jewel; getNewJewel has already
                // counted it in specialJewelCount.
                if (jewel.equals(specialJewel))
                    isSpecial = true;
                blocks[i][j].setGravityActor(new JewelActor(userMoveId, jewel, i, j, isSpecial));

                // The second field, when present, names the fixed jewel or bomb for this cell.
                String[] levelInfo = getLevelGrid()[i][j].split(MgGridRow.SEPARATOR);

                if (levelInfo.length > 1)//for bombs
                {
                    // Bombs are placed here whether or not fixed jewels are enabled, replacing the
                    // random jewel just created, and each one raises a quest event for the
                    // chain-bomb tile.
                    if (levelInfo[1].equals("bomb_simple") || levelInfo[1].equals(("bomb_super"))) {
                        GravityActor gActor = new BombActor(
                                userMoveId,
                                DbObjectCache.getInstance(MgBomb.class, levelInfo[1]),
                                i, j);
                        replaceGravityActor(i,
                                j,
                                gActor,
                                Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue());
                        QuestTask.notifyAction(  ActivityTaskType.GAME_EVENT,
                                                GameEventTask.TARGET,
                                                GameEvent.getLoadTileEvent(WidgetId.TILE_CHAIN_BOMB.getNameWithoutSuffix()));
                    }
                }
            }
        }
    }

    /**
     * Overwrites every cell whose level entry has a second field with the named piece built by
     * GravityActor.getNewGravityActor, then clears the new-actor flag on all actors so the
     * starting pieces are not treated as new actors by ensureMatches.
     */
    private void addFixedJewels(int userMoveId) {
        for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {

                String[] levelInfo = getLevelGrid()[i][j].split(MgGridRow.SEPARATOR);

                if (levelInfo.length > 1) {
                    Jewel jewel = getJewel(levelInfo[1]);
                    // getJewel returns null for names that are not in jewelList, such as bomb
                    // names, and such cells are never special.
                    boolean isSpecial = jewel != null && jewel.equals(specialJewel);
                    GravityActor gActor = GravityActor.getNewGravityActor(levelInfo[1], i, j, userMoveId,
                            jewel, isSpecial);
                    replaceGravityActor(i, j, gActor, Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue());
                }
            }
        }
        // By default all actors are set as newJewelActor, unset them all.
        JewelActor.unsetNewJewelActors(this);
    }

    /**
     * Lists the jewel named by each cell's second field. getJewel yields null for a bomb name, so
     * the list may hold nulls; its size still counts every suffixed cell, which is all
     * populateGrid checks.
     */
    public void initFixedJewels() {
        String[][] lGrid = this.getLevelGrid();
        fixedJewels = new ArrayList<Jewel>();
        if (GuidedTaskGroup.fixedJewelsEnabled()) {
            for(int i=0; i<rows; ++i) {
                for(int j=0; j<columns; ++j) {
                    String[] levelInfo = lGrid[i][j].split(MgGridRow.SEPARATOR);
                    if (levelInfo.length > 1) {
                        Jewel jewel = getJewel(levelInfo[1]);
                        fixedJewels.add(jewel);
                    }
                }
            }
        }
    }

    /**
     * Loads the level's jewels and weights and moves the special jewel, with its weight, to the
     * end of both. Example: jewels [A, B, C, D] with weights [10, 20, 30, 40] and special B: 20 is
     * saved, 30 and 40 shift left, 20 goes last, giving [A, C, D, B] with [10, 30, 40, 20]. The
     * pairing holds only when the level gives one weight per jewel.
     */
    private void initJewelList() {
        specialJewelCount = 0;
        jewelList = DbHelper.getAllJewels(level.jewels);
        jewelProbabilities = getJewelProbabilities();
        specialJewel = level.getSpecialJewel(jewelList);
        if (specialJewel != null) {
            // Push special jewel at the end of jewel list
            int specialJewelIndex = jewelList.indexOf(specialJewel);
            int getSpecialJewelProbability = jewelProbabilities[specialJewelIndex];
            // Shift jewelProbabilities towards the left, starting from specialJewelIndex
            for (int i = specialJewelIndex + 1; i < jewelList.size(); ++i) {
                jewelProbabilities[i - 1] = jewelProbabilities[i];
            }
            jewelProbabilities[jewelProbabilities.length - 1] = getSpecialJewelProbability;

            jewelList.remove(specialJewel);
            jewelList.add(specialJewel);

            // Collect combo enablement
            this.collectJewels = DbHelper.getSpecialJewelMinXpLevel() <= Game.game.xpLevel ? true : false;
        }
    }

    /**
     * Reads the comma-separated weights of the grid chosen for the player's mastery level.
     * Integer.parseInt does not trim, so an entry such as " 20" throws NumberFormatException.
     */
    private int[] getJewelProbabilities() {
       String masteryLevel = MasteryManager.getMasteryLevel(AssetHelper.getMinigameLevelObject(level.id));
       MgGrid currentGrid = level.getCurrentGrid(masteryLevel);
       String probabilitiesStrings[] = currentGrid.jewelprobabilities.split(",");
       int[] jewelProbabilities = new int[probabilitiesStrings.length];
       for (int i = 0; i < probabilitiesStrings.length; ++i)
           jewelProbabilities[i] = Integer.parseInt(probabilitiesStrings[i]);
       return jewelProbabilities;
    }

    /**
     * Counts cells whose tile actor name is one of targetTiles.
     */
    private int countTargetTiles(){
        int tileCount=0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (targetTiles.contains(getTile(i,j).getName())) {
                    tileCount++;
                }
            }
        }
        return tileCount;
    }

    /**
     * Draws the board outline into the tile layer. It first finds the outermost occupied column
     * and row on each side, then, for each non-empty cell, adds a side strip where the cell is on
     * that extreme or its neighbour is tile_null, and a rounded outer corner where two such sides
     * meet. A second pass over tile_null cells adds square inner corners where two occupied
     * neighbours meet at a right angle.
     */
    private void initBorders(int rows, int columns){

        String[][] levelGrid   = getLevelGrid();

        // The three textures are loaded once and marked not disposable; every border image shares
        // them.
        TextureAsset sideBorder = TextureAsset.get("tiles/border/match3BorderSideEgyptLeft.png",0,0,9,64,false);
        sideBorder.load();
        sideBorder.setAsInDisposableAsset();

        TextureAsset roundedCornerBorder = TextureAsset.get("tiles/border/match3BorderCornerInsideEgyptLeftRound.png",0,0,9,9,false);
        roundedCornerBorder.load();
        roundedCornerBorder.setAsInDisposableAsset();

        TextureAsset cornerBorder = TextureAsset.get("tiles/border/match3BorderCornerInsideEgyptLeft.png",0,0,9,9,false);
        cornerBorder.load();
        cornerBorder.setAsInDisposableAsset();


        // If no column holds a tile, leftCol stays at columns and rightCol at -1, so no column
        // matches either; the row scans use the same out-of-range defaults.
        int leftCol = columns;
        leftCol : for(int j=0; j<columns; ++j) {
            for(int i=0; i<rows; ++i) {
                if(!levelGrid[i][j].trim().equals("tile_null")){
                    leftCol = j;
                    break leftCol;
                }
            }
        }

        int rightCol = -1;
        rightCol : for(int j=columns-1; j>=0; --j) {
            for(int i=0; i<rows; ++i) {
                if(!levelGrid[i][j].trim().equals("tile_null")){
                    rightCol = j;
                    break rightCol;
                }
            }
        }

        int bottomRow = rows;
        bottomRow : for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {
                if(!levelGrid[i][j].trim().equals("tile_null")){
                    bottomRow = i;
                    break bottomRow;
                }
            }
        }

        int topRow = -1;
        topRow : for(int i=rows-1; i>=0; --i) {
            for(int j=0; j<columns; ++j) {
                if(!levelGrid[i][j].trim().equals("tile_null")){
                    topRow = i;
                    break topRow;
                }
            }
        }

        // Strips are 7.875 by 56 and rotated per side: 0 on the left, -90 on the top, -180 on the
        // right and 90 on the bottom.
        for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {

                // The whole cell string is compared here, so only an unsuffixed tile_null cell is
                // skipped.
                if (levelGrid[i][j].equals("tile_null"))
                    continue;

                // Left strip: the cell is in the leftmost occupied column or the cell to its left
                // is empty; the j>0 test keeps the neighbour lookup inside the array.
                if(j==leftCol || (j>0 && levelGrid[i][j-1].equals("tile_null"))){
                    Image sideLeft=new TextureAssetImage(sideBorder);
                    sideLeft.width  = 7.875f;
                    sideLeft.height = 56f;
                    sideLeft.x = Util.getLeftBorderXCoordinateFromIndex(j);
                    sideLeft.y = Util.getLeftBorderYCoordinateFromIndex(i);
                    Game.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()].addActor(sideLeft);
                }

                // Rounded top-left corner: no occupied neighbour to the left and none in row i+1
                // above, with the grid edge counting as empty.
                if((j==0 || (j>0 && levelGrid[i][j-1].equals("tile_null")))  && (i==rows-1 || (i!=rows-1 && levelGrid[i+1][j].equals("tile_null")))){
                    Image cornerTopLeft=new TextureAssetImage(roundedCornerBorder);
                    cornerTopLeft.width  = 7.875f;
                    cornerTopLeft.height = 7.875f;
                    cornerTopLeft.x = Util.getLeftBorderXCoordinateFromIndex(j);
                    cornerTopLeft.y = Util.getLeftBorderYCoordinateFromIndex(i+1);
                    Game.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()].addActor(cornerTopLeft);
                }

                // Top strip along row i+1. When i is rows-1 only the topRow test can pass, which
                // keeps the i+1 lookup inside the array.
                if((i==topRow) || (i!=rows-1 && levelGrid[i+1][j].equals("tile_null"))){
                    Image sideTop=new TextureAssetImage(sideBorder);
                    sideTop.width  = 7.875f;
                    sideTop.height = 56f;
                    sideTop.x = Util.getTopBorderXCoordinateFromIndex(j);
                    sideTop.y = Util.getTopBorderYCoordinateFromIndex(i+1);
                    sideTop.rotation=-90;
                    Game.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()].addActor(sideTop);
                }

                // Rounded top-right corner where the right neighbour and the cell above are both
                // empty or off the grid.
                if( (j==columns-1 || (j!=columns-1 && levelGrid[i][j+1].equals("tile_null")))  && (i==rows-1 || (i!=rows-1 && levelGrid[i+1][j].equals("tile_null")))){
                    Image cornerTopRight=new TextureAssetImage(roundedCornerBorder);
                    cornerTopRight.width  = 7.875f;
                    cornerTopRight.height = 7.875f;
                    cornerTopRight.x = Util.getRightBorderXCoordinateFromIndex(j+1)-7.875f;
                    cornerTopRight.y = Util.getRightBorderYCoordinateFromIndex(i)+7.875f;
                    cornerTopRight.rotation=-90;
                    Game.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()].addActor(cornerTopRight);
                }

                // Right strip; when j differs from rightCol, j is below the last column, so j+1
                // stays in range.
                if((j==rightCol) || (j!=rightCol && levelGrid[i][j+1].equals("tile_null"))){
                    Image sideRight=new TextureAssetImage(sideBorder);
                    sideRight.width  = 7.875f;
                    sideRight.height = 56f;
                    sideRight.x = Util.getRightBorderXCoordinateFromIndex(j+1);
                    sideRight.y = Util.getRightBorderYCoordinateFromIndex(i);
                    sideRight.rotation=-180;
                    Game.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()].addActor(sideRight);
                }

                // Rounded bottom-right corner where the right neighbour and the cell in row i-1
                // below are empty or off the grid.
                if(  (j==columns-1 || (j!=columns-1 && levelGrid[i][j+1].equals("tile_null") )  )  && (i==0 || (i!=0 && levelGrid[i-1][j].equals("tile_null")))){
                    Image cornerBottomRight=new TextureAssetImage(roundedCornerBorder);
                    cornerBottomRight.width  = 9.875f;
                    cornerBottomRight.height = 9.875f;
                    cornerBottomRight.x = Util.getRightBorderXCoordinateFromIndex(j+1);
                    cornerBottomRight.y = Util.getRightBorderYCoordinateFromIndex(i-1)+2;
                    cornerBottomRight.rotation=-180;
                    Game.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()].addActor(cornerBottomRight);
                }

                // Bottom strip under the lowest occupied row or above an empty cell in row i-1.
                if(!levelGrid[i][j].equals("tile_null") && (i==bottomRow||(i!=0 && levelGrid[i-1][j].equals("tile_null")))){
                    Image sideBottom=new TextureAssetImage(sideBorder);
                    sideBottom.width  = 7.875f;
                    sideBottom.height = 56f;
                    sideBottom.x = Util.getBottomBorderXCoordinateFromIndex(j);
                    sideBottom.y = Util.getBottomBorderYCoordinateFromIndex(i);
                    sideBottom.rotation=90;
                    Game.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()].addActor(sideBottom);
                }

                // Rounded bottom-left corner where the left neighbour and the cell below are empty
                // or off the grid.
                if((j==0 || (j!=0 && levelGrid[i][j-1].equals("tile_null")))  && (i==0 || (i!=0 && levelGrid[i-1][j].equals("tile_null")))){
                   Image cornerBottomLeft=new TextureAssetImage(roundedCornerBorder);
                    cornerBottomLeft.width  = 8.875f;
                    cornerBottomLeft.height = 8.875f;
                    cornerBottomLeft.x = Util.getRightBorderXCoordinateFromIndex(j)-7.875f+1;
                    cornerBottomLeft.y = Util.getRightBorderYCoordinateFromIndex(i-1)-7.875f;
                    cornerBottomLeft.rotation=90;
                    Game.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()].addActor(cornerBottomLeft);
                }

            }
        }


        // Inner corners: for an empty cell, each pair of occupied orthogonal neighbours, such as
        // the cell to the right and the cell below, gets a square corner piece at their shared
        // corner, rotated to face it.
        for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {

                if (!levelGrid[i][j].equals("tile_null"))
                    continue;

                // Inner corner borders around empty cells
                if(j!=columns-1 && !levelGrid[i][j+1].equals("tile_null") && i!=0 && !levelGrid[i-1][j].equals("tile_null")){
                    Image rightCornerBotton=new TextureAssetImage(cornerBorder);
                    rightCornerBotton.width  = 7.875f;
                    rightCornerBotton.height = 7.875f;
                    rightCornerBotton.x = Util.getXCoordinateFromTileIndex(j+1)-7.875f;
                    rightCornerBotton.y =  Util.getYCoordinateFromTileIndex(i);
                    Game.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()].addActor(rightCornerBotton);
                }

                if(j!=columns-1 && !levelGrid[i][j+1].equals("tile_null") && i!=rows-1 && !levelGrid[i+1][j].equals("tile_null") ){
                    Image rightCornerTop=new TextureAssetImage(cornerBorder);
                    rightCornerTop.width  = 7.875f;
                    rightCornerTop.height = 7.875f;
                    rightCornerTop.x = Util.getXCoordinateFromTileIndex(j+1);
                    rightCornerTop.y =  Util.getYCoordinateFromTileIndex(i+1)-7.875f;
                    rightCornerTop.rotation=90;
                    Game.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()].addActor(rightCornerTop);
                }


                if(j!=0 && !levelGrid[i][j-1].equals("tile_null") && i!=0 && !levelGrid[i-1][j].equals("tile_null")){
                    Image leftCornerBotton=new TextureAssetImage(cornerBorder);
                    leftCornerBotton.width  = 7.875f;
                    leftCornerBotton.height = 7.875f;
                    leftCornerBotton.x = Util.getXCoordinateFromTileIndex(j);
                    leftCornerBotton.y =  Util.getYCoordinateFromTileIndex(i)+7.875f;
                    leftCornerBotton.rotation=-90;
                    Game.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()].addActor(leftCornerBotton);
                }


                if(j!=0 && !levelGrid[i][j-1].equals("tile_null") && i!=rows-1 && !levelGrid[i+1][j].equals("tile_null")){
                    Image leftCornerTop=new TextureAssetImage(cornerBorder);
                    leftCornerTop.width  = 7.875f;
                    leftCornerTop.height = 7.875f;
                    leftCornerTop.x = Util.getXCoordinateFromTileIndex(j)+7.875f;
                    leftCornerTop.y =  Util.getYCoordinateFromTileIndex(i+1);
                    leftCornerTop.rotation=180;
                    Game.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()].addActor(leftCornerTop);

                }

            }
        }

    }

    /**
     * Loads the grid for the player's mastery level on first use and sets rows and columns from
     * it; the layout must have at least one row, since the column count is read from row 0.
     */
    public String[][] getLevelGrid() {
        if(levelGrid==null) {
            MinigameLevel mgLevel = AssetHelper.getMinigameLevelObject(Game.level);
            String mastery = MasteryManager.getMasteryLevel(mgLevel);
            levelGrid = level.getLevelGrid(mastery);
            // levelGrid is already assigned at this point, so these nested calls return it at once
            // instead of loading again.
            rows = getLevelGrid().length;
            columns = getLevelGrid()[0].length;
        }
        return levelGrid;
    }

    /**
     * Creates the blocks array and one tile actor per cell from the tile name before the
     * separator. Array.newInstance with the two sizes builds the same array as new
     * Block[rows][columns], and the borders are added before the blocks are built.
     */
    private void initializeBlocks() {
        getLevelGrid();
        int[] sizes= {rows, columns};
        blocks = (Block[][]) Array.newInstance(Block.class, sizes);
        initBorders(rows,columns);
        for(int i=0; i<rows; ++i)
        {
            for(int j=0; j<columns; ++j) {
                Match3TileActor tileActor = new Match3TileActor(i,j,getLevelGrid()[i][j].split(MgGridRow.SEPARATOR)[0]);
                blocks[i][j] = new Block(i,j,tileActor);
            }
        }
    }

    /**
     * Breaks every run the random fill produced. checkMatches marks and locks the runs; then each
     * marked actor at a cell where i + j is a multiple of 3 is swapped for a jewel unlike its four
     * neighbours. Consecutive cells in a row or column have consecutive i + j, so every third cell
     * of a run is replaced and no piece longer than two is left. Example: a run in row 2 at
     * columns 0, 1 and 2 has sums 2, 3 and 4, so only (2, 1) changes.
     */
    public void makeStableGrid(int userMoveId) {
        int matches = checkMatches(userMoveId, true);
        if(matches > 0) {
            for(int i=0; i<rows; ++i) {
                for(int j=0; j<columns; ++j) {
                    GravityActor gravityActor = getGravityActor(i, j);
                    if (gravityActor != null && gravityActor.showMatchValid(userMoveId)) {
                        // The replacement differs from all four neighbours, so it cannot form a
                        // new run itself.
                        if ((i + j) % 3 == 0) {
                            removeMatchAtBlock(userMoveId, i, j);
                        }
                        // Undo the match marking and locks so these actors can be used again
                        ((JewelActor)gravityActor).matched = false;
                        // Matched state, animation flag and lock are cleared on the actor read at
                        // the top of the loop, returning it to an unmarked state.
                        gravityActor.isAnimating=false;
                        gravityActor.releaseLock(userMoveId);
                    }
                }
            }
            // A board without runs may still have no legal move; ensureMatches reshapes a new
            // jewel into one when that happens.
            ensureMatches(userMoveId);
        }
    }

    /**
     * Swaps the jewel at (i, j) for one whose id differs from the old jewel and from every jewel
     * adjacent to the cell. The old jewel's special count is given back first, and each rejected
     * draw is given back as well because getNewJewel counted it. The loop ends only if some
     * allowed jewel has a nonzero weight.
     */
    private void removeMatchAtBlock(int userMoveId, int i, int j) {

        Jewel oldJewel = ((JewelActor)getGravityActor(i, j)).jewel;
        List<Jewel> neighborJewels = getNeighborJewels(i, j);

        updateSpecialJewel(oldJewel, false);
        Jewel newJewel = getNewJewel();
        while(neighborJewels.contains(newJewel) || newJewel.id.equals(oldJewel.id)) {
            updateSpecialJewel(newJewel, false);
            newJewel = getNewJewel();
        }

        if(Config.DEBUG)
            Gdx.app.log("removeMatchAtBlock", " removing match for ." + oldJewel.id + " with " + newJewel.id + " at ("+i + ", "+ j+")" );

        boolean isSpecial = false;
        if (newJewel.equals(specialJewel))
            isSpecial = true;
        replaceGravityActor(i, j, new JewelActor(userMoveId, newJewel, i, j, isSpecial), Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue());
    }

    /**
     * Removes the current actor from the given layer group and frees the block before the new
     * actor is stored, so the replaced actor is no longer drawn.
     */
    private void replaceGravityActor(int i, int j, GravityActor gActor, int groupIndex) {
        if (getGravityActor(i,j) != null)
        {
            gameGroups[groupIndex].removeActor(getGravityActor(i,j));
            blocks[i][j].unSetGravityActor();
        }
        blocks[i][j].setGravityActor(gActor);
    }

    /**
     * Collects the jewels of the cells given by Util.getAdjacentIndexes; cells off the grid or
     * without a jewel actor add nothing, and a jewel appears once per neighbour holding it.
     */
    private List<Jewel> getNeighborJewels(int iRow, int jColumn) {
        List<Jewel> neighborJewels = new ArrayList<Jewel>();

        int[][] indexes = Util.getAdjacentIndexes(iRow, jColumn);
        for(int[] index : indexes) {
            int i = index[0];
            int j = index[1];
            if(Util.isInBound(i, j, rows, columns)) {
                if (blocks[i][j].hasJewelActor())
                    neighborJewels.add(((JewelActor)blocks[i][j].gravityActor).jewel);
            }
        }

        return neighborJewels;
    }

    /**
     * Turns each in-bounds neighbouring tile whose flip condition is "adjacent";
     * playMatchAnimations calls it for every jewel matched on a tile that moves jewels.
     */
    private void breakAdjacentTiles(int row,int column){
        int[][] indexes = Util.getAdjacentIndexes(row, column);
        for(int[] index : indexes) {
            if(Util.isInBound(index[0], index[1], rows, columns) &&
                    (getTile(index[0], index[1]).mgtile.flipcondition).equals("adjacent")){
                getTile(index[0], index[1]).turnTile();
            }
        }
    }

    /**
     * Decrements the remaining targets when a target tile with flip condition "on" turns into
     * tile_blue. Once the count is zero, every later call, whether it decremented or not, switches
     * off the bomb guidance and freezes touch; the win flow itself starts in playGameLoopTasks.
     */
    public void updateTargetTileCount(MgTile tile, MgTile nextTile) {
        if (   tile.flipcondition.equals("on")
            && nextTile.id.equals("tile_blue")
            && targetTiles.contains(tile.id)){
            unfinishedTiles--;
        }
        if(unfinishedTiles==0){
            GuidedMgWidgetActivityTask.deactivateBombGUE();
            Game.game.FreezeTouch();
            if(Config.DEBUG)
                Gdx.app.log("JewelGrid", "Level complete!");
        }
    }

    /**
     * Returns the tile actors that still carry a target tile name, in row-major order from row 0.
     */
    public List<Match3TileActor> getRemainingTiles() {
        List<Match3TileActor> tiles = new ArrayList<Match3TileActor>();
        for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {
                Match3TileActor tile = getTile(i, j);
                if (targetTiles.contains(tile.getName()))
                    tiles.add(tile);
            }
        }
        return tiles;
    }

    /**
     * Draws a weighted-random jewel. If the special jewel comes up while specialJewelCount has
     * reached the grid's specialJewelLimit, it redraws up to 20 times; if all 20 redraws are
     * special it keeps the special jewel, so the limit can be passed. Example: limit 2, count 2,
     * first redraw gives C, so C is returned. The returned jewel is counted through
     * updateSpecialJewel.
     */
    private Jewel getNewJewel() {
        Jewel jewel = jewelList.get(pickIndex(jewelProbabilities));
        int count = 0;
        // Mastery level and grid are looked up on every draw, so the limit follows the current
        // mastery grid.
        String masteryLevel = MasteryManager.getMasteryLevel(AssetHelper.getMinigameLevelObject(level.id));
        MgGrid currentGrid = level.getCurrentGrid(masteryLevel);
        int specialJewelLimit = currentGrid.specialJewelLimit;
        while(specialJewelCount >= specialJewelLimit && jewel.equals(specialJewel) && count < 20) {
            jewel = jewelList.get(pickIndex(jewelProbabilities));
            ++count;
        }
        updateSpecialJewel(jewel, true);
        return jewel;
    }

    /**
     * Linear search by id; returns null when no jewel in jewelList has that id.
     */
    private Jewel getJewel(String name) {
        for(Jewel jewel : jewelList) {
            if (jewel.id.equals(name))
                return jewel;
        }
        return null;
    }

    /**
     * Weighted pick: draws rand in [0, sum) and subtracts weights until the remainder goes
     * negative. Example: weights [10, 30, 40, 20] and rand 45: 45 - 10 = 35, 35 - 30 = 5, 5 - 40 =
     * -35, so index 2. Zero weights are never picked, and Random.nextInt throws
     * IllegalArgumentException when all weights add up to zero.
     */
    private int pickIndex(int[] probabilities) {
        int sum = 0;
        for (int i = 0; i < probabilities.length; ++i) {
                sum += probabilities[i];
        }
        int rand = new Random().nextInt(sum);
        for (int i = 0; i < probabilities.length; ++i) {
            rand -= probabilities[i];
            if(rand < 0) { return i; };
        }
        return 0;
    }

    /**
     * Moves specialJewelCount by one when the jewel is the special one; any other jewel, or a
     * level without a special jewel, leaves it unchanged.
     */
    private void updateSpecialJewel(Jewel jewel, boolean isAdded) {
        if (specialJewel != null && jewel.equals(specialJewel)) {
            if (isAdded)
                specialJewelCount++;
            else
                specialJewelCount--;
        }
    }

    /**
     * Returns null off the grid, so callers can probe neighbours without bounds checks of their
     * own.
     */
    public GravityActor getGravityActor(int row, int column) {
        return Util.isInBound(row,column, rows, columns) ?  blocks[row][column].gravityActor : null;
     }

    public Match3TileActor getTile(int row, int column) {
        return Util.isInBound(row,column, rows, columns) ?  blocks[row][column].tileActor : null;
    }

    /**
     * Starts a user move for a swap of this actor toward the given direction. Validity is checked
     * with active set, so a bomb half of the swap is marked blasted immediately. isHalfSwapValid
     * yields only VALID or IGNORE, so the combined result is one of those: a swap that forms no
     * match is still animated and later undone by postSwapAction.
     */
    public void swapJewel(GravityActor gravityActor, Direction direction) {
        int jewelGridIndexI = gravityActor.gridIndexI;
        int jewelGridIndexJ = gravityActor.gridIndexJ;
        int offsets[] = Util.offset(direction);
        int adjacentJewelGridIndexI = gravityActor.gridIndexI + offsets[0];
        int adjacentJewelGridIndexJ = gravityActor.gridIndexJ + offsets[1];

        int userMoveId = UserMove.addNewUserMove(this.getClass().toString());
        UserMove.incrementOrder(userMoveId);
        // Checked before any lock is taken; IGNORE covers off-grid targets, blocks that cannot
        // swap, actors in use by another move and untouchable actors.
        swapType swapValidity = checkSwapValidity(userMoveId, gravityActor.gridIndexI, gravityActor.gridIndexJ, direction,true);
        switch(swapValidity) {
            case IGNORE:
                clearClicks();
                UserMove.removeUserMove(userMoveId);
                break;
            // Both actors are locked for the new move so other moves cannot use them while the
            // swap animates; the SWAPTO callback then reaches postSwapAction through
            // nextOperation.
            case VALID:
                GravityActor gActor1 = getGravityActor(jewelGridIndexI, jewelGridIndexJ);
                GravityActor gActor2 = getGravityActor(adjacentJewelGridIndexI, adjacentJewelGridIndexJ);

                gActor1.getLock(userMoveId, true, false);
                gActor2.getLock(userMoveId, true, false);
                // Stats
                Game.moveManager.incrementValidSwapMoves();
                // Trigger an action for this swap
                notifySwapEvent(userMoveId, gActor1, gActor2, direction);
                // Swap jewels
                AnimationBuffer.playSwapOrUnswapAnimation(userMoveId, gActor1, gActor2, AnimationSubtype.SWAPTO);
                break;
        }
    }

    /**
     * Finds whether the swap creates a match and notifies the QuestTask class
     * of the event.
     * @param userMoveId of the move.
     * @param direction direction of swipe
     */
    private void notifySwapEvent(int userMoveId, GravityActor gActor1, GravityActor gActor2, Direction direction) {
        // If it is a bomb swap, we will set this flag
        boolean bombSwap = false;

        // Trigger Bomb Explode Quests
        if (gActor1 instanceof BombActor || gActor2 instanceof BombActor){
            // Raised as soon as either side is a bomb, before the match test; the flag later
            // suppresses the tutorial toast.
            QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, WidgetId.BOMB, WidgetActivity.EXPLODE);
            bombSwap = true;
        }

        // The timer guidance quest stops on any swap, valid or not.
        if (Game.game.hud.timerGueEnabled) {
            Game.game.hud.stopTimerGueQuest();
        }

        int i = gActor1.gridIndexI;
        int iOther = gActor2.gridIndexI;

        int j = gActor1.gridIndexJ;
        int jOther = gActor2.gridIndexJ;

        WidgetActivity wActivity = WidgetActivity.INVALID_SWAP;

        // The swap has not animated yet, so isOnMatch is asked for both actors as if each already
        // stood in the other's cell; with active set, a run bordered by a cell held by another
        // move counts as INVALID.
        if (isOnMatch(userMoveId, i, j, direction,true) == swapType.VALID
                || isOnMatch(userMoveId, iOther, jOther, Util.reverseDirection(direction),true) == swapType.VALID) {
            wActivity = WidgetActivity.VALID_SWAP;
            if (KiwiGame.uiStage.guidedTaskGroup.narrationContainer.timeoutEnabled) {
                KiwiGame.uiStage.guidedTaskGroup.narrationContainer.forceTimeoutToast();
            }
        }

        // Both tiles raise the same widget activity, each looked up by its tile id.
        String[] tileNames = {getTile(i, j).mgtile.id, getTile(iOther, jOther).mgtile.id};
        for (String name : tileNames) {
            WidgetId wId = WidgetId.getValue(name);
            QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, wId, wActivity);
        }

        if (wActivity == WidgetActivity.INVALID_SWAP) {
            String currentGUEId = GuidedTaskGroup.getCurrentQuestId();
            SoundManager.play(SoundConfig.SoundName.MATCHFAIL);

            // The toast appears only during the guided quest with that id and never for a bomb
            // swap.
            if (!bombSwap && currentGUEId != null && currentGUEId.equals("mg_fue_quest_7")){
                KiwiGame.uiStage.guidedTaskGroup.narrationContainer.toast("Swapping pieces must create a 3-of-a-kind match.", 3000);
            }
        }
    }

    /**
     * Checks whether the two cells of the grid can be swapped.
     * @param i row
     * @param j column
     * @param adjI adjacent row
     * @param adjJ adjacent column
     * @return boolean value.
     */
    public boolean canAttemptSwap(int userMoveId, int i, int j, int adjI, int adjJ) {
        // Tests run in order and later ones are skipped after a failure: both cells on the grid,
        // both blocks able to swap, then, unless the id is the wildcard, both actors usable by
        // this move and touchable. The wildcard id skips the lock and touch tests.
        boolean ableToSwap = true;
        if (!(Util.isInBound(i, j, rows, columns)&&
                Util.isInBound(adjI, adjJ, rows, columns)))
            ableToSwap = false;
        if (ableToSwap && !(blocks[i][j].canSwapJewel() && blocks[adjI][adjJ].canSwapJewel()))
            ableToSwap = false;
        if(userMoveId != UserMove.userMoveWildCard) {
            if (ableToSwap && (!getGravityActor(i, j).canUse(userMoveId)  || !getGravityActor(i, j).touchable))
                ableToSwap = false;
            if (ableToSwap && (!getGravityActor(adjI, adjJ).canUse(userMoveId) || !getGravityActor(adjI, adjJ).touchable))
                ableToSwap = false;
        }
        return ableToSwap;
    }

    /**
     * Returns IGNORE when the swap cannot be attempted; otherwise combines the results of each
     * cell checked toward the other, the second with the direction reversed, through
     * resultantSwapType.
     */
    public swapType checkSwapValidity(int userMoveId,int indexI, int indexJ, Direction direction, boolean active) {
        swapType result;
        int[] offset = Util.offset(direction);
        if(!canAttemptSwap(userMoveId, indexI, indexJ, indexI + offset[0], indexJ + offset[1]))
            result = swapType.IGNORE;
        else {
            swapType swapValidity1 = isHalfSwapValid(userMoveId,indexI, indexJ, direction, active);
            swapType swapValidity2 = isHalfSwapValid(userMoveId,indexI + offset[0], indexJ + offset[1], Util.reverseDirection(direction), active);
            if(Config.DEBUG)
                Gdx.app.log("JewelGrid: checkSwapValidity: user move: " + userMoveId, "swapValidity1 = " + swapValidity1 + " and swapValidity2 = " + swapValidity2);
            result = resultantSwapType(swapValidity1, swapValidity2);
        }
        return result;
    }

    /**
     * Combines the results of both halves of a swap: IGNORE if either half is ignored,
     * otherwise VALID if either half is valid, else INVALID.
     */
    private swapType resultantSwapType(swapType swapType1, swapType swapType2) {
        swapType result;
        if (swapType1 == swapType.IGNORE || swapType2  == swapType.IGNORE)
            result = swapType.IGNORE;
        else if(swapType1 == swapType.VALID || swapType2 == swapType.VALID)
            result = swapType.VALID;
        else
            result = swapType.INVALID;
        return result;
    }

    /**
     * A jewel half is always VALID, the real match test being left to postSwapAction; a bomb half
     * goes through canBlast, which may mark it blasted; an empty cell or any other actor type
     * makes the whole swap IGNORE.
     */
    private swapType isHalfSwapValid(int userMoveId,int indexI, int indexJ, Direction direction, boolean active) {
        swapType result;
        GravityActor gravityActor = getGravityActor(indexI, indexJ);
        if(gravityActor instanceof JewelActor)
            result = swapType.VALID;
        else if(gravityActor instanceof  BombActor)
            result = canBlast(userMoveId,indexI, indexJ, direction, active);
        else
            result = swapType.IGNORE;
        return result;
    }

    /**
     * Move test without side effects: only jewel-to-jewel swaps count, isOnMatch runs with active
     * false so locks are ignored, and true means either jewel would complete a run of three in its
     * new cell. Bombs are never reported as moves here.
     */
    public boolean isMoveExist(int userMoveId, int indexI, int indexJ, Direction direction){
        boolean stabilize=false;

        int[] offset = Util.offset(direction);
        if (canAttemptSwap(userMoveId, indexI, indexJ, indexI + offset[0], indexJ + offset[1])) {
            GravityActor gActor1 = getGravityActor(indexI,indexJ);
            GravityActor gActor2 = getGravityActor(offset[0] + indexI, offset[1] + indexJ);
            if(gActor1!=null && gActor2!=null && (gActor1 instanceof  JewelActor) && (gActor2 instanceof JewelActor)){
                stabilize=(isOnMatch(userMoveId,indexI, indexJ, direction,false) == swapType.VALID) ||
                        (isOnMatch(userMoveId,indexI + offset[0], indexJ + offset[1], Util.reverseDirection(direction),false) == swapType.VALID);
            }
        }

        return stabilize;

    }

    /**
     * With active false it only reports VALID. With active set it locks the tile the bomb is
     * swapped toward and marks it blasted, then locks the bomb and marks it blasted too;
     * checkExplosions acts only on a blasted bomb standing on a blasted tile. Every path returns
     * VALID.
     */
    public swapType canBlast(int userMoveId,int indexI, int indexJ, Direction direction,boolean active) {
        swapType result;
        int[] offset = Util.offset(direction);
        if(active == false)
            result = swapType.VALID;
        else{
            getTile(offset[0] + indexI, offset[1] + indexJ).getLock(userMoveId, false, false);
            getTile(offset[0] + indexI, offset[1] + indexJ).isBlasted = true;
            getGravityActor(offset[0] + indexI, offset[1] + indexJ);
            BombActor       bombActor = (BombActor)getGravityActor(indexI, indexJ);
            bombActor.getLock(userMoveId,false,false);
            bombActor.isBlasted = true;
            result = swapType.VALID;
        }
        return result;
    }

    /**
     * Tests whether the actor at (indexI, indexJ), moved one step toward direction, would have at
     * least two equal neighbours in one line. Each scan starts next to the target cell and skips
     * the side facing back to the origin, because that cell holds the moving actor. Horizontal
     * neighbours are counted first; vertical ones only if those fall short.
     */
    private swapType isOnMatch(int userMoveId, int indexI, int indexJ, Direction direction,boolean active) {
        swapType result;

        // Check horizontal matches
        int count = 0, i, j;
        int[] offset = Util.offset(direction);
        i = indexI + offset[0];
        j = indexJ + offset[1];
        // Example: moving right from (2, 3) to (2, 4) skips this leftward scan; equal actors at
        // (2, 5) and (2, 6) then give count 2 and VALID. One equal actor on each side of the
        // target also gives 2.
        if(direction != Direction.RIGHT) {
            j--;
            // getName decides equality, so jewels of the same kind match; with active false the
            // lock test is skipped.
            while (j >= 0 && getGravityActor(i, j) != null && getGravityActor(i, j).getName().equals(getGravityActor(indexI, indexJ).getName())) {
                if(active == false || getGravityActor(i, j).canUse(userMoveId)){
                    count++;
                }
                else break;
                j--;
            }
            // With active set, the cell where the scan stopped rejects the half-swap if this move
            // may not use it, whatever jewel it carries.
            if( j>=0 && getGravityActor(i, j) != null && active == true && !getGravityActor(i, j).canUse(userMoveId) )
                return swapType.INVALID;
        }
        i = indexI + offset[0];
        j = indexJ + offset[1];
        if(direction != Direction.LEFT) {
            j++;
            while (j < columns && getGravityActor(i, j) != null && getGravityActor(i, j).getName().equals(getGravityActor(indexI, indexJ).getName())) {
                if(active == false || getGravityActor(i, j).canUse(userMoveId)){
                    count++;
                    j++;
                }
                else break;
            }

            if(j < columns && getGravityActor(i, j) != null && active == true && !getGravityActor(i, j).canUse(userMoveId))
                return swapType.INVALID;
        }

        // Horizontal and vertical counts are never added: two equal jewels to the left and one
        // below the target still give INVALID.
        if(count >= 2)
            result = swapType.VALID;
        else {
            // Check vertical matches
            count = 0;
            i = indexI + offset[0];
            j = indexJ + offset[1];
            // Vertical scans mirror the horizontal ones: moving UP skips the downward scan and
            // moving DOWN the upward one, because those cells hold the moving actor.
            if (direction != Direction.UP) {
                i--;
                while (i >= 0 && getGravityActor(i, j) != null && getGravityActor(i, j).getName().equals(getGravityActor(indexI, indexJ).getName())) {
                    if(active == false || getGravityActor(i, j).canUse(userMoveId)){
                        count++;
                    }
                    else break;
                    i--;
                }
                if( i>=0 && getGravityActor(i, j) != null && active == true && !getGravityActor(i, j).canUse(userMoveId))
                    return swapType.INVALID;
            }
            i = indexI + offset[0];
            j = indexJ + offset[1];
            if (direction != Direction.DOWN) {
                i++;
                while (i < rows && getGravityActor(i, j) != null && getGravityActor(i, j).getName().equals(getGravityActor(indexI, indexJ).getName())) {
                    if(active == false ||   getGravityActor(i, j).canUse(userMoveId)){
                        count++;
                    }
                    else break;
                    i++;
                }
                if(i < rows && getGravityActor(i, j) != null && active == true && !getGravityActor(i, j).canUse(userMoveId))
                    return swapType.INVALID;
            }
            result = (count >= 2) ? swapType.VALID : swapType.INVALID;
        }
        return result;
    }

    // Checks for horizontal and vertical matches
    // For horizontal matches count is positive whereas for vertical matches count is negative.
    public int checkMatches(int userMoveId, boolean releaseLocks) {
        // Scans every row from column 0 up and then every column from row 0 up for runs of three
        // or more equal actors usable by this move. A run ends at a different jewel, an empty
        // cell, a bomb, a cell that cannot hold a jewel or an actor held elsewhere, and each run
        // goes to markMatches with the index just past its last cell. The return value counts
        // runs, so a cell in both a horizontal and a vertical run counts twice.
        int count = 0, matches = 0;
        // The move's own actors are captured before locks are released; reserveForBomb uses them
        // to put a bomb on a cell the move touched.
        List<GravityActor> gActors = getGravityActorsByUserMove(userMoveId);
        // Releasing this move's locks first lets its own actors pass the canUse test below.
        if (releaseLocks)
            releaseLocksForUserMove(userMoveId);
        for(int i=0; i<rows; ++i) {
            // A run that reached the end of the previous row is flushed here with column index
            // columns, one past its last cell.
            if(count >= 3) {
                ++matches;
                markMatches(userMoveId, i-1, columns, count);
                if(count > 3)
                    reserveForBomb(userMoveId, i-1, columns, count, gActors);
            }
            count = 0;
            String jewelName = "";
            for(int j=0; j<columns; ++j) {
                if(getTile(i, j).canHoldJewel() && getGravityActor(i, j) !=  null && !(getGravityActor(i, j) instanceof BombActor)) {
                    // An actor this move may not use breaks the run without starting a new one.
                    if(!getGravityActor(i,j).canUse(userMoveId)){
                        if(count >= 3) {
                            ++matches;
                            markMatches(userMoveId, i, j, count);
                            if(count > 3)
                                reserveForBomb(userMoveId, i, j, count, gActors);
                        }
                        count = 0;
                    }
                    else if(getGravityActor(i, j).getName().equals(jewelName)) {
                        ++count;
                    }
                    else {
                        if(count >= 3) {
                            ++matches;
                            markMatches(userMoveId, i, j, count);
                            if(count > 3)
                                reserveForBomb(userMoveId, i, j, count, gActors);
                        }
                        // A different jewel closes any pending run and starts a new run of length
                        // 1.
                        count = 1;
                        jewelName = blocks[i][j].gravityActor.getName();
                    }
                }
                else {
                    if(count >= 3) {
                        ++matches;
                        markMatches(userMoveId, i, j, count);
                        if(count > 3)
                            reserveForBomb(userMoveId, i, j, count, gActors);
                    }
                    count = 0;
                }
            }
        }
        // The run at the end of the last row is flushed after the loop.
        if(count >= 3) {
            ++matches;
            markMatches(userMoveId, rows-1, columns, count);
            if(count > 3)
                reserveForBomb(userMoveId, rows-1, columns, count, gActors);
        }

        count = 0;

        // Same scan up each column with the count negated, which tells markMatches and
        // reserveForBomb the run is vertical. Example: equal jewels in rows 4, 5 and 6 of column 2
        // and a different one in row 7 give markMatches(7, 2, -3).
        for(int j=0; j<columns; ++j) {
            if(count >= 3) {
                ++matches;
                markMatches(userMoveId, rows, j-1, count*-1);
                if(count > 3)
                    reserveForBomb(userMoveId, rows, j-1, count*-1, gActors);
            }
            count = 0;
            String jewelName = "";
            for(int i=0; i<rows; ++i) {
                if(getTile(i, j).canHoldJewel() && getGravityActor(i, j) !=  null && !(getGravityActor(i, j) instanceof BombActor)) {
                    if(!getGravityActor(i,j).canUse(userMoveId)){
                        if(count >= 3) {
                            ++matches;
                            markMatches(userMoveId, i, j, count*-1);
                            if(count > 3)
                                reserveForBomb(userMoveId, i, j, count*-1, gActors);
                        }
                        count = 0;
                    }
                    else if(getGravityActor(i, j).getName().equals(jewelName)) {
                        ++count;
                    }
                    else {
                        if(count >= 3) {
                            ++matches;
                            markMatches(userMoveId, i, j, count*-1);
                            if(count > 3)
                                reserveForBomb(userMoveId, i, j, count*-1, gActors);
                        }
                        count = 1;
                        jewelName = blocks[i][j].gravityActor.getName();
                    }
                }
                else {
                    if(count >= 3) {
                        ++matches;
                        markMatches(userMoveId, i, j, count*-1);
                        if(count > 3)
                            reserveForBomb(userMoveId, i, j, count*-1, gActors);
                    }
                    count = 0;
                }
            }
        }
        if(count >= 3) {
            ++matches;
            markMatches(userMoveId, rows, columns-1, count*-1);
            if(count > 3)
                reserveForBomb(userMoveId, rows, columns-1, count*-1, gActors);
        }
        return matches;
    }

    /**
     * Resolves every bomb that is flagged blasted and stands on a blasted tile. Each explosion
     * offset from the bomb's MgBomb that lands on the grid and not on tile_null is locked and
     * flagged blasted; a usable actor on a matchable tile there is locked too, jewels there are
     * flagged blasted and any other bomb hit is marked waiting. Returns true if at least one bomb
     * went off.
     */
    public boolean checkExplosions(int userMoveId) {
        boolean returnValue = false;
        for(int i=0; i<rows; ++i)
            for(int j=0; j<columns; ++j)
            {
                GravityActor gravityActor = getGravityActor(i, j);
                if( (gravityActor instanceof BombActor) && ((BombActor)gravityActor).isBlasted
                        && (getTile(i,j).isBlasted == true) ){
                        // Both locks must be taken; a bomb whose actor or tile is held by another
                        // move is left for a later pass.
                        if(gravityActor.getLock(userMoveId, false, false) &&
                           getTile(i,j).getLock(userMoveId, false, false)){
                        Tuple[] explosionTuples = ((BombActor)gravityActor).bomb.getExplosionTuples();
                        for(int k=0; k<explosionTuples.length; ++k) {
                            int iTemp = i + explosionTuples[k].getI();
                            int jTemp = j + explosionTuples[k].getJ();
                            if(Util.isInBound(iTemp, jTemp, rows, columns))
                            {
                                // Offsets on tile_null cells are skipped entirely, neither locked
                                // nor flagged.
                                if(getTile(iTemp,jTemp).getName().equals("tile_null"))
                                    continue;
                                GravityActor gravityActorTemp = getGravityActor(iTemp, jTemp);
                                if(gravityActorTemp != null){
                                     // Other bombs are not resolved in this pass: they are only
                                     // marked waiting and go off in STATE_BOMB_EXPLODE through
                                     // explodeWaitingBomb.
                                     if(getTile(iTemp,jTemp).canMatchJewel() && (gravityActorTemp.canUse(userMoveId))){
                                       gravityActorTemp.getLock(userMoveId, false, false);
                                       if((gravityActorTemp instanceof JewelActor)) {
                                           // A special jewel caught in the blast is queued once
                                           // for collection while the game has special jewels in
                                           // play.
                                           if(((JewelActor) gravityActorTemp).isSpecial && Game.game.isSpecialJewelPresent() && !specialJewelContainer.contains(gravityActorTemp))
                                               specialJewelContainer.add(gravityActorTemp);
                                           gravityActorTemp.isBlasted = true;
                                       }
                                        else if ((gravityActorTemp instanceof BombActor) &&  (gravityActorTemp != gravityActor)) {
                                           ((BombActor)gravityActorTemp).waiting = true;

                                       }
                                    }
                                }
                                // The tile is locked and flagged even when it holds no actor;
                                // clearMatches resets both later.
                                getTile(iTemp,jTemp).getLock(userMoveId, false, false);
                                if(Config.DEBUG)
                                    Gdx.app.log("JewelGrid: checkExplosion: user move: " + userMoveId, "Marking (" + iTemp + ", " + jTemp + ") as blasted");
                                getTile(iTemp,jTemp).isBlasted = true;
                            }
                        }
                        returnValue = true;
                    }
                }
            }
        drawGrid();
        return returnValue;
    }

    // if count > 0 it is horizontal match else it is vertical match.
    private void reserveForBomb(int userMoveId, int i, int j, int count, List<GravityActor> gActors) {
        // Records that a bomb should appear in one cell of a run longer than three. A count equal
        // to Config.bombSimpleMatchCount gives a simple bomb and one equal to bombSuperMatchCount
        // a super bomb, in either direction; any other length stores bomb_null. Nothing happens
        // while the board is built or while guided tasks forbid bombs.
        if ((!isInitializing) && GuidedTaskGroup.canAddBombs()) {
            if (Config.DEBUG)
                Gdx.app.log("JewelGrid: reserveForBomb: user move: " + userMoveId, "Marking bomb for (" + i + ", " + j + ", " + count + ")");
            drawGrid();
            String bombType = "bomb_null";
            if(count == Config.bombSimpleMatchCount || count == -Config.bombSimpleMatchCount)
                bombType = "bomb_simple";
            else if(count == Config.bombSuperMatchCount || count == -Config.bombSuperMatchCount)
                bombType = "bomb_super";

            // The bomb cell defaults to the last cell of the run and moves to the last run cell
            // owned by this move. Example: a count of 4 ending before column 6 in row 3, with only
            // the swapped actor at (3, 3) in gActors: remaining 4, 3, 2, 1 visit columns 2 to 5,
            // giving (3, 3); in a cascade with no owned cell it stays at (3, 5).
            int bombX, bombY;
            if(count > 0) {
                bombX = i;
                bombY = j - 1;
                int remaining = count;
                while (remaining != 0) {
                    GravityActor gActor = getGravityActor(i, j - remaining);
                    if (gActors == null || gActors.contains(gActor)) {
                        int userMoveOrder = getGravityActor(i, j - remaining).userMoveOrder;
                        bombX = i;
                        bombY = j - remaining;

                    }
                    remaining--;
                }
            } else {
                // For a vertical run the same search walks rows i-|count| up to i-1 in column j.
                bombX = i - 1;
                bombY = j;
                int remaining = count * -1;
                while (remaining != 0) {
                    GravityActor gActor = getGravityActor(i - remaining, j);
                    if (gActors == null || gActors.contains(gActor)) {
                        int userMoveOrder = getGravityActor(i - remaining, j).userMoveOrder;
                        bombX = i - remaining;
                        bombY = j;
                    }
                    remaining--;
                }
            }
            // The tile is locked for this move and the block keeps the bomb name; addBombs turns
            // it into a BombActor once the cell is empty after clearing.
            getTile(bombX, bombY).getLock(userMoveId, false, false);
            blocks[bombX][bombY].hasBomb = bombType;
            // Bomb materialization animation

            List<Tuple> indicesList = new ArrayList<>();
            // The materialize animation gets every run cell, listed from the last back to the
            // first, plus the bomb cell, which therefore appears twice.
            for (int counter = 0; counter < Math.abs(count); counter++) {
                if (count > 0) {
                    Tuple tuple = new Tuple(i, j - (counter + 1));
                    indicesList.add(tuple);
                } else {
                    Tuple tuple = new Tuple(i - (counter + 1), j);
                    indicesList.add(tuple);
                }
            }
            indicesList.add(new Tuple(bombX, bombY));
            AnimationMessage msg = new AnimationMessage(AnimationType.BOMB, AnimationSubtype.MATERIALIZE, indicesList, 0);
            AnimationBuffer animationBuffer = new AnimationBuffer(-1, null, true);
            animationBuffer.addMessage(msg);
            animationBuffer.executeBuffer();
        }
    }

    /**
     * Receives the index one past the end of a run: with positive count the run covers columns
     * column-count to column-1 of row, with negative count rows row+count to row-1 of column. Each
     * cell's actor is locked for the move and flagged matched; the cast holds because checkMatches
     * never counts bombs.
     */
    private void markMatches(int userMoveId, int row, int column, int count) {
        // displayCombo receives the first cell of the run; example: markMatches(1, 5, 3) gives
        // displayCombo(1, 2, 3) and marks columns 2, 3 and 4.
        if (count >= 3)
            displayCombo(userMoveId, row, column - count, count);
        else if(count <= -3)
            displayCombo(userMoveId, row + count, column, count);

        if(count > 0) {
            while (count != 0) {
                int j = column - count;
                GravityActor gravityActor = getGravityActor(row, j);
                gravityActor.getLock(userMoveId, false, false);
                ((JewelActor) gravityActor).matched = true;
                count--;
            }
        }
        else {
            while (count != 0) {
                int i = row + count;
                GravityActor gravityActor = getGravityActor(i, column);
                gravityActor.getLock(userMoveId, false, false);
                ((JewelActor) gravityActor).matched = true;
                count++;
            }
        }
    }

    // Points all text/animations setup
    public void getReadyText() {
        // First set labels and then set animations
        // Get Ready Label
        Label.LabelStyle lstyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(50, CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);
        Label getReadyLabel = new Label("GET READY!", lstyle);
        // Centred on the point at tile index (5, 3) by subtracting half the label's size.
        getReadyLabel.x = Util.getXCoordinateFromTileIndex(5)-getReadyLabel.width/2;
        getReadyLabel.y = Util.getYCoordinateFromTileIndex(3)-getReadyLabel.height/2;

        //Group: Get Ready Blur animation
        Group blurGroup = new Group();
        blurGroup.x = Util.getXCoordinateFromTileIndex(5);
        blurGroup.y = Util.getYCoordinateFromTileIndex(3);

        Label getReadyBlur = new Label("GET READY!", lstyle);
        getReadyBlur.x = -getReadyBlur.width/2;
        getReadyBlur.y = -getReadyBlur.height/2;

        // The copy in blurGroup grows to 1.1 while fading out over half a second, then resets
        // instantly, and Forever repeats this, pulsing around the fixed label.
        blurGroup.action(Forever.$(Sequence.$(Parallel.$(ScaleTo.$(1.1f, 1.1f, 0.5f), FadeOut.$(0.5f)), Parallel.$(ScaleTo.$(1.0f, 1.0f, 0f), FadeIn.$(0f)))));
        blurGroup.addActor(getReadyBlur);

        Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(blurGroup);
        Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(getReadyLabel);
        // Animation ends
    }

    /**
     * Centred on tile index (5, 4), one row above GET READY, and kept in flyText1.
     */
    public void startFlyText() {
        flyText1 = new FlyText(50, CustomSkin.FontWeight.AVERIABOLD, Color.WHITE, "START!", 2);
        flyText1.x = Util.getXCoordinateFromTileIndex(5)-flyText1.width/2;
        flyText1.y = Util.getYCoordinateFromTileIndex(4)-flyText1.height/2;
        flyText1.toggleElongatedDisplay();
        flyText1.animate();
        Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(flyText1);
    }

    /**
     * Shows the two shuffle messages stacked at tile rows 4 and 3, both centred on column index 5.
     */
    private void displayShuffleFlyText() {
        FlyText flyText1  = new FlyText(24, CustomSkin.FontWeight.AVERIABOLD, Color.WHITE, "No More Matches", 2);
        flyText1.x = Util.getXCoordinateFromTileIndex(5)-flyText1.width/2;
        flyText1.y = Util.getYCoordinateFromTileIndex(4)-flyText1.height/2;
        flyText1.toggleElongatedDisplay();
        flyText1.animate();

        FlyText flyText2  = new FlyText(24, CustomSkin.FontWeight.AVERIABOLD, Color.WHITE, "Shuffling!", 2);
        flyText2.x = Util.getXCoordinateFromTileIndex(5)-flyText2.width/2;
        flyText2.y = Util.getYCoordinateFromTileIndex(3)-flyText2.height/2;
        flyText2.toggleElongatedDisplay();
        flyText2.animate();

        Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(flyText2);
        Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(flyText1);
    }

    /* If grid is stable and no move was found, request a shuffle
     * of the grid */
    protected void checkAndShuffleJewels(int userMoveId) {
        // Only requests the shuffle; playGameLoopTasks starts it later on a stable board. A
        // request needs both a board with no locked actor and a hint search that finds no move.
        if (isGridStable() && HintManager.getHintCoordinates(userMoveId, JewelGrid.jewelGrid).size() == 0) {
            if (Config.DEBUG)
                Gdx.app.log(this.getClass().toString(), "Shuffling requested!");
            shuffleRequested = true;
        }
    }

    /**
     * Advances a user move after an animation or a step. Callbacks from onAnimationFinish and
     * clearMatches arrive here, and each state hands the move to the next step, which usually ends
     * in an animation whose callback returns here. While GridShuffler is active every transition
     * is dropped.
     */
    public void nextOperation(int userMoveId, State currentState){

        // Execute no more loops when gridShuffler is active
        if (GridShuffler.isActive())
             return;
        switch(currentState){
            // Bombs left waiting by an earlier blast go off, their blast areas are resolved and
            // explosion animations start; their callback leads to clearMatches.
            case STATE_BOMB_EXPLODE:
                for(int i=0;i<rows;i++){
                    for(int j=0;j<columns;j++){
                        Block block=getBlock(i,j);
                        block.explodeWaitingBomb(userMoveId);
                    }
                }
                checkExplosions(userMoveId);
                playExplosionAnimations(userMoveId, false);
                break;

            case STATE_SWAP_ANIM:
                postSwapAction(userMoveId, State.STATE_SWAP_ANIM);
                break;
            // Matched or blasted pieces are removed; clearMatches then continues straight into
            // STATE_MATCH_COMP.
            case STATE_MATCH_OR_EXPLODE_ANIM:
                clearMatches(userMoveId);
                break;

            case STATE_MATCH_COMP:
                // OnNoMatch, nextState = STATE_FREEFALL_ANIM
                fillVoids(userMoveId);
                break;

            // After a fall, new runs restart the match cycle. gravityPanicCheck also sends the
            // move back through playMatchAnimations when an actor can still fall, so gravity runs
            // again after the clear step. Otherwise one freefall path of the move has finished.
            case STATE_FREEFALL_ANIM:
                int currentMatches = checkMatches(userMoveId, true);
                if(currentMatches > 0 || gravityPanicCheck(userMoveId))
                    playMatchAnimations(userMoveId, false);
                else {
                    // Final stage up the state machine. Remove user move.
                    if (UserMove.decrementStateMachines(userMoveId) == 0)
                        UserMove.removeUserMove(userMoveId);
                    // animateJewelPaths raised the state-machine count once per extra path, so the
                    // move is removed only after its last path lands; the shuffle test then looks
                    // at the whole board.
                    checkAndShuffleJewels(UserMove.userMoveWildCard);
                    displayActiveUserMoves(userMoveId);
                }
                break;

            case STATE_LIGHTNING:
                clearMatches(userMoveId);
                break;

            // After an unswap, gravity runs for the move.
            case STATE_UNSWAP_ANIM:
                // OnNoMatch, nextState = STATE_FREEFALL_ANIM
                playGravity(userMoveId);
                break;

            // After waiting for nearby jewels to land, the swap is checked again; a second miss
            // unswaps it.
            case STATE_WAIT_ANIM:
                postSwapAction(userMoveId, State.STATE_WAIT_ANIM);
                break;
        }
    }

    /**
     * Finishes a swap once its animation or wait is done. The actors owned by the move are
     * collected in row-major order and the first two are taken as the swapped pair. If nothing
     * matched or exploded, a finished swap either waits for nearby landing jewels or unswaps, and
     * a finished wait always unswaps. With fewer than two owned actors nothing happens.
     */
    private void postSwapAction(int userMoveId, State state) {
        // Post swap action: release lock or check match.
        List<GravityActor> gActors = getGravityActorsByUserMove( userMoveId );
        //check the gravity actor's locks and wait if someother actor is present .
        if( gActors != null && ( gActors.size() >= 2 ) ) {
            GravityActor gActor1 = gActors.get( 0 );
            GravityActor gActor2 = gActors.get( 1 );

            // Check if next state is valid for the two gravity actors, if not return
            if( !nextStateValid( gActor1, gActor2, userMoveId ) )
                return;

            // postSwapMatches starts the match or explosion animations itself when it returns
            // true.
            if( !postSwapMatches( gActors, userMoveId ) )
                switch( state ){
                    case STATE_SWAP_ANIM:
                        fromSwapToWait( (JewelActor) gActor1, (JewelActor) gActor2, userMoveId );
                        break;

                    case STATE_WAIT_ANIM:
                        if ( Config.DEBUG )
                            Gdx.app.log( getClass().getName(), "Post swap action: play unswap animation on jewel" + userMoveId );
                        AnimationBuffer.playSwapOrUnswapAnimation( userMoveId, ( JewelActor )gActor1,
                                                 ( JewelActor )gActor2, AnimationSubtype.UNSWAP );
                        break;
                }
        }
    }

    /**
     * Waits when getWaitTime finds jewels of the same kind still landing next to either swapped
     * jewel; both actors wait the same time and the WAIT callback repeats the match test. Without
     * such jewels the swap is undone at once.
     */
    private void fromSwapToWait(JewelActor jewel1, JewelActor jewel2, int userMoveId) {
        if (Config.DEBUG)
            Gdx.app.log(this.getClass().getName(), "Post swap action: play wait animation on jewel um#" + userMoveId);

        // Find the wait time for both jewels
        int waitTime = getWaitTime(Arrays.asList(jewel1, jewel2));
        if (waitTime > 0) {
            AnimationBuffer.playWaitAnimation(jewel1, userMoveId, waitTime);
            AnimationBuffer.playWaitAnimation(jewel2, userMoveId, waitTime);
        }
        else {
            AnimationBuffer.playSwapOrUnswapAnimation(userMoveId, jewel1, jewel2, AnimationSubtype.UNSWAP);
        }
    }

    /**
     * Returns the smallest positive wait over the given jewels, or 0 when none must wait. Per
     * jewel it takes the smaller of its two line waits when both are positive, else whichever is
     * positive. Example: jewel1 has waits 300 and 0, jewel2 has 120 and 200: per-jewel values are
     * 300 and 120, and the result is 120.
     */
    private int getWaitTime(List<JewelActor> jActors) {
        int waitTime = 0;
        for (JewelActor jActor : jActors) {
            // Count vertical wait times
            int colWaitTime = getWaitTime(jActor, 0, 2);
            // Count horizontal wait times
            int rowWaitTime = getWaitTime(jActor, 2, 0);
            // Take the lower of both wait times when both are positive
            int min = (colWaitTime > 0 && rowWaitTime > 0) ? Math.min(colWaitTime, rowWaitTime) : Math.max(colWaitTime, rowWaitTime);
            if (waitTime == 0 || (min > 0 && min < waitTime))
                waitTime = min;

        }
        return waitTime;
    }

    /**
     * Looks at a five-cell line centred on the jewel: columns j-2 to j+2 when jOffset is 2, rows
     * i-2 to i+2 when iOffset is 2. Each slot holds the gravity finish time of an actor with the
     * same Jewel object, or -1 for another jewel, an empty cell or an off-grid cell. With one
     * offset 0, the index formula gives slots 0 to 4.
     */
    private int getWaitTime(JewelActor jActor, int iOffset, int jOffset) {
        int waitTime = 0;
        int[] waitTimes = new int[5];
        for(int i=jActor.gridIndexI-iOffset; i<=jActor.gridIndexI+iOffset; ++i) {
            for(int j=jActor.gridIndexJ-jOffset; j<=jActor.gridIndexJ+jOffset; ++j) {
                int waitTimeIndex = (j-(jActor.gridIndexJ-jOffset))+(i-(jActor.gridIndexI-iOffset));
                if(Util.isInBound(i, j, rows, columns)) {
                    if(blocks[i][j].hasJewelActor() && ((JewelActor)blocks[i][j].gravityActor).jewel == jActor.jewel)
                        waitTimes[waitTimeIndex] = ((JewelActor)blocks[i][j].gravityActor).getGravityAnimationFinishTime();
                    else
                        waitTimes[waitTimeIndex] = -1;
                }
                else waitTimes[waitTimeIndex] = -1;
            }
        }
        // A window of three slots counts only when all three hold the same jewel and at least one
        // is still landing; its latest finish time is a candidate and the smallest candidate wins.
        // Example: [-1, 0, 0, 250, -1] leaves only the middle window, so the wait is 250.
        for(int i=0; i<3; ++i) {
            int maxTime = Math.max(waitTimes[i], Math.max(waitTimes[i + 1], waitTimes[i + 2]));
            int minTime = Math.min(waitTimes[i], Math.min(waitTimes[i+1],waitTimes[i+2]));
            // Look for 3 consecutive non-negative values with at least one positive,
            // keeping the smallest of their maximum times
            if (minTime >= 0 && maxTime > 0) {
                if (waitTime == 0 || maxTime < waitTime)
                    waitTime = maxTime;
            }
        }
        return waitTime;
    }

    /**
     * Refuses to advance while either swapped actor still animates, keeping all locks so a later
     * callback can try again. A missing actor releases the move's locks, runs gravity and drops
     * the move.
     */
    private boolean nextStateValid(GravityActor gActor1, GravityActor gActor2, int userMoveId) {
        boolean valid = true;
        if( gActor1 != null && gActor2 != null && ( gActor1.isAnimating || gActor2.isAnimating ) ) {
            if (Config.DEBUG)
                Gdx.app.log(getClass().getName(), "Post swap action: other jewel animating, keep locks and return " + userMoveId);
            valid = false;
        }
        else if( gActor1 == null || gActor2 == null ) {
            if (Config.DEBUG)
                Gdx.app.log(getClass().getName(), "Post swap action: only one actor present(unknown case), release locks and return " + userMoveId);
            releaseGravityActor(userMoveId);
            UserMove.removeUserMove(userMoveId);
            valid = false;
        }
        return valid;
    }

    /**
     * Runs checkMatches for the move and starts match animations if either swapped actor shows a
     * valid match, then lets a bomb among them explode. If neither happened, both actors are
     * locked again and the matched flags the check left on this move's actors are cleared, so the
     * caller can wait or unswap.
     */
    private boolean postSwapMatches(List<GravityActor> gActors, int userMoveId) {
        boolean result = false;
        if (Config.DEBUG)
            Gdx.app.log(this.getClass().getName(), "Post swap action: checking matches" + userMoveId);
        checkMatches(userMoveId, true);
        boolean playMatch = false, playExplosion = false;
        for (GravityActor gActor : gActors) {
            if (!gActor.showMatchValid(userMoveId))
                continue;
            if (Config.DEBUG)
                Gdx.app.log(this.getClass().getName(), "Post swap action: found match, playing match animation and return" + userMoveId);
            playMatch = true;
            break;
        }
        if(playMatch)
            playMatchAnimations(userMoveId, false);
        for (GravityActor gActor : gActors)
        {
            if (Config.DEBUG)
                Gdx.app.log(this.getClass().getName(), "Post swap action: found match, playing match animation and return" + userMoveId);
            // Once one actor has exploded, playExplosion stays true and the short-circuit keeps
            // checkAndExplodeBomb from being called on the actors after it.
            if ((playExplosion == true) || gActor.checkAndExplodeBomb(JewelGrid.jewelGrid, userMoveId))
                playExplosion = true;
            else
                playExplosion = false;
        }
        if (playMatch || playExplosion)
            result = true;
        else {
            // Re-locking keeps both actors reserved for the wait or unswap the caller starts next.
            for (GravityActor gActor : gActors)
                gActor.getLock(userMoveId, false, false);
            unsetMatchesForUserMove(userMoveId);
        }
        return result;
    }

    /**
     * Returns true when the move was handled without an unswap: after a combo any bomb among the
     * move's actors explodes, a move owning a single jewel is removed and the rest fall; with
     * other than two owned actors a single-actor move is removed and gravity runs. Only exactly
     * two owned actors and no combo give false.
     */
    private boolean isSwapComplete(int userMoveId) {
        boolean result = true;
        // Check action conditions

        if ( Config.DEBUG )
            Gdx.app.log( getClass().getName(), "Post swap action: start for usermove " + userMoveId );

        List<GravityActor> gActors = getGravityActorsByUserMove(userMoveId);

        // Check combo conditions
        if( UserMove.getCombos(userMoveId) >= 1 ) {
            if (Config.DEBUG)
                Gdx.app.log(this.getClass().getName(), "Post swap action: combo found, return" + userMoveId);
            for (GravityActor gActor : gActors)
                gActor.checkAndExplodeBomb(JewelGrid.jewelGrid, userMoveId);
            if ((gActors.size() == 1) && gActors.get(0) instanceof JewelActor)
                UserMove.removeUserMove(userMoveId);
            releaseGravityActor(userMoveId);
        }
        else if (gActors.size() != 2) {
            if (Config.DEBUG)
                Gdx.app.log(this.getClass().getName(), "Post swap action: only one jewel present, return" + userMoveId);
            if (gActors.size() == 1)
                UserMove.removeUserMove(userMoveId);
            releaseGravityActor(userMoveId);
        }
        else
            result = false;
        return result;
    }

    /**
     * Frees every lock of the move, then lets the board fall for it.
     */
    private void releaseGravityActor(int userMoveId) {
        releaseLocksForUserMove(userMoveId);
        playGravity(userMoveId);
    }

    /**
     * Clears matched only on jewels owned by this move; jewels flagged for other moves keep their
     * flags.
     */
    private void unsetMatchesForUserMove(int userMoveId) {
        for(int i=0; i<rows; ++i) {
            for (int j = 0; j < columns; ++j) {
                if ( (blocks[i][j].gravityActor != null )
                   && (blocks[i][j].gravityActor.userMoveId == userMoveId )){
                    GravityActor gActor = blocks[i][j].gravityActor;
                    if((gActor instanceof JewelActor) && ((JewelActor)gActor).matched)
                        ((JewelActor)gActor).matched = false;
                }
            }
        }
    }

    /**
     * Collects the actors whose userMoveId equals the id, in row-major order from row 0; the list
     * is empty when there are none.
     */
    private List<GravityActor> getGravityActorsByUserMove(int userMoveId) {
        List<GravityActor> gActors = new ArrayList<GravityActor>();
        for(int i=0; i<rows; ++i) {
            for (int j = 0; j < columns; ++j) {
                if (blocks[i][j].gravityActor != null && blocks[i][j].gravityActor.userMoveId == userMoveId)
                    gActors.add(blocks[i][j].gravityActor);
            }
        }
        return gActors;
    }

    public void displayActiveUserMoves(int userMoveId) {
        for(int i=0; i<UserMove.activeUserMoves.size(); ++i) {
        }
    }
    /**
     * Releases this move's locks on every tile and actor; locks held by other moves stay.
     */
    public void releaseLocksForUserMove(int userMoveId) {
        for(int i=0; i<rows; ++i) {
            for (int j = 0; j < columns; ++j) {
                if(getTile(i, j).hasLock(userMoveId)){
                    getTile(i, j).releaseLock(userMoveId);
                }
                GravityActor gravityActor = getGravityActor(i, j);
                if(gravityActor != null && gravityActor.hasLock(userMoveId)){
                    gravityActor.releaseLock(userMoveId);
                }
            }
        }
    }

    /**
     * Clear a tile or jewels that are part of a match.
     */
    public void clearMatches(int userMoveId) {
        // Release lock from grid
        releaseLocksForUserMove(userMoveId);
        List<JewelActor> matchedJewels = new ArrayList<JewelActor>();

        // Two kinds of cells are cleared: blasted tiles this move can lock, whose actor is removed
        // when the tile moves jewels and the actor is blasted, and matched jewels this move can
        // lock, which are removed on tiles that move jewels. On other tiles the actor stays, is
        // re-added so it draws on top, and a matched jewel loses its flag and lock.
        for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {
                GravityActor gravityActor = getGravityActor(i, j);
                if (getTile(i,j).isBlasted == true
                   && getTile(i,j).getLock(userMoveId, false, false)){
                    if(gravityActor != null) {
                        if (
                             getTile(i, j).movesJewel()
                                && gravityActor.isBlasted) {
                            blocks[i][j].unSetGravityActor();
                            gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].removeActor(gravityActor);
                        } else{
                            // Re-add the actor so it is drawn on top
                            gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].removeActor(gravityActor);
                            gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].addActor(gravityActor);
                        }
                    }
                    // The blast flag and lock are cleared even for an empty cell, so the tile can
                    // be blasted again.
                    getTile(i,j).isBlasted = false;
                    getTile(i, j).releaseLock(userMoveId);
                }
                else if(gravityActor != null && (gravityActor instanceof JewelActor) && ((JewelActor)gravityActor).matched && gravityActor.getLock(userMoveId, false, false)) {
                    if (getTile(i,j).movesJewel()) {
                        blocks[i][j].unSetGravityActor();
                        if (gravityActor instanceof JewelActor) {
                            matchedJewels.add((JewelActor) gravityActor);
                        }
                        gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].removeActor(gravityActor);
                    }
                    else
                    {
                        gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].removeActor(gravityActor);
                        gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].addActor(gravityActor);
                        ((JewelActor)gravityActor).matched = false;
                        gravityActor.releaseLock(userMoveId);
                    }
                }
            }
        }
        collectSpecialJewels(matchedJewels);
        // The refill follows at once, with no animation in between.
        nextOperation(userMoveId, State.STATE_MATCH_COMP);
    }

    /**
     * Turns reserved bomb names into BombActors in cells that are empty after clearing and whose
     * tile this move may use. A bomb created while targets remain raises a quest event, and
     * blockPath marks the tile before updateJewelPaths runs for this refill.
     */
    private void addBombs(int userMoveId) {

        for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {
                if(blocks[i][j].gravityActor == null && !blocks[i][j].hasBomb.equals("bomb_null") && getTile(i,j).canUse(userMoveId)){
                    BombActor bombActor =  new BombActor(
                            userMoveId
                            ,DbObjectCache.getInstance(MgBomb.class,  blocks[i][j].hasBomb)
                            ,i
                            ,j);

                    blocks[i][j].setGravityActor(bombActor);
                    if(this.unfinishedTiles > 0)
                    {
                        QuestTask.notifyAction(  ActivityTaskType.GAME_EVENT,
                                                 GameEventTask.TARGET,
                                                GameEvent.getMgBombCreationEvent());
                    }
                    getTile(i, j).blockPath();
                }
            }
        }
    }
    /**
     * @param userMoveId - Allow access to multiple clients (user-moves) to perform operations om the tiles.
     */
    public void fillVoids(int userMoveId){
        // release lock from grid
        releaseLocksForUserMove(userMoveId);
        // Bombs are placed before gravity, so a reserved cell is taken by its bomb instead of by a
        // falling jewel.
        addBombs(userMoveId);
        playGravity(userMoveId);
    }

    /**
     *  Set the direction for the cells where gravityActor jewels have to fall.
     *  Find intermediate positions for gravityActor jewels.
     * @param row stating value
     * @param column starting value
     * @param jewelPath list of tuples containing path a jewel has to follow
     */
    private void dropSingleJewel(int row, int column, List<Tuple> jewelPath)
    {
            // Follows the path flags from (row, column) downward: straight when centerPath is set
            // and the cell below is empty, else diagonally left or right. Straight steps add no
            // waypoint; diagonal steps add the current and the next cell so the animation turns
            // there. When no step is possible the final cell is appended and the actor moves in
            // the blocks array from the path's first cell to its last. Example: actor at (5, 2),
            // (4, 2) and (3, 2) empty, (2, 2) filled gives [(5, 2), (3, 2)].
            int nextRow = row;
            int nextColumn = column;

            // updateJewelPaths sets flags only on rows from 1 up and only toward existing columns,
            // so row-1 and column plus or minus 1 stay inside the array here.
            if(getTile(row, column).centerPath && blocks[row - 1][column].gravityActor == null) {
                nextRow -= 1;
                this.dropSingleJewel(nextRow, nextColumn, jewelPath);
            }
            else if(getTile(row, column).leftPath && blocks[row-1][column-1].gravityActor == null) {
                nextRow -= 1;
                nextColumn -= 1;
                // Add whatever there is in left,right for this row and column to final position
                jewelPath.add(new Tuple(row,column));
                jewelPath.add(new Tuple(nextRow, nextColumn));

                this.dropSingleJewel(nextRow, nextColumn, jewelPath);
            }
            else if(getTile(row, column).rightPath && blocks[row-1][column + 1].gravityActor == null){
                nextRow -= 1;
                nextColumn += 1;
                // Add whatever there is in left,right for this row and column to final position
                jewelPath.add(new Tuple(row,column));
                jewelPath.add(new Tuple(nextRow, nextColumn));

                this.dropSingleJewel(nextRow, nextColumn, jewelPath);
            }
            else{
                //Fill after contional cases
                if(row != jewelPath.get(jewelPath.size()-1).getI() || column != jewelPath.get(jewelPath.size()-1).getJ())
                {
                    jewelPath.add(new Tuple(row,column));
                }

                GravityActor gravityActor = null;
                // A path starting above the grid belongs to a new jewel from stackNewJewels, which
                // was stored in the top row, so the actor is taken from there.
                if(jewelPath.get(0).getI() >= rows) {
                    gravityActor = getGravityActor(rows - 1, jewelPath.get(0).getJ());

                    blocks[rows - 1][jewelPath.get(0).getJ()].unSetGravityActor();
                }
                else
                {
                    gravityActor = getGravityActor(jewelPath.get(0).getI(), jewelPath.get(0).getJ());
                    blocks[jewelPath.get(0).getI()][jewelPath.get(0).getJ()].unSetGravityActor();
                }

                Tuple finalCoords = jewelPath.get(jewelPath.size()-1);
                blocks[finalCoords.getI()][finalCoords.getJ()].setGravityActor(gravityActor);
            }
    }

    /**
     * Assign directions to the tiles to direct jewels to follow.
     * Doing calculations to dig multilevel paths.
     */
    private void updateJewelPaths() {
        // Rebuilds the fall routes from the top row down. A top-row cell that can be on a path is
        // fed from above; each lower cell that can hold a jewel is fed from the cell above if that
        // cell is on a fed path, else from the upper-left, else from the upper-right, and the
        // feeding cell gets centerPath, rightPath or leftPath. A cell no fed path reaches keeps
        // NO_DIRECTION and feeds nothing below it.
        for(int i= rows - 1; i >=0; --i)
        {
            for(int j=0; j<columns; ++j) {

                getTile(i, j).fedFrom = Direction.NO_DIRECTION;

                // Both locals name the same tile, so these lines clear the tile's three path
                // flags; row i's flags are set afterwards, while row i-1 is processed.
                Match3TileActor leftTile = getTile(i, j);
                Match3TileActor rightTile = getTile(i, j);

                getTile(i, j).centerPath = false;
                rightTile.rightPath = false; // To channel up jewel paths
                leftTile.leftPath = false;

                if (i == rows - 1) {
                    if (getTile(i, j).canBeOnPath())
                        getTile(i, j).fedFrom = Direction.UP;
                } else {
                    if (getTile(i, j).canHoldJewel()) {
                        if (   getTile(i+1,j).canBeOnPath()
                            && getTile(i+1,j).fedFrom != Direction.NO_DIRECTION) {
                            getTile(i, j).fedFrom = Direction.UP;
                            getTile(i+1, j).centerPath = true;
                        }
                        else if (   j-1 >= 0
                                 && getTile(i+1,j-1).canBeOnPath()
                                 && getTile(i+1,j-1).fedFrom != Direction.NO_DIRECTION) {
                            getTile(i, j).fedFrom = Direction.LEFT;
                            getTile(i+1, j-1).rightPath = true;
                        }
                        else if (   j+1 < columns
                                 && getTile(i+1,j+1).canBeOnPath()
                                 && getTile(i+1,j+1).fedFrom != Direction.NO_DIRECTION) {
                            getTile(i, j).fedFrom = Direction.RIGHT;
                            getTile(i+1, j+1).leftPath = true;
                        }
                    }
                }
            }
        }
        // Paths blocked by addBombs count for this pass only; every tile is unblocked afterwards.
        for(int i=0; i< rows; ++i)
        {
            for(int j=0; j< columns; ++j) {
                getTile(i, j).unblockPath();
            }
        }
    }

    /**
     * Animate the jewels as they fall into their new place.<br>
     * Algorithm is straight-forward to find the jewels and directions along the path.
     */
    public void playGravity(int userMoveId){
        // Drops every actor this move may use, spawns new jewels for the empty top cells and
        // animates all moves, or snaps them while the board is built. Actors are processed from
        // row 0 up, so the lower ones have already moved when those above look for space.
        UserMove.incrementOrder(userMoveId);
        updateJewelPaths();

        List<List<Tuple>> jewelPaths = new ArrayList<List<Tuple>>();

        drawGrid();
        for(int i=0; i<rows; ++i){
            for(int j=0; j<columns; ++j){
                GravityActor gravityActor = getGravityActor(i,j);
                if(gravityActor != null && gravityActor.canUse(userMoveId)) {
                    List<Tuple> jewelPath = new ArrayList<Tuple>();
                    jewelPath.add(new Tuple(i, j));
                    dropSingleJewel(i, j, jewelPath);
                    // A path of one cell means the actor stays put and needs neither a lock nor an
                    // animation.
                    if (jewelPath.size() > 1) {
                        // Lock the jewel actors which have to follow this jewelPath
                        // This lock must not be unlocked until the animation ends
                        gravityActor.getLock(userMoveId, true, true);
                        jewelPaths.add(jewelPath);
                    }
                }
            }
        }
        stackNewJewels(userMoveId, jewelPaths);
        if (isInitializing)
            forceFitJewels(userMoveId);
        else
            animateJewelPaths(userMoveId, jewelPaths, false);
    }

    private void stackNewJewels(int userMoveId, List<List<Tuple>> jewelPaths)
    {
        // Fills the top row again and again until a round adds nothing. Each round starts its
        // jewels one row higher, so jewels entering the same column queue up above the grid.
        // Example: a column with three empty cells gets jewels starting 2, 3 and 4 rows above the
        // top row, and the fourth round adds none and ends the loop.
        int stable = 1;
        int jewelFallHeight = 1;
        while(stable > 0) {
            stable = 0;
            ++jewelFallHeight;
            for(int j=0; j<columns; ++j) {
                int i = rows - 1;
                if (getTile(i, j).canHoldJewel() && getGravityActor(i, j) == null) {
                    Jewel jewel = getNewJewel();
                    boolean isSpecial = false;
                    if (jewel.equals(specialJewel))
                        isSpecial = true;
                    blocks[i][j].setGravityActor(new JewelActor(userMoveId, jewel, i, j, isSpecial));
                    List<Tuple> jewelPath = new ArrayList<Tuple>();
                    // The start row lies above the grid and dropSingleJewel always appends the
                    // final cell, so every new jewel gets a path of at least two points and an
                    // animation.
                    jewelPath.add(new Tuple(i + jewelFallHeight, j));
                    dropSingleJewel(i, j, jewelPath);
                    stable++;
                    if (jewelPath.size() > 1) {
                        // Lock the jewel actors which have to follow this jewelPath
                        // This lock must not be unlocked until the animation ends
                        getGravityActor(jewelPath.get(jewelPath.size() - 1).getI(), jewelPath.get(jewelPath.size() - 1).getJ()).getLock(userMoveId, true, true);
                        jewelPaths.add(jewelPath);
                    }
                }

            }
        }
        // Runs after all new jewels are placed, so it can change one of them to create a move.
        ensureMatches(userMoveId);
    }
    /* After new jewels are stacked, make sure the grid still has a move
       by reshaping one of the new jewels into a move if none exists. */
    private void ensureMatches(int userMoveId)
    {
        // When the hint search finds no legal move, each newly added jewel is tried in turn until
        // createMoveWithJewel forms a move around one; the new-actor flags are cleared either way,
        // so only this refill's jewels are candidates.
        jewelGrid.drawGrid();
        if (HintManager.getHintCoordinates(userMoveId, JewelGrid.jewelGrid).size() == 0) {
            if (Config.DEBUG)
                Gdx.app.log("JewelGrid: user move: " + userMoveId, "Panic: Found no moves, refreshing the new jewels!");
            List<JewelActor> newJewelActors = JewelActor.getNewJewelActors(jewelGrid);
            for (JewelActor jewelActor : newJewelActors) {
                if (createMoveWithJewel(jewelActor)) {
                    jewelGrid.drawGrid();
                    if (Config.DEBUG)
                        Gdx.app.log("JewelGrid: user move: ", "Successfully created Move: end");
                    break;
                } else {
                    if (Config.DEBUG)
                        Gdx.app.log("JewelGrid: user move: " + userMoveId, "Panic: Found no moves, refresh the jewels!");
                }
            }
       }
        // Unset new jewel actors after 1 move generations
        JewelActor.unsetNewJewelActors(jewelGrid);
    }

    /**
     * Tries the one, two and three wildcard variants with the flag false first and, only if all
     * fail, with the flag true; each || chain stops at the first success.
     */
    private boolean createMoveWithJewel(JewelActor jActor) {
        boolean newJewelCreated = false;
        jewelGrid.drawGrid();
        newJewelCreated = jActor.getMoveWithOneWildCard(jewelGrid, false)
                          || jActor.getMoveWithTwoWildCards(jewelGrid, false)
                          || jActor.getMoveWithThreeWildCards(jewelGrid, false);
        if (!newJewelCreated) {
            newJewelCreated =   jActor.getMoveWithOneWildCard(jewelGrid, true)
                                || jActor.getMoveWithTwoWildCards(jewelGrid, true)
                                || jActor.getMoveWithThreeWildCards(jewelGrid, true);
        }
        return newJewelCreated;
    }

    /**
     * Puts a new actor with the given jewel at (i, j), locked for the move, replacing and removing
     * the old one. The special count is lowered by one when the given jewel is the special jewel.
     */
    public void replaceJewel(int i, int j, Jewel jewel,int userMoveId){
        updateSpecialJewel(jewel, false);
        boolean isSpecial = false;
        if (jewel.equals(specialJewel))
            isSpecial = true;
        JewelActor jewelActor = new JewelActor(userMoveId, jewel, i, j, isSpecial);
        jewelActor.getLock(userMoveId,false,false);
        replaceGravityActor(i,j,jewelActor, Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue());
    }

    /**
     * Sends one FREEFALL message per path in a single buffer with individual callbacks, so each
     * path reports its own FREEFALL completion. Every path after the first raises the move's
     * state-machine count, which STATE_FREEFALL_ANIM lowers again, so the move lives until its
     * last path lands.
     */
    private void animateJewelPaths(int userMoveId, List<List<Tuple>> jewelPaths, boolean isAsync) {
        AnimationBuffer animBuffer = new AnimationBuffer(userMoveId, AnimationSubtype.FREEFALL, isAsync);
        animBuffer.setIndividualCallbacks();
        for(int i=0; i<jewelPaths.size(); ++i) {
            if(i>0)
                UserMove.incrementStateMachines(userMoveId);
            AnimationMessage msg = new AnimationMessage(AnimationType.GRAVITY_ACTOR, AnimationSubtype.FREEFALL, jewelPaths.get(i), 0);
            animBuffer.addMessage(msg);
        }
        animBuffer.executeBuffer();
    }

    /**
     * A blank Image carrying only a Delay action; when it completes, completed() runs. It is added
     * to the HUD group so the stage acts on it.
     */
    protected void putDelayListener(float delay) {
        Image dummyActor = new Image();
        dummyActor.action(Delay.$(delay).setCompletionListener(this));
        Game.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(dummyActor);
    }

    /**
     * Plays the opening drop: every actor starts 10 rows above its cell and falls straight down
     * under a new move, asynchronously. The game is frozen, and completed(), called 1.5 seconds
     * later by the delay actor, unfreezes it and starts the match.
     */
    public void stackInitialJewels() {
        int rowSeed = 10;
        List<List<Tuple>> jewelPaths = new ArrayList<List<Tuple>>();
        for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {
                GravityActor gActor = getGravityActor(i, j);
                if (gActor != null) {
                    Tuple initialTuple = new Tuple(i + rowSeed, j);
                    Tuple finalTuple = new Tuple(i, j);
                    List<Tuple> jewelPath = new ArrayList<Tuple>();
                    jewelPath.add(initialTuple);
                    jewelPath.add(finalTuple);
                    jewelPaths.add(jewelPath);
                    // Only y moves to the start row, since the drop is straight down.
                    gActor.y = Util.getYCoordinateFromJewelIndex(initialTuple.getI());
                }
            }
        }
        animateJewelPaths(UserMove.addNewUserMove(this.getClass().toString()), jewelPaths, true);

        putDelayListener(1.5f);

        Game.game.freezeGame();
    }

    /*
    *  Forcefully fit in any jewels that are there upwards.
    * */
    public void forceFitJewels(int userMoveId) {
        // Snaps every actor to the coordinates of its cell and clears its animation flag; used
        // while the board is built and as the failsafe in playGameLoopTasks.
        for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {
                GravityActor gravityActor = blocks[i][j].gravityActor;
                if (gravityActor != null) {
                    gravityActor.isAnimating = false;
                    gravityActor.x = Util.getXCoordinateFromJewelIndex(j);
                    gravityActor.y = Util.getYCoordinateFromJewelIndex(i);
                }
            }
        }
    }

    /**
     * Plays the effects of the matches marked for this move. On tiles that move jewels each
     * matched actor is locked, neighbouring adjacent-flip tiles turn, and the actor is either
     * queued as a special jewel or given the MATCH subtype; the cell's tile turns unless a powerup
     * consumed it. On other tiles the jewel only loses its matched flag and the tile turns. The
     * head of the special queue is collected and its blasts resolved before the buffer runs.
     */
    public void playMatchAnimations(int userMoveId, boolean isAsync){
        AnimationBuffer animBuffer = new AnimationBuffer(userMoveId, AnimationSubtype.MATCH, isAsync);
        AnimationSubtype aSubType;
        // The move's locks are released so lockGravityActor can take them again for the animation.
        releaseLocksForUserMove(userMoveId);
        for(int i=0; i<rows; ++i)
            for(int j=0; j<columns; ++j)
            {
                Block block = getBlock(i, j);
                aSubType = null;
                if(block != null && block.showMatchValid(userMoveId, false, true)) {
                    // Play jewel match animation and update tiles.
                    if(block.movesJewel()){
                        if(block.lockGravityActor(userMoveId, false, true)){
                            breakAdjacentTiles(i, j);
                            if( Game.game.isSpecialJewelPresent()
                                  && getGravityActor(i, j).isSpecial
                                     && !specialJewelContainer.contains(getGravityActor(i, j))){
                                specialJewelContainer.add(getGravityActor(i, j));
                            }
                            else
                                aSubType = AnimationSubtype.MATCH;
                            if(!block.consumedByPowerup)
                                block.turnTile();
                        }
                    }else
                    {
                        block.unsetMatchedJewel();
                        if(!block.consumedByPowerup)
                            block.turnTile();
                    }

                }


                // enqueueMatchOrExplosionAnimation ignores cells whose subtype stayed null, so a
                // queued special jewel gets no match animation here.
                if(   this.getGravityActor(i,j) instanceof JewelActor
                   && (!((JewelActor)(this.getGravityActor(i,j))).isSpecial
                          || !Game.game.isSpecialJewelPresent()
                          || (((JewelActor)(this.getGravityActor(i,j))).isSpecial && block.consumedByPowerup))){
                    // Put match animation as a block, animations can be ||
                    enqueueMatchOrExplosionAnimation(i, j, animBuffer, aSubType, AnimationType.GRAVITY_ACTOR);
              }

            }
        if(this.specialJewelContainer.size() > 0)
        {
            this.specialJewelContainer.get(0).collect(userMoveId);
            checkExplosions(userMoveId);
            playExplosionAnimations(userMoveId, false);
        }
        animBuffer.executeBuffer();
    }


    /**
     * Plays the effects of resolved blasts: every block showing a valid explosion reacts, and an
     * actor this move can lock plays its disappear animation. Only cells still holding a bomb add
     * a message: SUPER_EXPLOSION with the large sound when the bomb id contains super, EXPLOSION
     * with the small sound otherwise, as a TILE_ACTOR message when the bomb could not be locked.
     */
    public void playExplosionAnimations(int userMoveId, boolean isAsync) {
        AnimationBuffer animBuffer = new AnimationBuffer(userMoveId, AnimationSubtype.EXPLOSION, isAsync);
        AnimationSubtype aSubType;
        releaseLocksForUserMove(userMoveId);
        for(int i=0; i<rows; ++i)
            for(int j=0; j<columns; ++j)
            {
                Block block = getBlock(i, j);
                AnimationType aType=AnimationType.GRAVITY_ACTOR;
                if(block != null && block.showExplosionValid(userMoveId)) {
                    // Play explosion animation and update tiles.
                    block.reactToExplosion(userMoveId);
                    if(block.gravityActor != null) {
                        if(block.lockGravityActor(userMoveId, false, false)) {
                            block.gravityActor.playDisappearAnimation(jewelGrid, false);
                            aType = AnimationType.GRAVITY_ACTOR;
                        }
                        else
                            aType = AnimationType.TILE_ACTOR;
                    }

                    if(this.getGravityActor(i,j) instanceof BombActor) {
                        if (((BombActor) this.getGravityActor(i, j)).bomb.id.contains("super")) {
                            aSubType = AnimationSubtype.SUPER_EXPLOSION;
                            SoundManager.play(SoundConfig.SoundName.LARGEBOMB);
                        }
                        else {
                            aSubType = AnimationSubtype.EXPLOSION;
                            SoundManager.play(SoundConfig.SoundName.SMALLBOMB);
                        }
                        enqueueMatchOrExplosionAnimation(i, j, animBuffer, aSubType, aType);
                    }
                }
            }
        animBuffer.executeBuffer();
    }

    public Block getBlock(int row, int column)
    {
        // Returns null off the grid.
        return Util.isInBound(row,column, rows, columns) ? blocks[row][column] : null;
    }

    public void enqueueMatchOrExplosionAnimation(int row, int column, AnimationBuffer animBuffer, AnimationSubtype aSubType, AnimationType aType)
    {
        // A null subtype adds nothing. Otherwise a jewel plays its disappear animation unless it
        // is special while special jewels are in play, and one message naming this single cell is
        // added with the given type.
        if(aSubType != null)
        {
            GravityActor gravityActor = getGravityActor(row, column);
            if(gravityActor != null && (gravityActor instanceof  JewelActor) && !(((JewelActor)gravityActor).isSpecial && Game.game.isSpecialJewelPresent()))
                gravityActor.playDisappearAnimation(jewelGrid, false);
            List<Tuple> indicesList = new ArrayList<Tuple>();
            indicesList.add(new Tuple(row, column));
            AnimationMessage msg = new AnimationMessage(aType, aSubType,  indicesList, 0); //0 stands for nothing of value
            animBuffer.addMessage(msg);
        }
    }

    /**
     * Places the text over the run: for a horizontal run over tile column column + count / 2, so a
     * run of 3 from column 2 shows over column 3 and runs of 4 or 5 over column 4; for a vertical
     * run over the run's column, above its first row.
     */
    private void displayBonusFlyText(int row, int column, int count, String text){
        FlyText flyText1 = new FlyText(24, CustomSkin.FontWeight.AVERIABOLD, Color.WHITE, text);
        float playX, playY;
        if(count > 0) {
            playX = Util.getXCoordinateFromTileIndex(count/2+column) + 28 - flyText1.width/2;
            playY = Util.getYCoordinateFromTileIndex(row)+56;
        }else{
            playX = Util.getXCoordinateFromTileIndex(column) + 28 - flyText1.width/2;
            playY = Util.getYCoordinateFromTileIndex(row)+ 28 + 56;
        }
        flyText1.x = playX;
        flyText1.y = playY;
        flyText1.animate();
        Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(flyText1);
    }

    /**
     * Scores a run by length: 3, 4, or any longer run as a five. From the second match of the same
     * move on, it also shows COMBO X n, or BONUS! when the x2 multiplier is armed, and adds combo
     * score n. Nothing is scored while the board is being built.
     */
    private void displayCombo(int userMoveId, int row ,int column, int count) {
        if(!jewelGrid.isInitializing) {
            // Increment matches based on count
            if (Math.abs(count) == 3)
                Game.game.scoringManager.addMatch3();
            else if (Math.abs(count) == 4)
                Game.game.scoringManager.addMatch4();
            else
                Game.game.scoringManager.addMatch5();

            // Display bonus if multiplier power up is present
            if (Game.powerupManager.isPowerupArmed("multiplier_x2"))
                displayBonusFlyText(row,column,count,"BONUS!");

            // Display the combo count for every combo after the first match
            int combos = UserMove.getIncrementedCombos(userMoveId);
            // getIncrementedCombos counts matches per move, so the first match of a move returns 1
            // and shows no combo.
            if (combos != 1){

                // If multiplier X2 is powered up, display BONUS, else display the combo count
                if (Game.powerupManager.isPowerupArmed("multiplier_x2"))
                    displayBonusFlyText(row,column,count,"BONUS!");
                else
                    displayBonusFlyText(row,column,count,"COMBO X "+ combos);

                // Increment combos based on combo number
                if (combos >= 2)
                    Game.game.scoringManager.addCombo((combos));
            }
        }
    }

    /**
     * True as soon as any jewel on the board is flagged matched, whichever move flagged it.
     */
    private boolean matchedJewelsSeen() {
        for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {
                GravityActor gravityActor = getGravityActor(i, j);
                if (gravityActor != null && (gravityActor instanceof JewelActor) && ((JewelActor)gravityActor).matched)
                    return true;
            }
        }
        return false;
    }

    /**
     * Maps the finished animation type to the state that continues the move: MATCH and EXPLOSION
     * lead to clearing, SWAPTO and WAIT to the post-swap check, UNSWAP to gravity, FREEFALL to the
     * next match check, LIGHTNING to clearing and BOMB_WAIT to waiting bombs. Types without a
     * case, such as MATERIALIZE, cause no transition.
     */
    public void onAnimationFinish(int userMoveId, AnimationSubtype lastEvent) {

        switch(lastEvent) {
            case   EXPLOSION:
            case   MATCH:
                if(Config.DEBUG)
                    Gdx.app.log("JewelGrid: user move: " + userMoveId, "Match animation Completed, removing matches now!");
                drawGrid();
                nextOperation(userMoveId, State.STATE_MATCH_OR_EXPLODE_ANIM);
                break;

            case SWAPTO:
                // check for a combo
                nextOperation(userMoveId, State.STATE_SWAP_ANIM);
                break;

            case UNSWAP:
                // play gravity
                nextOperation(userMoveId, State.STATE_UNSWAP_ANIM);
                break;

            case FREEFALL:
                // check for a matched combo
                nextOperation(userMoveId, State.STATE_FREEFALL_ANIM);
                break;

            // A hint animation ends its own move, which needs no further step.
            case HINT:
                UserMove.removeUserMove(userMoveId);
                break;
            case WAIT:
                nextOperation(userMoveId, State.STATE_WAIT_ANIM);
                break;
            case LIGHTNING:
                nextOperation(userMoveId, State.STATE_LIGHTNING);
                break;
            case BOMB_WAIT:
                nextOperation(userMoveId, State.STATE_BOMB_EXPLODE);
                break;
        }
    }

    private void collectSpecialJewels(List<JewelActor> matchedJewels) {
        int specialJewels = 0;
        if (DbHelper.getSpecialJewelMinXpLevel() <= Game.game.xpLevel) {
            for(JewelActor jActor : matchedJewels)
                if (level.specialJewel.equals(jActor.name))
                    ++specialJewels;
            if (specialJewelContainer.size() > 0) {
            }
        }
    }

    public void clearClicks() {
        clickedJewel2 = null;
        clickedJewel1 = null;
    }

    /**
     * Tap-to-swap: the first tap is stored; a second tap on an orthogonal neighbour swaps the
     * first actor toward it. Example: first (3, 4), second (3, 5) gives RIGHT since 4 equals 5 -
     * 1; first (3, 4), second (2, 4) gives DOWN. A second tap anywhere else, including the same
     * cell, becomes the new first tap through the recursive call.
     */
    public void setClickedJewel(int indexI, int indexJ) {
        Direction direction = Direction.NO_DIRECTION;
        if (clickedJewel1 == null) {
            clickedJewel1 = new Tuple(indexI, indexJ);
        }
        else {
            clickedJewel2 = new Tuple(indexI, indexJ);
            if (clickedJewel1.getI() == clickedJewel2.getI()) {
                if (clickedJewel1.getJ() == clickedJewel2.getJ() + 1)
                    direction = Direction.LEFT;
                else if (clickedJewel1.getJ() == clickedJewel2.getJ() - 1)
                    direction = Direction.RIGHT;
            }
            else if (clickedJewel1.getJ() == clickedJewel2.getJ()) {
               if (clickedJewel1.getI() == clickedJewel2.getI() + 1)
                   direction = Direction.DOWN;
               else if (clickedJewel1.getI() == clickedJewel2.getI() - 1)
                   direction = Direction.UP;
            }

            if(direction != Direction.NO_DIRECTION) {
                getGravityActor(clickedJewel1.getI(), clickedJewel1.getJ()).swap(direction);
                clearClicks();
            }
            else {
                clearClicks();
                setClickedJewel(indexI, indexJ);
            }
        }
    }

    // Method for testing
    public void drawGrid() {
        // Debug dump printed top row first, one bracket per cell: X for a cell that cannot hold a
        // jewel, E for empty, L or S by hasLock(-1), then B with move id, order and one letter of
        // the bomb name or J with the disappeared and matched flags, then A or N for animating.
        // Prints nothing unless Config.DEBUG is set.
        if(Config.DEBUG) {
            for (int i = rows - 1; i >= 0; --i) {
                for (int j = 0; j < columns; ++j) {
                    if (Config.DEBUG)
                        System.out.print("(");
                    if (!getTile(i, j).canHoldJewel()) {
                        if (Config.DEBUG)
                            System.out.print("X, ");
                    } else if (getGravityActor(i, j) == null) {
                        if (Config.DEBUG)
                            System.out.print("E, ");
                    } else if (!getGravityActor(i, j).hasLock(-1)) {
                        if (Config.DEBUG)
                            System.out.print("L, ");
                    } else {
                        if (Config.DEBUG)
                            System.out.print("S, ");
                    }    // L - locked, E - Empty, S - Stable

                    if (Config.DEBUG) {
                        if (getGravityActor(i, j) == null) {
                            if (Config.DEBUG)
                                System.out.print("X, -1, X");
                        } else if (getGravityActor(i, j) instanceof BombActor) {
                            if (Config.DEBUG)
                                System.out.print("B, " + getGravityActor(i, j).userMoveId + ", " + getGravityActor(i, j).userMoveOrder + ", " + getGravityActor(i, j).name.substring(7, 8));
                        } else
                            System.out.print("J, " + getGravityActor(i, j).disappeared + ", " + ((JewelActor) getGravityActor(i, j)).matched);
                    }// X - Tile, B - Bomb J - Jewel

                    if(getGravityActor(i, j) != null) {
                        if (getGravityActor(i, j).isAnimating) { if (Config.DEBUG) System.out.print(", A"); } else { if (Config.DEBUG) System.out.print(", N"); } // A - Animating, N - Not animating
                    }
                    if(Config.DEBUG)
                        System.out.print(")");
                }
                if (Config.DEBUG)
                    System.out.println("");
            }
        }
    }

    /**
     * Returns true if any actor this move may use could still fall: its tile has a path flag
     * toward an empty cell below. The flags are recomputed first so they match the current board.
     */
    public boolean gravityPanicCheck(int userMoveId) {
        updateJewelPaths();
        List<List<Tuple>> jewelPaths = new ArrayList<List<Tuple>>();
        drawGrid();
        for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {
                if(getGravityActor(i, j) != null && getGravityActor(i, j).canUse(userMoveId)) {
                    if ((i > 0 && getTile(i, j).centerPath &&
                            getGravityActor(i - 1, j) == null) ||
                            (i > 0 && j > 0 && getTile(i, j).leftPath &&
                                    getGravityActor(i - 1, j - 1) == null) ||
                            (i > 0 && j < columns - 1 && getTile(i, j).rightPath &&
                                    getGravityActor(i - 1, j + 1) == null)
                            )
                        return true;
                }
            }
        }
        return false;
    }

    // Methods for HINT
    public void unHighlightAllTiles() {
        for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {
                if (getTile(i, j) != null && getGravityActor(i, j) != null) {
                }
            }
        }
        // Restarts the tile hint timer on every call.
        hintManager.updateTileHintTime();
    }

    public void unhighlightAllJewels() {
        for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {
                if (getGravityActor(i, j) != null)
                    getGravityActor(i, j).unhighlight();
            }
        }
    }

    public void highlightAllTiles() {
        for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {
                if (getTile(i, j) != null) {
                }
            }
        }
    }

    public void flashAllTiles() {
        for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {
                if (getTile(i, j) != null)
                    getTile(i, j).flashTile();
            }
        }
    }

    /* Grid is stable if no gravity actor is locked */
    public boolean isGridStable() {
        // Stable means no actor refuses move id -1; empty cells do not count. Shuffles, the win
        // flow and the lose flow all wait for this.
        for(int i=0; i<rows; ++i) {
            for (int j = 0; j < columns; ++j) {
                GravityActor gravityActor = getGravityActor(i, j);
                if ((gravityActor != null && !gravityActor.canUse(-1)))
                    return false;
            }
        }
        return true;
    }

    public void playGameLoopTasks() {

        // Stability is read once; every check below uses this snapshot, including after a shuffle
        // starts in the same call.
        boolean stable = isGridStable();

        // A shuffle starts only once the board has come to rest, and the request is consumed.
        if (shuffleRequested && stable) {
            if (Config.DEBUG)
                Gdx.app.log(this.getClass().toString(), "Shuffling granted!");
            GridShuffler.prepare(-1);
            gridShufflerActive = true;
            shuffleRequested = false;
            displayShuffleFlyText();
        }

        // When the shuffler finishes, the hint timer restarts and the board is tested again, which
        // can request another shuffle if it still has no move.
        if(gridShufflerActive) {
            if (GridShuffler.hasFinished()) {
                GridShuffler.conclude();
                gridShufflerActive = false;
                hintManager.updateCorrectMoveTime();
                checkAndShuffleJewels(UserMove.userMoveWildCard);
            }
            else
                GridShuffler.throttleAnimation();
        }

        // Winning needs every target done and a resting board, and fires once per attempt.
        if (unfinishedTiles  == 0 && stable && !levelCompletePopupDisplayed) {
                    Game.game.startLevelWinWorkflow();
                    levelCompletePopupDisplayed = true;
        }

        // A loss while targets remain starts the lose flow once; if all targets are done the loss
        // flag is cleared, so the win takes precedence.
        if (Game.game.hasPlayerLost() && stable && !losePopupDisplayed) {
            if(unfinishedTiles != 0){
                Game.game.loseWorkflow();
                losePopupDisplayed = true;
            }
            else{
                Game.playerLost = false;
            }
        }

        // The head of the special-jewel queue is collected on every call.
        if (Game.game.jewelGrid.specialJewelContainer.size()!=0){
            GravityActor gravityActor = specialJewelContainer.get(0);
            gravityActor.collect(gravityActor.userMoveId);
        }

        // While any actor is locked, the correct-move time is refreshed before the hint manager
        // decides whether to show a hint.
        if (!this.isGridStable()) {
            updateCorrectMoveTime();
        }
        hintManager.showHint();

        // After the intro, a resting board with an actor off its cell position is snapped into
        // place, unless the player has lost.
        if (failsafeEnabled && stable && unplacedJewelsPresent()
            && !Game.playerLost) {
            forceFitJewels(-1);
            if (Config.DEBUG)
                Gdx.app.log(this.getClass().toString(), "WARNING: Force fitting jewels");
        }
    }

    /**
     * Compares each actor's float coordinates exactly with its cell's coordinates; any difference
     * counts as unplaced.
     */
    protected boolean unplacedJewelsPresent() {
        for (int i = 0; i < rows; ++i)
            for (int j = 0; j < columns; ++j) {
                    GravityActor gravityActor = blocks[i][j].gravityActor;
                    if ((gravityActor != null)) {
                        if ((gravityActor.x != Util.getXCoordinateFromJewelIndex(j))
                          ||(gravityActor.y != Util.getYCoordinateFromJewelIndex(i)))
                        return true;
                }
            }
        return false;
    }

    public void updateCorrectMoveTime() {
        if (hintManager != null)
            hintManager.updateCorrectMoveTime();
    }

    // ----------------------------- Intro Animation Methods ----------------------------------------

    protected Sequence getFallAndBounceAnimation(float delay){
        // Builds the intro motion for a group: a fade out and in that together take delay seconds
        // and hold the group back, an accelerating move to (0, 0), a decelerating rebound to the
        // configured offset, back to (0, 0), a smaller 15-unit rebound and a final return. MoveTo
        // targets are absolute, so each group ends at the origin.
        MoveTo initialFall = MoveTo.$(0.0f,0.0f, AnimatorConstants.JEWELGRID_INTRO_DURATION);
        initialFall.setInterpolator(AccelerateInterpolator.$(AnimatorConstants.JEWELGRID_INTRO_ACC));

        MoveTo deccAfterRebound1 = MoveTo.$(0.0f,AnimatorConstants.JEWELGRID_INTRO_DECC_OFFSET, AnimatorConstants.JEWELGRID_INTRO_DECC_TIME);
        deccAfterRebound1.setInterpolator(DecelerateInterpolator.$(AnimatorConstants.JEWELGRID_INTRO_DECC));

        MoveTo rest1    =  MoveTo.$(0.0f,0.0f, 0.1f);
        rest1.setInterpolator(AccelerateInterpolator.$(1.0f));

        MoveTo deccAfterRebound2 = MoveTo.$(0.0f,15.0f, 0.05f);
        deccAfterRebound2.setInterpolator(DecelerateInterpolator.$(1.0f));

        MoveTo rest2    =  MoveTo.$(0.0f,0.0f, 0.05f);
        rest2.setInterpolator(AccelerateInterpolator.$(1.0f));

        Sequence seq = Sequence.$( FadeOut.$(delay/2), FadeIn.$(delay/2),
                initialFall,
                deccAfterRebound1,
                rest1,
                deccAfterRebound2,
                rest2);
        return seq;
    }

    /**
     * Raises every HUD and JEWELGRID group by the intro offset; showGrid undoes it, and the
     * intro's MoveTo actions bring the groups back to the origin.
     */
    public void hideGrid() {
        List<Group> hudGroupList = Game.game.getGroupsByPrefix("HUD");
        List<Group> jewelgridGroupList = Game.game.getGroupsByPrefix("JEWELGRID");

        for(Group group : hudGroupList)
            group.y += AnimatorConstants.JEWELGRID_INITIAL_OFFSET;
        for(Group group : jewelgridGroupList)
            group.y += AnimatorConstants.JEWELGRID_INITIAL_OFFSET;
    }

    /**
     * Exact inverse of hideGrid.
     */
    public void showGrid() {
        List<Group> hudGroupList = Game.game.getGroupsByPrefix("HUD");
        List<Group> jewelgridGroupList = Game.game.getGroupsByPrefix("JEWELGRID");

        for(Group group : hudGroupList)
            group.y -= AnimatorConstants.JEWELGRID_INITIAL_OFFSET;
        for(Group group : jewelgridGroupList)
            group.y -= AnimatorConstants.JEWELGRID_INITIAL_OFFSET;
    }

    /**
     * Lifts the layers out of view, makes the jewels untouchable and drops the HUD groups and then
     * the grid groups, each with its own delay. Only the last grid group carries the completion
     * listener, so completed() runs once, when that group lands.
     */
    public void playIntroAnimation() {
        hideGrid();
        animationState = JEWELGRID_ANIMATION_STATE.INTRO;
        freezeGrid();
        float animationDuration = AnimatorConstants.HUD_INTRO_DURATION_DELAY;
        List<Group> hudGroupList = Game.game.getGroupsByPrefix("HUD");
        List<Group> jewelgridGroupList = Game.game.getGroupsByPrefix("JEWELGRID");

        for(Group group : hudGroupList)
            group.action(getFallAndBounceAnimation(animationDuration));

        animationDuration = AnimatorConstants.JEWELGRID_INTRO_DURATION_DELAY;

        for(Group group : jewelgridGroupList) {
            if(group == jewelgridGroupList.get(jewelgridGroupList.size()-1))
                group.action(getFallAndBounceAnimation(animationDuration).setCompletionListener(this));
            else
                group.action(getFallAndBounceAnimation(animationDuration));
        }
    }

    /**
     * Makes every actor untouchable; canAttemptSwap then rejects swaps for every move but the
     * wildcard.
     */
    public void freezeGrid() {
        for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {
                GravityActor gravityActor = getGravityActor(i, j);
                if(gravityActor != null)
                    gravityActor.touchable = false;
            }
        }
    }

    public void unfreezeGrid() {
        for(int i=0; i<rows; ++i) {
            for(int j=0; j<columns; ++j) {
                GravityActor gravityActor = getGravityActor(i,j);
                if (gravityActor != null)
                    gravityActor.touchable = true;
            }
        }
    }

    /**
     * Runs when the last intro group or the putDelayListener delay finishes: the game unfreezes,
     * the match starts and the failsafe in playGameLoopTasks is enabled.
     */
    @Override
    public void completed(Action action) {
        Game.game.unFreezeGame();
        Game.game.beginMatch3Game();
        failsafeEnabled = true;
    }

    // --------------------------------------------------------------------------------------------------------------

    public void cacheGameAssets() {
        // Preloads every sprite animation marked shouldPreload: sheets with zero rows and columns
        // come from a packed asset, others are sliced from a texture, and both are set blocking
        // and not disposable for every scope before a SpriteActor is built from them. Each
        // particle asset marked for preload gets an emitter actor in the STAGING group.
        for(Object spriteAsset : GameAssetLibrary.GameSpriteAnimationAssetList){
            AnimationAsset animationAsset = (AnimationAsset) spriteAsset;
            if(animationAsset.shouldPreload){
                SpriteActor sActor;
                if(animationAsset.rows == 0 && animationAsset.columns == 0) {
                    TextureAsset asset = PackedAsset.get(animationAsset.path, animationAsset.path);
                    asset.setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
                    asset.setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
                    asset.load();
                    sActor = new SpriteActor(asset, animationAsset.fps, false, true);
                }
                else {
                    TextureAsset textureAsset = TextureAsset.get(animationAsset.path,
                            animationAsset.originX, animationAsset.originY, animationAsset.width, animationAsset.height, animationAsset.checkTransparent);
                    textureAsset.setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
                    textureAsset.setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
                    textureAsset.load();
                    sActor = new SpriteActor(textureAsset, animationAsset.fps, animationAsset.frames, animationAsset.rows, animationAsset.columns);
                }
                sActor.removeOnCompletion();
            }
        }

        for(Object particleAsset : GameAssetLibrary.GameParticleAnimationAssetList){
            ParticleAnimationAsset peAsset = (ParticleAnimationAsset) particleAsset;
            if(peAsset.shouldPreload){
                ParticleEmitterActor shards = new ParticleEmitterActor(peAsset.scriptFile, peAsset.imagesDirectory, peAsset.isAdditive);
                Game.gameGroups[Config.GAME_GROUP.STAGING.getValue()].addActor(shards);
                // A second emitter is added from the same script path with _low appended, only
                // when that file exists.
                String lowQualityAnimationPath = peAsset.scriptFile + "_low";
                FileHandle lowQualityFile =  Gdx.files.internal(lowQualityAnimationPath);
                if (lowQualityFile.exists()) {
                    ParticleEmitterActor lowQualityShards = new ParticleEmitterActor(Gdx.files.internal(lowQualityAnimationPath), peAsset.imagesDirectory, peAsset.isAdditive);
                    Game.gameGroups[Config.GAME_GROUP.STAGING.getValue()].addActor(lowQualityShards);
                }
            }
        }
    }

    public void removeCode() {

	}

    public void printSpecialJewelContainer() {
        if (Config.DEBUG)
            Gdx.app.log(this.getClass().toString(), "Special Jewel Container Size:" + specialJewelContainer.size());
        // Logs each queued jewel id in debug builds; the cast requires every queued actor to be a
        // JewelActor.
        for(int i = 0; i < specialJewelContainer.size();i++){
            if (Config.DEBUG)
                Gdx.app.log(this.getClass().toString(), ((JewelActor)specialJewelContainer.get(i)).jewel.id);
        }
    }

    public Match3TileActor findTile(int i, int j)
    {
        // Unlike getTile, the indexes must be on the grid, since getBlock returns null outside it.
        return getBlock(i, j).tileActor;
    }

    /**
     * Returns the first actor, in row-major order from row 0, whose name equals the argument; a
     * null name or no match gives null.
     */
    public GravityActor getGravityActorByName(String name) {
        if (name != null) {
            for (int i = 0; i < rows; ++i)
                for (int j = 0; j < columns; ++j) {
                    GravityActor gravityActor = getGravityActor(i, j);
                    if ((gravityActor != null)
                       && name.equals(gravityActor.name))
                        return gravityActor;
                }
        }
        return null;
    }

    /**
     * States of a user move, each named after the animation or step just finished; nextOperation
     * runs the step noted beside each constant.
     */
    public enum State
    {
        STATE_SWAP_ANIM,         // postSwapAction
        STATE_UNSWAP_ANIM,       // playGravity
        STATE_MATCH_COMP,        // fillVoids
        STATE_MATCH_OR_EXPLODE_ANIM, // clearMatches
        STATE_FREEFALL_ANIM,     // checkMatches
        /**
         * Leads to clearMatches, like a finished match animation.
         */
        STATE_LIGHTNING,
        /**
         * Sets off bombs left waiting by a blast and resolves their blasts.
         */
        STATE_BOMB_EXPLODE,
        STATE_WAIT_ANIM
    };

    /**
     * INTRO while the opening drop plays; NONE is the initial value.
     */
    public enum JEWELGRID_ANIMATION_STATE {
        INTRO,
        NONE,
    };
}

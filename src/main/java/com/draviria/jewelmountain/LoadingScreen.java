/*
 * Runs a splash sequence as a small state machine. render picks a painter by currentState: the
 * logo phase fades an image in and out, and its completion callback switches to LOADING. The
 * loading phase draws a background and a progress bar that creeps toward KiwiGame.getProgress. The
 * resume phase, entered from pause, draws a static image with a label. Textures are built lazily
 * on first render of each phase and released in pause and hide; hide sets INACTIVE so render does
 * nothing. When a network error or update flag is set, KiwiGame.uiStage is acted and drawn over
 * whichever phase ran.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.ProgressBar;
import com.draviria.jewelmountain.ui.common.VerticalContainer;

public class LoadingScreen implements Screen {

    /**
     * Minimum milliseconds between one-percent steps while the bar trails the real progress, so a
     * full 0-to-100 fill takes at least 10 seconds.
     */
    private static int PER_PERCENTAGE_UPDATE_TIME = 100;
    /**
     * When real progress stalls, the bar still creeps forward, but never past this percentage.
     */
    private static int BUFFER_LOADING_MAX_PERCENTAGE = 90;
    /**
     * Idle time after which the stalled-progress fallback adds one percent.
     */
    private static int BUFFER_LOADING_TIME = 5000; //5 secs
    private Label loadingDescLabel;
    private ProgressBar progressBar;
    /**
     * Starts at LOGO; the logo fade completion sets LOADING, pause may set RESUMING, and hide sets
     * INACTIVE.
     */
    public ScreenState currentState = null;
    private Image logo = null;
    public Group group = null;
    private Texture loadTexture = null;
    private Image loadingLabel = null;
    /**
     * Built once in the constructor from the window size at that moment; resize leaves it
     * unchanged.
     */
    private Matrix4 projectionMatrix = new Matrix4();
    private SpriteBatch batch;
    /**
     * 0 means the logo fade sequence still has to be attached; it becomes 1 once attached and
     * returns to 0 on fade completion and on pause.
     */
    private int renderIndex = 0;
    /**
     * Starts at 0, so the first progress step is taken on the first loading frame.
     */
    private long lastUpdateTime = 0;
    private Image resumeImage = null;
    private Group resumeGroup = new Group();

    private VerticalContainer progressBarContainer = new VerticalContainer();

    public LoadingScreen(SpriteBatch batch) {
        this.batch = batch;
        currentState = ScreenState.LOGO;
        projectionMatrix.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void render(float delta) {
        if (currentState == ScreenState.INACTIVE) {
            return;
        }
        if (currentState == ScreenState.LOGO) {
            renderLogoScreen();
            // Built during the logo phase so that group and progressBar exist before LOADING first
            // calls updateProgress and group.act, which would otherwise hit null.
            initializeProgressbarContainer();
        } else if (currentState == ScreenState.LOADING) {
            renderLoadingScreen();
        } else if (currentState == ScreenState.RESUMING) {
            renderResumeScreen();
        } else {
            renderResumeScreen();
        }

        // Drawn after the phase painter so the overlay appears on top of it.
        if (((KiwiGame.networkMonitor != null) && (KiwiGame.networkMonitor.isConnectionError()))
                || KiwiGame.isUpdateAvailable) {
            KiwiGame.uiStage.act(Gdx.graphics.getDeltaTime());
            KiwiGame.uiStage.draw();
        }
    }

    private void renderLogoScreen() {

        if (logo == null) {
            initializeLogoScreen();
        }

        // Without this guard a new fade sequence would be attached every frame and the fade would
        // restart.
        if (renderIndex == 0) {
            // Fade in for 1 s, wait 3 s, then fade out for 1 s, so the logo shows for about 5
            // seconds before the callback fires.
            Sequence actions = Sequence.$(FadeIn.$(1f), Delay.$(FadeOut.$(1f), 3f));
            actions.setCompletionListener(new OnActionCompleted() {
                @Override
                public void completed(Action action) {
                    // Runs inside logo.act, so the next render call paints the loading phase.
                    currentState = ScreenState.LOADING;
                    renderIndex = 0;
                }
            });
            logo.action(actions);
            renderIndex++;
        }

        paintWhiteScreen();
        logo.act(Gdx.graphics.getDeltaTime());
        batch.setProjectionMatrix(projectionMatrix);
        batch.begin();
        logo.draw(batch, 1);
        batch.end();
    }

    /**
     * Advances the bar by at most one percent per call. For example, with real progress 40, bar 35
     * and 150 ms since the last step, the bar goes to 36. With bar and real progress both at 50
     * and 5001 ms idle, it goes to 51; this fallback can push the bar ahead of real progress, up
     * to 90.
     */
    private void updateProgress() {

        int currentProgress = KiwiGame.getProgress();
        long currentTime = System.currentTimeMillis();

        // Both branches reset lastUpdateTime, so the 5-second fallback counts from the last step
        // of either kind.
        if (((currentTime - lastUpdateTime) > PER_PERCENTAGE_UPDATE_TIME) && (progressBar.getCurrentProgressValue() < currentProgress)) {
            progressBar.updateProgressBy(1);
            lastUpdateTime = currentTime;
        } else if ((currentTime - lastUpdateTime) > BUFFER_LOADING_TIME && progressBar.getCurrentProgressValue() < BUFFER_LOADING_MAX_PERCENTAGE ) {
            progressBar.updateProgressBy(1);
            lastUpdateTime = currentTime;
        }
    }


    /**
     * Needs progressBar, so it works only after initializeProgressbarContainer has run. Each call
     * inserts a new label ahead of the bar in the vertical container.
     */
    public void showLoadingDesc(){
        loadingDescLabel = new Label("Upgrade is in progress!", KiwiGame.getHudSkin().getLabelStyle(14, CustomSkin.FontWeight.AVERIAREGULAR, CustomSkin.FontColor.WHITE));

        loadingDescLabel.setAlignment(1, 1);
        progressBarContainer.addActorBefore(progressBar, loadingDescLabel);
    }

    /**
     * Returns the displayed bar value, which can differ from KiwiGame.getProgress.
     */
    public int getProgress() {
        return progressBar.getCurrentProgressValue();
    }

    private void renderLoadingScreen() {
        updateProgress(); // this function also sets the progress bar value
        group.act(Gdx.graphics.getDeltaTime());
        batch.setProjectionMatrix(projectionMatrix);
        batch.begin();
        progressBar.draw(batch, 1);
        group.draw(batch, 1);
        batch.end();
    }

    /**
     * Builds the image and label only when resumeImage is null. pause disposes them, so the next
     * resume render rebuilds them.
     */
    public void renderResumeScreen() {
        if (resumeImage == null) {
            Texture resumeTexture = new Texture(Gdx.files.internal(Config.LOADING_SCREEN_IMAGE));
            resumeTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            // Crops the texture to the default viewport size, taken from the top-left corner.
            TextureRegion resumeScreen = new TextureRegion(resumeTexture, Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT);
            resumeImage = new Image(resumeScreen);

            getLoadingLabel();
            // Centres the label horizontally in viewport units; the group scale below then maps
            // those units to the screen.
            loadingLabel.x = Config.VIEWPORT_DEFAULT_WIDTH / 2 - (loadingLabel.width / 2f);
            loadingLabel.y = 25;

            // Removes any actors left from an earlier build, whose textures pause has already
            // disposed.
            resumeGroup.clear();
            resumeGroup.addActor(resumeImage);
            resumeGroup.addActor(loadingLabel);

            resumeGroup.scaleX = Config.SCALE_X;
            resumeGroup.scaleY = Config.SCALE_Y;
        }

        resumeImage.act(Gdx.graphics.getDeltaTime());
        loadingLabel.act(Gdx.graphics.getDeltaTime());
        batch.setProjectionMatrix(projectionMatrix);
        batch.begin();
        resumeGroup.draw(batch, 1);
        batch.end();
    }

    private void paintWhiteScreen() {
        Gdx.gl.glClearColor(Config.LOADING_BACKGROUND_COLOR.r, Config.LOADING_BACKGROUND_COLOR.g, Config.LOADING_BACKGROUND_COLOR.b, Config.LOADING_BACKGROUND_COLOR.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void show() {

    }

    /**
     * Frees all lazily built textures and drops group, so initializeProgressbarContainer would
     * rebuild it, then stops render from painting.
     */
    @Override
    public void hide() {
        disposeUnUsedTextures();
        if (loadTexture != null) {
            loadTexture.dispose();
            loadTexture = null;
        }
        group = null;
        currentState = ScreenState.INACTIVE;
    }

    /**
     * Loads a fresh texture on each call; disposeUnUsedTextures frees it through logo's region.
     */
    private void initializeLogoScreen() {
        Texture loadingTexture = new Texture(Gdx.files.internal(Config.LOGO_IMAGE));
        loadingTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        TextureRegion logoTextureRegion = new TextureRegion(loadingTexture, Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT);
        logo = new Image(logoTextureRegion);
        logo.scaleX = Config.SCALE_X;
        logo.scaleY = Config.SCALE_Y;
    }

    /**
     * Builds the loading group only while group is null, but acts it on every call.
     */
    void initializeProgressbarContainer() {
        if (group == null) {

            group = new Group();

            loadTexture = new Texture(Gdx.files.internal(Config.LOADING_SCREEN_IMAGE));
            // Crops the loading background to 800 by 480 pixels.
            Image img = new Image(new TextureRegion(loadTexture, 800, 480));
            group.addActor(img);
            progressBar = new ProgressBar(UiAsset.LOADING_PROGRESSBAR_BG_VALUE, UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE, UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT, UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT);
            progressBar.addPad(0,2,0,0);
            progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_BG_VALUE.getAsset());
            progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE.getAsset());
            progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.getAsset());
            progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.getAsset());
            progressBarContainer.add(progressBar);

            // Places the bar container at the horizontal centre and 40 units above the bottom, in
            // unscaled viewport units.
            progressBarContainer.x = (Config.VIEWPORT_DEFAULT_WIDTH / 2);
            progressBarContainer.y = 40;

            group.addActor(progressBarContainer);
            group.scaleX = Config.SCALE_X;
            group.scaleY = Config.SCALE_Y;
        }

        group.act(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void resize(int width, int height) {

    }

    /**
     * Switches to RESUMING only once stages exist. Otherwise the state is kept, so a pause during
     * LOGO rebuilds the logo, and because renderIndex is 0 the fade restarts from the beginning.
     */
    @Override
    public void pause() {
        renderIndex = 0;
        disposeUnUsedTextures();
        if (KiwiGame.areStagesInitialized())
            currentState = ScreenState.RESUMING;
    }

    /**
     * Each block disposes the texture and nulls the field, so the lazy builders know to recreate
     * it.
     */
    private void disposeUnUsedTextures() {
        if (logo != null) {
            logo.getRegion().getTexture().dispose();
            logo = null;
        }

        if (resumeImage != null) {
            resumeImage.getRegion().getTexture().dispose();
            resumeImage = null;
        }

        if (loadingLabel != null) {
            loadingLabel.getRegion().getTexture().dispose();
            loadingLabel = null;
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
    }

    /**
     * Sets the loadingLabel field rather than returning it; it creates the image only when the
     * field is null.
     */
    private void getLoadingLabel() {
        if (loadingLabel == null) {
            Texture loadingText = new Texture(Gdx.files.internal(Config.LOADING_TEXT_IMAGE));
            loadingText.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            loadingLabel = new Image(loadingText);
        }
    }

    /**
     * Phases of the splash sequence; INACTIVE makes render return at once.
     */
    public enum ScreenState {
        LOGO,
        LOADING,
        RESUMING,
        INACTIVE;
    }
}

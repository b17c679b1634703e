/*
 * Builds the code-laid-out popup shown when the connection to the server fails, with a title, a
 * wrapped prompt in a brown panel, an announcer image and one main button. The constructor places
 * the widgets and then calls updateConnectionErrorType, which sets the texts for the error type
 * and re-enables the button. click branches on the same stored type: it either retries through
 * serverSyncManager or hides the popup and starts the exit thread. The retry flag is raised on
 * retry and stays set until a caller of setRetrying changes it.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextButtonStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.GameStack;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;

/** 网络连接出错时出现的popup
 *  在网络出错、或者已经连接之后服务器没有正确反应时弹出
 *  分 NETWORK、SERVER_NO_RESPONSE 和 SERVER_IMPROPER_RESPONSE
 */
public class ConnectionErrorPopup extends PopUp implements IClickListener{
    /**
     * Raised when the player presses retry; nothing in this class lowers it again.
     */
    private boolean isRetrying = false;
    /**
     * click decides between retry and exit from this field. Assigning it directly skips the text
     * update in updateConnectionErrorType, so the shown texts could stop matching what the button
     * does.
     */
    public ConnectionErrorType connectionErrorType;

    private Label title;
    private Label promptLabel;
    private TextButton mainButton;

    public ConnectionErrorPopup(ConnectionErrorType type) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_CONNECTION_ERROR_POPUP);
        connectionErrorType = type;

        //popup 标题
        GameStack titleStack = initTitle("LOST CONNECTION",
                (int) height - 63,
                (int) width,
                LabelStyleName.CONNECTION_ERROR_POPUP_TITLE);
        // The title label is fetched back out of the stack by its POPUP_TITLE name, so later type
        // changes can overwrite the initial "LOST CONNECTION" text.
        title = (Label) titleStack.findActor(POPUP_TITLE);

        //提示面板
        Container announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        announcement.x = 193f;
        announcement.y = 80f;
        addActor(announcement);
        //提示面板中的label
        promptLabel = new Label(UiText.POPUP_NETWORK_ERROR_DESC.getText(),
                KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        // The minimum width is the panel width less 50, which keeps wrapped text inside the panel.
        // For example, a 300-wide panel gives a label at least 250 wide.
        announcement.add(promptLabel).minWidth((int)announcement.width - 50).center().expand().padBottom(10).padLeft(5);

        //提示面板旁的角色图片
        Image placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
        // The announcer is drawn at 80 percent of its size, at a fixed spot left of the panel.
        placeHolder.scaleY = 0.8f;
        placeHolder.scaleX = 0.8f;
        placeHolder.x = 7f;
        placeHolder.y = 61f;
        addActor(placeHolder);

        //RETRY 按钮
        Container c = new Container();
        Cell<TextButton> mainButtonCell = c.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H,
                WidgetId.CONNECTION_ERROR_MAIN_BUTTON, UiText.RETRY.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.LOST_CONNECTION_BUTTON)).center();
        mainButton = mainButtonCell.getWidget();
        ((Cell) mainButton.getCells().get(0)).padBottom(10);
        // The button row is pinned to the bottom and shifted right by the announcer width less 90,
        // so the button sits under the panel rather than under the image.
        add(c).bottom().expand().padBottom(22).padLeft(UiAsset.ABANDON_TASK_ANNOUNCER.getWidth() - 90);

        // Clicks from the button container arrive in click below.
        c.setListener(this);

        // Replaces the constructor's NETWORK description and placeholder title with the texts for
        // the given type.
        updateConnectionErrorType(type);
    }

    @Override
    public boolean activate(){
        // Each activation brings back a touchable, fully opaque button, undoing a disable left
        // over from an earlier retry.
        enableMainButton();
        return super.activate();
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CONNECTION_ERROR_MAIN_BUTTON:
                // On network loss or no server response, the button greys out to stop repeated
                // presses, sync is resumed, and the retry flag is set.
                if(connectionErrorType == ConnectionErrorType.NETWORK || connectionErrorType == ConnectionErrorType.SERVER_NO_RESPONSE) {
                    disableMainButton();
                    KiwiGame.serverSyncManager.resume(true);
                    setRetrying(true);
                } else if(connectionErrorType == ConnectionErrorType.SERVER_IMPROPER_RESPONSE){
                    // An improper server response is never retried: the popup is hidden and the
                    // game exits.
                    KiwiGame.networkMonitor.hideConnectionErrorPopup();
                    KiwiGame.startExitThread();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void doubleClick(WidgetId widgetId) {

    }
    public void enableMainButton(){
        mainButton.touchable = true;
        // Fades back to full alpha over 0.05 seconds after disableMainButton dimmed the button.
        mainButton.action(FadeIn.$(0.05f));
    }

    public void disableMainButton(){
        mainButton.touchable = false;
        // Fades to 30 percent alpha over 0.05 seconds and blocks touches, so the button looks and
        // acts disabled while a retry runs.
        mainButton.action(FadeTo.$(0.3f, 0.05f));
    }

    public void updateConnectionErrorType(ConnectionErrorType type){
        connectionErrorType = type;

        // SERVER_NO_RESPONSE and SERVER_IMPROPER_RESPONSE share the server title and description
        // and differ only in button text, RETRY versus EXIT, to match click. Any other type keeps
        // the current texts, but the button is still re-enabled.
        if(type == ConnectionErrorType.SERVER_NO_RESPONSE){
            title.setText(UiText.POPUP_SERVER_ERROR_TITLE.getText());
            mainButton.setText(UiText.RETRY.getText());
            promptLabel.setText(UiText.POPUP_SERVER_ERROR_DESC.getText());
        } else if(type == ConnectionErrorType.NETWORK){
            title.setText(UiText.POPUP_NETWORK_ERROR_TITLE.getText());
            mainButton.setText(UiText.RETRY.getText());
            promptLabel.setText(UiText.POPUP_NETWORK_ERROR_DESC.getText());
        } else if(type == ConnectionErrorType.SERVER_IMPROPER_RESPONSE){
            title.setText(UiText.POPUP_SERVER_ERROR_TITLE.getText());
            mainButton.setText(UiText.EXIT.getText());
            promptLabel.setText(UiText.POPUP_SERVER_ERROR_DESC.getText());
        }
        enableMainButton();
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Lists the panel and button textures this popup needs loaded.
        setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getAsset(),
                UiAsset.BUTTON_MID.getAsset(),
                UiAsset.BUTTON_MID_H.getAsset());
    }

    public boolean isRetrying() {
        return isRetrying;
    }

    public void setRetrying(boolean retrying) {
        isRetrying = retrying;
    }
}

/*
 * Builds the same connection-error popup from the layout named by Config.CONNECTION_ERROR_POPUP
 * instead of placing widgets in code. The constructor looks up the button cell and three labels by
 * cell name and puts a small popup background into the background cell. It then applies the error
 * type through updateConnectionErrorType. The click, enable and disable logic matches the
 * code-built version, except that the button is reached through retryButtonCell on every call.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;

/**
 * Popup which will open when connection error happen
 * Three types of errors: NETWORK, SERVER_NO_RESPONSE, SERVER_IMPROPER_RESPONSE
 */

public class ConnectionErrorPopupLayout extends BasePopup implements IClickListener {
    /**
     * Raised on retry; this class never lowers it.
     */
    private boolean isRetrying = false;
    /**
     * click branches on this field, so changes should go through updateConnectionErrorType to keep
     * the texts in step.
     */
    public ConnectionErrorType connectionErrorType;
    /**
     * enableMainButton and disableMainButton read the widget from this cell on each call, so they
     * act on whatever widget the cell holds at that moment.
     */
    public Cell retryButtonCell;
    public Label mainButtonText, connectionLostText;
    private Label title;

    public ConnectionErrorPopupLayout(Skin skin, ConnectionErrorType type) {
        super(skin, Config.CONNECTION_ERROR_POPUP, null, WidgetId.GAME_CONNECTION_ERROR_POPUP.getName());

        connectionErrorType = type;

        alignText("connectionerrotext", 0);

        // These names must match cells in the layout file, and each cast assumes the cell holds a
        // Label.
        retryButtonCell = getCell("connection_error_main_button");
        mainButtonText = (Label)getCell("main_button").getWidget();
        connectionLostText = (Label) getCell("connectionerrotext").getWidget();
        title = (Label)getCell("titletext").getWidget();

        TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_SMALL.getAsset());
        // The background texture is set in code, in place of whatever the layout's background cell
        // held.
        getCell("background").setWidget(backGround);


        // Routes the layout's button clicks to click below.
        setListener(this);

        // Sets the title, button caption and prompt for the initial type and enables the button.
        updateConnectionErrorType(type);
    }

    @Override
    public boolean activate(){
        // Restores a usable button each time the popup is shown again after a retry disabled it.
        enableMainButton();
        return super.activate();
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CONNECTION_ERROR_MAIN_BUTTON:
                // Retry path: dim the button, resume server sync, and mark retrying.
                if(connectionErrorType == ConnectionErrorType.NETWORK || connectionErrorType == ConnectionErrorType.SERVER_NO_RESPONSE) {
                    disableMainButton();
                    KiwiGame.serverSyncManager.resume(true);
                    setRetrying(true);
                } else if(connectionErrorType == ConnectionErrorType.SERVER_IMPROPER_RESPONSE){
                    // An improper response is not retried: the popup is hidden and the exit thread
                    // is started.
                    KiwiGame.networkMonitor.hideConnectionErrorPopup();
                    KiwiGame.startExitThread();
                }
                break;
            default:
                break;
        }
    }

    public void enableMainButton(){
        Button retryButton = (Button)retryButtonCell.getWidget();
        retryButton.touchable = true;
        retryButton.action(FadeIn.$(0.05f));
    }

    public void disableMainButton(){
        Button retryButton = (Button)retryButtonCell.getWidget();
        // 30 percent alpha and no touches while a retry is pending.
        retryButton.touchable = false;
        retryButton.action(FadeTo.$(0.3f, 0.05f));
    }

    public void updateConnectionErrorType(ConnectionErrorType type){
        connectionErrorType = type;

        // Only the button caption differs between the two server cases, RETRY or EXIT, mirroring
        // the branches in click.
        if(type == ConnectionErrorType.SERVER_NO_RESPONSE){
            title.setText(UiText.POPUP_SERVER_ERROR_TITLE.getText());
            mainButtonText.setText(UiText.RETRY.getText());
            connectionLostText.setText(UiText.POPUP_SERVER_ERROR_DESC.getText());
        } else if(type == ConnectionErrorType.NETWORK){
            title.setText(UiText.POPUP_NETWORK_ERROR_TITLE.getText());
            mainButtonText.setText(UiText.RETRY.getText());
            connectionLostText.setText(UiText.POPUP_NETWORK_ERROR_DESC.getText());
        } else if(type == ConnectionErrorType.SERVER_IMPROPER_RESPONSE){
            title.setText(UiText.POPUP_SERVER_ERROR_TITLE.getText());
            mainButtonText.setText(UiText.EXIT.getText());
            connectionLostText.setText(UiText.POPUP_SERVER_ERROR_DESC.getText());
        }
        enableMainButton();
    }

    public boolean isRetrying() {
        return isRetrying;
    }

    public void setRetrying(boolean retrying) {
        isRetrying = retrying;
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void doubleClick(WidgetId widgetId) {

    }
}

/*
 * Shows toast messages through one lazily created handler, which caches the device app's handler
 * object on first use and fetches the context object again on every call. Both displayMessage
 * methods create the handler first, so KiwiGame.deviceApp must be set before the first toast.
 * disposeOnFinish clears pending toasts and drops both cached values, so the next toast starts
 * from scratch.
 */
package com.draviria.jewelmountain.util;

import com.draviria.jewelmountain.KiwiGame;
import com.draviria.util.ToastMessage;

public class ATToastMessage extends ToastMessage
{
    private static ATToastMessage toastMessageHandler  = null;
    private static Object handlerObject;
    
    private ATToastMessage()
    {}
    
    private static void initialize()
    {
        if(toastMessageHandler == null)
        {
            toastMessageHandler = new ATToastMessage();
            
            handlerObject = KiwiGame.deviceApp.getHandlerObject();
        }
    }
    
    public static void displayMessage(String message)
    {
        initialize();
        
        toastMessageHandler.displayMessage(KiwiGame.deviceApp.getContextObject(), handlerObject, message);
    }
    
    public static void displayMessage(String message, int duration)
    {
        initialize();
        
        // Only 0 and 1 are accepted; anything else becomes 1.
        if ( duration != 0 && duration != 1 )
            duration = 1;
        
        // Example: a duration of 5 reaches the handler as 1.
        toastMessageHandler.displayMessage(KiwiGame.deviceApp.getContextObject(), handlerObject, message, duration);
    }
    
    public static void disposeOnFinish()
    {
        // This guard is needed because there is no handler if no toast has been shown since start
        // or since the last dispose.
        if(toastMessageHandler != null)
            toastMessageHandler.clearToastMessages(handlerObject);

        toastMessageHandler = null;
        handlerObject = null;
    }
}

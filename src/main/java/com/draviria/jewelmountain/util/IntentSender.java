/*
 * Outward actions the app can request: rating, opening a URI, package or game, and composing an
 * email.
 */
package com.draviria.jewelmountain.util;

public interface IntentSender
{
	public void rateApp();
	
	public void launchUri(String uri);
	
    public void launchPackage(String pckage);
    
    public void goToGame(String gameId);
    
    public void launchEmailClient(String emailId, String subject, String body);
}

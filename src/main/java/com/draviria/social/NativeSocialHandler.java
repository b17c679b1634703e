package com.draviria.social;

/**
 * The platform's side of a social network: login state, graph requests and app request dialogs.
 */
@SuppressWarnings("rawtypes")
public interface NativeSocialHandler {

    public void logout(SocialNetworkRequestHandler reqHandler);

    public boolean isLoggedIn(SocialNetworkSource socialNetwork);

    public void request(SocialNetworkRequestHandler reqHandler);

    public void sendAppRequest(Object context, SocialNetworkRequestHandler reqHandler);
}

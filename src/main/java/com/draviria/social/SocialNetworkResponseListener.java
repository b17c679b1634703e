/*
 * Callback for a social request: onSuccess with the typed response, or onError.
 */
package com.draviria.social;

public interface SocialNetworkResponseListener<T> {

    public void onSuccess(T response);

    public void onError();
}

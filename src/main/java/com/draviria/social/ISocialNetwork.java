/*
 * Implemented by each social network to report which source it is.
 */
package com.draviria.social;

public interface ISocialNetwork {

    public SocialNetworkSource getNetworkSource();
}

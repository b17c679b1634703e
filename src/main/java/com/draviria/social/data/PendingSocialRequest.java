/*
 * A social request awaiting completion, tied to the neighbor who sent it.
 */
package com.draviria.social.data;

public interface PendingSocialRequest {

    public void complete(boolean success);

    public SocialNeighbor getRequestingNeighbor();
}

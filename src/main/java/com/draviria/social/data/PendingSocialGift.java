/*
 * Holds gifts from neighbors that still await a response, in one static list shared by all
 * instances. init replaces the list, getStatus maps the numeric statusVal onto an enum, and
 * complete removes a gift once it is handled.
 */
package com.draviria.social.data;

import java.util.ArrayList;
import java.util.List;

public class PendingSocialGift implements PendingSocialRequest {
    public enum PendingSocialGiftStatus {
        INITIATED(0),
        ACCEPTED(1),
        REJECTED(2),
        REINITIATED(3);

        public int value = 0;

        PendingSocialGiftStatus(int value) {
            this.value = value;
        }
    }

    public static List<PendingSocialGift> all = new ArrayList<PendingSocialGift>();

    public int socialGiftReqId;
    public long fromUserId;
    public String type;
    public int quantity;
    public String name;

    public int statusVal = 0;
    public PendingSocialGiftStatus status;

    /**
     * Resolves the enum lazily from statusVal and caches it. A value that matches no constant
     * leaves status null, so the search runs again on every call.
     */
    public PendingSocialGiftStatus getStatus() {
        if (status == null) {
            for (PendingSocialGiftStatus status : PendingSocialGiftStatus.values()) {
                if (statusVal == status.value) {
                    this.status = status;
                    break;
                }
            }
        }
        return status;
    }

    @Override
    public void complete(boolean success) {
        // A failed completion keeps the gift in the list so it can be handled again.
        if (success) {
            all.remove(this);
        }
    }

    @Override
    public SocialNeighbor getRequestingNeighbor() {
        return SocialNeighbor.get(fromUserId);
    }

    public static void init(PendingSocialGift[] gifts) {
        // Clearing first makes init a full replacement, and a null array leaves the list empty.
        all.clear();
        if (gifts != null) {
            for (int i = 0; i < gifts.length; i++) {
                all.add(gifts[i]);
            }
        }
    }
}

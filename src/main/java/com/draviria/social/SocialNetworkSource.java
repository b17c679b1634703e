/*
 * Network identifiers; getName lower-cases the constant, so FACEBOOK gives "facebook".
 */
package com.draviria.social;

import java.util.Locale;

public enum SocialNetworkSource {
    KIWI, FACEBOOK;
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}

package com.draviria.social;

public enum SocialNetworkSource {
    KIWI, FACEBOOK;
    /**
     * Lowercase constant name, for example FACEBOOK gives "facebook".
     */
    public String getName() {
        return name().toLowerCase();
    }
}

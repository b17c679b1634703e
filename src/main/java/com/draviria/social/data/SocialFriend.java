/*
 * One social-network friend as public fields, including install and Android-device flags.
 */
package com.draviria.social.data;

public class SocialFriend {
    public String networkUserId;
    public String networkUserName;
    public String networkSource;
    public String picture;
    public boolean installed;
    public boolean androidDevice;
}

/*
 * Plain data record that pairs a collectable id with a count and has its own numeric id.
 */
package com.draviria.jewelmountain.user;

public class UserCollectable {
    public int id;
    public String collectableId;
    public int count;
}

// Stand-in for libGDX's IntMap: a map with int keys.
package com.badlogic.gdx.utils;

public class IntMap<V> extends java.util.HashMap<Integer, V> {
}

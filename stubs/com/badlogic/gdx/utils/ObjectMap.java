// Stand-in for libGDX's ObjectMap: a map keeping insertion order.
package com.badlogic.gdx.utils;

public class ObjectMap<K, V> extends java.util.LinkedHashMap<K, V> {
}

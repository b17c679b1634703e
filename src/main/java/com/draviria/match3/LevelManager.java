/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.draviria.match3;

public class LevelManager {
}

// Stand-in for libGDX's Logger: the code only creates one.
package com.badlogic.gdx.utils;

public class Logger {
	public Logger(String tag) {
	}
}

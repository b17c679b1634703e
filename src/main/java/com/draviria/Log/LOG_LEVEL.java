package com.draviria.Log;

/**
 * LOG_LVL1 logs errors and warnings, LOG_LVL2 adds info, LOG_LVL3 adds debug.
 */
public enum LOG_LEVEL {
	LOG_LVL1, LOG_LVL2, LOG_LVL3
}

/*
 * Event categories written under the log_event crash-report key.
 */
package com.draviria.crashreport;

public enum LogEventType {
    UNCAUGHT_EXCEPTION,
    REQUEST_FROM_SERVER,
    LOADING_TIME,
    SERVER_ERROR,
    ASSET_LOADING_ERROR,
    PLAN_PURCHASE_ERROR,
}

/*
 * Application class whose ACRA annotation posts crash reports to SERVER_LOGGER_URL. Each report
 * carries the app and Android versions, phone model, custom data, stack trace, and the last 200
 * logcat lines with timestamps.
 */
package com.draviria.jmbeta;

import android.app.Application;

import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        formKey = "",
        formUri = KiwiApplication.SERVER_LOGGER_URL,
        logcatArguments = { "-t", "200", "-v", "time" },
        customReportContent = {
            ReportField.APP_VERSION_NAME,
            ReportField.ANDROID_VERSION,
            ReportField.PHONE_MODEL,
            ReportField.CUSTOM_DATA,
            ReportField.STACK_TRACE,
            ReportField.LOGCAT})
public class KiwiApplication extends Application
{
    public static final String SERVER_LOGGER_URL = "http://logger.example/jm/logger/log";
}

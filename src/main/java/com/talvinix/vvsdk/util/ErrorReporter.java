/*
 * Singleton whose init only logs the host package name and whose report writes a throwable's full
 * stack trace to the error log through Logger.
 */
package com.talvinix.vvsdk.util;

import android.content.Context;
import android.util.Log;

/**
 * 错误收集: 写入日志
 */
public class ErrorReporter {
    private static ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void init(Context context) {
        Logger.debug("ErrorReporter init: " + context.getPackageName());
    }

    public void report(Throwable e) {
        Logger.error(Log.getStackTraceString(e));
    }
}

// Stand-in for the TDS common library's logger (com.tds.common.log.Logger).
package com.tds.common.log;

import android.util.Log;

public class Logger {
    private static final Logger COMMON = new Logger();

    public static Logger getCommonLogger() {
        return COMMON;
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}

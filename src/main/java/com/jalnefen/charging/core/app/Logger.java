/*
 * Tagged wrapper around android.util.Log. The tag is a given string, a class's simple name or an
 * object's class name. Each level method formats its message with String.format only when
 * Config.DEBUG is true.
 */
package com.jalnefen.charging.core.app;

import android.util.Log;

/**
 * 日志工具
 */
public class Logger {

    private static final boolean DEBUG = Config.DEBUG;
    private String tag;

    public Logger(Object o) {
        this(o.getClass());
    }

    public Logger(Class<?> clazz) {
        this(clazz.getSimpleName());
    }

    public Logger(String tag) {
        this.tag = tag;
    }

    public void i(String log, Object... objs) {
        if (DEBUG) Log.i(tag, String.format(log, objs));
    }

    public void e(String log, Object... objs) {
        if (DEBUG) Log.e(tag, String.format(log, objs));
    }

    public void w(String log, Object... objs) {
        if (DEBUG) Log.w(tag, String.format(log, objs));
    }

    public void d(String log, Object... objs) {
        if (DEBUG) Log.d(tag, String.format(log, objs));
    }
}

package com.jalnefen.charging.log;

import com.orhanobut.logger.Logger;

/**
 * 日志管理
 */
public class LogUtils {

    /**
     * Each method only hands the message to the Logger method of the same name; no filtering or
     * formatting happens here.
     */
    public static void json(String message) {
        Logger.json(message);
    }

    public static void v(String message) {
        Logger.v(message);
    }

    public static void d(String message) {
        Logger.d(message);
    }

    public static void w(String message) {
        Logger.w(message);
    }

    public static void e(String message) {
        Logger.e(message);
    }

}

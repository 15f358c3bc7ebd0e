package com.jalnefen.charging.log;

import d.e.a.f_2;

/**
 * 日志管理
 */
public class LogUtils {

    /**
     * Each method only hands the message to a differently named f_2 method; no filtering or
     * formatting happens here.
     */
    public static void json(String message) {
        f_2.d(message);
    }

    public static void v(String message) {
        f_2.e(message);
    }

    public static void d(String message) {
        f_2.b(message);
    }

    public static void w(String message) {
        f_2.f(message);
    }

    public static void e(String message) {
        f_2.c(message);
    }

}

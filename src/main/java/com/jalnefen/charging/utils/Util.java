/*
 * Stateless helpers: checks for phone and plate numbers, HH:mm formatting and period tests for
 * price slots, dp conversion, an installed-app check and drawing an off-screen view into a Bitmap.
 * dateFormatTIME and inPeriod belong together, since the period test compares strings and relies
 * on zero-padded HH:mm.
 */
package com.jalnefen.charging.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.log.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public final class Util {

    // 11位大陆手机号
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    // 省份简称 + 发牌机关字母 + 5位（普通）或6位（新能源等）字母数字，不含 I、O
    private static final Pattern CAR_NUMBER = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-HJ-NP-Z][A-HJ-NP-Z0-9]{5,6}$");

    /**
     * Private constructor: the class has only static members.
     */
    private Util() {
    }

    public static boolean isMobileNo(String mobile) {
        // Second digit 3 to 9, then nine more digits, 11 in all; null is rejected rather than
        // throwing.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isCarNumber(String carNumber) {
        // Matches 7 characters for ordinary plates and 8 for the longer ones, e.g. 粤B12345 passes
        // while 粤BI2345 fails on the I.
        return carNumber != null && CAR_NUMBER.matcher(carNumber).matches();
    }

    /**
     * 时间格式 HH:mm（补零），与价格时段的字符串比较一致
     */
    public static String dateFormatTIME(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
    }

    /**
     * Whether the "HH:mm" time falls in the period from start (inclusive) to end (exclusive). A
     * period whose end is earlier than its start runs past midnight.
     */
    public static boolean inPeriod(String time, String start, String end) {
        // When start is not after end the slot is a plain range; otherwise it wraps, so with 22:00
        // to 06:00 the times 23:30 and 05:00 are inside and 12:00 is not. Equal start and end make
        // the period empty, since no time is both at or after start and before it.
        return start.compareTo(end) <= 0
                ? time.compareTo(start) >= 0 && time.compareTo(end) < 0
                : time.compareTo(start) >= 0 || time.compareTo(end) < 0;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values, e.g. 6dp
        // at density 2.75 gives 16.5 + 0.5 = 17.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 是否安装了某应用（如地图导航）
     */
    public static boolean isInstallByread(String packageName) {
        try {
            // Flags 0 asks for no extra package data, since only whether the lookup succeeds
            // matters; an unknown package throws NameNotFoundException, reported as false.
            MyApplication.getmContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 把未显示的 View 绘制成 Bitmap（地图标记图标）
     */
    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED specs let the view take its natural wrap size; layout must run before draw
        // so the children have positions.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Math.max(1, …) keeps an empty view from reaching createBitmap with a zero size, which
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void log(String msg) {
        LogUtils.d(msg);
    }
}

/*
 * Does exact decimal addition, multiplication and subtraction on numeric strings. Each result is
 * rounded half-up to scale places and returned with BigDecimal.toString.
 */
package com.jalnefen.charging.utils;

import java.math.BigDecimal;

/**
 * BigDecimal 金额进制工具类
 */
public class BigDecimalUtils {

    /**
     * Only a negative scale is rejected, and 0 is accepted. Inputs must parse as BigDecimal.
     * Example: add("1.005", "2", 2) gives 3.005, returned as "3.01".
     */
    public static String add(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "保留的小数位数必须大于零");
        }
        BigDecimal bigDecimal1 = new BigDecimal(v1);
        BigDecimal bigDecimal2 = new BigDecimal(v2);
        return bigDecimal1.add(bigDecimal2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Example: mul("2.345", "3", 2) gives 7.035, returned as "7.04".
     */
    public static String mul(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "保留的小数位数必须大于零");
        }
        BigDecimal bigDecimal1 = new BigDecimal(v1);
        BigDecimal bigDecimal2 = new BigDecimal(v2);
        return bigDecimal1.multiply(bigDecimal2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Example: sub("1", "0.125", 2) gives "0.88"; half-up rounds ties away from zero, so -0.875
     * becomes "-0.88".
     */
    public static String sub(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "保留的小数位数必须大于零");
        }
        BigDecimal bigDecimal1 = new BigDecimal(v1);
        BigDecimal bigDecimal2 = new BigDecimal(v2);
        return bigDecimal1.subtract(bigDecimal2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

}

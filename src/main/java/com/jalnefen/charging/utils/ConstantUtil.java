/*
 * Holds fixed codes for screens, records and request types, mostly numeric strings. They are
 * compared by string equality, and the same digits come back in different groups; "1" is used for
 * a car color, a monthly card, the white list, paid and more. A value therefore means something
 * only next to the field it is compared with, and changing one changes every comparison that uses
 * it.
 */
package com.jalnefen.charging.utils;

/**
 * Description: 常量
 */

public  class ConstantUtil {
    //第三方为单位
    public  static final String THIRD_DEPT = "808";

    //用户类型
    //临时 1
    public static final String CAR_NORMAL_TYPE_TEMP = "1";
    //无用户 2
    public static final String CAR_NORMAL_TYPE_NULL = "2";
    //不卡 3
    public static final String CAR_NORMAL_TYPE_NOT = "3";

    /**
     * Six codes in order, "1" through "6"; the first three share values with the CAR_NORMAL_TYPE
     * codes above.
     */
    public static final String CAR_NO_COLOR_B = "1";
    public static final String CAR_NO_COLOR_Y = "2";
    public static final String CAR_NO_COLOR_G = "3";
    public static final String CAR_NO_COLOR_BL = "4";
    public static final String CAR_NO_COLOR_W = "5";
    public static final String CAR_NO_COLOR_YG = "6";

    //有正常用户 0
    public static final String CAR_NORMAL_TYPE = "0";
    //临时用户
    public static final String CAR_CARD_TIME = "2";
    //包月用户
    public static final String CAR_CARD_MONTH = "1";
    //是否是白名单用户
    public static final String CAR_WHITE = "1";
    //是否在场内
    public static final String CAR_IS_IN_SITE = "0";
    /**
     * Forms a two-value flag with CAR_IS_IN_SITE "0".
     */
    public static final String CAR_IS_OUT_SITE = "1";

    //用户信息
    //用户更新信息  1
    public static final String USER_UPDATE = "1";

    //用户未支付订单 列表Code
    public static final int USER_NO_PAY_ORDER_CODE = 205;

    //获取字段常量
    public static final String RECORD_PAYED = "1";
    /**
     * Pairs with RECORD_PAYED "1" as a two-value flag.
     */
    public static final String RECORD_PAY_NOT = "0";

    //缴费类型
    public static final String RECORD_NO_FEEL_PAY = "1";
    /**
     * Pairs with RECORD_NO_FEEL_PAY "1".
     */
    public static final String RECORD_PREPAY = "2";

    //微信支付
    public static final String RECORD_PAY_TYPE_WX = "0";
    //支付宝支付
    public static final String RECORD_PAY_TYPE_AL = "1";

    /**
     * Text codes, kept apart from the numeric RECORD_PAY_TYPE_WX "0" and RECORD_PAY_TYPE_AL "1"
     * codes.
     */
    public static final String ALIPAY = "aliPay";
    public static final String WXPAY = "wxPay";

    //首页 数据项
    //形象展示
    public static final String HOME_FUNCTION_ONE = "1";
    //开门
    public static final String HOME_FUNCTION_TWO = "2";
    //截图
    public static final String HOME_FUNCTION_THREE = "3";
    //周边车场
    public static final String HOME_FUNCTION_FOUR = "4";
    //违章查询
    public static final String HOME_FUNCTION_FIVE = "5";
    //车辆定位
    public static final String HOME_FUNCTION_SIX = "6";
    //预约停车
    public static final String HOME_FUNCTION_SEVEN = "7";
    //车位共享
    public static final String HOME_FUNCTION_NINE  = "9";

    //语音寻车
    public static final String HOME_FUNCTION_TEN = "10";

    //停车缴费
    public static final String HOME_FUNCTION_TWELVE = "12";
    //路线导航
    public static final String HOME_FUNCTION_THIRTEEN = "13";
    //详细信息
    public static final String HOME_FUNCTION_FOURTEEN = "14";


    /**
     * A fixed identifier string used as is, unlike the numeric codes around it.
     */
    public static final String DECK_PARK_LOT_NUMBER = "ZSLOT1001";

    //画面编号

    //保存画面
    public static final String NORMAL_ONE = "1";
    //修改头像
    public static final String NORMAL_TWO = "2";
    //修改用户信息
    public static final String NORMAL_THREE = "3";

    //用户信息
    //我的信息
    public static final String NORMAL_ZERO = "0";
    //0 我的信息   1消息中心     2我的缴费       3我的预定
    public static final String NORMAL_FOUR = "4";
    /**
     * Continues the numbering; the comment above gives meanings for some numbers, and the values
     * alone matter.
     */
    public static final String NORMAL_FIVE = "5";
    public static final String NORMAL_SIX = "6";
    public static final String NORMAL_SEVEN = "7";
    //4我的车位      5我的账户      7支付宝充值    8微信充值4 我的车位   5我的账户
    public static final String NORMAL_EIGHT = "8";
    //优惠券
    public static final String NORMAL_TWELVE = "12";
    //拍照缴费
    public static final String NORMAL_THIRDTEEN = "13";
    //我的订单
    public static final String NORMAL_FOURTEEN = "14";

    /**
     * "11" stands out of numeric order here; source order carries no meaning, only the string
     * value does.
     */
    public static final String NORMAL_ELVEN = "11";

    //会员类型
    //个人会员
    public static final String NORMAL_NINE = "9";
    //单位会员
    public static final String NORMAL_TEN = "10";

    //意见反馈
    public static final String NORMAL_FIFTEEN = "15";

    //反馈原因
    public static final String NORMAL_SIXTEEN = "16";

    //绑定车牌
    public static final String NORMAL_SEVENTEEN = "17";

    //停车缴费
    public static final String NORMAL_EIGHTEEN = "18";

    //第三方查询已支付
    public static final String QUERY_STATUS_PAID = "paid";
    //第三方查询已取消
    public static final String QUERY_STATUS_CANCEL = "cancel";

    //Method Type 每个值代表一个接口
    //10 获取停车场列表
    public static final String METHOD_TYPE_10 = "10";

    //12 根据第三方停车场id,车辆进场时间来获取费用信息（1.2用于计算小程序里的费用信息，2,获取出场状态）
    public static final String METHOD_TYPE_12 = "12";

    //13 根据用户信息和停车场id 获取用户未缴费信息
    public static final String METHOD_TYPE_13 = "13";

    //14 支付接口，支付成功，添加到缴费记录
    public static final String METHOD_TYPE_14 = "14";

    //15 通过订单号查询订单的出场状态
    public static final String METHOD_TYPE_15 = "15";

    //16 由于没有发送验证码的接口，自行实现发送验证码
    public static final String METHOD_TYPE_16 = "16";

    //17  获取今日预约列表
    public static final String METHOD_TYPE_17 = "17";
    //18  获取全部订单
    public static final String  METHOD_TYPE_18 = "18";

    //19 获取全部未完成订单
    public static final String METHOD_TYPE_19 = "19";

    //车牌绑定
    public static final String METHOD_TYPE_20 = "20";

}

/*
 * Serializable dictionary entry pairing a label with a value under a type, plus four category-name
 * constants. The constants are static, so they are not part of a serialized instance, and as
 * compile-time constants their text is inlined into calling classes, which need recompiling if it
 * changes.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * 描述: 字段常量
 */
public class Dictionary implements Serializable {
    //预约取消的原因
    public static final String DICTIONARY_BOOK_CANCEL_REASON = "book_cancel_reason";
    //车辆颜色
    public static final String DICTIONARY_CAR_COLOR_TYPE = "car_no_color";
    //车辆普通类型
    public static final String DICTIONARY_CAR_NO_TYPE = "car_no_type";
    //用户留言类型
    public static final String DICTIONARY_USER_WORDS_TYPE = "leave_message_type";
    /**
     * 字段名称
     */
    private String dictLabel;
    /**
     * 字段类型
     */
    private String dictType;
    /**
     *字段值
     */
    private String dictValue;

    public String getDictLabel() {
        return dictLabel;
    }

    public String getDictType() {
        return dictType;
    }

    public String getDictValue() {
        return dictValue;
    }

    public void setDictLabel(String dictLabel) {
        this.dictLabel = dictLabel;
    }

    public void setDictType(String dictType) {
        this.dictType = dictType;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }
}

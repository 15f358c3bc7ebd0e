/*
 * Mutable serializable home-page function entry holding a type, a content string, a dictionary
 * value and three nullable Long keys, with a JSON toString.
 */
package com.jalnefen.charging.model.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 描述:首页功能
 */

public class HomeFunction implements Serializable {

    private String type;
    private String contentJson;
    private String dictValue;
    private Long id;
    private Long orderNum;
    private Long versionId;

    public String getContentJson() {
        return contentJson;
    }

    public String getDictValue() {
        return dictValue;
    }

    public Long getId() {
        return id;
    }

    public Long getOrderNum() {
        return orderNum;
    }

    public String getType() {
        return type;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOrderNum(Long orderNum) {
        this.orderNum = orderNum;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    /**
     * A new Gson serializes the non-null fields by name; contentJson is emitted as an escaped
     * string, not a nested object, so an instance with only id 5 and contentJson {} prints
     * {"contentJson":"{}","id":5}.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

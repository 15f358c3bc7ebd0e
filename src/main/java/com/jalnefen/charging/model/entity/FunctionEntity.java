/*
 * One home-page function entry with an id, a link, an optional local icon and a description, all
 * set and read through plain accessors.
 */
package com.jalnefen.charging.model.entity;

/**
 * 首页功能
 */
public class FunctionEntity {
    private String id;
    /**
     * The url is stored exactly as given, and no check is made that it is a valid link.
     */
    private String url;
    private int resId = -1;//本地图标，-1 表示没有
    private String des;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }

    public String getDes() {
        return des;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setDes(String des) {
        this.des = des;
    }
}

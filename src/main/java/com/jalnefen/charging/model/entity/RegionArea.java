/*
 * Represents one node in a region hierarchy: each instance holds its own code, names and pinyin
 * forms plus a parent id and a list of child RegionArea objects, so a whole tree can be nested in
 * one object. The parent is named only by the pid string while children are held as object
 * references, and nothing here keeps the two consistent.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;
import java.util.List;

//地区--区域 实体
public class RegionArea implements Serializable {
    /**
     * The self-typed list makes the structure recursive; it stays null until setChildrens is
     * called, so a leaf node may hold null rather than an empty list.
     */
    private List<RegionArea> childrens;// 子地区
    private String code;// '地区编号',
    /**
     * The level is held as a string, so any numeric comparison needs parsing by the caller.
     */
    private String deep;// '层级',
    private String extName;// '扩展名',
    private String id;// '主键',
    private String link; //''域名',
    private String name;// '名称',
    private String operator;// '操作人',
    private String pid;// '上级地区',
    private String pinyin;// '名称拼音',
    private String pinyinShor; // 名称拼音首字母

    public List<RegionArea> getChildrens() {
        return childrens;
    }

    public String getCode() {
        return code;
    }

    public String getDeep() {
        return deep;
    }

    public String getExtName() {
        return extName;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getOperator() {
        return operator;
    }

    public String getPid() {
        return pid;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPinyinShor() {
        return pinyinShor;
    }

    /**
     * Stores the given list reference directly, so later changes to that list show through
     * getChildrens.
     */
    public void setChildrens(List<RegionArea> childrens) {
        this.childrens = childrens;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeep(String deep) {
        this.deep = deep;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPinyinShor(String pinyinShor) {
        this.pinyinShor = pinyinShor;
    }
}

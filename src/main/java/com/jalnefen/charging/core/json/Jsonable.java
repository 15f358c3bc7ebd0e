/*
 * Contract for beans that write their state into a given JSONObject and refill themselves from
 * one.
 */
package com.jalnefen.charging.core.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现该接口的Bean可生成对应的json，以及将json对象转换成Bean对象。
 */
public interface Jsonable {
    abstract public void writeToJson(JSONObject json) throws JSONException;

    abstract public void createFromJson(JSONObject json) throws JSONException;
}

package com.jalnefen.charging.model.entity.event;

/**
 * 强制更新
 * */
public class ForceUpdate {

}

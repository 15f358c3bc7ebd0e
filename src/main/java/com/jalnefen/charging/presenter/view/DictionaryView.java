/*
 * Returns Dictionary entries together with a dictType string, or a failure code and message.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.Dictionary;

import java.util.List;

/**
 * Description:字典
 */
public interface DictionaryView {

    void onDictTypeSuccess(List<Dictionary> dictionaryList, String dictType);

    void onDictTypeFailed(int code, String message);
}

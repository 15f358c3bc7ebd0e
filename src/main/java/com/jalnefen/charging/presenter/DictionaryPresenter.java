/*
 * Looks up dictionary entries of a given type through DictionaryModel and relays the resulting
 * list, tagged with its type, or an error code and message to a DictionaryView.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.DictionaryModel;
import com.jalnefen.charging.model.entity.Dictionary;
import com.jalnefen.charging.presenter.view.DictionaryView;

import java.util.List;

public class DictionaryPresenter extends BasePresenter {

    private DictionaryView view;
    private DictionaryModel model;

    public DictionaryPresenter(Context context, DictionaryView view) {
        super(context);
        this.view = view;
        model = new DictionaryModel(this);
    }

    /**
     * Nothing is returned here; the outcome reaches the view through onDictTypeSuccess or
     * onDictTypeFailed when the model calls them.
     */
    public void getDictType(String dictType) {
        model.getDictType(dictType);
    }

    /**
     * dictType is echoed back with the list, so one view that asks for several types can tell the
     * replies apart.
     */
    public void onDictTypeSuccess(List<Dictionary> dictionaryList, String dictType) {
        if (view!=null)
            view.onDictTypeSuccess(dictionaryList, dictType);
    }

    public void onDictTypeFailed(int code, String msg) {
        if (view!=null)
            view.onDictTypeFailed(code, msg);
    }
}

/*
 * Triggers LogoffModel.onLogoff with no arguments and tells a LogoffView whether it succeeded,
 * passing a code and message only on failure.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.LogoffModel;
import com.jalnefen.charging.presenter.view.LogoffView;

public class LogoffPresenter extends BasePresenter{

    private LogoffView view;
    private LogoffModel model;

    public LogoffPresenter(Context context, LogoffView view) {
        super(context);
        this.view = view;
        model = new LogoffModel(this);
    }

    public void onLogoff() {
        model.onLogoff();
    }

    public void onLogoffFailed(int code, String msg) {
        if (view!=null)
            view.onLogoffFailed( code, msg);
    }

    /**
     * Success carries no data; a null view ignores it.
     */
    public void onLogoffSuccess() {
        if (view!=null)
            view.onLogoffSuccess();
    }
}

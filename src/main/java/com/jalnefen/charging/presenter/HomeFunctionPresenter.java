/*
 * Fetches a HomeFunction list for a given type via HomeFunctionModel and forwards the list, or an
 * error code and message, to a HomeFunctionView.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.HomeFunctionModel;
import com.jalnefen.charging.model.entity.HomeFunction;
import com.jalnefen.charging.presenter.view.HomeFunctionView;

import java.util.List;

public class HomeFunctionPresenter extends BasePresenter{

    private HomeFunctionView view;
    private HomeFunctionModel model;

    public HomeFunctionPresenter(Context context, HomeFunctionView view) {
        super(context);
        this.view = view;
        // Giving the model this presenter is what connects its replies to onFunctionListSuccess
        // and onFunctionListFail below.
        model = new HomeFunctionModel(this);
    }

    public void onFunctionList(String type) {
        model.onFunctionList(type);
    }

    /**
     * A null view turns this into a no-op.
     */
    public void onFunctionListSuccess(List<HomeFunction> homeFunctionList) {
        if (view != null)
            view.onFunctionListSuccess(homeFunctionList);
    }

    public void onFunctionListFail(int code, String msg) {
        if (view!=null)
            view.onFunctionListFail(code, msg);
    }
}

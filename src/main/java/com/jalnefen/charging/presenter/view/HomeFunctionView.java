/*
 * Delivers the HomeFunction entries, or reports failure with a numeric code and message.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.HomeFunction;

import java.util.List;

public interface HomeFunctionView {

    void onFunctionListSuccess(List<HomeFunction> functionList);

    void onFunctionListFail(int code, String message);
}

package com.jalnefen.charging.presenter;

import android.content.Context;

/**
 * The common parent of the presenters; each is built with the context of its screen.
 */
public class BasePresenter {

    protected Context context;

    public BasePresenter(Context context) {
        this.context = context;
    }
}

/*
 * Submits user feedback, a type and content pair, through UserWordsModel and passes the outcome to
 * UserWordsView. Success returns a String from the model, and failure returns a code and a
 * message. Both are dropped when the view is null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.UserWordsModel;
import com.jalnefen.charging.presenter.view.UserWordsView;

/**
 * 用户反馈
 *
 */

public class UserWordsPresenter extends BasePresenter {

    private UserWordsView view;
    private UserWordsModel model;

    public UserWordsPresenter(Context context, UserWordsView view) {
        super(context);
        this.view = view;
        model = new UserWordsModel(this);
    }

    public void onSubmit(String type, String content) {
        model.onSubmit(type, content);
    }

    public void onSubmitFailed(int i, String message) {
        if (view != null) {
            view.onSubmitFailed(i, message);
        }
    }

    public void onSubmitSuccess(String s) {
        if (view != null) {
            view.onSubmitSuccess(s);
        }
    }
}

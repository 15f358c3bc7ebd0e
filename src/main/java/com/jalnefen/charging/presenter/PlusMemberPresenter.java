/*
 * Drives the Plus membership screen through PlusMemberModel with three independent requests:
 * onPlusMember for a userId, onPlusMemberConfig and onPlusMemberSave. Each request has its own
 * Success and Fail callback, which the presenter forwards to PlusMemberView, skipping the call if
 * the view is null. Nothing here orders the requests or keeps results between them, so any
 * sequencing is up to the caller.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.PlusMemberModel;
import com.jalnefen.charging.model.entity.PlusMember;
import com.jalnefen.charging.presenter.view.PlusMemberView;

/**
 * 开通Plus会员Presenter
 */

public class PlusMemberPresenter extends BasePresenter {

    private PlusMemberView view;
    private PlusMemberModel model;

    public PlusMemberPresenter(Context context, PlusMemberView view) {
        super(context);
        this.view = view;
        model = new PlusMemberModel(this);
    }

    public void onPlusMember(String userId) {
        model.onPlusMember(userId);
    }

    public void onPlusMemberConfig() {
        model.onPlusMemberConfig();
    }

    public void onPlusMemberConfigFail(int i, String message) {
        if (view != null) {
            view.onPlusMemberConfigFail(i, message);
        }
    }

    /**
     * open is a boxed Boolean passed through as is, so a null value reaches the view unchanged.
     */
    public void onPlusMemberConfigSuccess(Boolean open) {
        if (view != null) {
            view.onPlusMemberConfigSuccess(open);
        }
    }

    public void onPlusMemberFail(int i, String message) {
        if (view != null) {
            view.onPlusMemberFail(i, message);
        }
    }

    public void onPlusMemberSave() {
        model.onPlusMemberSave();
    }

    public void onPlusMemberSaveFail(int i, String message) {
        if (view != null) {
            view.onPlusMemberSaveFail(i, message);
        }
    }

    public void onPlusMemberSaveSuccess() {
        if (view != null) {
            view.onPlusMemberSaveSuccess();
        }
    }

    public void onPlusMemberSuccess(PlusMember plusMember) {
        if (view != null) {
            view.onPlusMemberSuccess(plusMember);
        }
    }
}

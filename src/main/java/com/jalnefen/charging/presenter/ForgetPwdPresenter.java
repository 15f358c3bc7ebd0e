/*
 * Passes a UserInfo to ForgetPwdModel and relays the outcome to a ForgetPwdView: success carries
 * no data, failure carries a code and message.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.ForgetPwdModel;
import com.jalnefen.charging.model.entity.UserInfo;
import com.jalnefen.charging.presenter.view.ForgetPwdView;

public class ForgetPwdPresenter extends BasePresenter{

    private ForgetPwdView view;
    private ForgetPwdModel model;

    public ForgetPwdPresenter(Context context, ForgetPwdView view) {
        super(context);
        this.view = view;
        // Built with this presenter so the model can call onForgetPwdFailed or onForgetPwdSuccess;
        // with a null view both calls are ignored.
        model = new ForgetPwdModel(this);
    }

    public void forgetPwd(UserInfo loginInfo) {
        model.forgetPwd(loginInfo);
    }

    public void onForgetPwdFailed(int code, String message) {
        if (view!=null)
            view.onForgetPwdFailed(code, message);
    }

    public void onForgetPwdSuccess() {
        if (view!=null)
            view.onForgetPwdSuccess();
    }
}

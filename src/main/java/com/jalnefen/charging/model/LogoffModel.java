/*
 * Sends an account-deletion request with no parameters and reports the outcome to a presenter on
 * the main thread. The request itself runs on the IO scheduler. No local user state is touched
 * here.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.api.LogoffApi;
import com.jalnefen.charging.presenter.LogoffPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class LogoffModel extends BaseModel<LogoffApi> {
    private LogoffPresenter logoffPresenter;

    public LogoffModel(LogoffPresenter logoffPresenter) {
        super(LogoffApi.class);
        this.logoffPresenter = logoffPresenter;
    }

    public void onLogoff() {
        api.onLogoff()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (logoffPresenter != null) {
                            logoffPresenter.onLogoffFailed(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<String> response) {
                        // The string body of the reply is ignored, and Me is not cleared here, so
                        // any local clean-up must happen in the presenter.
                        if (logoffPresenter != null) {
                            logoffPresenter.onLogoffSuccess();
                        }
                    }
                });
    }
}

package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.api.ChangingFastAmountListApi;
import com.jalnefen.charging.presenter.ChangingFastAmountPresenter;

import e.a.a0.f_2;
import e.a.x.b.a;
import e.a.y.b;

/**
 * Fetches the preset charging amounts offered for quick selection.
 */
public class ChangingFastAmountModel extends BaseModel<ChangingFastAmountListApi> {
    private ChangingFastAmountPresenter presenter;

    public ChangingFastAmountModel(ChangingFastAmountPresenter presenter) {
        super(ChangingFastAmountListApi.class);
        this.presenter = presenter;
    }

    /**
     * 获取快捷充电金额列表
     */
    public void onChangingFastAmountList() {
        api.onChangingFastAmountList()
                .subscribeOn(e.a.f0.a.b())
                .doOnSubscribe(new f_2<b>() {
                    @Override
                    public void accept(b disposable) throws Exception {
                    }
                })
                .observeOn(a.a())
                .subscribe(new BaseObserver<String[]>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.onChangingFastAmountListFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<String[]> response) {
                        if (presenter != null) {
                            // Amounts arrive as strings and are passed through unparsed, in the
                            // order received.
                            presenter.onChangingFastAmountListSuccess(response.getData());
                        }
                    }
                });
    }
}

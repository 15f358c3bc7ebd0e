/*
 * Fetches the invoices that can still be applied for under a department and hands them to the
 * presenter. The request runs on the RxJava IO scheduler and its outcome is delivered on the
 * Android main thread, so the presenter's callbacks can touch views. The presenter given to the
 * constructor receives both the success and the failure result, and while it is null the result is
 * dropped.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.api.CanApplyBillApi;
import com.jalnefen.charging.model.entity.InvoiceRes;
import com.jalnefen.charging.presenter.CanApplyBillPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class CanApplyBillModel extends BaseModel<CanApplyBillApi> {
    private CanApplyBillPresenter presenter;

    public CanApplyBillModel(CanApplyBillPresenter presenter) {
        // The Api interface class is handed to BaseModel, and the inherited api instance is what
        // getBillList calls.
        super(CanApplyBillApi.class);
        this.presenter = presenter;
    }

    /**
     * 获取可申请发票列表
     */
    public void getBillList(String deptId) {
        api.canApplyBillList(deptId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<InvoiceRes>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.getBillListFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<InvoiceRes>> response) {
                        if (presenter != null) {
                            // Only the data part of the response is passed on, not its code or
                            // message.
                            presenter.getBillListSuccess(response.getData());
                        }
                    }
                });
    }
}

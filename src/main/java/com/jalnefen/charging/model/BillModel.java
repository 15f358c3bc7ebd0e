/*
 * Loads one page of a user's bills for BillPresenter. Page size is fixed at 20, and the page
 * number chooses between the first-load and load-more callbacks on both success and failure, so
 * page 1 and later pages reach different presenter methods.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.api.BillApi;
import com.jalnefen.charging.model.entity.Bill;
import com.jalnefen.charging.presenter.BillPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 账单列表Model
 */

public class BillModel extends BaseModel<BillApi> {

    private BillPresenter presenter;

    public BillModel(BillPresenter presenter) {
        super(BillApi.class);
        this.presenter = presenter;
    }

    /**
     * pageNum and the page size are sent as strings; pageNum is captured by the observer below, so
     * each response is routed by the page it asked for even if another page is requested
     * meanwhile.
     */
    public void getBillList(String userId, int pageNum) {
        api.getBillList(userId, String.valueOf(pageNum), String.valueOf(20))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Bill>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            // Only pageNum == 1 counts as a first load; e.g. page 0 or page 3 both
                            // go to the more callbacks.
                            if (pageNum == 1) {
                                presenter.getBillListFail(code, msg);
                            } else {
                                presenter.getMoreBillListFail(code, msg);
                            }
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<Bill>> t) {
                        if (presenter != null) {
                            if (pageNum == 1) {
                                // Paged results are read from getRows and getTotal rather than
                                // getData, and the total is passed along with every page.
                                presenter.getBillListSuccess(t.getRows(), t.getTotal());
                            } else {
                                presenter.getMoreBillListSuccess(t.getRows(), t.getTotal());
                            }
                        }
                    }
                });

    }

}

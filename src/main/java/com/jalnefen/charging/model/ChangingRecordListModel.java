/*
 * Requests one page of charging records filtered by order status and routes the outcome to the
 * presenter, keeping first-page loads apart from later pages. Status codes 1 and 2 are exchanged
 * before sending, the page size is fixed, and all values travel as strings in one map. The call
 * runs on the io scheduler, and its callbacks arrive on the Android main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.ChangingRecordListApi;
import com.jalnefen.charging.model.entity.ChargingRecord;
import com.jalnefen.charging.presenter.ChangingRecordListPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangingRecordListModel extends BaseModel<ChangingRecordListApi> {
    private ChangingRecordListPresenter presenter;

    public ChangingRecordListModel(ChangingRecordListPresenter presenter) {
        super(ChangingRecordListApi.class);
        this.presenter = presenter;
    }

    /**
     * pageNum is never reassigned because the anonymous observer reads it. orderStatus is
     * reassigned below, so it could not be captured that way.
     */
    public void getChangingRecordList(int pageNum, int orderStatus) {
        Map<String, String> params = new HashMap<>();

        // statuses 1 and 2 are swapped for the server
        if (1 == orderStatus) {
            orderStatus = 2;
        } else if (2 == orderStatus) {
            orderStatus = 1;
        }

        // Worked case: a caller's 1 goes out as "2" and 2 goes out as "1". Any other value, such
        // as 0 or 3, passes through unchanged.
        params.put("pageNum", String.valueOf((pageNum)));
        // The page size is hard-coded, so each call returns at most 20 rows. The response total is
        // forwarded so the presenter can tell when paging ends.
        params.put("pageSize", String.valueOf(20));
        params.put("orderStatus", String.valueOf(orderStatus));

        LogUtils.d("获取充电记录列表参数：" + Http.GSON.toJson(params));

        api.getChangingRecordList(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ChargingRecord>>() {
                    @Override
                    protected void onSuccess(BaseResponse<List<ChargingRecord>> response) {
                        if (presenter != null) {
                            // Page 1 goes to the list-success callback. Every other page number,
                            // including 0 or a negative one, goes to the load-more callback. Rows
                            // and total come from the paged response fields rather than getData().
                            if (pageNum == 1) {
                                presenter.getChangingRecordListSuccess(response.getRows(), response.getTotal());
                            } else {
                                presenter.getMoreChangingRecordListSuccess(response.getRows(), response.getTotal());
                            }
                        }

                    }

                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            // Errors are split by the same page rule, so the presenter can tell a
                            // failed first load from a failed load-more.
                            if (pageNum == 1) {
                                presenter.getChangingRecordListFail(code, msg);
                            } else {
                                presenter.getMoreChangingRecordListFail(code, msg);
                            }
                        }

                    }
                });

    }
}

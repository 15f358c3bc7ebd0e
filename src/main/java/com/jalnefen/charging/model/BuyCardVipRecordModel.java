/*
 * Loads one page of the member card purchase records of a given type for
 * BuyCardVipRecordPresenter. Type, page number and a fixed page size of 20 go into a string map
 * that is logged and sent. Page 1 results and errors go to the first-load callbacks, every other
 * page to the onMore callbacks.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.BuyCardVipRecordApi;
import com.jalnefen.charging.model.entity.BuyCardVipRecord;
import com.jalnefen.charging.presenter.BuyCardVipRecordPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取我的会员卡购买记录Model
 */

public class BuyCardVipRecordModel extends BaseModel<BuyCardVipRecordApi> {

    private BuyCardVipRecordPresenter presenter;

    public BuyCardVipRecordModel(BuyCardVipRecordPresenter presenter) {
        super(BuyCardVipRecordApi.class);
        this.presenter = presenter;
    }

    /**
     * pageNum is turned into a string for the request and also captured by the observer, which
     * uses it to choose the callback.
     */
    public void getBuyCardVipRecordList(String type, int pageNum) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(20));

        LogUtils.d("获取我的会员卡购买记录参数：" + params.toString());
        // This chain has no doOnSubscribe step; it only moves the call to the io scheduler and the
        // callbacks to the main thread.
        api.getBuyCardVipRecordList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<BuyCardVipRecord>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            // Only page 1 is a first load; e.g. a failed page 2 reaches
                            // onMoreBuyCardVipRecordFailed.
                            if (pageNum == 1) {
                                presenter.onBuyCardVipRecordFailed(code, msg);
                            } else {
                                presenter.onMoreBuyCardVipRecordFailed(code, msg);
                            }
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<BuyCardVipRecord>> t) {
                        if (presenter != null) {
                            if (pageNum == 1) {
                                // Rows and total come from getRows and getTotal, the paged fields
                                // of BaseResponse, not from getData.
                                presenter.onBuyCardVipRecordSuccess(t.getRows(), t.getTotal());
                            } else {
                                presenter.onMoreBuyCardVipRecordSuccess(t.getRows(), t.getTotal());
                            }
                        }
                    }
                });

    }

}

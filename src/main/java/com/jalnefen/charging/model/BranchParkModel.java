/*
 * Fetches the sub-parks inside a given car park for one vehicle and returns them to
 * BranchParkPresenter. Only the park id from the ParkInfoOrg is used, together with the plate
 * number and colour, and the result list comes back as ParkInfoOrg items on the main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.BranchParkApi;
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.presenter.BranchParkPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 场中场Model
 */

public class BranchParkModel extends BaseModel<BranchParkApi> {

    private BranchParkPresenter presenter;

    public BranchParkModel(BranchParkPresenter presenter) {
        super(BranchParkApi.class);
        this.presenter = presenter;
    }

    /**
     * 获取停车场的场中场
     *
     * @param parkInfoOrg        停车场机构实体
     * @param carNumber          车牌号
     * @param isColor            车牌颜色
     */
    public void getBranchParkList(ParkInfoOrg parkInfoOrg, String carNumber, String isColor) {
        // parkInfoOrg must not be null; getParkId is called here for the log and again for the
        // request, before anything is sent.
        LogUtils.d("获取停车场的场中场列表参数：" + parkInfoOrg.getParkId());
        // carNumber and isColor are passed through unchanged; this code does not check either
        // one.
        api.getBranchParkList(parkInfoOrg.getParkId(), carNumber, isColor)
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Because doOnSubscribe sits above subscribeOn in this chain, this callback
                    // runs on the io thread when the request is subscribed, not on the caller's
                    // thread as it does in chains that call subscribeOn first.
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ParkInfoOrg>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.getBranchParkFailed(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<ParkInfoOrg>> t) {
                        if (presenter != null) {
                            // The data list goes on as given; failures reach getBranchParkFailed
                            // with the code and message from BaseObserver.
                            presenter.getBranchParkSuccess(t.getData());
                        }
                    }
                });

    }

}

/*
 * Drives a lottery activity through DrawLotteryApi: getActivityInfo loads an activity's details,
 * and onDrawLottery performs a draw for an activity id. Both subscribe on the RxJava io scheduler,
 * observe on the Android main thread and report to the DrawLotteryPresenter set in the
 * constructor, each with its own success and failure callbacks. The two calls share no state, so
 * nothing here requires the activity to be loaded before a draw.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.DrawLotteryApi;
import com.jalnefen.charging.model.entity.ActivityEntity;
import com.jalnefen.charging.presenter.DrawLotteryPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DrawLotteryModel extends BaseModel<DrawLotteryApi> {
    private DrawLotteryPresenter presenter;

    public DrawLotteryModel(DrawLotteryPresenter presenter) {
        super(DrawLotteryApi.class);
        this.presenter = presenter;
    }

    /**
     * 获取抽奖活动信息参数
     *
     * @param strActivityId 活动Id
     */

    public void getActivityInfo(String strActivityId) {
        LogUtils.d("获取抽奖活动信息参数：" + strActivityId);
        Observable<BaseResponse<ActivityEntity>> observable = api.getActivityInfo(strActivityId);
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActivityEntity>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) presenter.getActivityInfoFail(code, msg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse<ActivityEntity> response) {
                        if (presenter != null) {
                            // Hands the ActivityEntity from getData straight to the presenter,
                            // unchecked.
                            presenter.getActivityInfoSuccess(response.getData());
                        }
                    }
                });
    }

    /**
     * 抽奖参数
     *
     * @param strActivityId 活动Id
     */

    public void onDrawLottery(String strActivityId) {
        LogUtils.d("获取抽奖参数：" + strActivityId);
        // The draw answer is a plain String in the data field, and its format is left to the
        // presenter.
        Observable<BaseResponse<String>> observable = api.onDrawLottery(strActivityId);
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        // Draw failures go to their own callback, separate from
                        // getActivityInfoFail, so the presenter can handle the two cases apart.
                        if (presenter != null) presenter.onDrawLotteryFail(code, msg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse<String> response) {
                        if (presenter != null) {
                            presenter.onDrawLotterySuccess(response.getData());
                        }
                    }
                });
    }
}

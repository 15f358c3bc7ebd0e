/*
 * Fetches the list of region areas through the RegionAreaApi proxy that BaseModel builds from the
 * class passed to super, and hands either the list or the error to a RegionAreaPresenter. The
 * request runs on the RxJava io scheduler and the callbacks run on the Android main thread, so the
 * presenter can update views directly.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.api.RegionAreaApi;
import com.jalnefen.charging.model.entity.RegionArea;
import com.jalnefen.charging.presenter.RegionAreaPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RegionAreaModel extends BaseModel<RegionAreaApi>{

    /**
     * Receives every result. When it is null, both success and failure are silently dropped.
     */
    private RegionAreaPresenter presenter;
    public RegionAreaModel(RegionAreaPresenter presenter) {
        super(RegionAreaApi.class);
        this.presenter = presenter;
    }

    public void getAreaList(){
        api.getAreaList()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // This doOnSubscribe hook has an empty body, so subscribing has no side
                    // effect.
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<RegionArea>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null){
                            presenter.getRegionAreaListFail(code,msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<RegionArea>> response) {
                        if (presenter != null){
                            // The list from getData() is forwarded exactly as the response holds
                            // it.
                            presenter.getRegionAreaListSuccess(response.getData());
                        }
                    }
                });
    }
}

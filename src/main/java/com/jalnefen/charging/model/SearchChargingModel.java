/*
 * Loads charging piles for SearchChargingPresenter in two ways: a paged, filtered query, and an
 * unpaged query for piles near a coordinate. Both run the request on the io scheduler and report
 * on the main thread. The paged query uses pageNum to choose between the first-page callbacks and
 * the load-more callbacks, so the presenter can either replace or append its list. The nearby
 * query always uses the first-page callbacks.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.SearchChargingApi;
import com.jalnefen.charging.model.entity.ChargingPile;
import com.jalnefen.charging.presenter.SearchChargingPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchChargingModel extends BaseModel<SearchChargingApi>{

    private SearchChargingPresenter presenter;
    public SearchChargingModel(SearchChargingPresenter presenter) {
        super(SearchChargingApi.class);
        this.presenter = presenter;
    }

    /**
     * 获取充电桩列表
     */
    public void onChargingPileList(String lng, String lat, String name, String countyCode, int pageNum) {
        // Every value is sent as a string. A null name or countyCode is still put into the map as
        // null.
        Map<String, String> params = new HashMap<>();
        params.put("lng", lng);
        params.put("lat", lat);
        // The paged query always sends queryType "1". The nearby query sends no queryType.
        params.put("queryType","1");
        params.put("name", name);
        params.put("countyCode", countyCode);
        params.put("pageNum", String.valueOf(pageNum));
        // The page size is fixed at 10. For example, pageNum 3 is sent as "3" with pageSize "10".
        params.put("pageSize", String.valueOf(10));
        LogUtils.d("获取充电桩列表参数："+params.toString());
        api.onChargingPileList(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ChargingPile>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null){
                            // The anonymous observer captures pageNum. Only 1 counts as a fresh
                            // search; any other value, including 0 or a negative number, is
                            // handled as loading more.
                            if (pageNum == 1){
                                presenter.onChargingPileListFail(code, msg);
                            }else{
                                presenter.onLoadMoreChargingPileListFail(code, msg);
                            }
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<ChargingPile>> response) {
                        if (presenter != null){
                            if (pageNum == 1){
                                // The paged query reads its list from getRows() together with
                                // getTotal(), not from getData().
                                presenter.onChargingPileListSuccess(response.getRows(),response.getTotal());
                            }else{
                                presenter.onLoadMoreChargingPileListSuccess(response.getRows(),response.getTotal());
                            }
                        }
                    }
                });
    }

    /**
     * 获取附近充电桩列表
     */
    public void onNearChargingPileList(String lng, String lat) {
        // Only the coordinates are sent: no name, area, page or page size.
        Map<String, String> params = new HashMap<>();
        params.put("lng", lng);
        params.put("lat", lat);
        LogUtils.d("获取充电桩列表参数："+params.toString());
        api.onNearChargingPileList(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ChargingPile>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null){
                            // A nearby failure reuses the first-page failure callback, so the
                            // presenter treats it like a failed fresh search.
                            presenter.onChargingPileListFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<ChargingPile>> response) {
                        if (presenter != null){
                            // Unlike the paged query, the list here comes from getData(), while
                            // the total still comes from getTotal().
                            presenter.onChargingPileListSuccess(response.getData(),response.getTotal());
                        }
                    }
                });
    }
}

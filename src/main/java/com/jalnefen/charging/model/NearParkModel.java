/*
 * Sends the park lookups for the nearby-park screen and hands every result or error to the
 * presenter. Each public method builds its request parameters, logs them, calls NearParkApi
 * through the api field, runs the request on the RxJava IO scheduler and delivers both callbacks
 * on the Android main thread. There are three query kinds: nearby parks by coordinates, the fee
 * rules of one park, and paged searches. The two paged search overloads route their results by
 * page number, so the presenter hears of a first page and of later pages through different
 * methods.
 */
package com.jalnefen.charging.model;

import android.text.TextUtils;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.NearParkApi;
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.model.entity.RegionArea;
import com.jalnefen.charging.model.entity.Rule;
import com.jalnefen.charging.presenter.NearParkPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearParkModel extends BaseModel<NearParkApi> {
    /**
     * Every callback checks this for null first, so a model built with a null presenter still
     * sends its requests but drops their results and errors.
     */
    private NearParkPresenter presenter;

    public NearParkModel(NearParkPresenter presenter) {
        super(NearParkApi.class);
        this.presenter = presenter;
    }

    // 查询附近停车场信息
    public void getNearParkList(String longitude, String latitude) {
        // Only the coordinates are sent, under lng and lat, as given; unlike the search methods no
        // pageNum or pageSize is added.
        Map<String, String> map = new HashMap<>();
        map.put("lng", longitude);
        map.put("lat", latitude);
        LogUtils.d("附近停车场参数(不分页)：" + map.toString());
        // subscribeOn moves the request onto the IO scheduler and observeOn delivers onErr and
        // onSuccess on the Android main thread, so the presenter may update views directly from
        // them.
        api.getNearParkList(map)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ParkInfoOrg>>() {
                    @Override
                    protected void onErr(int errCode, String msg) {
                        if (presenter != null) {
                            presenter.getNearParkListFailed(errCode, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<ParkInfoOrg>> listBaseResponse) {
                        LogUtils.e("附近停车场信息(不分页)：" + listBaseResponse.toString());
                        if (presenter != null) {
                            // This query reads the list from getData and passes it with getTotal,
                            // while both search overloads read getRows instead.
                            presenter.getNearParkListSuccess(listBaseResponse.getData(),listBaseResponse.getTotal());
                        }
                    }
                });
    }

    // 获取停车场收费规则
    public void getRuleList(String parkId) {
        LogUtils.d("获取停车场收费规则参数：" + parkId);
        // The park id is passed straight to the api as a single argument rather than in a
        // parameter map.
        api.getRuleList(parkId)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Rule>>() {
                    @Override
                    protected void onErr(int errCode, String msg) {
                        if (presenter != null) {
                            presenter.getRuleListFailed(errCode, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<Rule>> listBaseResponse) {
                        LogUtils.e("查询条件停车场信息：" + listBaseResponse.toString());
                        if (presenter != null) {
                            // The presenter's first argument is always null here; only the rule
                            // list from getData and the total from the response are passed on.
                            presenter.getRuleListSuccess(null, listBaseResponse.getData(), listBaseResponse.getTotal());
                        }
                    }
                });
    }

    // 查询参数月卡停车场
    public void getSearchParkList(RegionArea region, String name, int pageNum) {
        Map<String, String> map = new HashMap<>();
        // The region's deep value picks which code key is sent: "0" gives provinceCode, "1" gives
        // cityCode and "2" gives countyCode. For example a region with deep "1" sends its code as
        // cityCode. A null region, an empty deep or any other deep value adds no region filter at
        // all.
        if (region != null && !TextUtils.isEmpty(region.getDeep())) {
            if (region.getDeep().equals("0")) {
                map.put("provinceCode", region.getCode());
            }else if (region.getDeep().equals("1")) {
                map.put("cityCode", region.getCode());
            }else if (region.getDeep().equals("2")) {
                map.put("countyCode", region.getCode());
            }
        }
        // Pages are fixed at 20 rows and pageNum is sent as given, and queryType is always "1";
        // name is put even when it is null.
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(20));
        map.put("name", name);
        map.put("queryType", "1");
        LogUtils.d("查询条件停车场参数：" + map.toString());
        // This overload calls getMonthParkInfo, while the location overload below calls
        // getSearchParkInfo with otherwise the same callback routing.
        api.getMonthParkInfo(map)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ParkInfoOrg>>() {
                    @Override
                    protected void onErr(int errCode, String msg) {
                        if (presenter != null) {
                            // pageNum is captured by the anonymous observer: an error on page 1
                            // goes to getSearchParkFailed and on any other page to
                            // getMoreSearchParkFailed, so a first-load failure and a load-more
                            // failure reach different presenter methods.
                            if (pageNum == 1) {
                                presenter.getSearchParkFailed(errCode, msg);
                            }else {
                                presenter.getMoreSearchParkFailed(errCode, msg);
                            }
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<ParkInfoOrg>> listBaseResponse) {
                        LogUtils.e("查询条件停车场信息：" + listBaseResponse.toString());
                        if (presenter != null) {
                            // Success is split the same way: rows of page 1 go to
                            // getSearchParkSuccess and rows of any later page to
                            // getMoreSearchParkSuccess, each with getRows and getTotal.
                            if (pageNum == 1) {
                                presenter.getSearchParkSuccess(listBaseResponse.getRows(), listBaseResponse.getTotal());
                            }else {
                                presenter.getMoreSearchParkSuccess(listBaseResponse.getRows(), listBaseResponse.getTotal());
                            }
                        }
                    }
                });
    }

    // 按位置、名称和区县查询停车场
    public void getSearchParkList(String longitude, String latitude, String parkName, int pageNum, String regionCode) {
        // Unlike the region overload, countyCode is always put, even when regionCode is null or
        // empty, and the coordinates are sent as lng and lat; paging is again 20 per page.
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(20));
        map.put("lng", longitude);
        map.put("lat", latitude);
        map.put("name", parkName);
        map.put("queryType", "1");
        map.put("countyCode", regionCode);
        LogUtils.d("查询条件停车场参数：" + map.toString());
        api.getSearchParkInfo(map)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ParkInfoOrg>>() {
                    @Override
                    protected void onErr(int errCode, String msg) {
                        if (presenter != null) {
                            if (pageNum == 1) {
                                presenter.getSearchParkFailed(errCode, msg);
                            }else {
                                presenter.getMoreSearchParkFailed(errCode, msg);
                            }
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<ParkInfoOrg>> listBaseResponse) {
                        LogUtils.e("查询条件停车场信息：" + listBaseResponse.toString());
                        if (presenter != null) {
                            if (pageNum == 1) {
                                presenter.getSearchParkSuccess(listBaseResponse.getRows(), listBaseResponse.getTotal());
                            }else {
                                presenter.getMoreSearchParkSuccess(listBaseResponse.getRows(), listBaseResponse.getTotal());
                            }
                        }
                    }
                });
    }
}

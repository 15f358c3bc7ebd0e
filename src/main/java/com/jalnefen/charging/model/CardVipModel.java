/*
 * Wraps the month and count card requests and reports each outcome to one presenter: listing owned
 * cards, listing cards offered for one or many parking lots, buying, and checking a purchase.
 * Every method builds its parameters, logs them, sends the request on the IO scheduler and
 * receives the result on the Android main thread. getCardVipList and getBuyCardVipList share the
 * presenter's onCardVipSuccess and onCardVipFailed callbacks and are told apart only by the type
 * string passed back. No state is kept between calls apart from the presenter.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.CardVipApi;
import com.jalnefen.charging.model.entity.BuyCardVipRecord;
import com.jalnefen.charging.model.entity.CardVip;
import com.jalnefen.charging.presenter.CardVipPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardVipModel extends BaseModel<CardVipApi> {
    /**
     * Receives every result; while it is null, responses are dropped.
     */
    private CardVipPresenter presenter;

    public CardVipModel(CardVipPresenter presenter) {
        super(CardVipApi.class);
        this.presenter = presenter;
    }

    /**
     * 获取我的卡包
     *
     * @param type 类型
     */
    public void getCardVipList(String type) {
        // This map is only logged; the request itself passes type directly.
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        LogUtils.d("获取我的卡包参数：" + map.toString());
        api.getCardVipList(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CardVip>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.onCardVipFailed(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<CardVip>> response) {
                        if (presenter != null) {
                            // type is echoed back so the presenter can tell this list from the one
                            // delivered by getBuyCardVipList, which passes an empty string.
                            presenter.onCardVipSuccess(response.getData(), type);
                        }
                    }
                });
    }

    /**
     * 办理月卡次卡
     *
     * @param logId   流水号
     * @param carNum  车牌号
     * @param type    车牌是否包含颜色
     * @param buyNum  购买数量
     * @param parkId  办理的车场id
     * @param parkName 办理的车场名称
     * @param parkType 办理的车场类型
     */
    public void dealCardVip(String logId, String carNum, String type, String buyNum, String parkId, String parkName, String parkType,String parentType) {
        // The keys are the server's field names, so the plate travels as carNumber and the colour
        // flag as isColor; parentType is not put in the map.
        Map<String, String> map = new HashMap<>();
        map.put("logId", logId);
        map.put("carNumber", carNum);
        map.put("isColor", type);
        map.put("buyNum", buyNum);
        map.put("parkId", parkId);
        map.put("parkName", parkName);
        map.put("parkType", parkType);
        LogUtils.d("办理月卡次卡参数：" + map.toString());
        // Errors here go to onDealCardVipFailed, while dealManyCardVip reports to
        // onDealManyCardVipFailed, keeping the two purchase flows apart in the presenter.
        api.dealCardVip(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BuyCardVipRecord>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.onDealCardVipFailed(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<BuyCardVipRecord> response) {
                        if (presenter != null) {
                            // parentType is captured from the method's arguments by this inner
                            // observer, so the presenter gets back the same value it was called
                            // with.
                            presenter.onDealCardVipSuccess(response.getData(),parentType);
                        }
                    }
                });
    }

    /**
     * 办理多车场月卡次卡
     *
     * @param logId   流水号
     * @param carNum  车牌号
     * @param type    车牌是否包含颜色
     * @param buyNum  购买数量
     */
    public void dealManyCardVip(String logId, String carNum, String type, String buyNum) {
        // Carries the same fields as dealCardVip without parkId, parkName and parkType, and its
        // results go to the many-lot callbacks rather than the single-lot ones.
        Map<String, String> map = new HashMap<>();
        map.put("logId", logId);
        map.put("carNumber", carNum);
        map.put("isColor", type);
        map.put("buyNum", buyNum);
        LogUtils.d("办理月卡次卡参数：" + map.toString());
        api.dealManyCardVip(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BuyCardVipRecord>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.onDealManyCardVipFailed(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<BuyCardVipRecord> response) {
                        if (presenter != null) {
                            presenter.onDealManyCardVipSuccess(response.getData());
                        }
                    }
                });
    }

    /**
     * 获取月卡劵与次卡劵
     *
     * @param parkId  办理的某个车场
     * @param carNum  车牌号
     * @param type    车牌是否包含颜色
     */
    public void getBuyCardVipList(String parkId, String carNum, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("parkId", parkId);
        map.put("carNumber", carNum);
        map.put("isColor", type);
        LogUtils.d("获取月卡劵与次卡劵参数：" + map.toString());
        api.getBuyCardVipList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CardVip>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            // Failures share onCardVipFailed with getCardVipList, so an error
                            // alone does not show which of the two requests failed.
                            presenter.onCardVipFailed(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<CardVip>> response) {
                        if (presenter != null) {
                            // Reads getRows rather than getData as getCardVipList does, and sends
                            // an empty type so the presenter can distinguish this list from the
                            // owned-card list.
                            presenter.onCardVipSuccess(response.getRows(), "");
                        }
                    }
                });
    }

    /**
     * 获取多车场月卡劵与次卡劵
     *
     * @param deptId  办理的归属公司的id
     * @param provinceCode  省份编码
     * @param cityCode  城市编码
     * @param countyCode  县城编码
     * @param carNum  车牌号
     * @param type    车牌是否包含颜色
     */
    public void getBuyManyParkCardVipList(String deptId, String provinceCode, String cityCode, String countyCode, String carNum, String type) {
        // Lots are narrowed by department plus province, city and county codes, together with the
        // car plate and its colour flag.
        Map<String, String> map = new HashMap<>();
        map.put("deptId", deptId);
        map.put("provinceCode", provinceCode);
        map.put("cityCode", cityCode);
        map.put("countyCode", countyCode);
        map.put("carNumber", carNum);
        map.put("isColor", type);
        LogUtils.d("获取多车场月卡劵与次卡劵参数：" + map.toString());
        api.getBuyManyParkCardVipList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CardVip>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.onManyParkCardVipFailed(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<CardVip>> response) {
                        if (presenter != null) {
                            // Like getBuyCardVipList, the list is taken from the rows field of the
                            // response.
                            presenter.onManyParkCardVipSuccess(response.getRows());
                        }
                    }
                });
    }

    /**
     * 查询办理状态
     *
     * @param logId   流水号
     * @param carNum  车牌号
     * @param type    车牌是否包含颜色
     * @param buyNum  购买数量
     */
    public void checkDealState(String logId, String carNum, String type, String buyNum) {
        // Sends the same four fields as dealManyCardVip, keyed by the serial number logId.
        Map<String, String> map = new HashMap<>();
        map.put("logId", logId);
        map.put("carNumber", carNum);
        map.put("isColor", type);
        map.put("buyNum", buyNum);
        LogUtils.d("办理月卡次卡参数：" + map.toString());
        api.checkDealState(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.onCheckDealStateFailed(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<String> response) {
                        if (presenter != null) {
                            // Nothing is passed on success; the String body is ignored and only
                            // the fact that the call succeeded reaches the presenter.
                            presenter.onCheckDealStateSuccess();
                        }
                    }
                });
    }

}

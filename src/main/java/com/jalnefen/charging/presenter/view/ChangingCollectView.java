/*
 * Callbacks for the collect list of ChargingPile entries, covering listing, adding and deleting,
 * each with its own success and failure method.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ChargingPile;

import java.util.List;

/**
 * Description:换电收藏
 */
public interface ChangingCollectView {


    void onChangingCollectListSuccess(List<ChargingPile> chargingPiles);

    void onChangingCollectListFail(int code, String message);

    /**
     * Add and delete successes carry no data; only the list callback returns entries.
     */
    void onChangingCollectSuccess();

    void onChangingCollectFail(int code, String message);

    void onChangingCollectDelSuccess();

    void onChangingCollectDelFail(int code, String message);
}

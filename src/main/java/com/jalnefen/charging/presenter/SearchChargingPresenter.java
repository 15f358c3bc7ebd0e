/*
 * Searches charging piles through SearchChargingModel and reports to a ChargingPileView.
 * onChargingPileList takes coordinates as strings, a name, a countyCode and a page number, while
 * onNearChargingPileList takes only coordinates. Results come back through two callback pairs, the
 * plain pair and the LoadMore pair, each returning the list with its page number. This class
 * defines no callback of its own for the near-pile request.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.SearchChargingModel;
import com.jalnefen.charging.model.entity.ChargingPile;
import com.jalnefen.charging.presenter.view.ChargingPileView;

import java.util.List;

/**
 * 充电桩Presenter
 *
 */

public class SearchChargingPresenter extends BasePresenter {

    private ChargingPileView view;
    private SearchChargingModel model;

    public SearchChargingPresenter(Context context, ChargingPileView view) {
        super(context);
        this.view = view;
        model = new SearchChargingModel(this);
    }

    public void onChargingPileList(String lng, String lat, String name, String countyCode, int pageNum) {
        model.onChargingPileList(lng, lat, name, countyCode, pageNum);
    }

    public void onChargingPileListFail(int code, String message) {
        if (view != null) {
            view.onChargingPileListFail(code, message);
        }
    }

    public void onChargingPileListSuccess(List<ChargingPile> chargingPiles, int page) {
        if (view != null) {
            view.onChargingPileListSuccess(chargingPiles, page);
        }
    }

    public void onLoadMoreChargingPileListFail(int code, String message) {
        if (view != null) {
            view.onLoadMoreChargingPileListFail(code, message);
        }
    }

    public void onLoadMoreChargingPileListSuccess(List<ChargingPile> chargingPiles, int page) {
        if (view != null) {
            view.onLoadMoreChargingPileListSuccess(chargingPiles, page);
        }
    }

    /**
     * lng comes before lat, as in onChargingPileList; swapping them would send the coordinates to
     * the model in the wrong order.
     */
    public void onNearChargingPileList(String lng, String lat) {
        model.onNearChargingPileList(lng, lat);
    }
}

/*
 * Park lookup callbacks for nearby parks, a paged search with a separate load-more outcome, and a
 * park's Rule list. Every success carries curPage.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.model.entity.Rule;

import java.util.List;

public interface NearParkView {
    void getNearParkListSuccess(List<ParkInfoOrg> parks, int curPage);

    void getNearParkListFailed(int code, String message);

    void getSearchParkSuccess(List<ParkInfoOrg> parks, int curPage);

    void getSearchParkFailed(int code, String message);

    void getMoreSearchParkSuccess(List<ParkInfoOrg> parks, int curPage);

    void getMoreSearchParkFailed(int code, String message);

    /**
     * Passes the ParkInfoOrg back together with its Rule list and the page number.
     */
    void getRuleListSuccess(ParkInfoOrg parkInfoOrg, List<Rule> rules, int curPage);

    void getRuleListFailed(int code, String message);
}

/*
 * Fronts NearParkModel for three lookups: parks near a longitude and latitude, a park search, and
 * the rules for one park. A search starts either from a RegionArea, key and page or from
 * coordinates, name, page and region code. Results and errors go to a NearParkView, list callbacks
 * also carry a count, and search results have two callback pairs, getSearchPark and
 * getMoreSearchPark.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.NearParkModel;
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.model.entity.RegionArea;
import com.jalnefen.charging.model.entity.Rule;
import com.jalnefen.charging.presenter.view.NearParkView;

import java.util.List;

public class NearParkPresenter extends BasePresenter {

    private NearParkView nearParkView;
    private NearParkModel model;

    public NearParkPresenter(Context context, NearParkView nearParkView) {
        super(context);
        this.nearParkView = nearParkView;
        model = new NearParkModel(this);
    }

    /**
     * Coordinates are passed as strings, exactly as given.
     */
    public void getNearParkList(String longitude, String latitude) {
        model.getNearParkList(longitude,latitude);
    }

    public void getNearParkListSuccess(List<ParkInfoOrg> parkInfoOrgs,int count) {
        if (nearParkView!=null)
            nearParkView.getNearParkListSuccess(parkInfoOrgs,count);
    }

    public void getNearParkListFailed(int code,String msg) {
        if (nearParkView!=null)
            nearParkView.getNearParkListFailed( code, msg);
    }

    /**
     * Overloads pick the model's search by argument types: this one keys on a RegionArea, the next
     * on raw coordinates and a region code.
     */
    public void getSearchParkList(RegionArea regionArea, String key, int pageNo) {
        model.getSearchParkList(regionArea, key,pageNo);
    }

    public void getSearchParkList(String longitude, String latitude, String parkName, int pageNum,String regionCode) {
        model.getSearchParkList(longitude, latitude, parkName,pageNum,regionCode);
    }

    public void getSearchParkSuccess(List<ParkInfoOrg> parkInfoOrgList,int count) {
        if (nearParkView!=null)
            nearParkView.getSearchParkSuccess(parkInfoOrgList,count);
    }

    public void getSearchParkFailed(int code, String msg) {
        if (nearParkView!=null)
            nearParkView.getSearchParkFailed( code, msg);
    }

    public void getRuleList(String parkInfoId) {
        model.getRuleList(parkInfoId);
    }

    /**
     * Hands over the park, its rule list and remainNum together in one call.
     */
    public void getRuleListSuccess(ParkInfoOrg parkInfoOrg,List<Rule> ruleList,int remainNum) {
        if (nearParkView!=null)
            nearParkView.getRuleListSuccess(parkInfoOrg,ruleList,remainNum);
    }

    public void getRuleListFailed(int code, String msg) {
        if (nearParkView!=null)
            nearParkView.getRuleListFailed( code, msg);
    }

    /**
     * Same shape as getSearchParkSuccess but routed to its own view method; which one fires is up
     * to the model.
     */
    public void getMoreSearchParkSuccess(List<ParkInfoOrg> searchParkList,int count) {
        if (nearParkView!=null)
            nearParkView.getMoreSearchParkSuccess(searchParkList,count);
    }

    public void getMoreSearchParkFailed(int code,String msg) {
        if (nearParkView!=null)
            nearParkView.getMoreSearchParkFailed( code, msg);
    }

}

/*
 * Passes park range list requests from a screen to DeptParkListModel and forwards whatever list or
 * error the model reports to the DeptParkListView supplied at construction.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.DeptParkListModel;
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.presenter.view.DeptParkListView;

import java.util.List;

public class DeptParkListPresenter extends BasePresenter{

    private DeptParkListView view;
    private DeptParkListModel model;

    public DeptParkListPresenter(Context context, DeptParkListView view) {
        super(context);
        this.view = view;
        // The model gets this presenter so it can report back through getParkRangeListSuccess and
        // getParkRangeListFail.
        model = new DeptParkListModel(this);
    }

    public void getParkRangeList(String logId) {
        model.getParkRangeList(logId);
    }

    /**
     * A null view makes this a silent no-op.
     */
    public void getParkRangeListSuccess(List<ParkInfoOrg> parkInfoOrgList ){
        if (view!=null)
            view.getParkRangeListSuccess(parkInfoOrgList);
    }

    public void getParkRangeListFail(int code,String msg){
        if (view!=null)
            view.getParkRangeListFail(code,msg);
    }

}

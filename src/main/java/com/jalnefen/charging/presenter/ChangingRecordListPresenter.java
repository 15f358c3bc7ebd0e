/*
 * Pages through charging records filtered by order status, using a ChangingRecordListModel built
 * with this presenter. One request method, getChangingRecordList, feeds two callback pairs: the
 * plain pair and the More pair, each carrying the page's records and the total page count. The
 * model chooses which pair fires, not this class. Every callback skips the view when it is null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.ChangingRecordListModel;
import com.jalnefen.charging.model.entity.ChargingRecord;
import com.jalnefen.charging.presenter.view.ChangingRecordListView;

import java.util.List;

public class ChangingRecordListPresenter extends BasePresenter {

    private ChangingRecordListView view;
    private ChangingRecordListModel model;

    public ChangingRecordListPresenter(Context context,ChangingRecordListView view){
        super(context);
        this.view = view;
        model = new ChangingRecordListModel(this);
    }

    //充电记录列表
    public void getChangingRecordList(int pageNum, int orderStatus){
        // pageNum and orderStatus pass through unchecked; this class enforces no page range.
        model.getChangingRecordList(pageNum,orderStatus);
    }

    //充电记录列表成功
    public void getChangingRecordListSuccess(List<ChargingRecord> chargingRecordList, int totalPage){
        if(view!=null){
            view.getChangingRecordListSuccess(chargingRecordList,totalPage);
        }
    }

    //充电记录列表失败
    public void getChangingRecordListFail(int code, String message){
        if(view!=null){
            view.getChangingRecordListFail(code,message);
        }
    }

    //更多充电记录列表成功
    public void getMoreChangingRecordListSuccess(List<ChargingRecord> chargingRecordList, int totalPage){
        if(view!=null){
            view.getMoreChangingRecordListSuccess(chargingRecordList,totalPage);
        }
    }

    //更多充电记录列表失败
    public void getMoreChangingRecordListFail(int code, String message){
        if(view!=null){
            view.getMoreChangingRecordListFail(code,message);
        }
    }

}

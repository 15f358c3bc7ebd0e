/*
 * Pages through parking records via ParkRecordModel and reports to ParkRecordView. Results come
 * back through two separate callback pairs, onSuccess/onFail and onMoreSuccess/onMoreFail. Each
 * success returns the page number with the list, so the view knows which page the records belong
 * to. Each callback is skipped if no view was supplied.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.ParkRecordModel;
import com.jalnefen.charging.model.entity.ParkRecord;
import com.jalnefen.charging.presenter.view.ParkRecordView;

import java.util.List;

public class ParkRecordPresenter extends BasePresenter{
    private ParkRecordView view;
    private ParkRecordModel model;

    public ParkRecordPresenter(Context context, ParkRecordView view) {
        super(context);
        this.view = view;
        model = new ParkRecordModel(this);
    }

    /**
     * Both voStatus and pageNum go to the model unchanged; this class neither checks nor clamps
     * the page number.
     */
    public void getParkRecord(int voStatus, int pageNum) {
        model.getParkRecord(voStatus, pageNum);
    }

    public void onFail(int code, String message) {
        if (view != null) {
            view.onFail(code, message);
        }
    }

    public void onMoreFail(int code, String message) {
        if (view != null) {
            view.onMoreFail(code, message);
        }
    }

    public void onMoreSuccess(List<ParkRecord> lisParkRecord, int page) {
        if (view != null) {
            view.onMoreSuccess(lisParkRecord, page);
        }
    }

    public void onSuccess(List<ParkRecord> lisParkRecord, int page) {
        if (view != null) {
            view.onSuccess(lisParkRecord, page);
        }
    }
}

/*
 * Offers a choice of map app for one location. It keeps the longitude and latitude strings given
 * at construction and hands them to the listener along with a numeric type for the chosen button.
 * The cancel view and the background root view only close the dialog, and every registered click
 * ends in dismiss.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.jalnefen.charging.R;

/**
 * 地图选择
 */
public class MapChooseMenus extends Dialog implements View.OnClickListener {

    //经度
    private String lng;

    //纬度
    private String lat;

    private OnChooseListener listener;


    /**
     * Longitude comes first, then latitude, and the listener receives them in the same order.
     */
    public MapChooseMenus(@NonNull Context context, String lng, String lat) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.ui_map_choose_menus);
        this.lng = lng;
        this.lat = lat;
        findViewById(R.id.root_view).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.btn_map_baidu).setOnClickListener(this);
        findViewById(R.id.btn_map_gaode).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The type codes are 0 for btn_map_baidu and 1 for btn_map_gaode; coordinates are
            // passed on unchanged, even when null.
            case R.id.btn_map_baidu:
                if (listener != null) {
                    listener.mapChoose(0, lng, lat);
                }
                break;
            case R.id.btn_map_gaode:
                if (listener != null) {
                    listener.mapChoose(1, lng, lat);
                }
                break;
        }
        dismiss();
    }


    public OnChooseListener getListener() {
        return listener;
    }

    public void setListener(OnChooseListener listener) {
        this.listener = listener;
    }

    public interface OnChooseListener {
        void mapChoose(int type, String lng, String lat);
    }

}

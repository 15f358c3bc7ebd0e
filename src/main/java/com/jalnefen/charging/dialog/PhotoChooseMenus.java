/*
 * Asks whether a photo should come from the camera or the album and reports the answer together
 * with the index given at construction, so one listener can serve several photo slots. btn_camera
 * reports type 0, btn_album reports type 1, and cancel only closes the dialog.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.jalnefen.charging.R;

public class PhotoChooseMenus  extends Dialog implements View.OnClickListener {
    private OnChooseListener listener;
    private int index = -1;
    public PhotoChooseMenus(@NonNull Context context , int  index) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.ui_photo_choose_menus);
        this.index = index ;
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public OnChooseListener getListener() {
        return listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_camera) {
            if(listener != null){
                listener.PhotoTypeChoose(0,index);
            }
        }else if( v.getId() == R.id.btn_album){
            if (listener != null) {
                listener.PhotoTypeChoose(1,index);
            }
        }
        // Every click closes the dialog, after the listener call if there was one; a cancel click
        // reaches only this line.
        dismiss();
    }

    public void setListener(OnChooseListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
    }

    public interface OnChooseListener {
        void PhotoTypeChoose(int type, int index);
    }
}

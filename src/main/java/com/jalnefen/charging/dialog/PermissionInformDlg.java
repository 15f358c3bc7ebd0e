/*
 * Explains one permission before it is requested and lets the user agree or close. The constructor
 * hides all four explanation rows, then shows the single row whose PermissionManager constant
 * equals the given code; a code that matches none of them leaves every row hidden. Tapping tv_ok
 * passes that same code back through OnPermissionApplyListener, while iv_close only closes the
 * dialog.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;

public class PermissionInformDlg extends Dialog implements View.OnClickListener {
    private Context mContext ;
    private RelativeLayout rl_location;
    private RelativeLayout rl_carmer;
    private RelativeLayout rl_store;
    private RelativeLayout rl_call;
    /**
     * Code given at construction; it picks the visible row and is the value passed back to the
     * listener.
     */
    private int mApplyCode ;
    private  OnPermissionApplyListener listener ;
    public PermissionInformDlg(@NonNull Context context, int apply) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.permission_inform_dlg);
        mContext = context;
        mApplyCode = apply ;
        rl_location = findViewById(R.id.rl_location);
        rl_carmer  = findViewById(R.id.rl_carmer);
        rl_store = findViewById(R.id.rl_store);
        rl_call  = findViewById(R.id.rl_call);
        // Hiding every row first means the result does not depend on the visibility set in the
        // layout file.
        rl_location.setVisibility(View.GONE);
        rl_carmer.setVisibility(View.GONE);
        rl_store.setVisibility(View.GONE);
        rl_call.setVisibility(View.GONE);
        // show only the row that explains the requested permission
        if (mApplyCode == PermissionManager.REQUEST_LOCATION){
            rl_location.setVisibility(View.VISIBLE);
        }else if (mApplyCode  == PermissionManager.REQUEST_CAMERA_ONLY){
            rl_carmer.setVisibility(View.VISIBLE);
        }else if (mApplyCode == PermissionManager.REQUEST_STORE){
            rl_store.setVisibility(View.VISIBLE);
        }else if (mApplyCode == PermissionManager.REQUEST_CALL){
            rl_call.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public OnPermissionApplyListener getListener() {
        return listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            if (listener != null) {
                listener.onPermissionApply(mApplyCode);
            }
        }
        // Dismisses for both tv_ok and iv_close. For tv_ok the listener runs first; for iv_close
        // it is never called.
        dismiss();
    }

    public void setListener(OnPermissionApplyListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
    }

    public interface OnPermissionApplyListener {
        void onPermissionApply(int apply);
    }
}

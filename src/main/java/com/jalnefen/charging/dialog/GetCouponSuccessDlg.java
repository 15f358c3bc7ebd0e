/*
 * Tells the user a coupon was received and shows its amount. The close icon and the acknowledge
 * text both fire the same onClose callback and then close the dialog.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.utils.BigDecimalUtils;

/**
 * 领取优惠券成功弹框
 */
public class GetCouponSuccessDlg extends Dialog implements View.OnClickListener {

    private TextView tv_fee;


    private OnOperationListener listener;

    public GetCouponSuccessDlg(@NonNull Context context, String fee) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.get_coupon_success_dlg);
        tv_fee = (TextView) findViewById(R.id.tv_fee);
        // The fee string goes through BigDecimalUtils.add with "0.00" at scale 2, and the result
        // is shown after a ¥ sign; null or malformed input is left to that helper.
        String res = BigDecimalUtils.add(fee, "0.00", 2);
        tv_fee.setText("¥" + res);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_know).setOnClickListener(this);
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
        // Both buttons run identical code, so a listener cannot tell which was pressed, and
        // dismiss happens even when no listener is set.
        switch (v.getId()) {
            case R.id.iv_close:
                if (listener != null) {
                    listener.onClose();
                }
                break;
            case R.id.tv_know:
                if (listener != null) {
                    listener.onClose();
                }
                break;
        }
        dismiss();
    }

    public OnOperationListener getListener() {
        return listener;
    }

    public void setListener(OnOperationListener listener) {
        this.listener = listener;
    }

    public interface OnOperationListener {
        void onClose();

    }

}

/*
 * Shows the image of a won lottery coupon, loaded by Glide from the item's success URL, with a
 * single button that closes the dialog.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.ItemLottery;
import com.bumptech.glide.Glide;

/**
 * 抽奖结果
 */
public class DrawLotteryResultDlg extends Dialog implements View.OnClickListener {

    private ImageView ivDrawLotteryResult;

    private Context mContext;

    public DrawLotteryResultDlg(@NonNull Context context, ItemLottery itemLottery) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.draw_lottery_result_dlg);
        mContext = context;
        ivDrawLotteryResult = (ImageView) findViewById(R.id.iv_draw_lottery_result);
        // itemLottery must be non-null here; Glide fetches the URL asynchronously, so the image
        // may appear after the dialog is already showing.
        Glide.with(mContext).load(itemLottery.getCouponSuccessUrl()).into(ivDrawLotteryResult);
        findViewById(R.id.tv_draw_lottery_submit).setOnClickListener(this);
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
        // Only the submit view is registered, and it simply dismisses.
        dismiss();
    }
}

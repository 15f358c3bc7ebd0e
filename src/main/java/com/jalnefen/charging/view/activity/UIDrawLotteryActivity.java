/*
 * Runs a prize draw on a 3x3 grid for one activity id. On start it asks DrawLotteryPresenter for
 * the activity, shows its end date and its start-to-end range built from the date strings, and
 * fills the grid through LuckRecyclerViewAdapter. The draw button disables itself and asks for a
 * draw. The reply gives the index of the winning prize, and the grid's MultiMiyagiRaffle animates
 * to that index. onLuckAnimationEnd then enables the button again and opens DrawLotteryResultDlg
 * for lotteryList at that index. Failures show a toast and enable the button again.
 */
package com.jalnefen.charging.view.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.dialog.DrawLotteryResultDlg;
import com.jalnefen.charging.model.entity.ActivityEntity;
import com.jalnefen.charging.model.entity.ItemLottery;
import com.jalnefen.charging.presenter.DrawLotteryPresenter;
import com.jalnefen.charging.presenter.view.DrawLotteryView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.LuckRecyclerViewAdapter;
import com.jalnefen.charging.view.custom.MultiMiyagiRaffle;
import com.jalnefen.charging.view.custom.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class UIDrawLotteryActivity extends BaseActivity implements View.OnClickListener, MultiMiyagiRaffle.OnLuckAnimationEndListener, DrawLotteryView {

    private RecyclerView giftListView;
    private ImageView ivDrawLottery;
    private LuckRecyclerViewAdapter adapter;
    private TextView tvTitle, tvValidDate, tvLotteryDes;
    private DrawLotteryPresenter drawLotteryPresenter;
    /**
     * Prize list shown by the grid; lotterySite is a position in this list.
     */
    private List<ItemLottery> lotteryList = new ArrayList<>();
    // 获取中奖的位置
    private int lotterySite = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_draw_lottery);
        initUI();
    }

    private void initUI() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.GONE);
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        tvValidDate = (TextView) findViewById(R.id.tv_valid_date);
        giftListView = (RecyclerView) findViewById(R.id.gift_list_view);
        ivDrawLottery = (ImageView) findViewById(R.id.iv_draw_lottery);
        ivDrawLottery.setOnClickListener(this);
        tvLotteryDes = (TextView) findViewById(R.id.tv_lottery_des);
        drawLotteryPresenter = new DrawLotteryPresenter(this, this);
        // onDrawLottery receives the same id literal, so the info request and the draws refer to
        // one activity.
        drawLotteryPresenter.getActivityInfo("fb7bb95885eb458cb7615ee744f0a233");
    }

    private void loadLottery(List<ItemLottery> itemLotteryList) {
        // 九宫格的行数和列数
        MultiMiyagiRaffle.LINE = 3;
        // LINE and COLUMN are static, so they hold for every MultiMiyagiRaffle in the process.
        // They match the span count of 3 and setNum(3).
        MultiMiyagiRaffle.COLUMN = 3;
        // 下面是九宫格的Item的布局
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

        // This activity is passed as the animation-end listener, and the adapter's
        // multiMiyagiRaffle field is what onDrawLotterySuccess animates.
        adapter = new LuckRecyclerViewAdapter(giftListView, itemLotteryList, this, this);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration();
        spaceItemDecoration.setNum(3);
        giftListView.addItemDecoration(spaceItemDecoration);
        giftListView.setLayoutManager(staggeredGridLayoutManager);
        giftListView.setAdapter(adapter);
    }

    @Override
    public void getActivityInfoSuccess(ActivityEntity entity) {
        if (entity != null) {
            // Takes characters 0-3, 5-6 and 8-9 of the time string as year, month and day,
            // skipping the separators at 4 and 7. A yyyy-MM-dd HH:mm:ss value becomes yyyy年MM月dd日,
            // and an empty value becomes "".
            tvValidDate.setText(String.format(getString(R.string.string_draw_lottery_valid_date), TextUtils.isEmpty(entity.getActivityEndTime()) ? "" : entity.getActivityEndTime().substring(0, 4) + "年" + entity.getActivityEndTime().substring(5, 7) + "月" + entity.getActivityEndTime().substring(8, 10) + "日"));
            tvLotteryDes.setText(String.format(getString(R.string.string_draw_lottery_des), TextUtils.isEmpty(entity.getActivityStartTime()) ? "" : entity.getActivityStartTime().substring(0, 4) + "年" + entity.getActivityStartTime().substring(5, 7) + "月" + entity.getActivityStartTime().substring(8, 10) + "日", !TextUtils.isEmpty(entity.getActivityEndTime()) ? entity.getActivityEndTime().substring(0, 4) + "年" + entity.getActivityEndTime().substring(5, 7) + "月" + entity.getActivityEndTime().substring(8, 10) + "日" : ""));
            // The grid is rebuilt only when prizes arrive; an empty prize list keeps the grid as
            // it was.
            if (!entity.getPrizes().isEmpty()) {
                lotteryList.clear();
                lotteryList.addAll(entity.getPrizes());
                loadLottery(lotteryList);
            }
        }
    }

    @Override
    public void getActivityInfoFail(int code, String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void onDrawLotterySuccess(String lotteryId) {
        // The won prize is found by id in lotteryList. That index drives both the animation and
        // the dialog in onLuckAnimationEnd. With an empty or unmatched id no animation starts and
        // the draw button is enabled again.
        lotterySite = -1;
        if (!TextUtils.isEmpty(lotteryId)) {
            for (int i = 0; i < lotteryList.size(); i++) {
                if (lotteryList.get(i).getId().equals(lotteryId)) {
                    lotterySite = i;
                    break;
                }
            }
            if (lotterySite != -1) {
                adapter.multiMiyagiRaffle.startAnim(lotterySite);
            }
        }
        if (lotterySite == -1) {
            ivDrawLottery.setEnabled(true);
        }
    }

    @Override
    public void onDrawLotteryFail(int code, String message) {
        ToastUtils.showToast(this, message);
        // Enabling the button again lets the user try the draw once more.
        ivDrawLottery.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.iv_draw_lottery:
                // The button stays disabled until the draw settles: on failure, when no prize
                // matches, or when the animation ends. This stops a second draw from starting
                // while one is running.
                ivDrawLottery.setEnabled(false);
                drawLotteryPresenter.onDrawLottery("fb7bb95885eb458cb7615ee744f0a233");
                break;
            default:
                break;
        }
    }

    @Override
    public void onLuckAnimationEnd(int i, String probability) {
        // 动画结束后弹窗展示中奖结果
        if (!super.isDestroy(UIDrawLotteryActivity.this)) {
            ivDrawLottery.setEnabled(true);
            // Reads lotteryList at the lotterySite set in onDrawLotterySuccess for this draw.
            DrawLotteryResultDlg drawLotteryResultDlg = new DrawLotteryResultDlg(UIDrawLotteryActivity.this, lotteryList.get(lotterySite));
            // The dialog width is set to the screen width stored in MyApplication before the
            // dialog is shown.
            drawLotteryResultDlg.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
            drawLotteryResultDlg.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Only hands off to the base class.
        super.onDestroy();
    }
}

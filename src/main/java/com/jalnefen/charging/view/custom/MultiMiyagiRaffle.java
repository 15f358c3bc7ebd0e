/*
 * Runs the lottery light around a grid of prize cells. The constructor lists the outer ring
 * clockwise from the top-left and assigns prizes to ring cells in order; startAnim then steps a
 * light along that ring on a main-thread Handler, telling StatusChange which cell to cover or
 * uncover at each step. current keeps the lit ring index between runs, so the next draw starts
 * where the last one stopped, and the listener receives the grid position of the winning cell.
 */
package com.jalnefen.charging.view.custom;

import android.os.Handler;
import android.os.Looper;

import com.jalnefen.charging.model.entity.ItemLottery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 九宫格抽奖的跑马灯：奖品沿外圈摆放（中间格为空），抽奖时亮灯沿外圈转几圈后减速，停在中奖格。
 * 只通过 StatusChange 通知格子开合（showLayer 为 true 时盖上遮罩，亮灯的格子为 false），不自己绘制。
 */
public class MultiMiyagiRaffle<T> {

    // 行数、列数，建列表前设置
    public static int LINE = 3;
    public static int COLUMN = 3;

    private static final int ROUNDS = 3;
    private static final int FAST_DELAY = 60;
    /**
     * Delays in milliseconds: FAST_DELAY per step until the last lap, then rising towards
     * SLOW_DELAY.
     */
    private static final int SLOW_DELAY = 360;

    // 格子位置 -> 奖品
    public Map<Integer, T> luckMap = new HashMap<>();

    // 亮灯经过的格子位置，顺时针
    private final List<Integer> path = new ArrayList<>();
    private final StatusChange statusChange;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLuckAnimationEndListener luckAnimationEndListener;
    /**
     * Index into path of the lit cell; -1 before the first run.
     */
    private int current = -1;

    public MultiMiyagiRaffle(List<T> prizes, StatusChange statusChange) {
        this.statusChange = statusChange;
        // For the default 3×3 grid the ring is 0, 1, 2, 5, 8, 7, 6, 3: top row, right column,
        // bottom row backwards, left column upwards, leaving out the centre cell 4. The LINE and
        // COLUMN guards stop a single row or column from being listed twice.
        List<Integer> ring = new ArrayList<>();
        for (int c = 0; c < COLUMN; c++) {
            ring.add(c);
        }
        for (int l = 1; l < LINE; l++) {
            ring.add(l * COLUMN + COLUMN - 1);
        }
        for (int c = COLUMN - 2; c >= 0 && LINE > 1; c--) {
            ring.add((LINE - 1) * COLUMN + c);
        }
        for (int l = LINE - 2; l > 0 && COLUMN > 1; l--) {
            ring.add(l * COLUMN);
        }
        // Prizes beyond the ring size are dropped, and fewer prizes leave later ring cells without
        // one, so path can be shorter than the ring.
        for (int i = 0; i < prizes.size() && i < ring.size(); i++) {
            luckMap.put(ring.get(i), prizes.get(i));
            path.add(ring.get(i));
        }
    }

    public void setLuckAnimationEndListener(OnLuckAnimationEndListener luckAnimationEndListener) {
        this.luckAnimationEndListener = luckAnimationEndListener;
    }

    /**
     * 开始抽奖动画，停在奖品列表中第 prizeIndex 个奖品的格子
     */
    public void startAnim(final int prizeIndex) {
        // An index with no ring cell is ignored and nothing moves.
        if (prizeIndex < 0 || prizeIndex >= path.size()) {
            return;
        }
        final int start = current < 0 ? 0 : current;
        // ROUNDS full laps plus the forward distance to the prize. E.g. 8 cells, start 6, prize 2:
        // 3·8 + (2 − 6 + 8) % 8 = 28 steps.
        final int totalSteps = ROUNDS * path.size() + (prizeIndex - start + path.size()) % path.size();
        handler.post(new Runnable() {
            private int step;

            @Override
            public void run() {
                // The previously lit cell is covered again before the next one lights; on the
                // first step that is the cell where the last run stopped.
                if (current >= 0) {
                    change(current, true);
                }
                current = (start + step) % path.size();
                change(current, false);
                if (step == totalSteps) {
                    if (luckAnimationEndListener != null) {
                        // Reports the grid position, not the prize index: prize 5 on a 3×3 grid
                        // reports 7.
                        luckAnimationEndListener.onLuckAnimationEnd(path.get(current), null);
                    }
                    return;
                }
                step++;
                // 最后一圈逐步减速
                int left = totalSteps - step;
                // In the last lap the delay grows as left shrinks: with 8 cells, left 7 gives 360
                // − 300·7/8 = 98 ms and left 0 gives 360 ms.
                int delay = left >= path.size() ? FAST_DELAY : SLOW_DELAY - (SLOW_DELAY - FAST_DELAY) * left / path.size();
                handler.postDelayed(this, delay);
            }
        });
    }

    private void change(int index, boolean showLayer) {
        int position = path.get(index);
        T item = luckMap.get(position);
        // 列表重新绑定时按 check 恢复遮罩
        if (item instanceof ItemLottery) {
            ((ItemLottery) item).setCheck(showLayer);
        }
        statusChange.changeClose(position, showLayer);
    }

    public interface StatusChange {
        /**
         * Receives the grid position and whether that cell should be covered.
         */
        void changeClose(int position, boolean showLayer);
    }

    public interface OnLuckAnimationEndListener {
        /**
         * @param i           中奖格子的位置
         * @param probability 中奖概率（本抽奖不带，为 null）
         */
        void onLuckAnimationEnd(int i, String probability);
    }
}

/*
 * Walks the coupon list, the lottery and the PLUS membership screens under Robolectric. Each test
 * starts from the main screen returned by mainScreenWithoutPopUps, switched to the 我的 tab. Each
 * job checks the screen, then asks the backend directly through askData to confirm the same state
 * there. The refusal tests first change the backend behind the app (a draw or a claim already
 * made). They then expect a toast while the button stays enabled. The helpers chain from main:
 * coupons() opens the list and lottery() opens the prize grid from its pendant. receive() opens
 * the claim screen, and memberUntil() reads the end date the backend holds.
 */
package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.fresh;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.next;
import static com.jalnefen.charging.AppStart.screen;
import static com.jalnefen.charging.AppStart.texts;
import static com.jalnefen.charging.jobs.Jobs.askData;
import static com.jalnefen.charging.jobs.Jobs.back;
import static com.jalnefen.charging.jobs.Jobs.latestDialog;
import static com.jalnefen.charging.jobs.Jobs.layOut;
import static com.jalnefen.charging.jobs.Jobs.mainScreenWithoutPopUps;
import static com.jalnefen.charging.jobs.Jobs.showsPicture;
import static com.jalnefen.charging.jobs.Jobs.tap;
import static com.jalnefen.charging.jobs.Jobs.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.ItemLottery;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.view.activity.UICouponListActivity;
import com.jalnefen.charging.view.activity.UIDrawLotteryActivity;
import com.jalnefen.charging.view.activity.UIPlusMemberEquityActivity;
import com.jalnefen.charging.view.activity.UIReceivePlusMemberActivity;
import com.jalnefen.charging.view.adapter.LuckRecyclerViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Coupon, lottery and PLUS jobs from the app's start, as the seeded user 13800000001: one
 * granted charging coupon (新用户充电抵扣券 ¥10), one lottery draw, no PLUS membership.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {

    /**
     * Set anew in setUp for each test and shared with coupons(), receive() and plusMemberBenefits.
     */
    private Activity main;

    @Before
    public void setUp() {
        fresh();
        // Waits up to 10 s for the main screen, then opens 我的, where every job's entry point sits.
        main = mainScreenWithoutPopUps(10000);
        click(main, R.id.tv_tab_me);
    }

    @After
    public void tearDown() {
        AppStart.end();
    }

    @Test
    public void myCouponsByStatus() {
        Activity coupons = coupons();
        // Joins the texts with "|", so the value, the kind and the name must appear next to each
        // other and in that order.
        assertTrue(screen(coupons), String.join("|", texts(coupons)).contains("10|充电券|新用户充电抵扣券"));
        // Looks up the tab by its text inside tab_bar only, so a matching text elsewhere on the
        // screen is not tapped.
        tap(withText(coupons.findViewById(R.id.tab_bar), "已使用"));
        assertTrue(screen(coupons), idleUntil(() -> texts(coupons).contains("暂无数据"), 5000));
        assertFalse(texts(coupons).contains("新用户充电抵扣券"));
        // The backend agrees: status "1" has no coupons for this user.
        assertEquals(0, askData("POST", "app/charging/coupon/list", "{\"status\":\"1\"}").getAsJsonArray().size());
        tap(withText(coupons.findViewById(R.id.tab_bar), "未使用"));
        assertTrue(screen(coupons), idleUntil(() -> texts(coupons).contains("新用户充电抵扣券"), 5000));
    }

    @Test
    public void playTheLottery() {
        Activity coupons = coupons();
        Activity lottery = lottery(coupons);
        RecyclerView grid = lottery.findViewById(R.id.gift_list_view);
        // The grid has been laid out by lottery(), so child 0 exists.
        assertTrue("the prize cell shows no picture", showsPicture(grid.getChildAt(0).findViewById(R.id.iv_luck)));
        View draw = lottery.findViewById(R.id.iv_draw_lottery);
        tap(draw);
        // The draw button is disabled while the light runs and comes back within 10 s, when the
        // result dialog is up.
        assertFalse(draw.isEnabled());
        assertTrue(screen(lottery), idleUntil(() -> lottery.findViewById(R.id.iv_draw_lottery).isEnabled(), 10000));
        assertNotNull(latestDialog().findViewById(R.id.tv_draw_lottery_submit));
        assertTrue("the result shows no picture", showsPicture(latestDialog().findViewById(R.id.iv_draw_lottery_result)));

        // the light stops on the prize the stand-in drew: the one cell left unmasked
        Map<Integer, ?> cells = ((LuckRecyclerViewAdapter) grid.getAdapter()).multiMiyagiRaffle.luckMap;
        ItemLottery won = null;
        // Keeps the last cell whose isCheck is false. With cells checked, unchecked, checked, won
        // ends as the second. If every cell is checked, won stays null and the assert below fails.
        for (Object cell : cells.values()) {
            won = ((ItemLottery) cell).isCheck() ? won : (ItemLottery) cell;
        }
        assertNotNull(won);
        // The single seeded draw is used up.
        assertEquals("0", askData("GET", "app/activity/condition/lottery", null).getAsJsonObject().get("lotteryNum").getAsString());
        JsonArray mine = askData("POST", "app/charging/coupon/list", "{\"status\":\"0\"}").getAsJsonArray();
        boolean coupon = won.getPrizeName().endsWith("充电券");
        // A coupon prize adds a second unused coupon to the seeded one; any other prize leaves
        // one.
        assertEquals(coupon ? 2 : 1, mine.size());
        if (coupon) {
            assertTrue(mine.toString(), mine.toString().contains("\"couponName\":\"" + won.getPrizeName() + "\""));
        }

        tap(latestDialog().findViewById(R.id.tv_draw_lottery_submit));
        lottery.finish();
        back(coupons, lottery, 40);
        // With no draws left, the pendant on the coupon list is hidden once it is shown again.
        assertTrue(idleUntil(() -> coupons.findViewById(R.id.ll_pendant).getVisibility() == View.GONE, 5000));
    }

    @Test
    public void plusMemberBenefits() {
        // the membership was claimed on another phone
        askData("POST", "app/member/save", "{}");
        String until = memberUntil();
        // Leaving and re-entering 我的 makes the tab load the membership made at the backend.
        click(main, R.id.tv_tab_home);
        click(main, R.id.tv_tab_me);
        assertTrue(idleUntil(() -> main.findViewById(R.id.ll_plus_equity).isShown(), 5000));
        tap(main.findViewById(R.id.ll_plus_equity));
        Activity equity = next(5000);
        assertTrue(equity instanceof UIPlusMemberEquityActivity);
        assertTrue(screen(equity), idleUntil(() -> texts(equity).contains("有效期至" + until), 5000));
    }

    @Test
    public void claimPlusMembership() {
        Activity receive = receive();
        tap(receive.findViewById(R.id.tv_receive));
        // Waits for a shown dialog that holds tv_know; an earlier dialog without it does not end
        // the wait.
        assertTrue(screen(receive), idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_know) != null, 5000));
        tap(latestDialog().findViewById(R.id.tv_know));
        // Confirming the dialog closes the claim screen and opens the equity screen.
        assertTrue(receive.isFinishing());
        Activity equity = next(5000);
        assertTrue(equity instanceof UIPlusMemberEquityActivity);
        String until = memberUntil();
        assertTrue(screen(equity), idleUntil(() -> texts(equity).contains("有效期至" + until), 5000));
    }

    // ---- refusals ----

    @Test
    public void aSecondDrawIsRefused() {
        Activity lottery = lottery(coupons());
        // Uses up the draw at the backend while the lottery screen still offers it.
        askData("PUT", "app/activity/lottery/fb7bb95885eb458cb7615ee744f0a233", "{}");
        tap(lottery.findViewById(R.id.iv_draw_lottery));
        assertTrue(idleUntil(() -> "您的抽奖次数已用完".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A refused draw leaves the button enabled.
        assertTrue(lottery.findViewById(R.id.iv_draw_lottery).isEnabled());
    }

    @Test
    public void claimingTwiceIsRefused() {
        Activity receive = receive();
        // Claims at the backend first, so the app's claim is the second one.
        askData("POST", "app/member/save", "{}");
        tap(receive.findViewById(R.id.tv_receive));
        assertTrue(idleUntil(() -> "您已是PLUS会员".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(receive.findViewById(R.id.tv_receive).isEnabled());
        assertFalse(receive.isFinishing());
    }

    // ---- helpers ----

    /** 我的 → 我的优惠券, with the unused coupons listed. */
    private Activity coupons() {
        tap(main.findViewById(R.id.rl_coupon));
        Activity coupons = next(5000);
        assertTrue(coupons instanceof UICouponListActivity);
        // Waits for the seeded coupon, so callers start from a loaded list.
        assertTrue(screen(coupons), idleUntil(() -> texts(coupons).contains("新用户充电抵扣券"), 5000));
        return coupons;
    }

    /** The coupon list's lottery pendant → the prize grid. */
    private static Activity lottery(Activity coupons) {
        assertTrue(idleUntil(() -> coupons.findViewById(R.id.ll_pendant).isShown(), 5000));
        tap(coupons.findViewById(R.id.ll_pendant));
        Activity lottery = next(5000);
        assertTrue(lottery instanceof UIDrawLotteryActivity);
        assertTrue(screen(lottery), idleUntil(() -> texts(lottery).contains("有效期至2099年12月31日"), 5000));
        RecyclerView grid = lottery.findViewById(R.id.gift_list_view);
        // Gives the grid a 900 by 900 layout so that it creates its children; a full grid has 9
        // cells.
        layOut(grid, 900, 900);
        assertEquals(9, grid.getChildCount());
        return lottery;
    }

    /** 我的 → 领取PLUS会员, once the stand-in offers it. */
    private Activity receive() {
        // The claim entry only shows once the backend offers the membership.
        assertTrue(idleUntil(() -> main.findViewById(R.id.tv_plus_receive).isShown(), 5000));
        tap(main.findViewById(R.id.tv_plus_receive));
        Activity receive = next(5000);
        assertTrue(receive instanceof UIReceivePlusMemberActivity);
        return receive;
    }

    /** The membership's last day at the stand-in, as yyyy-MM-dd. */
    private static String memberUntil() {
        // Asks by the signed-in user's id. It keeps the first ten characters, the yyyy-MM-dd part
        // of the end date, and throws if the value is shorter.
        JsonElement member = askData("GET", "app/member/info/" + Me.info().id, null);
        return member.getAsJsonObject().get("validEndDate").getAsString().substring(0, 10);
    }
}

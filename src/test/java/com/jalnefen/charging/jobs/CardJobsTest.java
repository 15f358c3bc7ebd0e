package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.find;
import static com.jalnefen.charging.AppStart.fresh;
import static com.jalnefen.charging.AppStart.gatewayPays;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.login;
import static com.jalnefen.charging.AppStart.next;
import static com.jalnefen.charging.AppStart.screen;
import static com.jalnefen.charging.AppStart.type;
import static com.jalnefen.charging.jobs.Jobs.allowLocation;
import static com.jalnefen.charging.jobs.Jobs.askOk;
import static com.jalnefen.charging.jobs.Jobs.back;
import static com.jalnefen.charging.jobs.Jobs.here;
import static com.jalnefen.charging.jobs.Jobs.meTab;
import static com.jalnefen.charging.jobs.Jobs.open;
import static com.jalnefen.charging.jobs.Jobs.store;
import static com.jalnefen.charging.jobs.Jobs.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.R;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.utils.RSAUtil;
import com.jalnefen.charging.view.activity.UIBuyCardVipActivity;
import com.jalnefen.charging.view.activity.UIBuyCardVipRecordActivity;
import com.jalnefen.charging.view.activity.UICardParksInfoActivity;
import com.jalnefen.charging.view.activity.UICardVipActivity;
import com.jalnefen.charging.view.activity.UIChooseParkActivity;
import com.jalnefen.charging.view.activity.UIWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Parking cards: buying a card for one park or for several parks of a merchant, choosing
 * the park, the resident verification and the sub-park, the card package, the purchase records and
 * the parks a card covers, each run from the app's start against the backend stand-in. The phone
 * stands in 贵阳市南明区 with its location permission granted.
 */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

    private static final long WAIT = 5000;

    @Before
    public void setUp() {
        fresh();
        // a spinner tells its listener of a new selection once it is laid out, as on a phone
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        allowLocation();
        here(26.5675, 106.6720, "南明区", "520102");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        AppStart.end();
    }

    // ---- the jobs ----

    /** A month card for 花果园停车场; the gateway answers unpaid, then the user pays on a second try. */
    @Test
    public void buyCardForOnePark() {
        Activity cards = cardPackage("13800000001");
        Activity buy = buyScreen(cards);
        choosePark(buy, "花果园停车场");
        see(buy, "花果园次卡");
        tap(buy, "花果园月卡");
        tap(buy, R.id.btn_buy);
        payIn(buy, "¥300.00", "微信");
        Activity web = next(WAIT);
        assertEquals("0", web.getIntent().getStringExtra(UIWebView.PAY_TYPE));
        JsonObject first = only(orders());
        assertEquals("10", first.get("method").getAsString());
        assertEquals("2", first.get("businessType").getAsString());
        assertEquals("300.00", first.get("realAmt").getAsString());
        tap(web, R.id.iv_app_return);
        back(buy, web, 0);
        see(buy, "支付失败");
        assertEquals("unpaid", first.get("status").getAsString());

        tap(buy, "确定");
        tap(buy, R.id.btn_buy);
        payIn(buy, "¥300.00", "微信");
        web = next(WAIT);
        gatewayPays(true);
        tap(web, R.id.iv_app_return);
        back(buy, web, 0);
        see(buy, "支付成功");
        tap(buy, "确定");
        back(cards, buy, 0);
        see(cards, "花果园月卡");
        assertTrue(shows(cards, "贵A12345"));
        Map<String, JsonObject> users = store("users");
        assertEquals(1, users.get("u1").getAsJsonArray("cards").size());
        assertEquals("1", last(buys()).get("status").getAsString());
        // the first try's order stays unpaid beside the paid one
        assertEquals(2, orders().size());
        assertEquals("unpaid", first.get("status").getAsString());
    }

    /** Another district from the picker, its parks, a search among them, and the park taken back. */
    @Test
    public void chooseParkForCard() {
        Activity buy = buyScreen(cardPackage("13800000001"));
        chooseDistrict(buy, "观山湖区");
        assertEquals("贵州省 贵阳市 观山湖区", ((TextView) find(buy, R.id.tv_choose_area)).getText().toString());
        tap(buy, R.id.tv_choose_park_name);
        Activity choose = next(WAIT);
        see(choose, "金融城小区停车场");
        assertFalse(shows(choose, "花果园停车场"));
        typeIn(choose, R.id.et_park_info, "花果园");
        tap(choose, R.id.tv_search);
        see(choose, "暂无数据");
        typeIn(choose, R.id.et_park_info, "金融城");
        tap(choose, R.id.tv_search);
        see(choose, "金融城小区停车场");
        tap(choose, "金融城小区停车场");
        back(buy, choose, 0);
        assertEquals("金融城小区停车场", ((TextView) find(buy, R.id.tv_choose_park_name)).getText().toString());
        // a residents' park: no cards before the verification
        see(buy, "提交认证");
        assertFalse(find(buy, R.id.rcl_detail).isShown());
    }

    /** From the buy screen: the resident park 金融城小区停车场, then its 提交认证 to the resident form. */
    private Activity residentForm(Activity buy) {
        chooseDistrict(buy, "观山湖区");
        choosePark(buy, "金融城小区停车场");
        see(buy, "提交认证");
        tap(buy, "提交认证");
        Activity form = next(WAIT);
        see(form, "金融城小区停车场");
        return form;
    }

    /** The resident form for 金融城小区停车场, sent and accepted; the sub-parks follow. */
    @Test
    public void passResidentVerification() {
        Activity buy = buyScreen(cardPackage("13800000001"));
        Activity form = residentForm(buy);
        assertTrue(shows(form, "贵A12345 绿"));
        fillResidentForm(form);
        tap(form, R.id.btn_submit);
        see(form, "确认提交业主信息？");
        tap(form, "确定");
        back(buy, form, 0);
        List<JsonObject> examines = examines();
        assertEquals(1, examines.size());
        assertEquals("张先生", examines.get(0).get("name").getAsString());
        assertEquals("13800000001", examines.get(0).get("tel").getAsString());
        assertEquals("B-018", examines.get(0).get("lotNumber").getAsString());
        assertEquals("1", examines.get(0).get("status").getAsString());
        see(buy, "请选择场中场");
        assertEquals(3, ((Spinner) find(buy, R.id.sp_choose_branch_park_name)).getCount());
    }

    /** A verified resident picks 金融城B区 and buys the park's card for it. */
    @Test
    public void pickSubPark() {
        Activity cards = cardPackage("13800000001");
        verifiedEarlier("pk3", "贵A12345", "3");
        Activity buy = buyScreen(cards);
        chooseDistrict(buy, "观山湖区");
        choosePark(buy, "金融城小区停车场");
        see(buy, "请选择场中场");
        Spinner branches = (Spinner) find(buy, R.id.sp_choose_branch_park_name);
        assertEquals(3, branches.getCount());
        pick(branches, 2);
        see(buy, "金融城业主月卡");
        tap(buy, "金融城业主月卡");
        pick(branches, 0);
        tap(buy, R.id.btn_buy);
        assertEquals("请选择场中场", ShadowToast.getTextOfLatestToast());
        pick(branches, 2);
        see(buy, "金融城业主月卡");
        tap(buy, "金融城业主月卡");
        tap(buy, R.id.btn_buy);
        payIn(buy, "¥200.00", null);
        JsonObject bought = last(buys());
        assertEquals("金融城业主月卡", bought.get("typeName").getAsString());
        assertEquals("pk3b", bought.getAsJsonObject("nodeData").get("nodeId").getAsString());
        assertEquals("金融城B区", bought.getAsJsonObject("nodeData").get("nodeName").getAsString());
    }

    /** The merchant's card for several parks, two months of it, by Alipay's page; unpaid. */
    @Test
    public void buyCardForSeveralParks() {
        Activity buy = buyScreen(cardPackage("13800000001"));
        tap(buy, "组合停车场");
        see(buy, "城市通用月卡");
        assertTrue(shows(buy, "贵阳城市停车（南明片区）"));
        assertTrue(shows(buy, "适用范围:花果园停车场、万东桥停车场"));
        tap(buy, "城市通用月卡");
        assertEquals("1", ((TextView) find(buy, R.id.et_num)).getText().toString());
        tap(buy, R.id.tv_plus);
        tap(buy, R.id.btn_buy);
        payIn(buy, "¥1000.00", "支付宝");
        Activity web = next(WAIT);
        assertEquals("1", web.getIntent().getStringExtra(UIWebView.PAY_TYPE));
        JsonObject bought = last(buys());
        assertEquals(2, bought.get("buyNum").getAsInt());
        assertEquals("1000.00", bought.get("chargeMoney").getAsString());
        tap(web, R.id.iv_app_return);
        back(buy, web, 0);
        see(buy, "支付失败");
        JsonObject order = only(orders());
        assertEquals("17", order.get("method").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals("0", bought.get("status").getAsString());
    }

    /** The card package, month cards in one tab and times cards in the other. */
    @Test
    public void myCardPackage() {
        login("13800000001");
        boughtEarlier("c4", "贵A12345", "3");
        boughtEarlier("c2", "贵A8B888", "1");
        Activity cards = openCardPackage();
        see(cards, "城市通用月卡");
        assertTrue(shows(cards, "贵A12345"));
        assertTrue(shows(cards, "天"));
        assertFalse(shows(cards, "花果园次卡"));
        tap(cards, "次卡");
        see(cards, "花果园次卡");
        assertTrue(shows(cards, "贵A8B888"));
        assertTrue(shows(cards, "10"));
        assertFalse(shows(cards, "城市通用月卡"));
    }

    /** The purchase records of paid cards, by type. */
    @Test
    public void cardPurchaseRecords() {
        login("13800000001");
        boughtEarlier("c1", "贵A12345", "3");
        boughtEarlier("c2", "贵A8B888", "1");
        Activity cards = openCardPackage();
        tap(cards, "购买记录");
        Activity records = next(WAIT);
        assertTrue(records instanceof UIBuyCardVipRecordActivity);
        see(records, "车牌号码:贵A12345");
        assertTrue(shows(records, "花果园停车场"));
        assertFalse(shows(records, "车牌号码:贵A8B888"));
        tap(records, "次卡");
        see(records, "车牌号码:贵A8B888");
        assertFalse(shows(records, "车牌号码:贵A12345"));
    }

    /** The parks a merchant-wide card covers, from the card in the package. */
    @Test
    public void parksACardCovers() {
        login("13800000001");
        boughtEarlier("c4", "贵A12345", "3");
        Activity cards = openCardPackage();
        see(cards, "花果园停车场、万东桥停车场");
        tap(cards, "花果园停车场、万东桥停车场");
        Activity parks = next(WAIT);
        assertTrue(parks instanceof UICardParksInfoActivity);
        see(parks, "花果园停车场");
        assertTrue(shows(parks, "万东桥停车场"));
        assertFalse(shows(parks, "金融城小区停车场"));
    }

    // ---- checks on bad input, rules and refusals ----

    /** Temporary plates can't buy cards: a user with only one is asked for a plate. */
    @Test
    public void buyingAsksForAPlate() {
        login("13800000002");
        // the main screen this sign-in opened; the user binds a temporary plate and signs in again
        next(WAIT);
        post("app/user/bind?carNo=贵AL1234&colorType=1&carNormalType=1", params(false));
        login("13800000002");
        Activity buy = buyScreen(openCardPackage());
        assertEquals(0, ((Spinner) find(buy, R.id.sp_car_num)).getCount());
        tap(buy, R.id.tv_choose_park_name);
        see(buy, "请选择车牌");
        assertNull(shadowOf(buy).peekNextStartedActivity());
    }

    /** The buy screen's checks: quantity, card chosen, quantity bounds, the pay way; the search word. */
    @Test
    public void buyScreenChecks() {
        Activity buy = buyScreen(cardPackage("13800000001"));
        tap(buy, R.id.tv_choose_park_name);
        Activity choose = next(WAIT);
        see(choose, "花果园停车场");
        tap(choose, R.id.tv_search);
        assertEquals("请输入停车场或停车位附近街道", ShadowToast.getTextOfLatestToast());
        tap(choose, "花果园停车场");
        back(buy, choose, 0);
        see(buy, "花果园月卡");
        tap(buy, R.id.btn_buy);
        see(buy, "购买数量不能为空");
        tap(buy, "确定");
        tap(buy, "花果园月卡");
        choosePark(buy, "花果园停车场");
        see(buy, "花果园月卡");
        tap(buy, R.id.btn_buy);
        assertEquals("请先选择购买内容...", ShadowToast.getTextOfLatestToast());

        tap(buy, "组合停车场");
        see(buy, "城市通用月卡");
        tap(buy, "城市通用月卡");
        tap(buy, R.id.tv_reduce);
        see(buy, "购买数量不能小于1");
        tap(buy, "确定");
        for (int i = 1; i < 5; i++) {
            tap(buy, R.id.tv_plus);
        }
        assertEquals("5", ((TextView) find(buy, R.id.et_num)).getText().toString());
        tap(buy, R.id.tv_plus);
        see(buy, "购买数量不能大于5");
        tap(buy, "确定");
        tap(buy, R.id.btn_buy);
        payIn(buy, "¥2500.00", null);
        tap(buy, R.id.tv_pay);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertTrue(orders().isEmpty());
    }

    /** The resident form's checks in their order; nothing reaches the stand-in until all pass. */
    @Test
    public void residentFormChecks() {
        Activity buy = buyScreen(cardPackage("13800000001"));
        Activity form = residentForm(buy);
        typeIn(form, R.id.et_name, "张先生");
        typeIn(form, R.id.et_apartment, "金融城");
        assertFalse(find(form, R.id.btn_submit).isEnabled());
        typeIn(form, R.id.et_build_no, "3栋2单元101");
        String[][] steps = {{"请选择业主类型", null}, {"请选择是否固定车位", "spinner_indoor_type"},
                {"请选择车位类型", "spinner_is_fixed"}, {"请输入车位编号", "spinner_indoor_lot_type"}};
        for (String[] step : steps) {
            if (step[1] != null) {
                pick((Spinner) find(form, form.getResources().getIdentifier(step[1], "id", form.getPackageName())), 2);
            }
            tap(form, R.id.btn_submit);
            see(form, step[0]);
            tap(form, "确定");
        }
        assertTrue(examines().isEmpty());
        assertFalse(form.isFinishing());
    }

    /** A verification not yet decided shows 审核中, a refused one 联系客服; neither shows cards. */
    @Test
    public void verificationUnderReviewOrRefused() {
        Activity buy = buyScreen(cardPackage("13800000001"));
        verifiedEarlier("pk3", "贵A12345", "3");
        // what a reviewer would decide: not yet
        last(examines()).addProperty("status", "0");
        chooseDistrict(buy, "观山湖区");
        choosePark(buy, "金融城小区停车场");
        see(buy, "审核中");
        assertFalse(shows(buy, "提交认证") || shows(buy, "联系客服"));
        // refused
        last(examines()).addProperty("status", "2");
        choosePark(buy, "金融城小区停车场");
        see(buy, "联系客服");
        assertFalse(shows(buy, "审核中") || shows(buy, "提交认证"));
        assertFalse(find(buy, R.id.rcl_detail).isShown() || find(buy, R.id.rl_btn_buy).isShown());
    }

    /** 205: the plate already has a running card of the kind; buying more asks first, 取消 keeps out. */
    @Test
    public void runningCardAsksBeforeBuyingMore() {
        Activity cards = cardPackage("13800000001");
        boughtEarlier("c2", "贵A8B888", "1");
        Activity buy = buyScreen(cards);
        pick((Spinner) find(buy, R.id.sp_car_num), 1);
        choosePark(buy, "花果园停车场");
        see(buy, "花果园次卡");
        tap(buy, "花果园次卡");
        int before = buys().size();
        tap(buy, R.id.btn_buy);
        see(buy, "该车辆已有生效中的花果园次卡，继续购买将顺延，是否继续？");
        tap(buy, "取消");
        assertEquals(before, buys().size());
        tap(buy, R.id.btn_buy);
        see(buy, "该车辆已有生效中的花果园次卡，继续购买将顺延，是否继续？");
        tap(buy, "确定");
        payIn(buy, "¥50.00", null);
        assertEquals("贵A8B888", last(buys()).get("carNumber").getAsString());
    }

    // ---- helpers ----

    /** Signs in, then opens the Me tab and its card package. */
    private Activity cardPackage(String phone) {
        Activity me = meTab(phone);
        // the tab the user tapped is on show
        onShow(me, R.id.tv_tab_me);
        return cardPackageOf(me);
    }

    /** After a sign-in: the main screen it opened, its Me tab and the card package. */
    private Activity openCardPackage() {
        Activity main = next(WAIT);
        tap(main, R.id.tv_tab_me);
        return cardPackageOf(main);
    }

    /** The card package, opened from the Me tab on show. */
    private Activity cardPackageOf(Activity me) {
        onShow(me, R.id.rl_card_vip);
        return open(me, R.id.rl_card_vip, UICardVipActivity.class);
    }

    /** 去购买 in the empty package; the screen locates the phone and loads the district's merchants. */
    private Activity buyScreen(Activity cards) {
        see(cards, "去购买");
        tap(cards, "去购买");
        Activity buy = next(WAIT);
        assertTrue(buy instanceof UIBuyCardVipActivity);
        see(buy, "贵州省 贵阳市 南明区");
        assertTrue(screen(buy), idleUntil(() -> find(buy, R.id.rb_park_no_single).isShown(), WAIT));
        return buy;
    }

    /** The district picker: the county in the third list, then 确定. */
    private void chooseDistrict(Activity buy, String county) {
        tap(buy, R.id.tv_choose_area);
        see(buy, "区域选择");
        tap(buy, county);
        tap(buy, "确定");
    }

    private void choosePark(Activity buy, String park) {
        tap(buy, R.id.tv_choose_park_name);
        Activity choose = next(WAIT);
        assertTrue(choose instanceof UIChooseParkActivity);
        see(choose, park);
        tap(choose, park);
        back(buy, choose, 0);
    }

    /** The pay way dialog for the amount shows; a way (when given) is chosen and paid with. */
    private void payIn(Activity buy, String amount, String way) {
        see(buy, "立即支付");
        assertTrue(shows(buy, amount));
        if (way != null) {
            tap(buy, way);
            tap(buy, "立即支付");
        }
    }

    private void fillResidentForm(Activity form) {
        typeIn(form, R.id.et_name, "张先生");
        typeIn(form, R.id.et_apartment, "金融城");
        typeIn(form, R.id.et_build_no, "3栋2单元101");
        pick((Spinner) find(form, R.id.spinner_indoor_type), 1);
        pick((Spinner) find(form, R.id.spinner_is_fixed), 2);
        typeIn(form, R.id.et_lot_number, "B-018");
        pick((Spinner) find(form, R.id.spinner_indoor_lot_type), 2);
    }

    /** Text typed into a field the user has tapped. */
    private static void typeIn(Activity a, int id, String text) {
        find(a, id).requestFocus();
        shadowOf(a).setCurrentFocus(find(a, id));
        type(a, id, text);
    }

    /** A row picked from the spinner's list. */
    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        idleUntil(() -> !spinner.isLayoutRequested(), WAIT);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(Activity a, String text) {
        return viewWithText(a, text) != null;
    }

    private static void see(Activity a, String text) {
        assertTrue("no " + text + " on " + screen(a), idleUntil(() -> shows(a, text), WAIT));
    }

    /** Taps the text as a user does: the row of a list, or the clickable view under the finger. */
    private static void tap(Activity a, String text) {
        see(a, text);
        View v = viewWithText(a, text);
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            assertTrue(text + " is disabled", v.isEnabled());
            v.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity a, int id) {
        onShow(a, id);
        click(a, id);
    }

    /** The view with this id is on show and takes taps. */
    private static void onShow(Activity a, int id) {
        View v = find(a, id);
        assertTrue(screen(a), v.isShown() && v.isEnabled());
    }

    // ---- the stand-in's side ----

    private static Map<String, JsonObject> orders() {
        return store("orders");
    }

    private static List<JsonObject> buys() {
        return store("buys");
    }

    private static List<JsonObject> examines() {
        return store("examines");
    }

    private static JsonObject last(List<JsonObject> list) {
        return list.get(list.size() - 1);
    }

    private static JsonObject only(Map<String, JsonObject> map) {
        assertEquals(map.toString(), 1, map.size());
        return map.values().iterator().next();
    }

    /** A card the signed-in user bought and paid for before, through the stand-in's own answers. */
    private static void boughtEarlier(String cardId, String plate, String color) {
        JsonObject record = post("app/coupon/handle/monthlyAndSub", params(false, "logId", cardId, "carNumber", plate, "isColor", color, "buyNum", "1"))
                .getAsJsonObject("data");
        String money = record.get("chargeMoney").getAsString();
        JsonArray details = new JsonArray();
        JsonObject detail = new JsonObject();
        detail.addProperty("recodeId", record.get("logId").getAsString());
        detail.addProperty("realAmt", money);
        details.add(detail);
        JsonObject order = post("api/gateway/unifiedorder", params(true, "businessType", "2", "channel", "1", "deptId", "d1",
                "details", details.toString(), "totalAmt", money, "realAmt", money, "method", "10", "userId", Me.info().id)).getAsJsonObject("data");
        gatewayPays(true);
        post("api/gateway/query", params(true, "deptId", "d1", "method", "10", "orderNo", order.get("orderNo").getAsString()));
        gatewayPays(false);
    }

    /** A complete resident verification the user sent before (the stand-in passes it). */
    private static void verifiedEarlier(String parkId, String plate, String color) {
        post("app/indoor/saveExamine", params(false, "parkId", parkId, "name", "张先生", "tel", Me.info().phone, "type", "0", "address", "金融城",
                "buildNumber", "3栋2单元101", "isFixed", "0", "lotType", "2", "carNumber", plate, "isColor", color));
    }

    private static Map<String, String> params(boolean sign, String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        if (sign) {
            try {
                RSAUtil.loadPrivateKey();
                map.put("sign", new String(RSAUtil.sign(RSAUtil.createContent(map))));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static JsonObject post(String path, Map<String, String> body) {
        return askOk("POST", path, Http.GSON.toJson(body));
    }
}

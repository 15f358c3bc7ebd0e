/*
 * Exercises the home tab of MainActivity under Robolectric. Each test starts a fresh app, may
 * grant location, fixes the position and signs in through the backend; home() then waits for the
 * main screen. Tests check what the home screen shows: banners, the function grid, nearby and
 * favourite stations, the city choice, the notice badge and pop-up dialogs. They follow taps into
 * the screens these open and check intents and loaded URLs. Several tests also ask the backend
 * directly, or edit its seed and stores before the app loads, to drive the fallbacks and refusals.
 * The helpers find shown dialogs, read and tap grid cells, read a web screen's last URL and search
 * the advert statistics.
 */
package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.fresh;
import static com.jalnefen.charging.AppStart.idleFor;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.login;
import static com.jalnefen.charging.AppStart.next;
import static com.jalnefen.charging.AppStart.screen;
import static com.jalnefen.charging.AppStart.texts;
import static com.jalnefen.charging.jobs.Jobs.PHONE;
import static com.jalnefen.charging.jobs.Jobs.allowLocation;
import static com.jalnefen.charging.jobs.Jobs.askOk;
import static com.jalnefen.charging.jobs.Jobs.atFinancialCity;
import static com.jalnefen.charging.jobs.Jobs.back;
import static com.jalnefen.charging.jobs.Jobs.currentPage;
import static com.jalnefen.charging.jobs.Jobs.latestDialog;
import static com.jalnefen.charging.jobs.Jobs.mainScreen;
import static com.jalnefen.charging.jobs.Jobs.pageAsksForLocation;
import static com.jalnefen.charging.jobs.Jobs.seed;
import static com.jalnefen.charging.jobs.Jobs.showsPicture;
import static com.jalnefen.charging.jobs.Jobs.store;
import static com.jalnefen.charging.jobs.Jobs.systemAllows;
import static com.jalnefen.charging.jobs.Jobs.tapText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.R;
import com.jalnefen.charging.dialog.CouponGrantDlg;
import com.jalnefen.charging.dialog.CouponReceiveDlg;
import com.jalnefen.charging.dialog.DrawLotteryDlg;
import com.jalnefen.charging.dialog.FunctionUntappedDlg;
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.index.MainActivity;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.view.activity.UIChargingDetailActivity;
import com.jalnefen.charging.view.activity.UICityChooseActivity;
import com.jalnefen.charging.view.activity.UICouponListActivity;
import com.jalnefen.charging.view.activity.UIDrawLotteryActivity;
import com.jalnefen.charging.view.activity.UINoticeActivity;
import com.jalnefen.charging.view.activity.UISearchChargingActivity;
import com.jalnefen.charging.view.activity.UIWeb;
import com.jalnefen.charging.view.activity.UIWebViewInspect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * The home jobs run from the app's start: a phone fixed in Guiyang, sign-in through the
 * stand-in, then the home tab of MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() {
        fresh();
    }

    @After
    public void tearDown() {
        AppStart.end();
    }

    // ---- the jobs ----

    @Test
    public void bannersForMyCityAndOpenOne() throws Exception {
        Activity main = home(true);
        // The banner view holds its ViewPager as child 0.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // 贵阳 (520100) gets its own banner and the nationwide one: two images and two loop copies
        assertTrue(idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4, 5000));
        // A statistic of type "1" is what the app reports when a banner is shown.
        assertTrue(idleUntil(() -> advert("1") != null, 5000));
        assertEquals("贵阳充电季", advert("1").get("advertTitle").getAsString());
        // The current page is an ImageView, checked here for a loaded picture.
        assertTrue("the banner shows no picture", showsPicture((ImageView) currentPage(pager)));

        currentPage(pager).performClick();
        Activity web = next(5000);
        assertTrue(web instanceof UIWeb);
        assertEquals("贵阳充电季", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The loaded URL is the advert's link with the user id and the signed-in token appended.
        assertEquals("http://docs.example/activity.html?userId=u1&token=" + Me.info().token, lastUrl(web));
        // Opening the banner reports a type "2" statistic carrying the advert id and the county.
        JsonObject click = advert("2");
        assertEquals("2", click.get("advertId").getAsString());
        assertEquals("观山湖区", click.get("countyName").getAsString());
    }

    @Test
    public void functionGrid() {
        Activity main = home(true);
        // Labels are read cell by cell, so the order on the screen is checked too.
        assertEquals(list("充电", "停车", "违章查询", "年检服务", "车位租赁", "移动充电"), gridLabels(main));

        tapFunction(main, "充电");
        Activity search = next(5000);
        assertTrue(screen(search), search instanceof UISearchChargingActivity);
        // The charging cell opens the search screen and tells it to load at once.
        assertTrue(search.getIntent().getBooleanExtra("immediately_load_type", false));
    }

    @Test
    public void nearbyStationsAfterAllowingLocation() {
        // Location is not granted beforehand, so the app must ask for it.
        Activity main = home(false);
        // the app explains why, then asks; the user allows
        Dialog inform = dialog(PermissionInformDlg.class);
        assertNotNull(screen(main), inform);
        inform.findViewById(R.id.tv_ok).performClick();
        // Answers the first permission request the screen made and returns it for checking.
        ShadowActivity.PermissionsRequest asked = systemAllows(main, 0);
        assertTrue(list(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        RecyclerView rows = main.findViewById(R.id.charging_list_view);
        // The adapter must hold 3 rows, and the nearest station's name must be on screen.
        assertTrue(screen(main), idleUntil(() -> rows.getAdapter().getItemCount() == 3 && texts(main).contains("观山湖金融城充电站"), 5000));
        assertEquals("观山湖区", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
        // nearest first: the station beside the phone, then those further off; 遵义 is too far
        List<String> names = new ArrayList<>();
        // Reads the names from the laid-out rows in order.
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_charging_name)).getText().toString());
        }
        assertEquals("观山湖金融城充电站", names.get(0));
        assertFalse(texts(main).contains("遵义红花岗充电站"));
        assertEquals(View.GONE, main.findViewById(R.id.ll_more).getVisibility());

        rows.getChildAt(0).performClick();
        Activity detail = next(5000);
        assertTrue(screen(detail), detail instanceof UIChargingDetailActivity);
        // The first row opens the detail screen for station id st3.
        assertEquals("st3", detail.getIntent().getStringExtra("query_charging_pile_id"));
    }

    @Test
    public void favouriteStationsOnHome() throws Exception {
        // Signs in first, so the favourite can be stored for user u1 before the home screen loads.
        // home(true, false) then waits for the screen this sign-in opens.
        login("13800000001");
        askOk("POST", "app/user/enshrinePark", "{\"userId\":\"u1\",\"parkId\":\"st1\",\"type\":\"2\"}");
        Activity main = home(true, false);

        // Taps the first view with the 收藏电站 text.
        tapText(main, "收藏电站", 0);
        assertTrue(screen(main), idleUntil(() -> texts(main).contains("花果园充电站") && !texts(main).contains("观山湖金融城充电站"), 5000));
        // Exactly one row: the favourite replaces the nearby list.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.charging_list_view)).getAdapter().getItemCount());
    }

    @Test
    public void chooseACity() {
        Activity main = home(true);
        click(main, R.id.tv_location);
        Activity choose = next(5000);
        assertTrue(screen(choose), choose instanceof UICityChooseActivity);
        // the located place is offered on top
        assertTrue(idleUntil(() -> "观山湖区".equals(((TextView) choose.findViewById(R.id.tv_location_city)).getText().toString()), 5000));

        // a touch on "Z", the last letter of the index bar, then a drag to the list's end
        View index = choose.findViewById(R.id.cc_view);
        // Aims at the middle of the last of 23 equal slices. A height of 460 gives 450, inside the
        // slice from 440 to 460.
        float y = index.getHeight() * 22.5f / 23;
        // A down and up at the bar's horizontal middle: a tap rather than a drag.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, index.getWidth() / 2f, y, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, index.getWidth() / 2f, y, 0));
        idleFor(100);
        RecyclerView cities = choose.findViewById(R.id.rv_city_list);
        // Scrolls by one list height toward the end, where 遵义市 is listed.
        cities.scrollBy(0, cities.getHeight());
        idleFor(100);
        tapText(choose, "遵义市", 0);
        assertTrue(choose.isFinishing());
        // Choosing a city closes the screen; back waits for main to resume.
        back(main, choose, 0);

        // The station list reloads for the chosen city.
        assertTrue(screen(main), idleUntil(() -> texts(main).contains("遵义红花岗充电站"), 5000));
        assertEquals("遵义市", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
        // 遵义 has no banner of its own: only the nationwide one (one image, two loop copies)
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertTrue(idleUntil(() -> pager.getAdapter().getCount() == 3, 5000));
    }

    @Test
    public void unreadNoticeBadge() {
        Activity main = home(true);
        View badge = main.findViewById(R.id.iv_no_read);
        // The seeded notices include an unread one, so the badge shows.
        assertTrue(idleUntil(() -> badge.getVisibility() == View.VISIBLE, 5000));

        click(main, R.id.iv_notice);
        Activity notices = next(5000);
        assertTrue(notices instanceof UINoticeActivity);
        assertTrue(idleUntil(() -> texts(notices).contains("停车缴费功能上线"), 5000));
        // After the tap on tv_operation and a return, the badge must be hidden again.
        click(notices, R.id.tv_operation);
        idleFor(300);
        click(notices, R.id.iv_app_return);
        back(main, notices, 0);
        assertTrue(idleUntil(() -> badge.getVisibility() == View.GONE, 5000));
    }

    @Test
    public void lotteryInvitation() {
        Activity main = home(true);
        Dialog invite = dialog(DrawLotteryDlg.class);
        assertNotNull(screen(main), invite);
        // The lottery pendant shows together with the invitation dialog.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_pendant).getVisibility());

        invite.findViewById(R.id.tv_draw_now).performClick();
        // Drawing now dismisses the invitation before the lottery screen opens.
        assertFalse(invite.isShowing());
        Activity draw = next(5000);
        assertTrue(screen(draw), draw instanceof UIDrawLotteryActivity);
    }

    @Test
    public void receiveAnOfferedCoupon() throws Exception {
        Activity main = home(true);
        Dialog offer = dialog(CouponReceiveDlg.class);
        assertNotNull(screen(main), offer);
        // The offered coupon's name and condition are shown in the dialog.
        assertEquals("花果园满20减8", ((TextView) offer.findViewById(R.id.tv_coupon_code)).getText().toString());
        assertEquals("满20立减", ((TextView) offer.findViewById(R.id.tv_coupon_full)).getText().toString());

        offer.findViewById(R.id.tv_receive).performClick();
        Activity coupons = next(5000);
        assertTrue(screen(coupons), coupons instanceof UICouponListActivity);
        // Checks at the backend that the user now holds exactly one coupon for pk1, and that it is
        // cp2.
        JsonArray mine = askOk("POST", "app/coupon/list", "{\"parkId\":\"pk1\"}").getAsJsonArray("rows");
        assertEquals(1, mine.size());
        assertEquals("cp2", mine.get(0).getAsJsonObject().get("offerId").getAsString());
    }

    @Test
    public void grantedCouponsPopUp() throws Exception {
        Activity main = home(true);
        Dialog granted = dialog(CouponGrantDlg.class);
        assertNotNull(screen(main), granted);
        List<String> shown = texts(main);
        // The dialog's count, coupon name and condition all appear among the screen texts.
        assertTrue(shown.toString(), shown.contains("恭喜获得1张优惠券") && shown.contains("新用户充电抵扣券") && shown.contains("满0立减"));

        granted.findViewById(R.id.tv_look_over).performClick();
        Activity coupons = next(5000);
        assertTrue(screen(coupons), coupons instanceof UICouponListActivity);
        // the stand-in keeps the message as looked over: it is offered no more
        assertEquals(0, askOk("GET", "app/coupon/message/list?userId=u1", null).getAsJsonArray("data").size());
    }

    @Test
    public void trafficViolationQuery() {
        Activity main = home(true);
        tapFunction(main, "违章查询");
        Activity web = next(5000);
        assertTrue(screen(web), web instanceof UIWeb);
        assertEquals("违章查询", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The loaded URL carries the user id and the signed-in token.
        assertEquals("http://query.parking-portal.example/#/home?userId=u1&token=" + Me.info().token, lastUrl(web));
        // a page asks for the location: the user is asked, and the answer holds this time only
        Boolean[] answer = pageAsksForLocation(web);
        assertNull(answer[0]);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work, so the dialog's answer reaches the page.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new Boolean[]{true, false}, answer);
    }

    @Test
    public void vehicleInspection() throws Exception {
        Activity main = home(true);
        tapFunction(main, "年检服务");
        Activity web = next(5000);
        assertTrue(screen(web), web instanceof UIWebViewInspect);
        assertEquals("https://inspect.parking-portal.example/index.html?userPhone=13800000001&platformLogo=null#/", lastUrl(web));
        // a page asks for the location: the user is asked, and the answer holds this time only
        Boolean[] answer = pageAsksForLocation(web);
        assertNull(answer[0]);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new Boolean[]{true, false}, answer);
        // the page's back button calls the app's "android" interface, which closes the screen
        Object js = shadowOf((WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("android");
        java.lang.reflect.Method back = js.getClass().getMethod("onBackup");
        // setAccessible lets the call go through even when the object's class is not public.
        back.setAccessible(true);
        back.invoke(js);
        // Closing is posted to the main thread, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }

    @Test
    public void functionsNotOpenYet() {
        Activity main = home(true);
        // Both cells lead to the same not-yet-open dialog, and neither starts an activity.
        for (String name : new String[]{"车位租赁", "移动充电"}) {
            tapFunction(main, name);
            Dialog d = dialog(FunctionUntappedDlg.class);
            assertNotNull(name, d);
            assertTrue(texts(main).contains("该功能暂未开放，敬请期待"));
            d.findViewById(R.id.tv_submit).performClick();
            assertFalse(d.isShowing());
            // peekNextStartedActivity does not consume the entry, so any activity started would
            // show up here.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        }
    }

    // ---- rules and branches the home jobs rest on ----

    @Test
    public void functionGridFollowsTheServerAndFallsBackToTheFixedSix() throws Exception {
        // The seed is edited before home(), so the app loads the shortened list. Without the first
        // function the grid drops 充电 and keeps the order of the rest.
        seed().getAsJsonArray("functions").remove(0);
        Activity main = home(true);
        assertEquals(list("停车", "违章查询", "年检服务", "车位租赁", "移动充电"), gridLabels(main));

        // Resets the app and seed inside the test, so the second half starts from a clean seed.
        fresh();
        // An empty functions array makes the grid fall back to the fixed six, in their usual
        // order.
        seed().add("functions", new JsonArray());
        Activity other = home(true);
        assertEquals(list("充电", "停车", "违章查询", "年检服务", "车位租赁", "移动充电"), gridLabels(other));
    }

    @Test
    public void emptyFavouritesAndNoLotteryLeft() throws Exception {
        // User 2 has no favourites. The PUT uses up the lottery draw before home(true, false)
        // loads the screen.
        login("13800000002");
        askOk("PUT", "app/activity/lottery/fb7bb95885eb458cb7615ee744f0a233", "{}");
        Activity main = home(true, false);
        assertEquals(View.GONE, main.findViewById(R.id.ll_pendant).getVisibility());
        assertNull(dialog(DrawLotteryDlg.class));

        tapText(main, "收藏电站", 0);
        // The empty favourites label replaces the list.
        assertTrue(screen(main), idleUntil(() -> texts(main).contains("暂无收藏充电站..."), 5000));
    }

    @Test
    public void aCouponTakenMeanwhileIsRefused() throws Exception {
        Activity main = home(true);
        Dialog offer = dialog(CouponReceiveDlg.class);
        // Receives cp2 at the backend while the offer dialog is still open.
        askOk("POST", "app/coupon/receive/deductionAndReduction", "{\"logId\":\"cp2\"}");
        offer.findViewById(R.id.tv_receive).performClick();
        // The app shows the refusal and stays on the home screen.
        assertTrue(screen(main), idleUntil(() -> texts(main).contains("已领取或已领完"), 5000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    // ---- helpers ----

    private static Activity home(boolean allowed) {
        // Signs in the default user as well.
        return home(allowed, true);
    }

    /** Signs in user 1 (unless a user signed in already) and waits on the main screen it opens. */
    private static Activity home(boolean allowed, boolean signIn) {
        // Granting location before sign-in means the first request for it is allowed.
        if (allowed) {
            allowLocation();
        }
        atFinancialCity();
        // When signIn is false, a login already made by the test has opened the main screen, so
        // only the started activity is awaited.
        Activity main = signIn ? mainScreen(PHONE, 10000) : next(10000);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        if (allowed) {
            // Waits for the nearby list but does not assert it, so a slow load only delays the
            // test.
            idleUntil(() -> texts(main).contains("观山湖金融城充电站"), 5000);
        }
        // A short idle lets pop-ups and late loads settle before the test looks at the screen.
        idleFor(200);
        return main;
    }

    /** The shown dialog of this class, or null. */
    private static Dialog dialog(Class<? extends Dialog> cls) {
        // Dialogs that were shown and later dismissed are skipped by the isShowing check. The
        // first match in the shown order wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /**
     * Collects every text of every cell in order. A grid that stays empty for 5 s yields an empty
     * list, which the callers' asserts then reject.
     */
    private static List<String> gridLabels(Activity main) {
        GridView grid = main.findViewById(R.id.gv_function);
        idleUntil(() -> grid.getChildCount() > 0, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.addAll(texts(grid.getChildAt(i)));
        }
        return out;
    }

    private static void tapFunction(Activity main, String name) {
        GridView grid = main.findViewById(R.id.gv_function);
        idleUntil(() -> grid.getChildCount() > 0, 5000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(name)) {
                grid.getChildAt(i).performClick();
                // Idles the main looper after the click, so the started activity or the dialog is
                // ready for next() or dialog().
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The screen dump in the message shows which labels were there.
        throw new AssertionError("no function " + name + " on " + screen(main));
    }

    private static String lastUrl(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @SafeVarargs
    private static <T> List<T> list(T... items) {
        // Arrays.asList returns a fixed-size list, which is only compared here.
        return java.util.Arrays.asList(items);
    }

    /** The last advert statistic of this kind (1 shown, 2 clicked) that the stand-in received. */
    private static JsonObject advert(String stsType) {
        // The statistics the backend received, in the order it added them.
        List<JsonObject> all = store("adverts");
        // Scans while holding the monitor of the object Backend.start() returns.
        synchronized (Backend.start()) {
            // Reads from the end, so the newest match wins: with types "1", "2", "1", asking for
            // "1" returns the last entry.
            for (int i = all.size() - 1; i >= 0; i--) {
                if (stsType.equals(all.get(i).get("stsType").getAsString())) {
                    return all.get(i);
                }
            }
        }
        // null when none matched yet, which lets idleUntil keep polling.
        return null;
    }
}

/*
 * Drives the app end to end under Robolectric to check a charging station's detail screen, its
 * price periods, favouring it, the list of favourite stations and calling the station. Each test
 * starts from a fresh app with location allowed and placed at the financial city, then walks the
 * screens through the Jobs and AppStart helpers. It checks on-screen texts, list rows, the
 * favourites the server stores and the intents the app starts. Most tests reach the detail screen
 * through huaguoyuan(), which goes from the main screen to the search, the city picker, the
 * station row and then the detail.
 */
package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.idleFor;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.next;
import static com.jalnefen.charging.jobs.Jobs.allowLocation;
import static com.jalnefen.charging.jobs.Jobs.ask;
import static com.jalnefen.charging.jobs.Jobs.atFinancialCity;
import static com.jalnefen.charging.jobs.Jobs.favourites;
import static com.jalnefen.charging.jobs.Jobs.mainScreenWithoutPopUps;
import static com.jalnefen.charging.jobs.Jobs.open;
import static com.jalnefen.charging.jobs.Jobs.pick;
import static com.jalnefen.charging.jobs.Jobs.rowTexts;
import static com.jalnefen.charging.jobs.Jobs.shows;
import static com.jalnefen.charging.jobs.Jobs.systemAllows;
import static com.jalnefen.charging.jobs.Jobs.systemAsks;
import static com.jalnefen.charging.jobs.Jobs.tapInRowOf;
import static com.jalnefen.charging.jobs.Jobs.tapText;
import static com.jalnefen.charging.jobs.Jobs.text;
import static com.jalnefen.charging.jobs.Jobs.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.view.activity.UIChangingPriceDetailActivity;
import com.jalnefen.charging.view.activity.UIChargingDetailActivity;
import com.jalnefen.charging.view.activity.UICollectChargingActivity;
import com.jalnefen.charging.view.activity.UISearchChargingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * A charging station's detail, its price periods, favouring it, my favourite
 * stations and calling it, run from the app's start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StationJobsTest {

    @Before
    public void setUp() {
        // Runs before the location steps so they act on the app state this test starts from.
        AppStart.fresh();
        allowLocation();
        atFinancialCity();
    }

    @After
    public void tearDown() {
        // Ends the app after every test, including failed ones, so the next test's fresh start is
        // not affected.
        AppStart.end();
    }

    /** The Huaguoyuan station's detail, opened from the station search in its district. */
    private static Activity huaguoyuan() {
        // Waits up to 5000 ms for the main screen with its pop-ups dismissed, then taps the search
        // bar and expects the search screen to open.
        Activity s = open(mainScreenWithoutPopUps(5000), R.id.rl_search, UISearchChargingActivity.class);
        // The local station appearing shows the list for the current location has loaded before
        // the city is switched.
        waitFor(s, "观山湖金融城充电站");
        click(s, R.id.rl_city);
        // Province, city and district are chosen in that order, narrowing the search to 南明区.
        pick("贵州省", "贵阳市", "南明区");
        waitFor(s, "花果园充电站");
        tapInRowOf(s, "花果园充电站", R.id.ll_charging_info);
        Activity d = next(3000);
        // Checking the class makes sure the row tap opened the detail screen and not some other
        // screen.
        assertEquals(UIChargingDetailActivity.class, d.getClass());
        // The address appears only once the detail data has loaded, so callers can read the fields
        // right away.
        waitFor(d, "贵阳市南明区花果园大街1号");
        return d;
    }

    @Test
    public void aStationsDetail() {
        Activity d = huaguoyuan();
        assertEquals("花果园充电站", text(d, R.id.tv_charging_name));
        assertEquals("营业时间：周一至周天、00:00-24:00", text(d, R.id.tv_charging_business_hours));
        assertEquals("0851-88881001", text(d, R.id.tv_charging_link_tel));
        assertEquals("8.49km", text(d, R.id.tv_charging_distance));
        // the price of the period the clock is in
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        // Zero-padded HH:mm strings compare in time order, so day means 08:00 <= now < 22:00; for
        // example 07:59 gives 00:00-08:00 at 0.80, 12:00 gives 1.40 and 23:10 gives 22:00-24:00 at
        // 0.80.
        boolean day = now.compareTo("08:00") >= 0 && now.compareTo("22:00") < 0;
        assertEquals(day ? "08:00-22:00" : now.compareTo("08:00") < 0 ? "00:00-08:00" : "22:00-24:00", text(d, R.id.tv_time_interval));
        assertEquals(day ? "1.40" : "0.80", text(d, R.id.tv_charging_price));
        // one tab per brand; the first brand's fast guns, both idle
        assertTrue(shows(d, "星能") && shows(d, "恒电"));
        // Two fast guns idle out of two, matching the two rows the device list holds.
        assertEquals("空2/共2", text(d, R.id.rb_speed_fast));
        RecyclerView devices = d.findViewById(R.id.list_view);
        assertEquals(2, devices.getAdapter().getItemCount());
        // Switches to the second brand's tab before choosing its slow guns.
        tapText(d, "恒电", 40);
        click(d, R.id.rb_speed_slow);
        // The one slow gun is not idle, and its row shows it as faulty at bay A03.
        assertEquals("空0/共1", text(d, R.id.rb_speed_slow));
        assertEquals(1, devices.getAdapter().getItemCount());
        assertTrue(rowTexts(devices, 0).containsAll(Arrays.asList("故障", "车位号：A03")));
    }

    @Test
    public void itsPricePeriods() {
        Activity d = huaguoyuan();
        Activity p = open(d, R.id.tv_charging_price_detail, UIChangingPriceDetailActivity.class);
        RecyclerView periods = p.findViewById(R.id.rcl_detail);
        assertEquals(3, periods.getAdapter().getItemCount());
        // each period: its sum, then electricity and service fee at the plain, discounted and member rates
        assertEquals(Arrays.asList("00:00-08:00", "0.80", "0.40", "0.40", "0.75", "0.40", "0.35", "0.70", "0.40", "0.30"), rowTexts(periods, 0));
        // Daytime follows the same pattern: 1.40 = 0.80 + 0.60, 1.30 = 0.80 + 0.50 and 1.25 = 0.80
        // + 0.45.
        assertEquals(Arrays.asList("08:00-22:00", "1.40", "0.80", "0.60", "1.30", "0.80", "0.50", "1.25", "0.80", "0.45"), rowTexts(periods, 1));
        // Only the label of the last period is checked.
        assertEquals("22:00-24:00", rowTexts(periods, 2).get(0));
    }

    @Test
    public void favouriteAndUnfavouriteAStation() throws Exception {
        Activity d = huaguoyuan();
        click(d, R.id.iv_collect_state);
        waitFor(d, "收藏成功");
        // The server-side list for type "2", the same type the favouring request sends, now holds
        // this station alone.
        assertEquals(Collections.singletonList("st1"), favourites("2"));
        // The same icon toggles, so a second tap removes the favourite.
        click(d, R.id.iv_collect_state);
        waitFor(d, "取消收藏成功");
        assertEquals(Collections.emptyList(), favourites("2"));
    }

    @Test
    public void aFavouriteTheServerRefusesShowsItsMessage() throws Exception {
        Activity d = huaguoyuan();
        // favoured meanwhile elsewhere: the screen still offers to favour it
        ask("POST", "app/user/enshrinePark", "{\"userId\":\"" + Me.info().id + "\",\"parkId\":\"st1\",\"type\":\"2\"}");
        click(d, R.id.iv_collect_state);
        waitFor(d, "已收藏");
        // The refused request leaves st1 in the list once, with no duplicate.
        assertEquals(Collections.singletonList("st1"), favourites("2"));
    }

    @Test
    public void myFavouriteStations() throws Exception {
        Activity main = mainScreenWithoutPopUps(5000);
        // The four stations are favoured in this order, and the list later shows them in the same
        // order: st2 first, then st1.
        for (String id : new String[]{"st2", "st1", "st3", "st4"}) {
            ask("POST", "app/user/enshrinePark", "{\"userId\":\"" + Me.info().id + "\",\"parkId\":\"" + id + "\",\"type\":\"2\"}");
        }
        // home's 收藏电站 tab shows three; its 查看更多 lists them all
        tapText(main, "收藏电站", 0);
        // Polls for up to 5000 ms until the more link appears, since it shows only once the tab
        // has loaded.
        assertTrue(idleUntil(() -> main.findViewById(R.id.ll_more).getVisibility() == View.VISIBLE, 5000));
        Activity c = open(main, R.id.ll_more, UICollectChargingActivity.class);
        waitFor(c, "云岩万东桥充电站");
        RecyclerView list = c.findViewById(R.id.rcl_detail);
        assertEquals(4, list.getAdapter().getItemCount());
        // Row 1 is st1, the second one favoured, and it shows the same distance as its detail
        // screen.
        assertTrue(rowTexts(list, 1).containsAll(Arrays.asList("花果园充电站", "8.49km")));
        tapInRowOf(c, "云岩万东桥充电站", R.id.ll_charging_info);
        Activity d = next(3000);
        // The detail screen receives the tapped station's id through its intent extra, which ties
        // 云岩万东桥充电站 to st2.
        assertEquals("st2", d.getIntent().getStringExtra(UIChargingDetailActivity.QUERY_CHARGING_PILE_ID));
    }

    @Test
    public void callAStation() {
        Activity d = huaguoyuan();
        click(d, R.id.tv_charging_link_tel);
        // Tapping the number first opens a 拨号 confirmation; nothing is dialled yet.
        assertTrue(shows(d, "拨号"));
        tapText(d, "确定", 40);
        // the app explains the permission, then asks the system for it; the user allows
        tapInRowOf(d, "电话权限：用于拨打客服电话", R.id.tv_ok);
        // Only CALL_PHONE is requested.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, systemAllows(d, 0).requestedPermissions);
        // Polls for up to 2000 ms; peek leaves the intent queued, and the next line takes it.
        assertTrue(idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 2000));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel: URI carries the number exactly as the screen shows it.
        assertEquals("tel:0851-88881001", dial.getDataString());
    }

    @Test
    public void callingNeedsTheConfirmationAndThePermission() {
        Activity d = huaguoyuan();
        click(d, R.id.tv_charging_link_tel);
        // Cancelling the first confirmation asks for nothing, so the flow is repeated and then
        // accepted.
        tapText(d, "取消", 40);
        click(d, R.id.tv_charging_link_tel);
        tapText(d, "确定", 40);
        tapInRowOf(d, "电话权限：用于拨打客服电话", R.id.tv_ok);
        ShadowActivity.PermissionsRequest asked = systemAsks(d);
        // Answers with the request code the system was asked with, so the activity handles it as
        // its own call request.
        d.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idleFor(40);
        // A denial shows the permission_title string as a toast and starts no dial intent.
        assertEquals(d.getString(R.string.permission_title), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

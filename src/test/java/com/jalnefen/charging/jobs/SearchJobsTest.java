/*
 * Robolectric tests drive the charging app's station and park search screens, the station map,
 * map-app navigation, park fee rules and park favourites from a fresh start. Before each test the
 * app is reset, location is granted and the phone is placed at the financial city. Each test opens
 * a screen through the shared helpers and waits for names served by the test backend. It then
 * checks views, toasts, started intents and what Me keeps. The private helpers type character by
 * character, redirect the app's hosts, add stations to the backend's store and open the search
 * screen with location refused.
 */
package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.find;
import static com.jalnefen.charging.AppStart.idleFor;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.next;
import static com.jalnefen.charging.AppStart.texts;
import static com.jalnefen.charging.AppStart.type;
import static com.jalnefen.charging.jobs.Jobs.allowLocation;
import static com.jalnefen.charging.jobs.Jobs.ask;
import static com.jalnefen.charging.jobs.Jobs.atFinancialCity;
import static com.jalnefen.charging.jobs.Jobs.favourites;
import static com.jalnefen.charging.jobs.Jobs.mainScreenWithoutPopUps;
import static com.jalnefen.charging.jobs.Jobs.open;
import static com.jalnefen.charging.jobs.Jobs.pick;
import static com.jalnefen.charging.jobs.Jobs.rowTexts;
import static com.jalnefen.charging.jobs.Jobs.shows;
import static com.jalnefen.charging.jobs.Jobs.store;
import static com.jalnefen.charging.jobs.Jobs.tapInRowOf;
import static com.jalnefen.charging.jobs.Jobs.tapText;
import static com.jalnefen.charging.jobs.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.R;
import com.jalnefen.charging.model.BaseModel;
import com.jalnefen.charging.model.entity.ChargingPile;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.view.activity.UIChargingDetailActivity;
import com.jalnefen.charging.view.activity.UICollectParkActivity;
import com.jalnefen.charging.view.activity.UIMapActivity;
import com.jalnefen.charging.view.activity.UIRulesActivity;
import com.jalnefen.charging.view.activity.UISearchChargingActivity;
import com.jalnefen.charging.view.activity.UISearchParkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Backend;

/**
 * Searching stations and parks, the map, navigation, fee rules and
 * favourite parks, run from the app's start against the backend stand-in, with the phone at the
 * Guiyang financial city (观山湖区).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void setUp() {
        // The grant and the position are set before any test opens a screen, so the first location
        // lookup on the home screen already sees them.
        AppStart.fresh();
        allowLocation();
        atFinancialCity();
    }

    @After
    public void tearDown() {
        // Paired with fresh() in setUp, so every test starts and ends the app once.
        AppStart.end();
    }

    /** Types key by key, as a keyboard commits text into the field. */
    private static void keys(Activity a, int id, String text) {
        // Each character goes into the field's Editable separately, so any filter on the field
        // sees one character at a time, as searchInputChecks needs.
        EditText field = (EditText) find(a, id);
        for (char c : text.toCharArray()) {
            // A negative selection start means the field has no cursor yet, so the character is
            // appended; otherwise it goes in at the cursor.
            field.getText().insert(field.getSelectionStart() < 0 ? field.length() : field.getSelectionStart(), String.valueOf(c));
        }
        // Lets the UI work queued by the edits run before the caller reads the field.
        idleFor(40);
    }

    /** Points the app's hosts at a port where nothing answers, for the screens made from now on. */
    private static void hostDown() {
        // The builder is static, so every model built after this call in the test sends its
        // requests to this address, where they fail to connect.
        BaseModel.BUILDER.baseUrl("http://127.0.0.1:9/");
    }

    @Test
    public void searchStationsByKeywordAndDistrict() {
        Activity main = mainScreenWithoutPopUps(5000);
        // No keyword is typed, so the first list comes from the district alone.
        Activity s = open(main, R.id.rl_search, UISearchChargingActivity.class);
        // the phone's district is searched at once
        waitFor(s, "观山湖金融城充电站");
        // The district label is filled from the phone's position.
        assertEquals("观山湖区", ((TextView) s.findViewById(R.id.tv_city)).getText().toString());

        click(s, R.id.rl_city);
        // Picking a new district replaces the list rather than adding to it, so the financial city
        // station must be gone.
        pick("贵州省", "贵阳市", "云岩区");
        waitFor(s, "云岩万东桥充电站");
        assertFalse(shows(s, "观山湖金融城充电站"));
        assertEquals("云岩区", ((TextView) s.findViewById(R.id.tv_city)).getText().toString());

        type(s, R.id.et_charging_info, "花果园");
        click(s, R.id.tv_search);
        // The keyword is searched inside the current district, 云岩区, where no name matches.
        waitFor(s, "暂无数据");
        click(s, R.id.rl_city);
        // A new district pick runs the search again with the keyword still in the field, and 南明区
        // has a match.
        pick("贵州省", "贵阳市", "南明区");
        waitFor(s, "花果园充电站");
        // The distance is measured from the phone's position at the financial city.
        assertTrue(shows(s, "8.49km"));
        // Running the search stores the keyword in the user's history.
        assertEquals("花果园", Me.info().searchChargingList);
    }

    @Test
    public void browseStationsOnTheMap() {
        Activity main = mainScreenWithoutPopUps(5000);
        Activity m = open(main, R.id.rl_enter_map, UIMapActivity.class);
        AMap map = ((TextureMapView) m.findViewById(R.id.map)).getMap();
        View card = m.findViewById(R.id.ll_charging_bottom);
        // the stations within reach of the phone, nearest first in the sheet
        assertTrue(idleUntil(() -> map.getMarkers().size() == 3, 5000));
        waitFor(m, "观山湖金融城充电站");
        // The pile behind each marker is read by name; the last match wins, and the variable stays
        // null if none matches.
        Marker huaguoyuan = null;
        for (Marker k : map.getMarkers()) {
            huaguoyuan = "花果园充电站".equals(((ChargingPile) k.getObject()).getName()) ? k : huaguoyuan;
        }
        // Tapping a marker fills the bottom card with that station.
        map.clickMarker(huaguoyuan);
        idleFor(40);
        assertEquals("花果园充电站", ((TextView) card.findViewById(R.id.tv_charging_name)).getText().toString());
        assertEquals("8.49km", ((TextView) card.findViewById(R.id.tv_charging_dis)).getText().toString());

        // a tap on the map in Zunyi searches around it
        map.clickMap(new LatLng(27.7257, 106.9272));
        // A tap on the map hides the card at once, before the new search around the tapped point
        // comes back.
        assertEquals(View.GONE, card.getVisibility());
        // Around the Zunyi point only one station is in reach.
        assertTrue(idleUntil(() -> map.getMarkers().size() == 1, 5000));
        waitFor(m, "遵义红花岗充电站");
        map.clickMarker(map.getMarkers().get(0));
        idleFor(40);
        assertEquals("遵义红花岗充电站", ((TextView) card.findViewById(R.id.tv_charging_name)).getText().toString());
        card.findViewById(R.id.ll_charging_info).performClick();
        Activity detail = next(3000);
        assertEquals(UIChargingDetailActivity.class, detail.getClass());
        // The detail screen is told which station to load by the id extra.
        assertEquals("st4", detail.getIntent().getStringExtra(UIChargingDetailActivity.QUERY_CHARGING_PILE_ID));
    }

    @Test
    public void navigateToAStation() {
        Activity main = mainScreenWithoutPopUps(5000);
        Activity s = open(main, R.id.rl_search, UISearchChargingActivity.class);
        waitFor(s, "观山湖金融城充电站");
        // The row's navigate button offers a choice of map apps.
        tapInRowOf(s, "观山湖金融城充电站", R.id.rl_nagative);
        tapText(s, "高德地图", 40);
        assertEquals("当前手机未安装高德地图，功能不可用。", ShadowToast.getTextOfLatestToast());
        tapInRowOf(s, "观山湖金融城充电站", R.id.rl_nagative);
        tapText(s, "百度地图", 40);
        assertEquals("当前手机未安装百度地图，功能不可用。", ShadowToast.getTextOfLatestToast());
        // Neither choice started anything while the map apps were missing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // with the AMap app on the phone, it is asked to navigate to the station
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registers the AMap package with the shadow package manager, so the app's installed check
        // now passes.
        shadowOf(s.getPackageManager()).installPackage(amap);
        tapInRowOf(s, "观山湖金融城充电站", R.id.rl_nagative);
        tapText(s, "高德地图", 40);
        Intent nav = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", nav.getPackage());
        // The navigation link carries the station's own latitude and longitude.
        assertEquals("androidamap://navi?sourceApplication=高德地图&lat=26.6398&lon=106.6463&dev=0&style=2", nav.getDataString());
    }

    @Test
    public void searchParksByKeywordAndDistrict() {
        Activity main = mainScreenWithoutPopUps(5000);
        // The park search has no id here and is reached by its label on the home screen.
        tapText(main, "停车", 40);
        Activity p = next(3000);
        assertEquals(UISearchParkActivity.class, p.getClass());
        waitFor(p, "金融城小区停车场");
        // Each park row shows its free spaces.
        assertTrue(shows(p, "剩余车位：80"));

        click(p, R.id.rl_city);
        pick("贵州省", "贵阳市", "南明区");
        waitFor(p, "花果园停车场");
        assertFalse(shows(p, "金融城小区停车场"));

        // The keyword is only typed; the next district pick runs the search with it.
        type(p, R.id.et_park_info, "万东");
        click(p, R.id.rl_city);
        pick("贵州省", "贵阳市", "云岩区");
        waitFor(p, "万东桥停车场");
        // Park keywords are kept in a separate history from station keywords.
        assertEquals("万东", Me.info().searchList);
    }

    @Test
    public void aParksFeeRules() {
        Activity main = mainScreenWithoutPopUps(5000);
        tapText(main, "停车", 40);
        Activity p = next(3000);
        waitFor(p, "金融城小区停车场");
        click(p, R.id.rl_city);
        pick("贵州省", "贵阳市", "南明区");
        waitFor(p, "花果园停车场");
        tapInRowOf(p, "花果园停车场", R.id.tv_rules);
        Activity r = next(3000);
        assertEquals(UIRulesActivity.class, r.getClass());
        // The rules screen gets the id of the park whose row was tapped.
        assertEquals("pk1", r.getIntent().getStringExtra("query_park_id"));
        waitFor(r, "免费时长15分钟，封顶20元");
        assertTrue(shows(r, "00:00-24:00"));
        assertTrue(shows(r, "2元/60分钟（首60分钟）"));
    }

    @Test
    public void myFavouriteParksAndRemovingOne() throws Exception {
        Activity main = mainScreenWithoutPopUps(5000);
        // nothing in the app adds a park favourite; the stand-in keeps two for the user
        ask("POST", "app/user/enshrinePark", "{\"userId\":\"" + Me.info().id + "\",\"parkId\":\"pk1\"}");
        ask("POST", "app/user/enshrinePark", "{\"userId\":\"" + Me.info().id + "\",\"parkId\":\"pk2\"}");

        // Me → 我的收藏: its first tab lists the parks
        click(main, R.id.tv_tab_me);
        Activity c = open(main, R.id.rl_me_collect, UICollectParkActivity.class);
        // Both tab titles are shown, parks first.
        assertTrue(shows(c, "停车场") && shows(c, "充电站"));
        waitFor(c, "花果园停车场");
        waitFor(c, "万东桥停车场");
        tapInRowOf(c, "花果园停车场", R.id.iv_collect);
        // Removing asks for confirmation first.
        waitFor(c, "确定取消收藏吗？");
        tapText(c, "确定", 40);
        waitFor(c, "取消收藏成功");
        assertTrue(idleUntil(() -> !shows(c, "花果园停车场"), 5000));
        assertTrue(shows(c, "万东桥停车场"));
        // Only the second park is left.
        assertEquals(Collections.singletonList("pk2"), favourites("0"));
        Map<String, JsonObject> users = store("users");
        // The store keeps each favourite as the same "0" key passed to favourites(), a colon and
        // the park id.
        assertEquals("[\"0:pk2\"]", users.get(Me.info().id).getAsJsonArray("favs").toString());
    }

    @Test
    public void searchInputChecks() {
        // special characters typed into either search field are dropped as they come
        Activity main = mainScreenWithoutPopUps(5000);
        Activity s = open(main, R.id.rl_search, UISearchChargingActivity.class);
        keys(s, R.id.et_charging_info, "花果#园");
        // The '#' was dropped as it came.
        assertEquals("花果园", ((TextView) s.findViewById(R.id.et_charging_info)).getText().toString());
        keys(s, R.id.et_charging_info, "s ");
        // The typed space was dropped too, leaving only "s" appended.
        assertEquals("花果园s", ((TextView) s.findViewById(R.id.et_charging_info)).getText().toString());
        // Finished so that tapping 停车 next starts from the home screen.
        s.finish();
        tapText(main, "停车", 40);
        Activity p = next(3000);
        keys(p, R.id.et_park_info, "万东@ ");
        // The park field drops '@' and the space in the same way.
        assertEquals("万东", ((TextView) p.findViewById(R.id.et_park_info)).getText().toString());
        p.finish();

        // with the servers out of reach: no districts to pick, and the search says why it failed
        hostDown();
        Activity s2 = open(main, R.id.rl_search, UISearchChargingActivity.class);
        idleFor(300);
        // With no district list loaded, the label keeps the phone's district.
        assertEquals("观山湖区", ((TextView) s2.findViewById(R.id.tv_city)).getText().toString());
        click(s2, R.id.tv_search);
        assertEquals("省市区加载异常", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion sees a new toast and not the one left by the search.
        ShadowToast.reset();
        click(s2, R.id.rl_city);
        assertEquals("省市区加载异常", ShadowToast.getTextOfLatestToast());
        s2.finish();
        tapText(main, "停车", 40);
        Activity p2 = next(3000);
        idleFor(300);
        click(p2, R.id.rl_city);
        assertEquals("省市区加载异常", ShadowToast.getTextOfLatestToast());
        click(p2, R.id.tv_search);
        // The park search, unlike the station search, reaches the network and reports the failure
        // in the page.
        waitFor(p2, "网络连接失败，请检查网络");
    }

    /** Adds stations to the stand-in's store beside the financial city, each about 220 m further. */
    private static void moreStations(int n) {
        // Runs before the home screen opens, so the first search already sees the added stations.
        Map<String, JsonObject> stations = store("stations");
        // The map is changed while holding the lock on the running backend, so code that locks on
        // it sees all n stations or none.
        synchronized (Backend.start()) {
            for (int i = 1; i <= n; i++) {
                // Each new station copies st3, and the copy keeps the template unchanged.
                JsonObject s = stations.get("st3").deepCopy();
                s.addProperty("parkId", "gx" + i);
                s.addProperty("name", "金融城" + i + "号充电站");
                // Each step of 0.002 degrees of latitude is about 222 m north; for i = 3 the value
                // is 26.6458. Locale.ROOT keeps the decimal point a dot.
                s.addProperty("lat", String.format(Locale.ROOT, "%.4f", 26.6398 + 0.002 * i));
                // The new "gx" keys leave the existing stations untouched.
                stations.put("gx" + i, s);
            }
        }
    }

    @Test
    public void stationSearchPagesNearestFirst() throws Exception {
        // Eleven stations are added before the search opens, giving twelve rows in all.
        moreStations(11);
        Activity main = mainScreenWithoutPopUps(5000);
        Activity s = open(main, R.id.rl_search, UISearchChargingActivity.class);
        RecyclerView list = s.findViewById(R.id.charging_list_view);
        // pages of ten, nearest first
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 10, 5000));
        // The financial city station is at distance zero, so it is first.
        assertTrue(rowTexts(list, 0).contains("观山湖金融城充电站"));
        // Rows 1 to 9 are stations 1 to 9 in order of distance, which fills the page of ten.
        assertTrue(rowTexts(list, 9).contains("金融城9号充电站"));
        // scrolling to the end loads the rest
        list.scrollToPosition(9);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 12, 5000));
        assertTrue(rowTexts(list, 11).contains("金融城11号充电站"));
        list.scrollToPosition(11);
        idleFor(300);
        // At the end of the list another scroll loads nothing more.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** The station search as opened from home with location refused: it shows the history and waits. */
    private static Activity searchWithoutLocation(Activity main) {
        Activity s = open(main, R.id.rl_search, UISearchChargingActivity.class);
        // The location notice is closed by its row's close button.
        tapInRowOf(s, "位置权限：用于查找附近的充电站和停车场", R.id.iv_close);
        // with no fix the first district of the list is taken
        TextView district = s.findViewById(R.id.tv_city);
        // Without a fix the district is taken from the district list, not from a position.
        assertTrue(idleUntil(() -> "南明区".equals(district.getText().toString()), 5000));
        return s;
    }

    @Test
    public void searchHistoryKeepsTheSixLatestFirst() {
        // Location is refused before the app starts, so no fix is ever given.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = mainScreenWithoutPopUps(5000);
        Activity s = searchWithoutLocation(main);
        // Nine searches: seven distinct keys, 三 again, then an empty key.
        for (String key : new String[]{"一", "二", "三", "四", "五", "六", "七", "三", ""}) {
            type(s, R.id.et_charging_info, key);
            click(s, R.id.tv_search);
        }
        // a repeated key moves to the front; an empty one is not kept
        assertEquals("三,七,六,五,四,二,一", Me.info().searchChargingList);
        s.finish();

        Activity s2 = searchWithoutLocation(main);
        View history = s2.findViewById(R.id.rl_search_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        // The history shown runs from 三 to 二, six entries, and leaves out 一.
        assertEquals(List.of("三", "七", "六", "五", "四", "二"), texts(s2).subList(texts(s2).indexOf("三"), texts(s2).indexOf("二") + 1));
        tapInRowOf(s2, "七", R.id.iv_search_history_del);
        assertEquals("三,六,五,四,二,一", Me.info().searchChargingList);
        // Once 七 is deleted, 一 moves up into the shown history.
        assertTrue(shows(s2, "一"));
        // Tapping an entry fills the field, hides the history and moves the entry to the front.
        tapInRowOf(s2, "一", R.id.ll_search_history);
        assertEquals("一", ((TextView) s2.findViewById(R.id.et_charging_info)).getText().toString());
        assertEquals(View.GONE, history.getVisibility());
        assertEquals("一,三,六,五,四,二", Me.info().searchChargingList);
        s2.finish();

        Activity s3 = searchWithoutLocation(main);
        click(s3, R.id.iv_clear_history);
        assertEquals(View.GONE, s3.findViewById(R.id.rl_search_history).getVisibility());
        // Clearing removes the stored list itself, not just its entries.
        assertNull(Me.info().searchChargingList);
    }
}

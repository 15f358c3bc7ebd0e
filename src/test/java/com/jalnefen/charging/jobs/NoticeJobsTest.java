/*
 * Drives the app under Robolectric from a fresh start to check three things: the notice centre's
 * list and how notices become read, the location permission explanation with its grant and
 * refusal, and the home banner's advert records. Each test begins with fresh() and ends with
 * AppStart.end(). Read state is checked two ways: the title colour of a row on screen (black while
 * unread, notice_font_invalid_color once read) and the status field the backend returns for each
 * noticeId, "1" read and "0" unread. The helpers open screens as a user does and poll with
 * idleUntil, because the screens fill in only after the looper has run.
 */
package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.fresh;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.next;
import static com.jalnefen.charging.AppStart.screen;
import static com.jalnefen.charging.AppStart.texts;
import static com.jalnefen.charging.jobs.Jobs.PHONE;
import static com.jalnefen.charging.jobs.Jobs.allowLocation;
import static com.jalnefen.charging.jobs.Jobs.askData;
import static com.jalnefen.charging.jobs.Jobs.back;
import static com.jalnefen.charging.jobs.Jobs.currentPage;
import static com.jalnefen.charging.jobs.Jobs.here;
import static com.jalnefen.charging.jobs.Jobs.latestDialog;
import static com.jalnefen.charging.jobs.Jobs.layOut;
import static com.jalnefen.charging.jobs.Jobs.mainScreen;
import static com.jalnefen.charging.jobs.Jobs.mainScreenWithoutPopUps;
import static com.jalnefen.charging.jobs.Jobs.row;
import static com.jalnefen.charging.jobs.Jobs.systemAllows;
import static com.jalnefen.charging.jobs.Jobs.systemAsks;
import static com.jalnefen.charging.jobs.Jobs.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.view.activity.UINoticeActivity;
import com.jalnefen.charging.view.activity.UINoticeInfoActivity;
import com.jalnefen.charging.view.activity.UIWeb;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Notice, permission and advert jobs from the app's start, as the seeded user 13800000001
 * with both seeded notices unread.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    /**
     * Coarse comes first, then fine; assertArrayEquals compares by position, so the app must ask
     * for the two permissions in this order.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void setUp() {
        fresh();
    }

    @After
    public void tearDown() {
        AppStart.end();
    }

    @Test
    public void readSystemNotices() {
        // The joined texts are separated by "|", so the expected string checks order as well as
        // content: the first notice's title, list time and body, then the second notice's title
        // and time.
        Activity notices = notices(mainScreenWithoutPopUps(10000));
        assertTrue(screen(notices), String.join("|", texts(notices)).contains(
                "停车缴费功能上线|2024-03-15 10:30|现可在APP内缴纳停车费并申请电子发票。|春节期间充电服务安排|2024-02-01 09:00"));
        // Black is the unread colour; every notice starts unread in this test.
        assertEquals(color(R.color.black), title(notices, 0).getCurrentTextColor());
    }

    @Test
    public void markOneThenAllRead() {
        Activity main = mainScreenWithoutPopUps(10000);
        Activity notices = notices(main);
        // Row 0 is the notice with id n2, which is why n2 turns read below while n1 stays "0".
        tap(row(notices, R.id.rcl_detail, 0));
        Activity info = next(5000);
        assertTrue(info instanceof UINoticeInfoActivity);
        // The detail screen shows the time with seconds, while the list shows it only to the
        // minute.
        assertTrue(screen(info), String.join("|", texts(info)).contains("停车缴费功能上线|2024-03-15 10:30:00|现可在APP内缴纳停车费并申请电子发票。"));
        // Opening the detail is enough to mark n2 read at the backend; status() returns null until
        // the notice is listed, so the poll keeps waiting in that case too.
        assertTrue(idleUntil(() -> "1".equals(status("n2")), 5000));
        assertEquals("0", status("n1"));
        click(info, R.id.iv_app_return);
        back(notices, info, 40);
        // Only the opened row greys out when the list comes back into view; row 1 stays black
        // until tv_operation marks all notices read.
        assertTrue(idleUntil(() -> title(notices, 0).getCurrentTextColor() == color(R.color.notice_font_invalid_color), 5000));
        assertEquals(color(R.color.black), title(notices, 1).getCurrentTextColor());

        click(notices, R.id.tv_operation);
        assertTrue(idleUntil(() -> title(notices, 1).getCurrentTextColor() == color(R.color.notice_font_invalid_color), 5000));
        assertEquals("1", status("n1"));
        click(notices, R.id.iv_app_return);
        back(main, notices, 40);
        // The unread badge on the home screen disappears once no unread notice is left.
        assertTrue(idleUntil(() -> main.findViewById(R.id.iv_no_read).getVisibility() == View.GONE, 5000));
    }

    @Test
    public void grantLocationAfterItsExplanation() {
        // The district name given here is the text tv_location must show once the location is
        // granted.
        here(26.5668, 106.6712, "南明区", "520102");
        Activity main = start();
        Dialog explain = locationExplanation();
        // The explanation dialog shares a layout with the call and store rows; only the location
        // row may be visible.
        assertEquals(View.GONE, explain.findViewById(R.id.rl_call).getVisibility());
        assertEquals(View.GONE, explain.findViewById(R.id.rl_store).getVisibility());
        tap(explain.findViewById(R.id.tv_ok));
        assertArrayEquals(LOCATION, systemAllows(main, 100).requestedPermissions);
        assertTrue(screen(main), idleUntil(() -> "南明区".equals(((TextView) main.findViewById(R.id.tv_location)).getText().toString()), 5000));
    }

    @Test
    public void aRefusedPermissionIsTold() {
        here(26.5668, 106.6712, "南明区", "520102");
        Activity main = start();
        tap(locationExplanation().findViewById(R.id.tv_ok));
        ShadowActivity.PermissionsRequest asked = systemAsks(main);
        assertArrayEquals(LOCATION, asked.requestedPermissions);
        // The test answers the request itself, using the request code the app asked with and
        // denying both permissions, so the app takes its refusal path; idleFor lets the toast be
        // posted.
        main.onRequestPermissionsResult(asked.requestCode, LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppStart.idleFor(200);
        assertEquals("未获得所需权限，请在设置中开启", ShadowToast.getTextOfLatestToast());
        // With no location granted, the label keeps its initial placeholder.
        assertEquals("定位中", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void advertImpressionAndClickRecords() {
        here(26.5668, 106.6712, "南明区", "520102");
        allowLocation();
        Activity main = start();
        Banner banner = main.findViewById(R.id.banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // The banner's pager is its first child; the test waits until its adapter holds four pages
        // before moving it.
        assertTrue(idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 4, 5000));

        // the user swipes to the second advert (an impression), then taps it (a click); a finger
        // on the banner holds its auto play
        banner.stopAutoPlay();
        // Moving without animation is what counts as an impression; recorded("3", "1") then
        // expects a kind 1 record for advert 3.
        pages.setCurrentItem(2, false);
        JsonObject seen = recorded("3", "1");
        assertEquals("1", seen.get("businessType").getAsString());
        // The county code 520102 passed to here() shows up in the record as the province code
        // 520000, next to the county name.
        assertEquals("520000", seen.get("provinceCode").getAsString());
        assertEquals("南明区", seen.get("countyName").getAsString());
        // The pager gets a 1080×400 size, so its current page has bounds for tap to hit.
        layOut(pages, 1080, 400);
        tap(currentPage(pages));
        recorded("3", "2");
        // A tap on an advert starts UIWeb with the advert's address in the web_url extra; the test
        // reads the intent that was queued.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UIWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("http://docs.example/green.html", web.getStringExtra("web_url"));
    }

    // ---- helpers ----

    /** The app started by a signed-in user, with the home tab's pop-ups still on show. */
    private static Activity start() {
        // idleFor lets the home tab's pop-ups come up, so tests that use start() find the location
        // explanation dialog on show.
        Activity main = mainScreen(PHONE, 10000);
        AppStart.idleFor(300);
        return main;
    }

    /** Home → 消息中心, listed. */
    private static Activity notices(Activity main) {
        // The unread badge has to show before the bell is tapped; it is also the sign that some
        // notices are unread.
        assertTrue(idleUntil(() -> main.findViewById(R.id.iv_no_read).isShown(), 5000));
        tap(main.findViewById(R.id.iv_notice));
        Activity notices = next(5000);
        assertTrue(notices instanceof UINoticeActivity);
        // The list is ready once the newest notice's title is among the texts.
        assertTrue(screen(notices), idleUntil(() -> texts(notices).contains("停车缴费功能上线"), 5000));
        return notices;
    }

    /** The home tab's location explanation, the one dialog that can't be dismissed. */
    private static Dialog locationExplanation() {
        // Only a showing dialog that holds rl_location is taken; when none matches, the latest
        // dialog is returned and the caller's findViewById checks fail on it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.rl_location) != null) {
                assertTrue(d.findViewById(R.id.rl_location).isShown());
                return d;
            }
        }
        return latestDialog();
    }

    /** Waits for the stand-in to hold an advert record of this advert and kind (1 seen, 2 tapped). */
    private static JsonObject recorded(String advertId, String stsType) {
        // A one-element array lets the lambda store its match. Each poll parses the whole advert
        // list again, and a later matching record overwrites an earlier one, so the last match is
        // returned.
        JsonObject[] found = new JsonObject[1];
        idleUntil(() -> {
            for (JsonElement r : new JsonParser().parse(AppStart.backend().adverts()).getAsJsonArray()) {
                JsonObject o = r.getAsJsonObject();
                if (advertId.equals(o.get("advertId").getAsString()) && stsType.equals(o.get("stsType").getAsString())) {
                    found[0] = o;
                }
            }
            return found[0] != null;
        }, 5000);
        // On timeout the message carries the full advert list, so a missing or mis-kinded record
        // can be seen.
        assertTrue("no record of advert " + advertId + " kind " + stsType + ": " + AppStart.backend().adverts(), found[0] != null);
        return found[0];
    }

    private static TextView title(Activity a, int i) {
        return row(a, R.id.rcl_detail, i).findViewById(R.id.tv_title);
    }

    /**
     * Resolves a colour resource to the ARGB int that getCurrentTextColor returns, so the two can
     * be compared directly.
     */
    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    /** The notice's read state at the stand-in: "1" read. */
    private static String status(String noticeId) {
        // Only the first page of 20 notices is searched; an id not found there gives null.
        for (JsonElement n : askData("GET", "app/notice/list?pageNum=1&pageSize=20&userId=" + Me.info().id, null).getAsJsonArray()) {
            if (noticeId.equals(n.getAsJsonObject().get("noticeId").getAsString())) {
                return n.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }
}

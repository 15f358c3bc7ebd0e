package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.find;
import static com.jalnefen.charging.AppStart.idleFor;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.login;
import static com.jalnefen.charging.AppStart.next;
import static com.jalnefen.charging.AppStart.screen;
import static com.jalnefen.charging.AppStart.settle;
import static com.jalnefen.charging.AppStart.texts;
import static com.jalnefen.charging.AppStart.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnefen.charging.R;
import com.jalnefen.charging.index.MainActivity;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.view.activity.UIChargingDeviceDetailActivity;
import com.jalnefen.charging.view.activity.UIOrderPaySubmit;
import com.jalnefen.charging.view.activity.UIParkRecordActivity;
import com.jalnefen.charging.view.activity.UIParkRecordInfoActivity;
import com.jalnefen.charging.view.activity.UISettingActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import backend.Backend;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The helpers the jobs' tests share beside AppStart's: the stand-in's store and answers, the
 * phone's place, what a screen and its dialogs show, taps, results and permissions handed back as
 * the system does, and the ways to the screens that several areas start from.
 */
public final class Jobs {

    /** The seeded users: the first with two plates and parking records, the second with none. */
    public static final String PHONE = "13800000001";
    public static final String PHONE2 = "13800000002";

    /** A client of the test's own, without the app's token interceptor. */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private Jobs() {
    }

    // ---- the stand-in ----

    /** What the stand-in's store keeps under this name (seed, users, orders, stations, ...). */
    @SuppressWarnings("unchecked")
    public static <T> T store(String name) {
        try {
            Field f = Backend.class.getDeclaredField("store");
            f.setAccessible(true);
            Object store = f.get(Backend.start());
            Field g = store.getClass().getDeclaredField(name);
            g.setAccessible(true);
            return (T) g.get(store);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in's seed data as it serves it now. */
    public static JsonObject seed() {
        return store("seed");
    }

    /** Asks the stand-in over HTTP as the signed-in user (with the app's token); returns its envelope. */
    public static JsonObject ask(String verb, String path, String json) {
        return askAs(Me.info().token, verb, path, json);
    }

    /** Asks the stand-in over HTTP with this token (none when null); returns its envelope. */
    public static JsonObject askAs(String token, String verb, String path, String json) {
        Request.Builder r = new Request.Builder().url(Backend.start().baseUrl() + path)
                .method(verb, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (!TextUtils.isEmpty(token)) {
            r.header("token", token);
        }
        try (Response res = CLIENT.newCall(r.build()).execute()) {
            return new JsonParser().parse(res.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As ask, the answer checked to be a success (code 200). */
    public static JsonObject askOk(String verb, String path, String json) {
        JsonObject env = ask(verb, path, json);
        assertEquals(path + ": " + env, 200, env.get("code").getAsInt());
        return env;
    }

    /** As askOk; returns the answer's rows (a page), else its data. */
    public static JsonElement askData(String verb, String path, String json) {
        JsonObject env = askOk(verb, path, json);
        return env.has("rows") ? env.get("rows") : env.get("data");
    }

    /** A sign-in with the password, as the login screen sends it (no token); the stand-in's answer. */
    public static JsonObject passwordLogin(String phone, String password) {
        return askAs(null, "POST", "app/login", "{\"account\":\"" + phone + "\",\"password\":\"" + password + "\",\"loginType\":\"1\"}");
    }

    // ---- the phone ----

    /** The user allowed the app's location permission before. */
    public static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The phone's GPS fix, as its location service holds it for the app's location client. */
    public static void gpsFix(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The phone's GPS fix and the address its geocoder gives for it: 贵州省 贵阳市, the district and its postal code. */
    public static void here(double latitude, double longitude, String district, String postalCode) {
        gpsFix(latitude, longitude);
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("贵州省");
        a.setLocality("贵阳市");
        a.setSubLocality(district);
        a.setPostalCode(postalCode);
        shadowOf(AMapLocationClient.getGeocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(a));
    }

    /** The phone at the Guiyang financial city (观山湖区). */
    public static void atFinancialCity() {
        here(26.639838, 106.646391, "观山湖区", "520100");
    }

    // ---- screens ----

    /** Signs in through the stand-in and builds the main screen the sign-in opens (waiting up to timeoutMs). */
    public static Activity mainScreen(String phone, long timeoutMs) {
        login(phone);
        Activity main = next(timeoutMs);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        return main;
    }

    /** The first seeded user's main screen, its pop-ups closed as the user closes them. */
    public static Activity mainScreenWithoutPopUps(long timeoutMs) {
        Activity main = mainScreen(PHONE, timeoutMs);
        closeDialogs();
        return main;
    }

    /** The user closes the pop-ups on show (once they had 300 ms to come up). */
    public static void closeDialogs() {
        idleFor(300);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
    }

    /** Taps the view and builds the screen it opens (waiting up to 5 s). */
    public static Activity open(Activity a, int id) {
        click(a, id);
        Activity b = next(5000);
        assertNotNull("nothing opened from " + screen(a), b);
        return b;
    }

    /** Taps the view and builds the screen it opens (waiting up to 3 s), which is of this class. */
    public static Activity open(Activity a, int id, Class<?> expected) {
        click(a, id);
        Activity next = next(3000);
        assertEquals(expected, next == null ? null : next.getClass());
        return next;
    }

    /**
     * Waits (up to 5 s) for the child screen to finish, hands the result it set back to the parent
     * that started it, as the system does; then lets the main looper run idleMs (0: only what is
     * due now).
     */
    public static void back(Activity parent, Activity child, long idleMs) {
        assertTrue("still open: " + screen(child), idleUntil(child::isFinishing, 5000));
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(idleMs);
    }

    private static void idle(long ms) {
        if (ms > 0) {
            idleFor(ms);
        } else {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text of the view with this id, in the screen or else in a dialog on show. */
    public static String text(Activity a, int id) {
        return ((TextView) find(a, id)).getText().toString();
    }

    /** Waits (up to 5 s) for this toast; returns the last toast. */
    public static String toast(String expected) {
        idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- dialogs ----

    /** The dialogs on show that belong to this screen, the top one first. */
    public static List<Dialog> dialogs(Activity a) {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && c != a) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && c == a) {
                out.add(0, d);
            }
        }
        return out;
    }

    /** The dialog shown last, which is on show. */
    public static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog on show", d != null && d.isShowing());
        return d;
    }

    /** The view with this id in the dialog shown last that has it (other screens' dialogs may be up too). */
    public static View inDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i).findViewById(id);
            }
        }
        throw new AssertionError("no dialog on show with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    public static void tapInDialog(int id) {
        inDialog(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A page in this screen's web view asks for the location; the screen's answer (allow, remember) lands in the array. */
    public static Boolean[] pageAsksForLocation(Activity web) {
        Boolean[] answer = new Boolean[2];
        shadowOf((WebView) web.findViewById(R.id.web_view)).getWebChromeClient()
                .onGeolocationPermissionsShowPrompt("https://maps.example/", (origin, allow, remember) -> {
                    answer[0] = allow;
                    answer[1] = remember;
                });
        return answer;
    }

    /** Waits for the alert and returns its message. */
    public static String alerted() {
        idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.alert_msg) != null) {
                    return true;
                }
            }
            return false;
        }, 5000);
        return ((TextView) inDialog(R.id.alert_msg)).getText().toString();
    }

    /** Closes the alert on show with its button. */
    public static void okAlert() {
        tapInDialog(R.id.alert_ok);
    }

    /** What a tap on the button tells the user: the alert's message, or "(disabled)" when it can't be tapped. */
    public static String tapAnswer(Activity a, int button) {
        if (!find(a, button).isEnabled()) {
            return "(disabled)";
        }
        click(a, button);
        String msg = alerted();
        okAlert();
        return msg;
    }

    // ---- texts on show ----

    /** The visible texts of the screen and of its own dialogs on show (not other screens'), the screen's first. */
    public static List<String> ownTexts(Activity a) {
        List<String> out = texts(a.getWindow().getDecorView());
        for (Dialog d : dialogs(a)) {
            out.addAll(texts(d.getWindow().getDecorView()));
        }
        return out;
    }

    /** Whether the screen or a dialog on show (of any screen) shows this text. */
    public static boolean shows(Activity a, String text) {
        return texts(a).contains(text);
    }

    /** Waits (up to 5 s) until the screen or a dialog on show shows this text. */
    public static void waitFor(Activity a, String text) {
        assertTrue("no " + text + " on " + screen(a), idleUntil(() -> shows(a, text), 5000));
    }

    /** The first visible text view under root (depth first) whose text, trimmed, is this text; or null. */
    public static View withText(View root, String text) {
        return textView(root, t -> t.trim().equals(text));
    }

    /** The first visible text view under root (depth first) whose text contains this text; or null. */
    public static View containingText(View root, String text) {
        return textView(root, t -> t.contains(text));
    }

    private static View textView(View v, Predicate<String> matches) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && matches.test(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = textView(((ViewGroup) v).getChildAt(i), matches);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The visible text view showing this text, in the screen's own dialogs (the top one first), else in the screen; or null. */
    public static View viewWithText(Activity a, String text) {
        return onTop(a, root -> withText(root, text));
    }

    /** The same for a text view whose text contains this text. */
    public static View viewContaining(Activity a, String text) {
        return onTop(a, root -> containingText(root, text));
    }

    private static View onTop(Activity a, Function<View, View> finder) {
        for (Dialog d : dialogs(a)) {
            View v = finder.apply(d.getWindow().getDecorView());
            if (v != null) {
                return v;
            }
        }
        return finder.apply(a.getWindow().getDecorView());
    }

    // ---- taps ----

    /** A tap on a view the user can see. */
    public static void tap(View v) {
        assertNotNull(v);
        assertTrue("not on show: " + v, v.isShown());
        v.performClick();
        idleFor(40);
    }

    /** The visible text view showing exactly this text in the screen, else in a dialog on show (the first that has it). */
    private static View shownText(Activity a, String text) {
        View t = withText(a.getWindow().getDecorView(), text);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            t = t == null && d.isShowing() ? withText(d.getWindow().getDecorView(), text) : t;
        }
        assertTrue("no " + text + " on " + screen(a), t != null);
        return t;
    }

    /**
     * Taps this text in the screen, else in a dialog on show, as a finger does: its nearest
     * clickable view (itself or an ancestor); then lets the main looper run idleMs (0: only what is
     * due now).
     */
    public static void tapText(Activity a, String text, long idleMs) {
        View v = shownText(a, text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle(idleMs);
    }

    /** Taps, in the row (or dialog) that shows this text, the view with this id. */
    public static void tapInRowOf(Activity a, String text, int id) {
        for (View p = shownText(a, text); p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.findViewById(id) != null) {
                p.findViewById(id).performClick();
                idleFor(40);
                return;
            }
        }
        throw new AssertionError("nothing to tap at " + text);
    }

    /** Taps what shows a text containing this one, the screen's top dialog first: its nearest view that takes taps; then idles 40 ms. */
    public static void tapContaining(Activity a, String text) {
        tapListener(a, viewContaining(a, text), text, 40);
    }

    /** Taps what shows exactly this text, the screen's top dialog first: its nearest view that takes taps; then idles 20 ms. */
    public static void tapWholeText(Activity a, String text) {
        tapListener(a, viewWithText(a, text), text, 20);
    }

    private static void tapListener(Activity a, View v, String text, long idleMs) {
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing shows " + text + ": " + ownTexts(a));
        }
        v.performClick();
        idleFor(idleMs);
    }

    // ---- permissions ----

    /** The system's prompt for what the screen asked last, taken off the started screens; returns the request. */
    public static ShadowActivity.PermissionsRequest systemAsks(Activity a) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertNotNull("no permission asked on " + screen(a), r);
        // the system's prompt is an activity of its own; it answers here
        Intent prompt = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", prompt.getAction());
        return r;
    }

    /** The user allows on the system's prompt; then the main looper runs idleMs (0: only what is due now). Returns the request. */
    public static ShadowActivity.PermissionsRequest systemAllows(Activity a, long idleMs) {
        ShadowActivity.PermissionsRequest r = systemAsks(a);
        shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        idle(idleMs);
        return r;
    }

    /** The user taps allow on the app's explanation and then on the system's permission prompt. */
    public static void allow(Activity a) {
        tapInDialog(R.id.tv_ok);
        systemAllows(a, 0);
    }

    // ---- lists and pages ----

    /** Lays the view out at this size, as on a phone screen. */
    public static void layOut(View v, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
    }

    /** The i-th row of the screen's list with this id, laid out as on a phone screen. */
    public static View row(Activity a, int listId, int i) {
        RecyclerView list = a.findViewById(listId);
        layOut(list, 1080, 1920);
        return list.getChildAt(i);
    }

    /** The texts a list's row at this position shows (the row bound as the list binds it). */
    @SuppressWarnings("unchecked")
    public static List<String> rowTexts(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        List<String> out = new ArrayList<>();
        allTexts(holder.itemView, out);
        return out;
    }

    private static void allTexts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            allTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Idles (up to 5 s) until Glide has put into the view a picture the stand-in served (a bitmap
     * of its pictures' 2:1 shape, scaled as the view's scale type has it); returns whether it did.
     */
    public static boolean showsPicture(ImageView v) {
        return idleUntil(() -> {
            Bitmap b = v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
            return b != null && b.getHeight() > 0 && Math.abs(b.getWidth() - 2 * b.getHeight()) <= 1;
        }, 5000);
    }

    /** The page of the pager on show. */
    public static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on show");
    }

    /** Picks province, city and district in the district picker on show and confirms. */
    public static void pick(String... names) {
        Dialog d = ShadowDialog.getLatestDialog();
        List<ListView> wheels = new ArrayList<>();
        lists(d.getWindow().getDecorView(), wheels);
        for (int i = 0; i < names.length; i++) {
            ListView w = wheels.get(i);
            int pos = 0;
            while (!names[i].equals(w.getAdapter().getItem(pos).toString())) {
                pos++;
            }
            w.performItemClick(w.getAdapter().getView(pos, null, w), pos, pos);
        }
        withText(d.getWindow().getDecorView(), "确定").performClick();
        idleFor(40);
    }

    private static void lists(View v, List<ListView> out) {
        if (v instanceof ListView) {
            out.add((ListView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            lists(((ViewGroup) v).getChildAt(i), out);
        }
    }

    // ---- the account ----

    /** Signs in on the login screen with the code the stand-in sent, then the main screen's Me tab. */
    public static Activity meTab(String phone) {
        Activity main = mainScreen(phone, 10000);
        click(main, R.id.tv_tab_me);
        return main;
    }

    /** Settings, as a user reaches them: Me tab, then the settings icon. */
    public static Activity settings(String phone) {
        Activity s = open(meTab(phone), R.id.iv_setting);
        assertTrue(screen(s), s instanceof UISettingActivity);
        return s;
    }

    /** Asks the code link for a code and types the one the stand-in sent to this phone. */
    public static void smsCode(Activity a, int link, int field, String phone) {
        Backend b = Backend.start();
        click(a, link);
        assertTrue("no code sent: " + screen(a), idleUntil(() -> b.smsCode(phone) != null, 5000));
        settle();
        type(a, field, b.smsCode(phone));
    }

    /** Runs the action and returns the status it ended the process with, or null; the JVM lives on. */
    public static Integer exitStatus(Runnable action) {
        Integer[] status = {null};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit " + s);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // the process would end here
        } finally {
            System.setSecurityManager(old);
        }
        return status[0];
    }

    // ---- charging ----

    /** Home → 搜索充电站 → the scan icon (camera granted): the scanner. */
    public static Activity scanner(Activity main) {
        click(main, R.id.rl_search);
        Activity search = next(3000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(search, R.id.iv_scan);
        return next(3000);
    }

    /** Scanner → 输入编码 → the code typed → 立即充电; returns the screen the app opens, if any. */
    public static Activity typed(Activity scan, String code) {
        click(scan, R.id.ll_input_code);
        Activity input = next(3000);
        type(input, R.id.et_input_sn, code);
        click(input, R.id.tv_changing);
        Activity out = next(5000);
        return out != null ? out : input;
    }

    /** Home → search → scan → the gun's code typed: the gun's detail screen. */
    public static Activity deviceDetail(Activity main, String sn) {
        Activity detail = typed(scanner(main), sn);
        assertTrue(String.valueOf(detail), detail instanceof UIChargingDeviceDetailActivity);
        return detail;
    }

    /** 预付款 → the amount tapped in the grid → 确定, handed back to the detail with its discount. */
    public static void amount(Activity detail, String yuan) {
        click(detail, R.id.tv_payable);
        Activity choose = next(3000);
        assertTrue(idleUntil(() -> viewContaining(choose, yuan) != null, 5000));
        tapContaining(choose, yuan);
        click(choose, R.id.tv_submit);
        back(detail, choose, 100);
        assertTrue(idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_payed_price)).length() > 0, 5000));
    }

    /** 开始充电 → the channel → 立即支付 → 去缴纳; waits for the payment's answer. */
    public static void pay(Activity detail, String channel) {
        click(detail, R.id.tv_start_changing);
        tapContaining(detail, channel);
        tapContaining(detail, "立即支付");
        tapContaining(detail, "去缴纳");
        assertTrue(ownTexts(detail).toString(), idleUntil(() -> ownTexts(detail).contains("支付失败")
                || "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    /** The user's hand at the pile: plugs the gun in ("1") or pulls it out ("0"). */
    public static void plug(String sn, String state) {
        Map<String, JsonObject> stations = store("stations");
        for (JsonObject station : stations.values()) {
            for (JsonElement p : station.getAsJsonArray("piles")) {
                for (JsonElement g : p.getAsJsonObject().getAsJsonArray("guns")) {
                    if (sn.equals(g.getAsJsonObject().get("portSn").getAsString())) {
                        g.getAsJsonObject().addProperty("portStatus", state);
                    }
                }
            }
        }
    }

    /** The user's charging records the stand-in keeps, newest first. */
    public static List<JsonObject> chargeRecords() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ask("POST", "app/charging/recode/list", "{\"pageNum\":\"1\",\"pageSize\":\"20\",\"orderStatus\":\"0\"}").getAsJsonArray("rows")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    // ---- parking ----

    /** Signs in, opens Me → parking records and, if given, the tab; returns the list screen. */
    public static Activity parkRecords(String tab) {
        return parkRecords(mainScreen(PHONE, 5000), tab);
    }

    public static Activity parkRecords(Activity main, String tab) {
        idleFor(100);
        click(main, R.id.tv_tab_me);
        click(main, R.id.rl_order_manager);
        Activity list = next(5000);
        assertTrue(String.valueOf(list), list instanceof UIParkRecordActivity);
        assertTrue(idleUntil(() -> texts(list).contains("万东桥停车场"), 5000));
        if (tab != null) {
            parkTab(list, tab, null);
        }
        return list;
    }

    /** Taps a status tab and waits for its rows (one with the given text, if any). */
    public static void parkTab(Activity list, String tab, String row) {
        tapWholeText(list, tab);
        // the tab's query answered and its rows laid out
        settle();
        idleUntil(() -> row == null || texts(list).contains(row), 5000);
        idleFor(100);
    }

    /** The pay screen of the record with this park name under the tab, reached by its pay button. */
    public static Activity payScreen(String tab, String park) {
        return payScreen(mainScreen(PHONE, 5000), tab, park);
    }

    public static Activity payScreen(Activity main, String tab, String park) {
        Activity list = parkRecords(main, tab);
        assertTrue(idleUntil(() -> texts(list).contains(park), 5000));
        tapWholeText(list, "去支付");
        Activity a = next(5000);
        if (a instanceof UIParkRecordInfoActivity) {
            // a car still parked pays from its record
            Activity info = a;
            assertTrue(idleUntil(() -> info.findViewById(R.id.rl_pay).getVisibility() == View.VISIBLE, 5000));
            click(info, R.id.tv_pay);
            a = next(5000);
        }
        Activity pay = a;
        assertTrue(String.valueOf(pay), pay instanceof UIOrderPaySubmit);
        assertTrue(idleUntil(() -> texts(pay).contains("微信") && !"".equals(text(pay, R.id.tv_total_pay)), 5000));
        idleFor(200);
        return pay;
    }

    // ---- search ----

    /** The parkIds in the stand-in's favourites of the signed-in user (type "2" stations, "0" parks). */
    public static List<String> favourites(String type) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : ask("GET", "app/user/enshrinePark/list?userId=" + Me.info().id + "&type=" + type, null).getAsJsonArray("data")) {
            out.add(e.getAsJsonObject().get("parkId").getAsString());
        }
        return out;
    }
}

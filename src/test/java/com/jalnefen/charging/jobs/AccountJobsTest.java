package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.find;
import static com.jalnefen.charging.AppStart.idleFor;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.launch;
import static com.jalnefen.charging.AppStart.next;
import static com.jalnefen.charging.AppStart.screen;
import static com.jalnefen.charging.AppStart.texts;
import static com.jalnefen.charging.AppStart.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.EntryActivity;
import com.jalnefen.charging.R;
import com.jalnefen.charging.index.MainActivity;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.view.activity.UICancelAccountActivity;
import com.jalnefen.charging.view.activity.UIForgetPwd;
import com.jalnefen.charging.view.activity.UIMsgLogin;
import com.jalnefen.charging.view.activity.UIMsgRegister;
import com.jalnefen.charging.view.activity.UIParkRecordActivity;
import com.jalnefen.charging.view.activity.UISettingActivity;
import com.jalnefen.charging.view.activity.UIStaticWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/**
 * The account jobs (A1–A10) run from the app's start against the backend stand-in, and the checks
 * the login, register and reset screens make on what is typed.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    static final String PHONE = "13800000001";
    static final String PHONE2 = "13800000002";

    private Backend backend;

    @Before
    public void setUp() {
        backend = AppStart.fresh();
    }

    @After
    public void tearDown() {
        AppStart.end();
    }

    // ---- helpers the settings jobs use too ----

    /** The intent of the screen opened last, kept to hand its result back. */
    static Intent opened;

    /** Taps the view and builds the screen it opens. */
    static Activity open(Activity a, int id) {
        click(a, id);
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity b = next();
        assertNotNull("nothing opened from " + screen(a), b);
        return b;
    }

    /** Hands the result the child screen set back to the screen that opened it, as the system does. */
    static void back(Activity parent, Intent request, Activity child) {
        assertTrue("still open: " + screen(child), child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with this id in the dialog shown last (other screens' dialogs may be up too). */
    static View inDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i).findViewById(id);
            }
        }
        throw new AssertionError("no dialog on show with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    static void tapInDialog(int id) {
        inDialog(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the alert and returns its message. */
    static String alerted() {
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
    static void okAlert() {
        tapInDialog(R.id.alert_ok);
    }

    /** What a tap on the button tells the user: the alert's message, or "(disabled)" when it can't be tapped. */
    static String tapAnswer(Activity a, int button) {
        if (!find(a, button).isEnabled()) {
            return "(disabled)";
        }
        click(a, button);
        String msg = alerted();
        okAlert();
        return msg;
    }

    static String toast(String expected) {
        idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity a, int id) {
        return ((TextView) find(a, id)).getText().toString();
    }

    /** The user taps allow on the app's explanation and then on the system's permission prompt. */
    static void allow(Activity a) {
        tapInDialog(R.id.tv_ok);
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertNotNull("no permission asked on " + screen(a), r);
        // the system's prompt is an activity of its own; it answers here
        Intent prompt = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", prompt.getAction());
        shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in on the login screen with the code the stand-in sent, then the main screen's Me tab. */
    static Activity meTab(String phone) {
        AppStart.login(phone);
        Activity main = next(10000);
        assertTrue(screen(main), main instanceof MainActivity);
        click(main, R.id.tv_tab_me);
        return main;
    }

    /** Settings, as a user reaches them: Me tab, then the settings icon. */
    static Activity settings(String phone) {
        Activity s = open(meTab(phone), R.id.iv_setting);
        assertTrue(screen(s), s instanceof UISettingActivity);
        return s;
    }

    /** Asks the code link for a code and types the one the stand-in sent to this phone. */
    static void smsCode(Backend b, Activity a, int link, int field, String phone) {
        click(a, link);
        assertTrue("no code sent: " + screen(a), idleUntil(() -> b.smsCode(phone) != null, 5000));
        type(a, field, b.smsCode(phone));
    }

    /** The stand-in's store or its seed part, as the backend keeps it. */
    static Object store(Backend b, String field) {
        try {
            Field f = Backend.class.getDeclaredField("store");
            f.setAccessible(true);
            Object st = f.get(b);
            Field g = st.getClass().getDeclaredField(field);
            g.setAccessible(true);
            return g.get(st);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject seed(Backend b) {
        return (JsonObject) store(b, "seed");
    }

    /** A call to the stand-in as the app makes it (with the token header when given); its answer. */
    static JsonObject call(Backend b, String verb, String path, String token, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(b.baseUrl() + path).openConnection();
            c.setRequestMethod(verb);
            if (token != null) {
                c.setRequestProperty("token", token);
            }
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new com.google.gson.JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject passwordLogin(Backend b, String phone, String password) {
        return call(b, "POST", "app/login", null, "{\"account\":\"" + phone + "\",\"password\":\"" + password + "\",\"loginType\":\"1\"}");
    }

    /** Runs the action and returns the status it ended the process with, or null; the JVM lives on. */
    static Integer exitStatus(Runnable action) {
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

    /** From the first start: agree, then skip the splash to the login screen. */
    static Activity loginScreen() {
        Activity entry = launch(EntryActivity.class);
        tapInDialog(R.id.ok);
        assertTrue(screen(entry), idleUntil(() -> entry.findViewById(R.id.tv_countdown).getVisibility() == View.VISIBLE, 5000));
        Activity login = open(entry, R.id.tv_countdown);
        assertTrue(screen(login), login instanceof UIMsgLogin);
        return login;
    }

    // ---- the jobs ----

    @Test
    public void a1_agreementAtFirstLaunch_declineEndsTheApp_agreeIsKept() {
        Activity entry = launch(EntryActivity.class);
        assertTrue(texts(entry).containsAll(Arrays.asList("《用户协议》", "《隐私协议》", "不同意", "同意")));

        assertEquals(Integer.valueOf(0), exitStatus(() -> inDialog(R.id.cancel).performClick()));
        assertEquals("示例充电APP，必须同意《用户协议》和《隐私策略》方能使用！", toast("示例充电APP，必须同意《用户协议》和《隐私策略》方能使用！"));
        assertNull(Me.info().mAgree);

        // the next start asks again; agreeing is kept, and later starts no longer ask
        launch(EntryActivity.class);
        Dialog asked = ShadowDialog.getLatestDialog();
        tapInDialog(R.id.ok);
        assertFalse(asked.isShowing());
        assertEquals("1", Me.info().mAgree);
        launch(EntryActivity.class);
        assertSame(asked, ShadowDialog.getLatestDialog());
    }

    @Test
    public void a2_splashAdvert_skipGoesToLogin() {
        Activity entry = launch(EntryActivity.class);
        tapInDialog(R.id.ok);
        assertTrue(idleUntil(() -> text(entry, R.id.tv_countdown).startsWith("跳过 "), 5000));
        assertEquals(View.GONE, entry.findViewById(R.id.iv_login).getVisibility());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.iv_ad).getVisibility());

        Activity login = open(entry, R.id.tv_countdown);
        assertTrue(entry.isFinishing());
        assertTrue(screen(login), login instanceof UIMsgLogin);
    }

    @Test
    public void a3_loginWithSmsCode() {
        Activity login = loginScreen();
        type(login, R.id.ed_input, PHONE);
        smsCode(backend, login, R.id.msg_code_link_reg, R.id.code_input_reg, PHONE);
        assertTrue(text(login, R.id.msg_code_link_reg).matches(".*\\d+.*"));
        ((CheckBox) find(login, R.id.cb_agree)).setChecked(true);

        Activity main = open(login, R.id.tv_login);
        assertTrue(screen(main), main instanceof MainActivity);
        assertEquals("u1", Me.info().id);
        assertEquals(PHONE, Me.info().phone);
        assertEquals(2, Me.info().licences.size());
        // the stand-in used the code up and knows the token
        assertNull(backend.smsCode(PHONE));
        assertEquals(200, call(backend, "GET", "app/user/car/list", Me.info().token, null).get("code").getAsInt());
    }

    @Test
    public void a4_loginWithPassword() {
        Activity login = loginScreen();
        click(login, R.id.tv_pwd_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_pwd).getVisibility());
        type(login, R.id.ed_input, PHONE2);
        type(login, R.id.ed_pwd, "b123456");
        ((CheckBox) find(login, R.id.cb_agree)).setChecked(true);

        Activity main = open(login, R.id.tv_login);
        assertTrue(screen(main), main instanceof MainActivity);
        assertEquals("u2", Me.info().id);
        assertEquals("李女士", Me.info().nick);
    }

    @Test
    public void a5_register_thenLogIn() {
        Activity login = loginScreen();
        click(login, R.id.tv_pwd_login);
        Activity reg = open(login, R.id.tv_reg);
        Intent request = opened;
        assertTrue(screen(reg), reg instanceof UIMsgRegister);
        type(reg, R.id.phone_input_reg, "13900000009");
        smsCode(backend, reg, R.id.msg_code_link_reg, R.id.code_input_reg, "13900000009");
        type(reg, R.id.pwd_input_reg, "c123456");
        type(reg, R.id.repwd_input_reg, "c123456");
        click(reg, R.id.reg_button);

        assertEquals("注册成功", toast("注册成功"));
        back(login, request, reg);
        assertEquals("13900000009", text(login, R.id.ed_input));
        assertEquals(200, passwordLogin(backend, "13900000009", "c123456").get("code").getAsInt());
    }

    @Test
    public void a6_resetForgottenPassword() {
        Activity login = loginScreen();
        click(login, R.id.tv_pwd_login);
        Activity forget = open(login, R.id.tv_forget_pwd);
        Intent request = opened;
        assertTrue(screen(forget), forget instanceof UIForgetPwd);
        type(forget, R.id.phone_input_reg, PHONE);
        smsCode(backend, forget, R.id.msg_code_link_reg, R.id.code_input_reg, PHONE);
        type(forget, R.id.pwd_input_reg, "n654321");
        type(forget, R.id.repwd_input_reg, "n654321");
        click(forget, R.id.reg_button);

        assertEquals("密码修改成功", toast("密码修改成功"));
        back(login, request, forget);
        assertEquals(PHONE, text(login, R.id.ed_input));
        assertEquals(500, passwordLogin(backend, PHONE, "a123456").get("code").getAsInt());
        assertEquals(200, passwordLogin(backend, PHONE, "n654321").get("code").getAsInt());
    }

    @Test
    public void a7_readTheAgreements() {
        Activity entry = launch(EntryActivity.class);
        Activity fromSplash = open(entry, R.id.tip_msg_tip_protocol);
        assertTrue(screen(fromSplash), fromSplash instanceof UIStaticWeb);
        assertEquals("用户协议", text(fromSplash, R.id.tv_title));
        assertTrue(shadowOf((WebView) find(fromSplash, R.id.web_view)).getLastLoadedUrl().startsWith("https://docs.example/yh/index.html"));
        // the dialog waits for the answer while the user reads
        assertTrue(inDialog(R.id.ok).isShown());

        Activity login = loginScreen();
        Activity protocol = open(login, R.id.tv_protocol);
        assertEquals("用户协议", text(protocol, R.id.tv_title));
        assertTrue(shadowOf((WebView) find(protocol, R.id.web_view)).getLastLoadedUrl().startsWith("https://app.example/yh/index.html?userId="));
        Activity secret = open(login, R.id.tv_secret);
        assertEquals("隐私协议", text(secret, R.id.tv_title));
        assertTrue(shadowOf((WebView) find(secret, R.id.web_view)).getLastLoadedUrl().startsWith("https://app.example/yszc/index.html"));
    }

    @Test
    public void a8_logOut() {
        Activity setting = settings(PHONE);
        String token = Me.info().token;
        click(setting, R.id.setting_logout_rl);
        Activity login = open(setting, R.id.dialog_ok);

        assertTrue(screen(login), login instanceof UIMsgLogin);
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(Me.info().id);
        assertEquals(401, call(backend, "GET", "app/user/car/list", token, null).get("code").getAsInt());
    }

    @Test
    public void a9_cancelAccount() {
        Activity setting = settings(PHONE2);
        Activity cancel = open(setting, R.id.ll_cancel_account);
        assertTrue(screen(cancel), cancel instanceof UICancelAccountActivity);
        click(cancel, R.id.tv_cancel_account);
        Activity login = open(cancel, R.id.dialog_ok);

        assertTrue(screen(login), login instanceof UIMsgLogin);
        assertNull(Me.info().id);
        assertEquals("该手机号未注册，请先注册", passwordLogin(backend, PHONE2, "b123456").get("msg").getAsString());
    }

    @Test
    public void a9_cancelAccountRefusedWhileParkingIsUnpaid_205() {
        Activity cancel = open(settings(PHONE), R.id.ll_cancel_account);
        click(cancel, R.id.tv_cancel_account);
        click(cancel, R.id.dialog_ok);

        assertEquals("您还有未支付的停车订单，请先完成支付", alerted());
        tapInDialog(R.id.alert_ok);
        Activity records = next(5000);
        assertTrue(screen(cancel), records instanceof UIParkRecordActivity);
        assertEquals("u1", Me.info().id);
        assertEquals(200, passwordLogin(backend, PHONE, "a123456").get("code").getAsInt());
    }

    @Test
    public void a10_sessionExpired_backToLogin() {
        AppStart.login(PHONE);
        Activity main = next(10000);
        // the server ends the session (as when it expires)
        call(backend, "GET", "app/out", Me.info().token, null);

        click(main, R.id.tv_tab_me);
        assertEquals("登录已失效，请重新登录", toast("登录已失效，请重新登录"));
        Activity login = next(5000);
        assertTrue(screen(main), login instanceof UIMsgLogin);
        assertNull(Me.info().id);
    }
    // ---- the checks on what is typed, the stand-in's refusals and the branches the jobs rest on ----

    @Test
    public void loginChecks() {
        Activity a = launch(UIMsgLogin.class);
        // the button waits for a phone, a code or password, and the ticked agreement
        assertEquals("(disabled)", tapAnswer(a, R.id.tv_login));
        type(a, R.id.ed_input, PHONE);
        type(a, R.id.code_input_reg, "123456");
        assertEquals("(disabled)", tapAnswer(a, R.id.tv_login));
        ((CheckBox) find(a, R.id.cb_agree)).setChecked(true);
        type(a, R.id.ed_input, "   ");
        assertEquals("(disabled)", tapAnswer(a, R.id.tv_login));
        type(a, R.id.ed_input, PHONE);
        type(a, R.id.code_input_reg, "");

        // a password typed, then back to the code mode with no code
        click(a, R.id.tv_pwd_login);
        type(a, R.id.ed_pwd, "a123456");
        click(a, R.id.tv_code_login);
        assertEquals("请输入验证码", tapAnswer(a, R.id.tv_login));
        type(a, R.id.code_input_reg, "123456");
        click(a, R.id.tv_pwd_login);
        type(a, R.id.ed_pwd, "");
        assertEquals("请输入密码", tapAnswer(a, R.id.tv_login));
        type(a, R.id.ed_input, "1380000");
        assertEquals("请输入正确的手机号", tapAnswer(a, R.id.tv_login));
        click(a, R.id.tv_code_login);
        assertEquals("请输入正确的手机号", tapAnswer(a, R.id.msg_code_link_reg));
        assertNull(backend.smsCode("1380000"));
        assertNull(Me.info().id);
    }

    @Test
    public void loginRefusals_shownWithTheButtonBack() {
        Activity a = launch(UIMsgLogin.class);
        type(a, R.id.ed_input, "13912345678");
        click(a, R.id.msg_code_link_reg);
        assertEquals("该手机号未注册，请先注册", alerted());
        okAlert();
        assertEquals("点击获取验证码", text(a, R.id.msg_code_link_reg));
        assertTrue(find(a, R.id.msg_code_link_reg).isEnabled());

        type(a, R.id.ed_input, PHONE);
        click(a, R.id.tv_pwd_login);
        type(a, R.id.ed_pwd, "a999999");
        ((CheckBox) find(a, R.id.cb_agree)).setChecked(true);
        click(a, R.id.tv_login);
        assertEquals("账号或密码错误", alerted());
        assertEquals("登录", text(a, R.id.tv_login));
        assertTrue(find(a, R.id.tv_login).isEnabled());
        assertNull(Me.info().id);
    }

    @Test
    public void registerChecks() {
        Activity a = launch(UIMsgRegister.class);
        assertEquals("请输入正确的手机号", tapAnswer(a, R.id.reg_button));
        type(a, R.id.phone_input_reg, "13900000009");
        assertEquals("请输入验证码", tapAnswer(a, R.id.reg_button));
        type(a, R.id.code_input_reg, "123456");
        assertEquals("(disabled)", tapAnswer(a, R.id.reg_button));
        type(a, R.id.pwd_input_reg, "c123456");
        assertEquals("(disabled)", tapAnswer(a, R.id.reg_button));
        type(a, R.id.repwd_input_reg, "c123457");
        assertEquals("两次密码不一致，请重新输入", tapAnswer(a, R.id.reg_button));
        type(a, R.id.phone_input_reg, "1390000");
        assertEquals("请输入正确的手机号", tapAnswer(a, R.id.reg_button));
        assertEquals("请输入正确的手机号", tapAnswer(a, R.id.msg_code_link_reg));
        // a phone that has an account already gets no code
        type(a, R.id.phone_input_reg, PHONE);
        click(a, R.id.msg_code_link_reg);
        assertEquals("该手机号已注册", alerted());
        assertNull(backend.smsCode(PHONE));
    }

    @Test
    public void resetPasswordChecks() {
        Activity a = launch(UIForgetPwd.class);
        assertEquals("请输入正确的手机号", tapAnswer(a, R.id.reg_button));
        type(a, R.id.phone_input_reg, PHONE);
        assertEquals("请输入验证码", tapAnswer(a, R.id.reg_button));
        type(a, R.id.code_input_reg, "123456");
        type(a, R.id.pwd_input_reg, "n654321");
        assertEquals("(disabled)", tapAnswer(a, R.id.reg_button));
        type(a, R.id.repwd_input_reg, "n654320");
        assertEquals("两次密码不一致，请重新输入", tapAnswer(a, R.id.reg_button));
        // the right shape but a code the stand-in never sent
        type(a, R.id.repwd_input_reg, "n654321");
        click(a, R.id.reg_button);
        assertEquals("验证码错误或已失效", alerted());
        okAlert();
        assertEquals(200, passwordLogin(backend, PHONE, "a123456").get("code").getAsInt());
        type(a, R.id.phone_input_reg, "13912345678");
        click(a, R.id.msg_code_link_reg);
        assertEquals("该手机号未注册，请先注册", alerted());
    }

    @Test
    public void a2_withoutAdvert_theLogoThenOnToTheMainScreen() {
        seed(backend).getAsJsonArray("banners").remove(0);
        AppStart.login(PHONE);
        next();
        Activity entry = launch(EntryActivity.class);
        tapInDialog(R.id.ok);
        idleFor(500);
        assertEquals(View.VISIBLE, entry.findViewById(R.id.iv_login).getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.tv_countdown).getVisibility());
        Activity main = next(3000);
        assertTrue(screen(entry), main instanceof MainActivity);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void a9_otherRefusals_plainAlert() {
        JsonObject charging = new JsonObject();
        charging.addProperty("recodeId", "cr9");
        charging.addProperty("userId", "u2");
        charging.addProperty("chargingStatus", "2");
        ((List<JsonObject>) store(backend, "chargeRecords")).add(charging);
        Activity cancel = open(settings(PHONE2), R.id.ll_cancel_account);
        click(cancel, R.id.tv_cancel_account);
        click(cancel, R.id.dialog_ok);

        assertEquals("您还有进行中的充电订单，请先结束充电", alerted());
        okAlert();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(cancel.getString(R.string.string_cancel_account_title), text(cancel, R.id.tv_cancel_account));
        assertEquals("u2", Me.info().id);
    }
}

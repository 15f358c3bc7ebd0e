/*
 * Drives sign-in, registration, password reset, the agreements, logout and account cancellation
 * through the real screens, starting from EntryActivity or from a single screen, with answers from
 * the Backend that AppStart.fresh sets up before each test. Helpers from AppStart and Jobs launch
 * screens, type, tap, follow each newly started activity and read alerts and toasts. The tests
 * then check both what the screens show and what Me and the backend hold afterwards, often by
 * asking the backend directly. tearDown calls AppStart.end after every test.
 */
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
import static com.jalnefen.charging.jobs.Jobs.PHONE;
import static com.jalnefen.charging.jobs.Jobs.PHONE2;
import static com.jalnefen.charging.jobs.Jobs.alerted;
import static com.jalnefen.charging.jobs.Jobs.ask;
import static com.jalnefen.charging.jobs.Jobs.askAs;
import static com.jalnefen.charging.jobs.Jobs.back;
import static com.jalnefen.charging.jobs.Jobs.exitStatus;
import static com.jalnefen.charging.jobs.Jobs.inDialog;
import static com.jalnefen.charging.jobs.Jobs.mainScreen;
import static com.jalnefen.charging.jobs.Jobs.okAlert;
import static com.jalnefen.charging.jobs.Jobs.open;
import static com.jalnefen.charging.jobs.Jobs.passwordLogin;
import static com.jalnefen.charging.jobs.Jobs.seed;
import static com.jalnefen.charging.jobs.Jobs.settings;
import static com.jalnefen.charging.jobs.Jobs.smsCode;
import static com.jalnefen.charging.jobs.Jobs.tapAnswer;
import static com.jalnefen.charging.jobs.Jobs.tapInDialog;
import static com.jalnefen.charging.jobs.Jobs.text;
import static com.jalnefen.charging.jobs.Jobs.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import androidx.test.platform.app.InstrumentationRegistry;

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
import com.jalnefen.charging.view.activity.UIStaticWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.Backend;

/**
 * The account jobs run from the app's start against the backend stand-in, and the checks
 * the login, register and reset screens make on what is typed.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The backend made for this test; tests read from it which SMS code, if any, it still holds
     * for a phone.
     */
    private Backend backend;

    @Before
    public void setUp() {
        // Each test gets a new backend from AppStart.fresh rather than sharing one.
        backend = AppStart.fresh();
    }

    @After
    public void tearDown() {
        AppStart.end();
    }

    /** From the first start: agree, then skip the splash to the login screen. */
    private static Activity loginScreen() {
        // The agreement dialog shows on this first launch; its OK must be tapped before the splash
        // starts counting down.
        Activity entry = launch(EntryActivity.class);
        tapInDialog(R.id.ok);
        // Waits up to 5000 ms for the skip countdown to appear; the screen dump serves as the
        // failure message.
        assertTrue(screen(entry), idleUntil(() -> entry.findViewById(R.id.tv_countdown).getVisibility() == View.VISIBLE, 5000));
        // Tapping the countdown skips the advert, and the test follows the activity this opens.
        Activity login = open(entry, R.id.tv_countdown);
        assertTrue(screen(login), login instanceof UIMsgLogin);
        return login;
    }

    // ---- the jobs ----

    @Test
    public void agreementAtFirstLaunch_declineEndsTheApp_agreeIsKept() {
        Activity entry = launch(EntryActivity.class);
        assertTrue(texts(entry).containsAll(Arrays.asList("《用户协议》", "《隐私协议》", "不同意", "同意")));

        // Declining must end the process with status 0; exitStatus catches that exit so the test
        // can go on.
        assertEquals(Integer.valueOf(0), exitStatus(() -> inDialog(R.id.cancel).performClick()));
        // the toast is made before the process ends, not left to a looper that no longer runs
        assertEquals("示例充电APP，必须同意《用户协议》和《隐私策略》方能使用！", ShadowToast.getTextOfLatestToast());
        // Nothing is stored on decline, so the next launch asks again.
        assertNull(Me.info().mAgree);

        // the next start asks again; agreeing is kept, and later starts no longer ask
        launch(EntryActivity.class);
        // The dialog of the second launch, kept to check that a third launch shows no newer one.
        Dialog asked = ShadowDialog.getLatestDialog();
        tapInDialog(R.id.ok);
        assertFalse(asked.isShowing());
        assertEquals("1", Me.info().mAgree);
        launch(EntryActivity.class);
        // The latest dialog is still the same one, so the agreement stored as "1" stops the third
        // launch from asking.
        assertSame(asked, ShadowDialog.getLatestDialog());
    }

    @Test
    public void splashAdvert_skipGoesToLogin() {
        Activity entry = launch(EntryActivity.class);
        tapInDialog(R.id.ok);
        // A countdown text starting with 跳过 means the advert branch was taken, which the two
        // visibility checks confirm.
        assertTrue(idleUntil(() -> text(entry, R.id.tv_countdown).startsWith("跳过 "), 5000));
        assertEquals(View.GONE, entry.findViewById(R.id.iv_login).getVisibility());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.iv_ad).getVisibility());

        Activity login = open(entry, R.id.tv_countdown);
        // The splash finishes itself on skip, so back from the login screen doesn't return to it.
        assertTrue(entry.isFinishing());
        assertTrue(screen(login), login instanceof UIMsgLogin);
    }

    @Test
    public void leavingTheSplash_nothingOpensLater() {
        Activity entry = launch(EntryActivity.class);
        tapInDialog(R.id.ok);
        assertTrue(idleUntil(() -> text(entry, R.id.tv_countdown).startsWith("跳过 "), 5000));
        // Back during the countdown, then destroyed as the system would do; the check below
        // expects no screen to open afterwards.
        entry.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(entry);
        // Idles 5000 ms so a pending countdown would have run out; next() returning null shows
        // nothing was started.
        idleFor(5000);
        assertNull(next());
    }

    @Test
    public void loginWithSmsCode() {
        Activity login = loginScreen();
        type(login, R.id.ed_input, PHONE);
        // smsCode asks the backend for a code for PHONE and types it in; the link then counts
        // down, as the digits in its text show.
        smsCode(login, R.id.msg_code_link_reg, R.id.code_input_reg, PHONE);
        assertTrue(text(login, R.id.msg_code_link_reg).matches(".*\\d+.*"));
        ((CheckBox) find(login, R.id.cb_agree)).setChecked(true);

        // Only with the agreement ticked does the login button go through to the main screen.
        Activity main = open(login, R.id.tv_login);
        assertTrue(screen(main), main instanceof MainActivity);
        assertEquals("u1", Me.info().id);
        assertEquals(PHONE, Me.info().phone);
        // The two licences come from the backend's seed for u1.
        assertEquals(2, Me.info().licences.size());
        // the stand-in used the code up and knows the token
        assertNull(backend.smsCode(PHONE));
        // A 200 for the car list shows that the session the app signed in with is live on the
        // backend.
        assertEquals(200, ask("GET", "app/user/car/list", null).get("code").getAsInt());
    }

    @Test
    public void loginWithPassword() {
        Activity login = loginScreen();
        click(login, R.id.tv_pwd_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_pwd).getVisibility());
        type(login, R.id.ed_input, PHONE2);
        // PHONE2's password in the backend's seed.
        type(login, R.id.ed_pwd, "b123456");
        ((CheckBox) find(login, R.id.cb_agree)).setChecked(true);

        Activity main = open(login, R.id.tv_login);
        assertTrue(screen(main), main instanceof MainActivity);
        assertEquals("u2", Me.info().id);
        // Profile fields such as the nickname are in Me once signing in completes.
        assertEquals("李女士", Me.info().nick);
    }

    @Test
    public void register_thenLogIn() {
        Activity login = loginScreen();
        click(login, R.id.tv_pwd_login);
        Activity reg = open(login, R.id.tv_reg);
        assertTrue(screen(reg), reg instanceof UIMsgRegister);
        type(reg, R.id.phone_input_reg, "13900000009");
        smsCode(reg, R.id.msg_code_link_reg, R.id.code_input_reg, "13900000009");
        type(reg, R.id.pwd_input_reg, "c123456");
        type(reg, R.id.repwd_input_reg, "c123456");
        click(reg, R.id.reg_button);

        assertEquals("注册成功", toast("注册成功"));
        // Going back from registration hands the new phone to the login screen, which fills it in.
        back(login, reg, 0);
        assertEquals("13900000009", text(login, R.id.ed_input));
        // The backend now accepts the new account's password.
        assertEquals(200, passwordLogin("13900000009", "c123456").get("code").getAsInt());
    }

    @Test
    public void resetForgottenPassword() {
        Activity login = loginScreen();
        click(login, R.id.tv_pwd_login);
        Activity forget = open(login, R.id.tv_forget_pwd);
        assertTrue(screen(forget), forget instanceof UIForgetPwd);
        type(forget, R.id.phone_input_reg, PHONE);
        smsCode(forget, R.id.msg_code_link_reg, R.id.code_input_reg, PHONE);
        type(forget, R.id.pwd_input_reg, "n654321");
        type(forget, R.id.repwd_input_reg, "n654321");
        click(forget, R.id.reg_button);

        assertEquals("密码修改成功", toast("密码修改成功"));
        back(login, forget, 0);
        assertEquals(PHONE, text(login, R.id.ed_input));
        // After the reset the old password is refused with 500 and the new one is accepted.
        assertEquals(500, passwordLogin(PHONE, "a123456").get("code").getAsInt());
        assertEquals(200, passwordLogin(PHONE, "n654321").get("code").getAsInt());
    }

    @Test
    public void readTheAgreements() {
        Activity entry = launch(EntryActivity.class);
        // The agreement link on the first-launch dialog opens before any answer is given.
        Activity fromSplash = open(entry, R.id.tip_msg_tip_protocol);
        assertTrue(screen(fromSplash), fromSplash instanceof UIStaticWeb);
        assertEquals("用户协议", text(fromSplash, R.id.tv_title));
        // Before agreeing, the page loads from a different address than it does from the login
        // screen, which adds a userId parameter.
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
    public void logOut() {
        Activity setting = settings(PHONE);
        // Kept so the backend can be asked with the old session after logging out.
        String token = Me.info().token;
        click(setting, R.id.setting_logout_rl);
        Activity login = open(setting, R.id.dialog_ok);

        assertTrue(screen(login), login instanceof UIMsgLogin);
        // CLEAR_TASK, so back from login can't return to the signed-in screens.
        assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(Me.info().id);
        // A 401 shows that the logout ended the session on the backend as well as in Me.
        assertEquals(401, askAs(token, "GET", "app/user/car/list", null).get("code").getAsInt());
    }

    @Test
    public void cancelAccount() {
        Activity setting = settings(PHONE2);
        Activity cancel = open(setting, R.id.ll_cancel_account);
        assertTrue(screen(cancel), cancel instanceof UICancelAccountActivity);
        click(cancel, R.id.tv_cancel_account);
        Activity login = open(cancel, R.id.dialog_ok);

        assertTrue(screen(login), login instanceof UIMsgLogin);
        assertNull(Me.info().id);
        // The cancelled account is gone: its phone now reads as unregistered.
        assertEquals("该手机号未注册，请先注册", passwordLogin(PHONE2, "b123456").get("msg").getAsString());
    }

    @Test
    public void cancelAccountRefusedWhileParkingIsUnpaid_205() {
        Activity cancel = open(settings(PHONE), R.id.ll_cancel_account);
        click(cancel, R.id.tv_cancel_account);
        // For PHONE the backend refuses the cancellation while its parking is unpaid, the 205 case
        // of the test's name.
        click(cancel, R.id.dialog_ok);

        assertEquals("您还有未支付的停车订单，请先完成支付", alerted());
        okAlert();
        // OK on the alert leads to the parking records within 5000 ms; the account and its
        // password stay as they were.
        Activity records = next(5000);
        assertTrue(screen(cancel), records instanceof UIParkRecordActivity);
        assertEquals("u1", Me.info().id);
        assertEquals(200, passwordLogin(PHONE, "a123456").get("code").getAsInt());
    }

    @Test
    public void sessionExpired_backToLogin() {
        Activity main = mainScreen(PHONE, 10000);
        // the server ends the session (as when it expires)
        ask("GET", "app/out", null);

        // The Me tab's request meets the ended session; the app shows the toast, clears Me and
        // opens the login screen.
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
        // Blank spaces count as no phone, so the button stays off even with the code and agreement
        // in place.
        type(a, R.id.ed_input, "   ");
        assertEquals("(disabled)", tapAnswer(a, R.id.tv_login));
        type(a, R.id.ed_input, PHONE);
        // Phone restored and code cleared, so the next checks each start with one field missing.
        type(a, R.id.code_input_reg, "");

        // a password typed, then back to the code mode with no code
        click(a, R.id.tv_pwd_login);
        type(a, R.id.ed_pwd, "a123456");
        click(a, R.id.tv_code_login);
        // In code mode the typed password doesn't count, and the missing code is reported.
        assertEquals("请输入验证码", tapAnswer(a, R.id.tv_login));
        type(a, R.id.code_input_reg, "123456");
        click(a, R.id.tv_pwd_login);
        type(a, R.id.ed_pwd, "");
        assertEquals("请输入密码", tapAnswer(a, R.id.tv_login));
        // Seven digits: the phone's shape is checked on tap, once the other fields are filled.
        type(a, R.id.ed_input, "1380000");
        assertEquals("请输入正确的手机号", tapAnswer(a, R.id.tv_login));
        click(a, R.id.tv_code_login);
        // The code link makes the same phone check, and the backend is never asked, as the null
        // code shows.
        assertEquals("请输入正确的手机号", tapAnswer(a, R.id.msg_code_link_reg));
        assertNull(backend.smsCode("1380000"));
        assertNull(Me.info().id);
    }

    @Test
    public void loginRefusals_shownWithTheButtonBack() {
        Activity a = launch(UIMsgLogin.class);
        type(a, R.id.ed_input, "13912345678");
        click(a, R.id.msg_code_link_reg);
        // An unregistered phone is refused when a code is asked for.
        assertEquals("该手机号未注册，请先注册", alerted());
        okAlert();
        // After the refusal the link is back to its first text and enabled.
        assertEquals("点击获取验证码", text(a, R.id.msg_code_link_reg));
        assertTrue(find(a, R.id.msg_code_link_reg).isEnabled());

        type(a, R.id.ed_input, PHONE);
        click(a, R.id.tv_pwd_login);
        type(a, R.id.ed_pwd, "a999999");
        ((CheckBox) find(a, R.id.cb_agree)).setChecked(true);
        click(a, R.id.tv_login);
        // A wrong password gets the backend's message, and the button is back to 登录 and enabled so
        // the user can try again.
        assertEquals("账号或密码错误", alerted());
        assertEquals("登录", text(a, R.id.tv_login));
        assertTrue(find(a, R.id.tv_login).isEnabled());
        assertNull(Me.info().id);
    }

    @Test
    public void registerChecks() {
        Activity a = launch(UIMsgRegister.class);
        // With nothing typed, the tap reaches the phone check.
        assertEquals("请输入正确的手机号", tapAnswer(a, R.id.reg_button));
        type(a, R.id.phone_input_reg, "13900000009");
        // Once the phone is typed, the button stays off until the code, the password and the
        // repeated password are all given.
        assertEquals("(disabled)", tapAnswer(a, R.id.reg_button));
        type(a, R.id.code_input_reg, "123456");
        assertEquals("(disabled)", tapAnswer(a, R.id.reg_button));
        type(a, R.id.pwd_input_reg, "c123456");
        assertEquals("(disabled)", tapAnswer(a, R.id.reg_button));
        type(a, R.id.repwd_input_reg, "c123457");
        // With all four filled, the two passwords are compared on tap.
        assertEquals("两次密码不一致，请重新输入", tapAnswer(a, R.id.reg_button));
        type(a, R.id.phone_input_reg, "1390000");
        assertEquals("请输入正确的手机号", tapAnswer(a, R.id.reg_button));
        assertEquals("请输入正确的手机号", tapAnswer(a, R.id.msg_code_link_reg));
        // the button follows the phone too, typed last or cleared
        type(a, R.id.phone_input_reg, "");
        // Clearing the phone turns the button off again, and a full number turns it back on.
        assertEquals("(disabled)", tapAnswer(a, R.id.reg_button));
        type(a, R.id.phone_input_reg, "13900000009");
        assertTrue(find(a, R.id.reg_button).isEnabled());
        // a phone that has an account already gets no code
        type(a, R.id.phone_input_reg, PHONE);
        click(a, R.id.msg_code_link_reg);
        // A phone that already has an account is refused a code, and the backend holds none for
        // it.
        assertEquals("该手机号已注册", alerted());
        assertNull(backend.smsCode(PHONE));
    }

    @Test
    public void resetPasswordChecks() {
        Activity a = launch(UIForgetPwd.class);
        assertEquals("请输入正确的手机号", tapAnswer(a, R.id.reg_button));
        type(a, R.id.phone_input_reg, PHONE);
        assertEquals("(disabled)", tapAnswer(a, R.id.reg_button));
        type(a, R.id.code_input_reg, "123456");
        type(a, R.id.pwd_input_reg, "n654321");
        assertEquals("(disabled)", tapAnswer(a, R.id.reg_button));
        type(a, R.id.repwd_input_reg, "n654320");
        // The passwords are compared before any code is checked.
        assertEquals("两次密码不一致，请重新输入", tapAnswer(a, R.id.reg_button));
        // the right shape but a code the stand-in never sent
        type(a, R.id.repwd_input_reg, "n654321");
        click(a, R.id.reg_button);
        // The code has the right shape but was never sent, so the backend refuses the reset and
        // the old password still works.
        assertEquals("验证码错误或已失效", alerted());
        okAlert();
        assertEquals(200, passwordLogin(PHONE, "a123456").get("code").getAsInt());
        // A reset for an unregistered phone is refused at the code request.
        type(a, R.id.phone_input_reg, "13912345678");
        click(a, R.id.msg_code_link_reg);
        assertEquals("该手机号未注册，请先注册", alerted());
    }

    @Test
    public void withoutAdvert_theLogoThenOnToTheMainScreen() {
        // Dropping the first banner leaves the splash with no advert to show.
        seed().getAsJsonArray("banners").remove(0);
        AppStart.login(PHONE);
        // Takes the main screen the sign-in opened, so the later next(3000) finds the one the
        // splash opens.
        next();
        Activity entry = launch(EntryActivity.class);
        tapInDialog(R.id.ok);
        // Without an advert the splash shows the logo with no countdown, then moves on to the main
        // screen by itself within 3000 ms.
        idleFor(500);
        assertEquals(View.VISIBLE, entry.findViewById(R.id.iv_login).getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.tv_countdown).getVisibility());
        Activity main = next(3000);
        assertTrue(screen(entry), main instanceof MainActivity);
    }

    @Test
    public void otherRefusals_plainAlert() {
        JsonObject charging = new JsonObject();
        charging.addProperty("recodeId", "cr9");
        charging.addProperty("userId", "u2");
        charging.addProperty("chargingStatus", "2");
        // A charge record for u2 that the cancellation treats as ongoing, as the refusal text
        // shows.
        Jobs.<List<JsonObject>>store("chargeRecords").add(charging);
        Activity cancel = open(settings(PHONE2), R.id.ll_cancel_account);
        click(cancel, R.id.tv_cancel_account);
        click(cancel, R.id.dialog_ok);

        assertEquals("您还有进行中的充电订单，请先结束充电", alerted());
        okAlert();
        // Unlike the unpaid-parking refusal, OK starts nothing here; the button keeps its title
        // and u2 stays signed in.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(cancel.getString(R.string.string_cancel_account_title), text(cancel, R.id.tv_cancel_account));
        assertEquals("u2", Me.info().id);
    }
}

/*
 * Robolectric tests drive the profile and settings jobs reached from the Me tab: the header,
 * avatar change through the gallery or camera with crop and upload, and password, phone and
 * nickname changes. They also cover the about pages, update check with APK download and install,
 * and feedback. A second group checks each screen's input validation and failure branches: backend
 * refusals, an unreachable upload host and a download that is gone. setUp keeps the Backend
 * returned by fresh() so tests can read uploaded objects and publish packages at its base URL.
 * Changes made through the PHONE account are checked both on screen and in the backend's store,
 * through the users record "u1".
 */
package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.find;
import static com.jalnefen.charging.AppStart.idleFor;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.launch;
import static com.jalnefen.charging.AppStart.next;
import static com.jalnefen.charging.AppStart.screen;
import static com.jalnefen.charging.AppStart.type;
import static com.jalnefen.charging.jobs.Jobs.PHONE;
import static com.jalnefen.charging.jobs.Jobs.PHONE2;
import static com.jalnefen.charging.jobs.Jobs.allow;
import static com.jalnefen.charging.jobs.Jobs.ask;
import static com.jalnefen.charging.jobs.Jobs.back;
import static com.jalnefen.charging.jobs.Jobs.exitStatus;
import static com.jalnefen.charging.jobs.Jobs.inDialog;
import static com.jalnefen.charging.jobs.Jobs.meTab;
import static com.jalnefen.charging.jobs.Jobs.open;
import static com.jalnefen.charging.jobs.Jobs.passwordLogin;
import static com.jalnefen.charging.jobs.Jobs.seed;
import static com.jalnefen.charging.jobs.Jobs.settings;
import static com.jalnefen.charging.jobs.Jobs.smsCode;
import static com.jalnefen.charging.jobs.Jobs.store;
import static com.jalnefen.charging.jobs.Jobs.tapAnswer;
import static com.jalnefen.charging.jobs.Jobs.tapInDialog;
import static com.jalnefen.charging.jobs.Jobs.text;
import static com.jalnefen.charging.jobs.Jobs.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalnefen.charging.FdImageDecoder;
import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.R;
import com.jalnefen.charging.dialog.DownloadApkDlg;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.update.DownAPKService;
import com.jalnefen.charging.view.activity.UIAboutActivity;
import com.jalnefen.charging.view.activity.UIChangePhoneActivity;
import com.jalnefen.charging.view.activity.UIChangePwdActivity;
import com.jalnefen.charging.view.activity.UIEditImageActivity;
import com.jalnefen.charging.view.activity.UIImageCrop;
import com.jalnefen.charging.view.activity.UIUserWordsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import backend.Backend;

/**
 * The settings and profile jobs run from the Me tab against the backend stand-in, and the
 * checks their screens make on what is typed.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Kept from fresh() for uploaded-object lookups and the base URL used when publishing.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = AppStart.fresh();
    }

    @After
    public void tearDown() {
        AppStart.end();
    }

    private static JsonObject user(String id) {
        // Reads a user record from the backend's store by id; the PHONE account's changes land in
        // "u1".
        return Jobs.<Map<String, JsonObject>>store("users").get(id);
    }

    @Test
    public void meHeader_maskedPhoneAvatarAndPlus() {
        Activity main = meTab(PHONE);
        // The PLUS offer showing means the profile has loaded.
        assertTrue(screen(main), idleUntil(() -> main.findViewById(R.id.rl_plus_receive).getVisibility() == View.VISIBLE, 5000));
        // The middle four digits of the phone are masked.
        assertEquals("138****0001", text(main, R.id.tv_user_phone));
        assertEquals("普通用户", text(main, R.id.intro_view));
        assertEquals(View.GONE, main.findViewById(R.id.iv_plus).getVisibility());
        assertTrue(idleUntil(() -> ((ImageView) main.findViewById(R.id.profile_avatar)).getDrawable() != null, 5000));

        // once the user holds PLUS, the header shows the badge instead of the offer
        ask("POST", "app/member/save", "{}");
        click(main, R.id.tv_tab_home);
        click(main, R.id.tv_tab_me);
        assertTrue(idleUntil(() -> main.findViewById(R.id.iv_plus).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_plus_equity).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_plus_receive).getVisibility());
        assertNotNull(Me.info().plusMember);
    }


    /** From the avatar screen: the album, the picture the gallery hands back, and its crop. */
    private static void pickAndCrop(Activity edit) throws Exception {
        click(edit, R.id.tv_choose_album);
        // Grants the permission prompt the album button raises.
        allow(edit);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        // A real 320×240 PNG is written so that decoding and cropping have a file to read.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Hands back the picture's file Uri, as a gallery would.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop(edit);
    }

    /** The crop screen the avatar screen opens, cropped and handed back. */
    private static void crop(Activity edit) {
        // The crop screen is the next activity started, within 5 s.
        Activity crop = next(5000);
        assertTrue(screen(edit), crop instanceof UIImageCrop);
        click(crop, R.id.tv_operation);
        // Returns the crop result to the avatar screen.
        back(edit, crop, 0);
    }

    @Test
    @Config(shadows = FdImageDecoder.class)
    public void changeAvatar_galleryCropUpload() throws Exception {
        Activity main = meTab(PHONE);
        Activity edit = open(main, R.id.profile_avatar);
        assertTrue(screen(edit), edit instanceof UIEditImageActivity);
        pickAndCrop(edit);

        // The avatar screen finishes only after the upload and profile save succeed.
        assertTrue(screen(edit), idleUntil(edit::isFinishing, 10000));
        String url = Me.info().avatar;
        assertTrue(url, url.startsWith("http://demo-bucket.oss.example/carloanUpload/upload_photo_"));
        // The object key is the URL with the bucket host removed.
        assertNotNull(backend.object(url.substring("http://demo-bucket.oss.example/".length())));
        assertEquals(url, user("u1").get("headUrl").getAsString());
        // Returns to the Me tab.
        back(main, edit, 0);
    }

    @Test
    @Config(shadows = FdImageDecoder.class)
    public void changeAvatar_cameraCropUpload() throws Exception {
        Activity edit = open(meTab(PHONE), R.id.profile_avatar);
        click(edit, R.id.tv_photo);
        allow(edit);

        // the camera saves the photo where the app asked it to
        Intent shoot = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // The camera is told where to save through EXTRA_OUTPUT.
        Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 240×320 PNG through the content resolver to that Uri, standing in for the
        // camera.
        try (OutputStream out = edit.getContentResolver().openOutputStream(output)) {
            ImageIO.write(new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        // No data Intent comes back, since the photo is already at the output Uri.
        shadowOf(edit).receiveResult(shoot, Activity.RESULT_OK, null);
        crop(edit);

        assertTrue(screen(edit), idleUntil(edit::isFinishing, 10000));
        assertTrue(Me.info().avatar.startsWith("http://demo-bucket.oss.example/carloanUpload/upload_photo_"));
        assertEquals(Me.info().avatar, user("u1").get("headUrl").getAsString());
    }

    @Test
    public void changePasswordWithSmsCode() {
        Activity pwd = open(settings(PHONE), R.id.ll_pwd);
        assertTrue(screen(pwd), pwd instanceof UIChangePwdActivity);
        assertEquals(PHONE, text(pwd, R.id.setting_phone_tv));
        type(pwd, R.id.tv_pwd, "p888888");
        type(pwd, R.id.tv_repwd, "p888888");
        // Sends the code to PHONE and types the code the backend issued.
        smsCode(pwd, R.id.tv_send_code, R.id.setting_code, PHONE);
        click(pwd, R.id.tv_save);

        assertEquals("修改成功", toast("修改成功"));
        assertTrue(pwd.isFinishing());
        // The new password now logs in.
        assertEquals(200, passwordLogin(PHONE, "p888888").get("code").getAsInt());
    }

    @Test
    public void changeBoundPhone() {
        Activity setting = settings(PHONE);
        Activity phone = open(setting, R.id.ll_phone);
        assertTrue(screen(phone), phone instanceof UIChangePhoneActivity);
        type(phone, R.id.setting_phone_tv, "13900000077");
        smsCode(phone, R.id.tv_send_code, R.id.setting_code, "13900000077");
        click(phone, R.id.tv_save);

        assertEquals("绑定成功", toast("绑定成功"));
        // Returns to settings, which shows the new number.
        back(setting, phone, 0);
        assertEquals("13900000077", text(setting, R.id.setting_phone_tv));
        assertEquals("13900000077", Me.info().phone);
        assertEquals("13900000077", user("u1").get("tel").getAsString());
    }

    @Test
    public void editNickname() {
        Activity setting = settings(PHONE);
        assertEquals("张先生", text(setting, R.id.setting_nick_tv));
        click(setting, R.id.ll_nick);
        ((TextView) inDialog(R.id.et_nick)).setText(" 阿张 ");
        tapInDialog(R.id.tv_submit);

        // The saved name is trimmed.
        assertEquals("阿张", text(setting, R.id.setting_nick_tv));
        assertEquals("阿张", Me.info().nick);
    }

    @Test
    public void aboutVersionAndAgreements() {
        Activity about = open(settings(PHONE), R.id.ll_about);
        assertTrue(screen(about), about instanceof UIAboutActivity);
        assertEquals("关于我们", text(about, R.id.tv_title));
        assertEquals("版本1.0.0", text(about, R.id.tv_version));

        Activity protocol = open(about, R.id.tip_msg_tip_protocol);
        assertEquals("用户协议", text(protocol, R.id.tv_title));
        // startsWith lets the loaded URL carry anything after the page path.
        assertTrue(shadowOf((WebView) find(protocol, R.id.web_view)).getLastLoadedUrl().startsWith("https://terms.example/yh/index.html"));
        Activity secret = open(about, R.id.tip_msg_tip_secret);
        assertEquals("隐私协议", text(secret, R.id.tv_title));
        Activity filing = open(about, R.id.tvFilings);
        assertTrue(shadowOf((WebView) find(filing, R.id.web_view)).getLastLoadedUrl().startsWith("http://beian.miit.gov.cn/"));
    }

    /** The stand-in publishes a later version whose package it serves; returns the package. */
    private static byte[] publish(Backend b, String force) throws Exception {
        // Only the first two bytes are set and the rest stay zero; the callers compare downloaded
        // files against this same array.
        byte[] apk = new byte[4096];
        apk[0] = 'P';
        apk[1] = 'K';
        // The package is PUT to the backend, which then serves it at the same path.
        HttpURLConnection c = (HttpURLConnection) new URL(b.baseUrl() + "download/app-1.0.1.apk").openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(apk);
        }
        assertEquals(200, c.getResponseCode());
        JsonObject v = new JsonObject();
        v.addProperty("id", 2);
        // Version 1.0.1 is later than the app's 1.0.0.
        v.addProperty("code", "101");
        v.addProperty("version", "1.0.1");
        // "1" marks the update forced in the tests below; "0" leaves it optional.
        v.addProperty("updateForce", force);
        v.addProperty("updateContent", "修复已知问题");
        v.addProperty("downloadUrl", b.baseUrl() + "download/app-1.0.1.apk");
        // Added to the seeded versions before settings opens, so the update check finds it.
        seed().getAsJsonArray("versions").add(v);
        return apk;
    }

    @Test
    public void checkForUpdateAndDownloadIt() throws Exception {
        byte[] apk = publish(backend, "0");
        Activity setting = settings(PHONE);
        // The tip dot shows once a newer version is found.
        assertTrue(idleUntil(() -> setting.findViewById(R.id.iv_version_tip).getVisibility() == View.VISIBLE, 5000));
        click(setting, R.id.tv_version);
        assertEquals("修复已知问题", ((TextView) inDialog(R.id.tv_version_content)).getText().toString());
        tapInDialog(R.id.ok);
        // Grants the permission prompt raised by the update button.
        allow(setting);

        // the system runs the download service the screen started
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The optional update runs in a service, not in a dialog.
        assertEquals(DownAPKService.class.getName(), service.getComponent().getClassName());
        // an earlier try left a part; the stand-in sends the whole package however much is asked for
        File part = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "download/app.apk");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), Arrays.copyOf(apk, 10));
        // Robolectric does not run started services on its own, so the service is built from the
        // captured intent and started with start id 1.
        Robolectric.buildService(DownAPKService.class, service).create().startCommand(0, 1);

        // once the package is down, the installer is opened on it
        assertTrue(idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file equals the whole package, so the ten-byte part was replaced, not kept and added
        // to.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void sendFeedback() {
        Activity main = meTab(PHONE);
        Activity words = open(main, R.id.rl_feed_back);
        assertTrue(screen(words), words instanceof UIUserWordsActivity);
        GridView types = (GridView) find(words, R.id.gv_dic_type);
        // Four problem types load from the backend.
        assertTrue(screen(words), idleUntil(() -> types.getChildCount() == 4, 5000));
        types.getChildAt(1).findViewById(R.id.rb).performClick();
        type(words, R.id.ed_input, "扫码后充电桩没有反应");
        click(words, R.id.tv_submit);

        assertEquals("提交用户留言成功", toast("提交用户留言成功"));
        assertTrue(words.isFinishing());
        List<JsonObject> feedback = store("feedback");
        assertEquals(1, feedback.size());
        // The second choice is sent as type "2".
        assertEquals("2", feedback.get(0).get("type").getAsString());
        assertEquals("扫码后充电桩没有反应", feedback.get(0).get("content").getAsString());
    }
    // ---- the checks on what is typed, the stand-in's refusals and the branches the jobs rest on ----

    @Test
    public void changePasswordChecks() {
        // Opened without a logged-in user, the screen refuses and closes.
        Activity noUser = launch(UIChangePwdActivity.class);
        assertEquals("用户信息异常", toast("用户信息异常"));
        assertTrue(noUser.isFinishing());

        AppStart.login(PHONE);
        Activity a = launch(UIChangePwdActivity.class);
        // Send-code checks the password fields in order: empty, then confirmation, then match.
        assertEquals("新密码不能为空", tapAnswer(a, R.id.tv_send_code));
        type(a, R.id.tv_pwd, "p888888");
        assertEquals("新确认密码不能为空", tapAnswer(a, R.id.tv_send_code));
        type(a, R.id.tv_repwd, "p888889");
        assertEquals("两次输入的密码不一样，请重新输入", tapAnswer(a, R.id.tv_send_code));
        // Save stays disabled while the code field is empty.
        assertEquals("(disabled)", tapAnswer(a, R.id.tv_save));
        type(a, R.id.setting_code, "123456");
        // Save checks the passwords again.
        assertEquals("两次输入的密码不一样，请重新输入", tapAnswer(a, R.id.tv_save));
        // a code the stand-in never sent
        type(a, R.id.tv_repwd, "p888888");
        // The backend refuses a code it never issued.
        assertEquals("验证码错误或已失效", tapAnswer(a, R.id.tv_save));
        // After a refusal save is enabled again.
        assertTrue(find(a, R.id.tv_save).isEnabled());
        // The old password still logs in.
        assertEquals(200, passwordLogin(PHONE, "a123456").get("code").getAsInt());
    }

    @Test
    public void changePhoneChecks() {
        AppStart.login(PHONE);
        Activity a = launch(UIChangePhoneActivity.class);
        type(a, R.id.setting_phone_tv, "");
        assertEquals("请填写手机号", tapAnswer(a, R.id.tv_send_code));
        // Seven digits are not a valid phone number.
        type(a, R.id.setting_phone_tv, "1390000");
        assertEquals("请填写正确的手机号", tapAnswer(a, R.id.tv_send_code));
        assertEquals("(disabled)", tapAnswer(a, R.id.tv_save));
        type(a, R.id.setting_code, "123456");
        // Save checks the number again.
        assertEquals("手机号码不正确，请重新输入", tapAnswer(a, R.id.tv_save));
        // a number that has an account already
        type(a, R.id.setting_phone_tv, PHONE2);
        assertEquals("该手机号已注册", tapAnswer(a, R.id.tv_send_code));
        // The bound phone is unchanged.
        assertEquals(PHONE, Me.info().phone);
    }

    @Test
    public void nicknameMustNotBeBlank() {
        Activity setting = settings(PHONE);
        click(setting, R.id.ll_nick);
        ((TextView) inDialog(R.id.et_nick)).setText("   ");
        tapInDialog(R.id.tv_submit);

        assertEquals("昵称不能为空", toast("昵称不能为空"));
        // The dialog stays open after the refusal.
        assertTrue(inDialog(R.id.et_nick).isShown());
        assertEquals("张先生", text(setting, R.id.setting_nick_tv));
    }

    @Test
    public void feedbackChecks() {
        // the stand-in offers no problem types
        seed().getAsJsonObject("dict").remove("leave_message_type");
        AppStart.login(PHONE);
        Activity a = launch(UIUserWordsActivity.class);
        AppStart.idleFor(300);
        // Submit stays disabled while the text is empty or blank.
        assertEquals("(disabled)", tapAnswer(a, R.id.tv_submit));
        type(a, R.id.ed_input, "   ");
        assertEquals("(disabled)", tapAnswer(a, R.id.tv_submit));
        type(a, R.id.ed_input, "扫码后充电桩没有反应");
        // With text but no type chosen, submit is refused.
        assertEquals("问题类型不能为空，请选择问题类型。", tapAnswer(a, R.id.tv_submit));
        // Nothing was stored.
        assertTrue(Jobs.<List<?>>store("feedback").isEmpty());
    }

    @Test
    @Config(shadows = FdImageDecoder.class)
    public void avatarUploadFailure_saysSoAndKeepsTheProfile() throws Exception {
        Activity main = meTab(PHONE);
        Activity edit = open(main, R.id.profile_avatar);
        // the OSS host is slow, then drops the connection
        CountDownLatch answered = new CountDownLatch(1);
        // Port 0 takes any free port.
        try (ServerSocket host = new ServerSocket(0)) {
            Thread slow = new Thread(() -> {
                try {
                    while (true) {
                        Socket put = host.accept();
                        // Only the first connection is held 2 s before closing; later ones close
                        // at once.
                        if (answered.getCount() > 0) {
                            Thread.sleep(2000);
                        }
                        put.close();
                        answered.countDown();
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            });
            // A daemon thread, so it cannot keep the JVM alive; accept() fails once the socket
            // closes, which ends the loop.
            slow.setDaemon(true);
            slow.start();
            Http.OSS_ENDPOINT = "http://127.0.0.1:" + host.getLocalPort();
            // Rebuilt so the OSS client uses the local endpoint.
            Http.initOss(RuntimeEnvironment.getApplication());
            pickAndCrop(edit);

            // the screen takes the crop back while the upload still runs
            assertEquals(1, answered.getCount());
            assertEquals("上传失败...", toast("上传失败..."));
        }
        assertFalse(edit.isFinishing());
        // The stored avatar stays empty.
        assertEquals("", user("u1").get("headUrl").getAsString());
    }

    @Test
    public void noUpdate_theVersionSaysItIsTheLatest() {
        Activity setting = settings(PHONE);
        // Gives the version check time to finish.
        AppStart.idleFor(500);
        assertEquals(View.GONE, setting.findViewById(R.id.iv_version_tip).getVisibility());
        assertEquals("已是最新版本 1.0.0", text(setting, R.id.tv_version));
        // Tapping the version only answers with a toast.
        assertEquals("已是最新版本", tapAnswer(setting, R.id.tv_version));
    }

    @Test
    public void forcedUpdate_downloadsInTheDialogThenInstalls() throws Exception {
        byte[] apk = publish(backend, "1");
        Activity setting = settings(PHONE);
        assertTrue(idleUntil(() -> setting.findViewById(R.id.iv_version_tip).getVisibility() == View.VISIBLE, 5000));
        click(setting, R.id.tv_version);
        // A forced update offers 退出 in place of a cancel.
        assertEquals("退出", ((TextView) inDialog(R.id.cancel)).getText().toString());
        tapInDialog(R.id.ok);
        allow(setting);
        // The forced download runs in a dialog, not in the service.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadApkDlg);

        // installing needs the user's leave to install from this app: the settings page asks
        assertTrue(idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent leave = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Installing first needs leave to install from unknown sources, asked for through this
        // settings page.
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, leave.getAction());
        shadowOf(setting.getPackageManager()).setCanRequestPackageInstalls(true);
        // Leave is granted, then the result is returned to the screen.
        shadowOf(setting).receiveResult(leave, Activity.RESULT_OK, null);

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "download/app.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // After a forced install is opened, the settings screen finishes.
        assertTrue(setting.isFinishing());
    }

    @Test
    public void forcedUpdate_aFailedDownloadSaysSoAndEnds() throws Exception {
        publish(backend, "1");
        JsonArray versions = seed().getAsJsonArray("versions");
        // Points the new version at a path the backend never received.
        versions.get(versions.size() - 1).getAsJsonObject().addProperty("downloadUrl", backend.baseUrl() + "download/gone.apk");
        Activity setting = settings(PHONE);
        assertTrue(idleUntil(() -> setting.findViewById(R.id.iv_version_tip).getVisibility() == View.VISIBLE, 5000));
        click(setting, R.id.tv_version);
        // the forced update can't go on without its package: the app says so and ends
        assertEquals(Integer.valueOf(0), exitStatus(() -> {
            tapInDialog(R.id.ok);
            allow(setting);
            // Gives the failing download time to end.
            idleFor(10000);
        }));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadApkDlg);
        // The download dialog was closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

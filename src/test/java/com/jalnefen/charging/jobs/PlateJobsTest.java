/*
 * Drives the plate screens under Robolectric, with FdImageDecoder as a shadow for image decoding:
 * the list under 我的车牌, binding a plate with the on-screen plate keyboard, unbinding, and
 * certifying a plate with driving licence photos. Each test signs in through plates(), which
 * leaves the manager screen laid out with rows. Results are checked on screen, in
 * Me.info().licences, and at the backend through car() and ossUploads(). keys() presses the plate
 * keyboard by sending touch events to each key's centre. photo() runs the gallery, crop and upload
 * steps that a licence photo needs.
 */
package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.fresh;
import static com.jalnefen.charging.AppStart.idleFor;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.next;
import static com.jalnefen.charging.AppStart.screen;
import static com.jalnefen.charging.AppStart.texts;
import static com.jalnefen.charging.AppStart.type;
import static com.jalnefen.charging.jobs.Jobs.PHONE;
import static com.jalnefen.charging.jobs.Jobs.askOk;
import static com.jalnefen.charging.jobs.Jobs.back;
import static com.jalnefen.charging.jobs.Jobs.mainScreen;
import static com.jalnefen.charging.jobs.Jobs.store;
import static com.jalnefen.charging.jobs.Jobs.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnefen.charging.FdImageDecoder;
import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.view.activity.UIAddEditLicence;
import com.jalnefen.charging.view.activity.UIDriverImageCrop;
import com.jalnefen.charging.view.activity.UILicenceIdentification;
import com.jalnefen.charging.view.activity.UILicenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Backend;

/**
 * The plate jobs from the app's start: sign-in through the stand-in, the Me tab, 我的车牌.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FdImageDecoder.class)
public class PlateJobsTest {

    /**
     * Each test starts from fresh(); tearDown ends the app with AppStart.end().
     */
    @Before
    public void setUp() throws Exception {
        fresh();
    }

    @After
    public void tearDown() {
        AppStart.end();
    }

    // ---- the jobs ----

    @Test
    public void listMyPlates() {
        Activity plates = plates();
        // The signed-in user has two plates: a green one, not yet certified, and a blue one.
        assertEquals(2, rows(plates).getAdapter().getItemCount());
        assertEquals("贵A12345", rowText(plates, 0, R.id.tv_car_number));
        assertEquals("绿牌", rowText(plates, 0, R.id.tv_car_color));
        assertEquals("未认证", rowText(plates, 0, R.id.tv_identification_state));
        assertEquals("贵A8B888", rowText(plates, 1, R.id.tv_car_number));
        assertEquals("蓝牌", rowText(plates, 1, R.id.tv_car_color));
        // The add row shows while the user has two plates; after a third is bound it is hidden.
        assertEquals(View.VISIBLE, plates.findViewById(R.id.rl_add_car).getVisibility());
    }

    @Test
    public void bindAPlateWithTheKeyboard() throws Exception {
        Activity plates = plates();
        click(plates, R.id.rl_add_car);
        // peekNextStartedActivity leaves the intent in the queue for openAdd() and keeps it, so
        // the add screen's result can be handed back for this very request later.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity add = openAdd();
        // new-energy green is preselected: eight cells
        keys(add, "贵AD12345");
        assertEquals("贵AD12345", cells(add, "green"));
        click(add, R.id.tv_ok);
        assertTrue(screen(add), idleUntil(add::isFinishing, 5000));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The result has to be delivered to the list by hand; the list then reloads and shows
        // three rows.
        shadowOf(plates).receiveResult(asked, shadowOf(add).getResultCode(), null);
        assertTrue(screen(plates), idleUntil(() -> rows(plates).getAdapter().getItemCount() == 3, 5000));
        assertEquals(View.GONE, plates.findViewById(R.id.rl_add_car).getVisibility());
        assertEquals(3, Me.info().licences.size());
        JsonObject car = car("贵AD12345");
        // A green new-energy plate is stored with colorType "3" and carNormalType "0"; a temporary
        // plate gets "1" and "1".
        assertEquals("3", car.get("colorType").getAsString());
        assertEquals("0", car.get("carNormalType").getAsString());
    }

    @Test
    public void unbindAPlate() throws Exception {
        Activity plates = plates();
        // Row 1 is the blue plate; its unbind asks for confirmation before anything is sent.
        rowView(plates, 1).findViewById(R.id.tv_unbind).performClick();
        assertTrue(texts(plates).toString(), texts(plates).contains(plates.getString(R.string.string_unbind_car_num_msg)));
        click(plates, R.id.dialog_ok);
        assertTrue(screen(plates), idleUntil(() -> rows(plates).getAdapter().getItemCount() == 1, 5000));
        assertEquals("贵A12345", rowText(plates, 0, R.id.tv_car_number));
        assertEquals(1, Me.info().licences.size());
        // The unbind reaches the backend too, not only the screen and Me.info().
        assertEquals(1, askOk("GET", "app/user/car/list?userId=u1", null).getAsJsonArray("data").size());
    }

    @Test
    public void certifyAVehicleWithDrivingLicencePhotos() throws Exception {
        Activity plates = plates();
        // Certification starts from row 0, the green plate 贵A12345.
        Activity id = openIdentification(plates);
        photo(id, R.id.tv_driver_face);
        photo(id, R.id.tv_driver_back);
        // Each side's photo adds one upload, two in all.
        assertEquals(2, ossUploads());

        click(id, R.id.tv_upload_submit);
        // Submitting the photos reveals the form for the licence's fields; the 500 ms idle lets
        // recognition answer before the fields are typed.
        assertEquals(View.VISIBLE, id.findViewById(R.id.ll_identification_info_submit).getVisibility());
        idleFor(500);
        // the OCR stand-in recognises nothing: the owner types the licence's fields
        fields(id, "贵A12345", "LSVAU2180N2183000", "EN123456", "2020-05-01");
        click(id, R.id.tv_identification);
        assertTrue(screen(id), idleUntil(() -> texts(id).contains(id.getString(R.string.string_car_num_identification_success_msg)), 5000));
        click(id, R.id.alert_ok);
        assertTrue(id.isFinishing());
        // Only after the success alert is closed is the plate shown as certified ("1") at the
        // backend.
        assertEquals("1", car("贵A12345").get("authStatus").getAsString());
    }

    // ---- the checks on bad input, and the rules the jobs rest on ----

    @Test
    public void bindRefusesWrongPlates() {
        Activity plates = plates();
        click(plates, R.id.rl_add_car);
        Activity add = openAdd();
        String wrong = "您输入的车牌号不正确，请输入正确车牌号。";
        // An empty plate is refused with the same message as a short one.
        click(add, R.id.tv_ok);
        assertTrue(texts(add).contains(wrong));
        click(add, R.id.alert_ok);
        // green plates have eight characters
        keys(add, "贵A12345");
        click(add, R.id.tv_ok);
        assertTrue(texts(add).contains(wrong));
        click(add, R.id.alert_ok);
        // a blue plate the user has already: the stand-in refuses it
        tapText(add, "蓝", 0);
        keys(add, "贵A8B888");
        click(add, R.id.tv_ok);
        assertTrue(screen(add), idleUntil(() -> texts(add).contains("该车牌已绑定"), 5000));
        assertFalse(add.isFinishing());
    }

    @Test
    public void aTemporaryPlateIsBoundAsBlue() throws Exception {
        Activity plates = plates();
        click(plates, R.id.rl_add_car);
        Activity add = openAdd();
        tapText(add, "临时车牌", 0);
        // A temporary plate hides the colour choice and shows a box of its own.
        assertEquals(View.GONE, add.findViewById(R.id.ll_car_color_type).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.licence_box_temporary).getVisibility());
        keys(add, "贵A56789");
        click(add, R.id.tv_ok);
        assertTrue(screen(add), idleUntil(add::isFinishing, 5000));
        JsonObject car = car("贵A56789");
        assertEquals("1", car.get("colorType").getAsString());
        assertEquals("1", car.get("carNormalType").getAsString());
    }

    @Test
    public void certificationChecksPhotosAndFields() throws Exception {
        Activity plates = plates();
        Activity id = openIdentification(plates);
        // The photos are checked front first, then back; each missing one stops the submit with
        // its own message.
        click(id, R.id.tv_upload_submit);
        assertTrue(texts(id).contains("行驶证正面照片不能为空"));
        click(id, R.id.alert_ok);
        photo(id, R.id.tv_driver_face);
        click(id, R.id.tv_upload_submit);
        assertTrue(texts(id).contains("行驶证反面照片不能为空"));
        click(id, R.id.alert_ok);
        photo(id, R.id.tv_driver_back);
        click(id, R.id.tv_upload_submit);
        idleFor(500);

        // Each row gives plate, VIN, engine number and registration date, plus the message
        // expected: a plate without its letter, a VIN of only 10 characters, and a date with only
        // the year.
        String[][] bad = {
                {"贵12345", "LSVAU2180N2183000", "EN123456", "2020-05-01", "请输入正确的车牌号"},
                {"贵A12345", "LSVAU2180N", "EN123456", "2020-05-01", "请输入正确的车辆识别代号"},
                {"贵A12345", "LSVAU2180N2183000", "EN123456", "2020", "请输入正确的注册日期"}};
        for (String[] b : bad) {
            fields(id, b[0], b[1], b[2], b[3]);
            click(id, R.id.tv_identification);
            assertTrue(b[4] + " " + screen(id), texts(id).contains(b[4]));
            click(id, R.id.alert_ok);
        }
        // the licence of the user's other plate: the audit fails, and neither plate is certified
        fields(id, "贵A8B888", "LSVAU2180N2183000", "EN123456", "2020-05-01");
        click(id, R.id.tv_identification);
        assertTrue(screen(id), idleUntil(() -> texts(id).toString().contains("绑定的车牌与行驶证信息不符"), 5000));
        assertFalse(id.isFinishing());
        assertEquals("0", car("贵A12345").get("authStatus").getAsString());
        assertEquals("0", car("贵A8B888").get("authStatus").getAsString());
    }

    // ---- helpers ----

    /** Signs in user 1 and opens 我的车牌 from the Me tab. */
    private static Activity plates() {
        Activity main = mainScreen(PHONE, 10000);
        click(main, R.id.tv_tab_me);
        click(main, R.id.rl_menu_car_num);
        Activity plates = next(5000);
        assertTrue(screen(plates), plates instanceof UILicenceManager);
        // The test waits both for the adapter to have items and for rows to be laid out, because
        // rowView() can only find rows that have views.
        assertTrue(screen(plates), idleUntil(() -> rows(plates).getAdapter().getItemCount() > 0 && rows(plates).getChildCount() > 0, 5000));
        return plates;
    }

    private static Activity openAdd() {
        Activity add = next(5000);
        assertTrue(String.valueOf(add), add instanceof UIAddEditLicence);
        // The green box being on show and the plate type grid being filled mark the add screen as
        // ready.
        assertTrue(idleUntil(() -> add.findViewById(R.id.licence_box_green).getVisibility() == View.VISIBLE
                && ((GridView) add.findViewById(R.id.gv_car_no_type)).getChildCount() > 0, 5000));
        return add;
    }

    private static Activity openIdentification(Activity plates) {
        // Storage permissions are granted to the app before the certify button of row 0 is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.STORE);
        rowView(plates, 0).findViewById(R.id.tv_identification).performClick();
        Activity id = next(5000);
        assertTrue(screen(id), id instanceof UILicenceIdentification);
        return id;
    }

    private static RecyclerView rows(Activity plates) {
        return plates.findViewById(R.id.list_view);
    }

    private static View rowView(Activity plates, int i) {
        // findViewByPosition gives null for a row that isn't laid out, so callers rely on plates()
        // having waited.
        return rows(plates).getLayoutManager().findViewByPosition(i);
    }

    private static String rowText(Activity plates, int i, int id) {
        return ((TextView) rowView(plates, i).findViewById(id)).getText().toString();
    }

    /** Presses each character's key on the plate keyboard, as a finger on the key would. */
    private static void keys(Activity add, String plate) {
        KeyboardView kv = add.findViewById(R.id.keyboard_view);
        assertEquals(View.VISIBLE, kv.getVisibility());
        // the keyboard starts at the first cell
        add.findViewById(visibleProvinceCell(add)).performClick();
        for (char ch : plate.toCharArray()) {
            Keyboard.Key key = null;
            for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
                // Every key is scanned and the last key whose label equals the character wins;
                // keys without a label are skipped.
                key = k.label != null && k.label.toString().equals(String.valueOf(ch)) ? k : key;
            }
            assertNotNull("no key " + ch, key);
            // The key's coordinates are relative to the keyboard's content, so padding is added to
            // reach its centre in view coordinates.
            float x = kv.getPaddingLeft() + key.x + key.width / 2f;
            float y = kv.getPaddingTop() + key.y + key.height / 2f;
            long t = SystemClock.uptimeMillis();
            // A down and an up event 50 ms apart, at the same point, make a tap the KeyboardView
            // takes as a key press.
            kv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            kv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            // The main looper runs after each key so the press is handled before the next one.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int visibleProvinceCell(Activity add) {
        // The boxes are tried in this order and the first visible one is used; its province cell
        // id is found by name, as province_view_ plus the box name.
        for (String box : new String[]{"blue", "yellow", "white", "green", "yellow_green", "black", "temporary"}) {
            int boxId = add.getResources().getIdentifier("licence_box_" + box, "id", add.getPackageName());
            if (add.findViewById(boxId).getVisibility() == View.VISIBLE) {
                return add.getResources().getIdentifier("province_view_" + box, "id", add.getPackageName());
            }
        }
        throw new AssertionError("no plate box on show");
    }

    private static String cells(Activity add, String box) {
        StringBuilder b = new StringBuilder();
        // Reads the eight cells of the given box in plate order, from province through sixth, and
        // joins their texts.
        for (String cell : new String[]{"province", "code", "first", "second", "third", "fourth", "fifth", "sixth"}) {
            b.append(((TextView) add.findViewById(add.getResources().getIdentifier(cell + "_view_" + box, "id", add.getPackageName()))).getText());
        }
        return b.toString();
    }

    /**
     * Takes one side's photo from the gallery: the picker answers with a real image file, the crop
     * screen crops it, and the upload reaches the OSS stand-in.
     */
    private static void photo(Activity id, int side) throws Exception {
        int before = ossUploads();
        click(id, side);
        click(id, R.id.btn_album);
        // The album button starts a chooser; the test takes its intent and answers it instead of a
        // gallery.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence_" + side + ".png");
        // A 600×400 PNG is written to the cache directory, and the file's uri goes back to the
        // screen as the picked image.
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", image);
        shadowOf(id).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        Activity crop = next(5000);
        assertTrue(screen(crop), crop instanceof UIDriverImageCrop);
        // The crop screen's operation button crops and finishes it; the upload it starts has to
        // raise the count by exactly one.
        click(crop, R.id.tv_operation);
        assertTrue(crop.isFinishing());
        back(id, crop, 0);
        assertTrue(screen(id), idleUntil(() -> ossUploads() == before + 1, 5000));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fields(Activity id, String plate, String vin, String engine, String date) {
        type(id, R.id.et_car_number, plate);
        type(id, R.id.et_car_vin, vin);
        type(id, R.id.et_car_engine, engine);
        type(id, R.id.et_car_register_date, date);
    }

    /** How many licence photos the OSS stand-in keeps. */
    private static int ossUploads() {
        // The backend's object map is keyed by path; only keys under carloanUpload/ count as
        // licence photos.
        Map<String, byte[]> objects = store("objects");
        int n = 0;
        // The keys are walked while holding the monitor of the object Backend.start() returns, so
        // the walk doesn't overlap code that changes the map under the same monitor.
        synchronized (Backend.start()) {
            for (String key : objects.keySet()) {
                n += key.contains("carloanUpload/") ? 1 : 0;
            }
        }
        return n;
    }

    /** The user's plate as the stand-in keeps it. */
    private static JsonObject car(String number) throws Exception {
        // Looks up the plate by carNumber in user u1's car list, and throws with the whole list
        // when it isn't there.
        JsonArray cars = askOk("GET", "app/user/car/list?userId=u1", null).getAsJsonArray("data");
        for (JsonElement e : cars) {
            if (number.equals(e.getAsJsonObject().get("carNumber").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + number + " in " + cars);
    }

}

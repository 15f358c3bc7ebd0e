/*
 * Tests the invoice screens end to end under Robolectric, acting only by taps and typing, then
 * checking the texts shown, toasts, started intents and the backend's data fetched with askData.
 * The helpers chain: bills signs in and opens the invoice list, and info, canApply and desc go one
 * step further each, to B1's detail, the orders open to invoicing, and the application form with
 * the first order ticked. Each test runs between fresh and AppStart.end. For viewAndSaveEInvoice
 * only, a nested shadow replaces PdfRenderer and takes the page count and page size from the
 * file's own bytes.
 */
package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.fresh;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.next;
import static com.jalnefen.charging.AppStart.screen;
import static com.jalnefen.charging.AppStart.texts;
import static com.jalnefen.charging.AppStart.type;
import static com.jalnefen.charging.jobs.Jobs.askData;
import static com.jalnefen.charging.jobs.Jobs.back;
import static com.jalnefen.charging.jobs.Jobs.latestDialog;
import static com.jalnefen.charging.jobs.Jobs.mainScreenWithoutPopUps;
import static com.jalnefen.charging.jobs.Jobs.row;
import static com.jalnefen.charging.jobs.Jobs.systemAllows;
import static com.jalnefen.charging.jobs.Jobs.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.widget.RadioButton;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.R;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.pdfview.PdfView;
import com.jalnefen.charging.view.activity.UIBillDesc;
import com.jalnefen.charging.view.activity.UIBillDetail;
import com.jalnefen.charging.view.activity.UIBillHeaderMore;
import com.jalnefen.charging.view.activity.UIBillInfoActivity;
import com.jalnefen.charging.view.activity.UICanApplyBillActivity;
import com.jalnefen.charging.view.activity.UIImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * Invoice jobs from the app's start: the seeded user 13800000001 holds two invoices (B1: its
 * 贵阳城市停车 part issued with an e-invoice PDF, its 遵义新能源 part failed; B0: issued, its file
 * not yet uploaded) and one paid parking order still to invoice (pr1, 花果园停车场 ¥8.00).
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJobsTest {

    @Before
    public void setUp() {
        fresh();
    }

    @After
    public void tearDown() {
        AppStart.end();
    }

    @Test
    public void myInvoices() {
        Activity bills = bills();
        // The texts are joined with "|", so this checks order too: B1's row comes before B0's.
        // B1's ¥30.00 is the sum of its two parts below, ¥20.00 + ¥10.00.
        assertTrue(screen(bills), String.join("|", texts(bills)).contains("2024-03-20 10:00:00|¥30.00|发票详情|2024-01-10 09:00:00|¥5.00|发票详情"));
        // askData asserts code 200 and returns the page's rows. The backend's first row is B1, the
        // same order as on screen.
        JsonArray rows = askData("GET", "app/invoice/list?pageNum=1&pageSize=20&userId=" + Me.info().id, null).getAsJsonArray();
        assertEquals(2, rows.size());
        assertEquals("B1", rows.get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void invoiceDetail() {
        Activity info = info();
        String shown = String.join("|", texts(info));
        // The issued part offers contact and the e-invoice, while the failed part below shows its
        // reason and a reapply button instead.
        assertTrue(shown, shown.contains("商户名称：贵阳城市停车|¥20.00|已开票|联系商户|查看发票"));
        assertTrue(shown, shown.contains("商户名称：遵义新能源|¥10.00|开票失败|抬头与税号不符|重新申请|联系商户"));
    }

    // ---- the PDF is opened by a test-only PdfRenderer (ShadowPdfRenderer) ----

    @Test
    @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
    public void viewAndSaveEInvoice() throws IOException {
        Activity info = info();
        // Row 0 of B1's detail list is the 贵阳城市停车 part, the only one with a PDF.
        tap(row(info, R.id.list_view, 0).findViewById(R.id.tv_show_bill_pic));
        Activity image = next(5000);
        assertTrue(image instanceof UIImageActivity);
        PdfView pdf = image.findViewById(R.id.pdf_view);
        // The PdfView's first child holds one view per page. Its count comes from the /Type /Page
        // entries the shadow renderer found in the file.
        ViewGroup pages = (ViewGroup) pdf.getChildAt(0);
        assertTrue("no page shown", idleUntil(() -> pages.getChildCount() == 1, 5000));
        byte[] issued = AppStart.backend().object("invoice/B1-d1.pdf");
        // The app's cached invoice.pdf must match, byte for byte, the object the backend holds
        // under the key the app was sent.
        assertArrayEquals(issued, Files.readAllBytes(new File(image.getCacheDir(), "invoice.pdf").toPath()));

        // the storage explanation is on show; granting reloads the file
        tap(latestDialog().findViewById(R.id.tv_ok));
        // systemAllows checks that the system prompt was started, then grants every permission
        // asked for. The int array it passes is all zeros, which is PERMISSION_GRANTED.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                systemAllows(image, 100).requestedPermissions);
        // The page list is waited for again, since the reload rebuilds it.
        assertTrue(idleUntil(() -> pages.getChildCount() == 1, 5000));

        click(image, R.id.tv_save_bill_pic);
        assertTrue(screen(image), texts(image).contains("将使用外部浏览器打开"));
        tap(latestDialog().findViewById(R.id.dialog_ok));
        // getNextStartedActivity takes the intent off the queue. It should view the file's URL,
        // made from the same key read above.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AppStart.backend().baseUrl() + "invoice/B1-d1.pdf", view.getDataString());
    }

    @Test
    public void pickOrdersToInvoice() {
        Activity can = canApply();
        assertTrue(screen(can), String.join("|", texts(can)).contains("停车订单：|花果园停车场|贵阳城市停车|¥8.00"));
        // The list holds only pr1, so row 0 is its tick box.
        tap(row(can, R.id.list_view, 0).findViewById(R.id.rb_check));
        // One ticked order gives a count of 1 and a total of pr1's ¥8.00.
        assertTrue(screen(can), texts(can).contains("1个订单，共8.00元"));
        click(can, R.id.btn_next);
        Activity desc = next(5000);
        assertTrue(desc instanceof UIBillDesc);
        // The form receives the total and order count from the list.
        assertTrue(screen(desc), texts(desc).contains("发票金额：¥8.00"));
        assertTrue(screen(desc), texts(desc).contains("共1个订单"));
    }

    @Test
    public void reapplyListsThatMerchantsOrdersOnly() {
        Activity info = info();
        // Row 1 is the failed 遵义新能源 part.
        tap(row(info, R.id.list_view, 1).findViewById(R.id.tv_re_apply));
        Activity can = next(5000);
        // The merchant's id d2 travels as an extra and limits the list to that merchant's orders.
        // It has none, so the empty marker shows, and pr1, which belongs to 贵阳城市停车, must not
        // appear.
        assertEquals("d2", can.getIntent().getStringExtra(UICanApplyBillActivity.DEPT_ID));
        assertTrue(screen(can), idleUntil(() -> texts(can).contains("暂无数据"), 5000));
        assertFalse(texts(can).contains("花果园停车场"));
    }

    @Test
    public void fillHeaderAndSubmit() {
        Activity desc = desc();
        type(desc, R.id.et_name, "贵州示例科技有限公司");
        type(desc, R.id.et_code, "91520100MA6EXAMPLE");
        type(desc, R.id.et_email, "fp@example.com");
        click(desc, R.id.tv_more);
        Activity more = next(5000);
        assertTrue(more instanceof UIBillHeaderMore);
        type(more, R.id.et_addr, "贵阳市南明区花果园大街1号");
        type(more, R.id.et_tel, "0851-86660000");
        type(more, R.id.et_bank_name, "示例银行贵阳分行");
        type(more, R.id.et_bank_no, "6222000011112222");
        click(more, R.id.tv_submit);
        // back waits for the extra-fields screen to finish and hands its result to the form. The
        // 40 ms idle lets the form take in the bank and address fields before its own submit.
        back(desc, more, 40);
        click(desc, R.id.tv_submit);
        // The form finishes itself only when the application succeeds.
        assertTrue(screen(desc), idleUntil(desc::isFinishing, 5000));
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(desc).getResultCode());

        // Index 0 is the new application, ahead of B1 and B0. Its amount is pr1's 8.00, not 30.00
        // or 5.00.
        JsonObject bill = askData("GET", "app/invoice/list?pageNum=1&pageSize=20&userId=" + Me.info().id, null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("8.00", bill.get("amount").getAsString());
        boolean kept = false;
        for (JsonElement h : askData("GET", "app/invoice/queryHeaderInfo?userId=" + Me.info().id, null).getAsJsonArray()) {
            // The result is ORed over all stored headers, so any one header holding all three
            // typed values passes, whatever its position.
            kept |= h.toString().contains("\"code\":\"91520100MA6EXAMPLE\"") && h.toString().contains("\"bankNo\":\"6222000011112222\"")
                    && h.toString().contains("\"addr\":\"贵阳市南明区花果园大街1号\"");
        }
        assertTrue("header not kept", kept);
        // With pr1 applied for, the endpoint answers with no rows.
        assertEquals(0, askData("GET", "app/invoice/queryInvoiced", null).getAsJsonArray().size());
        // The app's cached user info takes the new header's name as its first entry.
        assertEquals("贵州示例科技有限公司", Me.info().list.get(0).getName());
    }

    @Test
    public void reissueAsPerson() {
        Activity info = info();
        // iv_more on the failed ¥10.00 part opens the reissue form.
        tap(row(info, R.id.list_view, 1).findViewById(R.id.iv_more));
        Activity detail = next(5000);
        assertTrue(detail instanceof UIBillDetail);
        assertTrue(screen(detail), texts(detail).contains("发票金额：¥10.00"));
        // the server's earlier header is offered under the name field
        assertTrue(screen(detail), idleUntil(() -> texts(detail).contains("张先生"), 5000));
        click(detail, R.id.rb_person);
        // Choosing a person hides the tax code row, so only the name and email are typed.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_code).getVisibility());
        type(detail, R.id.et_name, "张三");
        type(detail, R.id.et_email, "zhang3@example.com");
        click(detail, R.id.tv_submit);
        assertTrue(screen(detail), idleUntil(detail::isFinishing, 5000));
        assertEquals("重新开票申请已提交", ShadowToast.getTextOfLatestToast());
        // Every item of B1, not only the failed one, must be back to status "0" after the reissue.
        for (JsonElement item : askData("GET", "app/invoice/detailInfo?id=B1", null).getAsJsonArray()) {
            assertEquals("0", item.getAsJsonObject().get("status").getAsString());
        }
        assertTrue(askData("GET", "app/invoice/queryHeaderInfo?userId=" + Me.info().id, null).toString().contains("\"name\":\"张三\""));
    }

    @Test
    public void callTheMerchant() {
        // CALL_PHONE is granted beforehand, so the tap dials at once without the explanation
        // dialog. Compare callingWithoutThePermissionExplainsItFirst.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity info = info();
        tap(row(info, R.id.list_view, 1).findViewById(R.id.tv_link_dept));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Row 1's number belongs to 遵义新能源. Row 0's number, checked further down, is different.
        assertEquals("tel:0851-28880002", call.getDataString());
    }

    // ---- the checks on bad input and the error paths ----

    @Test
    public void applyingChecksTheOrdersAndTheHeader() {
        Activity can = canApply();
        // No order is ticked yet.
        click(can, R.id.btn_next);
        assertEquals("开票订单不能为空，请选择", ShadowToast.getTextOfLatestToast());
        // peekNextStartedActivity leaves the queue as it is. A null result means no screen was
        // opened.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);

        tap(row(can, R.id.list_view, 0).findViewById(R.id.rb_check));
        click(can, R.id.btn_next);
        Activity desc = next(5000);
        // Each row holds name, code, email and the expected toast. Each row breaks exactly one
        // field of a valid set, so the toast names that field's check.
        String[][] cases = {
                {"", "91520100MA6EXAMPLE", "fp@example.com", "请填写发票抬头"},
                {"贵州示例科技有限公司", "", "fp@example.com", "请填写纳税人识别号"},
                {"贵州示例科技有限公司", "91520100MA6EXAMPLE", "", "请填写电子邮箱"},
                {"贵州示例科技有限公司", "91520100MA6EXAMPLE", "fp@example", "电子邮箱格式不正确"},
        };
        // All three fields are retyped on every pass, so an earlier case's bad value never
        // lingers.
        for (String[] c : cases) {
            type(desc, R.id.et_name, c[0]);
            type(desc, R.id.et_code, c[1]);
            type(desc, R.id.et_email, c[2]);
            click(desc, R.id.tv_submit);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(desc.isFinishing());
        // There are still only B1 and B0, so no failed submit reached the backend.
        assertEquals(2, askData("GET", "app/invoice/list?pageNum=1&pageSize=20&userId=" + Me.info().id, null).getAsJsonArray().size());
    }

    @Test
    public void selectAllCountsEveryOrderAndAnUnselectClearsIt() {
        Activity can = canApply();
        // With the single order, select-all gives the same 1 order and 8.00 as ticking it by hand.
        click(can, R.id.rb_all_check);
        assertTrue(screen(can), texts(can).contains("1个订单，共8.00元"));
        tap(row(can, R.id.list_view, 0).findViewById(R.id.rb_check));
        assertTrue(screen(can), texts(can).contains("0个订单，共0.00元"));
        // Unticking the only row also unticks select-all.
        assertFalse(((RadioButton) can.findViewById(R.id.rb_all_check)).isChecked());
        click(can, R.id.btn_next);
        assertEquals("开票订单不能为空，请选择", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIssuedInvoiceWithoutItsFileIsExplained() {
        Activity bills = bills();
        // Row 1 of the invoice list is B0, whose file was not uploaded.
        tap(row(bills, R.id.list_view, 1).findViewById(R.id.tv_bill_info));
        Activity info = next(5000);
        assertTrue(screen(info), idleUntil(() -> texts(info).contains("已开票"), 5000));
        tap(row(info, R.id.list_view, 0).findViewById(R.id.tv_show_bill_pic));
        // The message shows instead of an image screen, and the check below confirms nothing was
        // started.
        assertTrue(screen(info), texts(info).contains("电子发票未上传，请联系客服"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
    }

    @Test
    public void anOrderInvoicedMeanwhileIsRefused() {
        Activity desc = desc();
        // the same order is invoiced elsewhere while this screen is open
        askData("POST", "app/invoice/add", "{\"userId\":\"u1\",\"titleType\":\"2\",\"amount\":\"8.00\",\"name\":\"张先生\",\"code\":\"\","
                + "\"email\":\"z@example.com\",\"json\":\"[{\\\"recordId\\\":\\\"pr1\\\",\\\"type\\\":\\\"0\\\"}]\"}");
        click(desc, R.id.rb_person);
        type(desc, R.id.et_name, "张先生");
        type(desc, R.id.et_email, "z@example.com");
        click(desc, R.id.tv_submit);
        assertTrue(screen(desc), idleUntil(() -> texts(desc).contains("订单已开票或不存在"), 5000));
        // After the refusal the submit button is enabled again, so the user can retry, and the
        // form stays open.
        assertTrue(desc.findViewById(R.id.tv_submit).isEnabled());
        assertFalse(desc.isFinishing());
    }

    @Test
    public void callingWithoutThePermissionExplainsItFirst() {
        Activity info = info();
        // CALL_PHONE is not granted here, so the tap shows the explanation first and starts
        // nothing.
        tap(row(info, R.id.list_view, 0).findViewById(R.id.tv_link_dept));
        assertTrue(screen(info), texts(info).contains("电话权限：用于拨打客服电话"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
        tap(latestDialog().findViewById(R.id.tv_ok));
        // Only CALL_PHONE is asked for. Once it is granted, the call starts without another tap.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, systemAllows(info, 100).requestedPermissions);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // This is row 0's number, the 贵阳城市停车 merchant.
        assertEquals("tel:0851-88880001", call.getDataString());
    }

    // ---- helpers ----

    /** Signs in and opens 我的 → 发票. */
    private static Activity bills() {
        // Sign-in gets up to 10 s.
        Activity main = mainScreenWithoutPopUps(10000);
        click(main, R.id.tv_tab_me);
        click(main, R.id.rl_bill);
        Activity bills = next(5000);
        // The wait ends on either a row's button or the empty marker, so this works for users with
        // or without invoices.
        assertTrue(screen(bills), idleUntil(() -> texts(bills).contains("发票详情") || texts(bills).contains("暂无数据"), 5000));
        return bills;
    }

    /** B1's invoice → 发票详情. */
    private static Activity info() {
        Activity bills = bills();
        // Row 0 is B1.
        tap(row(bills, R.id.list_view, 0).findViewById(R.id.tv_bill_info));
        Activity info = next(5000);
        assertTrue(info instanceof UIBillInfoActivity);
        // The statuses load after the screen opens, so the wait ends once 已开票 appears.
        assertTrue(screen(info), idleUntil(() -> texts(info).contains("已开票"), 5000));
        return info;
    }

    /** 发票 → 开发票, with the orders listed. */
    private static Activity canApply() {
        Activity bills = bills();
        click(bills, R.id.tv_operation);
        Activity can = next(5000);
        // Waits for pr1's car park, the sign that the orders have loaded.
        assertTrue(screen(can), idleUntil(() -> texts(can).contains("花果园停车场"), 5000));
        return can;
    }

    /** The application form for pr1. */
    private static Activity desc() {
        Activity can = canApply();
        // Ticks pr1 and moves on to the form.
        tap(row(can, R.id.list_view, 0).findViewById(R.id.rb_check));
        click(can, R.id.btn_next);
        return next(5000);
    }

    /**
     * Test-only stand-in for PdfRenderer, which can't run under Robolectric: it reads the opened
     * file, refuses what is not a PDF, and reports its pages and their sizes; rendering draws
     * nothing onto the bitmap.
     */
    @Implements(PdfRenderer.class)
    public static class ShadowPdfRenderer {
        /**
         * These three fields are set once by the constructor and read by getPageCount and
         * openPage.
         */
        private int pages;
        private int width;
        private int height;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            // the descriptor stays open: its owner closes it
            InputStream in = new FileInputStream(input.getFileDescriptor());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // The loop reads until read returns 0 or -1.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // ISO-8859-1 maps each byte to exactly one char, so binary streams decode without
            // error and the patterns match the raw bytes.
            String pdf = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
            // Only a MediaBox with four unsigned integers matches. The first match sets the size
            // of every page.
            Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)\\s*]").matcher(pdf);
            // A file without the %PDF- header or such a box throws IOException, the same way a
            // real renderer rejects a bad file.
            if (!pdf.startsWith("%PDF-") || !box.find()) {
                throw new IOException("file not in PDF format or corrupted");
            }
            // Width is x1 - x0 and height is y1 - y0. For example, [0 0 595 842] gives 595 by 842.
            width = Integer.parseInt(box.group(3)) - Integer.parseInt(box.group(1));
            height = Integer.parseInt(box.group(4)) - Integer.parseInt(box.group(2));
            // The pattern needs a char other than 's' after /Page, so /Type /Pages tree nodes are
            // not counted. A /Page at the very end of the file is not counted either.
            for (Matcher page = Pattern.compile("/Type\\s*/Page[^s]").matcher(pdf); page.find(); ) {
                pages++;
            }
        }

        @Implementation
        protected int getPageCount() {
            return pages;
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // newInstanceOf builds a Page without running its constructor. extract returns its
            // ShadowPage, which is given the document's size whatever the index.
            PdfRenderer.Page page = Shadow.newInstanceOf(PdfRenderer.Page.class);
            ShadowPage shadow = Shadow.extract(page);
            shadow.width = width;
            shadow.height = height;
            return page;
        }

        /**
         * No native resources are held, so there is nothing to close.
         */
        @Implementation
        protected void close() {
        }

        @Implementation
        protected void finalize() {
        }

        @Implements(PdfRenderer.Page.class)
        public static class ShadowPage {
            private int width;
            private int height;

            @Implementation
            protected int getWidth() {
                return width;
            }

            @Implementation
            protected int getHeight() {
                return height;
            }

            /**
             * The bitmap is left untouched, so every page shows blank.
             */
            @Implementation
            protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            }

            @Implementation
            protected void close() {
            }
        }
    }
}

/*
 * Shows a PDF invoice as a vertical stack of page images inside this scroll view. loadPdf
 * downloads the URL with OkHttp into a cache file on a background thread, then posts show to the
 * UI thread. show closes any earlier document, opens the file with PdfRenderer and adds one
 * ImageView per page. The renderer and its descriptor stay open until release closes them and
 * clears the pages.
 */
package com.jalnefen.charging.pdfview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalnefen.charging.log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 发票 PDF 预览：下载到缓存文件，用 PdfRenderer 按控件宽度逐页渲染，上下滚动查看
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PdfView extends ScrollView {

    /**
     * Sole child of the scroll view; each rendered page becomes one ImageView in it, in page
     * order.
     */
    private final LinearLayout pages;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    public PdfView(Context context) {
        this(context, null);
    }

    public PdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 下载并显示 PDF
     */
    public void loadPdf(String url) {
        // The file name is fixed, so each download overwrites the previous one in the cache.
        final File file = new File(getContext().getCacheDir(), "invoice.pdf");
        Request request = new Request.Builder().url(url).build();
        // enqueue runs the call and both callbacks off the UI thread, so no view work happens in
        // them.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("发票下载失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx code such as 404 only logs the code and closes the response, and
                // nothing is shown.
                if (!response.isSuccessful()) {
                    LogUtils.e("发票下载失败：" + response.code());
                    response.close();
                    return;
                }
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                } finally {
                    out.close();
                    response.close();
                }
                // post moves rendering to the UI thread, since views may be changed only there.
                post(new Runnable() {
                    @Override
                    public void run() {
                        show(file);
                    }
                });
            }
        });
    }

    private void show(File file) {
        release();
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException e) {
            LogUtils.e("发票打开失败：" + e.getMessage());
            return;
        }
        // getWidth is 0 before layout, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < renderer.getPageCount(); i++) {
            PdfRenderer.Page page = renderer.openPage(i);
            // Height keeps the page's aspect ratio in integer pixels: a 612x792 page at width 1080
            // gives 1080*792/612 = 1397.
            Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
            // Rendering draws onto the bitmap's existing pixels, so filling it white first gives
            // the page a white background.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // Only one page may be open at a time, so each is closed before the next openPage.
            page.close();
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setImageBitmap(bitmap);
            pages.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 关闭 PDF，页面销毁时调用
     */
    public void release() {
        pages.removeAllViews();
        try {
            // The renderer is closed before the descriptor it reads from; the nulls below make a
            // second release close nothing again.
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
        }
        renderer = null;
        descriptor = null;
    }
}

/*
 * Bitmap helpers for cropping, rotating, scaling, saving as JPEG to external storage, and reading
 * OpenGL's largest texture size. rotateBitmap and both scaleBitmap overloads recycle the input
 * whenever a different bitmap comes back, so callers must stop using the bitmap they passed in.
 * From Lollipop on, the texture limit is read through a temporary EGL context made just for the
 * query. Older versions read it from whatever context is current, and a result of 0 falls back to
 * 4096.
 */
package com.jalnefen.charging.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Environment;

import com.jalnefen.charging.log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Description: 图片工具类
 */

public class ImgUtils {
    //横向矫正选取图片
    public static Bitmap cropBitmap(Bitmap bitmap){
        // Crop width is half the shorter side and height is that width divided by 1.2, starting at
        // x = w/3; a 1200×900 image gives a 450×375 crop from x 400. w/3 plus at most w/2 always
        // fits inside the width.
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        int retX = w < h ? w : h;
        retX = retX/2;
        int retY  = (int) (retX/1.2);
        Bitmap rbtmap = Bitmap.createBitmap(bitmap, w/3, 0, retX,retY, null, false);
        return rbtmap;
    }

    /**
     * The array starts at 0, so if the query writes nothing the result is 0 and the caller falls
     * back to 4096.
     */
    private static int getOpenglRenderLimitBelowLollipop(){
        int[] renderLimitSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, renderLimitSize, 0);
        int maxSize = renderLimitSize[0];
        return maxSize;
    }

    private static int getOpenglRenderLimitEqualAboveLollipop(){

        // The steps must run in this order: init the display, choose a config, create the pbuffer
        // and context, make it current, read, then unbind before destroying and terminating.
        EGL10 egl = (EGL10) EGLContext.getEGL();
        //1. Dynamic choose
        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        egl.eglInitialize(dpy, version);
        int[] configSpec = {
                12351,12430,
                12329,0,
                12339, 1,
                12344
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        // Asks for at most one matching config, written into configs[0].
        egl.eglChooseConfig(dpy, configSpec, configs,1, numConfig);
        int configSize = numConfig[0];
        // The same config is used for both the surface and the context, so the two match.
        EGLConfig config = configs[0];
        //2. Pbuffer surface
        int[] surfAttribs = {
                EGL10.EGL_WIDTH, 64,
                EGL10.EGL_HEIGHT, 64,
                EGL10.EGL_NONE
        };
        // A 64×64 offscreen surface exists only so the context can be made current.
        EGLSurface surf = egl.eglCreatePbufferSurface(dpy, config, surfAttribs);
        //3. Bind context
        int[] contextAttribs = {
                12440,1,
                12344
        };
        EGLContext ctx = egl.eglCreateContext(dpy,config, EGL10.EGL_NO_CONTEXT, contextAttribs);
        egl.eglMakeCurrent(dpy, surf, surf, ctx);
        //4. Read OpenGL render limition
        int[] renderLimitSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, renderLimitSize, 0);
        int maxSize = renderLimitSize[0];
        //5. uninit pbuffer
        egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE,EGL10.EGL_NO_SURFACE,EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(dpy, surf);
        egl.eglDestroyContext(dpy, ctx);
        egl.eglTerminate(dpy);

        return maxSize;
    }
    /**
     * Picks the query by SDK level; a 0 from either path becomes 4096.
     */
    public static int getOpenglRenderLimitValue(){
        int renderLimitSize = 0;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            renderLimitSize = getOpenglRenderLimitEqualAboveLollipop();
        }
        else {
            renderLimitSize = getOpenglRenderLimitBelowLollipop();
        }
        if(renderLimitSize == 0){
            renderLimitSize = 4096;
        }
        return  renderLimitSize;
    }

    /**
     * 图片旋转
     *
     * @param bitmap
     * @param degrees
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);

        // The equals check below keeps the source alive when createBitmap returns that same
        // bitmap.
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // 如果新产生的bitmap与原来的不一样，把原来的回收
        if (rotateBitmap.equals(bitmap)) {
            return rotateBitmap;
        }

        bitmap.recycle();
        return rotateBitmap;
    }

    /**
     * 保存Bitmap
     *
     * @param context
     * @param bitmap
     * @return
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        // Saves to a "share" folder at the external storage root; mkdir creates only that one
        // level.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "share";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdir();
        }
        boolean isSave = false;
        // The name is a millisecond timestamp, so two saves in the same millisecond use the same
        // file.
        String filename = System.currentTimeMillis() + ".jpg";
        File myCaptureFile = new File(file, filename);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myCaptureFile);
            // JPEG quality 60; the result depends on the boolean that compress returns.
            isSave = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos); // 保存
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(myCaptureFile);
            // Asks the media scanner to index the new file so it shows up in galleries.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            // Any IOException closes the stream if it was opened and reports false.
            return false;
        }

        if (isSave) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 按比例缩放图片
     *
     * @param bitmap
     * @param scale
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // Scales both axes by the same factor; 0.5 on 800×600 gives 400×300.
        matrix.preScale(scale, scale);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // 如果新产生的bitmap与原来的不一样，把原来的回收
        if (newBitmap.equals(bitmap)) {
            return newBitmap;
        }
        bitmap.recycle();
        return newBitmap;
    }
    /**
     *
     * 功能描述：缩放图片
     * @param  bitmap 原图
     * @param  newWidth 新图的宽
     * @param  newHeight 新图的高
     * @return new Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if(bitmap == null) {
            return null;
        }
        // 获得图片的宽高.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数.
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片.
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix, false);
        // 新图与原图是同一个对象时不回收
        if (newbm != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return newbm;
    }
}

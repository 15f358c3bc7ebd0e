/*
 * Shows an image decoded on one shared daemon thread and hands back a centred crop of it; when
 * several loads overlap, only the one started last is put on screen.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for Android-Image-Cropper's CropImageView (the library is not served): shows the image
 * it is given, decoded off the main thread, and crops the largest centred area of the set aspect
 * ratio (the whole image when none is set). Dragging the crop window is not offered.
 */
public class CropImageView extends ImageView {
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "CropImageView decoder");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Future<Bitmap> loading;
    private int loads;
    private int aspectRatioX;
    private int aspectRatioY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Fixes the crop to aspectRatioX : aspectRatioY. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public void setImageUriAsync(final Uri uri) {
        final Context context = getContext();
        final int load = ++loads;
        loading = DECODER.submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                InputStream in = context.getContentResolver().openInputStream(uri);
                final Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (load == loads) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
                return bitmap;
            }
        });
    }

    private static Bitmap image(Future<Bitmap> task) {
        try {
            return task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException e) {
            return null;
        }
    }

    /** The crop of the image given last, waiting for it if it is still loading; null if none. */
    public Bitmap getCroppedImage() {
        // Unlike the library, which gives null while no bitmap is set yet, this stub blocks until
        // the decode still running ends, so a call on the main thread stalls it for that long.
        Bitmap source = loading == null ? null : image(loading);
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // A zero or negative ratio leaves the whole image here, whereas the library throws
        // IllegalArgumentException when such a ratio is set.
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            if ((long) width * aspectRatioY > (long) height * aspectRatioX) {
                width = (int) ((long) height * aspectRatioX / aspectRatioY);
            } else {
                height = (int) ((long) width * aspectRatioY / aspectRatioX);
            }
        }
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
    }
}

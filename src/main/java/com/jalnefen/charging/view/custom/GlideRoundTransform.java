/*
 * A Glide bitmap transformation that redraws an image with rounded corners at its own size. The
 * radius is fixed in the constructor from a dp count and the system display density. transform
 * passes the source to roundCrop, which paints it through a BitmapShader onto a same-size
 * ARGB_8888 bitmap taken from Glide's pool.
 */
package com.jalnefen.charging.view.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;


public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Corner radius in pixels for this instance.
     */
    private float radius = 0f;

    /**
     * Defaults to a 5 dp radius.
     */
    public GlideRoundTransform(Context context){ this(context, 5); }

    public GlideRoundTransform(Context context, int dp){
        // Uses the system density, not the passed context, which is never read. For example,
        // density 3.0 and 5 dp give a 15 px radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source){
        if (source == null) return null;
        // The output keeps the source's dimensions; outWidth and outHeight are not used, so no
        // scaling happens here.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader maps source pixels one-to-one onto the canvas, so drawing the rounded
        // rectangle copies the image clipped to that shape.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    public String getId() {
        // The id changes with the rounded radius; for example, a 15 px radius gives the class name
        // followed by 15.
        return GlideRoundTransform.class.getName() + Math.round(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}

/*
 * Glide bitmap transformation that shrinks an image by an integer sampling factor and then blurs
 * it with FastBlur at a given radius. equals, hashCode and the disk cache key all come from radius
 * and sampling, so Glide treats two transformations with the same settings as one cached result.
 */
package com.symeto.pqapp.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.internal.FastBlur;

public class BlurTransformation extends BitmapTransformation {

    private static final int VERSION = 1;
    private static final String ID = "BlurTransformation." + VERSION;

    /**
     * The shorter constructors use these: radius 25 with no downsampling.
     */
    private static int DEFAULT_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 1;

    private int radius;
    private int sampling;

    public BlurTransformation() {
        this(DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(int radius) {
        this(radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is ID followed by the decimal radius and sampling; radius 25 with sampling 1
        // gives BlurTransformation.1251.
        messageDigest.update((ID + radius + sampling).getBytes(Key.CHARSET));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Output size comes from the source and sampling, not from outWidth and outHeight, and
        // sampling must be at least 1. Example: a 400x300 source with sampling 4 gives a 100x75
        // bitmap.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        // RGB_565 has no alpha channel, so transparency in the source is lost.
        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        // Scaling by 1/sampling lets the full-size source, drawn at the origin, fill the smaller
        // bitmap, and the filter flag smooths that downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);

        return FastBlur.blur(bitmap, radius, true);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BlurTransformation) {
            BlurTransformation other = (BlurTransformation) o;
            return other.radius == radius && other.sampling == sampling;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: radius 25 and sampling 1 give 589067571 + 25000 + 10 = 589092581.
        return 589067571 + radius * 1000 + sampling * 10;
    }

    @Override
    public String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}

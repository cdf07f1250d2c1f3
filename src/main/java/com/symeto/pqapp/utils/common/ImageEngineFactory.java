/*
 * Provides one lazily created, Glide-backed ImageEngine for the PictureSelector library. Each load
 * first checks that the context can still be used, because Glide fails on an activity that has
 * been destroyed. The preview load decodes a bitmap and then shows it either in the normal
 * ImageView or in the zoomable long-image view. Folder covers and grid thumbnails are loaded at
 * fixed small sizes with cropping.
 */
package com.symeto.pqapp.utils.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector 的图片加载引擎(Glide实现)
 */
public class ImageEngineFactory {

    /**
     * volatile is needed for the double-checked locking below, so other threads never see a
     * half-built engine.
     */
    private static volatile GlideEngine instance;

    private ImageEngineFactory() {
    }

    /**
     * The first null check skips locking once the engine exists. The second check inside the lock
     * stops two threads from each creating one.
     */
    public static ImageEngine getImageEngine() {
        if (instance == null) {
            synchronized (ImageEngineFactory.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 页面已销毁时Glide会抛异常，这里先判断
     */
    private static boolean canLoad(Context context) {
        // Activities are rejected while finishing or after they are destroyed.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Any other non-null context, such as the application, is accepted.
        return context != null;
    }

    /**
     * Each load method returns quietly when canLoad fails, so the view is left as it was.
     */
    private static class GlideEngine implements ImageEngine {

        /**
         * 预览大图
         */
        @Override
        public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
            if (!canLoad(context)) return;
            Glide.with(context).load(url).into(imageView);
        }

        /**
         * 预览大图，长图交给 SubsamplingScaleImageView 显示
         */
        @Override
        public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                              SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            if (!canLoad(context)) return;
            // Loads as a Bitmap so its width and height can be checked for the long-image case
            // before it is shown.
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .into(new ImageViewTarget<Bitmap>(imageView) {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            // Shows the loading state when the request starts; the failure and
                            // success paths both hide it again.
                            if (callback != null) callback.onShowLoading();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (callback != null) callback.onHideLoading();
                        }

                        @Override
                        protected void setResource(@Nullable Bitmap resource) {
                            // Hides loading before the null check, so the indicator is cleared
                            // even when there is no bitmap.
                            if (callback != null) callback.onHideLoading();
                            if (resource == null) return;
                            // This is treated as a long image only when a long-image view was
                            // passed and the library judges the size as long.
                            boolean isLong = longImageView != null
                                    && MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            if (isLong) {
                                // Only one of the two views stays visible, so the long image is
                                // not drawn twice.
                                longImageView.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.GONE);
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                // Double-tap zoom is set to animate over 100 ms.
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                // The decoded bitmap is passed as cached, with an explicit
                                // ImageViewState of scale 0, centre (0, 0) and orientation 0.
                                longImageView.setImage(ImageSource.cachedBitmap(resource),
                                        new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                // Hides the long-image view so a view reused from an earlier long
                                // image does not stay on screen.
                                if (longImageView != null) longImageView.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageBitmap(resource);
                            }
                        }
                    });
        }

        /**
         * 相册目录封面
         */
        @Override
        public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
            if (!canLoad(context)) return;
            // Folder covers are requested at 180 by 180 with a 0.5 multiplier, so about 90 by 90
            // pixels. They are then centre-cropped with 8-pixel rounded corners.
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .override(180, 180)
                    .sizeMultiplier(0.5f)
                    .transform(new CenterCrop(), new RoundedCorners(8))
                    .into(imageView);
        }

        /**
         * 相册列表缩略图
         */
        @Override
        public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
            if (!canLoad(context)) return;
            // Grid thumbnails are decoded at 200 by 200 and centre-cropped to fill the cell.
            Glide.with(context)
                    .load(url)
                    .override(200, 200)
                    .centerCrop()
                    .into(imageView);
        }
    }
}

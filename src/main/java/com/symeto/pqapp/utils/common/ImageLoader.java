/*
 * Wraps Glide so that each request is tied to the target ImageView through Glide.with(imageView)
 * and delivered into that same view. Every string address first passes through buildUrl, which
 * turns null into an empty string. The requests differ only in the options they add: placeholder
 * and error image, thumbnail and fixed size, first video frame, or circle crop. The remaining
 * public methods are aliases that forward unchanged to load, loadVideoFrame, loadResource or
 * buildUrl.
 */
package com.symeto.pqapp.utils.common;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载（Glide）。同一操作在各页面中有多个名字，都指向下面几种加载方式。
 */
public class ImageLoader {

    /**
     * 图片地址：空地址按空串处理
     */
    public static String buildUrl(String url) {
        // The only normalisation applied to addresses; a non-null value is returned unchanged, so
        // the aliases below return exactly their input except for null.
        return url == null ? "" : url;
    }

    public static void load(String url, ImageView imageView) {
        Glide.with(imageView).load(buildUrl(url)).into(imageView);
    }

    public static void loadWithPlaceholder(String url, int placeholderRes, ImageView imageView) {
        // The same resource is shown while loading and again if the request fails.
        Glide.with(imageView).load(buildUrl(url)).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    /**
     * 按缩放比例加载缩略图到指定尺寸
     */
    public static void loadWithSize(String url, ImageView imageView, float ratio, int width, int height) {
        // Glide first shows a thumbnail at ratio times the target size (for example 0.1 of 200x200
        // is 20x20), then the full image decoded at exactly width by height.
        Glide.with(imageView).load(buildUrl(url)).thumbnail(ratio).override(width, height).into(imageView);
    }

    public static void loadResource(int resId, ImageView imageView) {
        Glide.with(imageView).load(resId).into(imageView);
    }

    /**
     * 视频地址取首帧
     */
    public static void loadVideoFrame(String url, ImageView imageView) {
        // frameOf(0) asks the video decoder for the frame at time 0 microseconds, which is the
        // first frame.
        Glide.with(imageView).load(buildUrl(url)).apply(RequestOptions.frameOf(0)).into(imageView);
    }

    public static void loadAvatar(ImageView imageView, String url) {
        // Takes the view first, unlike load, and crops the result to a circle.
        Glide.with(imageView).load(buildUrl(url)).circleCrop().into(imageView);
    }

    /**
     * Alias of buildUrl, like getFullUrl, formatUrl and getImageUrl; none of them builds a full
     * address.
     */
    public static String resolveUrl(String url) {
        return buildUrl(url);
    }

    public static String getFullUrl(String url) {
        return buildUrl(url);
    }

    public static String formatUrl(String url) {
        return buildUrl(url);
    }

    public static String getImageUrl(String url) {
        return buildUrl(url);
    }

    public static void loadImage(String url, ImageView imageView) {
        load(url, imageView);
    }

    public static void display(String url, ImageView imageView) {
        load(url, imageView);
    }

    public static void displayImage(String url, ImageView imageView) {
        load(url, imageView);
    }

    public static void displayUrl(String url, ImageView imageView) {
        load(url, imageView);
    }

    public static void loadUrlInto(String url, ImageView imageView) {
        load(url, imageView);
    }

    public static void loadVideoCover(String url, ImageView imageView) {
        loadVideoFrame(url, imageView);
    }

    public static void loadUrl(String url, ImageView imageView) {
        load(url, imageView);
    }

    /**
     * Same as loadUrl(String, ImageView) with the arguments swapped; the overload is chosen by
     * argument order.
     */
    public static void loadUrl(ImageView imageView, String url) {
        load(url, imageView);
    }

    public static void loadCover(ImageView imageView, String url) {
        load(url, imageView);
    }

    public static void displayRatio(ImageView imageView, String url) {
        load(url, imageView);
    }

    public static void displaySquare(ImageView imageView, String url) {
        load(url, imageView);
    }

    public static void showImage(ImageView imageView, String url) {
        load(url, imageView);
    }

    /**
     * Alias of loadResource, as is loadPlaceholder.
     */
    public static void loadDrawable(int resId, ImageView imageView) {
        loadResource(resId, imageView);
    }

    public static void loadPlaceholder(int resId, ImageView imageView) {
        loadResource(resId, imageView);
    }
}

/*
 * Shows one image, passed as a URL argument, full screen. The image is loaded into a background
 * view and into a foreground view sized from the URL's w and h query parameters. Tapping download
 * fetches a bitmap through Glide, writes it as a JPEG into a folder on external storage, and
 * broadcasts a media scan. targetWidth and targetHeight carry the parsed size from initViews to
 * savePicture, where zero means unknown and triggers fallbacks.
 */
package com.symeto.pqapp.business.mine.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.symeto.pqapp.R;
import com.symeto.pqapp.core.ProApplication;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.Logger;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.widget.dialog.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;

public class PicPreviewFragment extends CoreFragment {
    private static final String PIC_KEY = "PIC";
    
    private String picUrl;
    /**
     * Zero means the size could not be taken from the URL; savePicture then falls back to the
     * measured width or to the original size.
     */
    private int targetWidth = 0, targetHeight = 0;
    private LoadingDialog loadingDialog;
    
    public static PicPreviewFragment newInstance(String picUrl) {
        Bundle args = new Bundle();
        args.putString(PIC_KEY, picUrl);
        
        PicPreviewFragment fragment = new PicPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * The filename is given without an extension, and ".jpg" is added. The success toast and scan
     * broadcast only happen after the stream is closed; any exception is only logged, with no
     * toast.
     */
    public void saveBitmapToGallery(String filename, Bitmap bitmap) {
        
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Po-Quan" + File.separator);
        if (!appDir.exists()) {
            // mkdir creates only the last folder level and its result is not checked; if the
            // folder is missing, the FileOutputStream below throws, and that exception is caught.
            appDir.mkdir();
        }
        File file = new File(appDir, filename + ".jpg");
        
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            
            ToastUtils.showToast("保存成功");
    
            // The scan broadcast asks the system media scanner to index the new file so it appears
            // in the gallery.
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            getActivity().sendBroadcast(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_pic_preview, container, false);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(1032);
            initViews();
        }
        return rootView;
    }
    
    @Override
    protected void initViews() {
        
        // Requires arguments set by newInstance; the URL is used both for display and for the
        // later download.
        picUrl = getArguments().getString(PIC_KEY);
        AppCompatImageView pic_bg = findRequiredView(R.id.pic_bg);
        ImageLoader.load(picUrl, pic_bg);
        
        AppCompatImageView imageView = findRequiredView(R.id.pic_iv);
        
        // For a URL ending in ?w=640&h=480, the view is sized 640 by 480. If parsing throws, the
        // error is logged and the layout params stay as inflated.
        try {
            Uri uri = Uri.parse(picUrl);
            targetWidth = (int) NumberUtils.parseDoubleWithRounding(uri.getQueryParameter("w"));
            targetHeight = (int) NumberUtils.parseDoubleWithRounding(uri.getQueryParameter("h"));
            
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            imageView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        
        // Loaded after the sizing step so the foreground image uses the parsed dimensions.
        ImageLoader.load(picUrl, imageView);
        findRequiredView(R.id.pic_download).setOnClickListener(v -> savePicture(imageView, v));
    }
    
    private void savePicture(AppCompatImageView imageView, View v) {
        
        ToastUtils.showToast("图片保存中...");
        
        // Without w and h in the URL and with the view measured at 1080 wide, the target becomes
        // width 1080 and height Target.SIZE_ORIGINAL.
        int width = targetWidth, height = targetHeight;
        
        if (width == 0) {
            width = imageView.getMeasuredWidth();
        }
        if (width == 0) {
            width = Target.SIZE_ORIGINAL;
        }
        // width is never 0 at this point, so the measured height is not taken
        if (width == 0) {
            height = imageView.getMeasuredHeight();
        }
        if (height == 0) {
            height = Target.SIZE_ORIGINAL;
        }
        
        // Loading through the application context ties the request to the application rather than
        // to this fragment.
        Glide.with(ProApplication.getInstance())
                .asBitmap()
                .load(picUrl)
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Logger.logError("onResourceReady:" + resource);
                        // The current time in milliseconds is used as the filename, so each save
                        // writes a new file.
                        saveBitmapToGallery(System.currentTimeMillis() + "", resource);
                    }
                    
                    @Override
                    public void onStart() {
                        super.onStart();
                        Logger.logError("onStart");
                    }
                    
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Logger.logError("onLoadFailed");
                        // Only failures of the download itself reach this toast; errors while
                        // writing the file are logged in saveBitmapToGallery.
                        ToastUtils.showToast("保存失败...");
                    }
                    
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        Logger.logError("onLoadStarted");
                    }
                    
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        Logger.logError("onLoadCleared");
                    }
                    
                    @Override
                    public void onStop() {
                        super.onStop();
                        Logger.logError("onStop");
                    }
                });
    }
}

/*
 * Opens a full-screen, swipeable viewer for a list of picture URLs passed through the Intent. The
 * two start methods prepare the input: one takes a list and clamps the start index, and the other
 * takes a single URL or a JSON array string and passes the result to the first. onCreate reads the
 * list back, feeds a ViewPager through PicAdapter, and keeps a "current/total" counter in step
 * with page changes. Tapping a picture closes the activity.
 */
package com.symeto.pqapp.business.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreActivity;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.utils.common.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全屏查看图片：单张（头像）或一组图片（动态图片，左右滑动切换）
 */
public class PicPreviewActivity extends CoreActivity {
    private static final String KEY_PICS = "pics";
    private static final String KEY_INDEX = "index";

    private List<String> pics;

    /**
     * @param pics  图片地址列表
     * @param index 打开时显示第几张
     */
    public static void start(Activity activity, List<String> pics, int index) {
        // A null activity or an empty or null list starts nothing, so the viewer never opens
        // empty.
        if (activity == null || pics == null || pics.isEmpty()) return;
        Intent intent = new Intent(activity, PicPreviewActivity.class);
        // Copied into an ArrayList because the Intent extra requires that type.
        intent.putStringArrayListExtra(KEY_PICS, new ArrayList<>(pics));
        // Clamps the index into range: with 3 pictures an index of 7 becomes 2 and an index of -3
        // becomes 0.
        intent.putExtra(KEY_INDEX, Math.max(0, Math.min(index, pics.size() - 1)));
        activity.startActivity(intent);
    }

    /**
     * @param pics  index 为 -1 时是单张图片地址，否则是动态的图片 JSON 数组（如 ["url1","url2"]）
     * @param index 打开时显示第几张
     */
    public static void start(Activity activity, String pics, int index) {
        if (TextUtils.isEmpty(pics)) return;
        // A negative index marks a single plain URL, shown as a one-item list at index 0.
        if (index < 0) {
            start(activity, Arrays.asList(pics), 0);
            return;
        }
        try {
            // Otherwise the string is parsed by Gson as a JSON string array, and the list overload
            // clamps the index; a parse failure is logged and no viewer opens.
            start(activity, Arrays.asList(new Gson().fromJson(pics, String[].class)), index);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_act_pic_preview);
        pics = getIntent().getStringArrayListExtra(KEY_PICS);
        // With a missing extra the adapter and the counter still work, with zero pages.
        if (pics == null) pics = new ArrayList<>();
        TextView indexView = findViewById(R.id.pic_preview_index);
        ViewPager pager = findViewById(R.id.pic_preview_pager);
        pager.setAdapter(new PicAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexView.setText((position + 1) + "/" + pics.size());
            }
        });
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        // Jumps without animation; the counter is set directly below rather than left to the page
        // listener.
        pager.setCurrentItem(index, false);
        indexView.setText((index + 1) + "/" + pics.size());
        // The counter appears only when there is more than one picture.
        indexView.setVisibility(pics.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private class PicAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page's view is built in code, fills the pager, and fits the picture centred
            // inside it.
            AppCompatImageView imageView = new AppCompatImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(AppCompatImageView.ScaleType.FIT_CENTER);
            imageView.setTag(pics.get(position));
            ImageLoader.load(pics.get(position), imageView);
            // 点击图片退出预览
            imageView.setOnClickListener(v -> finish());
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Because the key is the view itself, it is removed directly.
            container.removeView((View) object);
        }
    }
}

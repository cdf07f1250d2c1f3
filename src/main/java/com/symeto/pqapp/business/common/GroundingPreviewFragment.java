/*
 * Shows a swipeable full-screen pager over either a local list of picked media or a list of remote
 * URL strings, depending on which list the arguments carry; every check tests medias first, so it
 * selects the mode. The arguments Bundle also holds state that changes: the start position, the
 * video flag and the mode flags are read from it on each bind, and deleteCurrent writes the video
 * flag back. Each page shows a still image, or a video frame with a play button that opens a
 * separate video preview. The delete button is shown only in local mode; deleting removes the item
 * from medias, posts an event, and refreshes the pager and the counter.
 */
package com.symeto.pqapp.business.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;

import lib.event.bus.core.EventDispatcher;

import java.util.ArrayList;

/**
 * @description 发布时所选图片/视频的大图预览（可删除），或商品图片/视频的大图浏览（只看）
 */
public class GroundingPreviewFragment extends CoreFragment {
    private static final String MEDIA_KEY = "MEDIA";
    private static final String URLS_KEY = "URLS";
    private static final String POSITION_KEY = "POSITION";
    private static final String VIDEO_KEY = "IS_VIDEO";
    private static final String IMAGE_ONLY_KEY = "IMAGE_ONLY";
    private static final String VIDEOS_KEY = "VIDEOS";

    // 本地所选（与发布页共用同一列表，删除即生效）
    private ArrayList<LocalMedia> medias;
    // 网络地址
    private ArrayList<String> urls;
    private ViewPager2 viewPager;

    /**
     * @param isVideo   第一个是视频
     * @param imageOnly 只选图片的列表（删除后通知 3007，否则 3000）
     */
    public static GroundingPreviewFragment newInstance(ArrayList<LocalMedia> media, int position, boolean isVideo, boolean imageOnly) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(MEDIA_KEY, media);
        args.putInt(POSITION_KEY, position);
        args.putBoolean(VIDEO_KEY, isVideo);
        args.putBoolean(IMAGE_ONLY_KEY, imageOnly);
        GroundingPreviewFragment fragment = new GroundingPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param isVideo 含视频时，videos 为视频地址
     */
    public static GroundingPreviewFragment newInstance(ArrayList<String> urls, int position, boolean isVideo, String videos) {
        // This factory leaves MEDIA_KEY unset, so medias reads back as null in initViews, and that
        // switches the fragment into view-only URL mode.
        Bundle args = new Bundle();
        args.putStringArrayList(URLS_KEY, urls);
        args.putInt(POSITION_KEY, position);
        args.putBoolean(VIDEO_KEY, isVideo);
        args.putString(VIDEOS_KEY, videos);
        GroundingPreviewFragment fragment = new GroundingPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.app_frg_grounding_preview;
    }

    @Override
    protected void initViews() {
        medias = getArguments().getParcelableArrayList(MEDIA_KEY);
        urls = getArguments().getStringArrayList(URLS_KEY);
        setClickListenersById(this, R.id.grounding_preview_back, R.id.grounding_preview_del);
        // With no local list nothing can be deleted, so the delete button is hidden; the back
        // button is wired in both modes.
        if (medias == null) {
            hideViewsById(R.id.grounding_preview_del);
        }

        viewPager = findRequiredView(R.id.grounding_preview_pager);
        viewPager.setAdapter(new PreviewAdapter());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        // Jumps to the requested page without animation; the explicit updateIndex after it sets
        // the counter even when the start page is 0, where ViewPager2 reports no page change.
        viewPager.setCurrentItem(getArguments().getInt(POSITION_KEY), false);
        updateIndex();
    }

    /**
     * Single page count shared by the adapter and the counter: medias in local mode, otherwise the
     * URL list.
     */
    private int count() {
        return medias != null ? medias.size() : ObjectUtils.collectionSize(urls);
    }

    private void updateIndex() {
        // Shows a 1-based position, e.g. current item 2 with 5 pages reads "3/5".
        setTextById(R.id.grounding_preview_index, (viewPager.getCurrentItem() + 1) + "/" + count());
    }

    /**
     * 该位置是否为视频
     */
    private boolean isVideoAt(int position) {
        // In local mode only the first entry can be the video. In URL mode a page is a video when
        // its URL equals the VIDEOS argument, e.g. with urls [a, b, c] and VIDEOS "b" only page 1
        // gets the play button.
        if (!getArguments().getBoolean(VIDEO_KEY)) {
            return false;
        }
        if (medias != null) {
            return position == 0;
        }
        return ObjectUtils.equal(urls.get(position), getArguments().getString(VIDEOS_KEY));
    }

    private void deleteCurrent() {
        int position = viewPager.getCurrentItem();
        // Removing position 0 removes the only entry that can be a video, so the flag is cleared
        // in the arguments; without this the new first item would be drawn as a video frame.
        if (position == 0) {
            getArguments().putBoolean(VIDEO_KEY, false);
        }
        // Only reachable in local mode, because the delete button is hidden when medias is null.
        medias.remove(position);
        EventDispatcher.getInstance().post(getArguments().getBoolean(IMAGE_ONLY_KEY) ? 3007 : 3000);
        // When the last item is gone the preview closes instead of showing an empty pager, so the
        // adapter is not notified in that case.
        if (medias.size() == 0) {
            getActivity().onBackPressed();
            return;
        }
        // Tells the pager that only the current page was removed; updateIndex then recomputes the
        // counter against the smaller count.
        viewPager.getAdapter().notifyItemRemoved(position);
        updateIndex();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.grounding_preview_back:
                getActivity().onBackPressed();
                break;
            case R.id.grounding_preview_del:
                deleteCurrent();
                break;
            default:
                break;
        }
    }

    private class PreviewAdapter extends RecyclerView.Adapter<CoreHolder> {
        @NonNull
        @Override
        public CoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CoreHolder holder = new CoreHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_grounding_preview_item, parent, false));
            // The play listener reads the holder's adapter position at click time, so it targets
            // the right item even after deletions have shifted positions.
            holder.setClickListeners(v -> playVideo(holder.getAdapterPosition()), R.id.grounding_preview_play);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position) {
            AppCompatImageView picView = (AppCompatImageView) holder.findView(R.id.grounding_preview_pic);
            // Same source rule as count(): the local media path when medias is set, otherwise the
            // URL at this position.
            String path = medias != null ? medias.get(position).getPath() : urls.get(position);
            // Holders are recycled between pages, so each branch sets the play button's visibility
            // explicitly.
            if (isVideoAt(position)) {
                ImageLoader.loadVideoFrame(path, picView);
                holder.setViewsVisible(R.id.grounding_preview_play);
            } else {
                ImageLoader.load(path, picView);
                holder.setViewsGone(R.id.grounding_preview_play);
            }
        }

        @Override
        public int getItemCount() {
            return count();
        }
    }

    /**
     * Local items are handed over as the LocalMedia object and remote ones by URL, each through
     * its matching VideoPreviewFragment factory, hosted in a new activity.
     */
    private void playVideo(int position) {
        if (medias != null) {
            FragmentHostActivity.startWithFragment(getActivity(), VideoPreviewFragment.newInstance(medias.get(position)));
        } else {
            FragmentHostActivity.startWithFragment(getActivity(), VideoPreviewFragment.newInstanceFromUrl(urls.get(position)));
        }
    }
}

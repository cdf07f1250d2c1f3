/*
 * Hosts the topic screen: a tab bar and a ViewPager2 whose pages are PqTopicTagFragment instances,
 * one per tag fetched from SystemApi.getTagList("PQ"). Tags are requested whenever the fragment is
 * both resumed and visible. The pager is rebuilt only when a non-empty tag list differs from the
 * current one. Page fragments are kept in a pool and reused with a new tag id instead of being
 * recreated.
 */
package com.symeto.pqapp.business.poquan.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.SystemApi;
import com.symeto.pqapp.business.common.AdapterPager;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.TagModel;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PqTopicFragment extends CoreFragment {

    private AdapterPager adapter;
    /**
     * Holds the page fragments; loadTags takes them out one by one while building pages and puts
     * each one back after the rebind.
     */
    private ConcurrentLinkedQueue<PqTopicTagFragment> fragmentPool = new ConcurrentLinkedQueue<>();

    // tab数据
    private List<TagModel> tags = new ArrayList<>();
    private ViewPager2 viewPager;
    private TabLayout tabLayout;

    /**
     * 创建实例
     */
    public static PqTopicFragment newInstance() {
        return new PqTopicFragment();
    }

    /**
     * 网络请求标签列表
     */
    private void loadTags() {
        subscribe(SystemApi.getTagList("PQ"), new SingleCallback<ResponseModel<TagModel>>() {
            @Override
            public void onSuccess(ResponseModel<TagModel> data) {
                // An empty or unchanged list leaves the tabs alone, so repeated resumes don't
                // rebuild the pager.
                if (ObjectUtils.collectionSize(data.list) != 0 && !ObjectUtils.equal(data.list, tags)) {
                    // new tags
                    tags = data.list;

                    List<CoreFragment> fragments = new ArrayList<>(data.list.size());
                    PqTopicTagFragment fragment;
                    for (TagModel temp : tags) {
                        // Pooled pages are reused in order, and new ones are created only when the
                        // pool runs out; for example, 3 pooled pages and 5 tags reuse 3 and create
                        // 2. setTagId makes a reused page load its new tag.
                        fragment = fragmentPool.poll();
                        if (null == fragment) {
                            fragment = PqTopicTagFragment.newInstance(temp.id);
                        } else {
                            fragment.setTagId(temp.id);
                        }
                        fragments.add(fragment);
                    }

                    // adapter is created in initViews, which onCreateView runs before any resume
                    // can lead here.
                    adapter.rebindTabs(fragments, tags, R.id.topic_tag_tv, R.drawable.app_tuijian_icon);

                    //swap into fragment pool
                    for (CoreFragment temp : fragments) {
                        // Every page now shown goes back to the pool; pooled pages not taken this
                        // round stay there as well.
                        if (!fragmentPool.contains(temp)) {
                            fragmentPool.add((PqTopicTagFragment) temp);
                        }
                    }
                }
            }

            // On failure the current tabs stay as they are.
            @Override
            public void onError(int code, String reasonPhrase) {
                // 失败时保留当前标签
            }
        });
    }

    /**
     * 初始化布局
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so initViews runs only once even if the view is
        // requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_topic, container, false);

            // 初始化布局
            initViews();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This uses the same visible-and-resumed check as setUserVisibleHint, so tags load
        // whichever of the two happens last.
        if (getUserVisibleHint() && isResumed()) {
            // 网络请求数据
            loadTags();
        }
    }

    /**
     * 初始化布局
     */
    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("话题列表", this);
        hideViewsById(R.id.toolbar_cutline);

        // Tab布局
        tabLayout = (TabLayout) findRequiredView(R.id.topic_tab);

        // 标签列表
        viewPager = (ViewPager2) findRequiredView(R.id.topic_pager);
        adapter = new AdapterPager(getActivity(), viewPager, tabLayout, R.layout.app_tag_topic);
    }

    /**
     * @param isVisibleToUser true if the fragment is visible to the user and can interact with it.
     *                        false if the fragment is not visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // 当只有可见&&创建完成时才允许网络请求
        if (isVisibleToUser && isResumed()) {
            loadTags();
        }
    }
}

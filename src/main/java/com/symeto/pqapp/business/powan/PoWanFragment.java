/*
 * Hosts a tab strip and pager whose tabs come from a tag list fetched from the server, with one
 * PwTabFragment per tag for a fixed city. Tags are requested when the fragment resumes while
 * visible, and when it becomes visible while resumed. A changed, non-empty tag list rebuilds the
 * pages and takes tab fragments from a reuse queue before creating new ones. The calendar, edit
 * and search entries open their screens in a host activity, passing the same city.
 */
package com.symeto.pqapp.business.powan;

import android.annotation.SuppressLint;
import android.os.Build;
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
import com.symeto.pqapp.business.common.SearchFragment;
import com.symeto.pqapp.core.base.BaseChildFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.TagModel;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 婆丸首页
 */
public class PoWanFragment extends BaseChildFragment {
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private AdapterPager pagerAdapter;
    /**
     * Pool of tab fragments reused when the tag list changes. Fragments are polled from the head,
     * and after each rebuild every current fragment is back in the queue.
     */
    private ConcurrentLinkedQueue<PwTabFragment> recycledFragments = new ConcurrentLinkedQueue<>();
    private List<TagModel> tags = new ArrayList<>();
    /**
     * City passed to every tab and to the calendar and search screens; nothing in this class
     * changes it.
     */
    private String city = "杭州市";

    public static PoWanFragment newInstance() {
        return new PoWanFragment();
    }

    private void loadTags() {
        subscribe(
            SystemApi.getTagList("PW"),
            new SingleCallback<ResponseModel<TagModel>>() {
                @Override
                public void onSuccess(ResponseModel<TagModel> responseModel) {
                    // Empty results, and results equal to the current tags by ObjectUtils.equal,
                    // leave the pages as they are; onError does nothing.
                    if (ObjectUtils.collectionSize(responseModel.list) != 0 && !ObjectUtils.equal(responseModel.list, tags)) {
                        tags = responseModel.list;
                        List<CoreFragment> fragments = new ArrayList<>(responseModel.list.size());
                        for (TagModel tag : tags) {
                            // A reused fragment gets the city and tag id through updateArgs
                            // instead of being recreated.
                            PwTabFragment fragment = recycledFragments.poll();
                            if (fragment == null) {
                                fragment = PwTabFragment.newInstance(city, tag.id);
                            } else {
                                fragment.updateArgs(city, tag.id);
                            }
                            fragments.add(fragment);
                        }
                        pagerAdapter.updateTabs(fragments, tags, R.id.pw_tab_tv);
                        // 放回队列以便复用
                        for (CoreFragment fragment : fragments) {
                            if (!recycledFragments.contains(fragment)) {
                                recycledFragments.add((PwTabFragment) fragment);
                            }
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                }
            }
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_powan, container, false);
            // On API 21 and above, the root is padded by the status bar height so the content
            // starts below it.
            if (Build.VERSION.SDK_INT >= 21) {
                rootView.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
            }
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the fragment is also visible to the user. setUserVisibleHint covers the
        // case where visibility arrives after the resume.
        if (isResumed() && getUserVisibleHint()) {
            // 每次进入页面都会刷新列表
            loadTags();
        }
    }

    /**
     * 初始化需要初始化的View
     */
    @Override
    protected void initViews() {
        setClickListenersById(
            this,
            R.id.pw_rootview,
            R.id.pw_search,
            R.id.pw_calendar,
            R.id.pw_edit
        );
        tabLayout = (TabLayout) findRequiredView(R.id.pw_tab);
        viewPager = (ViewPager2) findRequiredView(R.id.pw_apger);
        // The adapter ties the pager and tab strip together and inflates each tab from the given
        // layout; loadTags fills it through updateTabs.
        pagerAdapter = new AdapterPager(getActivity(), viewPager, tabLayout, R.layout.app_tab_pw);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View view) {
        // Hides the keyboard on every click, including the root view, which has no case of its
        // own.
        hideKeyboard();
        switch (view.getId()) {
            case R.id.pw_calendar:
                FragmentHostActivity.startWithFragment(getActivity(), CalendarFragment.newInstance(city));
                break;
            case R.id.pw_edit:
            // The edit and search entries open the same search screen with identical arguments.
            case R.id.pw_search:
                FragmentHostActivity.startWithFragment(getActivity(), SearchFragment.newInstanceWithCity(3, city));
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Handles becoming visible after the resume. Together with onResume, either order of the
        // two events ends in one tag load.
        if (isVisibleToUser && isResumed()) {
            loadTags();
        }
    }
}

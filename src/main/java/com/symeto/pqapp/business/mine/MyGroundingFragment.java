/*
 * Hosts a two-tab pager of the user's goods: the first tab lists status 2 and the second status 3,
 * each shown by a MyGroundingChildFragment. The toolbar's back view leaves the screen. Its right
 * view, made visible here, opens the status 0 list on its own page.
 */
package com.symeto.pqapp.business.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.symeto.pqapp.R;
import com.symeto.pqapp.business.common.AdapterPager;
import com.symeto.pqapp.core.base.BaseUnCountFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的上架界面
 */
public class MyGroundingFragment extends BaseUnCountFragment {

    public static MyGroundingFragment newInstance() {
        return new MyGroundingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated once and cached in rootView, so the tabs are built a single time per
            // instance.
            rootView = inflater.inflate(R.layout.app_frg_tab_viewpager, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        setClickListenersById(this, R.id.tab_pager_back, R.id.tab_pager_right);
        findRequiredView(R.id.tab_pager_right).setVisibility(View.VISIBLE);
        //上架的商品和已经下架的商品
        List<CoreFragment> fragments = new ArrayList<>(2);
        fragments.add(MyGroundingChildFragment.newInstance(2));//上架中
        fragments.add(MyGroundingChildFragment.newInstance(3));//已下架
        List<String> tabs = new ArrayList<>(2);
        tabs.add("上架中");
        tabs.add("已下架");
        // Titles are added in the same order as the fragments they label.
        AdapterPager.setupTabs(this, (ViewPager2) findRequiredView(R.id.viewpager), (TabLayout) findRequiredView(R.id.tablayout)
                , R.layout.app_tab_yellow_line, R.id.common_tab_tv, fragments, tabs);
    }

    @Override
    protected void onViewClicked(View view) {
        if (R.id.tab_pager_back == view.getId()) {
            // Back is handed to the host activity's back handling.
            getActivity().onBackPressed();
        } else if (R.id.tab_pager_right == view.getId()) {
            //待审核
            FragmentHostActivity.startWithFragment(getActivity(), MyGroundingChildFragment.newInstance(0));
        }
    }
}

/*
 * Hosts three collection lists as tabs over a ViewPager2: CollectDynamicsFragment,
 * CollectGoodsFragment and CollectActivitiesragment. Their titles come in the same order, and a
 * back button leaves the screen.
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

import java.util.Arrays;

public class CollectionFragment extends BaseUnCountFragment {

    public static CollectionFragment newInstance() {
        return new CollectionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs only on the first onCreateView, while rootView is still null; later calls
        // return the kept view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_tab_viewpager, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        setClickListenersById(this, R.id.tab_pager_back);
        // Each title sits at the same index as its fragment; both lists go to
        // AdapterPager.setupTabs with the tab item layout and its text view id.
        CoreFragment[] fragments = {CollectDynamicsFragment.newInstance(), CollectGoodsFragment.newInstance(), CollectActivitiesragment.newInstance()};
        String[] titles = {"动态", "商品", "活动"};
        ViewPager2 viewPager = findRequiredView(R.id.viewpager);
        TabLayout tabLayout = findRequiredView(R.id.tablayout);
        AdapterPager.setupTabs(this, viewPager, tabLayout, R.layout.app_tab_yellow_line, R.id.common_tab_tv, Arrays.asList(fragments), Arrays.asList(titles));
    }

    @Override
    protected void onViewClicked(View view) {
        if (R.id.tab_pager_back == view.getId()) {
            // Back is handed to the host activity's back handling.
            getActivity().onBackPressed();
        }
    }

}

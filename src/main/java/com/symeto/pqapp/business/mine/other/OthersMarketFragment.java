/*
 * Builds the screen for another user's market: a toolbar titled with the user's name, followed by
 * two tabs in a ViewPager2. One tab lists the user's goods and the other shows evaluations.
 * newInstance packs the user id, name and two counts into the arguments, and initViews reads them
 * back by the same keys to build both child fragments.
 */
package com.symeto.pqapp.business.mine.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.symeto.pqapp.R;
import com.symeto.pqapp.business.common.AdapterPager;
import com.symeto.pqapp.business.mine.EvaluateMeFragment;
import com.symeto.pqapp.core.base.BaseUnCountFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.utils.common.ToolbarHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OthersMarketFragment extends BaseUnCountFragment {


    /**
     * The keys written here must match those read in initViews; the evaluation count is stored
     * under "COUNT_PICS".
     */
    public static OthersMarketFragment newInstance(String userId, String userName, int goodsCount, int evaluateCount) {
        Bundle bundle = new Bundle();
        bundle.putString("USRE_ID", userId);
        bundle.putString("USER_NAME", userName);
        bundle.putInt("COUNT_GOODS", goodsCount);
        bundle.putInt("COUNT_PICS", evaluateCount);
        OthersMarketFragment fragment = new OthersMarketFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Caching rootView means the tabs and child fragments are built only once per instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.app_frg_evaluateme, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        // The toolbar title is the user's name followed by a fixed suffix, and it includes
        // back-press handling.
        ToolbarHelper.setTitleWithBackPressed(bundle.getString("USER_NAME") + "的集市", this);
        String userId = bundle.getString("USRE_ID");
        int goodsCount = bundle.getInt("COUNT_GOODS");
        int evaluateCount = bundle.getInt("COUNT_PICS");
        // 构造adapter
        ViewPager2 viewPager = findRequiredView(R.id.evaluate_viewpager);
        TabLayout tabs = findRequiredView(R.id.evaluate_tab);
        // Fragment order must match the order of titles: goods at index 0, evaluations at index 1.
        List<CoreFragment> fragments = new ArrayList<>();
        fragments.add(OthersGoodsListFragment.newInstance(userId));
        // Both counts are passed only to the evaluation tab; the goods tab needs only the user id.
        fragments.add(EvaluateMeFragment.newInstance(userId, goodsCount, evaluateCount));
        List<String> titles = Arrays.asList("宝贝", "评价");
        AdapterPager.setupTabs(this, viewPager, tabs, R.layout.app_tab_other_market, R.id.tab_tv, fragments, titles);
    }


}

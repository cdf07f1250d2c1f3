/*
 * Hosts a two-tab pager holding FansFragment for the current user's id and FollowTopicFragment,
 * plus a back button that hands off to the activity.
 */
package com.symeto.pqapp.business.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.symeto.pqapp.R;
import com.symeto.pqapp.business.common.AdapterPager;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.BaseUnCountFragment;
import com.symeto.pqapp.core.base.CoreFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 */
public class MyFollowFragment extends BaseUnCountFragment {

    public static MyFollowFragment newInstance() {
        return new MyFollowFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated and set up once; later calls reuse the view, so the pager and tabs are not
        // rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_tab_viewpager, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        setClickListenersById(this, R.id.tab_pager_back);

        // frgs and titles are matched by index, so a new tab needs an entry at the same position
        // in both lists.
        List<CoreFragment> frgs = new ArrayList<>(2);
        frgs.add(FansFragment.newInstance(UserSession.getUserId(), 1));
        frgs.add(FollowTopicFragment.newInstance());

        List<String> titles = new ArrayList<>(2);
        titles.add("圈友");
        titles.add("话题");

        ViewPager2 pager = findRequiredView(R.id.viewpager);
        AdapterPager.setupTabs(this,
                pager,
                findRequiredView(R.id.tablayout),
                R.layout.app_tab_yellow_line,
                R.id.common_tab_tv,
                frgs,
                titles);
    }

    @Override
    protected void onViewClicked(View v) {
        // Back is delegated to the activity's own back handling.
        if (R.id.tab_pager_back == v.getId()) {
            getActivity().onBackPressed();
        }
    }

}

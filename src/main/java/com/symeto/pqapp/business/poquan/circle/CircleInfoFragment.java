/*
 * Shows one circle's details as two tabbed pages, an introduction and a member list, on a
 * ViewPager2. The circle id, join flag and tag travel in the argument bundle and are handed on to
 * the page fragments when the view is first built.
 */
package com.symeto.pqapp.business.poquan.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.symeto.pqapp.R;
import com.symeto.pqapp.business.common.AdapterPager;
import com.symeto.pqapp.core.base.BaseUnCountFragment;
import com.symeto.pqapp.core.base.CoreFragment;

import java.util.Arrays;
import java.util.List;

public class CircleInfoFragment extends BaseUnCountFragment {

    private static final String ARG_ID = "ID";
    private static final String ARG_IS_JOIN = "IS_JOIN";
    private static final String ARG_TAG = "TAG";

    /**
     * The only place the arguments are written, under the ARG_ keys that initViews reads back.
     */
    public static CircleInfoFragment newCircleInfoFragment(long id, boolean isJoin, String tag) {
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_ID, id);
        bundle.putBoolean(ARG_IS_JOIN, isJoin);
        bundle.putString(ARG_TAG, tag);
        CircleInfoFragment fragment = new CircleInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.app_frg_tab_viewpager, container, false);
            initViews();
        }

        return rootView;
    }

    @Override
    protected void initViews() {
        setClickListenersById(this, R.id.tab_pager_back);

        // The bundle is expected to come from newCircleInfoFragment; without arguments the
        // following reads would fail.
        Bundle bundle = getArguments();
        long id = bundle.getLong(ARG_ID);

        // The introduction page needs only the id, while the member page also gets the join flag
        // and tag. The titles list is kept in the same order and length as the fragments list.
        List<CoreFragment> fragments = Arrays.asList(CircleIntroduceFragment.newCircleIntroduceFragment(id),
                CircleMembersFragment.newInstance(id, bundle.getBoolean(ARG_IS_JOIN), bundle.getString(ARG_TAG)));
        List<String> titles = Arrays.asList("介绍", "成员");
        AdapterPager.setupTabs(this, (ViewPager2) findRequiredView(R.id.viewpager), (TabLayout) findRequiredView(R.id.tablayout), R.layout.app_tab_yellow_line, R.id.common_tab_tv, fragments, titles);
    }

    @Override
    protected void onViewClicked(View clickedView) {
        int id = clickedView.getId();
        if (R.id.tab_pager_back == id) {
            getActivity().onBackPressed();
        }
    }
}

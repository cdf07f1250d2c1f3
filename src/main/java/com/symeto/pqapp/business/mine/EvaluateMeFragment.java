/*
 * Builds a three-tab screen of evaluations for one user: each tab is an EvaluateChildFragment with
 * type -1, 0 or 1, and titles can carry counts. Without a user id in the arguments it shows its
 * toolbar with a back action and uses the session user. With one, it hides the toolbar.
 */
package com.symeto.pqapp.business.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.symeto.pqapp.R;
import com.symeto.pqapp.business.common.AdapterPager;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.BaseUnCountFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.utils.common.ToolbarHelper;

import java.util.Arrays;

public class EvaluateMeFragment extends BaseUnCountFragment {

    /**
     * Leaves PARAM_USERID unset, so initViews reads null and falls back to UserSession.getUserId()
     * with the toolbar shown; both counts are zero, so titles carry no numbers.
     */
    public static EvaluateMeFragment newInstance() {
        Bundle b = new Bundle();
        b.putString("PARAM", "");
        b.putInt("PARAM_GOOD", 0);
        b.putInt("PARAM_PIC", 0);
        EvaluateMeFragment fragment = new EvaluateMeFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * A non-empty userid hides the toolbar; good and pic are counts appended to the second and
     * third tab titles.
     */
    public static EvaluateMeFragment newInstance(String userid, int good, int pic) {
        Bundle b = new Bundle();
        b.putString("PARAM_USERID", userid);
        b.putInt("PARAM_GOOD", good);
        b.putInt("PARAM_PIC", pic);
        EvaluateMeFragment fragment = new EvaluateMeFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_evaluateme, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        String userid = getArguments().getString("PARAM_USERID");
        int good = getArguments().getInt("PARAM_GOOD");
        int pic = getArguments().getInt("PARAM_PIC");
        // TextUtils.isEmpty treats both null and an empty string as no user id.
        if (TextUtils.isEmpty(userid)) {
            ToolbarHelper.setTitleWithBackPressed("评价我的", this);
            userid = UserSession.getUserId();
        } else {
            hideViewsById(R.id.evaluate_toolbar);
        }
        CoreFragment[] fragments = {
                EvaluateChildFragment.newInstance(userid, -1),
                EvaluateChildFragment.newInstance(userid, 0),
                EvaluateChildFragment.newInstance(userid, 1),
        };
        // A zero count shows the bare title: good 12 gives "好评12", while good 0 gives "好评".
        String[] titles = {"全部", "好评" + (good == 0 ? "" : good), "有图" + (pic == 0 ? "" : pic)};
        ViewPager2 viewpager = findRequiredView(R.id.evaluate_viewpager);
        TabLayout tabLayout = findRequiredView(R.id.evaluate_tab);
        AdapterPager.setupTabs(this, viewpager, tabLayout, R.layout.app_tab_evaluate, R.id.tab_tv, Arrays.asList(fragments), Arrays.asList(titles));
    }

}

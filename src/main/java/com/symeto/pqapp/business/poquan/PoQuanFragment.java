/*
 * Home screen with three swipeable pages under custom tabs, plus a city label and an entry that
 * opens a separate screen. The ViewPager is filled by an inner adapter whose pages are cached per
 * position, so the same page instances come back on every getItem call. The city label follows
 * event 1000, which both a location request started here and a tag tap in LocationFragment post.
 * Event registration spans onCreate to onDestroy.
 */
package com.symeto.pqapp.business.poquan;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.symeto.pqapp.R;
import com.symeto.pqapp.business.poquan.circle.PqCircleFragment;
import com.symeto.pqapp.business.poquan.follow.PqFollowFragment;
import com.symeto.pqapp.business.poquan.grounding.PqGroundingFragment;
import com.symeto.pqapp.business.poquan.recommend.PqRecommendFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.BaseUnCountFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.utils.common.LocationHelper;

import lib.event.bus.core.EventDispatcher;
import lib.event.bus.core.Subscribe;

import java.util.HashMap;

public class PoQuanFragment extends BaseUnCountFragment {
    private ViewPager viewPager;
    private PoQuanPagerAdapter pagerAdapter;
    /**
     * Maps page position (0 to 2) to its page fragment; it lets setUserVisibleHint reach the page
     * already shown instead of a fresh instance.
     */
    private HashMap<Integer, CoreFragment> fragmentCache;

    private void configureTab(TabLayout tabLayout, TabLayout.Tab tab, String tabText) {
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.app_tab_pq, tabLayout, false);

        TextView titleView = tabView.findViewById(R.id.pq_tab_tv);
        titleView.setText(tabText);

        tab.setCustomView(tabView);
    }

    /**
     * Must run after the adapter is set: setupWithViewPager builds one tab per adapter page, and
     * getTabAt(0..2) would return null before that. The selected tab's text is 18dp and the others
     * 16dp.
     */
    private void setupTabLayout(ViewPager viewPager) {
        TabLayout tabLayout = findRequiredView(R.id.pq_tab);
        tabLayout.setupWithViewPager(viewPager);

        configureTab(tabLayout, tabLayout.getTabAt(0), "关注");
        configureTab(tabLayout, tabLayout.getTabAt(1), "推荐");
        configureTab(tabLayout, tabLayout.getTabAt(2), "圈子");

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                tabView.setSelected(true);
                if (null != tabView) {
                    ((TextView) tabView.findViewById(R.id.pq_tab_tv)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                tabView.setSelected(false);
                if (null != tabView) {
                    ((TextView) tabView.findViewById(R.id.pq_tab_tv)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * When ensureLoggedInAndBound returns true the click stops there, so the grounding screen
     * opens only when it returns false. The locate entry opens LocationFragment, whose tag taps
     * come back here as event 1000.
     */
    private void onEntryClick(View clickedView) {
        int id = clickedView.getId();
        if (R.id.pq_grounding == id) {
            if (UserSession.ensureLoggedInAndBound(getActivity()))
                return;

            FragmentHostActivity.startWithFragment(getActivity(), PqGroundingFragment.newInstance(2, "SymeToHomePage"));
        } else if (R.id.pq_locate == id) {
            FragmentHostActivity.startWithFragment(getActivity(), LocationFragment.newInstance());
        }
    }

    public static PoQuanFragment newPoQuanFragment() {
        return new PoQuanFragment();
    }


    /**
     * An empty or null city falls back to a fixed default name, so the label never goes blank.
     */
    @Subscribe(1000)
    public void onLocationResult(String city, double latitude, double longitude) {
        setTextById(R.id.pq_locate, TextUtils.isEmpty(city) ? "杭州" : city);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventDispatcher.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.app_frg_poquan, container, false);
            initViews();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventDispatcher.getInstance().unregister(this);
    }

    @Override
    protected void initViews() {
        applyTopPadding();

        fragmentCache = new HashMap<>();
        viewPager = findRequiredView(R.id.pq_viewpager);
        // With three pages and the middle one current, a limit of 1 keeps pages 0 and 2 alive as
        // well, so all three stay loaded.
        viewPager.setOffscreenPageLimit(1); // only load one page on each side of current page

        pagerAdapter = new PoQuanPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        setupTabLayout(viewPager);
        // Runs after the tab listener is attached, so moving from page 0 to the middle page goes
        // through onTabSelected and enlarges its tab text.
        viewPager.setCurrentItem(1);

        LocationHelper.requestLocation(getContext(), true);

        setClickListenersById(this::onEntryClick, R.id.pq_locate, R.id.pq_grounding);
    }

    /**
     * The check skips calls made before the fragment is resumed; by then initViews has run and
     * viewPager and pagerAdapter are set. Only the current page receives the hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isResumed()) {
            pagerAdapter.getItem(viewPager.getCurrentItem()).setUserVisibleHint(isVisibleToUser);
        }
    }

    class PoQuanPagerAdapter extends FragmentPagerAdapter {
        public PoQuanPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Each case creates its page once and stores it under its position; later
                    // calls return the stored instance.
                    if (fragmentCache.isEmpty() || fragmentCache.get(0) == null) {
                        CoreFragment followFragment = PqFollowFragment.newInstance();
                        fragmentCache.put(0, followFragment);
                        return followFragment;
                    }
                    return fragmentCache.get(0);

                case 1:
                    if (fragmentCache.isEmpty() || fragmentCache.get(1) == null) {
                        CoreFragment discoveryFragment = PqRecommendFragment.newInstance();
                        fragmentCache.put(1, discoveryFragment);
                        return discoveryFragment;
                    }
                    return fragmentCache.get(1);

                case 2:
                // Any position past 2 also maps to the circle page; getCount returning 3 keeps the
                // pager within 0 to 2.
                default:
                    if (fragmentCache.isEmpty() || fragmentCache.get(2) == null) {
                        CoreFragment circleFragment = PqCircleFragment.newInstance();
                        fragmentCache.put(2, circleFragment);
                        return circleFragment;
                    }
                    return fragmentCache.get(2);
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}

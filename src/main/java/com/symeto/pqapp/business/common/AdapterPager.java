/*
 * Feeds a ViewPager2 from a list of prebuilt CoreFragment pages and keeps a TabLayout in step with
 * it through a TabLayoutMediator, with each tab using an inflated custom layout. There are two
 * setups. setupTabs wires a fragment-hosted pager once, using string titles. The four-argument
 * constructor binds itself to the pager first and gets its pages and tag titles later from
 * rebindTabs, which can be called again to swap the whole set.
 */
package com.symeto.pqapp.business.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.TagModel;
import com.symeto.pqapp.utils.common.ObjectUtils;

import java.util.List;

public class AdapterPager extends FragmentStateAdapter {

    /**
     * Pages in display order. createFragment hands out these very instances, and getItemCount is
     * taken from the size of this list.
     */
    private List<CoreFragment> fragments;
    private FragmentActivity activity;
    private int tabItemLayoutRes;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private TabLayoutMediator mediator;

    /**
     * Each entry of titles labels the page at the same index, so titles needs at least as many
     * entries as fragments. The mediator built here is not kept, so these tabs cannot later be
     * rebound through rebindTabs.
     */
    public static void setupTabs(CoreFragment fragment,
                                 ViewPager2 viewPager, TabLayout tabLayout,
                                 int layoutRes,
                                 int textViewId,
                                 List<CoreFragment> fragments,
                                 List<String> titles) {
        AdapterPager adapter = new AdapterPager(fragment, fragments);

        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one created.
        viewPager.setOffscreenPageLimit(1);

        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout,
                viewPager, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                View view = LayoutInflater.from(fragment.getContext()).inflate(layoutRes, tabLayout, false);
                ((TextView) view.findViewById(textViewId)).setText(titles.get(position));
                tab.setCustomView(view);
            }
        });

        // attach needs an adapter already set on the pager, which is why setAdapter runs first. It
        // then builds one tab per page by calling onConfigureTab.
        mediator.attach();
        viewPager.setCurrentItem(0);
    }

    /**
     * Sets itself as the pager's adapter straight away, with no pages yet. rebindTabs relies on
     * the activity, pager, tab layout and tab layout resource stored here.
     */
    public AdapterPager(@NonNull FragmentActivity fragmentActivity,
                        ViewPager2 viewPager, TabLayout tabLayout, int layoutRes) {
        super(fragmentActivity);
        this.activity = fragmentActivity;
        tabItemLayoutRes = layoutRes;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        viewPager.setAdapter(this);
        this.viewPager.setOffscreenPageLimit(1);
    }

    public AdapterPager(@NonNull CoreFragment fragment, List<CoreFragment> fragmentList) {
        super(fragment);
        fragments = fragmentList;
    }

    @Override
    public int getItemCount() {
        return ObjectUtils.collectionSize(fragments);
    }

    public void updateTabs(List<CoreFragment> fragmentList, List<TagModel> tagList, int textResId) {
        rebindTabs(fragmentList, tagList, textResId, -1);
    }

    public void rebindTabs(List<CoreFragment> fragmentList,
                           List<TagModel> tagList,
                           int textResId,
                           int firstTabIconRes) {
        fragments = fragmentList;
        // Detaching the previous mediator first stops it from still reacting to the pager after
        // the new one is attached.
        if (mediator != null) {
            mediator.detach();
        }
        mediator = new TabLayoutMediator(
                tabLayout,
                viewPager,
                true,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        int res = firstTabIconRes;
                        View view = LayoutInflater.from(activity).inflate(tabItemLayoutRes, tabLayout, false);
                        TextView textView = view.findViewById(textResId);
                        textView.setText(tagList.get(position).tagName);
                        // A firstTabIconRes of -1 means no icon, which is what updateTabs passes.
                        // Otherwise only the first tab gets the drawable, placed to the left of
                        // its text.
                        if (res != -1 && position == 0) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
                        }
                        tab.setCustomView(view);
                    }
                }
        );
        mediator.attach();
        // Tells the pager the pages changed, so it reloads from the new list.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }
}

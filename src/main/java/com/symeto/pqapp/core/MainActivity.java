/*
 * Hosts four root tab fragments under the bottom tab views and switches between them by showing
 * and hiding, never by replacing. onCreate reuses fragments restored by their index tag or adds
 * new ones, hides every tab but the first, wires the tab clicks and registers for events. It then
 * checks for updates at once if privacy consent is stored, or asks for consent first. The first
 * onStart, tab clicks and the logout event all go through selectTab, which marks the tab view,
 * commits the show and hide, stores current and sets each fragment's visible hint.
 */
package com.symeto.pqapp.core;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.symeto.pqapp.R;
import com.symeto.pqapp.business.mine.MineFragment;
import com.symeto.pqapp.business.poji.PoJiFragment;
import com.symeto.pqapp.business.powan.PoWanFragment;
import com.symeto.pqapp.business.poquan.PoQuanFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.constants.TabIndex;
import com.symeto.pqapp.core.base.CoreActivity;
import com.symeto.pqapp.utils.common.ClickUtils;
import com.symeto.pqapp.widget.dialog.AppUpdateDialog;
import com.symeto.pqapp.widget.dialog.PrivacyDialog;

import lib.event.bus.core.EventDispatcher;
import lib.event.bus.core.Subscribe;

/**
 * 首页：底部标签 破圈 / 破集 / 破玩 / 我
 */
public class MainActivity extends CoreActivity {
    /**
     * Position in this array must match the fragment order in createTabs, because index i picks
     * both the tab view and the fragment tagged with i.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_0, R.id.main_tab_1, R.id.main_tab_2, R.id.main_tab_3};
    private Fragment[] tabs;
    /**
     * current is not saved across recreation, so a recreated activity starts again on index 0.
     */
    private int current;
    /**
     * Keeps the onStart selection to the first start of each instance, so a later return to the
     * page keeps the tab the user chose.
     */
    private boolean tabsShown;

    /**
     * 各标签页的根页面
     */
    private Fragment[] createTabs() {
        return new Fragment[]{PoQuanFragment.newPoQuanFragment(), PoJiFragment.newInstance(), PoWanFragment.newInstance(), MineFragment.newInstance()};
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_act_main);
        // New instances are built even on recreation; any with a restored counterpart are dropped
        // below.
        tabs = createTabs();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // 页面重建时沿用恢复出的标签页，不再叠加新的
            Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (restored != null) {
                tabs[i] = restored;
            } else {
                // The tag is the index as a string, for example "2", which is exactly what
                // findFragmentByTag looks for after recreation.
                transaction.add(R.id.main_content, tabs[i], String.valueOf(i));
            }
            // Restored fragments are hidden as well, so after recreation only the first tab is
            // shown, as the recreation test checks.
            if (i != TabIndex.TAB_0) {
                transaction.hide(tabs[i]);
            }
        }
        // The synchronous commit attaches every fragment before onStart runs its own transaction
        // in selectTab.
        transaction.commitNow();
        setClickListenersById(this::onTabClick, TAB_IDS);
        findViewById(TAB_IDS[TabIndex.TAB_0]).setSelected(true);
        EventDispatcher.getInstance().register(this);

        // The update check waits for consent; without it, showPrivacy runs the check once the user
        // agrees.
        if (UserSession.isAgreePrivacy()) {
            AppUpdateDialog.checkUpdate(this, null);
        } else {
            showPrivacy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 各页视图此时已创建
        if (!tabsShown) {
            tabsShown = true;
            selectTab(current);
        }
    }

    /**
     * 首次启动时征得隐私政策同意，不同意则退出
     */
    private void showPrivacy() {
        // A one-element array lets the callback reach the dialog before the variable holding it is
        // assigned.
        PrivacyDialog[] dialog = new PrivacyDialog[1];
        dialog[0] = new PrivacyDialog(this, agree -> {
            dialog[0].dismiss();
            if (!agree) {
                // Declining stores nothing, so the dialog appears again at the next launch.
                finish();
                return;
            }
            UserSession.setAgreePrivacy(true);
            AppUpdateDialog.checkUpdate(this, null);
        });
        dialog[0].show();
    }

    private void onTabClick(View v) {
        // Tab ids are distinct, so at most one index matches; a view with any other id changes
        // nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    /**
     * 显示选中的标签页，并通知各页是否对用户可见
     */
    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
            if (i == index) {
                transaction.show(tabs[i]);
            } else {
                transaction.hide(tabs[i]);
            }
        }
        transaction.commitNow();
        current = index;
        // Visible hints are set only after the commit, once every fragment already has its new
        // shown or hidden state.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setUserVisibleHint(i == index);
        }
    }

    /**
     * 退出登录后回到破圈
     */
    @Subscribe(10000)
    public void onLogout() {
        selectTab(TabIndex.TAB_0);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back no longer finishes the activity directly and ClickUtils
        // decides instead.
        ClickUtils.exitOnDoubleBack(2000, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the destroyed activity no longer receives
        // logout events.
        EventDispatcher.getInstance().unregister(this);
    }
}

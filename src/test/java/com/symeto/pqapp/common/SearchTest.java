/*
 * Robolectric tests for the search screen, opened from the play tab, the market tab or directly
 * with a city. setUp seeds two upcoming activities whose titles both contain 露营, one in 杭州市 and
 * one in 上海市. Tests type into the edit box, click the search icon and read the recycler's text.
 * The history test opens and destroys the screen several times to show that the keyword list
 * survives between instances and that the clear button empties it for good.
 */
package com.symeto.pqapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.common.SearchFragment;
import com.symeto.pqapp.business.poji.goods.GoodsDetailFragment;
import com.symeto.pqapp.core.MainActivity;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.ActivityRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** 破玩搜索：按关键字搜本城的活动，搜索历史去重、新的在前、退出时保存、可清空 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() {
        ActivityRoutes activities = ActivityRoutes.of(TestServer.start().store());
        // Both activities start one day from now (86,400,000 ms) and last two hours (7,200,000
        // ms).
        long start = System.currentTimeMillis() + 86_400_000L;
        activities.add("西湖夜跑露营团", "杭州市", 0, start, start + 7_200_000L, 0, 0);
        activities.add("外滩露营市集", "上海市", 0, start, start + 7_200_000L, 0, 0);
    }

    @Test
    public void searchesActivitiesOfTheCityFromThePlayTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_2).performClick();
        main.findViewById(R.id.pw_search).performClick();
        FragmentHostActivity search = Screens.next(FragmentHostActivity.class);

        type(search, "露营");
        search.findViewById(R.id.search_icon).performClick();
        TestUi.waitFor(() -> TestUi.text(search.findViewById(R.id.search_recycler)).contains("西湖夜跑露营团"));
        // The 上海市 activity also contains the keyword, so its absence shows that the other city's
        // activity is excluded.
        assertFalse(TestUi.text(search.findViewById(R.id.search_recycler)).contains("外滩露营市集"));

        type(search, "马拉松");
        search.findViewById(R.id.search_icon).performClick();
        // A keyword that matches nothing must show the empty-state view.
        TestUi.waitFor(() -> search.findViewById(R.id.search_empty).isShown());
    }

    /** 破集搜索宝贝：按名称搜在售宝贝，显示名称与价格，点图片打开宝贝详情；搜不到时显示空布局 */
    @Test
    public void searchesGoodsOnSaleFromTheMarketTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUi.click(main.findViewById(R.id.main_tab_1));
        main.findViewById(R.id.pj_search).performClick();
        FragmentHostActivity search = Screens.next(FragmentHostActivity.class);

        type(search, "手办");
        search.findViewById(R.id.search_icon).performClick();
        RecyclerView list = search.findViewById(R.id.search_recycler);
        TestUi.find(list, "初音未来 手办");
        TestUi.find(list, "¥ 299.00");
        assertFalse(TestUi.text(list).contains("明日方舟 徽章套"));
        // Clicking the first row's picture starts a new FragmentHostActivity, and the test checks
        // that its first fragment is the goods detail.
        TestUi.click(list.getChildAt(0).findViewById(R.id.others_goods_item_pic));
        Fragment detail = Screens.next(FragmentHostActivity.class).getSupportFragmentManager().getFragments().get(0);
        assertTrue(detail instanceof GoodsDetailFragment);

        type(search, "马拉松");
        search.findViewById(R.id.search_icon).performClick();
        TestUi.waitFor(() -> search.findViewById(R.id.search_empty).isShown());
    }

    @Test
    public void historyKeepsEachKeywordOnceNewestFirstIsSavedAndCanBeCleared() {
        ActivityController<FragmentHostActivity> first = open();
        // Trace of the history: 露营 gives [露营], then 徒步 goes in front to give [徒步, 露营], and the
        // repeated 露营 leaves the list unchanged, which yields the expected order.
        for (String keyword : new String[]{"露营", "徒步", "露营"}) {
            type(first.get(), keyword);
            first.get().findViewById(R.id.search_icon).performClick();
        }
        assertEquals(List.of("徒步", "露营"), history(first.get()));
        // The first instance goes through pause, stop and destroy before the second opens, so the
        // second reads only history that survived the first screen's exit.
        first.pause().stop().destroy();

        ActivityController<FragmentHostActivity> second = open();
        assertEquals(List.of("徒步", "露营"), history(second.get()));
        // 历史标签整个画在控件的内容区内
        ViewGroup group = second.get().findViewById(R.id.search_group);
        View tag = group.getChildAt(0);
        // The tag must have a positive height and lie fully between the group's top padding and
        // its bottom padding.
        assertTrue(tag.getHeight() > 0 && tag.getTop() >= group.getPaddingTop()
                && tag.getBottom() <= group.getHeight() - group.getPaddingBottom());
        // 点历史标签即按它搜索
        ((ViewGroup) second.get().findViewById(R.id.search_group)).getChildAt(1).performClick();
        TestUi.waitFor(() -> TestUi.text(second.get().findViewById(R.id.search_recycler)).contains("西湖夜跑露营团"));
        second.get().findViewById(R.id.search_del).performClick();
        assertTrue(history(second.get()).isEmpty());
        second.pause().stop().destroy();

        // A third instance confirms that the cleared history was also persisted, not only removed
        // from the views.
        assertTrue(history(open().get()).isEmpty());
    }

    /** 按破玩页的方式打开搜索（杭州市），等历史读出 */
    private static ActivityController<FragmentHostActivity> open() {
        // City code 3 with 杭州市 matches the way the play page opens search. The intent recorded on
        // the application shadow is then used to build and set up the activity, and idling lets
        // the history load before the controller is returned.
        FragmentHostActivity.startWithFragment(RuntimeEnvironment.getApplication(), SearchFragment.newInstanceWithCity(3, "杭州市"));
        ActivityController<FragmentHostActivity> controller = Robolectric.buildActivity(FragmentHostActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        TestUi.idle();
        return controller;
    }

    /**
     * Sets the text only. The search runs when the caller clicks the search icon.
     */
    private static void type(Activity activity, String text) {
        ((TextView) activity.findViewById(R.id.search_edit)).setText(text);
    }

    private static List<String> history(Activity activity) {
        // Reads each child of the history group as a TextView in display order, so the list comes
        // out newest first.
        ViewGroup group = activity.findViewById(R.id.search_group);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return out;
    }
}

/*
 * Covers the circles tab and the discover list. The first test joins three circles through
 * CircleApi before the UI starts and a fourth from a recommended row. It then pauses and resumes
 * the activity so the page shows the newest discussion. Finally, in the my-circles list, it pins
 * one circle and leaves another through the swipe menu, checking the stub store after each action.
 * The second test joins the first discover row, calls the refresh listener directly, and checks
 * that the row taking its place is shown as not joined.
 */
package com.symeto.pqapp.poquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.symeto.pqapp.R;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.business.poquan.circle.DiscoverCircleListFragment;
import com.symeto.pqapp.business.poquan.circle.PqCircleFragment;
import com.symeto.pqapp.core.MainActivity;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.CircleRoutes;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** job 14：破圈·圈子——加入推荐圈子，满 4 个后看到“最新讨论”，在“我的圈子”里左滑置顶、退出 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CirclesTest {

    @Test
    public void joinSeeNewestTalkPinAndLeave() {
        String me = Pq.login("13700000602", "圈子用户");
        CircleRoutes circles = CircleRoutes.of(Pq.server().store());
        List<CircleRoutes.Circle> all = circles.circles();
        // Circles 1 to 3 are joined through the API in that order, and blockingFirst waits for
        // each call, so the UI starts with three memberships. Circle 0 is never joined.
        for (int i = 1; i <= 3; i++) CircleApi.joinOrExitCircle(all.get(i).circleId, 0).blockingFirst();
        // 圈友在第一个圈子里发了一条
        Pq.data().addPost(Pq.server().addUser("13700000603", null, "圈友"), 0, "今晚一起看新番吗", null, null, null, all.get(1).circleId, 0);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Tab index 2 of pq_tab holds the circles page. Its fragment may sit inside a child
        // fragment manager, so the recursive helper searches for it.
        Pq.click(((TabLayout) main.findViewById(R.id.pq_tab)).getTabAt(2).view);
        View root = fragment(main.getSupportFragmentManager(), PqCircleFragment.class).getView();
        Pq.view(root, all.get(2).name);
        View recommended = Pq.item(root, all.get(4).name);
        Pq.click(recommended.findViewById(R.id.circle_zero_join));
        TestUi.waitFor(() -> circles.circle(all.get(4).circleId).members.containsKey(me));
        // The recommended row's button label changes in place once the store records the
        // membership.
        assertEquals("已加入", text(recommended, R.id.circle_zero_join));

        // 回到页面：已加入 4 个圈子，显示“最新讨论”
        controller.pause().resume();
        // The friend's post belongs to circle 1, one of the joined circles.
        Pq.view(root, "今晚一起看新番吗");

        Pq.click(root.findViewById(R.id.circle_top_four_more_mine));
        FragmentHostActivity mine = Pq.next(FragmentHostActivity.class);
        SwipeMenuRecyclerView list = mine.findViewById(R.id.circle_mine_recycler);
        Pq.view(list, all.get(1).name);
        // The list has four rows for circles 1 to 4, and circle 0 does not appear.
        assertEquals(4, list.getAdapter().getItemCount());

        // 左滑最后一个（最早加入的）“置顶”
        list.clickMenuItem(3, 0);
        TestUi.idle();
        TestUi.waitFor(() -> circles.membershipsOf(me).get(0).circleId == all.get(1).circleId);
        // The list reorders as well, and position 0 now shows the pinned circle's title.
        assertEquals(all.get(1).name, text(list.findViewHolderForAdapterPosition(0).itemView, R.id.circle_zero_child_title));

        // 左滑第二个“退出”，确认
        String leaving = text(list.findViewHolderForAdapterPosition(1).itemView, R.id.circle_zero_child_title);
        // Menu item 1 is exit. The title was read beforehand because the row changes once the
        // circle is gone.
        list.clickMenuItem(1, 1);
        TestUi.idle();
        // Exiting asks for confirmation, which is given with the right button of the latest
        // dialog.
        Pq.click(ShadowDialog.getLatestDialog().findViewById(R.id.dia_common_right));
        TestUi.waitFor(() -> circles.membershipsOf(me).size() == 3);
        // None of the remaining memberships may point at the circle that was left, compared by
        // name.
        for (CircleRoutes.Member m : circles.membershipsOf(me)) assertFalse(circles.circle(m.circleId).name.equals(leaving));
        assertEquals(3, list.getAdapter().getItemCount());
        // If the check fails, the message shows the whole list text.
        assertTrue(TestUi.text(list), !TestUi.text(list).contains(leaving));
    }

    /** 发现圈子：加入第一个后下拉刷新，换到这一行的圈子仍显示“+ 加入” */
    @Test
    public void discoverRowAfterRefreshIsNotJoined() {
        String me = Pq.login("13700000622", "发现圈子的人");
        View root = TestUi.open(DiscoverCircleListFragment.newInstance()).getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.app_recycler);
        // The first row exists only after the list has loaded, so the test waits for its view
        // holder.
        TestUi.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        String joined = text(list.findViewHolderForAdapterPosition(0).itemView, R.id.circle_zero_child_title);
        Pq.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.circle_zero_join));
        TestUi.waitFor(() -> CircleRoutes.of(Pq.server().store()).membershipsOf(me).size() == 1);

        // 下拉刷新：已加入的圈子不再列出，第一行换成别的圈子
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(root.findViewById(R.id.app_refresh), "mListener").onRefresh();
        // The private mListener is read by reflection and run as a pull would run it. The joined
        // circle's title leaving the list shows that the new data has arrived.
        TestUi.waitFor(() -> !TestUi.text(list).contains(joined));
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // RecyclerView reuses item views, so the row now at position 0 must show the plain join
        // label again with the button enabled.
        assertEquals("+ 加入", text(first, R.id.circle_zero_join));
        assertTrue(first.findViewById(R.id.circle_zero_join).isEnabled());
    }

    /**
     * Searches depth first through each fragment and then its child fragments. It returns the
     * first instance of the type, or null when none exists at any level.
     */
    private static Fragment fragment(FragmentManager manager, Class<?> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return f;
            Fragment inner = fragment(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * The view found under the id is cast to TextView, so the id must name a TextView inside the
     * item.
     */
    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}

/*
 * Runs the circle detail flow against the stub data held by CircleRoutes and PoquanData. The first
 * test likes a post in a circle and joins the circle. It then opens the circle's introduction and
 * member tab and fills in the application to become its master, checking the stored records after
 * each step. The screens follow in order: the detail page, the info page opened from the circle's
 * name, and the application page opened from the member tab. The second test checks that the
 * header count equals the size of the circle's member map.
 */
package com.symeto.pqapp.poquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.symeto.pqapp.R;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.poquan.circle.CircleDetailFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.CircleRoutes;
import com.symeto.pqapp.stub.PoquanData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** job 15：圈子详情——认可帖子、加入圈子，查看介绍与成员，申请成为圈子主理人 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CircleDetailTest {

    @Test
    public void likeJoinBrowseMembersAndApplyToBeMaster() {
        String me = Pq.login("13700000604", "想当圈主");
        CircleRoutes circles = CircleRoutes.of(Pq.server().store());
        // The test uses circle index 4 from the stub list. The post below is tied to it through
        // circleId, so it shows up in this circle's list.
        CircleRoutes.Circle circle = circles.circles().get(4);
        // The post's author is a separately added user, so the like made below is the only one and
        // the counter is expected to read 1.
        PoquanData.Post post = Pq.data().addPost(Pq.server().addUser("13700000605", null, "老成员"), 0, "新入的制服到了",
                null, null, null, circle.circleId, 0);

        FragmentHostActivity.startWithFragment(RuntimeEnvironment.getApplication(), CircleDetailFragment.newInstance(circle.circleId));
        FragmentHostActivity page = Pq.next(FragmentHostActivity.class);
        View root = page.getWindow().getDecorView();
        Pq.view(root, circle.name);
        View item = Pq.item(root, "新入的制服到了");
        Pq.click(item.findViewById(R.id.circle_detail_item_salute));
        // The test first waits for the stored post's likers to hold the id returned for the
        // logged-in user, and only then reads the counter text.
        TestUi.waitFor(() -> post.likers.contains(me));
        assertEquals("1", ((TextView) item.findViewById(R.id.circle_detail_item_salute)).getText().toString());

        Pq.click(root.findViewById(R.id.circle_detail_top_join));
        // Membership is confirmed in the stored member map, keyed by user id, before the page is
        // searched for the joined label.
        TestUi.waitFor(() -> circles.circle(circle.circleId).members.containsKey(me));
        Pq.view(root, "已加入");

        // 圈子介绍与成员
        Pq.click(Pq.item(root, circle.name));
        FragmentHostActivity info = Pq.next(FragmentHostActivity.class);
        View infoRoot = info.getWindow().getDecorView();
        Pq.view(infoRoot, circle.introduce);
        // Tab index 1 holds the member list, where the joining user's nickname is now expected.
        Pq.click(((TabLayout) info.findViewById(R.id.tablayout)).getTabAt(1).view);
        Pq.view(infoRoot, "想当圈主");
        Pq.click(Pq.view(infoRoot, "申请"));

        FragmentHostActivity apply = Pq.next(FragmentHostActivity.class);
        View submit = apply.findViewById(R.id.circle_recurit_btn);
        ((EditText) apply.findViewById(R.id.circle_recurit_name)).setText("张小圈");
        ((EditText) apply.findViewById(R.id.circle_recurit_phone)).setText("13700000604");
        ((EditText) apply.findViewById(R.id.circle_recurit_wx)).setText("zxq_wx");
        // Name, phone and WeChat id are filled but the reason is still empty, so submit stays
        // disabled until the reason is entered.
        assertTrue(!submit.isEnabled());
        ((EditText) apply.findViewById(R.id.circle_recurit_reason)).setText("每周组织线下活动");
        assertTrue(submit.isEnabled());
        Pq.click(submit);
        // The test waits until an enrolment with this user id exists, then takes that record to
        // compare the circle, phone and reason entered.
        TestUi.waitFor(() -> circles.enrolls().stream().anyMatch(e -> e.userId.equals(me)));
        CircleRoutes.Enroll enroll = circles.enrolls().stream().filter(e -> e.userId.equals(me)).findFirst().get();
        assertEquals(circle.circleId, enroll.circleId);
        assertEquals("13700000604", enroll.phone);
        assertEquals("每周组织线下活动", enroll.content);
        // A successful submission shows a success toast as its last toast.
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
    }

    /** 圈子头部的人数只显示成员数 */
    @Test
    public void headerShowsMemberCount() {
        Pq.login("13700000621", "逛圈子的人");
        CircleRoutes.Circle circle = CircleRoutes.of(Pq.server().store()).circles().get(3);
        View root = TestUi.open(CircleDetailFragment.newInstance(circle.circleId)).getWindow().getDecorView();
        Pq.view(root, circle.name);
        // The header number must equal members.size(), so it counts members only.
        assertEquals(String.valueOf(circle.members.size()),
                ((TextView) root.findViewById(R.id.circle_detail_top_count)).getText().toString());
    }
}

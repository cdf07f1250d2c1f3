/*
 * Opens another user's homepage through OthersPageFragment and, from it, likes their post, joins a
 * circle from their circle list and follows one of their fans. Each action is checked both in the
 * stub server's data and on the view that was tapped. Before the page opens, the owner joins the
 * circle and the fan follows the owner so that both lists have an entry.
 */
package com.symeto.pqapp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.business.mine.other.OthersPageFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** 在他人首页点赞 TA 的动态、在 TA 的圈子里加入圈子、在关注 TA 的人里关注别人 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LikeJoinFollowTest {

    @Test
    public void likePostJoinCircleAndFollowFromSomeonesPage() {
        String me = Mine.login("13500100061", "互动测试君");
        String owner = Mine.user("13500100062", "被互动的人");
        long post = Mine.data().addPost(owner, 0, "给我点个赞", null, null, null, 0, 0).id;
        long circle = Mine.data().addCircle("可加入的圈", null, "欢迎").id;
        // The owner joins first so the circle shows in the owner's circle list.
        Mine.call("13500100062", "POST", "proq/circle/joinCircle", "{\"circleId\":" + circle + ",\"type\":0}");
        String fan = Mine.user("13500100063", "TA的粉丝");
        Mine.call("13500100063", "POST", "pq/relation/follow", "{\"userId\":\"" + owner + "\"}");

        ActivityController<FragmentHostActivity> page = Mine.started(FragmentHostActivity.class,
                OthersPageFragment.newInstance(owner, "被互动的人"));
        page.pause().resume();   // Robolectric 下接口应答先于列表首次布局，回到页面时重新加载
        View root = Mine.root(page.get());
        TextView salute = Mine.item(root, "给我点个赞").findViewById(R.id.pq_item_salute);
        Mine.click(salute);
        assertTrue(Mine.data().post(post).likers.contains(me));
        // After the like, the count is expected to read 1 and the button to be disabled, so a
        // second like cannot be sent.
        assertEquals("1", salute.getText().toString());
        assertFalse(salute.isEnabled());

        Mine.click(root.findViewById(R.id.other_circle_view));
        View join = Mine.item(Mine.root(Mine.next(FragmentHostActivity.class)), "可加入的圈")
                .findViewById(R.id.other_circle_item_join);
        // The label is checked before the click so the change to "已加入" proves the click had an
        // effect.
        assertEquals("+ 加入", ((TextView) join).getText().toString());
        Mine.click(join);
        assertTrue(Mine.data().circle(circle).members.contains(me));
        assertEquals("已加入", ((TextView) join).getText().toString());

        Mine.click(root.findViewById(R.id.other_fans));
        View follow = Mine.item(Mine.root(Mine.next(FragmentHostActivity.class)), "TA的粉丝").findViewById(R.id.fan_follow);
        Mine.click(follow);
        assertTrue(Mine.store().isFollowing(me, fan));
        // On the fans list the followed state is shown by the button being selected, not by its
        // text.
        assertTrue(follow.isSelected());
    }
}

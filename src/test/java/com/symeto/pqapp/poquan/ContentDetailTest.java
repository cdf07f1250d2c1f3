/*
 * Exercises the post detail page. The first test covers the picture preview, likes and the likers
 * dialog, a new comment and a like and reply on an older comment. It also covers collecting the
 * post and the complaint page. Further tests check the share title and icon of a picture-only
 * post, the five liker avatars with their cover for six likers, and an author deleting their own
 * post and a video post playing. The helpers open a detail page by post id, type into the latest
 * input dialog, and find a seeded post by its exact content.
 */
package com.symeto.pqapp.poquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.poquan.share.CustomShareActivity;
import com.symeto.pqapp.R;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.common.ComplaintFragment;
import com.symeto.pqapp.business.common.PicPreviewActivity;
import com.symeto.pqapp.business.poquan.detail.ContentDetailFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.PoquanData;
import com.symeto.pqapp.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** 动态详情：看大图，认可与认可的人、回应、回复、认可回应、收藏、投诉；删除自己的动态；视频动态播放 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ContentDetailTest {

    /**
     * Starts the detail host for the post id and returns the decor view of the next started
     * FragmentHostActivity, so any text in the window can be searched.
     */
    private static View open(long postId) {
        FragmentHostActivity.startWithFragment(RuntimeEnvironment.getApplication(), ContentDetailFragment.newInstance(postId));
        return Pq.next(FragmentHostActivity.class).getWindow().getDecorView();
    }

    /**
     * Fills in whichever dialog was shown last, so it must come right after the click that opens
     * the input dialog. It returns that dialog.
     */
    private static Dialog type(String text) {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dia_edit_edit)).setText(text);
        Pq.click(input.findViewById(R.id.dia_edit_send));
        return input;
    }

    private static PoquanData.Post post(String content) {
        // Takes the first post whose content matches exactly, and get() throws if no seeded post
        // matches.
        return Pq.data().posts().stream().filter(p -> content.equals(p.content)).findFirst().get();
    }

    @Test
    public void postTakesLikesCommentsRepliesCollectionAndReport() {
        String me = Pq.login("13700000904", "详情页用户");
        PoquanData.Post post = post("周末去西湖边拍了一组汉服照");
        View page = open(post.id);
        // Text from this post's seeded discussion must already be on the page.
        Pq.view(page, "谢谢~");
        Pq.click(page.findViewById(R.id.content_pic2));
        // Tapping the second picture opens the preview at 2/3, which also shows that the seeded
        // post has three pictures.
        Pq.view(Pq.next(PicPreviewActivity.class).getWindow().getDecorView(), "2/3");

        Pq.click(page.findViewById(R.id.content_salute));
        TestUi.waitFor(() -> post.likers.contains(me));
        Pq.click(page.findViewById(R.id.content_salute));
        // A second tap on the already-liked button brings up a dialog whose text includes this
        // user's nickname.
        assertTrue(TestUi.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("详情页用户"));

        Pq.click(page.findViewById(R.id.content_edit));
        type("拍得真好");
        // The new comment is expected at index 0 of comments, so the list is newest first.
        assertEquals(me, Pq.data().comments(1, 1, post.id).get(0).userId);
        // 新回应插在最前面后，较早的回应仍认可、回复到它自己
        PoquanData.Comment older = Pq.data().comments(1, 1, post.id).get(1);
        // The older comment's row is found by its text, not its position. A like aimed at a stale
        // position would land on the new comment.
        Pq.click(Pq.item(page, "太好看了！").findViewById(R.id.comments_item_salute));
        TestUi.waitFor(() -> older.likers.contains(me));
        assertTrue(Pq.item(page, "太好看了！").findViewById(R.id.comments_item_salute).isSelected());
        // The selected state shows the like drawn on the older row and not on the new one.
        assertFalse(Pq.item(page, "拍得真好").findViewById(R.id.comments_item_salute).isSelected());

        // Tapping the comment text opens a reply input aimed at that comment.
        Pq.click(Pq.view(page, "太好看了！"));
        type("同感");
        Pq.view(page, "同感");
        assertTrue(older.replies.stream().anyMatch(r -> r.content.equals("同感")));
        // The reply row also shows the text of the comment it answers.
        assertTrue(TestUi.text(Pq.item(page, "同感")).contains("太好看了！"));

        Pq.click(page.findViewById(R.id.content_more));
        Pq.click(ShadowDialog.getLatestDialog().findViewById(R.id.dia_more_tv2)); // 收藏
        // The test waits until the stub data reports the post as collected by this user.
        TestUi.waitFor(() -> Pq.data().isCollected(me, 1, 1, post.id));
        Pq.click(page.findViewById(R.id.content_more));
        Pq.click(ShadowDialog.getLatestDialog().findViewById(R.id.dia_more_tv3)); // 投诉
        // The complaint page opens as FragmentHostActivity, so the test checks the started
        // intent's fragment extra for the complaint fragment's class name.
        assertEquals(ComplaintFragment.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("fragment"));
    }

    /** 只有图片的动态：分享标题用作者昵称，图标用作者头像 */
    @Test
    public void sharingPicturePostNamesItsAuthor() {
        Pq.login("13700000906", "分享动态的人");
        PoquanData.Post seeded = post("周末去西湖边拍了一组汉服照");
        Store.User author = Pq.server().store().userById(seeded.userId);
        // The new post has empty content and reuses the seeded post's pictures, so the share title
        // can only come from the author.
        PoquanData.Post pictures = Pq.data().addPost(author.userId, 1, "", null, seeded.pictures, null, 0, 0);
        View page = open(pictures.id);
        Pq.view(page, author.nickName);
        Pq.click(page.findViewById(R.id.content_share));
        Intent share = Pq.next(CustomShareActivity.class).getIntent();
        assertEquals("来自" + author.nickName + "的分享", share.getStringExtra("SHARE_TITLE"));
        // The icon is compared by suffix, so whatever precedes the stored head icon path is
        // ignored.
        assertTrue(share.getStringExtra("SHARE_ICON"), share.getStringExtra("SHARE_ICON").endsWith(author.headIcon));
    }

    /** 6 人认可的动态：详情页显示前 5 个认可头像和“更多”遮罩 */
    @Test
    public void sixLikersShowFiveAvatarsAndCover() {
        Pq.login("13700000911", "看认可的人");
        PoquanData.Post post = Pq.data().addPost(Pq.server().addUser("13700000912", null, "人气作者"), 0, "求认可", null, null, null, 0, 0);
        // Six new users each like the post, one more than the five avatar slots.
        for (int i = 0; i < 6; i++) Pq.data().likePost(Pq.server().addUser("1370000092" + i, null, "认可者" + i), post.id, true);
        View page = open(post.id);
        Pq.view(page, "求认可");
        // The test waits until the cover becomes visible after the likers load, then expects all
        // five avatar slots to be visible.
        TestUi.waitFor(() -> page.findViewById(R.id.content_agree_cover).getVisibility() == View.VISIBLE);
        for (int id : new int[]{R.id.content_agree_pic1, R.id.content_agree_pic2, R.id.content_agree_pic3,
                R.id.content_agree_pic4, R.id.content_agree_pic5}) {
            assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
        }
    }

    @Test
    public void authorDeletesOwnPostAndVideoPostPlays() {
        String me = Pq.login("13700000905", "动态作者");
        PoquanData.Post own = Pq.data().addPost(me, 0, "我的第一条动态", null, null, null, 0, 0);
        View page = open(own.id);
        Pq.view(page, "我的第一条动态");
        Pq.click(page.findViewById(R.id.content_more));
        Pq.click(ShadowDialog.getLatestDialog().findViewById(R.id.dia_more_tv2)); // 删除
        // The right button of the confirmation dialog that follows the delete choice confirms the
        // deletion.
        Pq.click(ShadowDialog.getLatestDialog().findViewById(R.id.dia_common_right));
        Pq.view(page, "内容已被删除或不存在");
        // The stored post still exists after deletion, with its status set to STATUS_DELETED.
        assertEquals(PoquanData.STATUS_DELETED, own.status);

        PoquanData.Post video = post("漫展现场小视频");
        open(video.id);
        AliPlayer player = AliPlayer.lastInstance();
        // The test waits until the player reports started, then checks that its URL points at the
        // seeded video file.
        TestUi.waitFor(() -> player.getState() == IPlayer.started);
        assertTrue(player.getUrl(), player.getUrl().contains("seed/video-1.mp4"));
    }
}

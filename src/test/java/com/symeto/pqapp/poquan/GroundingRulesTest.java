/*
 * Tests the publish page. The first test checks that the publish button and the character counter
 * follow the text, and that a plain text post is stored with the expected type fields. The second
 * test picks a video, supplies seven decoded frames through Robolectric's media shadow, and drags
 * the frame selector to the middle. It then checks the uploaded video and the cover taken from the
 * 3-second frame. The third test fills the grid to nine images, checks the selector limits and
 * deletes one image in the large preview.
 */
package com.symeto.pqapp.poquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.VideoView;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.R;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.poquan.grounding.PqGroundingFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.PoquanData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** 发布的规则：按钮随文字可用，字数计数；视频只能单独发，封面从按时长六等分取的帧里选；图片最多 9 张，大图预览可删除 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GroundingRulesTest {

    /**
     * Starts the publish fragment in its host activity and returns that activity.
     */
    private static FragmentHostActivity openGrounding() {
        FragmentHostActivity.startWithFragment(RuntimeEnvironment.getApplication(), PqGroundingFragment.newInstance(2, "SymeToHomePage"));
        return Pq.next(FragmentHostActivity.class);
    }

    private static PoquanData.Post latestOf(String userId) {
        // The first post by the user is taken as the latest, which holds only while posts() lists
        // the newest first. It returns null when the user has no posts.
        return Pq.data().posts().stream().filter(p -> p.userId.equals(userId)).findFirst().orElse(null);
    }

    @Test
    public void theButtonFollowsTheTextAndAFreePostGoesToNoCircleOrTopic() {
        String me = Pq.login("13700000611", "随手发");
        FragmentHostActivity page = openGrounding();
        View publish = page.findViewById(R.id.pqground_btn);
        EditText edit = page.findViewById(R.id.pqground_edit);
        assertFalse(publish.isEnabled());
        edit.setText("今天");
        assertTrue(publish.isEnabled());
        // The counter shows characters used out of 2000, so two characters read 2/2000.
        Pq.view(page.getWindow().getDecorView(), "2/2000");
        edit.setText("");
        // Clearing the text disables publish again and brings the counter back to zero.
        assertFalse(publish.isEnabled());
        Pq.view(page.getWindow().getDecorView(), "0/2000");

        edit.setText("今天天气不错");
        Pq.click(publish);
        Pq.view(page.getWindow().getDecorView(), "发布成功");
        PoquanData.Post post = latestOf(me);
        assertEquals("今天天气不错", post.content);
        assertEquals(0, post.dynamicType);
        // A text post with no circle or topic is stored with dynamicType 0 and subjectType 3.
        assertEquals(3, post.subjectType);
    }

    @Test
    public void aVideoGoesAloneWithACoverPickedFromItsFrames() throws Exception {
        String me = Pq.login("13700000612", "视频达人");
        FragmentHostActivity page = openGrounding();
        RecyclerView grid = page.findViewById(R.id.pqground_recycler);
        // The first grid cell is the add cell. With nothing picked, the selector allows every
        // media type.
        Pq.click(grid.getChildAt(0));
        assertEquals(PictureMimeType.ofAll(), PictureSelectionConfig.getInstance().chooseMode);
        LocalMedia video = Media.file("video/mp4", 720, 1280);
        Media.pick(page, video);
        // A video fills the grid on its own, with no add cell beside it.
        assertEquals(1, grid.getAdapter().getItemCount());

        // 选了一个视频：先预览，再“选封面”；视频 6 秒，每隔 1/6 取一帧（系统解码由 Robolectric 的影子提供）
        Uri uri = Uri.parse(video.getPath());
        // Seven frames at 0 to 6 seconds with widths of 10 to 16 px let the chosen frame be
        // identified by its width.
        for (int i = 0; i <= 6; i++) {
            ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), uri, i * 1_000_000L,
                    Bitmap.createBitmap(10 + i, 10, Bitmap.Config.ARGB_8888));
        }
        FragmentHostActivity preview = Pq.next(FragmentHostActivity.class);
        Pq.click(Pq.view(preview.getWindow().getDecorView(), "选封面"));
        VideoView player = (VideoView) ((ViewGroup) preview.findViewById(R.id.cover_container)).getChildAt(0);
        // The duration is set to 6000 ms and onPrepared is called by hand, so the page asks for
        // frames at each sixth of the length, both ends included, which gives seven.
        shadowOf(player).setDuration(6000);
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        ViewGroup strip = preview.findViewById(R.id.cover_pics);
        TestUi.waitFor(() -> strip.getChildCount() == 7);

        // 选帧框拖到正中（可拖 280px，拖 140px 即 3 秒处），完成
        View frame = preview.findViewById(R.id.cover_view);
        long t = SystemClock.uptimeMillis();
        // The drag moves from x 0 to 140 px, half of the 280 px range, which is 3 seconds and the
        // frame 13 px wide.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 140, 5, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 140, 5, 0));
        Pq.click(preview.findViewById(R.id.cover_complete));
        // Tapping complete finishes the cover activity and returns to the publish page.
        assertTrue(preview.isFinishing());

        Pq.click(page.findViewById(R.id.pqground_btn));
        Pq.view(page.getWindow().getDecorView(), "发布成功");
        PoquanData.Post post = latestOf(me);
        assertEquals(2, post.dynamicType);
        // The uploaded video and cover URLs carry the video's width and height in their query.
        assertTrue(post.videos, post.videos.matches(".*/files/.*\\.mp4\\?w=720&h=1280"));
        assertTrue(post.mainPicture, post.mainPicture.matches(".*/files/.*\\.png\\?w=720&h=1280"));
        // The file name is cut out of the cover URL to read its bytes from the stub store. A
        // decoded width of 13 shows that the 3-second frame was used.
        byte[] cover = Pq.server().store().file(post.mainPicture.replaceAll(".*/files/|\\?.*", "")).bytes;
        assertEquals(13, BitmapFactory.decodeByteArray(cover, 0, cover.length).getWidth());
    }

    @Test
    public void atMostNinePicturesAndThePreviewDeletesOne() throws Exception {
        Pq.login("13700000613", "晒图用户");
        FragmentHostActivity page = openGrounding();
        View root = page.getWindow().getDecorView();
        RecyclerView grid = page.findViewById(R.id.pqground_recycler);
        Pq.click(grid.getChildAt(0));
        Media.pick(page, Media.file("image/png", 100, 100), Media.file("image/png", 100, 100));
        // Two images plus the add cell make three items.
        assertEquals(3, grid.getAdapter().getItemCount());

        // 再添加：只能选图片，最多还能选 7 张
        Pq.click(grid.getChildAt(2));
        // With images already present, the selector offers images only, and its limit is 9 minus
        // the 2 already picked.
        assertEquals(PictureMimeType.ofImage(), PictureSelectionConfig.getInstance().chooseMode);
        assertEquals(7, PictureSelectionConfig.getInstance().maxSelectNum);
        LocalMedia[] seven = new LocalMedia[7];
        for (int i = 0; i < 7; i++) seven[i] = Media.file("image/png", 100, 100);
        Media.pick(page, seven);
        // At nine images the add cell disappears.
        assertEquals(9, grid.getAdapter().getItemCount());

        // 点第 2 张看大图，删掉它，返回后剩 8 张和“添加”
        Pq.click(grid.getChildAt(1));
        // The preview shows position over total: 2/9 before the deletion and 2/8 after it.
        Pq.view(root, "2/9");
        Pq.click(Pq.view(root, "删除"));
        Pq.view(root, "2/8");
        Pq.click(Pq.view(root, "返回"));
        // Back on the grid, eight images plus the returned add cell make nine adapter items and
        // nine child views.
        TestUi.waitFor(() -> grid.isAttachedToWindow() && grid.getAdapter().getItemCount() == 9 && grid.getChildCount() == 9);
    }
}

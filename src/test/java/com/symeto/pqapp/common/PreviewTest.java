/*
 * Robolectric tests for the full-screen viewers. The picture test serves a generated 120x80 PNG
 * from the stub server and opens PicPreviewFragment with w and h in the URL. It checks that the
 * image view takes those sizes, then taps download and waits for the success toast and a .jpg in
 * the Po-Quan album folder. The video test opens VideoPreviewFragment by URL and waits for the
 * most recently created player to reach the started state, with that URL and looping on.
 */
package com.symeto.pqapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.common.VideoPreviewFragment;
import com.symeto.pqapp.business.mine.setting.PicPreviewFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** 全屏查看：头像大图按 w/h 显示并可保存到相册；按地址播放视频 */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @Test
    public void pictureIsShownAtItsSizeAndSavedToTheGallery() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The w and h query values are appended to the stored file's URL, and the layout params
        // below must equal them: 120 wide by 80 high.
        String url = server.putFile("preview/avatar.png", png.toByteArray(), "image/png") + "?w=120&h=80";
        FragmentHostActivity activity = Screens.open(PicPreviewFragment.newInstance(url));
        ViewGroup.LayoutParams size = activity.findViewById(R.id.pic_iv).getLayoutParams();
        assertEquals(120, size.width);
        assertEquals(80, size.height);

        activity.findViewById(R.id.pic_download).performClick();
        // The progress toast is read right after the click, before saving ends. The success toast
        // then replaces it as the latest toast.
        assertEquals("图片保存中...", ShadowToast.getTextOfLatestToast());
        File album = new File(Environment.getExternalStorageDirectory(), "Po-Quan");
        TestUi.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(album.listFiles()[0].getName().endsWith(".jpg"));
    }

    @Test
    public void videoPlaysFromItsUrl() {
        String url = server.baseUrl() + "files/preview/clip.mp4";
        // 动态详情页点视频的方式
        Screens.open(VideoPreviewFragment.newInstanceFromUrl(url));
        AliPlayer player = AliPlayer.lastInstance();
        // Playback starts asynchronously, so the URL and loop flag are checked only after the
        // player reports started.
        TestUi.waitFor(() -> player.getState() == IPlayer.started);
        assertEquals(url, player.getUrl());
        assertTrue(player.isLoop());
    }
}

/*
 * Fakes the picture picker for publishing tests. file() writes a small temporary file and wraps it
 * in a LocalMedia with the given MIME type and size. pick() takes the gallery intent the page
 * started for a result and answers it with those media, as if the user had chosen them.
 */
package com.symeto.pqapp.poquan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.TestUi;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** 发布测试共用：在相册（PictureSelector）里选回图片或视频 */
final class Media {
    private Media() {
    }

    /** 一个本地文件作为所选媒体（mimeType 如 image/png、video/mp4） */
    static LocalMedia file(String mimeType, int width, int height) throws Exception {
        File f = File.createTempFile("media", mimeType.startsWith("video") ? ".mp4" : ".png");
        // Only a few fixed bytes are written, and the same bytes are used whatever the MIME type.
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(f.getPath());
        media.setRealPath(f.getPath());
        media.setMimeType(mimeType);
        media.setWidth(width);
        media.setHeight(height);
        return media;
    }

    /** 页面刚打开的相册选回这些媒体（在相册里挑选要些时间：相册 800ms 内不会再次打开） */
    static void pick(Activity page, LocalMedia... picked) throws InterruptedException {
        // This sleep lets the 800 ms window end before the result is delivered.
        Thread.sleep(800);
        ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
        // A null here means the page started no activity for a result, so there is no gallery to
        // answer.
        if (gallery == null) {
            throw new AssertionError("the gallery was not opened");
        }
        ArrayList<LocalMedia> list = new ArrayList<>();
        for (LocalMedia m : picked) list.add(m);
        // The selection goes back under PictureConfig.EXTRA_RESULT_SELECTION with RESULT_OK, in
        // the order given.
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, list));
        // Idling lets the page handle the result before the caller checks its views.
        TestUi.idle();
    }
}

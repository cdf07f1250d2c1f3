/*
 * Launches MainActivity under Robolectric against the local stub server and agrees to the privacy
 * dialog if one is showing. It then prints the visible text of the window and saves a PNG of it.
 * TestServer.start runs before the activity is built, so the configuration picks up the stub URLs.
 */
package com.symeto.pqapp;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.symeto.pqapp.core.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 启动应用：服务端替代件 + Robolectric，从启动页打开，打印首屏内容并写出 target/screens/main.png。
 * 运行：mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        System.out.println("服务端替代件: " + TestServer.start().baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUi.idle();
        // No dialog is showing when consent was already stored, so this can be null.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            System.out.println("== 首次启动：隐私政策弹窗 ==");
            System.out.print(TestUi.text(privacy.getWindow().getDecorView()));
            privacy.findViewById(R.id.privacy_btn_agree).performClick();
        }
        // Five rounds of TestUi.idle give the update check and page requests started after consent
        // time to finish and be delivered.
        for (int i = 0; i < 5; i++) {
            TestUi.idle();
        }
        System.out.println("== 首屏 ==");
        View decor = activity.getWindow().getDecorView();
        System.out.print(TestUi.text(decor));
        // The bitmap takes the decor's laid-out size. With native graphics mode, drawing into it
        // produces real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/main.png");
        // Creates target/screens if it does not exist, so the stream below can open the file.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("截图: " + out.getAbsolutePath());
    }
}

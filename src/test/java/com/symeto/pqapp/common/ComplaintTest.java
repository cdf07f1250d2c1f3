/*
 * UI tests for the complaint page, opened in a FragmentHostActivity the way the app opens it. The
 * first test fills in a reason, a text and a picture, submits, and checks the complaint the stub
 * server stored. The second checks that a missing reason is rejected and that goods and user
 * complaints show their own titles and reason lists. Each test logs in with its own phone number,
 * so the stored complaint can be matched to its user.
 */
package com.symeto.pqapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.common.ComplaintFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.MiscRoutes;
import com.symeto.pqapp.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 投诉：选原因、写说明、附图片后提交，服务端收到投诉 */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {
    /**
     * The stub server's store. The tests read submitted complaints from it through
     * MiscRoutes.complaints.
     */
    private Store store;

    @Before
    public void setUp() {
        store = TestServer.start().store();
    }

    @Test
    public void reportsACommentWithReasonTextAndPicture() throws Exception {
        String userId = Screens.login("13800001201", "举报人");
        // 动态详情页投诉一条评论的方式
        FragmentHostActivity activity = Screens.open(ComplaintFragment.newInstanceWithExtras(9001, "小明", "广告链接", 0));
        assertEquals("投诉@小明的评论：", text(activity, R.id.complaint_name));
        assertEquals("“广告链接”", text(activity, R.id.complaint_content));

        RadioGroup reasons = activity.findViewById(R.id.complaint_group);
        // Child 1 is the second reason, which the server later reports as "抄袭或盗用他人内容".
        reasons.getChildAt(1).performClick();
        ((TextView) activity.findViewById(R.id.complaint_edit)).setText("搬运了我的帖子");
        // 点“添加图片”，在图片选择页选一张图片返回
        RecyclerView pics = activity.findViewById(R.id.complaint_recycler);
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt(0)
        // would be null.
        pics.measure(0, 0);
        pics.layout(0, 0, 1000, 300);
        pics.getChildAt(0).findViewById(R.id.select_item_pic).performClick();
        // The add-picture click starts the picker for a result, and receiveResult feeds back the
        // one-picture list as if the user had chosen it.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picture(activity)));
        activity.findViewById(R.id.complaint_submit).performClick();

        TestUi.waitFor(() -> !MiscRoutes.complaints(store).isEmpty());
        // Takes the newest complaint, since the store is shared and may already hold complaints
        // from other tests.
        MiscRoutes.Complaint c = MiscRoutes.complaints(store).get(MiscRoutes.complaints(store).size() - 1);
        assertEquals(userId, c.userId);
        assertEquals("9001", c.subjectId);
        assertEquals(0, c.type);
        assertEquals("抄袭或盗用他人内容", c.reason);
        assertEquals("搬运了我的帖子", c.content);
        assertEquals(1, c.pictures.size());
        // The uploaded picture's URL ends with the 40 by 30 size of the image built in picture.
        assertTrue(c.pictures.get(0), c.pictures.get(0).endsWith("?w=40&h=30"));
        // The success toast is checked only after the server has the complaint.
        TestUi.waitFor(() -> "投诉成功，即将受理".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reasonIsRequiredAndEachKindHasItsOwnReasons() {
        Screens.login("13800001202", "举报人2");
        // Counted first, so the test can prove the rejected submit adds nothing.
        int before = MiscRoutes.complaints(store).size();
        // Type 3 opens the goods complaint; type 2 below opens the user complaint, which has 7
        // reasons.
        FragmentHostActivity goods = Screens.open(ComplaintFragment.newInstance(77, 3));
        assertEquals("投诉商品", text(goods, R.id.toolbar_title));
        assertEquals("出售违禁商品", ((TextView) ((RadioGroup) goods.findViewById(R.id.complaint_group)).getChildAt(0)).getText());
        // No reason has been chosen, so submitting only shows "请选择投诉原因".
        goods.findViewById(R.id.complaint_submit).performClick();
        TestUi.idle();
        assertEquals("请选择投诉原因", ShadowToast.getTextOfLatestToast());
        assertEquals(before, MiscRoutes.complaints(store).size());

        FragmentHostActivity user = Screens.open(ComplaintFragment.newInstance(78, 2));
        assertEquals("投诉用户", text(user, R.id.toolbar_title));
        assertEquals(7, ((RadioGroup) user.findViewById(R.id.complaint_group)).getChildCount());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 相册里的一张 40x30 图片 */
    private static List<LocalMedia> picture(Activity activity) throws Exception {
        // Writes a real JPEG into the cache directory, so the picked media points at an existing
        // file.
        File file = new File(activity.getCacheDir(), "evidence.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        media.setMimeType("image/jpeg");
        media.setWidth(40);
        media.setHeight(30);
        return new ArrayList<>(Collections.singletonList(media));
    }
}

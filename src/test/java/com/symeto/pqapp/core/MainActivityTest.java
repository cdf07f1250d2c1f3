/*
 * Robolectric tests of MainActivity: one checks that startup ends with the activity finishing
 * while its layout still exists, the other that recreation neither duplicates nor shows extra
 * tabs.
 */
package com.symeto.pqapp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.symeto.pqapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** 签名校验仍然生效：签名不符的应用会结束页面，页面在校验之后照常创建 */
    @Test
    public void wrongSignatureFinishesActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Finishing alone would pass even without a layout, so the tab label below proves onCreate
        // still ran.
        assertTrue(activity.isFinishing());
        assertEquals("破圈", ((TextView) activity.findViewById(R.id.main_tab_0)).getText().toString());
    }

    /** 页面重建（如旋转屏幕）后仍只有四个标签页，只显示一个 */
    @Test
    public void recreatedActivityKeepsFourTabsOneShown() {
        // recreate sends the activity through onCreate again, with the fragment manager already
        // holding the four tagged tabs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        int count = 0, shown = 0;
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            // Counts only fragments in the tab container, skipping any others the manager holds.
            if (tab.getId() != R.id.main_content) continue;
            count++;
            shown += tab.isHidden() ? 0 : 1;
        }
        assertEquals(4, count);
        assertEquals(1, shown);
    }
}

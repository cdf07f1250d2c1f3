/*
 * Checks that MainActivity, built through Robolectric, is already finishing after setup. Its
 * content is still inflated, since the first tab shows its label.
 */
package com.symeto.pqapp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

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
        assertTrue(activity.isFinishing());
        assertEquals("破圈", ((TextView) activity.findViewById(R.id.main_tab_0)).getText().toString());
    }
}

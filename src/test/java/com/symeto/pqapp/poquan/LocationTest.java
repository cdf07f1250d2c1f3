package com.symeto.pqapp.poquan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.core.MainActivity;
import com.symeto.pqapp.core.base.FragmentHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 选择城市：定位不到时提示手动选择，点热门城市后破圈首页显示该城市 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LocationTest {

    @Test
    public void cityIsChosenByHandWhenLocatingFails() {
        Pq.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView city = main.findViewById(R.id.pq_locate);
        TestUi.waitFor(() -> "杭州".contentEquals(city.getText()));
        Pq.click(city);

        View page = Pq.next(FragmentHostActivity.class).getWindow().getDecorView();
        Pq.view(page, "定位失败，请手动选择城市");
        Pq.click(Pq.view(page, "上海市"));
        assertEquals("上海市", ((TextView) page.findViewById(R.id.locate_city)).getText().toString());
        assertEquals("上海市", city.getText().toString());
    }
}

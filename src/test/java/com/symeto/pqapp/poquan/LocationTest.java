/*
 * Checks choosing a city by hand when the device cannot locate itself. The stub server is started,
 * fine-location permission is granted, and both the GPS and network providers are switched off, so
 * the home screen shows its default city. Tapping that city opens the city page inside a
 * FragmentHostActivity and raises a dialog about GPS. After the dialog's left button is pressed,
 * picking a hot city must update both the city page and the home screen's label.
 */
package com.symeto.pqapp.poquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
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
import org.robolectric.shadows.ShadowDialog;

/** 选择城市：定位服务关闭时首页显示默认城市杭州，选城市页提示打开 GPS，手动点热门城市后两处都显示该城市 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LocationTest {

    @Test
    public void cityIsChosenByHandWhenLocationIsOff() {
        Pq.server();
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted so the app does not ask for it, and only the disabled
        // providers stop it from locating.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are disabled, because either one alone could still return a location and
        // replace the default city.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView city = main.findViewById(R.id.pq_locate);
        // With no location, the label keeps the default city 杭州.
        assertEquals("杭州", city.getText().toString());
        Pq.click(city);

        View page = Pq.next(FragmentHostActivity.class).getWindow().getDecorView();
        // The GPS prompt is the latest dialog that Robolectric recorded.
        Dialog gps = ShadowDialog.getLatestDialog();
        assertTrue(TestUi.text(gps.getWindow().getDecorView()).contains("请在设置中打开GPS"));
        // The dialog is dismissed first so that the tap on the city list below reaches the page.
        Pq.click(gps.findViewById(R.id.dia_common_left));
        Pq.click(Pq.view(page, "上海市"));
        assertEquals("上海市", ((TextView) page.findViewById(R.id.locate_city)).getText().toString());
        // The same TextView read at the start now shows the chosen city, so the choice reaches the
        // home screen.
        assertEquals("上海市", city.getText().toString());
    }
}

/*
 * Tests the profile editor, which changes nickname, signature, area, birthday, gender and avatar
 * and saves to the server only when the page is left. Other cases check that the area picker
 * starts from the saved province and city and that the gender dialog preselects the saved value.
 * Server checks run after the save toast appears and read the stored user and uploaded file keys.
 */
package com.symeto.pqapp.setting;

import static com.symeto.pqapp.setting.SettingFlow.click;
import static com.symeto.pqapp.setting.SettingFlow.text;
import static com.symeto.pqapp.setting.SettingFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.mine.setting.ProfileFragment;
import com.symeto.pqapp.business.mine.setting.SettingFragment;
import com.symeto.pqapp.stub.Store;
import com.symeto.pqapp.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** 编辑个人资料：设置 → 个人资料，改昵称、签名、地区、生日、性别、头像，返回时保存 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @Test
    public void editProfileAndSaveOnBack() throws Exception {
        SettingFlow.login("13900001201");
        Activity settings = SettingFlow.open(SettingFragment.newInstance());
        click(settings, R.id.setting_profile);
        // Profile opens as a started activity. The default nickname seen here ends with the
        // phone's last four digits.
        Activity profile = SettingFlow.openStarted(settings);
        assertEquals("用户1201", text(profile, R.id.profile_name));

        click(profile, R.id.profile_name);
        type(profile, R.id.input_name, "破圈小王");
        // Each input is confirmed with the same complete button. The label updates at once, but
        // nothing is sent yet.
        click(profile, R.id.input_complte);
        assertEquals("破圈小王", text(profile, R.id.profile_name));

        click(profile, R.id.profile_sign);
        assertEquals("设置签名", text(profile, R.id.input_title));
        type(profile, R.id.input_sign, "周末爬山");
        click(profile, R.id.input_complte);
        assertEquals("周末爬山", text(profile, R.id.profile_sign));

        click(profile, R.id.profile_city);
        Dialog area = SettingFlow.dialog();
        // 福建省的城市滚轮滑到底，九个地级市都有；再点回浙江省
        click(TestUi.find(area.findViewById(R.id.dia_picker_recycler1), "福建省"));
        // Collects city names while scrolling half a page at a time. The LinkedHashSet keeps
        // first-seen order and drops rows seen twice.
        RecyclerView cities = area.findViewById(R.id.dia_picker_recycler2);
        Set<String> offered = new LinkedHashSet<>(Arrays.asList(TestUi.text(cities).split("\n")));
        while (cities.canScrollVertically(1)) {
            cities.scrollBy(0, cities.getHeight() / 2);
            offered.addAll(Arrays.asList(TestUi.text(cities).split("\n")));
        }
        assertEquals("[福州市, 厦门市, 莆田市, 三明市, 泉州市, 漳州市, 南平市, 龙岩市, 宁德市]", offered.toString());
        // Choosing the other province back moves the city to that province's first entry, which
        // the field then shows.
        click(TestUi.find(area.findViewById(R.id.dia_picker_recycler1), "浙江省"));
        click(area.findViewById(R.id.dia_picker_ok));
        assertEquals("浙江省 杭州市", text(profile, R.id.profile_city));

        click(profile, R.id.profile_birthday);
        // Accepts the default date. The field shows the date plus a sign ending in 座.
        click(SettingFlow.dialog().findViewById(R.id.dia_picker_ok));
        assertTrue(text(profile, R.id.profile_birthday).matches("\\d{4}-\\d{2}-\\d{2} .+座"));

        click(profile, R.id.profile_sex_cover);
        click(SettingFlow.dialog().findViewById(R.id.dia_sex_girl));
        // The girl choice is stored as sex "1".
        click(SettingFlow.dialog().findViewById(R.id.dia_sex_ok));

        // 换头像：选择相册，按 PictureSelector 的方式返回裁剪好的图片
        click(profile, R.id.profile_icon);
        // The second option in the icon dialog opens the gallery. Its result comes back in
        // PictureSelector's intent format with the image from SettingFlow.picked().
        click(SettingFlow.dialog().findViewById(R.id.dia_more_tv2));
        Intent gallery = shadowOf(profile).getNextStartedActivity();
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(SettingFlow.picked()));

        // Back triggers the save, and the test waits for its toast before reading the server.
        click(profile, R.id.profile_back);
        TestUi.waitFor(() -> "资料更新完成".equals(SettingFlow.toast()));
        Store.User u = server.store().userByPhone("13900001201");
        assertEquals("破圈小王", u.nickName);
        assertEquals("周末爬山", u.autograph);
        assertEquals("浙江省", u.province);
        assertEquals("杭州市", u.city);
        assertEquals("1", u.sex);
        assertTrue(u.birthDate.matches("\\d{4}-\\d{2}-\\d{2}"));
        // The avatar was uploaded under a key for this user, and its URL sits under the server's
        // files path.
        assertTrue(u.headIcon, u.headIcon.startsWith(server.baseUrl() + "files/dev/" + u.userId + "/an_"));
        assertTrue(server.store().fileKeys().stream().anyMatch(k -> k.startsWith("dev/" + u.userId + "/an_")));
    }

    /** 地区选择从已保存的省市开始(SimpleProvinceData.geojson)，点选别的省份后城市随之更换 */
    @Test
    public void areaPickerStartsAtSavedAreaAndFollowsProvince() {
        SettingFlow.login("13900001202");
        Store.User u = server.store().userByPhone("13900001202");
        // The saved area is set on the server user before opening, so the page and the picker
        // start there.
        u.province = "广东省";
        u.city = "深圳市";
        Activity profile = SettingFlow.open(ProfileFragment.newInstance());
        assertEquals("广东省 深圳市", text(profile, R.id.profile_city));
        click(profile, R.id.profile_city);
        Dialog area = SettingFlow.dialog();
        RecyclerView provinces = area.findViewById(R.id.dia_picker_recycler1);
        // The city list already shows the saved province's cities.
        assertTrue(TestUi.text(area.findViewById(R.id.dia_picker_recycler2)).contains("珠海市"));
        for (int i = 0; i < provinces.getChildCount(); i++) {
            // Taps the row whose trimmed text is the province. Only rows already laid out are
            // checked.
            if ("湖南省".equals(TestUi.text(provinces.getChildAt(i)).trim())) {
                click(provinces.getChildAt(i));
            }
        }
        click(area.findViewById(R.id.dia_picker_ok));
        // Picking a new province selects its first city.
        assertEquals("湖南省 长沙市", text(profile, R.id.profile_city));
    }

    /** 性别存为“保密”(sex=2)的用户打开性别对话框，“保密”显示为已选 */
    @Test
    public void genderDialogShowsSavedSecretSelected() {
        SettingFlow.login("13900001203");
        // The sex value is set as the string "2" before opening, so the dialog reads it.
        server.store().userByPhone("13900001203").sex = "2";
        Activity profile = SettingFlow.open(ProfileFragment.newInstance());
        click(profile, R.id.profile_sex_cover);
        Dialog sex = SettingFlow.dialog();
        assertTrue(sex.findViewById(R.id.dia_sex_secret).isSelected());
        assertFalse(sex.findViewById(R.id.dia_sex_boy).isSelected() || sex.findViewById(R.id.dia_sex_girl).isSelected());
    }
}

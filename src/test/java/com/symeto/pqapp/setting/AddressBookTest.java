/*
 * Exercises the address book reached from settings. It adds addresses through the four-level area
 * picker, moves the default mark, edits, deletes, validates the form and returns a picked address
 * through the event bus. Results are checked on screen and by reading the list back through
 * AddressApi as the logged-in user. The addAddress, pick and item helpers find rows by visible
 * text, so they only see rows currently laid out in a RecyclerView.
 */
package com.symeto.pqapp.setting;

import static com.symeto.pqapp.setting.SettingFlow.click;
import static com.symeto.pqapp.setting.SettingFlow.text;
import static com.symeto.pqapp.setting.SettingFlow.toast;
import static com.symeto.pqapp.setting.SettingFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.api.AddressApi;
import com.symeto.pqapp.business.mine.address.AddAddressFragment;
import com.symeto.pqapp.business.mine.address.AddressListFragment;
import com.symeto.pqapp.business.mine.setting.SettingFragment;
import com.symeto.pqapp.http.model.AddressItemModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import lib.event.bus.core.EventDispatcher;
import lib.event.bus.core.Subscribe;

/** 地址管理：设置 → 地址管理，新增(四级地区选择)、设默认、编辑、删除 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void addSetDefaultEditAndDeleteAddresses() {
        SettingFlow.login("13900001101");
        Activity settings = SettingFlow.open(SettingFragment.newInstance());
        click(settings, R.id.setting_address);
        // The address list opens as a new activity started from settings.
        Activity list = SettingFlow.openStarted(settings);
        assertTrue(TestUi.text(list.getWindow().getDecorView()).contains("还没有收货地址"));

        // The spaced phone is shown without spaces. The first address is marked default even
        // though default was not ticked.
        addAddress(list, "张三", "139 1234 5678", new String[]{"广东省", "广州市", "天河区", "五山街道"}, "科韵路1号", false);
        String shown = TestUi.text(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("张三  13912345678\n广东省广州市天河区五山街道科韵路1号\n默认地址"));

        addAddress(list, "李四", "13987654321", new String[]{"北京市", "市辖区", "东城区", "景山街道"}, "景山前街4号", true);
        shown = TestUi.text(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("李四  13987654321\n北京市市辖区东城区景山街道景山前街4号\n默认地址"));
        // Adding the second address as default moves the mark, and the first row now offers 设为默认.
        assertTrue(shown, shown.contains("科韵路1号\n设为默认"));

        // 编辑第一个地址
        click(item(list, "张三"));
        // Tapping the row opened the edit form in the same activity, and only the name changes.
        type(list, R.id.add_address_name, "张三丰");
        click(list, R.id.add_address_save);
        TestUi.waitFor(() -> TestUi.text(list.getWindow().getDecorView()).contains("张三丰"));

        // 删除默认地址，默认标记交给剩下的一个
        click(item(list, "李四").findViewById(R.id.address_item_delete));
        // Deleting needs a confirmation dialog before the request goes out.
        SettingFlow.confirmDialog();
        TestUi.waitFor(() -> "删除成功".equals(toast()));
        // Reads page 1, up to 20 entries, back from the server. One address remains, renamed, with
        // its street code kept and now the default.
        List<AddressItemModel> held = AddressApi.getAddressList(1, 20).blockingFirst().list;
        assertEquals(1, held.size());
        assertEquals("张三丰", held.get(0).contactName);
        assertEquals("440106001", held.get(0).mailStreetCode);
        assertEquals(1, held.get(0).defaultSelect);
    }

    /** 全国地区数据：四川省 成都市 武侯区 的街道也能选中，地址存进服务端 */
    @Test
    public void addAddressInChengdu() {
        SettingFlow.login("13900001104");
        Activity list = SettingFlow.open(AddressListFragment.newInstance(4));
        addAddress(list, "钱七", "13800002222", new String[]{"四川省", "成都市", "武侯区", "玉林街道"}, "玉林西路2号", false);
        AddressItemModel held = AddressApi.getAddressList(1, 20).blockingFirst().list.get(0);
        // Joins each level's code with slashes to check that the picker passed the codes for the
        // chosen names.
        assertEquals("5100/5101/510107/510107005", held.mailProvinceCode + "/" + held.mailCityCode + "/"
                + held.mailAreaCode + "/" + held.mailStreetCode);
        assertEquals("四川省成都市武侯区玉林街道玉林西路2号", held.mailProvince + held.mailCity + held.mailArea + held.mailStreet + held.mailAddr);
    }

    /** 表单漏填时提示，不提交 */
    @Test
    public void formAndPickerTellWhatIsMissing() {
        SettingFlow.login("13900001102");
        Activity form = SettingFlow.open(AddAddressFragment.newInstance(3));
        // Save checks fields in order and toasts the first problem: name, then a valid phone, then
        // area.
        click(form, R.id.add_address_save);
        assertEquals("请填写收货人姓名", toast());
        type(form, R.id.add_address_name, "王五");
        type(form, R.id.add_address_phone, "1234");
        click(form, R.id.add_address_save);
        assertEquals("请填写正确的手机号码", toast());
        type(form, R.id.add_address_phone, "13711112222");
        click(form, R.id.add_address_save);
        assertEquals("请选择所在地区", toast());

        click(form, R.id.add_address_area);
        Dialog picker = SettingFlow.dialog();
        // 确定在选择框的白底上看得见
        TextView submit = picker.findViewById(R.id.dia_picker_submit);
        // Gets the colour of the submit button's grandparent. A luminance gap above 0.5 means the
        // text stands out from it.
        int background = ((ColorDrawable) ((View) submit.getParent().getParent()).getBackground()).getColor();
        assertTrue(Math.abs(Color.luminance(submit.getCurrentTextColor()) - Color.luminance(background)) > 0.5f);
        // Opening the area column before a city is chosen only toasts.
        click(picker.findViewById(R.id.dia_picker_area));
        assertEquals("请先选择城市", toast());
        pick(picker, "浙江省");
        click(picker.findViewById(R.id.dia_picker_submit));
        assertEquals("请选择城市", toast());
        // Submitting with only a province keeps the picker open.
        assertTrue(picker.isShowing());
        // Nothing was saved on the server.
        assertEquals(0, AddressApi.getAddressList(1, 20).blockingFirst().list.size());
    }

    /**
     * Opens the add form from the list and fills name and phone. It then picks each area level in
     * order and checks that the area field shows the levels joined by spaces. Finally it fills the
     * detail, ticks default if asked, saves, and waits for a row with the name followed by two
     * spaces.
     */
    private static void addAddress(Activity list, String name, String phone, String[] area, String detail, boolean asDefault) {
        click(list, R.id.address_list_add);
        type(list, R.id.add_address_name, name);
        type(list, R.id.add_address_phone, phone);
        click(list, R.id.add_address_area);
        Dialog picker = SettingFlow.dialog();
        for (String level : area) {
            pick(picker, level);
        }
        click(picker.findViewById(R.id.dia_picker_submit));
        assertEquals(String.join(" ", area), text(list, R.id.add_address_area));
        type(list, R.id.add_address_detail, detail);
        if (asDefault) {
            click(list, R.id.add_address_default);
        }
        click(list, R.id.add_address_save);
        TestUi.waitFor(() -> TestUi.text(list.getWindow().getDecorView()).contains(name + "  "));
    }

    /** 地址选择框里点选一项：列表从头往下滑，直到这一项出现 */
    private static void pick(Dialog picker, String name) {
        RecyclerView list = picker.findViewById(R.id.dia_picker_view);
        // Scrolls up far enough to reach the top, because the list may still be scrolled from the
        // previous level.
        list.scrollBy(0, -Integer.MAX_VALUE / 2);
        // Moves half a page at a time until the name is on screen or the end is reached. If the
        // name is never found, item() fails and shows the visible text.
        while (!TestUi.text(list).contains(name) && list.canScrollVertically(1)) {
            list.scrollBy(0, list.getHeight() / 2);
        }
        click(item(list, name));
    }

    private static View item(Activity list, String text) {
        return item(list.findViewById(R.id.address_list_recycler), text);
    }

    /**
     * Returns the first laid-out child whose text contains the target. Off-screen rows are not
     * searched.
     */
    private static View item(RecyclerView recycler, String text) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            if (TestUi.text(child).contains(text)) {
                return child;
            }
        }
        throw new AssertionError("no item " + text + " in " + TestUi.text(recycler));
    }

    /** 寄件等处选地址(from 2)：点选的地址经事件 3003 带回 */
    @Test
    public void pickingAnAddressSendsItBack() {
        SettingFlow.login("13900001103");
        // Adds an address through the API so the list has a row to pick.
        AddressApi.addAddress("赵六", "13600001111", 0, "上海市", "3100", "市辖区", "3101", "黄浦区", "310101",
                "外滩街道", "310101002", "中山东一路1号").blockingFirst();
        AddressItemModel[] picked = new AddressItemModel[1];
        // An anonymous subscriber stores the event's address in an array slot, because a captured
        // local must stay effectively final.
        Object caller = new Object() {
            @Subscribe(3003)
            public void onPicked(AddressItemModel a) {
                picked[0] = a;
            }
        };
        EventDispatcher.getInstance().register(caller);
        Activity list = SettingFlow.open(AddressListFragment.newInstance(2));
        TestUi.waitFor(() -> TestUi.text(list.getWindow().getDecorView()).contains("赵六"));
        click(item(list, "赵六"));
        // Unregisters right after the click so the subscriber does not outlive the test.
        EventDispatcher.getInstance().unregister(caller);
        assertEquals("中山东一路1号", picked[0].mailAddr);
    }
}

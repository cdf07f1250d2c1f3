/*
 * Checks the activity feature's display and validation rules under Robolectric. These cover the
 * item price text for each priceType, time labels relative to today, dots on calendar days that
 * have activities in a city, and the entry form's button enabling and phone check. The calendar
 * test derives the expected days from the server's activity list and compares them with the
 * circles recorded on a ShadowCanvas. The entry test confirms that a rejected phone leaves the
 * registration count unchanged.
 */
package com.symeto.pqapp.powan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.business.powan.CalendarFragment;
import com.symeto.pqapp.business.powan.EntryFragment;
import com.symeto.pqapp.business.powan.PwItemBinder;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.powan.ActivityCollection;
import com.symeto.pqapp.stub.ActivityRoutes;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.TreeSet;

/** 破玩的规则：列表项的价格与时间显示、日历上有活动的日子打点、报名信息校验 */
@RunWith(RobolectricTestRunner.class)
public class PwRulesTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** 价格：0 免费、1 最低价起、2 固定价（分转元）；时间：今天、本周（同月同周）、其他日子只写星期；时间段同年省略年份 */
    @Test
    public void itemShowsPriceByTypeAndTimeRelativeToToday() {
        View item = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.app_frg_pw_item, null);
        CoreHolder<ActivityCollection> holder = new CoreHolder<>(item);
        ActivityCollection a = new ActivityCollection();
        a.city = "杭州市";
        a.placeName = "西湖";
        // Each row is {priceType, price, lowestPrice} in fen. Type 1 with lowestPrice 6800 should
        // show ¥68.00起, and type 2 with price 12850 should show ¥128.50.
        int[][] prices = {{0, 0, 0}, {1, 0, 6800}, {2, 12850, 0}};
        String[] shown = {"免费", "¥68.00起", "¥128.50"};
        for (int i = 0; i < prices.length; i++) {
            a.priceType = prices[i][0];
            a.price = prices[i][1];
            a.lowestPrice = prices[i][2];
            // One holder and view are reused for all three cases, so each bind must overwrite the
            // price text left by the previous one.
            PwItemBinder.bindItem(RuntimeEnvironment.getApplication(), holder, a);
            assertEquals(shown[i], ((TextView) item.findViewById(R.id.pw_price)).getText().toString());
        }

        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 5);
        // Pads month and day to two digits to match the formatter's prefix, e.g. March 7 gives
        // 03.07.
        String md = String.format("%02d.%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(md + " 今天 09:05", PwItemBinder.formatTime(c.getTimeInMillis()));
        // WEEK_OF_MONTH and MONTH of today are the reference for the 本周 label.
        int week = c.get(Calendar.WEEK_OF_MONTH), month = c.get(Calendar.MONTH);
        // Checks days within six of today that stay in the same month. A day must carry 本周 exactly
        // when its WEEK_OF_MONTH equals today's, so days in other months are skipped.
        for (int d = -6; d <= 6; d++) {
            Calendar o = (Calendar) c.clone();
            o.add(Calendar.DAY_OF_MONTH, d);
            if (d == 0 || o.get(Calendar.MONTH) != month) {
                continue;
            }
            String text = PwItemBinder.formatTime(o.getTimeInMillis());
            assertEquals(text, o.get(Calendar.WEEK_OF_MONTH) == week, text.contains(" 本周"));
        }
        // The same day one year later must show neither 今天 nor 本周.
        c.add(Calendar.YEAR, 1);
        assertFalse(PwItemBinder.formatTime(c.getTimeInMillis()).contains("本"));

        // The range starts late on the last day of a year. Three hours later stays in that year,
        // so no year is printed. Six hours later crosses into the next year, so both ends carry
        // the year.
        c.set(2025, Calendar.DECEMBER, 31, 20, 0);
        long start = c.getTimeInMillis();
        assertEquals("12.31 20:00 - 12.31 23:00", PwItemBinder.formatTimeRange(start, start + 3 * 3600_000L));
        assertEquals("2025.12.31 20:00 - 2026.01.01 02:00", PwItemBinder.formatTimeRange(start, start + 6 * 3600_000L));
    }

    /** 日历：本月中从今天起、城市里有活动的日子在日期下打一个点，其他日子不打 */
    @Test
    public void calendarMarksDaysWithActivitiesInCity() {
        long now = System.currentTimeMillis();
        // Adds a one-minute activity starting now in the city, so the current month has at least
        // one dotted day. It uses the second PW tag in the store.
        Pw.activities().add("今日快闪", "杭州市", TestServer.start().store().tags("PW").get(1).id, now, now + 60_000L, 0, 0);
        FragmentHostActivity page = Pw.open(CalendarFragment.newInstance("杭州市"));
        LocalDate today = LocalDate.now();
        TreeSet<Integer> expected = new TreeSet<>();
        for (ActivityRoutes.Activity a : Pw.activities().find("杭州市", 0, null, null)) {
            // Math.max keeps the range to at least the start day if an end lies before its start.
            LocalDate last = date(Math.max(a.startTime, a.endTime));
            for (LocalDate d = date(a.startTime); !d.isAfter(last); d = d.plusDays(1)) {
                // Keeps only days in the current month that are today or later.
                if (d.getMonth() == today.getMonth() && d.getYear() == today.getYear() && !d.isBefore(today)) {
                    expected.add(d.getDayOfMonth());
                }
            }
        }

        // Child 1 of the calendar view is the month grid drawn onto a bitmap canvas so its circles
        // can be read back.
        View month = ((ViewGroup) page.findViewById(R.id.calendar_view)).getChildAt(1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888));
        month.draw(canvas);
        ShadowCanvas drawn = Shadow.extract(canvas);
        // Gives the column of the 1st with Sunday as column 0. getValue runs Monday=1 to Sunday=7,
        // and %7 turns Sunday into 0.
        int offset = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        // The row count is the ceiling of (offset + days) / 7. For example, offset 3 and 31 days
        // give (3+31+6)/7 = 5 rows.
        int cellWidth = month.getWidth() / 7, cellHeight = month.getHeight() / ((offset + today.lengthOfMonth() + 6) / 7);
        TreeSet<Integer> dotted = new TreeSet<>();
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            ShadowCanvas.CirclePaintHistoryEvent dot = drawn.getDrawnCircle(i);
            // Only circles with the dot radius count, so other circles on the grid are ignored.
            if (dot.radius == DensityUtil.dotRadius) {
                // Maps the centre to cell row*7+col, then subtracts the offset and adds 1 to get
                // the day. For example, offset 3, row 1 and col 2 give 7+2-3+1 = day 7.
                dotted.add((int) (dot.centerY / cellHeight) * 7 + (int) (dot.centerX / cellWidth) - offset + 1);
            }
        }
        assertEquals(expected, dotted);
    }

    /**
     * Uses the default zone, the same one LocalDate.now() uses, so expected days line up with
     * today.
     */
    private static LocalDate date(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** 报名：姓名、11 位手机号、微信号都填了才能提交；手机号须是 13–19 开头，否则提示且不提交 */
    @Test
    public void entryNeedsAllFieldsAndValidPhone() {
        Pw.login("17700000399", "校验的");
        // This count lets the test show that the rejected submit added no registration.
        int before = Pw.activities().registrations().size();
        FragmentHostActivity page = Pw.open(EntryFragment.newInstance(Pw.seeded("魔都漫展").eventsId));
        View submit = page.findViewById(R.id.pw_entry_btn);
        EditText name = page.findViewById(R.id.pw_entry_name);
        EditText phone = page.findViewById(R.id.pw_entry_phone);
        EditText wx = page.findViewById(R.id.pw_entry_wx);
        // Phone and WeChat ID are filled but the name is empty, so the button stays disabled.
        phone.setText("12345678901");
        wx.setText("wx_id");
        assertFalse(submit.isEnabled());
        name.setText("小红");
        assertTrue(submit.isEnabled());
        // Ten digits disable the button again. Eleven digits re-enable it even with the bad prefix
        // 12, which is only checked on submit.
        phone.setText("1234567890");
        assertFalse(submit.isEnabled());
        phone.setText("12345678901");
        // No toast exists yet, so the toast checked after the click must come from the submit.
        assertNull(ShadowToast.getTextOfLatestToast());
        Pw.click(submit);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Pw.activities().registrations().size());
    }
}

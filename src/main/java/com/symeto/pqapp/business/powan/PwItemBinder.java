/*
 * Turns ActivityCollection records into list-row text and tap behavior. Timestamps go through
 * formatDate, which labels a date relative to today. formatTime and the open-ended case of
 * formatTimeRange call formatDate with no Calendar, so it makes a fresh one. bindItem fills one
 * CoreHolder row and may pass in a Calendar it reuses; formatDate leaves that Calendar set to the
 * current time after each call.
 */
package com.symeto.pqapp.business.powan;

import android.content.Context;

import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.powan.ActivityCollection;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.TimeFormatUtils;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * <pre>
 *    desc   : 布局样式绑定
 * </pre>
 */
public class PwItemBinder {
    /**
     * 格式化时间
     */
    public static String formatTime(long time){
        // Passing null makes formatDate create its own Calendar, so this call shares no state with
        // other callers.
        return formatDate(time,null);
    }

    /**
     * 格式化时间段
     */
    public static String formatTimeRange(long start, long end) {
        // An end of 0 counts as no end time. The result is then the single relative label instead
        // of a range.
        if (end == 0L) {
            return formatTime(start);
        } else {
            // The formatter first prints only the year of each end to see whether both fall in the
            // same year. It is then re-patterned and reused for the output. Example: two times in
            // the same year give "03.05 19:30 - 03.06 22:00", and different years add "yyyy." to
            // both sides.
            SimpleDateFormat format = new SimpleDateFormat("yyyy");
            String startYear = format.format(start);
            String endYear = format.format(end);
            if (startYear.equals(endYear)) {
                // 同年，没有年份
                format.applyPattern("MM.dd HH:mm");
            } else {
                // 加上年份
                format.applyPattern("yyyy.MM.dd HH:mm");
            }
            return format.format(start) + " - " + format.format(end);
        }
    }

    /**
     * 格式化时间
     */
    public static String formatDate(long time,Calendar calendar) {
        if (calendar==null) {
        calendar= Calendar.getInstance();
        }
        // The calendar is loaded with the target time only long enough to read its fields. A
        // calendar passed in by the caller ends up holding the current time, not time.
        calendar.setTimeInMillis(time);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int weekofmonth=calendar.get(Calendar.WEEK_OF_MONTH);
        // From here on, calendar describes now, and the fields read above are the only record of
        // the target time.
        calendar.setTimeInMillis(System.currentTimeMillis());
        //判断是否年份月份相同
        if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH)) {
            //日期相同
            if (dayOfMonth == calendar.get(Calendar.DAY_OF_MONTH)) {
                // Same year, month and day gives the 今天 label. Calendar.MONTH is zero-based, so
                // month >= 9 means October or later and needs no leading zero. Example: March 5 at
                // 9:07 has month 2 and renders as "03.05 今天 09:07".
                return (month >= 9 ? month + 1 : "0" + (month + 1)) + "." +
                        (dayOfMonth >= 10 ? dayOfMonth : "0" +
                                dayOfMonth) + " " + "今天" + " " + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
            }
            // Same month but a different day is compared by WEEK_OF_MONTH. A match puts 本 before
            // the weekday name that TimeFormatUtils returns for the Calendar day constant.
            if (weekofmonth == calendar.get(Calendar.WEEK_OF_MONTH)) {
                return (month >= 9 ? month + 1 : "0" + (month + 1)) + "." +
                        (dayOfMonth >= 10 ? dayOfMonth : "0" +
                                dayOfMonth) + " " + "本" + TimeFormatUtils.getWeekdayName(dayOfWeek) + " " + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
            }else {
                return (month >= 9 ? month + 1 : "0" + (month + 1)) + "." +
                        (dayOfMonth >= 10 ? dayOfMonth : "0" +
                                dayOfMonth) + " " + TimeFormatUtils.getWeekdayName(dayOfWeek) + " " + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
            }
        }
        // Any other year or month uses the same weekday layout. The checks compare only calendar
        // fields, so past and future times get the same labels.
        return (month >= 9 ? month + 1 : "0" + (month + 1)) + "." +
                (dayOfMonth >= 10 ? dayOfMonth : "0" +
                        dayOfMonth) + " " + TimeFormatUtils.getWeekdayName(dayOfWeek) + " " + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
    }

    /**
     * 绑定item 数据
     */
    public static void bindItem(final Context context, CoreHolder<ActivityCollection> holder, ActivityCollection info,Calendar calendar) {
        // 图片
        holder.setImageUrl(R.id.pw_iv, info.coverPicture);
        // 标题
        holder.setTextById(R.id.pw_title, info.title);
        // 地点
        holder.setTextById(R.id.pw_site, info.city + " " + info.placeName);
        //价格
        switch (info.priceType) {
            // priceType 0 shows 免费, 2 a single price and 1 the lowest price followed by 起. Prices
            // are given to NumberUtils.formatCentsAsYuan as cents. Any other priceType sets no
            // price text.
            case 0:
                holder.setTextById(R.id.pw_price, "免费");
                break;
            case 2:
                holder.setTextById(R.id.pw_price, "¥" + NumberUtils.formatCentsAsYuan(info.price));
                break;
            case 1:
                holder.setTextById(R.id.pw_price, "¥" + NumberUtils.formatCentsAsYuan(info.lowestPrice) + "起");
                break;
        }
        //时间
        holder.setTextById(R.id.pw_time, formatDate(info.startTime,calendar));
        // A tap opens PwDetailFragment for this record's eventsId inside FragmentHostActivity,
        // using the context passed to bindItem.
        holder.itemView.setOnClickListener(v -> {
            FragmentHostActivity.startWithFragment(context, PwDetailFragment.newInstance(info.eventsId));
        });
    }

    /**
     * Binds with no shared Calendar, so formatDate allocates one for every row.
     */
    public static void bindItem(final Context context, CoreHolder<ActivityCollection> holder, ActivityCollection info) {
        bindItem(context,holder,info,null);
    }
}

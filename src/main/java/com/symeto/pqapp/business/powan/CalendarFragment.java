/*
 * Shows a month calendar for one city with a mark on each day that a returned valid time starts
 * on, and lists that city's activities for the selected day below it, one page at a time. On every
 * resume, requestCalendar fetches the valid times starting from today, turns each start timestamp
 * into a marked CalendarDay, and then reloads page 1 of the list. Selecting a day changes
 * selectedDate and reloads page 1, and reaching the end of the list asks for the next page through
 * the LoadMoreController. initViews must run before any request, because it creates calendar,
 * eventList and loadMoreController.
 */
package com.symeto.pqapp.business.powan;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.ActivityApi;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.powan.ActivityCollection;
import com.symeto.pqapp.http.model.powan.ActivityValidTime;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.widget.calendar.CalendarDay;
import com.symeto.pqapp.widget.calendar.CalendarLayout;
import com.symeto.pqapp.widget.calendar.CalendarView;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarFragment extends CoreFragment implements CalendarView.OnMonthChangeListener, CalendarView.OnCalendarSelectListener, CalendarLayout.OnExpandListener {
    private CalendarLayout calendarLayout;
    private CalendarView calendarView;
    private String cityName;
    /**
     * A single Calendar reused for every conversion: first the current time, then each returned
     * start timestamp. It is left at the last value it was set to.
     */
    private Calendar calendar;
    private List<ActivityCollection> eventList;
    private LoadMoreController loadMoreController;
    /**
     * Last page of the list that loaded successfully. onLoadMore requests pageIndex + 1, and a
     * successful page-1 load resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Zero-padded yyyy-MM-dd date sent as the day filter for the list. It defaults to today on the
     * first requestCalendar and then follows each selection.
     */
    private String selectedDate;
    /**
     * Last list of valid times applied to the calendar. An equal response skips redrawing the
     * marks and reloading the list.
     */
    private List<ActivityValidTime> dayEvents;
    /**
     * Set while a valid-time request is in flight. It stops requestCalendar from overlapping
     * itself and stops onLoadMore from paging during that time.
     */
    private boolean loading = false;

    /**
     * Stores the city under the "PARAM" key, which initViews reads back. An empty or null city is
     * replaced there by a fixed default.
     */
    public static CalendarFragment newInstance(String cityName) {
        Bundle args = new Bundle();
        args.putString("PARAM", cityName);
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 创建标记
     */
    private CalendarDay createScheme(int year, int month, int day, int color, String scheme) {
        // The month is stored exactly as passed, and the only caller adds 1 to Calendar.MONTH
        // first, so it is 1-based.
        CalendarDay calendarDay = new CalendarDay();
        calendarDay.setYear(year);
        calendarDay.setMonth(month);
        calendarDay.setDay(day);
        calendarDay.setSchemeColor(color);
        calendarDay.setScheme(scheme);
        return calendarDay;
    }

    /**
     * Fetches one page of 10 activities for cityName and selectedDate. Page 1 replaces eventList
     * only when the result differs from what is shown. A later page appends and advances pageIndex
     * only if it returns items, so an empty page leaves pageIndex unchanged. Every success sets
     * load-more from hasNextPage.
     */
    private void loadList(final int page) {
        subscribe(
            ActivityApi.getActivityListForCalendar(cityName, selectedDate, page, 10),
            new SingleCallback<ResponseModel<ActivityCollection>>() {
                @Override
                public void onSuccess(ResponseModel<ActivityCollection> response) {
                    if (page <= 1) {
                        if (!ObjectUtils.equal(response.list, eventList)) {
                            eventList.clear();
                            if (ObjectUtils.collectionSize(response.list) > 0) {
                                hideViewsById(R.id.calendar_empty);
                                eventList.addAll(response.list);
                            }
                            loadMoreController.notifyDataSetChanged();
                        }
                        pageIndex = 1;
                    } else if (ObjectUtils.collectionSize(response.list) > 0) {
                        eventList.addAll(response.list);
                        loadMoreController.notifyDataSetChanged();
                        pageIndex = page;
                    }
                    loadMoreController.setLoadMoreEnabled(response.hasNextPage);
                }

                @Override
                public void onError(int code, String message) {
                    // The empty view appears only when nothing is shown yet, so a failed next-page
                    // request keeps the existing items visible.
                    if (ObjectUtils.collectionSize(eventList) == 0) {
                        showViewsById(R.id.calendar_empty);
                    }
                }
            }
        );
    }

    private void requestCalendar() {
        // Returns early while a valid-time request is pending, so repeated resumes do not stack
        // requests.
        if (loading) {
            return;
        }
        loading = true;
        // Resets the shared Calendar to now, because an earlier success left it at the last
        // processed start timestamp.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int month = calendar.get(Calendar.MONTH) + 1;//+1是因为系统从0开始
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Pads single digits: month 3 and day 5 become "03" and "05", while 11 and 28 stay as they
        // are.
        String today = calendar.get(Calendar.YEAR) + "-" + (month > 9 ? month : "0" + month) + '-' + (day > 9 ? day : "0" + day);
        if (selectedDate == null) {
            selectedDate = today;
        }

        // The request always passes today rather than selectedDate, so picking another day does
        // not change which marks are fetched.
        subscribe(
            ActivityApi.getValidTime(today, cityName),
            new SingleCallback<ResponseModel<ActivityValidTime>>() {
                @Override
                public void onSuccess(ResponseModel<ActivityValidTime> response) {
                    // loading is cleared on both success and error, so the next resume can request
                    // again.
                    loading = false;
                    List<ActivityValidTime> validTimes = response.list;
                    // A null list removes every mark but does not reload the event list.
                    if (validTimes == null) {
                        calendarView.clearSchemeDate();
                    } else if (!validTimes.equals(dayEvents)) {
                        dayEvents = response.list;

                        // The map is keyed by CalendarDay.toString(), so days that produce the
                        // same string overwrite each other and leave one mark per key.
                        Map<String, CalendarDay> map = new HashMap<>();
                        for (ActivityValidTime time : response.list) {
                            // startTime is read as epoch milliseconds and split into fields in the
                            // device's default time zone.
                            calendar.setTimeInMillis(time.startTime);
                            CalendarDay calendarDay = createScheme(calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, "");
                            map.put(calendarDay.toString(), calendarDay);
                        }
                        calendarView.setSchemeDate(map);
                        // Outside a day selection, the list is reloaded only here, when the marks
                        // have changed.
                        loadList(1);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    loading = false;
                }
            }
        );
    }

    private void updateTitle(int month) {
        // The month is 1-based; every caller passes Calendar.MONTH + 1 or the value from the
        // calendar widget.
        setTextById(R.id.calendar_title, cityName + " " + month + "月 活动");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen refreshes the marks. The
        // loading flag and the dayEvents comparison skip redundant work.
        requestCalendar();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view recreation, so inflating and initViews run only once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_calendar, container, false);
            getActivity().getWindow().getDecorView()
                .setSystemUiVisibility(1032);
            initViews();
        }
        return rootView;
    }

    /**
     * 初始化需要初始化的View
     */
    @Override
    protected void initViews() {
        ((AppCompatImageView) findRequiredView(R.id.calendar_back)).setColorFilter(Color.parseColor("#ffffff"));
        setClickListenersById(this, R.id.calendar_back, R.id.calendar_up_down);
        calendar = Calendar.getInstance();
        cityName = getArguments().getString("PARAM");
        if (TextUtils.isEmpty(cityName)) {
            cityName = "杭州";
        }
        // The title starts at the current month, and onMonthChange updates it as the user pages
        // through months.
        updateTitle(calendar.get(Calendar.MONTH) + 1);

        calendarLayout = (CalendarLayout) findRequiredView(R.id.calendar_layout);
        calendarLayout.setExpandListener(this);

        calendarView = (CalendarView) findRequiredView(R.id.calendar_view);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);

        // eventList is the list handed to the adapter. loadList changes it in place and then
        // notifies the controller instead of setting a new list.
        eventList = new ArrayList<>();
        RecyclerView recyclerView = findRequiredView(R.id.calendar_recyclerView);
        CoreAdapter<ActivityCollection> adapter =
            new CoreAdapter<ActivityCollection>(this, recyclerView, new TryLinearLayoutManager(getContext()), R.layout.app_frg_pw_item) {
                @Override
                public void onBindItem(CoreHolder<ActivityCollection> holder, ActivityCollection item) {
                    PwItemBinder.bindItem(getActivity(), holder, item);
                }
            };
        adapter.setData(eventList);
        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View v) {
                // The next page is pageIndex + 1, and paging is skipped while a valid-time request
                // is in flight.
                if (!CalendarFragment.this.loading) {
                    loadList(CalendarFragment.this.pageIndex + 1);
                }
            }
        };

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.calendar_back:
                getActivity().onBackPressed();
                break;
            case R.id.calendar_up_down:
                if (calendarLayout.isExpand()) {
                    calendarLayout.shrink();
                } else {
                    calendarLayout.expand();
                }
                break;
        }
    }

    @Override
    public void onExpandChanged(boolean over) {
        findRequiredView(R.id.calendar_up_down).setSelected(!over);
    }

    @Override
    public void onCalendarSelect(CalendarDay calendarDay, boolean isClick) {
        int month = calendarDay.getMonth();
        int day = calendarDay.getDay();
        // Uses the same zero-padded yyyy-MM-dd form as today in requestCalendar. getMonth is used
        // unchanged, as a 1-based month.
        selectedDate = calendarDay.getYear() + "-" + (month > 9 ? month : "0" + month) + '-' + (day > 9 ? day : "0" + day);
        // Every selection reloads page 1, including a second tap on the same day.
        loadList(1);
    }

    @Override
    public void onCalendarOutOfRange(CalendarDay calendarDay) {

    }

    @Override
    public void onMonthChange(int year, int month) {
        updateTitle(month);
    }
}

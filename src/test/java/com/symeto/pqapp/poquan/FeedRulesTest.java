/*
 * Pins three feed rules. TimeFormatUtils turns a timestamp into relative text or a short date.
 * RecommendItemBinder lays out a post's pictures by their count and size hints, and by post type.
 * LoadMoreController adds a footer row and calls onLoadMore when the list comes to rest at its end
 * with loading enabled. The layout test binds a minimal Dynamic into the real item layout through
 * bind, then reduces the result to a compact string through shown.
 */
package com.symeto.pqapp.poquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.business.poquan.recommend.RecommendItemBinder;
import com.symeto.pqapp.http.model.Dynamic;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.TimeFormatUtils;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Calendar;

/** 动态流的规则：相对时间、动态图片的排布、列表翻页 */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

    @Test
    public void relativeTimeGoesFromJustNowToDates() {
        long now = System.currentTimeMillis();
        // Thirty seconds ago reads as just now, five minutes as minutes ago, and three hours as
        // hours ago.
        assertEquals("刚刚", TimeFormatUtils.formatRelativeTime(now - 30_000));
        assertEquals("5分钟前", TimeFormatUtils.formatRelativeTime(now - 5 * 60_000));
        assertEquals("3小时前", TimeFormatUtils.formatRelativeTime(now - 3 * 3600_000));
        Calendar past = Calendar.getInstance();
        past.set(2020, Calendar.MARCH, 5);
        // A date in an earlier year shows a two-digit year, then month and day without zero
        // padding.
        assertEquals("20-3-5", TimeFormatUtils.formatRelativeTime(past.getTimeInMillis()));
        Calendar newYear = Calendar.getInstance();
        // The test is skipped on the first two days of the year, so that day 1 lies at least two
        // days back and gets the same-year date format.
        assumeTrue(newYear.get(Calendar.DAY_OF_YEAR) > 2);
        newYear.set(Calendar.DAY_OF_YEAR, 1);
        // A date in the current year shows only month and day.
        assertEquals("1-1", TimeFormatUtils.formatRelativeTime(newYear.getTimeInMillis()));
    }

    /**
     * Inflates one feed item and binds a Dynamic with the given type and picture JSON. The video
     * and cover URLs are always set, so the type decides what shows.
     */
    private static View bind(int type, String pictures) {
        View item = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.app_frg_pq_item, null);
        Dynamic post = new Dynamic();
        post.userId = "someone";
        post.dynamicType = type;
        post.pictures = pictures;
        post.videos = "http://127.0.0.1/v.mp4";
        post.mainPicture = "http://127.0.0.1/cover.png";
        RecommendItemBinder.bindItem(post, item);
        return item;
    }

    /**
     * Builds the four picture widths in dp, with 0 for a hidden slot, followed by the count badge
     * text or - when the badge is hidden. For example, three pictures give 153 75 0 75 -.
     */
    private static String shown(View item) {
        StringBuilder out = new StringBuilder();
        int[] ids = {R.id.pq_item_pic1, R.id.pq_item_pic2, R.id.pq_item_pic3, R.id.pq_item_pic4};
        for (int id : ids) {
            View pic = item.findViewById(id);
            // The width in pixels is divided by one dp in pixels to give dp.
            out.append(pic.getVisibility() == View.VISIBLE ? pic.getLayoutParams().width / DensityUtil.dp2px(1) : 0).append(' ');
        }
        TextView count = item.findViewById(R.id.pq_item_piccount);
        return out.append(count.getVisibility() == View.VISIBLE ? count.getText() : "-").toString();
    }

    @Test
    public void picturesAreLaidOutByTheirCount() {
        String a = "\"http://127.0.0.1/a.png\"";
        // A single picture with the w=600 and h=800 size query is 150 dp wide, compared with 110
        // dp for the same count without size hints.
        assertEquals("150 0 0 0 -", shown(bind(1, "[\"http://127.0.0.1/a.png?w=600&h=800\"]")));
        assertEquals("110 0 0 0 -", shown(bind(1, "[" + a + "]")));
        assertEquals("114 114 0 0 -", shown(bind(1, "[" + a + "," + a + "]")));
        // Three pictures use one wide 153 dp slot and two 75 dp slots in positions 2 and 4, and
        // slot 3 stays hidden.
        assertEquals("153 75 0 75 -", shown(bind(1, "[" + a + "," + a + "," + a + "]")));
        assertEquals("114 114 114 114 -", shown(bind(1, "[" + a + "," + a + "," + a + "," + a + "]")));
        // Six pictures fill the four slots, and the badge shows +2 for the two left out.
        assertEquals("114 114 114 114 +2", shown(bind(1, "[" + a + "," + a + "," + a + "," + a + "," + a + "," + a + "]")));
        View video = bind(2, null);
        // Type 2 shows the cover in slot 1 at 110 dp along with the play icon, while type 0 shows
        // no pictures at all.
        assertEquals("110 0 0 0 -", shown(video));
        assertEquals(View.VISIBLE, video.findViewById(R.id.pq_item_play).getVisibility());
        assertEquals("0 0 0 0 -", shown(bind(0, null)));
    }

    @Test
    public void nextPageLoadsWhenTheListStopsAtItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // A fixed three-row adapter gives the controller a short list to wrap.
        list.setAdapter(new RecyclerView.Adapter<CoreHolder>() {
            @NonNull
            @Override
            public CoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new CoreHolder(new TextView(activity));
            }

            @Override
            public void onBindViewHolder(@NonNull CoreHolder holder, int position) {
                ((TextView) holder.itemView).setText("第" + position + "条");
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // The counter is a one-element array so the anonymous subclass can change it.
        int[] loads = {0};
        LoadMoreController pages = new LoadMoreController(list) {
            @Override
            public void onLoadMore(View view) {
                loads[0]++;
            }
        };
        activity.setContentView(list);
        // The list is measured and laid out by hand at 480 by 800, so its rows exist and its end
        // is in view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The controller reports the three rows plus one footer.
        assertEquals(4, pages.getItemCount());
        // The footer's view type is 101 while loading more is off and 100 once it is on.
        assertEquals(101, pages.getItemViewType(3));

        // Stopping at the end while loading is off calls nothing. After enabling it, the same stop
        // calls onLoadMore exactly once.
        stopScrolling(list);
        assertEquals(0, loads[0]);
        pages.setLoadMoreEnabled(true);
        assertEquals(100, pages.getItemViewType(3));
        stopScrolling(list);
        assertEquals(1, loads[0]);
    }

    /** 手指拖动后松开，列表停下 */
    private static void stopScrolling(RecyclerView list) {
        // setScrollState is not public, so it is called by reflection. Going from dragging to idle
        // produces the stop that scroll listeners see.
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
    }
}

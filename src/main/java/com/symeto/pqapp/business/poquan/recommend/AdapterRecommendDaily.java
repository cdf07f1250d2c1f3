/*
 * Shows three day cards, for the day before now, the current day and the day after, whenever the
 * list holds any items. Each card lists up to three entries from the DailyItem at its position. A
 * card's date is worked out from the clock when it is bound and stored as its tag in yyyy-MM-dd
 * form. Tapping a card opens DailyListFragment for that date in a FragmentHostActivity and records
 * a news click with the same date.
 */
package com.symeto.pqapp.business.poquan.recommend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.business.poquan.detail.DailyListFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.DailyItem;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class AdapterRecommendDaily extends RecyclerView.Adapter<AdapterRecommendDaily.DailyHolder> {

    private Activity activity;
    private List<DailyItem> items;

    public AdapterRecommendDaily(Activity activity) {
        this.activity = activity;
    }

    /**
     * Swaps the list and redraws only when the new list differs by List.equals. The argument must
     * not be null.
     */
    public void setItems(List<DailyItem> items) {
        if (!items.equals(this.items)) {
            this.items = items;
            super.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DailyHolder holder, int position) {
        holder.onPosition(position);
    }

    @NonNull
    @Override
    public DailyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DailyHolder(LayoutInflater.from(activity).inflate(R.layout.app_frg_pq_daily_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 3 once any items exist, and onPosition reads items.get(position)
        // for positions 0 to 2.
        return ObjectUtils.collectionSize(items) == 0 ? 0 : 3;
    }

    class DailyHolder extends CoreHolder<DailyItem> {

        private TextView item1Text;
        private TextView item2Text;
        private TextView item3Text;

        /**
         * The three text views are looked up once per holder, and the holder handles clicks on the
         * whole card.
         */
        public DailyHolder(View itemView) {
            super(itemView);
            item1Text = (TextView) findView(R.id.daily_item_1);
            item2Text = (TextView) findView(R.id.daily_item_2);
            item3Text = (TextView) findView(R.id.daily_item_3);
            setClickListeners(this, itemView);
        }

        @Override
        public void onPosition(int position) {
            DailyItem item = items.get(position);
            if (position == 0) {
                // 3600 * 1000 * 24 is 86,400,000 ms, one day, which still fits in an int. Position
                // 0 is one day before now, 1 is now and 2 is one day after.
                itemView.setTag(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() - 3600 * 1000 * 24));
            } else if (position == 1) {
                itemView.setTag(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()));
            } else {
                itemView.setTag(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 3600 * 1000 * 24));
            }
            int size = ObjectUtils.collectionSize(item.items);
            // Shows one row per entry, up to three. Example: two entries fill the first two rows
            // and hide the third, while five entries show only the first three.
            if (size == 0) {
                setViewsGone(item1Text, item2Text, item3Text);
            } else if (size == 1) {
                setViewsGone(item2Text, item3Text);
                setViewsVisible(item1Text);
                setText(item1Text, item.items.get(0));
            } else if (size == 2) {
                setViewsGone(item3Text);
                setViewsVisible(item1Text, item2Text);
                setText(item1Text, item.items.get(0));
                setText(item2Text, item.items.get(1));
            } else {
                setViewsVisible(item1Text, item2Text, item3Text);
                setText(item1Text, item.items.get(0));
                setText(item2Text, item.items.get(1));
                setText(item3Text, item.items.get(2));
            }
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            // A missing tag means the card was never bound, so there is no date to open.
            if (itemView.getTag() == null) {
                return;
            }
            String date = (String) itemView.getTag();
            FragmentHostActivity.startWithFragment(activity, DailyListFragment.newInstance(date));
            UmengCountUtil.newsClick(date);
        }
    }


}

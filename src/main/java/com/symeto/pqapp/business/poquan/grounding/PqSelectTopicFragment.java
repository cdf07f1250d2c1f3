/*
 * Presents a two-pane topic picker. Tags fetched with SystemApi.getTagList("PQ") fill a left
 * RecyclerView of names and a ViewPager2 holding one PqSelectTopicChildFragment per tag id. The
 * field selectedIndex is the shared selection: a tap on the list or a swipe on the pager changes
 * it, then re-binds the old and new rows so only one row stays highlighted. An empty view appears
 * when loading yields nothing, and tapping it retries. The search bar pushes
 * TopicSearchListFragment onto the back stack.
 */
package com.symeto.pqapp.business.poquan.grounding;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.SystemApi;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.TagModel;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PqSelectTopicFragment extends CoreFragment {

    public static PqSelectTopicFragment newInstance() {
        return new PqSelectTopicFragment();
    }

    /**
     * Backing data for both adapters. It is created empty in initViews and only appended to by a
     * successful load, so the list and the pager report the same item count.
     */
    private List<TagModel> topics;
    private RecyclerView leftRecycler;
    private ViewPager2 pager;
    /**
     * Index into topics of both the highlighted row and the current page. It starts at 0, the
     * first tag.
     */
    private int selectedIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the view is created again, so
        // initViews and the first load run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_circle_select_topic, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        setClickListenersById(this, R.id.select_topic_back, R.id.select_topic_search_bg, R.id.select_topic_empty);
        topics = new ArrayList<>();
        leftRecycler = findRequiredView(R.id.select_topic_recycler_left);
        leftRecycler.hasFixedSize();
        leftRecycler.setLayoutManager(new TryLinearLayoutManager(getContext()));
        leftRecycler.setAdapter(new TopicLeftAdapter());
        pager = findRequiredView(R.id.select_topic_pager2);
        // Built with the host activity, so the page fragments belong to the activity's fragment
        // manager rather than this fragment's child manager.
        pager.setAdapter(new TopicPagerAdapter(getActivity()));
        pager.setOffscreenPageLimit(1);
        // The adapter has no items yet at this point; pages appear after loadTopics succeeds.
        pager.setCurrentItem(selectedIndex, false);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                leftRecycler.scrollToPosition(position);
                // A swipe moves the selection: the previous row is re-bound in its plain style and
                // the new row in the highlighted style. When the change came from onItemClick,
                // selectedIndex already equals position, so both calls re-bind the same row.
                int oldIndex = selectedIndex;
                selectedIndex = position;
                leftRecycler.getAdapter().notifyItemChanged(oldIndex);
                leftRecycler.getAdapter().notifyItemChanged(selectedIndex);
            }
        });
        loadTopics();
    }

    /**
     * Requests the tag list. Results are appended to topics, and both adapters then redraw from
     * scratch.
     */
    private void loadTopics() {
        subscribe(SystemApi.getTagList("PQ"), new SingleCallback<ResponseModel<TagModel>>() {
            @Override
            public void onError(int errCode, String msg) {
                // A failure shows the empty view only when nothing has been loaded yet, so earlier
                // results stay on screen.
                if (topics.size() == 0) {
                    showViewsById(R.id.select_topic_empty);
                }
            }

            @Override
            public void onSuccess(ResponseModel<TagModel> response) {
                // When collectionSize reports zero entries, the empty view is shown and the
                // adapters are left untouched.
                if (ObjectUtils.collectionSize(response.list) == 0) {
                    showViewsById(R.id.select_topic_empty);
                    return;
                }
                hideViewsById(R.id.select_topic_empty);
                topics.addAll(response.list);
                leftRecycler.getAdapter().notifyDataSetChanged();
                pager.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.select_topic_back:
                getActivity().onBackPressed();
                break;
            // The empty view doubles as a retry button.
            case R.id.select_topic_empty:
                loadTopics();
                break;
            case R.id.select_topic_search_bg:
                addFragmentToBackStack(TopicSearchListFragment.newInstance());
                break;
        }
    }

    class TopicLeftAdapter extends RecyclerView.Adapter<CoreHolder<TagModel>> {

        @NonNull
        @Override
        public CoreHolder<TagModel> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.app_frg_circle_select_topic_left, parent, false);
            return new CoreHolder<>(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position) {
            TextView textView = holder.itemView.findViewById(R.id.topic_left_tv);
            TagModel model = topics.get(position);
            textView.setText(model.tagName);
            // The selected row gets 14dp text, the first font colour and a visible indicator line.
            // Other rows get 12dp text, the third colour and no line. Rows must be re-bound after
            // selectedIndex changes for the styling to follow.
            if (selectedIndex == position) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                textView.setTextColor(getResources().getColor(R.color.app_font_first));
                holder.findView(R.id.topic_left_line).setVisibility(View.VISIBLE);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
                textView.setTextColor(getResources().getColor(R.color.app_font_third));
                holder.findView(R.id.topic_left_line).setVisibility(View.GONE);
            }
            // The row carries its model as the plain tag and its position under
            // app_select_topic_tag. onItemClick reads the position back, so both tags are
            // refreshed on every bind. Views missing either tag are ignored there.
            holder.itemView.setTag(model);
            holder.itemView.setTag(R.id.app_select_topic_tag, position);
            holder.itemView.setOnClickListener(v -> onItemClick(v));
        }

        /**
         * Moves the selection to the tapped row and switches the pager without animation. Example:
         * with row 0 selected, tapping row 2 re-binds rows 0 and 2, then setCurrentItem(2) fires
         * onPageSelected, which scrolls the list to row 2.
         */
        private void onItemClick(View v) {
            if (v.getTag() == null || v.getTag(R.id.app_select_topic_tag) == null) {
                return;
            }
            int position = (Integer) v.getTag(R.id.app_select_topic_tag);
            if (selectedIndex == position) {
                return;
            }
            int oldIndex = selectedIndex;
            selectedIndex = position;
            leftRecycler.getAdapter().notifyItemChanged(oldIndex);
            leftRecycler.getAdapter().notifyItemChanged(position);
            pager.setCurrentItem(selectedIndex, false);
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }
    }

    /**
     * Supplies one page per topic in list order, so a list position and a page index refer to the
     * same tag.
     */
    private class TopicPagerAdapter extends FragmentStateAdapter {

        public TopicPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            TagModel topic = topics.get(position);
            return PqSelectTopicChildFragment.newInstance(topic.id);
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }
    }

}

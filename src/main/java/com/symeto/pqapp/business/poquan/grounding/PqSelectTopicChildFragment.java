/*
 * Shows one tag's topics in pages of 10 and lets one be picked. Page 1 is reloaded whenever the
 * fragment is both resumed and visible to the user: onResume, setUserVisibleHint and setTagId each
 * check that state and the loading flag before calling loadPage(1). loadPage replaces topics on
 * page 1, appends to it on later pages and passes hasNextPage to the load-more controller. Picking
 * a topic posts event 5001 with the topic's id and name and then calls finishHostActivity.
 */
package com.symeto.pqapp.business.poquan.grounding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.BaseUnCountFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.TopicModel;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import lib.event.bus.core.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

public class PqSelectTopicChildFragment extends BaseUnCountFragment {

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreController loadMoreController;

    /**
     * Argument key under which newInstance stores the tag id that initViews reads back.
     */
    private static final String TAG_ID = "tagId";

    /**
     * Tag whose topics are loaded; it is read from the arguments in initViews and can later be
     * changed by setTagId.
     */
    private long tagId;
    private List<TopicModel> topics;

    /**
     * Last page that returned topics; load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * Prevents overlapping loads: every caller of loadPage returns early while this is true.
     */
    private boolean loading = false;

    private void loadPage(final int pageNum) {
        loading = true;
        subscribe(CircleApi.getTopicList(tagId, pageNum, 10),
                new SingleCallback<ResponseModel<TopicModel>>() {

                    @Override
                    public void onError(int code, String msg) {
                        // Errors are silent here; only the busy state and the spinner are reset.
                        loading = false;
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(ResponseModel<TopicModel> response) {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        if (pageNum <= 1) {
                            // The size check is done first, and the full comparison runs only when
                            // the sizes match; a page 1 equal to the shown list is left as is and
                            // not redrawn.
                            if (topics.size() != ObjectUtils.collectionSize(response.list) || !ObjectUtils.equal(topics, response.list)) {
                                topics.clear();
                                topics.addAll(response.list);
                                loadMoreController.notifyDataSetChanged();
                            }
                            page = 1;
                        } else {
                            // A later page is appended only when it has items, and only then does
                            // page move forward.
                            if (ObjectUtils.collectionSize(response.list) > 0) {
                                topics.addAll(response.list);
                                loadMoreController.notifyDataSetChanged();
                                page = pageNum;
                            }
                        }

                        // Paging is switched on or off by the latest successful response.
                        loadMoreController.setLoadMoreEnabled(response.hasNextPage);
                    }
                });
    }

    private void refresh() {
        if (loading) {
            return;
        }
        loadPage(1);
    }

    /**
     * Puts the tag id into the arguments so that initViews can read it.
     */
    public static PqSelectTopicChildFragment newInstance(long tagId) {
        Bundle bundle = new Bundle();
        bundle.putLong(TAG_ID, tagId);
        PqSelectTopicChildFragment fragment = new PqSelectTopicChildFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Changes the tag; when the fragment is resumed and visible it also shows the spinner and
     * reloads page 1, and otherwise it only stores the id.
     */
    public void setTagId(long tagId) {
        this.tagId = tagId;
        if (this.isResumed() && getUserVisibleHint()) {
            // A load already running is not restarted; it finishes with the tag id that was
            // current when it was started.
            if (loading) {
                return;
            }
            refreshLayout.setRefreshing(true);
            loadPage(1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once per instance; initViews starts no load, which is left to onResume or
        // setUserVisibleHint.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_recyclerview, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when this page is the one the user sees; a hidden page waits for
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            if (loading) {
                return;
            }
            refreshLayout.setRefreshing(true);
            loadPage(1);
        }
    }

    @Override
    protected void initViews() {
        // Takes the tag id from the arguments written by newInstance.
        tagId = getArguments().getLong(TAG_ID);
        topics = new ArrayList<>();

        refreshLayout = (SwipeRefreshLayout) findRequiredView(R.id.refresh);
        refreshLayout.setOnRefreshListener(this::refresh);

        RecyclerView recyclerView = findRequiredView(R.id.recyclerview);
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new TryLinearLayoutManager(getContext()));
        recyclerView.setAdapter(new TopicAdapter());

        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View loadView) {
                if (loading) {
                    return;
                }
                loadPage(page + 1);
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible while resumed reloads page 1; setUserVisibleHint can be called before
        // the view exists, and the isResumed check keeps refreshLayout from being used before
        // initViews has set it.
        if (this.isResumed() && isVisibleToUser) {
            if (loading) {
                return;
            }
            refreshLayout.setRefreshing(true);
            loadPage(1);
        }
    }

    private class TopicAdapter extends RecyclerView.Adapter<CoreHolder<TopicModel>> {

        @Override
        public int getItemCount() {
            return topics.size();
        }

        @NonNull
        @Override
        public CoreHolder<TopicModel> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CoreHolder<>(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_circle_select_topic_right, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position) {
            // Each row maps directly onto topics; this list has no header rows.
            final TopicModel topic = topics.get(position);
            holder.setImageUrl(R.id.topic_right_icon, topic.picture);
            holder.setTextById(R.id.topic_right_title, topic.name);
            // The count is formatted by NumberUtils.formatWanInt and followed by a fixed label.
            holder.setTextById(R.id.topic_right_des, NumberUtils.formatWanInt(topic.dynamicNumber) + "人表态");

            // The listener is set on every bind, so a recycled row always picks the topic it now
            // shows.
            holder.itemView.setOnClickListener(v -> onTopicClick(topic, v));
        }

        private void onTopicClick(TopicModel topic, View v) {
            // Event 5001 carries the topic id and name, where a circle pick sends event 5000 with
            // three values.
            EventDispatcher.getInstance().post(5001, topic.topicId, topic.name);
            finishHostActivity();
        }

    }

}

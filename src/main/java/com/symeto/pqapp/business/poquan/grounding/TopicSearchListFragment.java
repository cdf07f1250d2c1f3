/*
 * Searches topics as the user types and pages through the results. Every text change resets paging
 * and requests page 1 from CircleApi.searchTopicList in pages of 10. LoadMoreController asks for
 * the next page when no request is pending and the server reported more. Each reply is checked
 * against the keyword current when it arrives, so results for older keywords are dropped. Choosing
 * a topic posts event 5001 with its topicId and name, then closes the host activity.
 */
package com.symeto.pqapp.business.poquan.grounding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.TopicModel;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import lib.event.bus.core.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

public class TopicSearchListFragment extends CoreFragment {

    public static TopicSearchListFragment newInstance() {
        return new TopicSearchListFragment();
    }

    /**
     * Last page whose results were added; the next load asks for pageIndex + 1.
     */
    private int pageIndex = 1;
    /**
     * True while a page request is in flight; onLoadMore does nothing while it is set.
     */
    private boolean loading = false;
    /**
     * Taken from the last reply's hasNextPage; once true, paging stops.
     */
    private boolean noMore = false;
    private LoadMoreController loadMoreController;
    /**
     * The adapter gets this same list through setData, so the changes that search and loadPage
     * make in place are what the list shows.
     */
    private final List<TopicModel> topics = new ArrayList<>();
    private String keyword = "";

    /**
     * The text is trimmed, so "  tea " searches for "tea". A blank entry clears the list and turns
     * off load-more without sending a request.
     */
    private void search(String text) {
        keyword = text.trim();
        pageIndex = 1;
        noMore = false;
        if (keyword.isEmpty()) {
            topics.clear();
            loadMoreController.setLoadMoreEnabled(false);
            loadMoreController.notifyDataSetChanged();
            return;
        }
        loadPage(1);
    }

    private void loadPage(final int pageNum) {
        // Snapshot of the keyword for this request; onSuccess compares it with the live keyword.
        final String asked = keyword;
        loading = true;
        subscribe(CircleApi.searchTopicList(keyword, pageNum, 10),
                new SingleCallback<ResponseModel<TopicModel>>() {
                    @Override
                    public void onError(int code, String msg) {
                        loading = false;
                    }

                    @Override
                    public void onSuccess(ResponseModel<TopicModel> response) {
                        // 输入框已换了关键字，丢弃旧关键字的结果
                        if (!asked.equals(keyword)) {
                            return;
                        }
                        loading = false;
                        // Page 1 replaces the list and later pages append. Example: page 1 for
                        // "tea" returns 10 entries with hasNextPage true, and scrolling calls
                        // loadPage(2). If that returns 4 entries with hasNextPage false, the list
                        // holds 14, pageIndex becomes 2 and load-more is turned off.
                        if (pageNum <= 1) {
                            topics.clear();
                        }
                        if (ObjectUtils.collectionSize(response.list) > 0) {
                            topics.addAll(response.list);
                            // pageIndex only advances when the page actually returned entries.
                            pageIndex = pageNum;
                        }
                        noMore = !response.hasNextPage;
                        loadMoreController.setLoadMoreEnabled(!noMore);
                        loadMoreController.notifyDataSetChanged();
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_circle_select_topic_search, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        CustomEditText editText = findRequiredView(R.id.select_topic_search_edit);
        editText.setOnTextChangeListener(this::search);
        RecyclerView recyclerView = findRequiredView(R.id.select_topic_search_recycler);
        new CoreAdapter<TopicModel>(this, recyclerView, new TryLinearLayoutManager(getContext()), R.layout.app_frg_circle_select_topic_right) {
            @Override
            public void onBindItem(CoreHolder<TopicModel> holder, TopicModel topic) {
                holder.setImageUrl(R.id.topic_right_icon, topic.picture);
                holder.setTextById(R.id.topic_right_title, topic.name);
                holder.setTextById(R.id.topic_right_des, NumberUtils.formatWanInt(topic.dynamicNumber) + "人表态");
                holder.itemView.setOnClickListener(v -> onTopicClick(topic));
            }
        }.setData(topics);
        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View loadView) {
                // Skips while a request is running or after the last page.
                if (loading || noMore) {
                    return;
                }
                loadPage(pageIndex + 1);
            }
        };
    }

    private void onTopicClick(TopicModel topic) {
        EventDispatcher.getInstance().post(5001, topic.topicId, topic.name);
        finishHostActivity();
    }
}

/*
 * Shows the current user's followed topics as a paged list, with a per-row menu to share or
 * unfollow a topic. loadTopics fetches pages without a user id and merges them into topics, the
 * list that initViews hands to the adapter. The loading flag stops refresh, resume and load-more
 * from starting overlapping requests. Unfollowing removes the row locally once the server confirms
 * it, and tapping elsewhere on a row opens the topic's detail page.
 */
package com.symeto.pqapp.business.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.business.poquan.topic.TopicDetailFragment;
import com.symeto.pqapp.core.base.BaseChildFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.TopicModel;
import com.symeto.pqapp.util.ShareIntents;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.dialog.MoreActionDialog;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Des: 用户关注的话题页（用于自己的话题）
 */
public class FollowTopicFragment extends BaseChildFragment {

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreController loadMoreController;
    /**
     * Null until initViews creates it. loadTopics and cancelTopicFollow change this list in place
     * after it has been given to the adapter.
     */
    private List<TopicModel> topics;
    private MoreActionDialog actionDialog;
    /**
     * Last page merged into topics; load-more requests page + 1.
     */
    private int page = 1;
    private boolean loading = false;

    /**
     * On success the topic is looked up again with indexOf, and nothing is removed if it is no
     * longer in the list (index -1).
     */
    private void cancelTopicFollow(final TopicModel topic, final int position) {
        subscribe(InteractApi.cancelConcern(topic.topicId, 1, 0), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }

            @Override
            public void onSuccess(ResponseModel data) {
                int index = topics.indexOf(topic);
                if (index >= 0) {
                    topics.remove(index);
                    // Removes just this row from the view instead of rebinding the whole list.
                    loadMoreController.notifyItemRemoved(index);
                }
                UmengCountUtil.unFollowTopic(topic.topicId);
            }
        });
    }

    private void loadTopics(final int pageNum) {
        loading = true;
        subscribe(InteractApi.getConcernTopicList(pageNum, AppConfig.PAGE_SIZE), new SingleCallback<ResponseModel<TopicModel>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                loading = false;
                refreshLayout.setRefreshing(false);

                // On failure the existing rows remain, and the empty text appears only if nothing
                // has been loaded.
                if (ObjectUtils.collectionSize(topics) == 0) {
                    showViewsById(R.id.app_empty_tv);
                }
            }

            @Override
            public void onSuccess(ResponseModel<TopicModel> data) {
                loading = false;
                refreshLayout.setRefreshing(false);

                // A pageNum of 1 or less replaces the list; higher values append to it.
                if (pageNum <= 1) {
                    int newSize = ObjectUtils.collectionSize(data.list);
                    // 首页数据没有变化时不刷新列表
                    if (!(topics.size() == newSize && ObjectUtils.equal(topics, data.list))) {
                        topics.clear();
                        if (newSize > 0) {
                            topics.addAll(data.list);
                        }
                        loadMoreController.notifyDataSetChanged();
                    }
                    page = 1;
                } else {
                    // An empty later page leaves the list untouched but still advances page.
                    if (ObjectUtils.collectionSize(data.list) > 0) {
                        topics.addAll(data.list);
                        loadMoreController.notifyDataSetChanged();
                    }
                    page = pageNum;
                }
                // Load-more is enabled only while the server reports more pages.
                loadMoreController.setLoadMoreEnabled(data.hasNextPage);

            }
        });
    }

    /**
     * Pull-to-refresh entry point, ignored while a request is running.
     */
    private void reloadTopics() {
        if (!loading) {
            loadTopics(1);
        }
    }

    public static FollowTopicFragment newInstance() {
        return new FollowTopicFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater
                                     inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
        }
        return rootView;
    }

    /**
     * Reloads page 1 on every resume, with no visibility check and no spinner. If the first page
     * is unchanged, the comparison in loadTopics leaves the list alone.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!loading) {
            loadTopics(1);
        }
    }

    @Override
    protected void initViews() {
        hideViewsById(R.id.app_toolbar);
        setTextById(R.id.app_empty_tv, "你还没有关注过任何话题哦");

        topics = new ArrayList<>();
        refreshLayout = findRequiredView(R.id.app_refresh);
        setRefreshColors(refreshLayout);
        refreshLayout.setOnRefreshListener(() -> reloadTopics());

        topics = new ArrayList<>();
        RecyclerView recycler = findRequiredView(R.id.app_recycler);
        final CoreAdapter<TopicModel> adapter = new CoreAdapter<TopicModel>(this, recycler,
                new TryLinearLayoutManager(getActivity()), R.layout.app_frg_topic_follow) {
            private void handleItemClick(final TopicModel topic, View view) {
                if (R.id.topic_more == view.getId()) {
                    // The first action shares the topic, and the second unfollows it.
                    actionDialog = new MoreActionDialog(getContext(), "分享", "取消关注") {
                        @Override
                        public void onFirstAction() {
                            ShareIntents.startShareActivity(getActivity(), ShareIntents.createTopicShareIntent(getActivity(), topic));
                        }

                        @Override
                        public void onSecondAction() {
                            cancelTopicFollow(topic, topics.indexOf(topic));
                        }
                    };
                    actionDialog.show();
                } else {
                    FragmentHostActivity.startWithFragment(getActivity(), TopicDetailFragment.newInstance(topic.topicId));
                }
            }

            @Override
            public void onBindItem(CoreHolder<TopicModel> holder, TopicModel item) {
                holder.setTextById(R.id.topic_name, item.name);
                StringBuilder builder = new StringBuilder();
                // Counts under 10000 show as the raw number, so 9999 shows "9999 表态". Larger
                // counts are divided by 10000.0 and formatted to one decimal, so 12345 is
                // formatted from 1.2345.
                int count = item.dynamicNumber;
                Object value;
                // 一万以上按“万”为单位显示
                value = item.dynamicNumber < 10000 ? (Object) count : NumberUtils.formatDoubleOneDecimal(count / 10000.0D);
                builder.append(value).append(" 表态");
                holder.setTextById(R.id.topic_count, builder.toString());
                holder.setImageUrl(R.id.topic_icon, ImageLoader.getFullUrl(item.picture));

                View view = holder.itemView.findViewById(R.id.topic_more);
                // One listener covers the more button and the row, and handleItemClick uses the
                // view id to choose between the menu and the detail page.
                setClickListeners(v -> handleItemClick(item, v), view, holder.itemView);
            }
        };
        adapter.setData(topics);
        loadMoreController = new LoadMoreController(recycler) {
            @Override
            public void onLoadMore(View loadMoreView) {
                if (!loading) {
                    loadTopics(page + 1);
                }
            }
        };
        // Load-more starts disabled until the first successful response sets it from hasNextPage.
        loadMoreController.setLoadMoreEnabled(false);
    }
}

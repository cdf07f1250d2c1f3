/*
 * Shows a user's posts as a paged, pull-to-refresh list grouped by year, with a like action on
 * each row. initViews wires the refresh layout, adapter and load-more controller. onResume,
 * pull-to-refresh and load-more all go through loadPage, and the loading flag keeps that to one
 * request at a time. loadPage replaces the shared items list for page 1 and appends for later
 * pages, and bindItem reads the same list to work out day, month and year-group labels. Likes go
 * through likePost, which updates the stored item and rebinds only the like button through the
 * "likes" payload.
 */
package com.symeto.pqapp.business.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.business.mine.other.OthersPageFragment;
import com.symeto.pqapp.business.poquan.detail.ContentDetailFragment;
import com.symeto.pqapp.business.poquan.recommend.RecommendItemBinder;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.Dynamic;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 个人主页之“动态”
 */
public class MineDynamicFragment extends CoreFragment {

    /**
     * Created once in initViews and afterwards only cleared or appended to; bindItem and likePost
     * index into it by position.
     */
    private List<Dynamic> items;
    private LoadMoreController loadMoreController;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Last page that loaded successfully; load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * True while a list request is in flight; onResume, refresh and load-more start nothing new
     * while it is set.
     */
    private boolean loading = false;

    //记录年份
    private int year;
    /**
     * One calendar reused by every bind to split timestamps, so each read must follow a fresh
     * setTimeInMillis; year holds the current year taken from it in initViews.
     */
    private Calendar calendar;

    /**
     * Read from the arguments in initViews and passed as the first argument of
     * UserApi.getDynamicList.
     */
    private String param;

    public static MineDynamicFragment newInstance(String param) {
        Bundle args = new Bundle();
        args.putString("PARAM", param);
        MineDynamicFragment fragment = new MineDynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and initialises only once; later calls return the cached view, so listeners and
        // loaded items survive view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads page 1 and shows the spinner on every resume unless a request is already
        // running; the first resume after initViews makes the initial load.
        if (!loading) {
            //自动刷新数据
            refreshLayout.setRefreshing(true);
            loadPage(1);
        }
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("记", this);

        param = getArguments().getString("PARAM");

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);

        refreshLayout = findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(this::refresh);

        items = new ArrayList<>();

        final RecyclerView recyclerView = findRequiredView(R.id.app_recycler);
        CoreAdapter<Dynamic> adapter = new CoreAdapter<Dynamic>(this, recyclerView, new TryLinearLayoutManager(getActivity()), R.layout.app_frg_others_dynamic_item) {
            @Override
            public void onBindItem(CoreHolder<Dynamic> holder, Dynamic item) {
                bindItem(holder, item);
            }

            @Override
            public void onBindItemPayload(CoreHolder<Dynamic> holder, Dynamic item, List<Object> payloads) {
                // Partial rebind for a like: only the first payload is checked and only items
                // already marked liked change; the button is disabled and a count of zero shows as
                // blank.
                if ("likes".equals(payloads.get(0)) && item.clickedLikes) {
                    TextView tvLike = holder.itemView.findViewById(R.id.pq_item_salute);
                    tvLike.setEnabled(false);
                    int count = item.likesCount;
                    tvLike.setText(count == 0 ? "" : NumberUtils.formatWanInt(count));
                }
            }
        };
        adapter.setData(items);

        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View loadMoreView) {
                if (!loading) {
                    loadPage(page + 1);
                }
            }
        };
    }

    private void bindItem(CoreHolder<Dynamic> holder, Dynamic item) {
        // indexOf uses equals, so duplicate entries all get the first match's index; this index is
        // stored for likePost and used for the year-group check.
        int current = items.indexOf(item);
        holder.itemView.setTag(R.id.app_pq_item_id, current);

        RecommendItemBinder.bindItem(item, holder.itemView);
        holder.itemView.findViewById(R.id.pq_item_gz).setVisibility(View.GONE);

        TextView tvDay = holder.itemView.findViewById(R.id.dynamic_item_day);
        // The shared calendar is set from this item before its day, month and year are read.
        calendar.setTimeInMillis(item.created);
        tvDay.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
        TextView tvDate = holder.itemView.findViewById(R.id.dynamic_item_date);
        int theYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the + 1; a post from March of an earlier year reads
        // as that year followed by "3月", while one from March this year reads just "3月".
        tvDate.setText((year != theYear ? theYear + "年" : "") + (calendar.get(Calendar.MONTH) + 1) + "月");

        //与上一条不同年份时显示年份分组
        TextView tvGroup = holder.itemView.findViewById(R.id.dynamic_item_group);
        // The first row never shows a group header; a later row shows "- year -" only when the
        // previous item's year differs, as for the first post of an older year listed below newer
        // ones.
        if (current == 0) {
            tvGroup.setVisibility(View.GONE);
        } else {
            Dynamic dynamic = items.get(current - 1);
            // This overwrites the calendar state for the current item, which is why theYear was
            // saved first.
            calendar.setTimeInMillis(dynamic.created);
            if (theYear == calendar.get(Calendar.YEAR)) {
                tvGroup.setVisibility(View.GONE);
            } else {
                tvGroup.setVisibility(View.VISIBLE);
                tvGroup.setText("- " + theYear + " -");
            }
        }

        // All tappable views share one listener, and onItemClick branches on the tapped view's id.
        View.OnClickListener listener = v -> onItemClick(holder, v);
        //整个外框
        holder.itemView.setOnClickListener(listener);
        //名字
        holder.itemView.findViewById(R.id.pq_item_name).setOnClickListener(listener);
        //头像
        holder.itemView.findViewById(R.id.pq_item_icon).setOnClickListener(listener);
        //赞
        holder.itemView.findViewById(R.id.pq_item_salute).setOnClickListener(listener);
        //内容文字
        holder.itemView.findViewById(R.id.pq_item_words).setOnClickListener(listener);
    }

    private void onItemClick(CoreHolder<Dynamic> holder, View v) {
        // The item comes from the view's plain tag; with no tag the click is ignored.
        if (holder.itemView.getTag() == null) {
            return;
        }

        Dynamic item = (Dynamic) holder.itemView.getTag();

        switch (v.getId()) {
            case R.id.pq_item_icon:
            case R.id.pq_item_name:
                //头像，名字
                if (!ObjectUtils.equal(UserSession.getUserId(), item.userId)) {
                    FragmentHostActivity.startWithFragment(
                            getActivity(),
                            OthersPageFragment.newInstance(item.userId, item.nickName));
                }
                break;

            case R.id.pq_item_salute:
                //赞
                if (holder.itemView.getTag(R.id.app_pq_item_id) == null) {
                    return;
                }
                int position = (int) holder.itemView.getTag(R.id.app_pq_item_id);
                likePost(item, position);
                break;

            default:
                //其他进入详情
                FragmentHostActivity.startWithFragment(
                        getActivity(),
                        ContentDetailFragment.newInstance(item.dynamicId));
                break;
        }
    }

    /**
     * 下拉刷新
     */
    private void refresh() {
        // A pull while a request runs is dropped; the spinner stops when that request finishes.
        if (!loading) {
            loadPage(1);
        }
    }

    /**
     * The page parameter shadows the field, which changes only on success.
     */
    private void loadPage(int page) {
        loading = true;

        subscribe(
                UserApi.getDynamicList(param, page, 10),
                new SingleCallback<ResponseModel<Dynamic>>() {
                    @Override
                    public void onSuccess(ResponseModel<Dynamic> response) {
                        loading = false;
                        refreshLayout.setRefreshing(false);

                        // Page 1 replaces the list only when ObjectUtils.equal reports a
                        // difference, so an unchanged result causes no redraw; the counter resets
                        // to 1 either way.
                        if (page <= 1) {
                            if (!ObjectUtils.equal(response.list, items)) {
                                items.clear();
                                if (ObjectUtils.collectionSize(response.list) > 0) {
                                    items.addAll(response.list);
                                }
                                loadMoreController.notifyDataSetChanged();
                            }
                            MineDynamicFragment.this.page = 1;
                        } else {
                            // An empty later page leaves the counter as it was, so the next
                            // load-more asks for the same page again.
                            if (ObjectUtils.collectionSize(response.list) > 0) {
                                items.addAll(response.list);
                                loadMoreController.notifyDataSetChanged();
                                MineDynamicFragment.this.page = page;
                            }
                        }

                        // The server's hasNextPage alone decides whether load-more stays active.
                        loadMoreController.setLoadMoreEnabled(response.hasNextPage);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        loading = false;
                        refreshLayout.setRefreshing(false);

                        // The empty view appears only when nothing is loaded; a failed later page
                        // keeps the rows already shown.
                        if (ObjectUtils.collectionSize(items) == 0) {
                            showViewsById(R.id.app_empty_tv);
                        }
                    }
                });
    }

    /**
     * 赞一赞
     */
    private void likePost(Dynamic item, int position) {
        // The local like count rises only after the server accepts the like; errors change
        // nothing.
        subscribe(InteractApi.postPqDynamicLike(item.dynamicId, 1), new SingleCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                // The item is looked up again by its bind-time position and marked liked before
                // the payload rebind.
                Dynamic dynamic = items.get(position);
                dynamic.clickedLikes = true;
                dynamic.likesCount++;

                loadMoreController.notifyItemChanged(position, "likes");
                //统计
                UmengCountUtil.likePost(dynamic.dynamicId);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

}

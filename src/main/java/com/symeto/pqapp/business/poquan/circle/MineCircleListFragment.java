/*
 * Shows the signed-in user's own circles under a header with the user's nickname and avatar. The
 * list loads 10 items at a time, with pull-to-refresh and automatic loading when scrolling stops
 * on the last row. Tapping a row opens the circle's detail page, and a swipe menu on each row
 * offers pin and quit; quit asks for confirmation first. The circles list is shared by the
 * adapter, the swipe-menu handler and the pin and quit callbacks, which edit it in place and tell
 * the adapter exactly which rows moved or were removed. The loading and hasMore flags decide which
 * loads may start.
 */
package com.symeto.pqapp.business.poquan.circle;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.circle.CircleBrief;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.dialog.CommonDialog;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.symeto.pqapp.support.log.ErrorLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的圈子列表
 */
public class MineCircleListFragment extends CoreFragment {
    private CoreAdapter<CircleBrief> adapter;
    private SwipeRefreshLayout refreshLayout;
    private List<CircleBrief> circles;
    /**
     * Holds the most recently created quit-confirmation dialog.
     */
    private CommonDialog confirmDialog;

    /**
     * Last page applied; the scroll listener requests page + 1.
     */
    private int page = 1;
    private boolean loading = false;
    /**
     * Copied from hasNextPage on each successful load and false until then, so no scroll-triggered
     * load can run before the first response arrives.
     */
    private boolean hasMore = false;

    /**
     * The arguments carry a fixed string under "PARAM"; nothing in this class reads them back.
     */
    public static MineCircleListFragment newInstance() {
        Bundle params = new Bundle();
        params.putString("PARAM", "userId");
        MineCircleListFragment fragment = new MineCircleListFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_circle_mine_list, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume unless a request is already running.
        if (!loading) {
            refreshLayout.setRefreshing(true);
            loadMineCircles(1);
        }
    }

    @Override
    protected void initViews() {
        findRequiredView(R.id.circle_mine_back).setOnClickListener(this::onBackClicked);
        TextView nickNameView = findRequiredView(R.id.circle_detail_title);
        nickNameView.setText(UserSession.getNickName());
        AppCompatImageView headView = findRequiredView(R.id.circle_mine_icon);
        ImageLoader.load(UserSession.getHeadIcon(), headView);
        // Resets paging state whenever the views are built.
        page = 1;
        circles = new ArrayList<>();
        refreshLayout = findRequiredView(R.id.circle_mine_refresh);
        refreshLayout.setOnRefreshListener(this::refreshMineIfIdle);
        SwipeMenuRecyclerView recyclerView = findRequiredView(R.id.circle_mine_recycler);
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // Every row gets the same two right-side items, each 50dp wide and full height:
                // pin first, then quit.
                int width = (int) DensityUtil.dp(50);
                SwipeMenuItem topItem = new SwipeMenuItem(getContext())
                        .setBackgroundColor(getResources().getColor(R.color.app_btn_black))
                        .setText("置顶").setTextColor(Color.WHITE)
                        .setTextSize(14).setWidth(width).setTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(topItem);
                SwipeMenuItem quitItem = new SwipeMenuItem(getContext())
                        .setBackgroundColor(getResources().getColor(R.color.app_font_notice_yellow))
                        .setText("退出").setTextColor(Color.WHITE)
                        .setTextSize(14).setWidth(width).setTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(quitItem);
            }
        });
        recyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The two menu items are told apart by label text, read through reflection on the
                // bridge's private mTextView field. Any exception, such as a missing field or an
                // out-of-range position, is caught and logged, so the tap then does nothing.
                try {
                    menuBridge.closeMenu();
                    Field field = menuBridge.getClass().getDeclaredField("mTextView");
                    field.setAccessible(true);
                    // The adapter position is used as an index into circles, so the adapter must
                    // show circles in the same order with no extra rows.
                    CircleBrief circle = circles.get(menuBridge.getAdapterPosition());
                    TextView lableView = (TextView) field.get(menuBridge);
                    String labelText = lableView.getText().toString();
                    // Only the exact pin label leads to pinning; any other label is handled as
                    // quit.
                    if ("置顶".equals(labelText)) { // 置顶
                        pinCircle(circle.myCircleId, menuBridge.getAdapterPosition());
                    } else { // 退出
                        confirmDialog = new CommonDialog(getContext(), "确定退出这个圈子吗", "我再想想", "确定") {
                            @Override
                            public void onRightClick() {
                                // The position is read again when the confirm button is pressed,
                                // not when the menu was tapped.
                                quitCircle(circle.circleId, menuBridge.getAdapterPosition());
                            }
                        };
                        confirmDialog.show();
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
        // After each load, circles is handed to this adapter through setData. Each bind fills the
        // picture, name, introduction and member count.
        adapter = new CoreAdapter<CircleBrief>(this, recyclerView, new TryLinearLayoutManager(getActivity()), R.layout.app_frg_circle_mine_item) {
            @Override
            public void onBindItem(CoreHolder<CircleBrief> holder, CircleBrief item) {
                holder.setImageUrl(R.id.circle_zero_child_pic, ImageLoader.resolveUrl(item.picture));
                ((TextView) holder.findView(R.id.circle_zero_child_title)).setText(item.circleName);
                ((TextView) holder.findView(R.id.circle_zero_child_des)).setText(item.introduce);
                ((TextView) holder.findView(R.id.circle_zero_child_count)).setText(item.members + "人加入");

                // The circle id is stored as the row tag so one shared click handler can open the
                // right detail page; openCircleDetail casts the tag back to long.
                holder.itemView.setTag(item.circleId);
                holder.itemView.setOnClickListener(this::openCircleDetail);
            }

            private void openCircleDetail(View view) {
                FragmentHostActivity.startWithFragment(getActivity(), CircleDetailFragment.newInstance((long) view.getTag()));
            }
        };
        // 滑到底部时加载下一页
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has come to rest, more pages exist, no
                // load is running and the last item is visible. Example: with 10 items and the
                // last visible position at 9, which equals getItemCount() - 1, page 2 is
                // requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore && !loading) {
                    TryLinearLayoutManager manager = (TryLinearLayoutManager) recyclerView.getLayoutManager();
                    int lastPosition = manager.findLastVisibleItemPosition();
                    if (lastPosition == adapter.getItemCount() - 1) { // 最后一条，自动触发加载
                        loadMineCircles(page + 1);
                    }
                }
            }
        });
    }

    private void onBackClicked(View view) {
        getActivity().onBackPressed();
    }

    private void refreshMineIfIdle() {
        if (!loading) { // 没有正在加载的时候
            loadMineCircles(1);
        }
    }

    private void loadMineCircles(final int targetPage) {
        loading = true;
        // Requests 10 items of targetPage. Both callbacks stop the spinner and clear loading; on
        // error the list, page and hasMore are left unchanged.
        subscribe(CircleApi.getMyCircleList(targetPage, 10), new SingleCallback<ResponseModel<CircleBrief>>() {
            @Override
            public void onError(int code, String message) {
                refreshLayout.setRefreshing(false);
                loading = false;
            }

            @Override
            public void onSuccess(ResponseModel<CircleBrief> response) {
                refreshLayout.setRefreshing(false);
                loading = false;
                if (targetPage <= 1) { // 刷新
                    int receiverSize = ObjectUtils.collectionSize(response.list);
                    // The size comparison is a quick check before comparing contents; the list is
                    // replaced and pushed to the adapter only when the two differ.
                    if (receiverSize != circles.size() || !ObjectUtils.equal(circles, response.list)) {
                        circles.clear();
                        if (receiverSize > 0) {
                            circles.addAll(response.list);
                        }
                        adapter.setData(circles);
                    }
                    // A refresh always resets paging to 1, even if an earlier load had gone
                    // further.
                    page = 1;
                } else if (ObjectUtils.collectionSize(response.list) > 0) {
                    circles.addAll(response.list);
                    adapter.setData(circles);
                    page = targetPage;
                }
                // Updated on every success, including refreshes, so a refresh can switch further
                // loading on or off.
                hasMore = response.hasNextPage;
            }
        });
    }

    /**
     * Sends action 1 to the shared join/exit endpoint. On success the row is removed locally
     * instead of reloading the list.
     */
    private void quitCircle(final long circleId, int position) {
        subscribe(CircleApi.joinOrExitCircle(circleId, 1), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void onSuccess(ResponseModel response) {
                ToastUtils.showToast("退出成功");
                circles.remove(position);
                adapter.notifyItemRemoved(position);
                UmengCountUtil.joinOrExitCircle(circleId, 1);
            }
        });
    }

    /**
     * On success the pinned item is moved to the top locally, with no reload. It is removed at
     * position and inserted at 0, each step with its own notify call. Example: pinning position 4
     * shifts the old items 0 to 3 down to 1 to 4.
     */
    private void pinCircle(final long circleId, final int position) {
        subscribe(CircleApi.makeCircleTop(circleId), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void onSuccess(ResponseModel response) {
                ToastUtils.showToast("置顶成功");
                CircleBrief circle = circles.get(position);
                circles.remove(position);
                adapter.notifyItemRemoved(position);
                circles.add(0, circle);
                adapter.notifyItemInserted(0);
            }
        });
    }
}

/*
 * Lists the user's orders as buyer (orderType 0) or seller (1), paged from OrderApi with
 * pull-to-refresh and load-more. Each row's status text and action button come from status configs
 * read from an asset during setup; a row binds to the last config whose lists match the order's
 * fields. A tap on the action button passes its router tag to OrderActions, the chat button opens
 * a chat, and any other tap opens the order detail. The loading flag keeps first-page and
 * next-page requests from overlapping, and event 4000 removes a deleted order from the list.
 */
package com.symeto.pqapp.business.poji.order;

import android.annotation.SuppressLint;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symeto.pqapp.R;
import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.business.chat.ChatFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.support.file.AssetReader;
import com.symeto.pqapp.http.model.OrderBrief;
import com.symeto.pqapp.http.model.OrderPageModel;
import com.symeto.pqapp.http.model.OrderSoldTotal;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import lib.event.bus.core.EventDispatcher;
import lib.event.bus.core.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * To display orders at buyer's side or seller's side.
 */
public class BoughtOrderFragment extends CoreFragment {

    /**
     * Argument key for orderType, written by newInstance and read in initViews.
     */
    private static final String PARAM_KEY = "PARAM";

    /**
     * 0 for bought and 1 for sold; it selects the api role, the titles and the chat label, and is
     * matched against roleType in the status configs.
     */
    private int orderType;
    private List<OrderPageModel> statusConfigs;
    private List<OrderBrief> orders;
    private LoadingDialog loadingDialog;

    private SwipeRefreshLayout refreshLayout;
    /**
     * The last page loaded successfully; load-more requests page + 1.
     */
    private int page = 1;

    /**
     * Flag indicating whether the http api is executing or not.
     */
    private boolean loading = false;
    private LoadMoreController loadMoreController;

    /**
     * Non-static so that clicks can reach the fragment's orderType and loadingDialog.
     */
    class OrderItemHolder extends CoreHolder<OrderPageModel> {
        private final AppCompatImageView icon = itemView.findViewById(R.id.order_item_icon);
        private final TextView nameText = itemView.findViewById(R.id.order_item_name);
        private final TextView statusText = itemView.findViewById(R.id.order_item_status);

        private final AppCompatImageView pic = itemView.findViewById(R.id.order_item_pic);
        private final TextView goodsName = itemView.findViewById(R.id.order_item_goods_name);
        private final TextView priceText = itemView.findViewById(R.id.order_item_price);

        private final TextView chatBtn = itemView.findViewById(R.id.order_item_chat);
        private final TextView actionBtn = itemView.findViewById(R.id.order_item_btn);

        @SuppressLint("NonConstantResourceId")
        public OrderItemHolder(View itemView) {
            super(itemView);
            // One listener serves both buttons and the whole row; onItemClick tells them apart by
            // view id.
            setClickListeners(this::onItemClick, chatBtn, actionBtn, itemView);
        }

        private void onItemClick(View view) {
            // The row tag is the bound OrderBrief, so a row that was never bound ignores taps.
            if (itemView.getTag() == null) {
                return;
            }
            OrderBrief brief = (OrderBrief) itemView.getTag();
            switch (view.getId()) {
                case R.id.order_item_btn:
                    // The button tag holds the router of the config's first button and is null
                    // when the row has no action, so such taps are ignored.
                    if (view.getTag() == null) {
                        return;
                    }
                    // Delegate the specific behavior to responsible executor.
                    OrderActions.dispatchSummaryOrder((String) view.getTag(), brief, orderType,
                            loadingDialog, BoughtOrderFragment.this);
                    break;
                case R.id.order_item_chat:
                    // Opens the chat for the order's group id in a new host activity.
                    FragmentHostActivity.startWithFragment(BoughtOrderFragment.this.getActivity(),
                            ChatFragment.newInstance(brief.groupId));
                    break;

                // Everything else is considered that user want to view order detail.
                default:
                    FragmentHostActivity.startWithFragment(BoughtOrderFragment.this.getActivity(),
                            OrderDetailFragment.newInstance(brief.orderNo));
                    break;
            }
        }
    }

    private class OrderAdapter extends RecyclerView.Adapter<OrderItemHolder> {
        @NonNull
        @Override
        public OrderItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OrderItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.app_frg_bought_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull OrderItemHolder holder, int position) {
            OrderBrief brief = orders.get(position);
            ImageLoader.load(brief.headIcon, holder.icon);
            setViewText(holder.nameText, brief.nickName);

            ImageLoader.load(brief.mainPicture, holder.pic);
            setViewText(holder.goodsName, brief.goodsName);
            // The shown price is goods price plus postage, both in cents.
            setViewText(holder.priceText, "¥" + NumberUtils.formatCentsAsYuan(brief.price + brief.postage));
            setViewText(holder.chatBtn, orderType == 0 ? "联系卖家" : "联系买家");

            // Tag the item view with its order for click handling.
            holder.itemView.setTag(brief);

            OrderPageModel orderPageModel = null;

            // Every config is scanned and the last one that fits wins. orderStatus must contain
            // the order's status, and each other list must be empty, meaning no constraint, or
            // contain the matching field. For example, a config with orderStatus [2] and an empty
            // roleType fits status-2 orders for buyers and sellers alike.
            for (OrderPageModel model : statusConfigs) {
                if (model.orderStatus.contains(brief.orderStatus)
                        && (ObjectUtils.collectionSize(model.roleType) == 0 || model.roleType.contains(orderType))
                        && (ObjectUtils.collectionSize(model.cancelType) == 0 || model.cancelType.contains(brief.cancelType))
                        && (ObjectUtils.collectionSize(model.orderAfterStatus) == 0 || model.orderAfterStatus.contains(brief.orderAfterStatus))
                        && (ObjectUtils.collectionSize(model.refundType) == 0 || model.refundType.contains(brief.refundType))
                        && (ObjectUtils.collectionSize(model.evaluationStatus) == 0 || model.evaluationStatus.contains(brief.evaluationStatus))) {
                    orderPageModel = model;
                }
            }

            if (orderPageModel == null) {
                // No matching status config.
                invisibleViews(holder.statusText, holder.actionBtn);
                // Clear as the view would be reused.
                holder.actionBtn.setTag(null);
            } else {
                showViews(holder.statusText, holder.actionBtn);
                // With no buttons, the action button is hidden and its tag cleared so taps on it
                // are ignored.
                if (ObjectUtils.collectionSize(orderPageModel.listBtn) == 0) {
                    invisibleViews(holder.actionBtn);
                    holder.actionBtn.setTag(null);
                } else {
                    setViewText(holder.statusText, orderPageModel.title);
                    setViewText(holder.actionBtn, orderPageModel.listBtn.get(0).name);
                    // The router string is what OrderActions receives when the button is tapped.
                    holder.actionBtn.setTag(orderPageModel.listBtn.get(0).router);
                }
            }
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }
    }

    /**
     * Pull-to-refresh entry point; it is skipped while a request is in flight, and the running
     * request stops the spinner when it ends.
     */
    private void reloadOrders() {
        if (loading) {
            return;
        }
        loadOrders(1);
        loadSummary();
    }

    public static BoughtOrderFragment newInstance(int orderType) {
        Bundle args = new Bundle();
        args.putInt(PARAM_KEY, orderType);

        BoughtOrderFragment fragment = new BoughtOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadOrders(int nextPage) {
        // loading is set before the request, and both callbacks clear it and stop the refresh
        // spinner.
        loading = true;
        subscribe(OrderApi.getOrderList(orderType == 0 ? "buyer" : "seller", nextPage, AppConfig.PAGE_SIZE),
                new SingleCallback<ResponseModel<OrderBrief>>() {
                    @Override
                    public void onSuccess(ResponseModel<OrderBrief> data) {
                        refreshLayout.setRefreshing(false);
                        loading = false;
                        // A first-page result replaces the list only when it differs from what is
                        // shown, which avoids a full redraw on an unchanged refresh; page resets
                        // to 1.
                        if (nextPage <= 1) {
                            if (!ObjectUtils.equal(data.list, orders)) {
                                orders.clear();
                                if (ObjectUtils.collectionSize(data.list) > 0) {
                                    orders.addAll(data.list);
                                }
                                loadMoreController.notifyDataSetChanged();
                            }
                            page = 1;
                        } else {
                            // A later page appends and advances page only if it brought items, so
                            // after an empty page the next load-more asks for the same page number
                            // again.
                            if (ObjectUtils.collectionSize(data.list) > 0) {
                                orders.addAll(data.list);
                                loadMoreController.notifyDataSetChanged();
                                page = nextPage;
                            }
                        }
                        // Load-more follows the server's hasNextPage flag after every successful
                        // load.
                        loadMoreController.setLoadMoreEnabled(data.hasNextPage);
                    }

                    @Override
                    public void onError(int code, String error) {
                        refreshLayout.setRefreshing(false);
                        loading = false;
                        ToastUtils.showToast(error);
                    }
                });
    }

    private void loadSummary() {
        // Only the seller view requests and shows a sold total.
        if (orderType == 1) {
            subscribe(OrderApi.getOrderSoldTotal(), new SingleCallback<ResponseModel<OrderSoldTotal>>() {
                @Override
                public void onSuccess(ResponseModel<OrderSoldTotal> data) {
                    if (data != null && data.data != null) {
                        showViewsById(R.id.bought_total);
                        // totalSellAmount is appended as received, without cent formatting.
                        setTextById(R.id.bought_total, "卖出总金额:¥" + data.data.totalSellAmount);
                    }
                }

                @Override
                public void onError(int code, String error) {

                }
            });
        }
    }

    /**
     * @param orderNo Order no of the order to be deleted.
     */
    @Subscribe(4000)
    public void onOrderDeleted(String orderNo) {
        // Removes only the first order with that number and notifies just that position.
        for (int i = 0; i < orders.size(); i++) {
            if (orderNo.equals(orders.get(i).orderNo)) {
                orders.remove(i);
                loadMoreController.notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Registration lets onOrderDeleted receive event 4000; onDestroy unregisters.
        EventDispatcher.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.app_frg_bought, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page each time the screen resumes, unless a request is already in
        // flight.
        if (!loading) {
            // The spinner is started by hand because this reload is not triggered by a pull.
            refreshLayout.setRefreshing(true);
            loadOrders(1);
            loadSummary();
        }
    }

    @Override
    protected void initViews() {
        // orderType must be read first, since the title, the chat label and the requests all
        // depend on it.
        orderType = getArguments().getInt(PARAM_KEY);

        ToolbarHelper.setTitleWithBackPressed(
                orderType == 0 ? "我买到的" : "我卖出的", this);
        refreshLayout = (SwipeRefreshLayout) findRequiredView(R.id.bought_refresh);
        setRefreshColors(refreshLayout);
        refreshLayout.setOnRefreshListener(this::reloadOrders);

        orders = new ArrayList<>();
        RecyclerView recyclerView = findRequiredView(R.id.bought_recycler);
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new TryLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new OrderAdapter());

        // onLoadMore is ignored while loading, so scrolling cannot stack requests.
        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View itemView) {
                if (!loading) {
                    loadOrders(page + 1);
                }
            }
        };
        // Load-more stays off until the first response reports hasNextPage.
        loadMoreController.setLoadMoreEnabled(false);

        Type statusConfigsType = new TypeToken<List<OrderPageModel>>() {}.getType();
        // The status configs come from the OrderStatus.geojson asset as a JSON list of
        // OrderPageModel.
        String statusConfigs = AssetReader.readText(getActivity(), "OrderStatus.geojson");
        this.statusConfigs = (List<OrderPageModel>) new Gson().fromJson(statusConfigs, statusConfigsType);

        loadingDialog = new LoadingDialog(getContext());
    }
}

/*
 * Shows one paged list of the user's own goods for a status code passed in the arguments (0, 2 or
 * 3), with pull-to-refresh, load-more and actions on each row. initViews reads the code, picks the
 * row layout and wires the adapter, refresh layout and load-more controller to the shared
 * goodsList. loadGoods is the single path that fills that list: onResume, refresh and onLoadMore
 * all enter it, and the loading flag keeps it to one request at a time. Removed goods can be
 * deleted after a confirm dialog, edited, or have their removal reason shown. The other statuses
 * open the goods detail only when the item's status allows it.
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
import com.symeto.pqapp.business.poji.goods.GoodsDetailFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.BaseChildFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.GoodsDetail;
import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.api.GoodsApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.dialog.CommonDialog;
import com.symeto.pqapp.widget.dialog.GroundingDescDialog;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.SpaceDecration;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class MyGroundingChildFragment extends BaseChildFragment {
    /**
     * Argument key under which newInstance stores the status code that initViews reads back.
     */
    private final static String TYPE_KEY = "TYPE";
    private SwipeRefreshLayout refreshLayout;
    private List<GoodsDetail> goodsList;
    private LoadMoreController loadMoreController;
    /**
     * Last page loaded successfully; load-more asks for page + 1, and only onSuccess changes this
     * field.
     */
    private int page = 1;
    /**
     * True while a list request is in flight; set in loadGoods and cleared by either callback.
     */
    private boolean loading = false;
    //类型 0待审核 2上架中 3已下架
    private int type = 1;
    /**
     * Created on the first reason click and reused for every later row.
     */
    private GroundingDescDialog reasonDialog;
    /**
     * Built on the first delete click and reused; its confirm callback reads pendingDeleteItem,
     * which each delete click sets before showing the dialog, so the latest clicked item is the
     * one deleted.
     */
    private CommonDialog deleteDialog;
    //待删除确认的商品
    private GoodsDetail pendingDeleteItem;

    /**
     * Asks the server to delete one item; the list changes only on success, and a failure just
     * shows the server message.
     */
    private void deleteGoods(GoodsDetail item) {
        subscribe(GoodsApi.deleteGoods(item.goodsId), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(ResponseModel model) {
                ToastUtils.showToast("商品 " + item.goodsName + " 删除成功");
                // The index is taken before removal, because afterwards indexOf could no longer
                // find the item, and the adapter needs the old position to update just that row.
                int removeIndex = goodsList.indexOf(item);
                goodsList.remove(item);
                loadMoreController.notifyItemRemoved(removeIndex);
            }
        });
    }

    /**
     * Fetches one page for the current type: page 1 replaces the list and higher pages append. A
     * call made while a request is running returns at once, so a pull during a load-more ends when
     * that request's callback stops the spinner.
     */
    private void loadGoods(int targetPage) {
        if (loading) {
            return;
        }

        loading = true;
        subscribe(GoodsApi.getMyGoodsList(type, targetPage, AppConfig.PAGE_SIZE), new SingleCallback<ResponseModel<GoodsDetail>>() {
            @Override
            public void onError(int code, String msg) {
                // The empty hint shows only when nothing is listed, so a failed load-more keeps
                // the rows already on screen.
                if (ObjectUtils.collectionSize(goodsList) == 0) {
                    showViewsById(R.id.app_empty_tv);
                }
                refreshLayout.setRefreshing(false);
                loading = false;
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(ResponseModel<GoodsDetail> model) {
                refreshLayout.setRefreshing(false);
                loading = false;
                if (targetPage <= 1) {
                    // The list is rebuilt and redrawn only when the first page differs from what
                    // is shown, so a resume that returns the same data causes no redraw.
                    if (!ObjectUtils.equal(model.list, goodsList)) {
                        goodsList.clear();
                        if (ObjectUtils.collectionSize(model.list) > 0) {
                            goodsList.addAll(model.list);
                        }
                        loadMoreController.notifyDataSetChanged();
                    }
                    // Reset so the next load-more asks for page 2.
                    page = 1;
                } else {
                    // An empty later page leaves page unchanged, so the next load-more asks for
                    // the same page number again.
                    if (ObjectUtils.collectionSize(model.list) > 0) {
                        goodsList.addAll(model.list);
                        loadMoreController.notifyDataSetChanged();
                        page = targetPage;
                    }
                }
                // Load-more stays on only while the server reports a next page.
                loadMoreController.setLoadMoreEnabled(model.hasNextPage);
            }
        });
    }

    private void refresh() {
        loadGoods(1);
    }

    /**
     * The status code goes into the arguments, which Android keeps across fragment recreation, and
     * initViews reads it back.
     */
    public static MyGroundingChildFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        MyGroundingChildFragment fragment = new MyGroundingChildFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in rootView and reused, so initViews and its adapter setup
        // run only once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, for example after returning from a goods detail page, so
        // status changes show up.
        loadGoods(1);
    }

    @Override
    protected void initViews() {
        type = getArguments().getInt(TYPE_KEY);
        // Codes 2 and 3 are shown as tabs inside MyGroundingFragment, which has its own toolbar.
        // Code 0 is opened on its own page and gets a titled toolbar with back navigation.
        if (type == 3 || type == 2) {
            findRequiredView(R.id.app_toolbar).setVisibility(View.GONE);
        } else {
            ToolbarHelper.setTitleWithBackPressed("待审核", this);
        }

        setTextById(R.id.app_empty_tv, "暂无数据~");

        goodsList = new ArrayList<>();
        RecyclerView recyclerView = findRequiredView(R.id.app_recycler);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
        // Removed goods (code 3) use a layout with delete, edit and reason views; the other codes
        // use one with a single status button.
        int layoutId = type == 3 ? R.layout.app_frg_mygrounging_unshow : R.layout.app_frg_mygrounding_show;
        new CoreAdapter<GoodsDetail>(this, recyclerView, new TryLinearLayoutManager(getActivity()), new SpaceDecration(true), layoutId) {

            @Override
            public void onBindItem(CoreHolder<GoodsDetail> holder, final GoodsDetail goodsDetail) {
                holder.setImageUrl(R.id.grounding_item_icon, goodsDetail.mainPicture);
                holder.setTextById(R.id.grounding_item_name, goodsDetail.goodsName);
                // The shown price is price plus postage: price 1990 and postage 500 pass 2490 to
                // formatCentsAsYuan.
                holder.setTextById(R.id.grounding_item_price, "¥" + NumberUtils.formatCentsAsYuan(goodsDetail.price + goodsDetail.postage));
                // A zero count hides the label instead of showing zero. Rows are recycled, so the
                // other branch must show the label again.
                if (goodsDetail.wantCount == 0) {
                    holder.setViewsGone(R.id.grounding_item_want);
                } else {
                    holder.setViewsVisible(R.id.grounding_item_want);
                    holder.setTextById(R.id.grounding_item_want, NumberUtils.formatWanInt(goodsDetail.wantCount) + "人想要");
                }
                if (goodsDetail.growGrassCount == 0) {
                    holder.setViewsGone(R.id.grounding_item_grass);
                } else {
                    holder.setViewsVisible(R.id.grounding_item_grass);
                    holder.setTextById(R.id.grounding_item_grass, NumberUtils.formatWanInt(goodsDetail.growGrassCount) + "人种草");
                }
                if (type == 3) {
                    //已下架
                    holder.itemView.setTag(goodsDetail);
                    // hideType 1 and 2 get their own labels; any other value, including 0, is
                    // shown as platform removal.
                    int hideType = goodsDetail.hideType;
                    holder.setTextById(R.id.grounding_item_unshow_type, hideType == 1 ? "售出下架" : hideType == 2 ? "卖家下架" : "平台下架");
                    View delBtn = holder.findView(R.id.grounding_item_btn_del);
                    View editBtn = holder.findView(R.id.grounding_item_btn_edit);
                    View reasonText = holder.findView(R.id.grounding_item_unshow_reason);
                    // The handlers read the row item from view tags, not from the bound parameter.
                    // The buttons read the tag of their parent, which relies on each button being
                    // a direct child of the tagged item view. One listener tells the views apart
                    // by id, and a tap anywhere else on the row opens the detail page.
                    holder.setClickListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (R.id.grounding_item_btn_del == v.getId()) {
                                //提示是否确定删除该商品
                                final GoodsDetail item = (GoodsDetail) ((View) v.getParent()).getTag();
                                pendingDeleteItem = item;
                                if (deleteDialog == null) {
                                    deleteDialog = new CommonDialog(getContext(), "确认删除吗", "确认") {
                                        @Override
                                        public void onRightClick() {
                                            deleteGoods(pendingDeleteItem);
                                        }
                                    };
                                }
                                deleteDialog.show();
                                return;
                            } else if (R.id.grounding_item_btn_edit == v.getId()) {
                                // Edit only runs the login and binding check; nothing else happens
                                // here.
                                UserSession.ensureLoggedInAndBound(getActivity());
                                return;
                            } else if (R.id.grounding_item_unshow_reason == v.getId()) {
                                //查看原因
                                GoodsDetail item = (GoodsDetail) ((View) v.getParent()).getTag();
                                if (reasonDialog == null) {
                                    reasonDialog = new GroundingDescDialog(getActivity());
                                }
                                int hideType = item.hideType;
                                // The last flag is true only for hideType 0.
                                reasonDialog.showGroundingInfo(hideType == 1 ? "售出下架" : hideType == 2 ? "卖家下架" : "平台下架", item.refuseReason,hideType==0);
                                return;
                            }
                            GoodsDetail item = (GoodsDetail) v.getTag();
                            FragmentHostActivity.startWithFragment(getContext(), GoodsDetailFragment.newInstance(item.goodsId));
                        }
                    }, delBtn, editBtn, reasonText, holder.itemView);
                } else if (type == 2) {
                    //已上架
                    holder.itemView.setTag(goodsDetail);
                    TextView button = (TextView) holder.findView(R.id.grounding_item_btn);
                    // Status 2 means listed and editable. Any other status is shown as under
                    // review, with the button selected.
                    if (goodsDetail.goodsStatus == 2) {
                        button.setText("编辑");
                        button.setSelected(false);
                    } else {
                        //审核中
                        button.setText("审核中");
                        button.setSelected(true);
                    }
                    holder.setClickListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (R.id.grounding_item_btn == v.getId()) {
                                GoodsDetail item = (GoodsDetail) ((View) v.getParent()).getTag();
                            } else {
                                // Rows still under review only show a toast; only status 2 opens
                                // the detail page.
                                GoodsDetail item = (GoodsDetail) v.getTag();
                                //该商品正在审核中，无法查看详情
                                if (item.goodsStatus != 2) {
                                    ToastUtils.showToast("商品在审核中");
                                    return;
                                }
                                FragmentHostActivity.startWithFragment(getActivity(), GoodsDetailFragment.newInstance(item.goodsId));
                            }
                        }
                    }, button, holder.itemView);
                } else if (type == 0) {
                    //审核中
                    holder.itemView.setTag(goodsDetail);
                    TextView button = (TextView) holder.findView(R.id.grounding_item_btn);
                    button.setText("审核中");
                    // The button always reads under review and is selected for any status other
                    // than 0; tapping it does nothing.
                    button.setSelected(goodsDetail.goodsStatus != 0);
                    holder.setClickListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GoodsDetail item = (GoodsDetail) v.getTag();
                            if (R.id.grounding_item_btn == v.getId()) {
                                return;
                            }
                            // Only status 0 rows open the detail page; the others only show a
                            // toast.
                            if (item.goodsStatus != 0) {
                                ToastUtils.showToast("商品在审核中");
                                return;
                            }
                            FragmentHostActivity.startWithFragment(getActivity(), GoodsDetailFragment.newInstance(item.goodsId));
                        }
                    }, button, holder.itemView);
                }
            }
        }.setData(goodsList);
        refreshLayout = (SwipeRefreshLayout) findRequiredView(R.id.app_refresh);
        // Pull-to-refresh goes through loadGoods(1), so it is ignored while another request is
        // running.
        refreshLayout.setOnRefreshListener(this::refresh);
        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View loadMoreView) {
                // page changes only after a successful load, so a failed load-more retries the
                // same page next time.
                loadGoods(page + 1);
            }
        };
    }
}

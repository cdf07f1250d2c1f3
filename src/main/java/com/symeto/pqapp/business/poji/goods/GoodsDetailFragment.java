/*
 * Shows one goods listing as a single RecyclerView inside a NestedScrollView. The rows are a
 * publisher and price header, the video cover and pictures, a voucher section, a counters row,
 * then paged comments. newInstance stores the goods id, initViews builds a GoodsInfoModel holding
 * only that id, and each onResume calls loadGoodsDetail, which replaces the model, refreshes the
 * cached header, ticket and count holders and then requests comment page 1 through removeItem. The
 * adapter derives every row's kind and list index from the sizes of mediaUrls and voucherUrls, so
 * any code mapping adapter positions to comments must subtract the same offsets. Scrolling blends
 * the toolbar and status bar between the dark header color and white over scrollThreshold, while
 * isPublisher, goodsStatus and hideType switch the bottom bar and menus between publisher and
 * viewer actions.
 */
package com.symeto.pqapp.business.poji.goods;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.GoodsApi;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.business.common.CommentPageFragment;
import com.symeto.pqapp.business.common.ComplaintFragment;
import com.symeto.pqapp.business.common.GroundingPreviewFragment;
import com.symeto.pqapp.business.mine.other.OthersPageFragment;
import com.symeto.pqapp.business.chat.ChatFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.CommentModel;
import com.symeto.pqapp.http.model.ReplayModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.GoodsInfoModel;
import com.symeto.pqapp.util.ShareIntents;
import com.symeto.pqapp.utils.common.ClickUtils;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.AutoWrapViewGroup;
import com.symeto.pqapp.widget.CircleImageView;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.dialog.MoreActionDialog;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides CommentPageFragment's comment hooks; here removeItem(page) fetches a page of comments
 * rather than removing a row.
 */
public class GoodsDetailFragment extends CommentPageFragment {
    /**
     * Bundle key under which newInstance stores the goods id that initViews reads back.
     */
    private static final String ARG_KEY = "PARAM";
    /**
     * Pixel height of the first media row as laid out by ImageHolder; 0 until that row is first
     * bound.
     */
    private int imageHeight;
    /**
     * Measured height of the header row, captured by TopHolder.onInit; 0 until a non-zero
     * measurement is seen.
     */
    private int infoHeight;
    /**
     * Scroll distance over which the toolbar fades, equal to infoHeight + imageHeight; e.g. 400 +
     * 750 gives 1150. Recomputed whenever either part is first set.
     */
    private int scrollThreshold;
    private ArgbEvaluator colorEvaluator;
    private View toolbarView;
    private View toolbarCutline;
    private AppCompatImageView backButton;
    private AppCompatImageView rightImage;
    private TextView titleView;
    private View bgView;
    private GoodsInfoModel goodsDetail;
    /**
     * Header, ticket and count holders are single instances created by the adapter and kept here
     * so loadGoodsDetail can refresh them; they stay null until their rows are first created.
     */
    private TopHolder topHolder;
    /**
     * Tags last drawn into the header, compared with the model's list so the tag views are rebuilt
     * only when the tags change.
     */
    private ArrayList<String> listTags = new ArrayList<>();
    /**
     * Media rows in display order: the video URL first when present, then the decoded pictures.
     * Its size shifts every later adapter position.
     */
    private ArrayList<String> mediaUrls = new ArrayList<>();
    /**
     * Voucher picture URLs shown after the ticket row; cleared and refilled each time a changed
     * detail arrives.
     */
    private ArrayList<String> voucherUrls = new ArrayList<>();
    private TicketHolder ticketHolder;
    /**
     * Loaded comments across all fetched pages; adapter row p maps to index p - 3 -
     * mediaUrls.size() - voucherUrls.size().
     */
    private ArrayList<CommentModel> comments = new ArrayList<>();
    private CountHolder countHolder;
    private TextView wantButton;
    private LoadMoreController loadMoreController;
    /**
     * Most recent action dialog; every menu method overwrites it before showing.
     */
    private MoreActionDialog dialog;
    private LoadingDialog loadingDialog;
    /**
     * Last comment page appended; load-more requests pageIndex + 1 and a page-1 load resets it to
     * 1.
     */
    private int pageIndex = 1;
    /**
     * Shared busy flag for both the detail request and comment paging. loadGoodsDetail sets it and
     * only a detail error or a comment callback clears it, so onResume and load-more skip while a
     * fetch is pending.
     */
    private boolean loading = false;

    /**
     * Sends a cancel when clickedCollect is true and a collect otherwise, then flips
     * clickedCollect on success and enables the collect button only when the goods ends up not
     * collected. An error always resets clickedCollect to false and shows the server message.
     */
    private void toggleCollect() {
        subscribe(goodsDetail.clickedCollect ? InteractApi.cancelCollect(goodsDetail.goodsId, 0,
                0) : InteractApi.postCollect(
                        goodsDetail.goodsId, 0, 0), new SingleCallback<ResponseModel>() {
                            @Override
                            public void onError(int code, String msg) {
                                goodsDetail.clickedCollect = false;
                                ToastUtils.showToast(msg);

                            }

                            @Override
                            public void onSuccess(ResponseModel response) {
                                // clickedCollect still holds the state from before the request, so
                                // true here means the cancel just succeeded.
                                if (goodsDetail.clickedCollect) {
                                    findRequiredView(R.id.goods_detail_collect).setEnabled(true);
                                    goodsDetail.clickedCollect = false;
                                } else {
                                    findRequiredView(R.id.goods_detail_collect).setEnabled(false);
                                    goodsDetail.clickedCollect = true;
                                    ToastUtils.showToast("收藏成功");
                                }
                            }
                        });
    }

    /**
     * Deletes the listing behind a lazily created loading dialog; on success the empty view is
     * shown on this page instead of leaving it.
     */
    private void deleteGoods() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
        subscribe(GoodsApi.deleteGoods(goodsDetail.goodsId), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(ResponseModel response) {
                loadingDialog.dismiss();
                ToastUtils.showToast("商品删除成功");
                showViewsById(R.id.empty_root);
            }
        });
    }

    /**
     * Requests a listing status change behind the loading dialog. showStatusMenu passes 3 for the
     * take-down action and 2 for the relist action, and only those two values get a success toast.
     */
    private void changeGoodsStatus(int status) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
        subscribe(GoodsApi.changeGoodsStatus(goodsDetail.goodsId, status), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(ResponseModel response) {
                loadingDialog.dismiss();
                if (2 == status) {
                    ToastUtils.showToast("上架申请已提交，待后台审核");
                } else if (3 == status) {
                    ToastUtils.showToast("商品已下架");
                }
            }
        });
    }

    /**
     * Posts a grass mark (type 0) or a want mark (type 1) for the goods. Callers set the matching
     * clicked flag before calling, so repeat taps are ignored while the request runs. An error
     * clears that flag again, and success sets it and records the event through UmengCountUtil.
     */
    private void toggleGrassOrWant(int type) {
        subscribe(InteractApi.postPjGoodsLike(goodsDetail.goodsId, type, 1),
                new SingleCallback<ResponseModel>() {
                    @Override
                    public void onError(int code, String msg) {
                        if (type == 0) {
                            goodsDetail.clickedGrowGrass = false;
                            ToastUtils.showToast(msg);
                        } else {
                            goodsDetail.clickedWant = false;
                        }
                    }

                    @Override
                    public void onSuccess(ResponseModel response) {
                        if (type == 0) {
                            findRequiredView(R.id.goods_detail_grass).setEnabled(false);
                            goodsDetail.clickedGrowGrass = true;
                            ToastUtils.showToast("种草成功");
                            UmengCountUtil.recommendedList(goodsDetail.goodsId);
                        } else {
                            goodsDetail.clickedWant = true;
                            UmengCountUtil.want(goodsDetail.goodsId);
                        }
                    }
                });
    }


    /**
     * Configures the bottom bar from isPublisher, goodsStatus and hideType. For the publisher,
     * statuses 0 and 1 show a disabled label, 2 enables the manage button, 3 shows a disabled sold
     * label when hideType is 1 and manage otherwise, and 4 shows the empty view. For other users
     * only status 2 offers the enabled want button; 0, 1 and 4 show the empty view, and 3 shows
     * the sold label when hideType is 1 and the empty view otherwise. Status values not listed
     * leave the views unchanged.
     */
    private void updateActionButtons() {


        if (goodsDetail.isPublisher) {
            switch (goodsDetail.goodsStatus) {
                case 0:
                    wantButton.setText("待审核");
                    wantButton.setEnabled(false);

                    showViewsById(R.id.goods_detail_grass_count, R.id.goods_detail_collect, R.id.goods_detail_words);
                    showViews(wantButton);

                    break;
                case 1:
                    wantButton.setText("审核中");
                    wantButton.setEnabled(false);


                    hideViewsById(R.id.goods_detail_grass_count, R.id.goods_detail_collect, R.id.goods_detail_words);
                    showViews(wantButton);

                    break;
                case 2:
                    wantButton.setText("管理");
                    wantButton.setEnabled(true);

                    showViewsById(R.id.goods_detail_grass_count, R.id.goods_detail_collect, R.id.goods_detail_words);
                    showViews(wantButton);

                    findRequiredView(R.id.goods_detail_grass_count).setSelected(false);
                    findRequiredView(R.id.goods_detail_collect).setSelected(false);

                    break;
                case 3:
                    if (goodsDetail.hideType == 1) {
                        wantButton.setText("已出");
                        wantButton.setEnabled(false);

                        hideViewsById(R.id.goods_detail_grass_count, R.id.goods_detail_collect, R.id.goods_detail_words);
                        showViews(wantButton);
                    } else {
                        wantButton.setText("管理");
                        wantButton.setEnabled(true);

                        hideViewsById(R.id.goods_detail_grass_count, R.id.goods_detail_collect, R.id.goods_detail_words);
                        showViews(wantButton);
                    }

                    break;
                case 4:

                    showViewsById(R.id.empty_root);
                    // With the empty view showing, the back icon is tinted black instead of the
                    // white used over the header.
                    backButton.setColorFilter(getResources().getColor(R.color.app_black));
                    break;
            }
        } else {
            switch (goodsDetail.goodsStatus) {
                case 2:
                    wantButton.setText("想要");
                    wantButton.setEnabled(true);

                    showViewsById(R.id.goods_detail_grass_count, R.id.goods_detail_collect, R.id.goods_detail_words);
                    showViews(wantButton);

                    // Buttons the viewer has already used are disabled, so grass and collect
                    // cannot be sent twice from the bar.
                    findRequiredView(R.id.goods_detail_grass).setEnabled(!goodsDetail.clickedGrowGrass);
                    findRequiredView(R.id.goods_detail_collect).setEnabled(!goodsDetail.clickedCollect);
                    break;
                case 4:
                    showViewsById(R.id.empty_root);
                    backButton.setColorFilter(getResources().getColor(R.color.app_black));
                    break;
                case 0:
                case 1:
                    showViewsById(R.id.empty_root);
                    backButton.setColorFilter(getResources().getColor(R.color.app_black));
                    break;
                case 3:
                    if (goodsDetail.hideType == 1) {
                        ToastUtils.showToast("商品已经售出了,下次早点下手哦~");

                        wantButton.setText("已出");
                        wantButton.setEnabled(false);

                        hideViewsById(R.id.goods_detail_grass_count, R.id.goods_detail_collect, R.id.goods_detail_words);
                        showViews(wantButton);
                    } else {
                        showViewsById(R.id.empty_root);
                    }

                    break;
            }
        }
    }

    /**
     * Builds the toolbar overflow menu. When the logged-in user's id equals publisherId it offers
     * share and delete. Otherwise it offers share, collect or cancel-collect depending on
     * clickedCollect, and complaint, which opens ComplaintFragment with the goods id and type 3.
     */
    private void showMoreMenu() {
        if (ObjectUtils.equal(UserSession.currentUser.userId, goodsDetail.publisherId)) {
            //是自己商品就显示分享和删除
            dialog = new MoreActionDialog(getContext(), "分享", "删除") {
                @Override
                public void onFirstAction() {
                    ShareIntents.startShareActivity(getActivity(), ShareIntents.createGoodsShareIntent(getActivity(), goodsDetail.goodsId, goodsDetail.goodsName,
                            goodsDetail.goodsDesc, goodsDetail.mainPicture));
                }

                @Override
                public void onSecondAction() {
                    deleteGoods();
                }
            };

        } else {
            // 不是自己的商品显示 分享 收藏 投诉
            dialog = new MoreActionDialog(getContext(), "分享", goodsDetail.clickedCollect ? "取消收藏" : "收藏", "投诉") {

                @Override
                public void onFirstAction() {
                    ShareIntents.startShareActivity(getActivity(), ShareIntents.createGoodsShareIntent(getActivity(), goodsDetail.goodsId, goodsDetail.goodsName,
                            goodsDetail.goodsDesc, goodsDetail.mainPicture));
                }

                @Override
                public void onSecondAction() {
                    toggleCollect();
                }

                @Override
                public void onThirdAction() {
                    FragmentHostActivity.startWithFragment(getActivity(), ComplaintFragment.newInstance(goodsDetail.goodsId, 3));
                }
            };
        }
        dialog.show();
    }

    /**
     * Factory used to open the page; the id passed here is the only listing data the fragment has
     * until loadGoodsDetail returns.
     */
    public static GoodsDetailFragment newInstance(long goodsId) {
        Bundle args = new Bundle();
        args.putLong(ARG_KEY, goodsId);
        GoodsDetailFragment fragment = new GoodsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers the share receiver for the fragment's lifetime; onDestroy unregisters it, so the
     * two calls must stay paired.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerShareReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so initViews runs only on the first
        // inflation and its listeners and model survive later onCreateView calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_goods_detail, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterShareReceiver();
    }

    /**
     * Refreshes the detail each time the page resumes, unless a detail or comment load is already
     * in flight.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!loading) {
            loadGoodsDetail();
        }
    }

    /**
     * Fetches the listing by the current goodsId. Only when the response differs from the held
     * model by equals does it replace goodsDetail, hide the empty view, reapply the bottom bar,
     * re-run the header and counters, rebuild mediaUrls and voucherUrls and refresh the whole
     * list. On every success it then reloads comment page 1, whose callback clears the loading
     * flag.
     */
    private void loadGoodsDetail() {
        loading = true;
        subscribe(GoodsApi.getGoodsDetail(goodsDetail.goodsId), new SingleCallback<ResponseModel<GoodsInfoModel>>() {
            @Override
            public void onError(int code, String msg) {
                loading = false;
            }

            @Override
            public void onSuccess(ResponseModel<GoodsInfoModel> response) {
                if (response.data != null && !goodsDetail.equals(response.data)) {
                    goodsDetail = response.data;
                    hideViewsById(R.id.empty_root);
                    updateActionButtons();
                    showViewsById(R.id.goods_detail_bottom);
                    if (topHolder != null) {
                        topHolder.onInit();
                    }
                    countHolder.onInit();

                    // Order matters: the video URL goes first, so adapter position 1 is the video
                    // cover that ImageHolder draws with a play icon. pictures is a JSON array
                    // string decoded into a raw ArrayList.
                    mediaUrls.clear();
                    if (!TextUtils.isEmpty(goodsDetail.videos)) {
                        mediaUrls.add(goodsDetail.videos);
                    }
                    if (!TextUtils.isEmpty(goodsDetail.pictures)) {
                        ArrayList<String> picList = new Gson().fromJson(goodsDetail.pictures, mediaUrls.getClass());
                        if (ObjectUtils.collectionSize(picList) > 0) {
                            mediaUrls.addAll(picList);
                        }
                    }

                    voucherUrls.clear();
                    // With no voucher string the ticket row is still re-initialised, so it hides
                    // its section. A voucher string that decodes to an empty list leaves the
                    // ticket row as it was.
                    if (TextUtils.isEmpty(goodsDetail.voucher)) {
                        ticketHolder.onInit();
                    } else {
                        ArrayList<String> ticketList = new Gson().fromJson(goodsDetail.voucher,
                                voucherUrls.getClass());
                        if (ObjectUtils.collectionSize(ticketList) > 0) {
                            voucherUrls.addAll(ticketList);
                            ticketHolder.onInit();
                        }
                    }

                    loadMoreController.notifyDataSetChanged();
                }

                // Comment page 1 is reloaded after every successful detail fetch, whether or not
                // the listing changed.
                removeItem(1);
            }
        });
    }

    /**
     * Publisher manage menu. On sale (status 2) it offers take-down, which sends status 3, and
     * delete. For status 3, hideType 0 offers only delete and hideType 2 offers relisting, which
     * sends status 2, plus delete. Statuses other than 2 and 3 show nothing.
     */
    private void showStatusMenu() {
        if (2 == goodsDetail.goodsStatus) {
            dialog = new MoreActionDialog(getActivity(), "下架", "删除") {
                @Override
                public void onFirstAction() {
                    changeGoodsStatus(3);

                }

                @Override
                public void onSecondAction() {
                    deleteGoods();
                }
            };
            dialog.show();
        } else if (3 == goodsDetail.goodsStatus) {

            if (goodsDetail.hideType == 0) {
                // 删除
                dialog = new MoreActionDialog(getActivity(), "删除") {
                    @Override
                    public void onFirstAction() {
                        deleteGoods();
                    }
                };
            } else if (2 == goodsDetail.hideType) {
                // 上架 删除
                dialog = new MoreActionDialog(getActivity(), "上架", "删除") {
                    @Override
                    public void onFirstAction() {
                        changeGoodsStatus(2);

                    }

                    @Override
                    public void onSecondAction() {
                        deleteGoods();
                    }
                };
            }
            dialog.show();
        }

    }

    /**
     * Asks the server for a chat group for this goods and opens ChatFragment with the returned
     * group id plus the publisher's id, nickname and avatar; an empty id shows a connection-failed
     * toast instead.
     */
    private void openChat() {
        subscribe(UserApi.createRongGroup(goodsDetail.goodsId),
                new SingleCallback<ResponseModel<String>>() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSuccess(ResponseModel<String> response) {
                        if (TextUtils.isEmpty(response.data)) {
                            ToastUtils.showToast("聊天服务器连接失败");
                            return;
                        }
                        FragmentHostActivity.startWithFragment(getActivity(),
                                ChatFragment.newDetailInstance(response.data, goodsDetail.publisherId, goodsDetail.nickName, goodsDetail.headIcon));
                    }
                });
    }

    /**
     * Sets up window chrome, the toolbar, click targets, the list and the scroll effects. It also
     * creates goodsDetail from the argument id, which the click handlers, the adapter and
     * loadGoodsDetail all read; it runs from onCreateView, before onResume starts the first load.
     */
    @Override
    protected void initViews() {
        // The status bar starts in the dark header color on API 23 and above, and in a fixed
        // semi-transparent color on API 21 and 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.app_font_first));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(Color.parseColor("#33000000"));
        }

        // Layout-fullscreen lets the page content draw under the status bar.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        toolbarView = findRequiredView(R.id.toolbar_viewgroup);
        toolbarView.setBackgroundColor(getResources().getColor(R.color.app_font_first));

        toolbarCutline = findRequiredView(R.id.toolbar_cutline);
        toolbarCutline.setVisibility(View.GONE);

        backButton = findRequiredView(R.id.toolbar_back_btn);
        rightImage = findRequiredView(R.id.toolbar_rightImg);
        wantButton = findRequiredView(R.id.goods_detail_want);

        titleView = findRequiredView(R.id.toolbar_title);
        titleView.setText("商品详情");

        titleView.setTextColor(getResources().getColor(R.color.app_white));
        backButton.setColorFilter(getResources().getColor(R.color.app_white));
        rightImage.setVisibility(View.VISIBLE);

        setClickListeners(this, backButton, rightImage);
        setClickListenersById(this, R.id.goods_detail_grass, R.id.goods_detail_collect,
                R.id.goods_detail_words, R.id.goods_detail_want);

        bgView = findRequiredView(R.id.good_detail_bg);

        // Placeholder model holding only the id; its default flags and status stay in effect until
        // the first detail response replaces it.
        goodsDetail = new GoodsInfoModel();
        goodsDetail.goodsId = getArguments().getLong(ARG_KEY);

        RecyclerView recyclerView = findRequiredView(R.id.good_detail_recycler);
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new TryLinearLayoutManager(getContext()));
        recyclerView.setAdapter(new DetailAdapter());
        colorEvaluator = new ArgbEvaluator();

        NestedScrollView scrollView = findRequiredView(R.id.goods_detail_scroll);
        // Drives the toolbar fade. At the very top, coming from within the threshold, it restores
        // white icons on the dark bar. Strictly between 0 and scrollThreshold it interpolates with
        // ArgbEvaluator. On first crossing past the threshold it snaps to dark icons on a white
        // bar with light status-bar icons. Example: threshold 1150 and scrollY 287 give a ratio of
        // about 0.25, so the icons sit 25% of the way from white to app_font_first.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int sdk = Build.VERSION.SDK_INT;
                // A jump straight to 0 from inside the fade range gets the full top colors
                // directly rather than an interpolated value.
                if (scrollY == 0 && oldScrollY <= scrollThreshold) {
                    // 滑动到顶部, 且原来未如及scrollThreshold，直接显示
                    backButton.setColorFilter(getResources().getColor(R.color.app_white));
                    rightImage.setColorFilter(getResources().getColor(R.color.app_white));
                    titleView.setTextColor(getResources().getColor(R.color.app_white));
                    if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.app_font_first));
                        toolbarView.setBackgroundColor(getResources().getColor(R.color.app_font_first));
                    }
                } else if (scrollY > 0 && scrollY < scrollThreshold) {
                    // 不到阈值
                    float ratio = scrollY * 1.0f / scrollThreshold;
                    //白色渐变到字体一级灰色
                    int result = (int) colorEvaluator.evaluate(ratio, getResources().getColor(R.color.app_white),
                            getResources().getColor(R.color.app_font_first));

                    backButton.setColorFilter(result);
                    rightImage.setColorFilter(result);
                    titleView.setTextColor(result);

                    // The bar uses the same ratio with the colors reversed, so at 0.25 it is still
                    // mostly app_font_first while the icons are still mostly white.
                    int re1 = (int) colorEvaluator.evaluate(scrollY * 1.0f / scrollThreshold,
                            getResources().getColor(R.color.app_font_first),
                            getResources().getColor(R.color.app_white));

                    if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                        getActivity().getWindow().setStatusBarColor(re1);
                        toolbarView.setBackgroundColor(re1);
                    }
                } else if (scrollY > scrollThreshold && oldScrollY <= scrollThreshold) {
                    // 刚越过阈值，直接切换为浅色标题栏
                    backButton.setColorFilter(getResources().getColor(R.color.app_font_first));
                    rightImage.setColorFilter(getResources().getColor(R.color.app_font_first));
                    titleView.setTextColor(getResources().getColor(R.color.app_font_first));

                    if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                        getActivity().getWindow().
                                getDecorView().
                                setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.app_white));
                        toolbarView.setBackgroundColor(getResources().getColor(R.color.app_white));
                    }


                }
            }
        });

        // Each load-more request asks for the page after pageIndex, and the shared loading flag
        // keeps it from overlapping a detail or comment fetch.
        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View currentItemView) {
                if (!loading) {
                    loading = true;
                    removeItem(pageIndex + 1);
                }
            }
        };
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View v) {
        // One handler serves the toolbar and bottom-bar views registered in initViews; every
        // branch reads goodsDetail.
        ClickUtils.disableClickTemporarily(v);
        final int vid = v.getId();
        switch (vid) {
            case R.id.toolbar_back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.toolbar_rightImg:
                // The menu opens only when UserSession.ensureLoggedInAndBound returns false; when
                // it returns true the handler stops here.
                if (UserSession.ensureLoggedInAndBound(getActivity())) {
                    return;
                }
                if (goodsDetail == null) {
                    return;
                }
                showMoreMenu();
                break;
            case R.id.goods_detail_want:
                // Viewers open the chat on every tap but record the want only once, because the
                // flag is set before the request and a second tap does not post again. Publishers
                // get the status menu instead.
                if (!goodsDetail.isPublisher) {
                    openChat();
                    if (!goodsDetail.clickedWant) {
                        goodsDetail.clickedWant = true;
                        toggleGrassOrWant(1);
                    }
                } else {
                    showStatusMenu();
                }

                break;
            case R.id.goods_detail_collect:
                if (goodsDetail.isPublisher) {
                    ToastUtils.showToast("不能收藏自己的宝贝");
                    return;
                }
                // This button only collects. Un-collecting goes through the overflow menu, where
                // toggleCollect sees clickedCollect as true.
                if (!goodsDetail.clickedCollect) {
                    toggleCollect();
                }
                break;
            case R.id.goods_detail_grass:
                if (goodsDetail.isPublisher) {
                    ToastUtils.showToast("不能种草自己的宝贝");
                    return;
                }
                if (!goodsDetail.clickedGrowGrass) {
                    goodsDetail.clickedGrowGrass = true;
                    toggleGrassOrWant(0);
                }
                break;
            case R.id.goods_detail_words:
                showCommentDialog(goodsDetail.goodsId);
                break;
            default:
                break;
        }
    }

    /**
     * Deletes a top-level comment by id through InteractApi.deleteReply and rebinds that row with
     * the "deleteComment" payload; the comments list itself is not changed here.
     */
    @Override
    protected void deleteReply(long commentId, int itemPosition) {
        subscribe(InteractApi.deleteReply(commentId), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(ResponseModel response) {
                loadMoreController.notifyItemChanged(itemPosition, "deleteComment");
            }
        });
    }

    /**
     * Long-press menu for a comment offering reply, delete and complaint. The new dialog is stored
     * in dialog and shown only if it is not already showing, titled with the author's nickname and
     * the comment text; the boolean passed tells it whether the current user wrote the comment.
     * Delete goes to deleteReply with the comment id, and complaint opens ComplaintFragment with
     * type 0.
     */
    @Override
    protected void deleteComment(final CommentModel comment, final int itemPosition) {
        if (!(dialog = new MoreActionDialog(getContext(), "回复", "删除", "投诉") {

            @Override
            public void onFirstAction() {
                showReplyDialog(comment, itemPosition);
            }

            @Override
            public void onSecondAction() {
                deleteReply(comment.id, itemPosition);
            }

            @Override
            public void onThirdAction() {
                FragmentHostActivity.startWithFragment(getActivity(), ComplaintFragment.newInstance(comment.id, 0));
            }
        }).isShowing()) {
            dialog.showTitleAndOption("@" + comment.userNickname + "：" + comment.content,
                    ObjectUtils.equal(UserSession.getUserId(), comment.userId));
        }
    }

    /**
     * Long-press menu for a reply offering reply and delete. The ownership flag compares the
     * current user with the parent comment's author, not with the reply's author.
     */
    @Override
    protected void onReplayLongPress(CommentModel commentModel, ReplayModel replayModel, int itemPosition) {
        if (!(dialog = new MoreActionDialog(getContext(), "回复", "删除") {

            @Override
            public void onFirstAction() {
                showReplayDialog(replayModel, itemPosition);
            }

            @Override
            public void onSecondAction() {
                deleteReply2(replayModel.replayId, itemPosition);
            }
        }).isShowing()) {
            dialog.showTitleAndOption("@" + replayModel.userNickname + "" +
                    "：" + replayModel.rcontent, ObjectUtils.equal(UserSession.getUserId(), commentModel.userId));
        }
    }

    /**
     * Comment likes have no handler on this page; the override does nothing.
     */
    @Override
    protected void toggleLike(long commentId, boolean isLike, int itemPosition) {

    }

    /**
     * Loads comment page `page`, 10 per page. Page 1 or lower replaces the list only when it
     * differs from what is held and resets pageIndex. Later pages append non-empty results and
     * advance pageIndex, while an empty later page leaves both alone. Load-more is then enabled
     * from hasNextPage, and both success and error clear the loading flag.
     */
    @Override
    protected void removeItem(final int page) {
        subscribe(InteractApi.getCommentList(goodsDetail.goodsId, 0, 0, page, 10),
                new SingleCallback<ResponseModel<CommentModel>>() {
                    @Override
                    public void onError(int code, String msg) {
                        loading = false;
                    }

                    @Override
                    public void onSuccess(ResponseModel<CommentModel> response) {
                        loading = false;
                        if (page <= 1) {
                            if (!ObjectUtils.equal(response.list, comments)) {
                                comments.clear();
                                if (ObjectUtils.collectionSize(response.list) > 0) {
                                    comments.addAll(response.list);
                                }
                                loadMoreController.notifyDataSetChanged();
                            }
                            pageIndex = 1;
                        } else if (ObjectUtils.collectionSize(response.list) > 0) {
                            comments.addAll(response.list);
                            loadMoreController.notifyDataSetChanged();
                            pageIndex = page;
                        }
                        loadMoreController.setLoadMoreEnabled(response.hasNextPage);
                    }
                });
    }

    /**
     * Deletes a reply by its replayId through InteractApi.deleteComment, then rebinds the parent
     * comment row with the "deleteComment" payload.
     */
    protected void deleteReply2(long replyId, int itemPosition) {
        subscribe(InteractApi.deleteComment(replyId), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(ResponseModel response) {
                loadMoreController.notifyItemChanged(itemPosition, "deleteComment");
            }
        });
    }


    /**
     * Posts a top-level comment. On success it goes first in comments and is inserted at the first
     * comment row, 3 + media + vouchers; e.g. 2 media and 1 voucher insert at position 6, right
     * after the count row at 5. The analytics event logs -1 as the id when posting fails.
     */
    @Override
    public void sendComment(String content) {
        subscribe(InteractApi.createComment(goodsDetail.goodsId, 0,
                0, content), new SingleCallback<ResponseModel<CommentModel>>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(msg);
                UmengCountUtil.submitComment(goodsDetail.goodsId, -1, false, "Market", false,
                        System.currentTimeMillis());
            }

            @Override
            public void onSuccess(ResponseModel<CommentModel> response) {
                comments.add(0, response.data);
                loadMoreController.notifyItemInserted(3 + ObjectUtils.collectionSize(mediaUrls) + ObjectUtils.collectionSize(voucherUrls));
                UmengCountUtil.submitComment(goodsDetail.goodsId, response.data.id, true, "Market", false,
                        response.data.created);
            }
        });
    }

    /**
     * Posts a reply, prepends it to the parent comment's reply list (creating the list when it is
     * null), then rebinds that row with the "replay" payload. itemPosition must be the parent's
     * adapter position; with 2 media, 1 voucher and itemPosition 7 the parent is comments[1].
     */
    @Override
    protected void sendReply(long commentId, long receiverId, String content, int replayUserId, boolean isTop, int itemPosition) {
        subscribe(InteractApi.createReply(goodsDetail.goodsId, 0,
                0, commentId,
                receiverId, content, replayUserId, isTop), new SingleCallback<ResponseModel<ReplayModel>>() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showToast(msg);
                        UmengCountUtil.submitComment(goodsDetail.goodsId, -1, false, "Market", true,
                                System.currentTimeMillis());
                    }

                    @Override
                    public void onSuccess(ResponseModel<ReplayModel> response) {
                        int index = itemPosition - 3 - ObjectUtils.collectionSize(voucherUrls)
                                - ObjectUtils.collectionSize(mediaUrls);
                        CommentModel commentModel = comments.get(index);
                        if (commentModel.replayList != null) {
                            commentModel.replayList.add(0, response.data);
                        } else {
                            List<ReplayModel> replayModels = new ArrayList<>();
                            replayModels.add(response.data);
                            commentModel.replayList = replayModels;
                        }
                        loadMoreController.notifyItemChanged(itemPosition, "replay");
                        UmengCountUtil.submitComment(goodsDetail.goodsId, response.data.subId, true, "Market", true,
                                response.data.created);
                    }
                });
    }

    /**
     * Row layout: 0 header, 1..m media, m+1 ticket, then v voucher images, m+v+2 counters, then
     * comments, where m and v are the current sizes of mediaUrls and voucherUrls. E.g. m=2 and v=1
     * give header 0, media 1-2, ticket 3, voucher 4, count 5 and comments from 6.
     */
    private class DetailAdapter extends RecyclerView.Adapter<CoreHolder> {
        private static final int TYPE_TOP = 0;
        private static final int TYPE_IMAGE = 1;
        private static final int TYPE_TICKET = 2;
        private static final int TYPE_COUNT = 3;
        private static final int TYPE_COMMENT = 4;

        @NonNull
        @Override
        public CoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Header, ticket and count holders are created once and reused for their single rows;
            // image and comment holders are created per row.
            switch (viewType) {
                case TYPE_TOP:
                    if (topHolder == null) {
                        topHolder = new TopHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_goods_detail_tops, parent, false));
                    }
                    return topHolder;
                case TYPE_IMAGE:
                    return new ImageHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_pj_detail_img, parent, false));
                case TYPE_TICKET:
                    if (ticketHolder == null) {
                        ticketHolder = new TicketHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_goods_detail_ticket, parent, false));
                    }
                    return ticketHolder;
                case TYPE_COUNT:
                    if (countHolder == null) {
                        countHolder = new CountHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_goods_detail_count, parent, false));
                    }
                    return countHolder;
                case TYPE_COMMENT:
                default:
                    return new HolderComment(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_comments_item, parent, false));

            }

        }


        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position, @NonNull List<Object> payloads) {
            // Every payload update in this fragment targets a comment row, so a non-empty payload
            // is mapped straight to a comments index.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                int index = position - 3 - ObjectUtils.collectionSize(mediaUrls) - ObjectUtils.collectionSize(voucherUrls);
                holder.bindPayloads(comments.get(index), position, payloads);
            }

        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position) {
            // Header, ticket and count rows bind nothing here; their content comes from their
            // onInit, which loadGoodsDetail calls.
            if (position == 0) {
            } else if (position <= mediaUrls.size()) {
                holder.bindData(mediaUrls.get(position - 1), position);
            } else if (position == (mediaUrls.size() + 1)) {
            } else if (position <= mediaUrls.size() + voucherUrls.size() + 1) {
                // The voucher index skips the header, the media rows and the ticket row: with m=2,
                // position 4 gives voucherUrls[0].
                holder.bindData(voucherUrls.get(position - 2 - mediaUrls.size()), position);
            } else if (position == (mediaUrls.size() + voucherUrls.size() + 2)) {
            } else {
                int index = position - 3 - ObjectUtils.collectionSize(voucherUrls) - ObjectUtils.collectionSize(mediaUrls);
                holder.bindData(comments.get(index), position);
            }
        }

        @Override
        public int getItemCount() {
            // Three fixed rows plus all list items, written as 4 + ... - 1; m=2, v=1 and 5
            // comments give 11 rows, the last at position 10.
            return goodsDetail == null ? 3 : 4 + ObjectUtils.collectionSize(mediaUrls)
                    + ObjectUtils.collectionSize(voucherUrls)
                    + ObjectUtils.collectionSize(comments) - 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_TOP;
            } else if (position <= mediaUrls.size()) {
                return TYPE_IMAGE;
            } else if (position == (mediaUrls.size() + 1)) {
                return TYPE_TICKET;
            } else if (position <= mediaUrls.size() + voucherUrls.size() + 1) {
                return TYPE_IMAGE;
            } else if (position == (mediaUrls.size() + voucherUrls.size() + 2)) {
                return TYPE_COUNT;
            } else {
                return TYPE_COMMENT;
            }
        }
    }

    /**
     * Header row with publisher, location, price, postage, name, description and tags. It reads
     * goodsDetail directly, is filled by onInit rather than bindData, and its constructor strikes
     * through the bid-price text.
     */
    private class TopHolder extends CoreHolder {
        private AutoWrapViewGroup tagGroup;

        public TopHolder(View itemView) {
            super(itemView);
            ((TextView) itemView.findViewById(R.id.goods_detail_bidprice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tagGroup = itemView.findViewById(R.id.goods_detail_tag);
            setClickListeners(this::onUserClick, R.id.goods_detail_icon, R.id.goods_detail_user_name);
        }

        /**
         * Opens the publisher's profile page after the login and binding check.
         */
        private void onUserClick(View view) {
            if (UserSession.ensureLoggedInAndBound(getActivity())) {
                return;
            }
            FragmentHostActivity.startWithFragment(getActivity(), OthersPageFragment.newInstance(
                    goodsDetail.publisherId, goodsDetail.nickName));
        }

        @Override
        public void onInit() {
            setImageUrl(R.id.goods_detail_icon, goodsDetail.headIcon);
            setTextById(R.id.goods_detail_user_name, goodsDetail.nickName);
            if (!TextUtils.isEmpty(goodsDetail.publishCity)) {
                setTextById(R.id.goods_detail_position, "发布于" + goodsDetail.publishCity);
            }
            setTextById(R.id.goods_detail_user_name, goodsDetail.nickName);
            // The shown price is goodsPrice + postage in cents, e.g. 1999 + 500 passes 2499 to
            // formatCentsAsYuan. A bidPrice of 0 hides the struck-through price and its label.
            setTextById(R.id.goods_detail_price, "¥ " + NumberUtils.formatCentsAsYuan(goodsDetail.goodsPrice + goodsDetail.postage));

            if (goodsDetail.bidPrice == 0) {
                itemView.findViewById(R.id.goods_detail_bidprice_tv).setVisibility(View.GONE);
                itemView.findViewById(R.id.goods_detail_bidprice).setVisibility(View.GONE);

            } else {
                itemView.findViewById(R.id.goods_detail_bidprice_tv).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.goods_detail_bidprice).setVisibility(View.VISIBLE);

                setTextById(R.id.goods_detail_bidprice, "¥ " + NumberUtils.formatCentsAsYuan(goodsDetail.bidPrice));
            }
            if (goodsDetail.postage == 0) {
                itemView.findViewById(R.id.goods_detail_postfree).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.goods_detail_post).setVisibility(View.GONE);
            } else {

                itemView.findViewById(R.id.goods_detail_postfree).setVisibility(View.GONE);
                itemView.findViewById(R.id.goods_detail_post).setVisibility(View.VISIBLE);
                setTextById(R.id.goods_detail_post, "含运费" + NumberUtils.formatCentsAsYuan(goodsDetail.postage) + "元");

            }
            setTextById(R.id.goods_detail_name, goodsDetail.goodsName);
            if (TextUtils.isEmpty(goodsDetail.goodsDesc)) {
                itemView.findViewById(R.id.goods_detail_des).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.goods_detail_des).setVisibility(View.VISIBLE);
                setTextById(R.id.goods_detail_des, goodsDetail.goodsDesc);
            }

            // An empty or null tag list only hides the group. Otherwise the views are rebuilt only
            // when the model's list differs from the cached listTags.
            if (ObjectUtils.collectionSize(goodsDetail.listTags) == 0) {
                setViewsGone(tagGroup);
            } else if (!goodsDetail.listTags.equals(listTags)) {
                if (tagGroup.getVisibility() == View.GONE) {
                    setViewsVisible(tagGroup);
                }

                if (tagGroup.getChildCount() > 0) {
                    tagGroup.removeAllViews();
                }

                // listTags now references the model's own list, so later comparisons run against
                // that object until a new model arrives.
                listTags = goodsDetail.listTags;
                int paddingAll;
                paddingAll = (int) DensityUtil.dp(2);
                for (int i = 0; i < listTags.size(); i++) {
                    if (!TextUtils.isEmpty(listTags.get(i))) {
                        View v = LayoutInflater.from(getActivity()).inflate(R.layout.app_goods_detail_tag, tagGroup, false);
                        TextView textView = v.findViewById(R.id.goods_detail_item_tag);
                        // Blank tags are skipped; the 购物凭证 tag gets a green check icon, and every
                        // other tag gets a # prefix with its icon and padding cleared.
                        if ("购物凭证".equals(listTags.get(i))) {
                            textView.setText(goodsDetail.listTags.get(i));
                            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_check_green, 0, 0, 0);
                            textView.setCompoundDrawablePadding(paddingAll);
                        } else {
                            textView.setText("#" + goodsDetail.listTags.get(i));
                            textView.setCompoundDrawablePadding(0);
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                        tagGroup.addView(v);
                    }
                }
            }

            // The header height is captured on the first onInit and feeds scrollThreshold; if the
            // row has not been measured yet this stores 0 and the next onInit tries again.
            if (infoHeight == 0) {
                infoHeight = itemView.getMeasuredHeight();
                scrollThreshold = infoHeight + imageHeight;
            }

        }
    }

    /**
     * Image row used for both media and vouchers; its width is the screen width minus two margins
     * and its height follows the w and h query parameters in the image URL.
     */
    private class ImageHolder extends CoreHolder<String> {
        private CircleImageView icon;
        private View playIcon;

        public ImageHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.goods_detail_iv);
            playIcon = itemView.findViewById(R.id.goods_detail_play);
            itemView.setOnClickListener(v -> {
                // The tag holds the adapter position set in bindData, converted here to an index
                // into the combined media and voucher list: media rows subtract 1 for the header,
                // and voucher rows subtract 2 for the header and ticket. E.g. m=2, v=1 and
                // position 4 give index 2, the voucher.
                int position = (int) v.getTag();

                if (position <= mediaUrls.size()) {
                    position -= 1;
                } else if (position <= mediaUrls.size() + voucherUrls.size() + 1) {
                    position -= 2;
                } else {
                    position = 0;
                }
                // The preview receives media then vouchers in one list, matching that index,
                // together with the video URL.
                ArrayList<String> urls = new ArrayList<>();
                urls.addAll(mediaUrls);
                urls.addAll(voucherUrls);
                FragmentHostActivity.startWithFragment(getActivity(),
                        GroundingPreviewFragment.newInstance(urls, position, true, goodsDetail.videos));
            });
        }

        @Override
        public void bindData(String bean, int position) {
            // Row 1 holds the video URL when a video exists, so it shows mainPicture as the cover
            // with the play icon.
            if (position == 1 && !TextUtils.isEmpty(goodsDetail.videos)) {
                bean = goodsDetail.mainPicture;
                playIcon.setVisibility(View.VISIBLE);
            } else {
                playIcon.setVisibility(View.GONE);
            }
            itemView.setTag(position);

            // Size comes from the image URL's w and h query parameters; without an h the image is
            // square.
            Uri uri = Uri.parse(bean);
            float w = NumberUtils.parseFloatWithRounding(uri.getQueryParameter("w"));
            int h = NumberUtils.parseIntSafe(uri.getQueryParameter("h"));

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
            int imageWidth = getResources().getDisplayMetrics().widthPixels
                    - DensityUtil.margin - DensityUtil.margin;
            params.width = imageWidth;
            // E.g. an available width of 1000 with w=800 and h=600 gives a height of 750.
            if (h == 0) {
                params.height = imageWidth;
            } else {
                params.height = (int) (imageWidth * 1.0f * h / w);
            }

            icon.setLayoutParams(params);
            ImageLoader.loadUrl(icon, bean);


            // The first media row's height is recorded once as imageHeight, and the background
            // view is resized to scrollThreshold, the header height plus that image height.
            if (position == 1) {
                if (imageHeight == 0) {
                    imageHeight = params.height;
                    scrollThreshold = infoHeight + imageHeight;
                    ViewGroup.MarginLayoutParams bgParams =
                            (ViewGroup.MarginLayoutParams) bgView.getLayoutParams();
                    bgParams.height = scrollThreshold;
                    bgView.setLayoutParams(bgParams);
                }
            }
        }
    }

    /**
     * Voucher section header; onInit hides its view when voucherUrls is empty and shows it
     * otherwise.
     */
    private class TicketHolder extends CoreHolder {

        public TicketHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onInit() {
            int visibility = View.VISIBLE;
            if (voucherUrls.size() <= 0) {
                visibility = View.GONE;
            }

            this.itemView.findViewById(R.id.goods_detail_ticket_view).setVisibility(visibility);
        }
    }

    /**
     * Counter row above the comments with the want and grass counts, the current user's avatar and
     * an entry point for writing a comment.
     */
    private class CountHolder extends CoreHolder {

        public CountHolder(View itemView) {
            super(itemView);
            AppCompatImageView userIcon = itemView.findViewById(R.id.good_detail_user_icon);
            ImageLoader.loadUrl(userIcon, UserSession.getHeadIcon());
            itemView.findViewById(R.id.good_detail_edit).setOnClickListener(v -> onEditClick(v));
        }

        /**
         * Shows the number of comments loaded so far, not a server total, and leaves the label
         * unchanged when the list is empty.
         */
        public void updateCommentCount() {
            if (comments.size() > 0) {
                ((TextView) this.itemView.findViewById(R.id.goods_detail_words_count)).
                        setText("圈友留言 （" + NumberUtils.formatWanInt(comments.size()) + "）");
            }
        }

        private void onEditClick(View v) {
            showCommentDialog(goodsDetail.goodsId);
        }

        @Override
        public void onInit() {
            // Zero counts hide their labels; non-zero counts are formatted with formatWanInt.
            if (goodsDetail.wantCount == 0) {
                this.itemView.findViewById(R.id.goods_detail_want_count).setVisibility(View.GONE);
            } else {
                this.itemView.findViewById(R.id.goods_detail_want_count).setVisibility(View.VISIBLE);
                ((TextView) this.itemView.findViewById(R.id.goods_detail_want_count)).
                        setText(NumberUtils.formatWanInt(goodsDetail.wantCount) + "人想要");
            }
            if (goodsDetail.growGrassCount == 0) {
                this.itemView.findViewById(R.id.goods_detail_grass_count).setVisibility(View.GONE);
            } else {
                this.itemView.findViewById(R.id.goods_detail_grass_count).setVisibility(View.VISIBLE);
                ((TextView) this.itemView.findViewById(R.id.goods_detail_grass_count)).
                        setText(NumberUtils.formatWanInt(goodsDetail.growGrassCount) + "人种草");
            }
        }
    }
}

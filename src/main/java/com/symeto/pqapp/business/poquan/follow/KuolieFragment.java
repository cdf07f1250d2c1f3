/*
 * Shows the "扩列" page, a paged list of users with follow buttons, loaded 10 per page from
 * CircleApi.getKuolieList. The loading flag keeps pull-to-refresh, onResume and load-more from
 * starting a second request while one is running. page records the last page that was loaded.
 * items is filled in place by loadPage. initViews builds the refresh layout, an anonymous
 * CoreAdapter that sizes picture slots from the screen width, and a LoadMoreController that asks
 * for page + 1. onCreateView calls initViews, and it runs before onResume, which depends on those
 * views. A follow tap posts a follow request, and on success a payload notification turns the
 * button into "已关注".
 */
package com.symeto.pqapp.business.poquan.follow;

import com.google.gson.Gson;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.business.mine.other.OthersPageFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.UserDetailModel;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class KuolieFragment extends CoreFragment {

    /**
     * Used both to trigger further pages and to send change notifications for the list.
     */
    private LoadMoreController loadMoreController;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Created once in initViews; loadPage clears and appends to it rather than replacing it.
     */
    private List<UserDetailModel> items;
    /**
     * Set true when each request starts and reset in both callbacks, so a request that never calls
     * back would block every later load.
     */
    private boolean loading = false;
    /**
     * Advances only when a page actually brings data, or on a first-page load.
     */
    private int page = 1;

    /**
     * 刷新
     */
    private void refresh() {
        // If a request is in flight, the swipe is ignored and that request's callbacks stop the
        // spinner.
        if (loading) {
            return;
        }
        loadPage(1);
    }

    public static KuolieFragment newInstance() {
        return new KuolieFragment();
    }

    /**
     * position is read from items when the tap happens and reused in the callback to find and mark
     * the model.
     */
    private void followUser(String userId, final int position) {
        subscribe(InteractApi.postUserFollow(userId), new SingleCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                ToastUtils.showToast("关注成功");
                UserDetailModel item = items.get(position);
                item.hasFollowed = true;
                // Notifies the row as changed with a payload so the follow button can be updated
                // without a full rebind.
                loadMoreController.notifyItemChanged(position, 1);
                UmengCountUtil.follow(item.userId, "SymeTo_AddFriendsPage");
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Shows the server's error message; the button stays active.
                ToastUtils.showToast(errMsg);
            }
        });
    }

    private void loadPage(final int pageNum) {
        loading = true;
        subscribe(CircleApi.getKuolieList(pageNum, 10), new SingleCallback<ResponseModel<UserDetailModel>>() {
            @Override
            public void onSuccess(ResponseModel<UserDetailModel> responseModel) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // A first-page load replaces the list. For a later page, an empty result leaves
                // page unchanged, so after page 2 an empty page 3 is asked for again on the next
                // load-more.
                if (pageNum <= 1) {//刷新
                    // Skips the clear and full redraw when the new first page equals the current
                    // items, but page still resets to 1.
                    if (!ObjectUtils.equal(responseModel.list, items)) {
                        items.clear();
                        if (ObjectUtils.collectionSize(responseModel.list) > 0) items.addAll(responseModel.list);
                        loadMoreController.notifyDataSetChanged();
                    }
                    page = pageNum;
                } else if (ObjectUtils.collectionSize(responseModel.list) > 0) {
                    items.addAll(responseModel.list);
                    loadMoreController.notifyDataSetChanged();
                    page = pageNum;
                }

                // Runs on every success, including refresh, so hasNextPage alone decides whether
                // load-more stays active.
                loadMoreController.setLoadMoreEnabled(responseModel.hasNextPage);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // Rows already loaded stay visible on error; the empty message appears only when
                // nothing has been loaded.
                if (ObjectUtils.collectionSize(items) == 0) {
                    showViewsById(R.id.app_empty_tv);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreations, so views are inflated and wired only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page with a visible spinner on each resume, unless a request is
        // running.
        if (!loading) {
            refreshLayout.setRefreshing(true);
            loadPage(1);
        }
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("扩列", this);
        // This text is only made visible by loadPage's error path.
        setTextById(R.id.app_empty_tv, "哎呀，数据加载延迟啦");
        refreshLayout = (SwipeRefreshLayout) findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(this::refresh);
        items = new ArrayList<>();

        final RecyclerView rv = findRequiredView(R.id.app_recycler);
        // Rows use app_frg_collector_item; setData hands the adapter the items list created just
        // above.
        new CoreAdapter<UserDetailModel>(this, rv, new TryLinearLayoutManager(getContext()), R.layout.app_frg_collector_item) {
            // Slot widths are the screen width minus a margin, split per picture. On a 1080 px
            // screen where 80, 85 and 90 dp are 240, 255 and 270 px, the single width is 840, the
            // double (1080 - 255) / 2 = 412 and the triple (1080 - 270) / 3 = 270. One and two
            // pictures use the fixed picHeight; three are square.
            private final int singlePicWidth = (int) (getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(80)),
                    doublePicWidth = (int) (getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(85)) / 2,
                    triplePicWidth = (int) (getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(90)) / 3,
                    picHeight = (int) DensityUtil.dpToPx(100);

            // Looks up and hides all three picture slots by id.
            private void hidePics(final CoreHolder<UserDetailModel> holder, AppCompatImageView icon) {
                icon = holder.itemView.findViewById(R.id.collector_pic1);
                icon.setVisibility(View.GONE);
                icon = holder.itemView.findViewById(R.id.collector_pic2);
                icon.setVisibility(View.GONE);
                icon = holder.itemView.findViewById(R.id.collector_pic3);
                icon.setVisibility(View.GONE);
            }

            // Only the follow button follows; every other registered view, here the row itself,
            // opens the user's page.
            private void handleClick(UserDetailModel model, View v) {
                if (R.id.collector_follow == v.getId()) {//关注
                    followUser(model.userId, items.indexOf(model));
                } else {//去个人主页
                    FragmentHostActivity.startWithFragment(getActivity(), OthersPageFragment.newInstance(model.userId, model.nickName));
                }
            }

            @Override
            public void onBindItem(final CoreHolder<UserDetailModel> holder, final UserDetailModel model) {
                // The button is reset on each full bind because a recycled row may still be
                // disabled with "已关注" from a payload bind.
                TextView tv = holder.itemView.findViewById(R.id.collector_follow);
                if (model.hasFollowed) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("+ 关注");
                    tv.setEnabled(true);
                }
                // Listeners are set again on every bind so the lambda captures the model now shown
                // in this row.
                holder.setClickListeners(v -> handleClick(model, v), tv, holder.itemView);
                tv = holder.itemView.findViewById(R.id.collector_name);
                tv.setText(model.nickName);
                tv = holder.itemView.findViewById(R.id.collector_info);
                String info = model.age + (TextUtils.isEmpty(model.constellation) ? "" : " " + model.constellation) + (TextUtils.isEmpty(model.city) ? "" : " " + model.city);
                tv.setText(info);
                // Any sex value other than 1 or 0 gets the app_sex_rain drawable.
                if (model.sex == 1) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_sex_girl, 0, 0, 0);
                } else if (model.sex == 0) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_sex_boy, 0, 0, 0);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_sex_rain, 0, 0, 0);
                }
                tv = holder.itemView.findViewById(R.id.collector_sign);
                tv.setText(model.autograph);
                AppCompatImageView icon = holder.itemView.findViewById(R.id.collector_icon);
                ImageLoader.load(model.headIcon, icon);
                try {
                    // Malformed JSON throws and is caught below, hiding all pictures.
                    String[] pics = new Gson().fromJson(model.showPictures, String[].class);
                    int len = ObjectUtils.arrayLength(pics);
                    switch (len) {
                        case 0: // 没图片
                            hidePics(holder, icon);
                            break;
                        case 1: // 1张图片
                            icon = holder.itemView.findViewById(R.id.collector_pic1);
                            // Sizes are set on every bind because a recycled slot may carry the
                            // double or triple size from another row.
                            ViewGroup.LayoutParams params = icon.getLayoutParams();
                            params.width = singlePicWidth;
                            params.height = picHeight;
                            icon.setLayoutParams(params);
                            ImageLoader.load(pics[0], icon);
                            icon.setVisibility(View.VISIBLE);
                            icon = holder.itemView.findViewById(R.id.collector_pic2);
                            icon.setVisibility(View.GONE);
                            icon = holder.itemView.findViewById(R.id.collector_pic3);
                            icon.setVisibility(View.GONE);
                            break;
                        case 2://两张图片
                            icon = holder.itemView.findViewById(R.id.collector_pic1);
                            params = icon.getLayoutParams();
                            params.width = doublePicWidth;
                            params.height = picHeight;
                            icon.setLayoutParams(params);
                            ImageLoader.load(pics[0], icon);
                            icon.setVisibility(View.VISIBLE);
                            icon = holder.itemView.findViewById(R.id.collector_pic2);
                            params = icon.getLayoutParams();
                            params.width = doublePicWidth;
                            params.height = picHeight;
                            icon.setLayoutParams(params);
                            ImageLoader.load(pics[1], icon);
                            icon.setVisibility(View.VISIBLE);
                            icon = holder.itemView.findViewById(R.id.collector_pic3);
                            icon.setVisibility(View.GONE);
                            break;
                        // Three or more pictures show only the first three, each a square of
                        // triplePicWidth.
                        default://两张以上图片
                            icon = holder.itemView.findViewById(R.id.collector_pic1);
                            params = icon.getLayoutParams();
                            params.width = triplePicWidth;
                            params.height = triplePicWidth;
                            icon.setLayoutParams(params);
                            ImageLoader.load(pics[0], icon);
                            icon.setVisibility(View.VISIBLE);
                            icon = holder.itemView.findViewById(R.id.collector_pic2);
                            params = icon.getLayoutParams();
                            params.width = triplePicWidth;
                            params.height = triplePicWidth;
                            icon.setLayoutParams(params);
                            ImageLoader.load(pics[1], icon);
                            icon.setVisibility(View.VISIBLE);
                            icon = holder.itemView.findViewById(R.id.collector_pic3);
                            params = icon.getLayoutParams();
                            params.width = triplePicWidth;
                            params.height = triplePicWidth;
                            icon.setLayoutParams(params);
                            ImageLoader.load(pics[2], icon);
                            icon.setVisibility(View.VISIBLE);
                            break;
                    }
                } catch (Exception e) {
                    // Hides all picture slots and logs the error; the text and head icon bound
                    // above stay.
                    hidePics(holder, icon);
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onBindItemPayload(CoreHolder<UserDetailModel> holder, UserDetailModel model, List<Object> payloads) {
                TextView tv = holder.itemView.findViewById(R.id.collector_follow);
                tv.setEnabled(false);
                tv.setText("已关注");
            }
        }.setData(items);
        // Attached to the same RecyclerView; scrolling to the end asks for page + 1 unless a
        // request is already running.
        loadMoreController = new LoadMoreController(rv) {
            @Override
            public void onLoadMore(View loadMoreView) {
                if (loading) {
                    return;
                }
                loadPage(page + 1);
            }
        };
    }
}

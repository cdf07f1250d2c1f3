/*
 * Shows a paged list of the users who follow a given user, or whom that user follows, and lets the
 * viewer follow or unfollow each one. The FansType passed to newInstance picks which list it is.
 * newInstance puts the user id and type into the arguments, and initViews reads them back when the
 * view is first inflated. initViews then sets the toolbar and empty text and wires the adapter and
 * the load-more controller. Page 1 is fetched on resume, on becoming visible and on
 * pull-to-refresh, and later pages on load-more, all through loadFans, and the loading flag keeps
 * these requests from overlapping. Follow and unfollow calls flip hasFollowed on the row object
 * and redraw only that row through a payload update.
 */
package com.symeto.pqapp.business.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.business.mine.other.OthersPageFragment;
import com.symeto.pqapp.core.base.BaseChildFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.UserBriefModel;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.dialog.MoreActionDialog;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * @Des: 用户粉丝/关注列表页（包括自己和他人的）
 */
public class FansFragment extends BaseChildFragment {

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreController loadMoreController;
    /**
     * Row data. initViews replaces it with a new list before handing it to the adapter, and
     * loadFans and the follow callbacks then change that same object in place.
     */
    private List<UserBriefModel> fans = new ArrayList<>();
    /**
     * Holds the most recently built unfollow confirmation, so a successful unfollowFan can dismiss
     * it.
     */
    private MoreActionDialog unfollowDialog;
    private String userId;
    /**
     * One of the FansType codes; it picks the endpoint, toolbar title, empty text, follow-button
     * style and statistics label.
     */
    private int fansType;
    /**
     * Last page merged into fans. Load-more asks for page + 1, and any page-1 response resets it
     * to 1.
     */
    private int page = 1;
    /**
     * Set when a loadFans request starts and cleared by either callback. Refresh, load-more,
     * onResume and setUserVisibleHint start no request while it is true.
     */
    private boolean loading = false;

    /**
     * Sends the unfollow request. position must be the index of userBrief in fans, because it is
     * written back with fans.set and refreshed by that position.
     */
    private void unfollowFan(final UserBriefModel userBrief, final int position) {
        subscribe(InteractApi.cancelUserFollow(userBrief.userId), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }

            @Override
            public void onSuccess(ResponseModel data) {
                userBrief.hasFollowed = false;
                fans.set(position, userBrief);
                // Notifies with a payload rather than a full change; onBindItemPayload handles
                // payload binds and touches only the follow button.
                loadMoreController.notifyItemChanged(position, 1);

                //隐藏取消关注的actionDialog
                if (unfollowDialog!=null){
                    unfollowDialog.dismiss();
                }
                // Reported only after the server has accepted the unfollow.
                UmengCountUtil.unFollow(userBrief.userId);

            }
        });
    }

    /**
     * Fetches one page and merges it into fans. Any type other than SELF_FANS and HIS_FANS uses
     * the follow-list endpoint, so both SELF_FOLLOWS and HIS_FOLLOWS read the users whom userId
     * follows.
     */
    private void loadFans(final int pageNum) {
        loading = true;
        subscribe(fansType != FansType.SELF_FANS && fansType != FansType.HIS_FANS
                        ? InteractApi.getUserFollowList(userId, pageNum, AppConfig.PAGE_SIZE)
                        : InteractApi.getUserFansList(userId, pageNum, AppConfig.PAGE_SIZE),
                new SingleCallback<ResponseModel<UserBriefModel>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                loading = false;

                refreshLayout.setRefreshing(false);
                // On failure the existing rows stay, and the empty-text view is shown only when
                // nothing has been loaded.
                if (ObjectUtils.collectionSize(fans) == 0) {
                    showViewsById(R.id.app_empty_tv);
                }
            }

            @Override
            public void onSuccess(ResponseModel<UserBriefModel> data) {
                loading = false;
                refreshLayout.setRefreshing(false);

                // A pageNum of 1 or less replaces the list; larger values append to it.
                if (pageNum <= 1) {
                    fans.clear();
                    if (ObjectUtils.collectionSize(data.list) > 0) {
                        // 自己的关注列表里都是已关注的用户
                        if (fansType == FansType.SELF_FOLLOWS) {
                            for (UserBriefModel model : data.list) {
                                model.hasFollowed = true;
                            }
                        }
                        fans.addAll(data.list);
                    }
                    // Runs even for an empty response, so that the cleared rows disappear.
                    loadMoreController.notifyDataSetChanged();
                    page = 1;
                } else {
                    if (ObjectUtils.collectionSize(data.list) > 0) {
                        if (fansType == FansType.SELF_FOLLOWS) {
                            for (UserBriefModel model : data.list) {
                                model.hasFollowed = true;
                            }
                        }
                        fans.addAll(data.list);
                        loadMoreController.notifyDataSetChanged();
                    }
                    // Advances page even when the response is empty, so the next load-more asks
                    // for the page after this one.
                    page = pageNum;
                }
                // Load-more stays enabled only while the server reports another page.
                loadMoreController.setLoadMoreEnabled(data.hasNextPage);
            }
        });
    }

    /**
     * Pull-to-refresh entry point. It is ignored while a request is running, and the spinner is
     * then stopped by that request's callback.
     */
    private void reloadFans() {
        if (!loading) {
            loadFans(1);
        }
    }

    /**
     * fansType and userId travel in the arguments bundle under PARAM and PARAM_USERID, and
     * initViews reads them back.
     */
    public static FansFragment newInstance(String userId, @FansType int fansType) {
        Bundle args = new Bundle();
        args.putInt("PARAM", fansType);
        args.putString("PARAM_USERID", userId);
        FansFragment fragment = new FansFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mirrors unfollowFan but sets hasFollowed to true, with no confirmation dialog.
     */
    private void followFan(final UserBriefModel userBrief, final int position) {
        subscribe(InteractApi.postUserFollow(userBrief.userId), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }

            @Override
            public void onSuccess(ResponseModel data) {
                userBrief.hasFollowed = true;
                fans.set(position, userBrief);
                loadMoreController.notifyItemChanged(position, 1);

                // The label is "MyFans" for SELF_FANS and "HisFollows" for HIS_FOLLOWS; every
                // other type, SELF_FOLLOWS included, gives "HisFans".
                UmengCountUtil.follow(userBrief.userId,fansType == FansType.SELF_FANS ? "MyFans" : fansType == FansType.HIS_FOLLOWS ? "HisFollows" : "HisFans");


            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and wires the views only once. Later calls return the cached rootView without
        // running initViews again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads page 1 on resume only when this fragment is the visible one, showing the spinner
        // first. setUserVisibleHint covers the case where the fragment becomes visible while
        // already resumed.
        if (!loading && getUserVisibleHint()) {
            this.refreshLayout.setRefreshing(true);
            loadFans(1);
        }
    }

    @Override
    protected void initViews() {
        this.fansType = getArguments().getInt("PARAM");
        this.userId = getArguments().getString("PARAM_USERID");
        // The default branch covers HIS_FOLLOWS and any unlisted value.
        switch (fansType) {
            case FansType.SELF_FOLLOWS:
                // The user's own follow list shows no toolbar, while the other types get a title
                // with a back button.
                hideViewsById(R.id.app_toolbar);
                setTextById(R.id.app_empty_tv, "你还没有关注别人哦");
                break;
            case FansType.SELF_FANS:
                ToolbarHelper.setTitleWithBackPressed("关注我的", this);
                setTextById(R.id.app_empty_tv, "还没有人关注你哦");
                break;
            case FansType.HIS_FANS:
                ToolbarHelper.setTitleWithBackPressed("关注TA的", this);
                setTextById(R.id.app_empty_tv, "还没有人关注TA哦");
                break;
            default:
                ToolbarHelper.setTitleWithBackPressed("TA的关注", this);
                setTextById(R.id.app_empty_tv, "TA还没有关注别人了啦");
                break;
        }
        refreshLayout = findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(() -> reloadFans());

        fans = new ArrayList<>();
        RecyclerView recycler = findRequiredView(R.id.app_recycler);
        final CoreAdapter<UserBriefModel> adapter = new CoreAdapter<UserBriefModel>(this, recycler,
                new TryLinearLayoutManager(getActivity()), R.layout.app_frg_fans_item) {
            // Handles clicks on both the row and its follow button. The clicked view's id decides
            // between changing the follow state and opening that user's page.
            private void handleItemClick(final UserBriefModel userBrief, View view) {
                if (R.id.fan_follow == view.getId()) {
                    if (!userBrief.hasFollowed) {
                        // The row's index is looked up at click time rather than captured at bind
                        // time.
                        followFan(userBrief, fans.indexOf(userBrief));
                    } else {
                        // Unfollowing asks for confirmation first. A new one-action dialog is
                        // built on each click and kept in unfollowDialog so that the success
                        // callback can close it.
                        unfollowDialog = new MoreActionDialog(getActivity(), "取消关注") {
                            @Override
                            public void onFirstAction() {
                                unfollowFan(userBrief, fans.indexOf(userBrief));
                            }
                        };
                        //在已经关注的情况下才显示弹框
                        if(!unfollowDialog.isShowing()){
                            unfollowDialog.show();

                        }

                    }
                } else {
                    FragmentHostActivity.startWithFragment(getActivity(), OthersPageFragment.newInstance(userBrief.userId, userBrief.nickName));
                }
            }

            @Override
            public void onBindItem(CoreHolder<UserBriefModel> holder, UserBriefModel item) {
                holder.setImageUrl(R.id.fan_icon, item.headIcon);
                holder.setTextById(R.id.fan_name, item.nickName);
                holder.setTextById(R.id.fan_text, item.autograph);
                StringBuilder builder = new StringBuilder();
                // Joins age with constellation and city, each added with a leading space only when
                // non-empty. For example, age 25, constellation "Leo" and an empty city give "25
                // Leo".
                builder.append(item.age).append(!TextUtils.isEmpty(item.constellation) ? (" " + item.constellation) : "")
                        .append(!TextUtils.isEmpty(item.city) ? (" " + item.city) : "");
                holder.setTextById(R.id.fan_info, builder.toString());
                // Sex codes 0, 1 and 2 pick the boy, girl and rain drawables; any other value
                // clears the left drawable.
                switch (item.sex) {
                    case 0:
                        holder.setDrawableLeft(R.id.fan_info, R.drawable.app_sex_boy);
                        break;
                    case 1:
                        holder.setDrawableLeft(R.id.fan_info, R.drawable.app_sex_girl);
                        break;
                    case 2:
                        holder.setDrawableLeft(R.id.fan_info, R.drawable.app_sex_rain);
                        break;
                    default:
                        holder.setDrawableLeft(R.id.fan_info, 0);
                        break;
                }

                AppCompatImageView fanFollow = holder.itemView.findViewById(R.id.fan_follow);
                // Other list types show the follow state through the selected flag. The own follow
                // list instead picks one of three images: mutual when isFans and hasFollowed are
                // both set, gray when only followed, and black when not followed.
                if(fansType!=FansType.SELF_FOLLOWS){
                    holder.setSelected(R.id.fan_follow, item.hasFollowed);
                }else {
                    if (item.isFans && item.hasFollowed){
                        fanFollow.setImageResource(R.drawable.app_follow_eachother);
                    }else if(item.hasFollowed ){
                        fanFollow.setImageResource(R.drawable.app_follow_gray);
                    }else {
                        fanFollow.setImageResource(R.drawable.app_follow_black);
                    }
                }
                // One listener serves both views, and handleItemClick tells them apart by view id.
                View.OnClickListener clickListener = v -> handleItemClick(item, v);
                fanFollow.setOnClickListener(clickListener);
                holder.itemView.setOnClickListener(clickListener);
            }

            @Override
            public void onBindItemPayload(CoreHolder<UserBriefModel> holder, UserBriefModel item, List<Object> payloads) {
                // Applies the same follow-button logic as onBindItem, on its own, for payload
                // updates.
                if (fansType!=FansType.SELF_FOLLOWS){
                    holder.setSelected(R.id.fan_follow, item.hasFollowed);
                } else {
                    AppCompatImageView fanFollow = holder.findView(R.id.fan_follow);
                    if(item.isFans && item.hasFollowed){
                        fanFollow.setImageResource(R.drawable.app_follow_eachother);
                    }else if (item.hasFollowed){
                        fanFollow.setImageResource(R.drawable.app_follow_gray);
                    }else {
                        fanFollow.setImageResource(R.drawable.app_follow_black);
                    }
                }
            }
        };
        adapter.setData(fans);
        // Load-more asks for the page after the last one merged, unless a request is already
        // running.
        loadMoreController = new LoadMoreController(recycler) {
            @Override
            public void onLoadMore(View loadMoreView) {
                if (!loading) {
                    loadFans(page + 1);
                }
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads page 1 when the fragment becomes visible while resumed. Unlike onResume, it does
        // not turn on the refresh spinner.
        if (!loading && isResumed() && isVisibleToUser) {
            loadFans(1);
        }
    }

    /**
     * Source-only annotation listing the int codes that newInstance accepts and fansType stores.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FansType {
        int SELF_FANS = 0;
        int SELF_FOLLOWS = 1;
        int HIS_FANS = 2;
        int HIS_FOLLOWS = 3;
    }
}

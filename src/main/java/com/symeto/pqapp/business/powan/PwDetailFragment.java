/*
 * Shows the detail page of one activity whose id arrives in the arguments under "PARAM". initViews
 * builds the two horizontal adapters, reads activityId and wires clicks and scrolling; it must run
 * before loadDetail, which uses all three. Each onResume calls loadDetail, which fetches the
 * activity, stores it in detail and fills the header, price, time, address, collect, remind and
 * register states, the guest and circle lists and an HTML body. Share, location and comment clicks
 * read detail and do nothing while it is still null. Collect, remind and join post to the server
 * and update only their own views on success.
 */
package com.symeto.pqapp.business.powan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.ActivityApi;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.business.poquan.circle.CircleDetailFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.PermissionActivity;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.util.ShareIntents;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.powan.ActivityDetailModel;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.utils.common.StatusBarUtil;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.widget.dialog.CommonDialog;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.SpaceDecration;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

/**
 * 活动详情页
 */
public class PwDetailFragment extends CoreFragment {

    /**
     * Last model applied by loadDetail; null until the first successful fetch, and compared with
     * equals to skip redrawing unchanged data.
     */
    private ActivityDetailModel detail;
    /**
     * Set while a detail request is in flight so repeated resumes do not start overlapping
     * requests; both callbacks clear it.
     */
    private boolean loading = false;
    private CoreAdapter<ActivityDetailModel.GuestBean> guestAdapter;
    private CoreAdapter<ActivityDetailModel.CircleBean> circleAdapter;

    /**
     * Read from the arguments in initViews; every request on this page is keyed by it.
     */
    private long activityId;


    /**
     * Wraps the server HTML fragment in a full page. The viewport meta pins the width to the
     * device and disables zoom, and the CSS scales images down to at most the screen width so wide
     * pictures do not force horizontal scrolling.
     */
    private String wrapHtml(String htmlBody) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head>")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> ")
                .append("<style>img{max-width: 100%; width:auto; height:auto;}</style>")
                .append("</head><body>")
                .append(htmlBody)
                .append("</body></html>");
        return sb.toString();
    }

    /**
     * Posts a join for the circle, passing 0 as the second argument; the same 0 is reported to
     * Umeng. On success the bean is marked joined and its row is rebound, so the button label
     * changes and the next tap opens the circle page instead of joining again.
     */
    private void joinCircle(ActivityDetailModel.CircleBean circle) {
        subscribe(CircleApi.joinOrExitCircle(circle.circleId, 0), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(ResponseModel data) {
                // The index is looked up in detail's circle list, the list handed to
                // circleAdapter.setData, so the same index addresses the adapter row passed to
                // notifyItemChanged.
                int idx = detail.listProQCircleEventsVOList.indexOf(circle);
                circle.isJoin = true;
                detail.listProQCircleEventsVOList.set(idx, circle);
                circleAdapter.notifyItemChanged(idx);
                //上报友盟
                UmengCountUtil.joinOrExitCircle(circle.circleId, 0);
            }
        });
    }

    /**
     * Restyles the top bar only when a scroll step crosses the threshold, not on every scroll
     * event. With a threshold of 500, moving from 490 to 510 turns the bar white with dark icons,
     * 510 to 520 changes nothing, and 510 back to 490 restores it. Landing exactly on 500 does
     * nothing; the next step away from 500 then switches in whichever direction it goes.
     */
    private void updateTopBar(int scrollThreshold, View topBar, AppCompatImageView backIcon,
        AppCompatImageView shareIcon, TextView topTitle,
        NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int SDK_INT = Build.VERSION.SDK_INT;
        if (scrollY > scrollThreshold && oldScrollY <= scrollThreshold) {
            int color = Color.parseColor("#ffffff");
            int darkerColor = Color.parseColor("#000000");
            topBar.setBackgroundColor(color);
            backIcon.setColorFilter(darkerColor);
            shareIcon.setColorFilter(darkerColor);

            findRequiredView(R.id.pw_detail_cutline).setVisibility(View.VISIBLE);
            topTitle.setAlpha(1.0f);
            // On M and above the light status bar flag makes the status icons dark so they stay
            // visible over the white bar; LAYOUT_FULLSCREEN is kept so the content still draws
            // under the status bar.
            if (SDK_INT >= Build.VERSION_CODES.M) {
                getActivity().getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else if (scrollY < scrollThreshold && oldScrollY >= scrollThreshold) {
            int color = Color.parseColor("#ffffff");
            topBar.setBackgroundColor(Color.parseColor("#00ffffff"));
            backIcon.setColorFilter(color);
            shareIcon.setColorFilter(color);
            topTitle.setAlpha(0.0f);
            findRequiredView(R.id.pw_detail_cutline).setVisibility(View.GONE);
            if (SDK_INT >= Build.VERSION_CODES.M) {
                getActivity().getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * The id is stored under "PARAM", the same key initViews reads it back from.
     */
    public static PwDetailFragment newInstance(long activityId) {
        Bundle args = new Bundle();
        args.putLong("PARAM", activityId);
        PwDetailFragment fragment = new PwDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Checks whether notifications are enabled before sending the reminder request. If they are
     * off, only a dialog is shown and nothing is sent; the user must tap remind again after
     * changing the setting.
     */
    private void remindActivity() {
        // 根据通知栏的权限现状弹窗问询,也许是打开应用的详情给用户操作
        boolean grantedPermnission = false;
        // Below API 19 notifications are treated as enabled, so the request is sent directly.
        if (Build.VERSION.SDK_INT >= 19) {
            grantedPermnission = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        } else {
            grantedPermnission = true;
        }
        if (!grantedPermnission) {
            // The right button opens the system details page for this package.
            // FLAG_ACTIVITY_NEW_TASK is added to the intent before it is started.
            CommonDialog dialog = new CommonDialog(getContext(), "您还未开启消息通知", "立即开启") {
                @Override
                public void onRightClick() {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                    PwDetailFragment.this.startActivity(intent);
                }
            };
            dialog.show();
        } else {
            // The reminder is tied to the current session's user id together with this activity's
            // id.
            subscribe(ActivityApi.remindActivity(UserSession.getUserId(), activityId), new SingleCallback<ResponseModel>() {
                @Override
                public void onError(int code, String msg) {
                    ToastUtils.showToast(msg);
                }

                @Override
                public void onSuccess(ResponseModel data) {
                    // Disabling the button stops a second request; the next loadDetail sets the
                    // state again from clickedNotice.
                    findRequiredView(R.id.pw_detail_remind).setEnabled(false);
                    setTextById(R.id.pw_detail_remind, "已设提醒");
                    ToastUtils.showToast("提醒设置成功");
                }
            });
        }
    }

    /**
     * Returns without a request when ensureLoggedInAndBound returns true. Otherwise it posts a
     * collect for this activity with the fixed arguments 3 and 2, and on success shows the same
     * collected state that loadDetail shows when clickedCollect is set.
     */
    private void collectActivity() {
        if (UserSession.ensureLoggedInAndBound(getActivity())) {
            return;
        }
        subscribe(InteractApi.postCollect(activityId, 3, 2), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(ResponseModel data) {
                ToastUtils.showToast("收藏成功");
                findRequiredView(R.id.pw_detail_collect).setEnabled(false);
                findRequiredView(R.id.pw_detail_collect_tv).setSelected(true);
                setTextById(R.id.pw_detail_collect_tv, "已收藏");
            }
        });
    }

    /**
     * Fetches the activity and applies it to the views. On error only the loading flag is reset,
     * so whatever was shown before stays on screen.
     */
    private void loadDetail() {
        if (loading) {
            return;
        }
        loading = true;

        subscribe(ActivityApi.getActivityDetail(activityId), new SingleCallback<ResponseModel<ActivityDetailModel>>() {
            @Override
            public void onError(int code, String msg) {
                loading = false;
            }

            // Apart from the listed parts, the comment count is shown as is below 10000 and
            // otherwise divided by 10000 with one decimal and a "w" suffix, for example 12345
            // becomes 1.2w.
            @Override
            public void onSuccess(ResponseModel<ActivityDetailModel> data) {
                loading = false;
                // A null payload or one equal to the current detail ends here, so resuming with
                // unchanged data does not reload the WebView or reset the lists.
                if (data.data == null || data.data.equals(detail)) {
                    return;
                }
                detail = data.data;
                // 图片 活动名称 人均价格 时间地点等的处理
                ImageLoader.loadImage(detail.coverPicture, (AppCompatImageView )findRequiredView(R.id.pw_detail_iv));
                ImageLoader.loadImage(detail.coverPicture, (AppCompatImageView )findRequiredView(R.id.pw_detail_icon));

                // The title is set twice: in the page body and in the top bar, which becomes
                // visible only after scrolling past the threshold.
                setTextById(R.id.pw_detail_title, detail.title);
                setTextById(R.id.pw_detail_top_title, detail.title);

                // priceType：0 免费，1 范围，2 固定
                switch (detail.priceType) {
                    case 0:
                        setTextById(R.id.pw_detail_price, "免费");
                        break;
                    case 1:
                        setTextById(R.id.pw_detail_price, "¥" + NumberUtils.formatCentsAsYuan(detail.lowestPrice) + "~" + NumberUtils.formatCentsAsYuan(detail.highestPrice));
                        break;
                    case 2:
                        setTextById(R.id.pw_detail_price, "¥" + NumberUtils.formatCentsAsYuan(detail.price));
                        break;
                    default:
                        break;
                }

                // Uses the same time range formatter as PwItemBinder.
                setTextById(R.id.pw_detail_time, PwItemBinder.formatTimeRange(detail.startTime, detail.endTime));
                // 地址显示处理
                String sb = "<font color=\"#333333\" size=\"" + DensityUtil.dp2px(14) + "px\">"
                    + (TextUtils.isEmpty(detail.province) ? "" : detail.province)
                    + (TextUtils.isEmpty(detail.city) ? "" : detail.city)
                    + (TextUtils.isEmpty(detail.area) ? "" : detail.area)
                    + (TextUtils.isEmpty(detail.placeName) ? "" : detail.placeName)
                    + "<br></font>"
                    + "<font color=\"#999999\" size=\"" + DensityUtil.dp2px(12) + "px\">"
                    + (TextUtils.isEmpty(detail.address) ? "" : detail.address)
                    + "</font>";

                // Two font blocks built above: province, city, area and place name on the first
                // line at 14dp size, then the street address at 12dp in grey. Empty parts are
                // skipped instead of inserting text.
                setTextById(R.id.pw_detail_location, Html.fromHtml(sb));
                // 收藏样式显示
                if (detail.clickedCollect) {
                    // An already collected activity gets a disabled button and selected label,
                    // matching what collectActivity sets on success.
                    findRequiredView(R.id.pw_detail_collect).setEnabled(false);
                    findRequiredView(R.id.pw_detail_collect_tv).setSelected(true);
                    setTextById(R.id.pw_detail_collect_tv, "已收藏");
                } else {
                    findRequiredView(R.id.pw_detail_collect).setEnabled(true);
                    findRequiredView(R.id.pw_detail_collect_tv).setSelected(false);
                    setTextById(R.id.pw_detail_collect_tv, "收藏活动");
                }
                // The collect views are shown here, once real data has been applied.
                showViewsById(R.id.pw_detail_collect, R.id.pw_detail_collect_tv);
                // 设置提醒 样式显示
                if (detail.clickedNotice) {
                    // A set reminder disables the button so remindActivity cannot run twice.
                    findRequiredView(R.id.pw_detail_remind).setEnabled(false);
                    setTextById(R.id.pw_detail_remind, "已设提醒");
                } else {
                    findRequiredView(R.id.pw_detail_remind).setEnabled(true);
                    setTextById(R.id.pw_detail_remind, "添加提醒");
                }

                //  评论数显示
                setTextById(R.id.pw_detail_comment, detail.commentCount < 10000 ? (detail.commentCount ) : NumberUtils.formatFloatOneDecimal((float) detail.commentCount / 10000.0f) + "w");
                // 报名状态显示
                if (detail.clickedRegister) {
                    // Once registered, the sign-up button is disabled with the registered label;
                    // otherwise it is enabled and opens EntryFragment.
                    findRequiredView(R.id.pw_detail_btn).setEnabled(false);
                    setTextById(R.id.pw_detail_btn, "已报名");
                } else {
                    findRequiredView(R.id.pw_detail_btn).setEnabled(true);
                    setTextById(R.id.pw_detail_btn, "立即报名");
                }
                // 嘉宾、圈子
                if (ObjectUtils.collectionSize(data.data.listPWGuestVOList) == 0) {
                    // With no guests both the heading and the list are hidden, so no empty section
                    // shows; the circle block below follows the same rule.
                    hideViewsById(R.id.pw_detail_guest_tv, R.id.pw_detail_guest_recycler);
                } else {
                    showViewsById(R.id.pw_detail_guest_tv, R.id.pw_detail_guest_recycler);
                    guestAdapter.setData(data.data.listPWGuestVOList);
                }
                if (ObjectUtils.collectionSize(data.data.listProQCircleEventsVOList) == 0) {
                    hideViewsById(R.id.pw_detail_circle_tv, R.id.pw_detail_circle_recycler);
                } else {
                    showViewsById(R.id.pw_detail_circle_tv, R.id.pw_detail_circle_recycler);
                    circleAdapter.setData(data.data.listProQCircleEventsVOList);
                }
                // 加载图文内容
                WebView webView = findRequiredView(R.id.pw_detail_webview);
                // The body is rendered with the encoding argument left null; the charset comes
                // from the MIME type string instead.
                webView.loadData(wrapHtml(detail.details), "text/html; charset=UTF-8", null);
            }
        });
    }

    /**
     * Registers the share receiver; onDestroy unregisters it, so the two stay paired across this
     * fragment's lifetime.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerShareReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // The inflated view is reused, so initViews runs once per fragment instance even when the
        // view is recreated after returning from a fragment pushed with
        // replaceFragmentWithBackStack.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_pw_detail, container, false);

            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterShareReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume so that returning from sign-up, comments or sharing refreshes
        // the states; the loading flag and the equals check keep this cheap.
        loadDetail();
    }

    @Override
    protected void initViews() {
        // The status bar is fully transparent on M and above and translucent black on Lollipop up
        // to M; with LAYOUT_FULLSCREEN the page draws behind it, which is why the margins below
        // add the status bar height.
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().setStatusBarColor(Color.parseColor("#00000000"));
        } else if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(Color.parseColor("#33000000"));
        }
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        View topBar = findRequiredView(R.id.pw_detail_top);
        AppCompatImageView backIcon = ((AppCompatImageView) findRequiredView(R.id.pw_detail_back));
        AppCompatImageView shareIcon = ((AppCompatImageView) findRequiredView(R.id.pw_detail_share));
        backIcon.setColorFilter(Color.parseColor("#ffffff"));
        shareIcon.setColorFilter(Color.parseColor("#ffffff"));

        // 按状态栏高度下移
        ViewGroup.MarginLayoutParams backIconParams = ((ViewGroup.MarginLayoutParams) backIcon.getLayoutParams());
        // The back icon is pushed down by the status bar height, and the activity icon by 60dp
        // plus that height, so neither sits under the status bar.
        int statusHeight = StatusBarUtil.getStatusBarHeight(getContext());
        backIconParams.topMargin = statusHeight;
        backIcon.setLayoutParams(backIconParams);

        ImageView EventIcon = (AppCompatImageView) findRequiredView(R.id.pw_detail_icon);
        ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) EventIcon.getLayoutParams();
        iconParams.topMargin = (int) DensityUtil.dp2px(60) + statusHeight;
        EventIcon.setLayoutParams(iconParams);

        // Horizontal guest list showing avatar, nickname and identity per item.
        guestAdapter = new CoreAdapter<ActivityDetailModel.GuestBean>(PwDetailFragment.this,
            (RecyclerView) findRequiredView(R.id.pw_detail_guest_recycler),
            new TryLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false), new SpaceDecration(),
            R.layout.app_frg_pw_guest_item) {
            @Override
            public void onBindItem(CoreHolder<ActivityDetailModel.GuestBean> holder, ActivityDetailModel.GuestBean bean) {
                holder.setImageUrl(R.id.guest_icon, bean.guestHeadIcon);
                holder.setTextById(R.id.guest_name, bean.guestNickname);
                holder.setTextById(R.id.guest_id, bean.guestIdentity);
            }
        };

        // Horizontal circle list; each row shows picture, name, member count and description, and
        // a join button whose label follows isJoin.
        circleAdapter = new CoreAdapter<ActivityDetailModel.CircleBean>(PwDetailFragment.this,
            (RecyclerView) findRequiredView(R.id.pw_detail_circle_recycler),
            new TryLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false), new SpaceDecration(),
            R.layout.app_frg_pw_detail_circle) {
            @Override
            public void onBindItem(CoreHolder<ActivityDetailModel.CircleBean> holder, ActivityDetailModel.CircleBean bean) {
                holder.setImageUrl(R.id.pw_detail_circle_icon, bean.picture);
                holder.setTextById(R.id.pw_detail_circle_title, bean.circleName);
                // A member count of 0 is left out entirely, otherwise the formatWanInt value and
                // the person suffix come before the description text.
                holder.setTextById(R.id.pw_detail_circle_des,
                    (bean.members == 0 ? "" : NumberUtils.formatWanInt(bean.members) + "人") + bean.circleDescribe);

                TextView join = holder.itemView.findViewById(R.id.pw_detail_circle_join);
                join.setText(bean.isJoin ? "去看看" : "+ 加入");

                // One listener covers both the whole item and the join button. Only the join
                // button on a circle not yet joined calls joinCircle; every other tap opens
                // CircleDetailFragment for that circle.
                holder.setClickListeners(v -> {
                    if (R.id.pw_detail_circle_join == v.getId()) {
                        if (bean.isJoin) {
                            FragmentHostActivity
                                .startWithFragment(getActivity(), CircleDetailFragment.newInstance(bean.circleId));
                        } else {
                            joinCircle(bean);
                        }
                    } else {
                        FragmentHostActivity
                            .startWithFragment(getActivity(), CircleDetailFragment.newInstance(bean.circleId));
                    }
                }, holder.itemView, join);
            }
        };
        //读取参数
        activityId = getArguments().getLong("PARAM");

        // All of these views route to onViewClicked through this fragment.
        setClickListenersById(this,
            R.id.pw_detail_back,
            R.id.pw_detail_share,
            R.id.pw_detail_collect,
            R.id.pw_detail_remind,
            R.id.pw_detail_location,
            R.id.pw_detail_comment,
            R.id.pw_detail_btn);

        TextView topTitle = ((TextView) findRequiredView(R.id.pw_detail_top_title));
        NestedScrollView scrollView = ((NestedScrollView) findRequiredView(R.id.pw_detail_scroll));
        // The restyle point is the header height of 216dp minus the status bar height, in pixels.
        // If dp2px(216) returns 648 and the status bar is 72 px, the bar switches after 576 px of
        // scroll.
        int scrollThold = (int) DensityUtil.dp2px(216) - statusHeight;
        // The listener captures the views looked up above and passes them to updateTopBar on every
        // scroll change.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> updateTopBar(scrollThold, topBar, backIcon, shareIcon, topTitle, v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.pw_detail_back:
                // Back simply forwards to the host activity's back handling.
                getActivity().onBackPressed();
                break;
            case R.id.pw_detail_share:
                // Sharing needs both ensureLoggedInAndBound to return false and a loaded detail,
                // because the share intent is built from its id, title, start time, place and
                // cover.
                if (UserSession.ensureLoggedInAndBound(getActivity())) {
                    return;
                }
                if (detail == null) {
                    return;
                }
                ShareIntents.startShareActivity(getActivity(), ShareIntents
                    .createActivityShareIntent(getActivity(), detail.eventsId, detail.title, detail.startTime,
                        detail.placeName, detail.coverPicture));
                break;
            case R.id.pw_detail_collect:
                collectActivity();
                break;
            case R.id.pw_detail_remind:
                if (UserSession.ensureLoggedInAndBound(getActivity())) {
                    return;
                }
                remindActivity();
                break;
            case R.id.pw_detail_location:
                // 用于跳转到地图查看具体位置
                if (detail == null) {
                    return;
                }
                // On M and above without fine location permission, the map opens only after
                // PermissionActivity reports it granted, and a denial does nothing. Below M, or
                // when already granted, the map opens directly with the coordinates, place name
                // and joined address.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().checkSelfPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    PermissionActivity.requestPermission(getContext(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        "需要您的位置,以便向您推荐更精彩的内容与活动", new PermissionActivity.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            replaceFragmentWithBackStack(
                                MapFragment.newInstance(detail.longitude, detail.latitude, detail.placeName,
                                    detail.province + detail.city + detail.area + detail.address));
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                        }
                    });
                } else {
                    replaceFragmentWithBackStack(
                        MapFragment.newInstance(detail.longitude, detail.latitude, detail.placeName,
                            detail.province + detail.city + detail.area + detail.address));
                }
                break;
            case R.id.pw_detail_comment:
                if (UserSession.ensureLoggedInAndBound(getActivity())) {
                    return;
                }
                if (detail == null) {
                    return;
                }
                // The comments page receives the whole detail object rather than just the id, so
                // it needs a loaded detail.
                replaceFragmentWithBackStack(PwCommentsFragment.newInstance(detail));
                break;
            case R.id.pw_detail_btn:
                if (UserSession.ensureLoggedInAndBound(getActivity())) {
                    return;
                }
                // Sign-up needs only activityId, so unlike share and comments it does not wait for
                // detail to load.
                replaceFragmentWithBackStack(EntryFragment.newInstance(activityId));
                break;
        }
    }

}

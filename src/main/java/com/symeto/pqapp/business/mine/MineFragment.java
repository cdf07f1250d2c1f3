package com.symeto.pqapp.business.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.symeto.pqapp.R;
import com.symeto.pqapp.api.GoodsApi;
import com.symeto.pqapp.api.SystemApi;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.business.common.PicPreviewActivity;
import com.symeto.pqapp.business.login.LoginDispatchActivity;
import com.symeto.pqapp.business.mine.msg.MsgCommentFragment;
import com.symeto.pqapp.business.mine.msg.MsgFollowFragment;
import com.symeto.pqapp.business.mine.msg.MsgLikeFragment;
import com.symeto.pqapp.business.mine.msg.MsgNoticeFragment;
import com.symeto.pqapp.business.mine.setting.SettingFragment;
import com.symeto.pqapp.business.poji.goods.GoodsDetailFragment;
import com.symeto.pqapp.business.poji.grouding.GroundingFragment;
import com.symeto.pqapp.business.poji.order.BoughtOrderFragment;
import com.symeto.pqapp.business.poquan.circle.MineCircleListFragment;
import com.symeto.pqapp.business.poquan.detail.ContentDetailFragment;
import com.symeto.pqapp.business.poquan.follow.KuolieFragment;
import com.symeto.pqapp.business.poquan.grounding.PqGroundingFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.BaseChildFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.MineDynamicModel;
import com.symeto.pqapp.http.model.MineInfoModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.http.model.message.UnreadCount;
import com.symeto.pqapp.http.model.trade.GoodsDetail;
import com.symeto.pqapp.utils.common.Logger;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.StatusBarUtil;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ViewHelper;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.SpaceDecration;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import lib.event.bus.core.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 我
 */
public class MineFragment extends BaseChildFragment {
    private MineAdapter noteAdapter;
    private MineAdapter marketAdapter;
    private List<MineDynamicModel.SimpleDynamicModel> noteList;
    private List<GoodsDetail> marketList;
    private MineInfoModel userProfile;

    private void loadNotes() {
        subscribe(UserApi.getSimpleDynamics(), new SingleCallback<ResponseModel<MineDynamicModel>>() {
            @Override
            public void onSuccess(ResponseModel<MineDynamicModel> response) {
                if (!ObjectUtils.equal(noteList, response.data.simpleDynamic)) {
                    if (ObjectUtils.collectionSize(response.data.simpleDynamic) == 0) {
                        showViewsById(R.id.mine_note_btn, R.id.mine_note_des);
                        noteList.clear();
                    } else {
                        hideViewsById(R.id.mine_note_btn, R.id.mine_note_des);
                        noteList = response.data.simpleDynamic;
                    }
                    noteAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (40005 == code) {
                    resetUi();
                    ToastUtils.showToast(msg);
                } else {
                    if (ObjectUtils.collectionSize(noteList) == 0) {
                        showViewsById(R.id.mine_note_btn, R.id.mine_note_des);
                        noteAdapter.notifyDataSetChanged();
                    } else {
                        hideViewsById(R.id.mine_note_btn, R.id.mine_note_des);
                    }
                }
            }
        });
    }

    private void loadMarket() {
        subscribe(GoodsApi.getMyGoodsList(-1, 1, 10), new SingleCallback<ResponseModel<GoodsDetail>>() {
            @Override
            public void onSuccess(ResponseModel<GoodsDetail> response) {
                if (!ObjectUtils.equal(marketList, response.list)) {
                    if (ObjectUtils.collectionSize(response.list) == 0) {
                        showViewsById(R.id.mine_market_btn, R.id.mine_market_des);
                        marketList.clear();
                    } else {
                        hideViewsById(R.id.mine_market_btn, R.id.mine_market_des);
                        marketList = response.list;
                    }
                    marketAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (40005 == code) {
                    resetUi();
                    ToastUtils.showToast(msg);
                } else {
                    if (ObjectUtils.collectionSize(marketList) == 0) {
                        showViewsById(R.id.mine_market_btn, R.id.mine_market_des);
                        marketAdapter.notifyDataSetChanged();
                    } else {
                        hideViewsById(R.id.mine_market_btn, R.id.mine_market_des);
                    }
                }
            }
        });
    }

    private void loadUserProfile() {
        subscribe(UserApi.getMineInfo(), new SingleCallback<ResponseModel<MineInfoModel>>() {
            @Override
            public void onSuccess(ResponseModel<MineInfoModel> response) {
                if (!ObjectUtils.equal(userProfile, response.data)) {
                    userProfile = response.data;
                    showUserProfile();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (40005 == code) {
                    resetUi();
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    /**
     * 消息未读数（评论 / 赞 / 新关注 / 通知），点开对应消息页
     */
    private void loadMsgCount() {
        subscribe(SystemApi.getMsgCount(), new SingleCallback<ResponseModel<UnreadCount>>() {
            @Override
            public void onSuccess(ResponseModel<UnreadCount> response) {
                UnreadCount count = response.data;
                setTextById(R.id.mine_msg_comment_count, count.commentMsgUnreadCount > 0
                        ? NumberUtils.formatWanInt(count.commentMsgUnreadCount) : "");
                setTextById(R.id.mine_msg_like_count, count.interactMsgUnreadCount > 0
                        ? NumberUtils.formatWanInt(count.interactMsgUnreadCount) : "");
                setTextById(R.id.mine_msg_follow_count, count.followMsgUnreadCount > 0
                        ? NumberUtils.formatWanInt(count.followMsgUnreadCount) : "");
                setTextById(R.id.mine_msg_notice_count, count.hasNewNotifyMsg ? count.lastNotifyMsgTitle : "");
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventDispatcher.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_mine, container, false);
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

        if (TextUtils.isEmpty(UserSession.getToken())) {
            resetUi();
        } else if (getUserVisibleHint() && isResumed()) {
            if (UserSession.currentUser.isBindPhone) {
                loadUserProfile();
                loadNotes();
                loadMarket();
                loadMsgCount();
            } else {
                showBoundAccountProfile();
            }
        }
    }

    @Override
    protected void initViews() {
        noteList = new ArrayList<>();
        RecyclerView recyclerView = findRequiredView(R.id.mine_note_recycler);
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new TryLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
                false));
        recyclerView.addItemDecoration(new SpaceDecration());
        recyclerView.setAdapter(noteAdapter = new MineAdapter(true));

        marketList = new ArrayList<>();
        RecyclerView recyclerView2 = findRequiredView(R.id.mine_market_recycler);
        recyclerView2.hasFixedSize();
        recyclerView2.setLayoutManager(new TryLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
                false));
        recyclerView2.addItemDecoration(new SpaceDecration());
        recyclerView2.setAdapter(marketAdapter = new MineAdapter(false));

        View moreBtn = findRequiredView(R.id.mine_more);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) moreBtn.getLayoutParams();
        marginLayoutParams.topMargin = StatusBarUtil.getStatusBarHeight(getContext());
        moreBtn.setLayoutParams(marginLayoutParams);

        setClickListenersById(this, R.id.mine_login, R.id.mine_kl, R.id.mine_more, R.id.mine_icon, R.id.mine_name,
                R.id.mine_text, R.id.mine_constel, R.id.mine_city, R.id.mine_likes, R.id.mine_followedby,
                R.id.mine_looks, R.id.mine_order, R.id.mine_follow, R.id.mine_collect, R.id.mine_circle,
                R.id.mine_note_more, R.id.mine_note_btn, R.id.mine_market_more, R.id.mine_market_btn,
                R.id.mine_msg_comment, R.id.mine_msg_like, R.id.mine_msg_follow, R.id.mine_msg_notice);

        if (TextUtils.isEmpty(UserSession.getToken())) {
            resetUi();
        } else if (UserSession.currentUser != null) {
            if (UserSession.currentUser.isBindPhone) {
                showUserProfile();
            } else {
                showBoundAccountProfile();
            }
        } else {
            showUserProfile();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onViewClicked(View view) {
        if (TextUtils.isEmpty(UserSession.getToken())) {
            if (R.id.mine_login != view.getId()) {
                ToastUtils.showToast("您还没有登录，请先登录吧");
            }

            LoginDispatchActivity.start(getActivity());
            return;
        }

        if (R.id.mine_more == view.getId() || R.id.mine_name == view.getId()) {
            FragmentHostActivity.startWithFragment(getActivity(), SettingFragment.newInstance());
            return;
        }

        if (UserSession.ensureLoggedInAndBound(getActivity())) {
            return;
        }

        switch (view.getId()) {
            case R.id.mine_order:
                FragmentHostActivity.startWithFragment(getActivity(), BoughtOrderFragment.newInstance(0));
                break;
            case R.id.mine_follow:
                FragmentHostActivity.startWithFragment(getActivity(), MyFollowFragment.newInstance());
                break;
            case R.id.mine_collect:
                FragmentHostActivity.startWithFragment(getActivity(), CollectionFragment.newInstance());
                break;
            case R.id.mine_circle:
                FragmentHostActivity.startWithFragment(getActivity(), MineCircleListFragment.newInstance());
                break;
            case R.id.mine_city:
            case R.id.mine_constel:
            case R.id.mine_text:
                FragmentHostActivity.startWithFragment(getActivity(), SettingFragment.newInstance());
                break;
            case R.id.mine_kl:
                FragmentHostActivity.startWithFragment(getActivity(), KuolieFragment.newInstance());
                break;
            case R.id.mine_icon:
                if (!TextUtils.isEmpty(UserSession.currentUser.headIcon)) {
                    PicPreviewActivity.start(getActivity(), UserSession.currentUser.headIcon, -1);
                }
                break;
            case R.id.mine_likes:
                ViewHelper.animateLike(findRequiredView(R.id.mine_likes));
                break;
            case R.id.mine_followedby:
                FragmentHostActivity.startWithFragment(getActivity(), FansFragment.newInstance(UserSession.getUserId()
                        , 0));
                break;
            case R.id.mine_looks:
                FragmentHostActivity.startWithFragment(getActivity(), VisitorsFragment.newInstance());
                break;
            case R.id.mine_note_more:
                FragmentHostActivity.startWithFragment(getActivity(), MineDynamicFragment.newInstance(UserSession
                        .getUserId()));
                break;
            case R.id.mine_market_more:
                FragmentHostActivity.startWithFragment(getActivity(), MineMarketFragment.newInstance());
                break;
            case R.id.mine_note_btn:
                FragmentHostActivity.startWithFragment(getActivity(), PqGroundingFragment.newInstance(2, "MyHomePage"));
                break;
            case R.id.mine_market_btn:
                FragmentHostActivity.startWithFragment(getContext(), GroundingFragment.newInstance(0, "MyHomePage"));
                break;
            case R.id.mine_msg_comment:
                FragmentHostActivity.startWithFragment(getActivity(), MsgCommentFragment.newInstance());
                break;
            case R.id.mine_msg_like:
                FragmentHostActivity.startWithFragment(getActivity(), MsgLikeFragment.newInstance());
                break;
            case R.id.mine_msg_follow:
                FragmentHostActivity.startWithFragment(getActivity(), MsgFollowFragment.newInstance());
                break;
            case R.id.mine_msg_notice:
                FragmentHostActivity.startWithFragment(getActivity(), MsgNoticeFragment.newInstance());
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (TextUtils.isEmpty(UserSession.getToken())) {
            resetUi();
        } else if (isVisibleToUser && isResumed()) {
            if (UserSession.currentUser.isBindPhone) {
                loadUserProfile();
                loadNotes();
                loadMarket();
                loadMsgCount();
            } else {
                showBoundAccountProfile();
            }
        }
    }

    private void showBoundAccountProfile() {
        resetUi();

        hideViewsById(R.id.mine_login, R.id.mine_note_more, R.id.mine_market_more);
        showViewsById(R.id.mine_name);

        LoginModel loginModel = UserSession.currentUser;
        if (loginModel.isBindWX) {
            ImageLoader.loadWithPlaceholder(loginModel.wxheadIcon, R.drawable.app_mine_bg, (AppCompatImageView)
                    findRequiredView(R.id.mine_iv));
            ImageLoader.loadWithPlaceholder(UserSession.currentUser.wxheadIcon, R.drawable.app_icon,
                    (AppCompatImageView) findRequiredView(R.id.mine_icon));
            setTextById(R.id.mine_name, UserSession.currentUser.wxnickname);
        } else if (loginModel.isBindQQ) {
            ImageLoader.loadWithPlaceholder(loginModel.qqheadIcon, R.drawable.app_mine_bg, (AppCompatImageView)
                    findRequiredView(R.id.mine_iv));
            ImageLoader.loadWithPlaceholder(UserSession.currentUser.qqheadIcon, R.drawable.app_icon,
                    (AppCompatImageView) findRequiredView(R.id.mine_icon));
            setTextById(R.id.mine_name, UserSession.currentUser.qqnickname);
        } else {
            ImageLoader.loadWithPlaceholder(loginModel.wbheadIcon, R.drawable.app_mine_bg, (AppCompatImageView)
                    findRequiredView(R.id.mine_iv));
            ImageLoader.loadWithPlaceholder(UserSession.currentUser.wbheadIcon, R.drawable.app_icon,
                    (AppCompatImageView) findRequiredView(R.id.mine_icon));
            setTextById(R.id.mine_name, UserSession.currentUser.wbnickname);
        }
    }

    private void showUserProfile() {
        hideViewsById(R.id.mine_login);

        if (userProfile != null) {
            showViewsById(R.id.mine_name, R.id.mine_likes, R.id.mine_followedby, R.id.mine_looks,
                    R.id.mine_note_more, R.id.mine_market_more);

            ImageLoader.loadAvatar((AppCompatImageView) findRequiredView(R.id.mine_iv), userProfile.headIcon);
            ImageLoader.loadImage(userProfile.headIcon, (AppCompatImageView) findRequiredView(R.id.mine_icon));

            setTextById(R.id.mine_name, userProfile.nickName);
            setTextById(R.id.mine_text, userProfile.autograph);
            setTextById(R.id.mine_likes, "获赞  " + NumberUtils.formatWanInt(userProfile.passiveLikedCount));
            setTextById(R.id.mine_followedby, "被关注  " + NumberUtils.formatWanInt(userProfile.fansCount));
            setTextById(R.id.mine_looks, "看过我" + NumberUtils.formatWanInt(userProfile.totalVisitCount));

            if (userProfile.increaseVisitCount <= 0) {
                hideViewsById(R.id.mine_looks_add);
            } else {
                showViewsById(R.id.mine_looks_add);
                setTextById(R.id.mine_looks_add, "+" + NumberUtils.formatWanInt(userProfile.increaseVisitCount));
            }
        }
    }

    private void resetUi() {
        if (userProfile != null) {
            userProfile = null;
        }

        ImageLoader.loadPlaceholder(R.drawable.app_mine_bg, (AppCompatImageView) findRequiredView(R.id.mine_iv));
        ImageLoader.loadPlaceholder(R.drawable.app_icon, (AppCompatImageView) findRequiredView(R.id.mine_icon));

        setTextById(R.id.mine_text, "在这里留下你的印迹吧");
        hideViewsById(R.id.mine_name, R.id.mine_constel, R.id.mine_city, R.id.mine_likes, R.id.mine_followedby,
                R.id.mine_looks, R.id.mine_looks_add, R.id.mine_note_more, R.id.mine_market_more);
        showViewsById(R.id.mine_market_btn, R.id.mine_market_des, R.id.mine_note_des, R.id.mine_note_btn,
                R.id.mine_login);
        setTextById(R.id.mine_market_count, "");
        setTextById(R.id.mine_note_count, "");
        setTextById(R.id.mine_msg_comment_count, "");
        setTextById(R.id.mine_msg_like_count, "");
        setTextById(R.id.mine_msg_follow_count, "");
        setTextById(R.id.mine_msg_notice_count, "");

        if (marketList != null) {
            marketList.clear();
        }
        marketAdapter.notifyDataSetChanged();

        if (noteList != null) {
            noteList.clear();
        }
        noteAdapter.notifyDataSetChanged();
    }

    private class MineAdapter extends RecyclerView.Adapter<CoreHolder> {
        private boolean noteMode;

        public MineAdapter(boolean noteMode) {
            this.noteMode = noteMode;
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position) {
            holder.onPosition(position);
        }

        @NonNull
        @Override
        public CoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (10 == viewType) {
                return new DynamicHolder(LayoutInflater.from(getContext()).inflate(R.layout
                        .app_frg_mine_dyanmic_item, parent, false));
            }
            if (20 == viewType) {
                return new GoodsHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_mine_market_item,
                        parent, false));
            }
            return new EntryHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_mine_item, parent,
                    false), noteMode);
        }

        @Override
        public int getItemCount() {
            List list = noteMode ? noteList : marketList;
            int size = list.size();
            if (size == 0) {
                return 0;
            }

            return size + 1;
        }

        @Override
        public int getItemViewType(int position) {
            List list = noteMode ? noteList : marketList;

            if (list.size() == position) {
                return 0;
            }

            if (noteMode) {
                return 10;
            }

            return 20;
        }
    }

    private class DynamicHolder extends CoreHolder<MineDynamicModel.SimpleDynamicModel> {
        public DynamicHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> openDynamicDetail(v));
        }

        private void openDynamicDetail(View v) {
            if (v.getTag() == null) {
                return;
            }

            FragmentHostActivity.startWithFragment(getActivity(), ContentDetailFragment.newInstance(((MineDynamicModel.SimpleDynamicModel) v.getTag()).dynamicId));
        }

        @Override
        public void onPosition(int position) {
            MineDynamicModel.SimpleDynamicModel dynamicModel = noteList.get(position);
            itemView.setTag(dynamicModel);

            try {
                switch (dynamicModel.dynamicType) {
                    case 0:
                        setViewsGone(R.id.mine_dynamic_pic1, R.id.mine_dynamic_pic22, R.id.mine_dynamic_pic32,
                                R.id.mine_dynamic_pic33, R.id.mine_dynamic_pic42, R.id.mine_dynamic_pic43,
                                R.id.mine_dynamic_pic44, R.id.mine_dynamic_count, R.id.mine_dynamic_edit,
                                R.id.mine_dynamic_play);
                        setViewsVisible(R.id.mine_dynamic_tv);

                        setTextById(R.id.mine_dynamic_tv, dynamicModel.content);
                        break;
                    case 1:
                        String[] picArr = new String[0];
                        picArr = new Gson().fromJson(dynamicModel.pictures, picArr.getClass());

                        int len = ObjectUtils.arrayLength(picArr);
                        switch (len) {
                            case 0:
                                setViewsGone(R.id.mine_dynamic_pic1, R.id.mine_dynamic_pic22, R.id.mine_dynamic_pic32,
                                        R.id.mine_dynamic_pic33, R.id.mine_dynamic_pic42, R.id.mine_dynamic_pic43,
                                        R.id.mine_dynamic_pic44, R.id.mine_dynamic_count, R.id.mine_dynamic_edit,
                                        R.id.mine_dynamic_play);
                                setViewsVisible(R.id.mine_dynamic_tv);

                                setTextById(R.id.mine_dynamic_tv, dynamicModel.content);
                                break;
                            case 1:
                                setViewsGone(R.id.mine_dynamic_tv, R.id.mine_dynamic_pic22, R.id.mine_dynamic_pic32,
                                        R.id.mine_dynamic_pic33, R.id.mine_dynamic_pic42, R.id.mine_dynamic_pic43,
                                        R.id.mine_dynamic_pic44, R.id.mine_dynamic_count, R.id.mine_dynamic_edit,
                                        R.id.mine_dynamic_play);
                                setViewsVisible(R.id.mine_dynamic_pic1);

                                setImageUrl(R.id.mine_dynamic_pic1, picArr[0]);
                                break;
                            case 2:
                                setViewsGone(R.id.mine_dynamic_tv, R.id.mine_dynamic_pic32, R.id.mine_dynamic_pic33,
                                        R.id.mine_dynamic_pic42, R.id.mine_dynamic_pic43, R.id.mine_dynamic_pic44,
                                        R.id.mine_dynamic_count, R.id.mine_dynamic_edit, R.id.mine_dynamic_play);
                                setViewsVisible(R.id.mine_dynamic_pic1, R.id.mine_dynamic_pic22);

                                setImageUrl(R.id.mine_dynamic_pic1, picArr[0]);
                                setImageUrl(R.id.mine_dynamic_pic22, picArr[1]);
                                break;
                            case 3:
                                setViewsGone(R.id.mine_dynamic_tv, R.id.mine_dynamic_pic22, R.id.mine_dynamic_pic42,
                                        R.id.mine_dynamic_pic43, R.id.mine_dynamic_pic44, R.id.mine_dynamic_count,
                                        R.id.mine_dynamic_edit, R.id.mine_dynamic_play);
                                setViewsVisible(R.id.mine_dynamic_pic1, R.id.mine_dynamic_pic32, R.id.mine_dynamic_pic33);

                                setImageUrl(R.id.mine_dynamic_pic1, picArr[0]);
                                setImageUrl(R.id.mine_dynamic_pic32, picArr[1]);
                                setImageUrl(R.id.mine_dynamic_pic33, picArr[2]);
                                break;
                            default:
                                setViewsGone(R.id.mine_dynamic_tv, R.id.mine_dynamic_pic22, R.id.mine_dynamic_pic32,
                                        R.id.mine_dynamic_pic33, R.id.mine_dynamic_edit, R.id.mine_dynamic_play);
                                setViewsVisible(R.id.mine_dynamic_pic1, R.id.mine_dynamic_pic42, R.id.mine_dynamic_pic43,
                                        R.id.mine_dynamic_pic44);

                                setImageUrl(R.id.mine_dynamic_pic1, picArr[0]);
                                setImageUrl(R.id.mine_dynamic_pic42, picArr[1]);
                                setImageUrl(R.id.mine_dynamic_pic43, picArr[2]);
                                setImageUrl(R.id.mine_dynamic_pic44, picArr[3]);

                                if (len == 4) {
                                    setViewsGone(R.id.mine_dynamic_count);
                                } else {
                                    setViewsVisible(R.id.mine_dynamic_count);
                                    setTextById(R.id.mine_dynamic_count, "+" + (len - 4));
                                }
                                break;
                        }

                        break;
                    case 2:
                        setViewsGone(R.id.mine_dynamic_tv, R.id.mine_dynamic_pic22, R.id.mine_dynamic_pic32,
                                R.id.mine_dynamic_pic33, R.id.mine_dynamic_pic42, R.id.mine_dynamic_pic43,
                                R.id.mine_dynamic_pic44, R.id.mine_dynamic_count, R.id.mine_dynamic_edit,
                                R.id.mine_dynamic_play, R.id.mine_dynamic_tv);
                        AppCompatImageView pic1 = itemView.findViewById(R.id.mine_dynamic_pic1);

                        String mainPicture = dynamicModel.mainPicture;
                        if (!mainPicture.contains(".mp4?vframe/")) {
                            ImageLoader.loadImage(dynamicModel.mainPicture, pic1);
                        } else {
                            // video frame URL: drop the query part before loading
                            String[] strings = mainPicture.split("\\?");
                            ImageLoader.loadVideoCover(ObjectUtils.arrayLength(strings) >= 1 ? strings[0] : mainPicture,
                                    pic1);
                        }

                        pic1.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.mine_dynamic_play).setVisibility(View.VISIBLE);
                        break;
                }

            } catch (Exception e) {
                Logger.logErrorThrowable(e);

                setViewsGone(R.id.mine_dynamic_pic1, R.id.mine_dynamic_pic22, R.id.mine_dynamic_pic32,
                        R.id.mine_dynamic_pic33, R.id.mine_dynamic_pic42, R.id.mine_dynamic_pic43,
                        R.id.mine_dynamic_pic44, R.id.mine_dynamic_count, R.id.mine_dynamic_edit);
                setViewsVisible(R.id.mine_dynamic_tv);

                setTextById(R.id.mine_dynamic_tv, dynamicModel.content);
            }
        }
    }

    private class GoodsHolder extends CoreHolder<GoodsDetail> {
        public GoodsHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(v -> openGoodsDetail(v));
        }

        private void openGoodsDetail(View v) {
            if (v.getTag() == null) {
                return;
            }

            FragmentHostActivity.startWithFragment(getActivity(), GoodsDetailFragment.newInstance(((GoodsDetail) v.getTag()).goodsId));
        }

        @Override
        public void onPosition(int position) {
            GoodsDetail goodsDetail = marketList.get(position);

            itemView.setTag(goodsDetail);

            setImageUrl(R.id.mine_note_pic, goodsDetail.mainPicture);
            setTextById(R.id.mine_note_title, goodsDetail.goodsName);
            setTextById(R.id.mine_note_price, "¥ " + NumberUtils.formatCentsAsYuan(goodsDetail.price +
                    goodsDetail.postage));

            if (goodsDetail.wantCount <= 0) {
                setViewsGone(R.id.mine_note_want);
            } else {
                setViewsVisible(R.id.mine_note_want);
                setTextById(R.id.mine_note_want, NumberUtils.formatWanInt(goodsDetail.wantCount) + "人想要");
            }
        }
    }

    private class EntryHolder extends CoreHolder {
        public EntryHolder(View itemView, boolean isPoquanType) {
            super(itemView);

            if (!isPoquanType) {
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                lp.width = lp.height = (int) DensityUtil.dpToPx(155.0F);
                itemView.setLayoutParams(lp);
            }

            itemView.setOnClickListener(v -> openEntry(isPoquanType, v));
        }

        private void openEntry(boolean isPoquanType, View v) {
            if (isPoquanType) {
                FragmentHostActivity.startWithFragment(getActivity(), PqGroundingFragment.newInstance(2, "MyRecord"));
            } else {
                FragmentHostActivity.startWithFragment(getActivity(), GroundingFragment.newInstance(0, "MyHomePage"));
            }
        }
    }
}

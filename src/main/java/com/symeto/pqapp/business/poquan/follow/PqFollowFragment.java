/*
 * Shows posts from followed users in a pull-to-refresh list, and falls back to a list of
 * recommended users when there are no such posts. initViews builds the two backing lists, the
 * adapter and a load-more controller, then calls loadContentPage(1). Each content load ends by
 * calling loadRecommendPage(1), so both lists are refreshed together. For an empty first page, the
 * loading flag is cleared only when the second request returns. FollowAdapter maps adapter
 * positions onto whichever list is active, and adds one horizontal recommendation row to a
 * non-empty feed. Follow and like results update the model in place and send a payload-only
 * change, so only the affected row is rebound.
 */
package com.symeto.pqapp.business.poquan.follow;

import com.google.gson.Gson;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.business.mine.other.OthersPageFragment;
import com.symeto.pqapp.business.poquan.circle.CircleDetailFragment;
import com.symeto.pqapp.business.poquan.detail.ContentDetailFragment;
import com.symeto.pqapp.business.poquan.recommend.RecommendItemBinder;
import com.symeto.pqapp.business.poquan.topic.TopicDetailFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.BaseChildFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.http.model.Dynamic;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.UserDetailModel;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PqFollowFragment extends BaseChildFragment {
    private SwipeRefreshLayout refreshLayout;
    /**
     * Posts from followed users, in server order. Whether this list is empty decides the whole row
     * layout and which list load-more pages.
     */
    private List<Dynamic> contents;
    /**
     * Recommended users. They are shown as full rows when contents is empty, and otherwise inside
     * the single horizontal row.
     */
    private List<UserDetailModel> recommendUsers;
    private HorizonHolder horizonHolder;
    private LoadMoreController loadMoreController;
    /**
     * Last page number loaded, shared by both lists. loadContentPage owns it while posts exist,
     * and loadRecommendPage owns it otherwise.
     */
    private int pageIndex = 1;
    /**
     * Picture sizes for recommended-user rows, in pixels, computed once in initViews from the
     * screen width.
     */
    private int picHeight;
    private int singlePicWidth;
    private int doublePicWidth;
    private int triplePicWidth;
    /**
     * Set only by loadContentPage and cleared when either request chain ends. refresh and
     * onLoadMore start nothing while it is true.
     */
    private boolean loading = false;

    /**
     * Lays out rows in one of two modes. With no posts, row 0 is the empty-feed header and rows
     * 1..n are recommended users, so user i sits at position i + 1. With posts, one horizontal
     * recommendation row is added: it goes last when there are at most three posts and at position
     * 3 otherwise, so later posts shift down by one.
     */
    class FollowAdapter extends RecyclerView.Adapter<CoreHolder> {
        /**
         * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
         */
        private final int TYPE_ITEM = 0;
        private final int TYPE_EMPTY = 1;
        private final int TYPE_HORIZON = 2;
        private final int TYPE_COLLECTOR = 3;

        FollowAdapter() {
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position) {
            int size = contents.size();
            if (0 == size) { //内容列表为空时，展示扩列
                // Position 0 in empty mode is the static header, so there is nothing to bind
                // there.
                if (position > 0) {
                    bindRecommendItem(holder, position);
                }
            } else if (size <= 3) { //不超过3个内容，则在最后一个item插入扩列
                if (position < size) {
                    ((PqItemHolder)holder).bindData(contents.get(position), position);
                } else {
                    // The horizontal row always takes a slot in getItemCount. When there are no
                    // recommendations its content is hidden instead of the row being removed.
                    if (recommendUsers.size() != 0) {
                        holder.itemView.findViewById(R.id.horizon_kuolie).setVisibility(View.VISIBLE);
                        ((HorizonHolder)holder).onInit();
                    } else {
                        holder.itemView.findViewById(R.id.horizon_kuolie).setVisibility(View.GONE);
                    }
                }
            } else { //超过3个内容，则在第4个位置插入扩列
                // Example: with 5 posts, positions 0-2 show posts 0-2 and position 3 is the
                // horizontal row. Positions 4 and 5 show posts 3 and 4 through position - 1.
                if (position < 3) { //前3个item
                    ((PqItemHolder)holder).bindData(contents.get(position), position);
                } else if (position == 3) { //第4个位置
                    if (recommendUsers.size() != 0) {
                        holder.itemView.findViewById(R.id.horizon_kuolie).setVisibility(View.VISIBLE);
                        ((HorizonHolder)holder).onInit();
                    } else {
                        holder.itemView.findViewById(R.id.horizon_kuolie).setVisibility(View.GONE);
                    }
                } else {
                    ((PqItemHolder)holder).bindData(contents.get(position - 1), position);
                }
            }
        }

        /**
         * Partial rebind used by followUser (payload 1) and likeContent (payload "likes"). An
         * empty payload list falls back to the full bind.
         */
        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                int size = contents.size();
                if (0 == size) {
                    // In empty mode only followUser sends payloads, so the row's button becomes
                    // the disabled followed label without rebinding the rest.
                    if (position > 0) {
                        TextView followTV = holder.itemView.findViewById(R.id.collector_follow);
                        followTV.setVisibility(View.VISIBLE);
                        followTV.setText("已关注");
                        followTV.setEnabled(false);
                    }
                } else if (size <= 3) {
                    holder.bindPayloads(contents.get(position), payloads);
                } else {
                    // Same position-to-post mapping as the full bind, skipping the horizontal row
                    // at position 3.
                    if (position < 3) {
                        ((PqItemHolder)holder).bindPayloads(contents.get(position), payloads);
                    } else {
                        ((PqItemHolder)holder).bindPayloads(contents.get(position - 1), payloads);
                    }
                }
            }
        }

        @NonNull
        @Override
        public CoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The empty header and collector rows use the plain CoreHolder, because their binding
            // is done in the adapter or in bindRecommendItem.
            if (TYPE_EMPTY == viewType) {
                return new CoreHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_pqfollow_empty_item, parent, false));
            } else if (TYPE_HORIZON == viewType) {
                return new HorizonHolder(LayoutInflater.from(getActivity()).inflate(R.layout.app_frg_horizon_recycler, parent, false));
            } else if (TYPE_COLLECTOR == viewType) {
                return new CoreHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_collector_item, parent, false));
            } else {
                return new PqItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.app_frg_pq_item, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            // There is one extra row in both modes: the header when there are no posts, and the
            // horizontal recommendation row otherwise. For example, 0 posts and 4 users gives 5
            // rows, and 2 posts gives 3 rows.
            int size = contents.size();
            if (0 == size) {
                return recommendUsers.size() + 1;
            } else {
                return size + 1;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // This must agree with the mapping in onBindViewHolder. With 2 posts, position 2 is
            // TYPE_HORIZON; with 10 posts, only position 3 is.
            int size = contents.size();
            if (0 == size) {
                if (0 == position) {
                    return TYPE_EMPTY;
                } else {
                    return TYPE_COLLECTOR;
                }
            } else if (size <= 3) {
                if (position == size) {
                    return TYPE_HORIZON;
                } else {
                    return TYPE_ITEM;
                }
            }
            if (3 == position) {
                return TYPE_HORIZON;
            }
            return TYPE_ITEM;
        }
    }

    /**
     * Horizontal strip of recommended users inside the post feed. Its inner adapter is created
     * once per holder and refilled from recommendUsers on each bind through onInit.
     */
    class HorizonHolder extends CoreHolder<Object> {
        private AdapterKuolieItem kuolieAdapter;

        public HorizonHolder(View itemView) {
            super(itemView);
            setTextById(R.id.horizon_tv, "扩列");
            TextView moreTV = findView(R.id.horizon_more);
            setViewText(moreTV, "more");
            moreTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.app_arrow_right, 0);
            RecyclerView recyclerView = findView(R.id.horizon_recycler);
            recyclerView.hasFixedSize();
            recyclerView.setLayoutManager(new TryLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            kuolieAdapter = new AdapterKuolieItem(PqFollowFragment.this);
            recyclerView.setAdapter(kuolieAdapter);
            // The more link opens the full recommendation page in a host activity.
            setClickListeners(v -> onMoreClick(v), moreTV);
        }

        private void onMoreClick(View v) {
            FragmentHostActivity.startWithFragment(getActivity(), KuolieFragment.newInstance());
        }

        @Override
        public void onInit() {
            // Called from onBindViewHolder only when recommendUsers is non-empty. It hands the
            // shared list to the inner adapter.
            if (null != kuolieAdapter) {
                kuolieAdapter.setItems(recommendUsers);
            }
        }
    }

    /**
     * Row for one post. The post comes from the Dynamic stored as the item view's tag, and the
     * adapter position from the app_pq_item_id tag set in bindData.
     */
    private class PqItemHolder extends CoreHolder<Dynamic> {
        public PqItemHolder(View itemView) {
            super(itemView);
            // One listener serves the whole row and its tappable children. onItemClick tells them
            // apart by view id, and any id not listed, including the row itself, opens the post
            // detail.
            View.OnClickListener clickListener = view -> onItemClick(itemView, view);
            itemView.setOnClickListener(clickListener);
            itemView.findViewById(R.id.pq_item_name).setOnClickListener(clickListener);
            itemView.findViewById(R.id.pq_item_icon).setOnClickListener(clickListener);
            itemView.findViewById(R.id.pq_item_salute).setOnClickListener(clickListener);
            itemView.findViewById(R.id.pq_item_words).setOnClickListener(clickListener);
            itemView.findViewById(R.id.pq_item_topic).setOnClickListener(clickListener);
            itemView.findViewById(R.id.pq_item_circle).setOnClickListener(clickListener);
        }

        private void onItemClick(View itemView, View view) {
            // No post is attached to this view, so the click is ignored.
            if (null == itemView.getTag()) {
                return;
            }
            Dynamic content = (Dynamic)itemView.getTag();
            switch (view.getId()) {
                case R.id.pq_item_name:
                case R.id.pq_item_icon:
                    // Tapping your own name or avatar does nothing; other users open their profile
                    // page.
                    if (!ObjectUtils.equal(UserSession.getUserId(), content.userId)) {
                        FragmentHostActivity.startWithFragment(getActivity(),
                                OthersPageFragment.newInstance(content.userId, content.nickName));
                    }
                    break;
                case R.id.pq_item_salute:
                    // Passes the adapter position, used to refresh the row, and the index in
                    // contents, used to update the model. With more than three posts, the two
                    // differ by one after position 3; for example, position 4 is index 3.
                    likeContent(content, (Integer)itemView.getTag(R.id.app_pq_item_id), contents.indexOf(content));
                    break;
                case R.id.pq_item_topic:
                    FragmentHostActivity.startWithFragment(getActivity(), TopicDetailFragment.newInstance(content.relatedTopicsId));
                    break;
                case R.id.pq_item_circle:
                    FragmentHostActivity.startWithFragment(getActivity(), CircleDetailFragment.newInstance(content.circleId));
                    break;
                default:
                    FragmentHostActivity.startWithFragment(getActivity(), ContentDetailFragment.newInstance(content.dynamicId));
                    break;
            }
        }

        @Override
        public void bindData(Dynamic content, int position) {
            // Stores the adapter position, not the content index, for likeContent's row refresh.
            itemView.setTag(R.id.app_pq_item_id, position);
            RecommendItemBinder.bindItem(content, itemView);
            setViewsGone(R.id.pq_item_gz);
        }

        @Override
        public void bindPayloads(Dynamic content, List<Object> payloads) {
            TextView saluteTV = itemView.findViewById(R.id.pq_item_salute);
            saluteTV.setEnabled(false);
            int likesCount = content.likesCount;
            saluteTV.setText(0 == likesCount ? "" : NumberUtils.formatWanInt(likesCount));
        }
    }

    public static PqFollowFragment newInstance() {
        PqFollowFragment frag = new PqFollowFragment();
        return frag;
    }

    /**
     * Hides all three preview pictures of a recommended-user row.
     */
    private void hideCollectorPics(CoreHolder<UserDetailModel> holder, AppCompatImageView icon) {
        AppCompatImageView pic1 = holder.itemView.findViewById(R.id.collector_pic1);
        AppCompatImageView pic2 = holder.itemView.findViewById(R.id.collector_pic2);
        AppCompatImageView pic3 = holder.itemView.findViewById(R.id.collector_pic3);
        pic1.setVisibility(View.GONE);
        pic2.setVisibility(View.GONE);
        pic3.setVisibility(View.GONE);
    }

    /**
     * Binds one recommended-user row. position is an adapter position, so the user index is
     * position - 1 to skip the header. The model is stored as the view tag for onRecommendClick.
     */
    private void bindRecommendItem(CoreHolder<UserDetailModel> holder, int position) {
        UserDetailModel userModel = recommendUsers.get(position - 1);
        holder.itemView.setTag(userModel);
        TextView follow = holder.itemView.findViewById(R.id.collector_follow);
        // Already-followed users show no button. Otherwise the button is reset to its enabled add
        // state, because a recycled view may still show the disabled label set by a payload bind.
        if (userModel.hasFollowed) {
            follow.setVisibility(View.GONE);
        } else {
            follow.setVisibility(View.VISIBLE);
            follow.setText("+ 关注");
            follow.setEnabled(true);
        }
        holder.setClickListeners(v -> onRecommendClick(holder, v), follow, holder.itemView);
        TextView name = holder.itemView.findViewById(R.id.collector_name);
        name.setText(userModel.nickName);
        TextView info = holder.itemView.findViewById(R.id.collector_info);
        // The info line is the age, followed by constellation and city when present, each after a
        // space. For example, age 22, no constellation and city C gives "22 C".
        String ageStr = "" + userModel.age
                        + (TextUtils.isEmpty(userModel.constellation) ? "" : " " + userModel.constellation)
                        + (TextUtils.isEmpty(userModel.city) ? "" : " " + userModel.city);
        info.setText(ageStr);
        // Sex 1 and sex 0 pick the first two sex icons; any other value gets the third icon.
        int sexRes = userModel.sex == 1 ? R.drawable.app_sex_girl
                : userModel.sex == 0 ? R.drawable.app_sex_boy : R.drawable.app_sex_rain;
        info.setCompoundDrawablesWithIntrinsicBounds(sexRes, 0, 0, 0);
        TextView sign = holder.itemView.findViewById(R.id.collector_sign);
        sign.setText(userModel.autograph);
        AppCompatImageView icon = holder.itemView.findViewById(R.id.collector_icon);
        ImageLoader.load(userModel.headIcon, icon);
        try {
            String[] tempArray = new String[] {};
            // showPictures is parsed as a JSON array of URL strings. A null or empty result hides
            // all pictures, and any parse failure is caught below, hides them too and is logged.
            String[] urls = new Gson().fromJson(userModel.showPictures, tempArray.getClass());
            if (0 == ObjectUtils.arrayLength(urls)) {
                hideCollectorPics(holder, icon);
            } else if (urls.length == 1) {
                AppCompatImageView pic1 = holder.itemView.findViewById(R.id.collector_pic1);
                ViewGroup.LayoutParams params1 = pic1.getLayoutParams();
                params1.width = singlePicWidth;
                params1.height = picHeight;
                pic1.setLayoutParams(params1);
                ImageLoader.load(urls[0], pic1);
                pic1.setVisibility(View.VISIBLE);
                AppCompatImageView pic2 = holder.itemView.findViewById(R.id.collector_pic2);
                pic2.setVisibility(View.GONE);
                AppCompatImageView pic3 = holder.itemView.findViewById(R.id.collector_pic3);
                pic3.setVisibility(View.GONE);
            } else if (urls.length == 2) {
                // Two pictures share the row at the double width each, still 100dp high.
                AppCompatImageView pic1 = holder.itemView.findViewById(R.id.collector_pic1);
                ViewGroup.LayoutParams params1 = pic1.getLayoutParams();
                params1.width = doublePicWidth;
                params1.height = picHeight;
                pic1.setLayoutParams(params1);
                ImageLoader.load(urls[0], pic1);
                pic1.setVisibility(View.VISIBLE);
                AppCompatImageView pic2 = holder.itemView.findViewById(R.id.collector_pic2);
                ViewGroup.LayoutParams params2 = pic2.getLayoutParams();
                params2.width = doublePicWidth;
                params2.height = picHeight;
                pic2.setLayoutParams(params2);
                ImageLoader.load(urls[1], pic2);
                pic2.setVisibility(View.VISIBLE);
                AppCompatImageView pic3 = holder.itemView.findViewById(R.id.collector_pic3);
                pic3.setVisibility(View.GONE);
            } else {
                // With three or more URLs, only the first three are shown, each as a square of
                // triplePicWidth.
                AppCompatImageView pic1 = holder.itemView.findViewById(R.id.collector_pic1);
                ViewGroup.LayoutParams params1 = pic1.getLayoutParams();
                params1.width = params1.height = triplePicWidth;
                pic1.setLayoutParams(params1);
                ImageLoader.load(urls[0], pic1);
                pic1.setVisibility(View.VISIBLE);
                AppCompatImageView pic2 = holder.itemView.findViewById(R.id.collector_pic2);
                ViewGroup.LayoutParams params2 = pic2.getLayoutParams();
                params2.width = params2.height = triplePicWidth;
                pic2.setLayoutParams(params2);
                ImageLoader.load(urls[1], pic2);
                pic2.setVisibility(View.VISIBLE);
                AppCompatImageView pic3 = holder.itemView.findViewById(R.id.collector_pic3);
                ViewGroup.LayoutParams params3 = pic3.getLayoutParams();
                params3.width = params3.height = triplePicWidth;
                pic3.setLayoutParams(params3);
                ImageLoader.load(urls[2], pic3);
                pic3.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            hideCollectorPics(holder, icon);
            ErrorLogger.log(e);
        }
    }

    /**
     * The follow button follows the user; any other click on the row opens that user's profile.
     * The adapter position is rebuilt from the list index plus one for the header.
     */
    private void onRecommendClick(CoreHolder holder, View view) {
        if (null == holder.itemView.getTag()) {
            return;
        }
        UserDetailModel userModel = (UserDetailModel)holder.itemView.getTag();
        if (R.id.collector_follow == view.getId()) {
            followUser(userModel.userId, recommendUsers.indexOf(userModel) + 1);
        } else {
            FragmentHostActivity.startWithFragment(getActivity(),
                    OthersPageFragment.newInstance(userModel.userId, userModel.nickName));
        }
    }

    private void refresh() {
        // Pull-to-refresh restarts from page 1 unless a request chain is already running.
        if (!loading) {
            loadContentPage(1);
        }
    }

    /**
     * position is the adapter position in empty mode, so the user is recommendUsers[position - 1].
     * When ensureLoggedInAndBound returns true, nothing is sent. On success the model is marked
     * followed, and payload 1 triggers the partial bind that shows the disabled followed label.
     */
    private void followUser(String userId, int position) {
        if (UserSession.ensureLoggedInAndBound(getActivity())) {
            return;
        }
        final UserDetailModel user = recommendUsers.get(position - 1);
        subscribe(InteractApi.postUserFollow(userId), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtils.showToast(errorMessage);
            }

            @Override
            public void onSuccess(ResponseModel responseModel) {
                user.hasFollowed = true;
                loadMoreController.notifyItemChanged(position, 1);
                //umeng 统计 添加好友
                UmengCountUtil.follow(user.userId, "SymeTo_AddFriendsPage");
            }
        });
    }

    /**
     * adapterPos picks the row to refresh, and index locates the model in contents. On success,
     * the like flag and count are updated in place, and the "likes" payload rebinds only the
     * salute view.
     */
    private void likeContent(Dynamic dynamic, int adapterPos, int index) {
        if (UserSession.ensureLoggedInAndBound(getActivity())) {
            return;
        }
        subscribe(InteractApi.postPqDynamicLike(dynamic.dynamicId, 1), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int errorCode, String errorMessage) {

            }

            @Override
            public void onSuccess(ResponseModel responseModel) {
                Dynamic content = contents.get(index);
                content.clickedLikes = true;
                content.likesCount++;
                loadMoreController.notifyItemChanged(adapterPos, "likes");
                //umeng统计 点赞
                UmengCountUtil.likePost(content.dynamicId);
            }
        });
    }

    /**
     * Fetches one page of 10 followed-user posts. Page 1 replaces the list and resets pageIndex.
     * Later pages append and advance pageIndex only when they return items. After any page, the
     * recommendation list is reloaded from page 1.
     */
    private void loadContentPage(int pageNo) {
        loading = true;
        subscribe(InteractApi.getConcernDynamicList(pageNo, 10), new SingleCallback<ResponseModel<Dynamic>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                loading = false;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(ResponseModel<Dynamic> responseModel) {
                if (pageNo <= 1) { //初次加载或者下拉刷新，直接绑定数据
                    int newSize = ObjectUtils.collectionSize(responseModel.list);
                    contents.clear();
                    // An empty first page leaves loading and the refresh spinner on.
                    // loadRecommendPage clears them when it finishes, and load-more is then driven
                    // by the recommendation list.
                    if (newSize > 0) {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        contents.addAll(responseModel.list);
                        loadMoreController.setLoadMoreEnabled(responseModel.hasNextPage);
                    }
                    pageIndex = 1;
                } else { //加载更多
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    if (ObjectUtils.collectionSize(responseModel.list) > 0) {
                        contents.addAll(responseModel.list);
                        pageIndex = pageNo;
                    }
                    loadMoreController.setLoadMoreEnabled(responseModel.hasNextPage);
                }
                // Rebinds with the new contents before the recommendations arrive; the
                // recommendation callback may notify again.
                loadMoreController.notifyDataSetChanged();
                loadRecommendPage(1);
            }
        });
    }

    /**
     * Fetches one page of 10 recommended users. While posts exist, it only swaps in the fresh list
     * when it differs, and leaves pageIndex and load-more to content paging. With no posts,
     * recommendations are the main list: page 1 replaces them, later pages append and set
     * pageIndex, and hasNextPage drives load-more.
     */
    private void loadRecommendPage(int pageNo) {
        subscribe(CircleApi.getKuolieList(pageNo, 10), new SingleCallback<ResponseModel<UserDetailModel>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                loading = false;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(ResponseModel<UserDetailModel> responseModel) {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (contents.size() > 0) {
                    if (!ObjectUtils.equal(recommendUsers, responseModel.list)) {
                        recommendUsers.clear();
                        if (ObjectUtils.collectionSize(responseModel.list) > 0) {
                            recommendUsers.addAll(responseModel.list);
                        }
                        loadMoreController.notifyDataSetChanged();
                    }
                    return;
                }
                if (pageNo <= 1) { //初次加载或者下拉刷新，直接绑定数据
                    int newSize = ObjectUtils.collectionSize(responseModel.list);
                    // The list is replaced only when the response differs in size or content; an
                    // unchanged response keeps the same items.
                    if (newSize != recommendUsers.size()
                            ||!ObjectUtils.equal(responseModel.list, recommendUsers)) {
                        recommendUsers.clear();
                        if (newSize > 0) {
                            recommendUsers.addAll(responseModel.list);
                        }
                    }
                    pageIndex = 1;
                } else { //加载更多
                    if (ObjectUtils.collectionSize(responseModel.list) > 0) {
                        recommendUsers.addAll(responseModel.list);
                    }
                    // Unlike content paging, pageIndex advances here even when the page comes back
                    // empty.
                    pageIndex = pageNo;
                }
                loadMoreController.notifyDataSetChanged();
                loadMoreController.setLoadMoreEnabled(responseModel.hasNextPage);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so initViews runs only on the first onCreateView
        // of this instance, and later calls return the same views.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.app_recyclerview, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        refreshLayout = findRequiredView(R.id.refresh);
        refreshLayout.setOnRefreshListener(() -> refresh());
        // Both lists are created before the adapter is attached, because every adapter method
        // reads them.
        contents = new ArrayList<>();
        recommendUsers = new ArrayList<>();
        RecyclerView recycler = findRequiredView(R.id.recyclerview);
        recycler.hasFixedSize();
        recycler.setLayoutManager(new TryLinearLayoutManager(getActivity()));
        recycler.setAdapter(new FollowAdapter());
        // Load-more pages whichever list is shown: recommendations when there are no posts, and
        // posts otherwise, both from pageIndex + 1.
        loadMoreController = new LoadMoreController(recycler) {
            @Override
            public void onLoadMore(View footer) {
                if (!loading) {
                    if (0 == contents.size()) { //扩列
                        loadRecommendPage(pageIndex + 1);
                    } else { //该关注更新
                        loadContentPage(pageIndex + 1);
                    }
                }
            }
        };
        // Example: on a 1080px-wide screen with dp2px giving 3px per dp, single = 1080 - 240 =
        // 840, double = (1080 - 255) / 2 = 412 and triple = (1080 - 270) / 3 = 270. The int cast
        // happens before the integer division.
        picHeight = (int)DensityUtil.dp2px(100);
        singlePicWidth = (int)(getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(80));
        doublePicWidth = (int)(getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(85)) / 2;
        triplePicWidth = (int)(getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(90)) / 3;
        // Shows the spinner for the first load; the load callbacks turn it off.
        refreshLayout.setRefreshing(true);
        loadContentPage(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}

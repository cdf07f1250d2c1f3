/*
 * Lists user profiles fetched by GoodsApi.getUserList(1, 10) each time the fragment resumes, and
 * lets the user follow or unfollow each one. loadCollectors stores the response list in
 * collectors, and CollectorAdapter reads from that field. During binding, each row's profile is
 * put in its item view tag, which CollectorHolder reads on click. Follow and unfollow go through
 * InteractApi. On success they flip hasFollowed on the entry at the clicked index and notify that
 * row with a payload, so the three-argument bind rewrites the follow button from the new flag.
 * collectors and recycler are shared by the fragment, the adapter and the holder callbacks.
 */
package com.symeto.pqapp.business.poji;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.symeto.pqapp.R;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.business.mine.other.OthersPageFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.UserProfile;
import com.symeto.pqapp.api.GoodsApi;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.List;

public class CollectorFragment extends CoreFragment {

    private RecyclerView recycler;
    /**
     * Profiles currently shown; null until the first successful load. The adapter reads its size
     * through ObjectUtils.collectionSize and its entries by position.
     */
    private List<UserProfile> collectors;

    public static CollectorFragment newInstance() {
        return new CollectorFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so initViews runs only on the first inflation
        // and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("狠货藏家",this);
        recycler = (RecyclerView) findRequiredView(R.id.app_recycler);
        recycler.hasFixedSize();
        recycler.setLayoutManager(new TryLinearLayoutManager(getContext()));
        recycler.setAdapter(new CollectorAdapter());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not just on creation; the equality check in the callback keeps
        // an unchanged result from redrawing the list.
        loadCollectors();
    }

    private void loadCollectors() {
        subscribe(GoodsApi.getUserList(1, 10), new SingleCallback<ResponseModel<UserProfile>>() {
            @Override
            public void onSuccess(ResponseModel<UserProfile> pm) {
                // The adapter is refreshed only when the new list differs by ObjectUtils.equal,
                // and the field is replaced wholesale rather than merged.
                if (!ObjectUtils.equal(collectors,pm.list)) {
                    collectors = pm.list;
                    recycler.getAdapter().notifyDataSetChanged();
                }
            }

            // Failures are ignored; the list keeps whatever it last showed.
            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    class CollectorAdapter extends RecyclerView.Adapter<CollectorHolder> {

        /**
         * These sizes are computed once, when the adapter is built in initViews, from the screen
         * width minus fixed margins. On a 1080px screen at density 3, fullWidth is 1080 - 240 =
         * 840, halfWidth is (1080 - 255) / 2 = 412 and thirdWidth is (1080 - 270) / 3 = 270.
         * Building the adapter needs the fragment attached, because getResources is called here.
         */
        private final int picHeight = (int) DensityUtil.dp2px(100);
        private final int fullWidth = (int) (getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(80));
        private final int halfWidth = (int) (getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(85)) / 2;
        private final int thirdWidth = (int) (getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(90)) / 3;

        @NonNull
        @Override
        public CollectorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CollectorHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_collector_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CollectorHolder holder, int position) {
            final UserProfile o = collectors.get(position);
            // The holder's click handler reads this tag to find which profile was tapped.
            holder.itemView.setTag(o);
            holder.setTextById(R.id.collector_name, o.nickName);
            holder.setTextById(R.id.collector_sign, o.autograph);
            // Constellation and city are each appended with a leading space only when non-empty.
            // For example, age 25, an empty constellation and city "X" give "25 X".
            holder.setTextById(R.id.collector_info, o.age + ((!TextUtils.isEmpty(o.constellation)) ? " " + o.constellation : "") + ((!TextUtils.isEmpty(o.city)) ? " " + o.city : ""));
            int age = o.sex;
            // sex 0 picks the boy drawable, 1 the girl drawable, and any other value the third
            // drawable.
            holder.setDrawableLeft(R.id.collector_info, (age == 0) ? R.drawable.app_sex_boy : (age == 1) ? R.drawable.app_sex_girl : R.drawable.app_sex_rain);
            holder.setImageUrl(R.id.collector_icon, o.headIcon);
            // The follow button is hidden on the signed-in user's own entry.
            if (ObjectUtils.equal(UserSession.getUserId(), o.userId)) {
                //不显示
                holder.findView(R.id.collector_follow).setVisibility(View.GONE);
            } else {
                holder.findView(R.id.collector_follow).setVisibility(View.VISIBLE);
                // Both text and selected state are set in every case because holders are reused
                // across profiles.
                if (o.hasFollowed) {
                    holder.setTextById(R.id.collector_follow, "已关注");
                    holder.setSelected(R.id.collector_follow, true);
                } else {
                    holder.setTextById(R.id.collector_follow, "+ 关注");
                    holder.setSelected(R.id.collector_follow, false);
                }
            }

            final String[] pms = new String[0];
            // showPictures is parsed as a JSON array of strings; the empty pms array only supplies
            // the String[] class for Gson.
            final String[] parts = new Gson().fromJson(o.showPictures, (pms.getClass()));

            // The number of parsed URLs picks the picture layout for the row.
            int count = ObjectUtils.arrayLength(parts);
            if (count == 0) {
                // With no pictures, all three image views are hidden.
                holder.setViewsGone(R.id.collector_pic1, R.id.collector_pic2, R.id.collector_pic3);
            } else if (count == 1) {
                final AppCompatImageView pic1 = holder.itemView.findViewById(R.id.collector_pic1);
                final ViewGroup.LayoutParams layoutParams = pic1.getLayoutParams();
                // A single picture spans fullWidth at the fixed picHeight.
                layoutParams.width = fullWidth;
                layoutParams.height = picHeight;
                pic1.setLayoutParams(layoutParams);
                holder.setViewsGone(R.id.collector_pic2, R.id.collector_pic3);
                // Visibility is restored explicitly because a recycled holder may have hidden
                // these views for an earlier row.
                holder.setViewsVisible(pic1);
                holder.setImageUrl(pic1, parts[0]);
            } else if (count == 2) {
                final AppCompatImageView pic1 = holder.itemView.findViewById(R.id.collector_pic1);
                final AppCompatImageView pic2 = holder.itemView.findViewById(R.id.collector_pic2);
                final ViewGroup.LayoutParams layoutParams = pic1.getLayoutParams();
                // Two pictures each take halfWidth at the fixed picHeight, side by side.
                layoutParams.width = halfWidth;
                layoutParams.height = picHeight;
                pic1.setLayoutParams(layoutParams);
                final ViewGroup.LayoutParams layoutParams2 = pic2.getLayoutParams();
                layoutParams2.width = halfWidth;
                layoutParams2.height = picHeight;
                pic2.setLayoutParams(layoutParams2);
                holder.setViewsGone(R.id.collector_pic3);
                holder.setViewsVisible(pic1, pic2);
                holder.setImageUrl(pic1, parts[0]);
                holder.setImageUrl(pic2, parts[1]);
            } else if (count == 3) {
                final AppCompatImageView pic1 = holder.itemView.findViewById(R.id.collector_pic1);
                final AppCompatImageView pic2 = holder.itemView.findViewById(R.id.collector_pic2);
                final AppCompatImageView pic3 = holder.itemView.findViewById(R.id.collector_pic3);
                final ViewGroup.LayoutParams layoutParams = pic1.getLayoutParams();
                // Three pictures are squares of thirdWidth; for example, 270 by 270 on the 1080px
                // screen above.
                layoutParams.height = layoutParams.width = thirdWidth;
                pic1.setLayoutParams(layoutParams);
                final ViewGroup.LayoutParams layoutParams2 = pic2.getLayoutParams();
                layoutParams2.height = layoutParams2.width = thirdWidth;
                pic2.setLayoutParams(layoutParams2);
                final ViewGroup.LayoutParams layoutParams3 = pic3.getLayoutParams();
                layoutParams3.height = layoutParams3.width = thirdWidth;
                pic3.setLayoutParams(layoutParams3);
                holder.setViewsVisible(pic1, pic2, pic3);
                holder.setImageUrl(pic1, parts[0]);
                holder.setImageUrl(pic2, parts[1]);
                holder.setImageUrl(pic3, parts[2]);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CollectorHolder holder, int position, @NonNull List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            // An empty payload list runs the full bind. The payload sent by follow and unfollow
            // makes this branch set the follow button's text and selection from hasFollowed.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                final UserProfile o = collectors.get(position);
                if (o.hasFollowed) {
                    holder.setTextById(R.id.collector_follow, "已关注");
                    holder.setSelected(R.id.collector_follow, true);
                } else {
                    holder.setTextById(R.id.collector_follow, "+ 关注");
                    holder.setSelected(R.id.collector_follow, false);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Row count follows collectors, so the list is empty until the first load succeeds.
            return ObjectUtils.collectionSize(collectors);
        }
    }

    class CollectorHolder extends CoreHolder {

        public CollectorHolder(View itemView) {
            super(itemView);
            // One listener serves both the row root and the follow button; the handler tells them
            // apart by view id.
            this.setClickListeners(v -> onItemClick(itemView, v), R.id.collector_root, R.id.collector_follow);
        }

        private void onItemClick(View itemView, View view) {
            // The tag was set in onBindViewHolder, so it holds the profile currently bound to this
            // row.
            final UserProfile o = (UserProfile) itemView.getTag();
            if (R.id.collector_root == view.getId()) {
                // Tapping the row opens that user's page in a host activity.
                FragmentHostActivity.startWithFragment(getActivity(), OthersPageFragment.newInstance(o.userId,o.nickName));
            } else if (R.id.collector_follow == view.getId()) {
                if (o.hasFollowed) {
                    // The index passed on is the profile's position in collectors, found by
                    // indexOf, and the response handler uses that index.
                    unfollow(o.userId, collectors.indexOf(o));
                } else {
                    follow(o.userId,collectors.indexOf(o));
                }
            }
        }

        private void unfollow(String targetUserId, int index) {
            // The server's message is shown on failure, and the entry is left unchanged.
            subscribe(InteractApi.cancelUserFollow(targetUserId), new SingleCallback<ResponseModel>() {
                @Override
                public void onError(int code, String msg) {
                    ToastUtils.showToast(msg);
                }

                @Override
                public void onSuccess(ResponseModel pm) {
                    // The entry is looked up by the index captured at click time, not by the
                    // profile object itself.
                    final UserProfile o = collectors.get(index);
                    o.hasFollowed = false;
                    // Payload 1 routes the update through the payload branch of the three-argument
                    // onBindViewHolder.
                    recycler.getAdapter().notifyItemChanged(index, 1);
                    // The analytics call runs only after the server has confirmed the change.
                    UmengCountUtil.unFollow(o.userId);
                }
            });
        }

        private void follow(String targetUserId, int index) {
            // This mirrors unfollow; only the API call, the flag value and the analytics event
            // differ.
            subscribe(InteractApi.postUserFollow(targetUserId), new SingleCallback<ResponseModel>() {
                @Override
                public void onError(int code, String msg) {
                    ToastUtils.showToast(msg);
                }

                @Override
                public void onSuccess(ResponseModel pm) {
                    final UserProfile o = collectors.get(index);
                    o.hasFollowed = true;
                    recycler.getAdapter().notifyItemChanged(index, 1);
                    // The follow event is recorded with the source label "Other".
                    UmengCountUtil.follow(targetUserId,"Other");
                }
            });
        }

    }

}

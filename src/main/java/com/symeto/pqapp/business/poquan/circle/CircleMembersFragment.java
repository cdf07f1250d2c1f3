/*
 * Shows a circle's members in a paged list split into a host group and a member group, with
 * pull-to-refresh and load-more. loadMembers fetches pages of ten into the shared members list,
 * which the adapter, the holders and the header decoration all read by position, and the loading
 * flag keeps a second request from starting while one runs. Page one replaces the list and, when
 * no host row comes first, puts a recruit placeholder at index 0 that opens the master application
 * form. Each member row opens that user's page or follows them, and a successful follow redraws
 * only the follow button through a payload update.
 */
package com.symeto.pqapp.business.poquan.circle;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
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
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.business.mine.other.OthersPageFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.BaseChildFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.circle.CircleMember;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CircleMembersFragment extends BaseChildFragment {

    /**
     * Argument keys; isJoin and tag are not used in this screen but are passed on unchanged to the
     * recruit form.
     */
    private static final String ARG_ID = "ID";
    private static final String ARG_IS_JOIN = "IS_JOIN";
    private static final String ARG_TAG = "TAG";

    private long circleId;
    /**
     * Rows shown by the adapter in server order, possibly preceded by the recruit placeholder
     * (circleId -1); only loadMembers fills it.
     */
    private List<CircleMember> members;
    private LoadMoreController loadMoreController;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Last page loaded; load-more asks for page + 1, and page only moves forward when a later page
     * returns rows.
     */
    private int page = 1;
    /**
     * True while a member request is running; onResume, setUserVisibleHint, refresh and load-more
     * all check it before calling loadMembers.
     */
    private boolean loading = false;

    public static CircleMembersFragment newInstance(long circleId, boolean isJoin, String tag) {
        Bundle args = new Bundle();
        args.putLong(ARG_ID, circleId);
        args.putBoolean(ARG_IS_JOIN, isJoin);
        args.putString(ARG_TAG, tag);
        CircleMembersFragment fragment = new CircleMembersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and reused when the fragment view is recreated, so initViews and
        // its listeners are not set up twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page one each time the fragment resumes while shown, so the list is fresh when
        // the user comes back; isVisible keeps a hidden tab from loading.
        if (!loading && isVisible()) {
            refreshLayout.setRefreshing(true);
            loadMembers(1);
        }
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void initViews() {
        hideViewsById(R.id.app_toolbar);
        setTextById(R.id.app_empty_tv, "好像还没有成员加入呢~");

        // Arguments are expected from newInstance; getArguments returning null here would throw.
        circleId = getArguments().getLong(ARG_ID);
        members = new ArrayList<>();

        RecyclerView recycler = findRequiredView(R.id.app_recycler);
        recycler.hasFixedSize();
        recycler.setLayoutManager(new TryLinearLayoutManager(getContext()));
        // Leaves a header band above the first row of each group and paints the group titles over
        // the list.
        recycler.addItemDecoration(new DividerDecoration());
        recycler.setAdapter(new MemberAdapter());

        refreshLayout = (SwipeRefreshLayout) findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(() -> refresh());

        // Load-more is ignored while a request runs, so fast scrolling cannot request the same
        // next page twice.
        loadMoreController = new LoadMoreController(recycler) {
            @Override
            public void onLoadMore(View view) {
                if (loading) {
                    return;
                }
                loadMembers(page + 1);
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers pager tabs that become visible after they were already resumed, where onResume
        // does not run again.
        if (!loading && isVisibleToUser && isResumed()) {
            refreshLayout.setRefreshing(true);
            loadMembers(1);
        }
    }

    /**
     * Swipe-to-refresh handler; while a request runs it starts nothing and leaves the spinner as
     * it is.
     */
    private void refresh() {
        if (loading == false) {
            loadMembers(1);
        }
    }

    /**
     * 加载圈子的所有成员（如果第一页时，第一个成员不为圈主时，添加一个“招募圈主”的占位数据）
     *
     * @param nextPage 页码
     */
    private void loadMembers(final int nextPage) {
        // Set before subscribing and cleared in both callbacks, so a failed request never leaves
        // the list locked.
        loading = true;
        subscribe(CircleApi.getCircleMembers(circleId, nextPage, 10),
                new SingleCallback<ResponseModel<CircleMember>>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        refreshLayout.setRefreshing(false);
                        loading = false;
                    }

                    @Override
                    public void onSuccess(ResponseModel<CircleMember> model) {
                        refreshLayout.setRefreshing(false);
                        loading = false;
                        // Page one or lower replaces the list; any later page appends.
                        if (nextPage <= 1) {
                            // When ObjectUtils.equal reports the new rows equal to the current
                            // list, rows and placeholder are left untouched and only page is
                            // reset.
                            if (!ObjectUtils.equal(model.list, members)) {
                                members.clear();
                                int size = ObjectUtils.collectionSize(model.list);
                                if (size > 0) {
                                    members.addAll(model.list);
                                }
                                // The placeholder gets circleId -1 as the marker the adapter
                                // checks and isMaster 1 so it falls under the host heading.
                                // Example: a first page whose row 0 has isMaster 0 becomes
                                // [placeholder, row0, row1, ...], so the host title sits over the
                                // placeholder and the member title over row0.
                                if (size == 0 || model.list.get(0).isMaster == 0) {
                                    CircleMember recruitMember = new CircleMember();
                                    recruitMember.circleId = -1;
                                    recruitMember.isMaster = 1;
                                    members.add(0, recruitMember);
                                }
                                loadMoreController.notifyDataSetChanged();
                            }
                            // Set even when nothing changed, so the next load-more asks for page
                            // 2.
                            page = nextPage;
                        } else if (ObjectUtils.collectionSize(model.list) > 0) {
                            members.addAll(model.list);
                            loadMoreController.notifyDataSetChanged();
                            page = nextPage;
                        }
                        // Each successful response decides whether load-more stays active; errors
                        // leave it as it was.
                        loadMoreController.setLoadMoreEnabled(model.hasNextPage);
                    }
                });
    }

    /**
     * Two view types: 0 for the recruit placeholder at position 0, 1 for every member row.
     */
    class MemberAdapter extends RecyclerView.Adapter<CoreHolder> {
        @NonNull
        @Override
        public CoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return viewType == 0 ?
                    new CoreHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_circle_member_recruit, parent, false)) :
                    new MemberHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_circle_member_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position) {
            CircleMember member = members.get(position);
            // The placeholder only wires its join button; it has no member data to bind.
            if (position == 0 && member.circleId == -1) {
                holder.findView(R.id.circle_member_recruit_join)
                        .setOnClickListener(v -> onRecruitClick(v));
            } else {
                holder.bindData(members.get(position), position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position, @NonNull List<Object> payloads) {
            // A non-empty payload, sent after a follow succeeds, updates only the follow button
            // instead of rebinding the whole row.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                holder.onPartialUpdate(position, payloads);
            }
        }

        /**
         * Passes the isJoin flag and tag from this fragment's arguments to the recruit form, which
         * uses them to show its extra views.
         */
        private void onRecruitClick(View v) {
            Bundle args = getArguments();
            FragmentHostActivity.startWithFragment(getActivity(),
                    CircleRecreitFragment.newInstance(circleId,
                            args.getBoolean(ARG_IS_JOIN),
                            args.getString(ARG_TAG)));
        }

        @Override
        public int getItemCount() {
            return members.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 can be the placeholder, because loadMembers inserts it only there.
            if (position == 0) {
                CircleMember member = members.get(position);
                if (member.circleId == -1) {
                    return 0;
                }
            }
            return 1;
        }
    }

    /**
     * Member row: a tap on the row opens the user's page, a tap on the follow button follows them;
     * both go to handleClick and are told apart by view id.
     */
    class MemberHolder extends CoreHolder<CircleMember> {
        public MemberHolder(View itemView) {
            super(itemView);
            setClickListeners(v -> handleClick(v), itemView, findView(R.id.circle_member_gz));
        }

        private void handleClick(View v) {
            // Tags are written in bindData, so a click before the first bind does nothing.
            if (v.getTag() == null) {
                return;
            }
            if (R.id.circle_member_gz == v.getId()) {
                // When the session check returns true, no follow request is sent.
                if (UserSession.ensureLoggedInAndBound(getActivity())) {
                    return;
                }
                // The follow button's tag holds the position written in bindData, not the member,
                // so the member is read from members at that position.
                int position = (int) v.getTag();
                subscribe(InteractApi.postUserFollow(members.get(position).userId), new SingleCallback<ResponseModel>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        ToastUtils.showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(ResponseModel model) {
                        ToastUtils.showToast("关注成功");
                        CircleMember member = members.get(position);
                        member.isFollow = true;
                        // Payload 0 sends the rebind through onPartialUpdate, which redraws only
                        // the follow label and enabled state.
                        loadMoreController.notifyItemChanged(position, 0);
                        UmengCountUtil.follow(member.userId, "MemberList");
                    }
                });
            } else {
                CircleMember member = (CircleMember) v.getTag();
                FragmentHostActivity.startWithFragment(getActivity(),
                        OthersPageFragment.newInstance(member.userId, member.nickname));
            }
        }

        @Override
        public void bindData(CircleMember data, int position) {
            // The row tag carries the member for opening the profile; the follow button tag
            // carries the position for following.
            itemView.setTag(data);
            ((TextView) itemView.findViewById(R.id.circle_member_name)).setText(data.nickname);
            ((TextView) itemView.findViewById(R.id.circle_member_text)).setText(data.autograph == null ? "" : data.autograph);

            TextView gz = itemView.findViewById(R.id.circle_member_gz);
            gz.setTag(position);
            // The signed-in user's own row has no follow button; an already followed member gets a
            // disabled followed label, so the request cannot be sent again from that row.
            if (ObjectUtils.equal(UserSession.getUserId(), data.userId)) {
                gz.setVisibility(View.GONE);
            } else {
                gz.setVisibility(View.VISIBLE);
                if (data.isFollow) {
                    gz.setText("已关注");
                    gz.setEnabled(false);
                } else {
                    gz.setText("+ 关注");
                    gz.setEnabled(true);
                }
            }

            ImageLoader.loadImage(data.headIcon, (AppCompatImageView) itemView.findViewById(R.id.circle_member_icon));
        }

        @Override
        public void onPartialUpdate(int position, List<Object> payloads) {
            // Ignores the payload contents and recomputes the button from members, using the same
            // labels as bindData.
            TextView gz = itemView.findViewById(R.id.circle_member_gz);
            if (members.get(position).isFollow) {
                gz.setText("已关注");
                gz.setEnabled(false);
            } else {
                gz.setText("+ 关注");
                gz.setEnabled(true);
            }
        }
    }

    /**
     * Sticky group headers: getItemOffsets leaves a band of groupHeight above each group's first
     * row, and onDrawOver paints each visible group's title, pinning the top one and pushing it up
     * when the next group reaches it.
     */
    class DividerDecoration extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int groupHeight;

        public DividerDecoration() {
            paint.setColor(getResources().getColor(R.color.app_font_first));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(DensityUtil.dp2px(15.0F));

            // Band height is the text measure |ascent + descent| plus padding above and below; an
            // ascent of -14 and descent of 4 give 10, so with a padding of 16 the band is 42
            // pixels.
            groupHeight = (int) Math.abs(paint.getFontMetrics().ascent + paint.getFontMetrics().descent) + DensityUtil.padding * 2;
        }

        private boolean isGroupHead(int position) {
            // Guards the index one past the list so no member is read out of range.
            if (position == members.size()) {
                return false;
            }
            // A head is row 0 or any row whose isMaster differs from the row before it; the
            // placeholder at 0 counts as a host row.
            return position == 0 || members.get(position).isMaster != members.get(position - 1).isMaster;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int position = parent.getChildLayoutPosition(view);

            if (isGroupHead(position)) {
                outRect.top = groupHeight;
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            // The last attached child is skipped, and nothing is drawn with fewer than two
            // children.
            int childCount = parent.getChildCount() - 1;
            if (childCount <= 0) {
                return;
            }
            // Starts empty so the first visible child always draws its title, which is the pinned
            // one.
            String preGroup = "";
            String curGroup;
            String nextGroup;
            View child;
            int top;
            int position;

            int next;
            int itemCount = state.getItemCount() - 1;
            for (int i = 0; i < childCount; i++) {
                child = parent.getChildAt(i);
                position = parent.getChildLayoutPosition(child);
                curGroup = members.get(position).isMaster == 1 ? "圈子主理人" : "圈子成员";
                if (!curGroup.equals(preGroup)) {
                    // The title's bottom edge never goes above groupHeight, so the top group's
                    // title stays in place while its rows scroll under it.
                    top = Math.max(groupHeight, child.getTop());

                    // 下一组即将顶上来时，当前组标题跟随条目底部上移
                    next = position + 1;
                    if (next < itemCount) {
                        nextGroup = members.get(next).isMaster == 1 ? "圈子主理人" : "圈子成员";
                        int bottom = child.getBottom();
                        // The title follows the child's bottom only when the next row starts
                        // another group and that bottom is above the pinned line. Example:
                        // groupHeight 42, child top -20, bottom 30, next row in the other group:
                        // top = max(42, -20) = 42, then 30 < 42 gives top = 30, so the title rises
                        // by 12.
                        top = nextGroup.equals(curGroup) || bottom >= top ? top : bottom;
                    }

                    // The baseline sits (groupHeight - textH) / 2 above top, centring the text in
                    // the band that ends at top; with 42 and 10 that is 16 above top.
                    int textH = (int) Math.abs(paint.getFontMetrics().descent + paint.getFontMetrics().ascent);
                    c.drawText(members.get(position).isMaster == 1 ? "圈子主理人" : "圈子成员",
                            DensityUtil.padding, top - (groupHeight - textH) / 2, paint);
                }
                preGroup = curGroup;
            }
        }
    }
}

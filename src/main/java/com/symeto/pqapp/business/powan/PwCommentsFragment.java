/*
 * Shows the comment thread of one activity and handles posting, replying, liking and deleting by
 * overriding the hook methods of CommentPageFragment. Comments load in pages of 10 through
 * removeItem, where the argument is a page number, and the loading flag stops onResume and
 * load-more from overlapping. Every InteractApi call passes detail.eventsId with PARENT_TYPE and
 * SUB_TYPE to address this activity's thread. Results are applied to the local comments list and
 * redrawn through loadMoreController, often with a payload such as ACTION_LIKE that the adapter
 * hands to bindPayloads. Comment and reply submissions are also reported through UmengCountUtil.
 */
package com.symeto.pqapp.business.powan;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.business.common.CommentPageFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.http.model.CommentModel;
import com.symeto.pqapp.http.model.ReplayModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.powan.ActivityDetailModel;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.dialog.MoreActionDialog;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动评论：评论列表（分页），发表评论、回复，点赞评论，长按回复或删除
 */
public class PwCommentsFragment extends CommentPageFragment {
    // 活动在评论中的父级/子级类型
    private static final int PARENT_TYPE = 3;
    /**
     * Sent together with PARENT_TYPE on every list, comment and reply request made by this screen.
     */
    private static final int SUB_TYPE = 2;

    /**
     * Read from the PARAM argument in initViews; its eventsId keys every request, so newInstance
     * must supply it.
     */
    private ActivityDetailModel detail;
    private List<CommentModel> comments;
    private LoadMoreController loadMoreController;
    private MoreActionDialog actionMenu;
    /**
     * The last page that returned comments; load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * Set before each list request and cleared in both callbacks; onResume and load-more skip
     * their load while it is true.
     */
    private boolean loading = false;

    public static PwCommentsFragment newInstance(ActivityDetailModel detail) {
        Bundle args = new Bundle();
        args.putParcelable("PARAM", detail);
        PwCommentsFragment fragment = new PwCommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_pw_comments, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume unless a load is already running.
        if (!loading) {
            loading = true;
            removeItem(1);
        }
    }

    @Override
    protected void initViews() {
        detail = getArguments().getParcelable("PARAM");
        ToolbarHelper.setTitleWithBackPressed("活动评论", this);
        setClickListenersById(this, R.id.pw_comments_input);

        comments = new ArrayList<>();
        RecyclerView recyclerView = findRequiredView(R.id.pw_comments_recycler);
        recyclerView.setLayoutManager(new TryLinearLayoutManager(getContext()));
        // The adapter reads the comments field directly, which is why the list is created before
        // the adapter is attached.
        recyclerView.setAdapter(new CommentAdapter());
        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View view) {
                if (!loading) {
                    loading = true;
                    removeItem(page + 1);
                }
            }
        };
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View v) {
        if (v.getId() == R.id.pw_comments_input) {
            showCommentDialog(detail.eventsId);
        }
    }

    /**
     * 按页加载评论
     */
    @Override
    protected void removeItem(final int position) {
        // position is a page number here, not a list index. A value of 1 or less replaces the
        // list, and a higher value appends to it.
        subscribe(InteractApi.getCommentList(detail.eventsId, PARENT_TYPE, SUB_TYPE, position, 10),
                new SingleCallback<ResponseModel<CommentModel>>() {
                    @Override
                    public void onError(int code, String msg) {
                        loading = false;
                    }

                    @Override
                    public void onSuccess(ResponseModel<CommentModel> response) {
                        loading = false;
                        if (position <= 1) {
                            // If the first page equals the shown list, nothing is redrawn, but
                            // page is still reset to 1.
                            if (!ObjectUtils.equal(response.list, comments)) {
                                comments.clear();
                                if (ObjectUtils.collectionSize(response.list) > 0) {
                                    comments.addAll(response.list);
                                }
                                loadMoreController.notifyDataSetChanged();
                            }
                            page = 1;
                        } else if (ObjectUtils.collectionSize(response.list) > 0) {
                            comments.addAll(response.list);
                            loadMoreController.notifyDataSetChanged();
                            page = position;
                        }
                        // Only a successful load changes the load-more trigger or the empty view;
                        // an error just clears loading.
                        loadMoreController.setLoadMoreEnabled(response.hasNextPage);
                        updateEmpty();
                    }
                });
    }

    private void updateEmpty() {
        if (comments.isEmpty()) {
            showViewsById(R.id.pw_comments_empty);
        } else {
            hideViewsById(R.id.pw_comments_empty);
        }
    }

    @Override
    public void sendComment(String content) {
        subscribe(InteractApi.createComment(detail.eventsId, PARENT_TYPE, SUB_TYPE, content),
                new SingleCallback<ResponseModel<CommentModel>>() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showToast(msg);
                        // On failure, the report uses -1 as the id and the current time, because
                        // there is no server data.
                        UmengCountUtil.submitComment(detail.eventsId, -1L, false, "Activity", false, System.currentTimeMillis());
                    }

                    @Override
                    public void onSuccess(ResponseModel<CommentModel> response) {
                        // The new comment is placed at the top and only that one row is inserted,
                        // with no page reload.
                        comments.add(0, response.data);
                        loadMoreController.notifyItemInserted(0);
                        updateEmpty();
                        UmengCountUtil.submitComment(detail.eventsId, response.data.id, true, "Activity", false, response.data.created);
                    }
                });
    }

    @Override
    protected void sendReply(long commId, long replayId, String content, int type, boolean title, final int position) {
        subscribe(InteractApi.createReply(detail.eventsId, PARENT_TYPE, SUB_TYPE, commId, replayId, content, type, title),
                new SingleCallback<ResponseModel<ReplayModel>>() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showToast(msg);
                        UmengCountUtil.submitComment(detail.eventsId, -1L, false, "Activity", true, System.currentTimeMillis());
                    }

                    @Override
                    public void onSuccess(ResponseModel<ReplayModel> response) {
                        // position is the comment's index in comments. The reply goes first in its
                        // list, and the list is created if the comment had none.
                        CommentModel comment = comments.get(position);
                        if (comment.replayList != null) {
                            comment.replayList.add(0, response.data);
                        } else {
                            (comment.replayList = new ArrayList<>()).add(response.data);
                        }
                        // The ACTION_REPLAY payload makes the adapter pass the change to
                        // bindPayloads instead of doing a full bind.
                        loadMoreController.notifyItemChanged(position, ACTION_REPLAY);
                        UmengCountUtil.submitComment(detail.eventsId, response.data.commentId, true, "Activity", true, response.data.created);
                    }
                });
    }

    /**
     * 点赞/取消点赞评论
     */
    @Override
    protected void toggleLike(long id, boolean addLike, int position) {
        // The last argument is 0 when addLike is true and 1 otherwise.
        subscribe(InteractApi.postPwLikes(detail.eventsId, id, 0, addLike ? 0 : 1), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(msg);
                // On failure, the row is rebound with ACTION_LIKE from the unchanged model.
                loadMoreController.notifyItemChanged(position, ACTION_LIKE);
            }

            @Override
            public void onSuccess(ResponseModel data) {
                CommentModel comment = comments.get(position);
                // The local model changes only after the server accepts the request, and then only
                // the like part of the row is redrawn.
                comment.clickedLikes = !addLike;
                comment.likes += addLike ? -1 : 1;
                loadMoreController.notifyItemChanged(position, ACTION_LIKE);
                UmengCountUtil.likeComment(comment.id);
            }
        });
    }

    /**
     * 长按评论：回复、删除（自己的评论）
     */
    @Override
    protected void deleteComment(CommentModel model, int position) {
        // Both actions act on the long-pressed comment. The second argument of showTitleAndOption
        // is true only when ObjectUtils.equal matches the current user id with the comment's
        // author.
        actionMenu = new MoreActionDialog(getContext(), "回复", "删除") {
            @Override
            public void onFirstAction() {
                showReplyDialog(model, position);
            }

            @Override
            public void onSecondAction() {
                subscribe(InteractApi.deleteComment(model.id), new SingleCallback<ResponseModel>() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSuccess(ResponseModel data) {
                        model.archived = false;
                        loadMoreController.notifyItemChanged(position, ACTION_DELETE_COMMENT);
                    }
                });
            }
        };
        actionMenu.showTitleAndOption("@" + model.userNickname + "：" + model.content,
                ObjectUtils.equal(UserSession.getUserId(), model.userId));
    }

    /**
     * 长按回复：回复、删除（自己评论下的回复）
     */
    @Override
    protected void onReplayLongPress(CommentModel model, ReplayModel replay, int position) {
        // The delete option depends on whether the current user wrote the parent comment, not the
        // reply.
        actionMenu = new MoreActionDialog(getContext(), "回复", "删除") {
            @Override
            public void onFirstAction() {
                showReplayDialog(replay, position);
            }

            @Override
            public void onSecondAction() {
                // Once the server confirms, deleteReply removes the reply locally by its id.
                deleteReply(replay.replayId, position);
            }
        };
        actionMenu.showTitleAndOption("@" + replay.userNickname + "：" + replay.rcontent,
                ObjectUtils.equal(UserSession.getUserId(), model.userId));
    }

    @Override
    protected void deleteReply(long replayId, int holderPosition) {
        subscribe(InteractApi.deleteReply(replayId), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(ResponseModel data) {
                CommentModel comment = comments.get(holderPosition);
                // Removes the first reply whose replayId matches and stops searching. If none
                // matches, the row is still redrawn.
                for (int i = 0; i < ObjectUtils.collectionSize(comment.replayList); i++) {
                    if (comment.replayList.get(i).replayId == replayId) {
                        comment.replayList.remove(i);
                        break;
                    }
                }
                // No payload is given, so onBindViewHolder redraws the whole row, including the
                // like button.
                loadMoreController.notifyItemChanged(holderPosition);
            }
        });
    }

    /**
     * 评论列表，点赞数由本页显示
     */
    class CommentAdapter extends RecyclerView.Adapter<CoreHolder> {
        @NonNull
        @Override
        public CoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row uses HolderComment with the shared comment item layout.
            return new HolderComment(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_comments_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position) {
            CommentModel model = comments.get(position);
            holder.bindData(model, position);
            // The like button is set on every full bind: it is made visible and enabled, selected
            // from clickedLikes, and shows 赞 for zero likes or the formatted count otherwise.
            TextView salute = holder.itemView.findViewById(R.id.comments_item_salute);
            salute.setVisibility(View.VISIBLE);
            salute.setEnabled(true);
            salute.setSelected(model.clickedLikes);
            salute.setText(model.likes == 0 ? "赞" : NumberUtils.formatWanInt(model.likes));
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position, @NonNull List<Object> payloads) {
            // Empty payloads mean a full bind. Otherwise bindPayloads receives the action
            // payloads, and the like setup above is skipped.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                holder.bindPayloads(comments.get(position), position, payloads);
            }
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }
}

/*
 * Shows one daily post as a detail screen. A RecyclerView has a single header row (text, topic,
 * pictures, like count, liker avatars) followed by paged comments. Each onResume runs
 * loadPostDetail, which stores the fetched post in the shared field post and rebinds the header.
 * For posts by other users it also requests comment page 1 through removeItem and the liker list
 * through loadLikers. The like, follow, share, delete, comment and reply actions call the APIs
 * and, only on success, change post, likers or comments in place. They then refresh the screen
 * through the header holder or through loadMoreController notifications. Most handlers read post,
 * so they depend on a detail load having succeeded first.
 */
package com.symeto.pqapp.business.poquan.detail;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.business.common.CommentPageFragment;
import com.symeto.pqapp.business.common.ComplaintFragment;
import com.symeto.pqapp.business.common.PicPreviewActivity;
import com.symeto.pqapp.business.mine.other.OthersPageFragment;
import com.symeto.pqapp.business.poquan.topic.TopicDetailFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.CommentModel;
import com.symeto.pqapp.http.model.LikeModel;
import com.symeto.pqapp.http.model.ReplayModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.circle.DailyPaper;
import com.symeto.pqapp.util.ShareIntents;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.dialog.CommonDialog;
import com.symeto.pqapp.widget.dialog.LikeListDialog;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.dialog.MoreActionDialog;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class DailyDetailFragment extends CommentPageFragment {

    /**
     * Bundle key for the post id; newInstance writes it and initViews reads it back into postId.
     */
    private static final String ARG_ID = "ID";

    /**
     * Rebuilt each time a menu opens (showMoreMenu, deleteComment, onReplayLongPress), so it only
     * ever refers to the most recently built menu.
     */
    private MoreActionDialog moreMenu;
    /**
     * Built lazily on the first delete request and reused afterwards; its confirm button calls
     * deletePost.
     */
    private CommonDialog deleteConfirmDialog;
    /**
     * Created on the first deletePost call and reused for later deletes.
     */
    private LoadingDialog loadingDialog;

    /**
     * Null until the first successful detail load; bindHeader returns early while it is null, and
     * every click or API handler reads it.
     */
    private DailyPaper post;

    private long postId;
    /**
     * One list instance shared by the header avatars and the likes dialog. toggleSalute adds and
     * removes entries in place, and loadLikers clears and refills it, so the dialog built once
     * with this reference always sees the current content.
     */
    private List<LikeModel> likers;
    /**
     * Created on first use with the shared likers list and a callback that toggles the like; later
     * opens only call showLikes with the current state.
     */
    private LikeListDialog likersDialog;

    /**
     * The only header holder. onCreateViewHolder creates it once and returns the same instance
     * after that; it stays null until the RecyclerView asks for the header row, which is why
     * callers check it for null.
     */
    private TopHolder topHolder;
    /**
     * Backing list for the comment rows; adapter position p shows comments.get(p - 1) because
     * position 0 is the header.
     */
    private List<CommentModel> comments;
    private LoadMoreController loadMoreController;
    /**
     * Last comment page that was loaded with results; load more asks for currentPage + 1, and a
     * fresh page-1 load resets it to 1.
     */
    private int currentPage = 1;
    /**
     * Guards against overlapping comment requests; set before a request starts and cleared in both
     * callbacks of removeItem.
     */
    private boolean loadingMore = false;
    /**
     * Pixel widths for the picture layouts, computed once in initViews from the screen width.
     */
    private int picFullWidth;
    private int picHalfWidth;
    private int picBigWidth;
    private int picSmallWidth;

    /**
     * Binds the header row. A single click listener dispatches by view id, and the bind methods
     * read the fragment's post and likers fields directly instead of taking parameters.
     */
    private class TopHolder extends CoreHolder {

        /**
         * Every clickable part of the header (four picture slots, the like icon, four avatar
         * slots, the avatar cover and the topic) goes through onPicClick.
         */
        public TopHolder(View itemView) {
            super(itemView);
            View.OnClickListener l = v -> onPicClick(v);
            itemView.findViewById(R.id.content_pic1).setOnClickListener(l);
            itemView.findViewById(R.id.content_pic2).setOnClickListener(l);
            itemView.findViewById(R.id.content_pic3).setOnClickListener(l);
            itemView.findViewById(R.id.content_pic4).setOnClickListener(l);

            itemView.findViewById(R.id.content_agree_like).setOnClickListener(l);
            itemView.findViewById(R.id.content_agree_pic1).setOnClickListener(l);
            itemView.findViewById(R.id.content_agree_pic2).setOnClickListener(l);
            itemView.findViewById(R.id.content_agree_pic3).setOnClickListener(l);
            itemView.findViewById(R.id.content_agree_pic4).setOnClickListener(l);
            itemView.findViewById(R.id.content_agree_cover).setOnClickListener(l);
            itemView.findViewById(R.id.content_top_topic).setOnClickListener(l);
        }

        /**
         * Called only for the viewer's own post, right before bindHeader. bindHeader then shows
         * the counts and the like icon again, so of these views only the avatar slots stay hidden.
         */
        private void hideCommentViews() {
            itemView.findViewById(R.id.content_circle_view).setVisibility(View.GONE);
            itemView.findViewById(R.id.content_agree_count).setVisibility(View.GONE);
            itemView.findViewById(R.id.content_agree_like).setVisibility(View.GONE);
            itemView.findViewById(R.id.content_agree_pic1).setVisibility(View.GONE);
            itemView.findViewById(R.id.content_agree_pic2).setVisibility(View.GONE);
            itemView.findViewById(R.id.content_agree_pic2).setVisibility(View.GONE);
            itemView.findViewById(R.id.content_agree_pic4).setVisibility(View.GONE);
            itemView.findViewById(R.id.content_agree_pic5).setVisibility(View.GONE);

            itemView.findViewById(R.id.content_replay_count).setVisibility(View.GONE);
        }

        /**
         * Hides all four picture slots and the overflow count badge; used for content without
         * pictures and for a picture list that parses as empty.
         */
        private void hidePics(AppCompatImageView view, TextView comment) {
            itemView.findViewById(R.id.content_pic1).setVisibility(View.GONE);
            itemView.findViewById(R.id.content_pic2).setVisibility(View.GONE);
            itemView.findViewById(R.id.content_pic3).setVisibility(View.GONE);
            itemView.findViewById(R.id.content_pic4).setVisibility(View.GONE);
            itemView.findViewById(R.id.content_piccount).setVisibility(View.GONE);
        }

        /**
         * Routes header clicks by view id. Picture slots open the preview with the raw
         * post.picture string and a fixed index. Avatar slots open the profile of the liker at the
         * same index. The cover and the like icon open the likes dialog or toggle the like.
         */
        private void onPicClick(View view) {
            switch (view.getId()) {
                case R.id.content_pic1:
                    PicPreviewActivity.start(getActivity(), post.picture, 0);
                    break;
                case R.id.content_pic2:
                    PicPreviewActivity.start(getActivity(), post.picture, 1);
                    break;
                case R.id.content_pic3:
                    PicPreviewActivity.start(getActivity(), post.picture, 2);
                    break;
                case R.id.content_pic4:
                    PicPreviewActivity.start(getActivity(), post.picture, 3);
                    break;

                // Avatar slot n opens likers.get(n - 1); bindLikers makes slot n visible only when
                // the list had at least n entries at bind time.
                case R.id.content_agree_pic1:
                    LikeModel model1 = likers.get(0);
                    FragmentHostActivity.startWithFragment(getActivity(), OthersPageFragment.newInstance(model1.userId, model1.nickName));
                    break;
                case R.id.content_agree_pic2:
                    LikeModel model2 = likers.get(1);
                    FragmentHostActivity.startWithFragment(getActivity(), OthersPageFragment.newInstance(model2.userId, model2.nickName));
                    break;
                case R.id.content_agree_pic3:
                    LikeModel model3 = likers.get(2);
                    FragmentHostActivity.startWithFragment(getActivity(), OthersPageFragment.newInstance(model3.userId, model3.nickName));
                    break;
                case R.id.content_agree_pic4:
                    LikeModel model4 = likers.get(3);
                    FragmentHostActivity.startWithFragment(getActivity(), OthersPageFragment.newInstance(model4.userId, model4.nickName));
                    break;
                // Opens the full liker list. Nothing happens when the list is empty, so no empty
                // dialog is shown.
                case R.id.content_agree_cover:
                    if (likers.size() == 0) {
                        return;
                    }
                    if (likersDialog == null) {
                        likersDialog = new LikeListDialog(getContext(), likers, () -> toggleSalute());
                    }
                    likersDialog.showLikes(likers, post.clickedLikes);
                    break;
                // When the post is already liked, the icon opens the liker list, and unliking goes
                // through the dialog's toggle callback; when it is not liked, the icon likes the
                // post at once.
                case R.id.content_agree_like:
                    if (post.clickedLikes) {
                        if (likers.size() == 0) {
                            return;
                        }
                        if (likersDialog == null) {
                            likersDialog = new LikeListDialog(getContext(), likers, () -> toggleSalute());
                        }
                        likersDialog.showLikes(likers, post.clickedLikes);
                    } else {
                        toggleSalute();
                    }
                    break;
                // Opens the topic page for post.topicId; the view is only visible when bindHeader
                // found a topic name.
                case R.id.content_top_topic:
                    FragmentHostActivity.startWithFragment(getActivity(), TopicDetailFragment.newInstance(post.topicId));
                    break;
            }
        }

        /**
         * Keeps the header icon in sync with the bottom like button after toggleSalute changes
         * post.clickedLikes.
         */
        private void updateLikeState() {
            itemView.findViewById(R.id.content_agree_like).setSelected(post.clickedLikes);
        }

        /**
         * Fills the header from post. Any exception, for example from malformed picture JSON, is
         * logged and binding stops at that point, so views set before the failure keep their new
         * values.
         */
        public void bindHeader() {
            try {
                if (post == null) {
                    return;
                }
                // 话题
                TextView topic = itemView.findViewById(R.id.content_top_topic);
                // The topic is hidden for content types 0 and 3 and whenever there is no topic
                // name, whatever the type.
                if (post.paperContentType == 0
                        || post.paperContentType == 3
                        || TextUtils.isEmpty(post.topicName)) {
                    topic.setVisibility(View.GONE);
                } else {
                    topic.setVisibility(View.VISIBLE);
                    topic.setText(post.topicName);
                }
                // 内容
                ((TextView) itemView.findViewById(R.id.content_top_text)).setText(post.content);
                ((TextView) itemView.findViewById(R.id.content_agree_time)).setText(post.happenedTime);

                // 认可
                TextView agreeCount = itemView.findViewById(R.id.content_agree_count);
                // For example likes = 12 gives "12个认可"; zero shows the prompt to be the first to
                // approve.
                agreeCount.setText(post.likes > 0 ? post.likes + "个认可" : "来做第一个认可TA的人吧~");
                agreeCount.setVisibility(View.VISIBLE);
                // 回应
                TextView replayCount = itemView.findViewById(R.id.content_replay_count);
                // For comments = 5 this gives "回应5"; zero leaves only the label followed by a
                // space.
                replayCount.setText(post.comments > 0 ? "回应" + post.comments : "回应 ");
                replayCount.setVisibility(View.VISIBLE);

                itemView.findViewById(R.id.content_circle_view).setVisibility(View.GONE);

                // 赞
                AppCompatImageView likeIcon = itemView.findViewById(R.id.content_agree_like);
                likeIcon.setVisibility(View.VISIBLE);
                likeIcon.setSelected(post.clickedLikes);
                // 图片
                switch (post.paperContentType) {
                    case 0:
                        hidePics(likeIcon, replayCount);
                        break;
                    case 2:
                        hidePics(likeIcon, replayCount);
                        break;
                    case 1: // 图文
                        Gson gson = new Gson();
                        // Gson turns the JSON text into a String array; unparseable text throws
                        // and ends up in the catch below.
                        String[] pictures = gson.fromJson(post.picture, new String[0].getClass());
                        // The array length picks the layout: 0 hides all slots, 1 is a full-width
                        // picture with its ratio kept, 2 is two half squares, 3 is one big and two
                        // small, and 4 or more uses four half squares plus a count badge.
                        int length = ObjectUtils.arrayLength(pictures);
                        if (length == 0) { // 无图
                            hidePics(likeIcon, replayCount);
                        } else if (length == 1) { // 单图
                            AppCompatImageView pic1 = itemView.findViewById(R.id.content_pic1);
                            bindRatioPic(pic1, pictures[0], picFullWidth);
                            pic1.setVisibility(View.VISIBLE);

                            itemView.findViewById(R.id.content_pic2).setVisibility(View.GONE);
                            itemView.findViewById(R.id.content_pic3).setVisibility(View.GONE);
                            itemView.findViewById(R.id.content_pic4).setVisibility(View.GONE);
                            itemView.findViewById(R.id.content_piccount).setVisibility(View.GONE);
                        } else if (length == 2) { // 二图（一半宽的图片）
                            AppCompatImageView pic1 = itemView.findViewById(R.id.content_pic1);
                            bindSquarePic(pic1, pictures[0], picHalfWidth);
                            pic1.setVisibility(View.VISIBLE);
                            AppCompatImageView pic2 = itemView.findViewById(R.id.content_pic2);
                            bindSquarePic(pic2, pictures[1], picHalfWidth);
                            pic2.setVisibility(View.VISIBLE);

                            itemView.findViewById(R.id.content_pic3).setVisibility(View.GONE);
                            itemView.findViewById(R.id.content_pic4).setVisibility(View.GONE);
                            itemView.findViewById(R.id.content_piccount).setVisibility(View.GONE);
                        } else if (length == 3) { // 三图（大图2小图）
                            AppCompatImageView pic1 = itemView.findViewById(R.id.content_pic1);
                            bindSquarePic(pic1, pictures[0], picBigWidth);
                            pic1.setVisibility(View.VISIBLE);
                            AppCompatImageView pic2 = itemView.findViewById(R.id.content_pic2);
                            bindSquarePic(pic2, pictures[1], picSmallWidth);
                            pic2.setVisibility(View.VISIBLE);
                            itemView.findViewById(R.id.content_pic3).setVisibility(View.GONE);
                            AppCompatImageView pic4 = itemView.findViewById(R.id.content_pic4);
                            bindSquarePic(pic4, pictures[2], picSmallWidth);
                            pic4.setVisibility(View.VISIBLE);

                            itemView.findViewById(R.id.content_piccount).setVisibility(View.GONE);
                        } else {
                            AppCompatImageView pic1 = itemView.findViewById(R.id.content_pic1);
                            bindSquarePic(pic1, pictures[0], picHalfWidth);
                            pic1.setVisibility(View.VISIBLE);
                            AppCompatImageView pic2 = itemView.findViewById(R.id.content_pic2);
                            bindSquarePic(pic2, pictures[1], picHalfWidth);
                            pic2.setVisibility(View.VISIBLE);
                            AppCompatImageView pic3 = itemView.findViewById(R.id.content_pic3);
                            bindSquarePic(pic3, pictures[2], picHalfWidth);
                            pic3.setVisibility(View.VISIBLE);
                            AppCompatImageView pic4 = itemView.findViewById(R.id.content_pic4);
                            bindSquarePic(pic4, pictures[3], picHalfWidth);
                            pic4.setVisibility(View.VISIBLE);

                            TextView picCount = itemView.findViewById(R.id.content_piccount);
                            if (pictures.length == 4) {
                                picCount.setVisibility(View.GONE);
                            } else {
                                picCount.setVisibility(View.VISIBLE);
                                picCount.setText("+" + (pictures.length - 4));
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        /**
         * Shows at most five liker avatars in list order and loads each head icon. The cover that
         * opens the full list is visible only when there are five or more likers; each branch
         * hides the unused slots so a shorter list leaves no stale avatars.
         */
        public void bindLikers() {
            // 认可用户头像
            AppCompatImageView pic1 = itemView.findViewById(R.id.content_agree_pic1);
            View cover = itemView.findViewById(R.id.content_agree_cover);
            int count = likers.size();
            if (count == 0) { // 无
                cover.setVisibility(View.GONE);
                pic1.setVisibility(View.GONE);

                itemView.findViewById(R.id.content_agree_pic2).setVisibility(View.GONE);
                itemView.findViewById(R.id.content_agree_pic3).setVisibility(View.GONE);
                itemView.findViewById(R.id.content_agree_pic4).setVisibility(View.GONE);
                itemView.findViewById(R.id.content_agree_pic5).setVisibility(View.GONE);

            } else if (count == 1) { // 1个
                cover.setVisibility(View.GONE);
                ImageLoader.load(likers.get(0).headIcon, pic1);
                pic1.setVisibility(View.VISIBLE);

                itemView.findViewById(R.id.content_agree_pic2).setVisibility(View.GONE);
                itemView.findViewById(R.id.content_agree_pic3).setVisibility(View.GONE);
                itemView.findViewById(R.id.content_agree_pic4).setVisibility(View.GONE);
                itemView.findViewById(R.id.content_agree_pic5).setVisibility(View.GONE);

            } else if (count == 2) { // 2个
                cover.setVisibility(View.GONE);
                ImageLoader.load(likers.get(0).headIcon, pic1);
                pic1.setVisibility(View.VISIBLE);
                AppCompatImageView pic2 = itemView.findViewById(R.id.content_agree_pic2);
                ImageLoader.load(likers.get(1).headIcon, pic2);
                pic2.setVisibility(View.VISIBLE);

                itemView.findViewById(R.id.content_agree_pic3).setVisibility(View.GONE);
                itemView.findViewById(R.id.content_agree_pic4).setVisibility(View.GONE);
                itemView.findViewById(R.id.content_agree_pic5).setVisibility(View.GONE);
            } else if (count == 3) { // 3个
                cover.setVisibility(View.GONE);
                ImageLoader.load(likers.get(0).headIcon, pic1);
                pic1.setVisibility(View.VISIBLE);
                AppCompatImageView pic2 = itemView.findViewById(R.id.content_agree_pic2);
                ImageLoader.load(likers.get(1).headIcon, pic2);
                pic2.setVisibility(View.VISIBLE);
                AppCompatImageView pic3 = itemView.findViewById(R.id.content_agree_pic3);
                ImageLoader.load(likers.get(2).headIcon, pic3);
                pic3.setVisibility(View.VISIBLE);

                itemView.findViewById(R.id.content_agree_pic4).setVisibility(View.GONE);
                itemView.findViewById(R.id.content_agree_pic5).setVisibility(View.GONE);
            } else if (count == 4) { // 4个
                cover.setVisibility(View.GONE);
                ImageLoader.load(likers.get(0).headIcon, pic1);
                pic1.setVisibility(View.VISIBLE);
                AppCompatImageView pic2 = itemView.findViewById(R.id.content_agree_pic2);
                ImageLoader.load(likers.get(1).headIcon, pic2);
                pic2.setVisibility(View.VISIBLE);
                AppCompatImageView pic3 = itemView.findViewById(R.id.content_agree_pic3);
                ImageLoader.load(likers.get(2).headIcon, pic3);
                pic3.setVisibility(View.VISIBLE);
                AppCompatImageView pic4 = itemView.findViewById(R.id.content_agree_pic4);
                ImageLoader.load(likers.get(3).headIcon, pic4);
                pic4.setVisibility(View.VISIBLE);

                itemView.findViewById(R.id.content_agree_pic5).setVisibility(View.GONE);
            } else { // 5个及以上
                cover.setVisibility(View.VISIBLE);
                ImageLoader.load(likers.get(0).headIcon, pic1);
                pic1.setVisibility(View.VISIBLE);
                AppCompatImageView pic2 = itemView.findViewById(R.id.content_agree_pic2);
                ImageLoader.load(likers.get(1).headIcon, pic2);
                pic2.setVisibility(View.VISIBLE);
                AppCompatImageView pic3 = itemView.findViewById(R.id.content_agree_pic3);
                ImageLoader.load(likers.get(2).headIcon, pic3);
                pic3.setVisibility(View.VISIBLE);
                AppCompatImageView pic4 = itemView.findViewById(R.id.content_agree_pic4);
                ImageLoader.load(likers.get(3).headIcon, pic4);
                pic4.setVisibility(View.VISIBLE);
                AppCompatImageView pic5 = itemView.findViewById(R.id.content_agree_pic5);
                ImageLoader.load(likers.get(4).headIcon, pic5);
                pic5.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Position 0 is always the header and positions 1..n are comments, so getItemCount is
     * comments.size() + 1.
     */
    class CommentAdapter extends RecyclerView.Adapter<CoreHolder> {

        private final int typeHeader = 0;
        private final int typeComment = 1;

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position) {
            // Position 0 is skipped because the header is bound through bindHeader and bindLikers,
            // not through bindData.
            if (position > 0) {
                holder.bindData(comments.get(position - 1), position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position, @NonNull List<Object> payloads) {
            // Calls like notifyItemChanged(position, "like"), "replay" or "deleteComment" from
            // this class arrive here with a payload and go to bindPayloads with the matching
            // comment. A call without a payload rebinds fully.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                holder.bindPayloads(comments.get(position - 1), position, payloads);
            }
        }

        @NonNull
        @Override
        public CoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The header view is inflated once and the same holder is returned on later requests,
            // so topHolder stays the one instance that loadPostDetail and toggleSalute update.
            if (viewType == typeHeader) {
                if (topHolder == null) {
                    topHolder = new TopHolder(
                            LayoutInflater.from(getActivity()).inflate(R.layout.app_frg_content_top, parent, false));
                }
                return topHolder;
            } else {
                return new HolderComment(LayoutInflater.from(getContext())
                        .inflate(R.layout.app_frg_comments_item, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            // Never less than 1, so the header row exists even before any comments load.
            return comments.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return typeHeader;
            } else {
                return typeComment;
            }
        }
    }

    /**
     * The id is stored in the arguments, not a field, so it is still there when the system
     * recreates the fragment.
     */
    public static DailyDetailFragment newInstance(long id) {
        Bundle args = new Bundle();
        args.putLong(ARG_ID, id);
        DailyDetailFragment fragment = new DailyDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and initViews happen only while rootView is null, so a recreated view reuses
        // the old root together with its listeners and adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_content_detail, container, false);
            // 初始化
            initViews();
        }
        return rootView;
    }

    /**
     * Reloads the detail on every resume, for example after returning from a profile or complaint
     * screen, so counts and follow state refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 获取内容详情
        loadPostDetail();
    }

    /**
     * Wires the fixed buttons to onViewClicked, creates the shared lists before the adapter that
     * reads them, sets up paging and computes the picture widths.
     */
    @Override
    protected void initViews() {
        findRequiredView(R.id.content_icon).setOnClickListener(this);
        findRequiredView(R.id.content_name).setOnClickListener(this);
        findRequiredView(R.id.content_back).setOnClickListener(this);
        findRequiredView(R.id.content_follow).setOnClickListener(this);
        findRequiredView(R.id.content_more).setOnClickListener(this);
        findRequiredView(R.id.content_share).setOnClickListener(this);
        findRequiredView(R.id.content_edit).setOnClickListener(this);
        findRequiredView(R.id.content_sc).setOnClickListener(this);
        findRequiredView(R.id.content_salute).setOnClickListener(this);

        // Requires arguments created by newInstance; the id drives loadPostDetail and loadLikers.
        postId = getArguments().getLong(ARG_ID);
        likers = new ArrayList<>();
        comments = new ArrayList<>();
        RecyclerView commentRecycler = findRequiredView(R.id.content_recycler);
        commentRecycler.hasFixedSize();
        commentRecycler.setLayoutManager(new TryLinearLayoutManager(getContext()));
        commentRecycler.setAdapter(new CommentAdapter());

        // Load more asks for the page after currentPage. The flag makes repeated triggers do
        // nothing until removeItem's callback clears it.
        loadMoreController = new LoadMoreController(commentRecycler) {
            @Override
            public void onLoadMore(View loadMoreView) {
                if (!loadingMore) {
                    loadingMore = true;
                    DailyDetailFragment.this.removeItem(currentPage + 1);
                }
            }
        };

        // 图片宽度：整宽、半宽，三图时一大两小
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Worked example: with picFullWidth 1000 and dp2px(3) = 9, rangeWidth is 991, picHalfWidth
        // 495, picSmallWidth (991 - 9) / 3 = 327 and picBigWidth 991 - 327 = 664.
        picFullWidth = screenWidth - DensityUtil.sideMargin - DensityUtil.sideMargin;
        int rangeWidth = picFullWidth - (int) DensityUtil.dp2px(3);
        picHalfWidth = rangeWidth / 2;
        picSmallWidth = (rangeWidth - (int) DensityUtil.dp2px(3)) / 3;
        picBigWidth = rangeWidth - picSmallWidth;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View getView) {
        switch (getView.getId()) {
            case R.id.content_back:
                finishHostActivity();
                break;
            // 关注
            case R.id.content_follow:
                toggleFollow();
                break;
            // 头像
            case R.id.content_icon:
            case R.id.content_name:
                // ensureLoggedInAndBound returning true stops the action; the same check guards
                // the more menu, follow and sending a comment.
                if (UserSession.ensureLoggedInAndBound(getActivity())) {
                    return;
                }
                FragmentHostActivity.startWithFragment(getActivity(), OthersPageFragment.newInstance(post.publishUserId, post.userNickname));
                break;
            // 评论
            case R.id.content_edit:
                // Only the logged-in check is used here; the login-and-bind check is not.
                if (UserSession.isNotLoggedIn()) {
                    return;
                }
                showCommentDialog(post.dailyPaperId);
                break;
            case R.id.content_more:
                if (UserSession.ensureLoggedInAndBound(getActivity())) {
                    return;
                }
                showMoreMenu();
                moreMenu.show();
                break;
            // 点击认可
            case R.id.content_salute:
                // Same rule as the header like icon: an unliked post is liked directly, and a
                // liked post opens the liker list, through which it can be unliked.
                if (!post.clickedLikes) {
                    toggleSalute();
                } else {
                    if (likers.size() == 0) {
                        return;
                    }
                    if (likersDialog == null) {
                        likersDialog = new LikeListDialog(getContext(), likers, () -> toggleSalute());
                    }
                    likersDialog.showLikes(likers, post.clickedLikes);
                }
                break;
            // The main picture is only passed for image posts (type 1); other types share with an
            // empty picture.
            case R.id.content_share:
                ShareIntents.startShareActivity(getActivity(), ShareIntents.createPostShareIntent(getActivity(),
                        post.dailyPaperId, post.content, (1 == post.paperContentType ? post.mainPicture : ""),
                        post.userNickname, post.headIcon));
                break;
        }
    }

    /**
     * Shows a blocking dialog while deleting. On success it only shows the empty view over the
     * page; post, likers and comments are left unchanged. On error the server message is shown.
     */
    private void deletePost() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
        subscribe(CircleApi.deleteContent(post.dailyPaperId), new SingleCallback<ResponseModel>() {

            @Override
            public void onSuccess(ResponseModel responseModel) {
                loadingDialog.dismiss();
                ToastUtils.showToast("动态删除成功");
                showViewsById(R.id.empty_root);
            }

            @Override
            public void onError(int code, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * The second option depends on authorship: the viewer's own post offers delete behind a
     * confirm dialog, while other posts offer a complaint, passed to ComplaintFragment with type
     * 1.
     */
    private void showMoreMenu() {
        if (ObjectUtils.equal(UserSession.getUserId(), post.publishUserId)) {
            moreMenu = new MoreActionDialog(getContext(), "分享", "删除") {

                @Override
                public void onFirstAction() {
                    ShareIntents.startShareActivity(getActivity(), ShareIntents.createPostShareIntent(getActivity(),
                            post.dailyPaperId, post.content, (1 == post.paperContentType ? post.mainPicture : ""),
                            post.userNickname, post.headIcon));
                }

                @Override
                public void onSecondAction() {
                    if (deleteConfirmDialog == null) {
                        deleteConfirmDialog = new CommonDialog(getContext(), "确认要删除吗？", "确认") {
                            @Override
                            public void onRightClick() {
                                deletePost();
                            }
                        };
                    }
                    deleteConfirmDialog.show();
                }
            };
        } else {
            moreMenu = new MoreActionDialog(getContext(), "分享", "投诉") {

                @Override
                public void onFirstAction() {
                    ShareIntents.startShareActivity(getActivity(), ShareIntents.createPostShareIntent(getActivity(),
                            post.dailyPaperId, post.content, (1 == post.paperContentType ? post.mainPicture : ""),
                            post.userNickname, post.headIcon));
                }

                @Override
                public void onSecondAction() {
                    FragmentHostActivity.startWithFragment(getActivity(), ComplaintFragment.newInstance(post.dailyPaperId,
                            1));
                }
            };
        }
    }

    /**
     * Sends 0 to remove the like when the post is already liked and 1 to add it. Local state
     * changes only on success: the flag, the count, the liker list and both like views. For
     * example a liked post with 5 likes becomes unliked with 4 and the bottom label shows "4".
     */
    private void toggleSalute() {
        if (UserSession.isNotLoggedIn()) {
            return;
        }
        subscribe(InteractApi.postPqDynamicLike(post.dailyPaperId, post.clickedLikes ? 0 : 1), new SingleCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (post.clickedLikes) {
                    findRequiredView(R.id.content_salute).setSelected(false);
                    post.clickedLikes = false;
                    post.likes--;

                    // Linear search for the current user's entry; if none is found the index ends
                    // at likers.size() and the list stays unchanged.
                    int index = 0;
                    while (index < likers.size()) {
                        if (ObjectUtils.equal(likers.get(index).userId, UserSession.currentUser.userId)) {
                            break;
                        }
                        index++;
                    }
                    if (index < likers.size()) {
                        likers.remove(index);
                    }

                } else {
                    findRequiredView(R.id.content_salute).setSelected(true);
                    post.clickedLikes = true;
                    post.likes++;

                    LikeModel liker = new LikeModel();
                    liker.userId = UserSession.currentUser.userId;
                    liker.nickName = UserSession.currentUser.nickName;
                    liker.headIcon = UserSession.currentUser.headIcon;
                    // Inserted at the head so the viewer's avatar shows first when the header
                    // avatars are rebound.
                    likers.add(0, liker);
                }
                // Zero likes show an empty label instead of "0"; other counts go through
                // NumberUtils.formatWanInt.
                setTextById(R.id.content_salute, post.likes == 0 ? "" : NumberUtils.formatWanInt(post.likes));
                // 点赞
                if (topHolder != null) {
                    topHolder.updateLikeState();
                }
                UmengCountUtil.likePost(post.dailyPaperId);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * Sends a follow request only. On success the button is disabled with the followed label and
     * post.hasFollowed is set, so the next detail load hides the button.
     */
    private void toggleFollow() {
        if (UserSession.ensureLoggedInAndBound(getActivity())) {
            return;
        }
        subscribe(InteractApi.postUserFollow(post.publishUserId), new SingleCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel communityInfoModel) {
                ToastUtils.showToast("关注成功");
                TextView follow = findRequiredView(R.id.content_follow);
                follow.setEnabled(false);
                follow.setText("已关注");
                post.hasFollowed = true;
                UmengCountUtil.follow(post.publishUserId, "Other");
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * Marks loadingMore before the request, so the load-more trigger is ignored until a comment
     * request from removeItem finishes and clears it.
     */
    private void loadPostDetail() {
        loadingMore = true;
        subscribe(CircleApi.getDailyDetail(postId), new SingleCallback<ResponseModel<DailyPaper>>() {
            @Override
            public void onSuccess(ResponseModel<DailyPaper> listResponseModel) {
                // A missing response or missing data shows the empty view; any earlier post stays
                // in the field.
                if (listResponseModel == null || listResponseModel.data == null) {
                    showViewsById(R.id.empty_root);
                } else {
                    String userId = UserSession.getUserId();
                    hideViewsById(R.id.empty_root);
                    // For the viewer's own post the header is rebound on every load, the follow
                    // button is hidden, and this branch does not request comments or likers.
                    if (ObjectUtils.equal(userId, listResponseModel.data.publishUserId)) {
                        post = listResponseModel.data;
                        if (topHolder != null) {
                            topHolder.hideCommentViews();
                        }
                        if (topHolder != null) {
                            topHolder.bindHeader();
                        }
                        post = listResponseModel.data;
                        ((TextView) findRequiredView(R.id.content_name)).setText(post.userNickname);
                        findRequiredView(R.id.content_follow).setVisibility(View.GONE);
                    } else {
                        // For another user's post, the header and the toolbar are rebound only
                        // when ObjectUtils.equal reports the new data as different from the
                        // current post.
                        if (!ObjectUtils.equal(post, listResponseModel.data)) {
                            post = listResponseModel.data;
                            if (topHolder != null) {
                                topHolder.bindHeader();
                            }

                            post = listResponseModel.data;
                            ((TextView) findRequiredView(R.id.content_name)).setText(post.userNickname);
                            TextView follow = findRequiredView(R.id.content_follow);
                            // The follow button shows "+ 关注" only when the author is another user
                            // and is not already followed; otherwise it is hidden.
                            if (ObjectUtils.equal(UserSession.getUserId(), post.publishUserId)) {
                                follow.setVisibility(View.GONE);
                            } else {
                                if (post.hasFollowed) {
                                    follow.setVisibility(View.GONE);
                                } else {
                                    follow.setEnabled(true);
                                    follow.setText("+ 关注");
                                    follow.setVisibility(View.VISIBLE);
                                }
                            }

                            AppCompatImageView head = findRequiredView(R.id.content_icon);
                            ImageLoader.load(post.headIcon, head);

                            findRequiredView(R.id.content_more).setVisibility(View.VISIBLE);
                            findRequiredView(R.id.content_bottom).setVisibility(View.VISIBLE);

                            // The sc view is hidden and the bottom like label is set from the
                            // fresh like state and count.
                            findRequiredView(R.id.content_sc).setVisibility(View.GONE);
                            TextView saluteCount = findRequiredView(R.id.content_salute);
                            saluteCount.setSelected(post.clickedLikes);
                            saluteCount.setText(post.likes == 0 ? "" : NumberUtils.formatWanInt(post.likes));
                        }

                        // Runs on every successful load for other users' posts, even when the
                        // header did not change: it refreshes comment page 1 and the likers.
                        removeItem(1);
                        loadLikers();
                    }

                }
            }

            @Override
            public void onError(int code, String msg) {
                if (post == null) {
                    showViewsById(R.id.empty_root);
                }
            }
        });
    }

    /**
     * 加载点赞用户列表
     */
    private void loadLikers() {
        // Errors are ignored here, so a failed request keeps the previous likers. On success the
        // shared list is refilled in place, and the avatars are rebound only when the returned
        // list differs from the current one.
        subscribe(InteractApi.getLikesList(postId, 1, 1),
                new SingleCallback<ResponseModel<LikeModel>>() {
                    @Override
                    public void onSuccess(ResponseModel<LikeModel> likeModelResponseModel) {
                        if (!ObjectUtils.equal(likeModelResponseModel.list, likers)) {
                            likers.clear();
                            if (ObjectUtils.collectionSize(likeModelResponseModel.list) > 0) {
                                likers.addAll(likeModelResponseModel.list);
                            }
                            if (topHolder != null) {
                                topHolder.bindLikers();
                            }
                        }
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
    }

    /**
     * Sets both dimensions to width so the slot is a square of that size before the image loads.
     */
    private void bindSquarePic(AppCompatImageView picView, String url, int width) {
        ViewGroup.LayoutParams params = picView.getLayoutParams();
        params.width = width;
        params.height = width;
        picView.setLayoutParams(params);
        ImageLoader.load(url, picView);
    }

    /**
     * Reads the picture size from the URL's w and h query parameters. For w = 800, h = 600 and a
     * width of 1000, the view becomes 1000 × 750. A missing or zero value falls back to a square
     * of DensityUtil.defaultPicSize.
     */
    private void bindRatioPic(AppCompatImageView picView, String url, int screenWidth) {
        Uri uri = Uri.parse(url);
        float imageWidth = NumberUtils.parseFloatWithRounding(uri.getQueryParameter("w"));
        float imageHeight = NumberUtils.parseIntSafe(uri.getQueryParameter("h"));

        ViewGroup.LayoutParams params = picView.getLayoutParams();
        if (imageHeight == 0 || imageWidth == 0) {
            params.height = params.width = DensityUtil.defaultPicSize;
        } else {
            params.width = screenWidth;
            params.height = (int) (screenWidth * imageHeight / imageWidth);
        }
        picView.setLayoutParams(params);
        ImageLoader.load(url, picView);
    }

    /**
     * 删除评论
     */
    @Override
    protected void deleteReply(long replyId, int position) {
        subscribe(InteractApi.deleteComment(replyId),
                new SingleCallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        loadMoreController.notifyItemChanged(position, "deleteComment");
                    }

                    @Override
                    public void onError(int i, String s) {
                        ToastUtils.showToast(s);
                    }
                });
    }

    @Override
    protected void deleteComment(CommentModel comment, int position) {
        moreMenu = new MoreActionDialog(getContext(), "回复", "删除", "投诉") {

            @Override
            public void onFirstAction() {
                showReplyDialog(comment, position);
            }

            @Override
            public void onSecondAction() {
                deleteReply(comment.id, position);
            }

            @Override
            public void onThirdAction() {
                // Complaints about a comment pass type 0 together with its author and text.
                replaceFragmentWithBackStack(ComplaintFragment.newInstanceWithExtras(comment.id,
                        comment.userNickname, comment.content, 0));
            }
        };
        if (!moreMenu.isShowing()) {
            moreMenu.showTitleAndOption("@" + comment.userNickname + "：" + comment.content,
                    ObjectUtils.equal(UserSession.getUserId(), comment.userId));
        }
    }

    @Override
    protected void onReplayLongPress(CommentModel comment, ReplayModel reply, int position) {
        moreMenu = new MoreActionDialog(getContext(), "回复", "删除") {

            @Override
            public void onFirstAction() {
                showReplayDialog(reply, position);
            }

            @Override
            public void onSecondAction() {
                deleteReply4(reply.replayId, position);
            }
        };
        if (!moreMenu.isShowing()) {
            moreMenu.showTitleAndOption("@" + reply.userNickname + "：" + reply.rcontent
                    , ObjectUtils.equal(UserSession.getUserId(), comment.userId));
        }
    }

    @Override
    protected void toggleLike(long commentId, boolean like, int position) {
        if (UserSession.isNotLoggedIn()) {
            return;
        }
        subscribe(InteractApi.postPqCommentLike(commentId, post.dailyPaperId, 0, like ? 0 : 1),
                new SingleCallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        // position is an adapter position, so position - 1 gives the comments
                        // index.
                        CommentModel comment = comments.get(position - 1);
                        if (like) {
                            comment.clickedLikes = false;
                            comment.likes--;
                        } else {
                            comment.clickedLikes = true;
                            comment.likes++;
                        }
                        loadMoreController.notifyItemChanged(position, "like");
                    }

                    @Override
                    public void onError(int i, String s) {
                        ToastUtils.showToast(s);
                        loadMoreController.notifyItemChanged(position, "like");
                    }
                });
    }

    /**
     * 删除回复
     */
    protected void deleteReply4(long replayId, int position) {
        subscribe(InteractApi.deleteReply(replayId),
                new SingleCallback<ResponseModel>() {
                    @Override
                    public void onError(int i, String s) {
                        ToastUtils.showToast(s);
                    }

                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        loadMoreController.notifyItemChanged(position, "deleteComment");
                    }
                });
    }

    @Override
    protected void removeItem(int i) {
        subscribe(InteractApi.getCommentList(post.dailyPaperId, 1, 2, i, 10),
                new SingleCallback<ResponseModel<CommentModel>>() {
                    @Override
                    public void onError(int code, String msg) {
                        loadingMore = false;
                    }

                    @Override
                    public void onSuccess(ResponseModel<CommentModel> commentModelResponseModel) {
                        loadingMore = false;
                        if (i <= 1) {
                            if (!ObjectUtils.equal(commentModelResponseModel.list, comments)) {
                                comments.clear();
                                if (ObjectUtils.collectionSize(commentModelResponseModel.list) > 0) {
                                    comments.addAll(commentModelResponseModel.list);
                                }
                                loadMoreController.notifyDataSetChanged();
                            }
                            currentPage = 1;
                        } else {
                            if (ObjectUtils.collectionSize(commentModelResponseModel.list) > 0) {
                                comments.addAll(commentModelResponseModel.list);
                                loadMoreController.notifyDataSetChanged();
                                currentPage = i;
                            }
                        }
                        loadMoreController.setLoadMoreEnabled(commentModelResponseModel.hasNextPage);
                    }
                });
    }

    @Override
    public void sendComment(String s) {
        if (UserSession.ensureLoggedInAndBound(getActivity())) {
            return;
        }
        subscribe(InteractApi.createComment(post.dailyPaperId, 1, 2, s),
                new SingleCallback<ResponseModel<CommentModel>>() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSuccess(ResponseModel<CommentModel> commentModelResponseModel) {
                        comments.add(0, commentModelResponseModel.data);
                        loadMoreController.notifyItemInserted(1);
                    }
                });
    }

    @Override
    protected void sendReply(long parentId, long userId, String s, int type, boolean reply, int position) {
        subscribe(InteractApi.createReply(post.dailyPaperId, 1, 2, parentId, userId, s, type, reply),
                new SingleCallback<ResponseModel<ReplayModel>>() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSuccess(ResponseModel<ReplayModel> replyModelResponseModel) {
                        CommentModel comment = comments.get(position - 1);
                        if (comment.replayList != null) {
                            comment.replayList.add(0, replyModelResponseModel.data);
                        } else {
                            comment.replayList = new ArrayList<ReplayModel>();
                            comment.replayList.add(replyModelResponseModel.data);
                        }
                        loadMoreController.notifyItemChanged(position, "replay");
                    }
                });
    }
}

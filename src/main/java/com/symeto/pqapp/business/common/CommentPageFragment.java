/*
 * Base for screens that list comments with nested replies, where the user can like, reply to and
 * delete comments and open the authors' pages. Subclasses do the network work through the abstract
 * hooks. This class handles the login check, one lazily created input dialog shared by every reply
 * path, the keyboard, and the HolderComment view holder. Binding stores each comment and its
 * position in the row's tags, and the click handlers read them back to route taps to the hooks. A
 * like or a new reply is later shown through a payload string instead of a full rebind.
 */
package com.symeto.pqapp.business.common;

import android.annotation.SuppressLint;
import android.app.Service;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.business.mine.other.OthersPageFragment;
import com.symeto.pqapp.business.poji.goods.GoodsDetailFragment;
import com.symeto.pqapp.business.poquan.detail.ContentDetailFragment;
import com.symeto.pqapp.business.powan.PwCommentsFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.http.model.CommentModel;
import com.symeto.pqapp.http.model.ReplayModel;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.TimeFormatUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.dialog.CommentInputDialog;
import com.symeto.pqapp.widget.dialog.MoreActionDialog;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;

import java.util.List;

public abstract class CommentPageFragment extends CoreFragment {
    /**
     * Payload keys. bindPayloads compares only the first payload against them.
     */
    protected static final String ACTION_LIKE = "like";
    protected static final String ACTION_DELETE_COMMENT = "deleteComment";
    protected static final String ACTION_REPLAY = "replay";
    protected static final String ACTION_DELETE_REPLAY = "deleteReplay";

    /**
     * Created on first use and reused by the comment and reply dialogs, so each fragment has at
     * most one input dialog.
     */
    protected CommentInputDialog inputDialog;
    protected MoreActionDialog replyDialog;

    protected abstract void removeItem(int position);

    protected abstract void deleteComment(CommentModel model, int position);

    protected abstract void onReplayLongPress(CommentModel model, ReplayModel replay, int position);

    /**
     * type, title and position come from replyToComment or replyToReplay.
     */
    protected abstract void sendReply(long commId, long replayId, String content, int type, boolean title, int position);

    protected void showCommentDialog(long id) {
        // When this returns true, the method stops without opening the dialog or counting the
        // event.
        if (UserSession.ensureLoggedInAndBound(getActivity()))
            return;

        if (inputDialog == null) {
            inputDialog = new CommentInputDialog(this);
        }

        if (!inputDialog.isShowing()) {
            inputDialog.show();
        }

        // The event label depends on the subclass: ContentDetailFragment gives SymeTo,
        // GoodsDetailFragment gives Market, and any other subclass gives Activity. The event is
        // counted even if the dialog was already open.
        UmengCountUtil.comment(id, this instanceof ContentDetailFragment ? "SymeTo" : this instanceof GoodsDetailFragment ? "Market" : "Activity");
    }

    protected void showReplyDialog(CommentModel model, int position) {
        if (UserSession.ensureLoggedInAndBound(getActivity()))
            return;

        if (inputDialog == null) {
            inputDialog = new CommentInputDialog(this);
        }
        // A dialog already on screen is left as it is, so a second tap does not restart it.
        if (!inputDialog.isShowing()) {
            inputDialog.showReplyToUser(model, position);
        }

    }

    protected void showReplayDialog(ReplayModel model, int position) {
        if (UserSession.ensureLoggedInAndBound(getActivity()))
            return;

        if (inputDialog == null) {
            inputDialog = new CommentInputDialog(this);
        }
        if (!inputDialog.isShowing()) {
            inputDialog.showReplyToComment(model, position);
        }
    }

    public void replyToComment(CommentModel mode, final String content, int position) {
        // A reply to the comment itself passes the comment id as both ids, with type 1. Type 1 is
        // the value that addReplyAt shows without a target name line.
        sendReply(mode.id, mode.id, content, 1, false, position);
    }

    public void replyToReplay(ReplayModel model, final String content, int index) {
        // A reply to a reply keeps its parent comment id and targets the reply's own id with type
        // 0. It passes whether that reply was written by the author as title.
        sendReply(model.commentId, model.id, content, 0, model.author, index);
    }

    protected abstract void toggleLike(long id, boolean addLike, int position);

    /**
     * Binds one comment row: avatar, name, time, text, like count and up to two replies inline,
     * with the rest added on demand.
     */
    public class HolderComment extends CoreHolder<CommentModel> {
        private AppCompatImageView icon;
        private TextView nameView;
        private LinearLayout replyContainer;
        //点击显示更多的背景融入图层
        private View moreBg;
        private View moreView;
        private TextView textView;
        private TextView saluteView;

        public HolderComment(View itemView) {
            super(itemView);
            this.icon = findView(R.id.comments_item_icon);
            this.nameView = findView(R.id.comments_item_name);
            this.replyContainer = findView(R.id.content_replay_replay_view);
            this.moreBg = findView(R.id.comments_item_more_bg);
            this.moreView = findView(R.id.comments_item_more);
            this.textView = findView(R.id.comments_item_text);
            this.saluteView = findView(R.id.comments_item_salute);
            // The like button is made visible only on ContentDetailFragment screens.
            if (CommentPageFragment.this instanceof ContentDetailFragment) {
                saluteView.setVisibility(View.VISIBLE);
            }
        }

        private void addReply(CommentModel model, ReplayModel replay, int holderAdapterPosition) {
            // An index of -1 makes addView append the reply at the end of the container.
            addReplyAt(model, replay, holderAdapterPosition, -1);
        }

        @SuppressLint("NonConstantResourceId")
        private void addReplyAt(CommentModel commentModel, ReplayModel replay, int holderPosition, int index) {
            View view = LayoutInflater.from(CommentPageFragment.this.getContext()).inflate(R.layout.app_frg_replay_item, replyContainer, false);
            setText(view.findViewById(R.id.replay_item_name), replay.userNickname);
            setImageUrl(view.findViewById(R.id.replay_item_icon), replay.headIcon);
            view.findViewById(R.id.replay_item_author).setVisibility(replay.author ? View.VISIBLE : View.GONE);
            setText(view.findViewById(R.id.replay_item_time), TimeFormatUtils.formatRelativeTime(replay.created));
            ((TextView) view.findViewById(R.id.replay_item_text)).setText(replay.rcontent);
            if (replay.replayType == 1) {
                setViewsGone(view.findViewById(R.id.replay_item_name1));
            } else {
                setViewsVisible(view.findViewById(R.id.replay_item_name1));
                setText(view.findViewById(R.id.replay_item_name1), "回复@" + replay.touUserNickname + "：");
            }
            // Positions are read with getAdapterPosition at tap time, not when the reply is added,
            // so they follow the row if it moves.
            setClickListeners(v -> onReplayClick(replay, getAdapterPosition(), v),
                    view.findViewById(R.id.replay_item_text), view.findViewById(R.id.replay_item_icon));
            view.setOnLongClickListener(v -> onReplayLongClick(commentModel, replay, getAdapterPosition(), v));
            replyContainer.addView(view, index);
        }

        private void onReplayClick(ReplayModel replay, int holderPosition, View v) {
            switch (v.getId()) {
                case R.id.replay_item_icon: {
                    // Tapping your own avatar does nothing; any other user's avatar opens that
                    // user's page.
                    if (!UserSession.getUserId().equals(replay.userId)) {
                        FragmentHostActivity.startWithFragment(CommentPageFragment.this.getActivity(),
                                OthersPageFragment.newInstance(replay.userId, replay.userNickname));
                    }
                }
                break;
                case R.id.replay_item_text: {
                    showReplayDialog(replay, holderPosition);
                }
                break;
            }
        }

        private boolean onReplayLongClick(CommentModel commentModel, ReplayModel replay, int holderPosition, View v) {
            onReplayLongPress(commentModel, replay, holderPosition);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        @SuppressLint("NonConstantResourceId")
        private void onCommentClick(int replayCount, View v2) {
            // Rows without a bound comment ignore taps. Like, reply and more also need the
            // position tag set in bindData; avatar and name do not.
            if (itemView.getTag() == null) {
                return;
            }
            CommentModel model = (CommentModel) itemView.getTag();
            switch (v2.getId()) {
                case R.id.comments_item_salute: {
                    if (itemView.getTag(R.id.app_comment_list_tag) == null) {
                        return;
                    }
                    // The button stays disabled until bindPayloads handles an ACTION_LIKE payload
                    // for this row. The current liked state is passed, so the subclass decides
                    // from it whether to like or unlike.
                    saluteView.setEnabled(false);
                    toggleLike(model.id, model.clickedLikes, getAdapterPosition());
                }
                break;
                case R.id.comments_item_text: {
                    if (itemView.getTag(R.id.app_comment_list_tag) == null) {
                        return;
                    }
                    showReplyDialog(model, getAdapterPosition());
                }
                break;
                case R.id.comments_item_icon:
                case R.id.comments_item_name: {
                    if (!UserSession.getUserId().equals(model.userId)) {
                        FragmentHostActivity.startWithFragment(CommentPageFragment.this.getActivity(),
                                OthersPageFragment.newInstance(model.userId, model.userNickname));
                    }
                }
                break;
                case R.id.comments_item_more: {
                    if (itemView.getTag(R.id.app_comment_list_tag) == null)
                        return;
                    setViewsGone(moreView, moreBg);
                    // bindData already showed replies 0 and 1, so this adds the rest. With 5
                    // replies it adds replies 2, 3 and 4. replayCount is the size captured when
                    // the row was bound.
                    for (int j = 2; j < replayCount; j++) {
                        addReply(model, model.replayList.get(j), ((int) itemView.getTag(R.id.app_comment_list_tag)));
                    }
                }
                break;
            }
        }

        private boolean onCommentLongClick(View v) {
            // Always returns true, so the long press is consumed even when nothing is deleted.
            if (itemView.getTag() == null || itemView.getTag(R.id.app_comment_list_tag) == null)
                return true;
            CommentModel model = (CommentModel) itemView.getTag();
            int position = getAdapterPosition();
            deleteComment(model, position);
            return true;
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void bindData(CommentModel model, int position) {
            itemView.setTag(model);
            // These two tags are what the click handlers check before acting.
            itemView.setTag(R.id.app_comment_list_tag, position);

            setImageUrl(icon, model.headIcon);
            // Rows on PwCommentsFragment screens skip the like state and count.
            if (!(CommentPageFragment.this instanceof PwCommentsFragment)) {
                saluteView.setSelected(model.clickedLikes);
                // Counts of 10000 or more are shown in units of ten thousand with a w suffix, so
                // 12500 becomes 1.25w.
                saluteView.setText(String.valueOf(model.likes >= 10000 ? model.likes / 10000.0f + "w" : model.likes));
            }
            nameView.setText(model.userNickname);
            setTextById(R.id.comments_item_time, TimeFormatUtils.formatRelativeTime(model.created));
            // When archived is false, the text is replaced by the deleted-reply notice and drawn
            // unselected.
            textView.setText(model.archived ? model.content : "回应被删除了");
            textView.setSelected(model.archived);
            int collectionSize = ObjectUtils.collectionSize(model.replayList);
            if (collectionSize == 0) {
                setViewsGone(replyContainer, moreView, moreBg);
            } else {
                replyContainer.setVisibility(View.VISIBLE);
                // A reused row may still hold replies from a previous comment, so the container is
                // cleared first.
                if (replyContainer.getChildCount() > 0) {
                    replyContainer.removeAllViews();
                }
                if (collectionSize == 1) {
                    addReply(model, model.replayList.get(0), position);
                } else if (collectionSize >= 2) {
                    addReply(model, model.replayList.get(0), position);
                    addReply(model, model.replayList.get(1), position);
                }
                moreView.setVisibility(collectionSize > 2 ? View.VISIBLE : View.GONE);
                moreBg.setVisibility(collectionSize > 2 ? View.VISIBLE : View.GONE);
            }
            // Click listeners are set again on every bind, so the lambda captures this comment's
            // reply count.
            setClickListeners(v -> onCommentClick(collectionSize, v),
                    textView, moreView, saluteView, nameView, icon);
            textView.setOnLongClickListener(v -> onCommentLongClick(v));
        }

        @Override
        public void bindPayloads(CommentModel model, int position, List<Object> payloads) {
            // Only the first payload is read, so the payload list must not be empty.
            if (payloads.get(0).equals(ACTION_LIKE)) {
                // Re-enables the button that onCommentClick disabled and shows the new like state.
                saluteView.setEnabled(true);
                saluteView.setSelected(model.clickedLikes);
                saluteView.setText(String.valueOf(model.likes >= 10000 ? model.likes / 10000.0f + "w" : model.likes));
            } else if (payloads.get(0).equals(ACTION_DELETE_COMMENT)) {
                textView.setText("回应被删除了");
                textView.setSelected(false);
            } else if (payloads.get(0).equals(ACTION_REPLAY)) {
                // A single reply means the container was hidden, so it is shown and the reply
                // appended. Otherwise the newest reply, expected at index 0 of replayList, is
                // inserted at the top.
                if (ObjectUtils.collectionSize(model.replayList) == 1) {
                    replyContainer.setVisibility(View.VISIBLE);
                    addReply(model, model.replayList.get(0), position);
                } else {
                    addReplyAt(model, model.replayList.get(0), position, 0);
                }
            }
        }
    }

    public void showSoftInput() {
        try {
            // The input manager is looked up once and cached in the field below, which both
            // keyboard methods use.
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                        Service.INPUT_METHOD_SERVICE);
            }
            // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so
            // calling this while the keyboard is open closes it.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            // Failures, such as a null activity after the fragment is detached, are logged rather
            // than thrown.
            ErrorLogger.log(e);
        }
    }

    protected InputMethodManager inputMethodManager;

    @Override
    public void hideKeyboard() {
        try {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                        Service.INPUT_METHOD_SERVICE);
            }
            // Hiding needs the focused view's window token; with no focused view, nothing is done.
            if (getActivity() != null && getActivity().getCurrentFocus() != null
                    && getActivity().getCurrentFocus().getWindowToken() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Throwable t) {
            // Catches any Throwable, including one from a null activity on a detached fragment,
            // and only logs it.
            ErrorLogger.log(t);
        }
    }

    public abstract void sendComment(final String content);

    protected abstract void deleteReply(long replayId, int holderPosition);

    @Nullable
    @Override
    public abstract View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    protected abstract void initViews();
}

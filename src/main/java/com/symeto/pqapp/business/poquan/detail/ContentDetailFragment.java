/*
 * Shows the detail page for one post as a RecyclerView. Row 0 is a header bound from
 * dynamicDetail, and every later row is a comment from comments. onResume calls loadDynamic, which
 * fetches the post, binds the header and bottom bar, and then requests the first comment page and
 * the likers list. Click handlers and inherited CommentPageFragment hooks send like, collect,
 * follow, comment, reply and delete requests through subscribe. Their callbacks change the shared
 * fields dynamicDetail, likers and comments, and then notify loadMoreController or topHolder.
 * initViews must run before loadDynamic, because it creates the model, both lists and the
 * controller that those callbacks use.
 */
package com.symeto.pqapp.business.poquan.detail;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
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
import com.symeto.pqapp.business.common.VideoPlayer;
import com.symeto.pqapp.business.common.VideoPreviewFragment;
import com.symeto.pqapp.business.mine.other.OthersPageFragment;
import com.symeto.pqapp.business.poquan.circle.CircleDetailFragment;
import com.symeto.pqapp.business.poquan.topic.TopicDetailFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.CircleDynamicModel;
import com.symeto.pqapp.http.model.CommentModel;
import com.symeto.pqapp.http.model.LikeModel;
import com.symeto.pqapp.http.model.ReplayModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.util.ShareIntents;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.TimeFormatUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.dialog.CommonDialog;
import com.symeto.pqapp.widget.dialog.LikeListDialog;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.dialog.MoreActionDialog;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import lib.event.bus.core.Subscribe;
import lib.event.bus.core.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

/** 动态详情页 */
public class ContentDetailFragment extends CommentPageFragment {

  /**
   * Bundle key for the post id. newInstance writes it and initViews reads it back into
   * dynamicDetail.dynamicId.
   */
  private static final String ARG_ID = "ID";

  /**
   * Builds the fragment with the post id under ARG_ID and a PARAM_WORDS flag set to false.
   * initViews calls getArguments().getLong, so a fragment built without these arguments fails
   * there.
   */
  public static ContentDetailFragment newInstance(long id) {
    Bundle args = new Bundle();
    args.putLong(ARG_ID, id);
    args.putBoolean("PARAM_WORDS", false);
    ContentDetailFragment fragment = new ContentDetailFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Width left for media after subtracting DensityUtil.pageMargin from both sides of the screen. A
   * single picture uses it as its full width. Set in initViews.
   */
  private int contentWidth;

  /**
   * Tile widths for the picture grids, all derived from contentWidth and a 3dp gap. For example,
   * with a contentWidth of 984 and a gap of 9 px: half is (984-9)/2 = 487, small is (984-18)/3 =
   * 322, and large is 984-322-9 = 653. With these numbers, one large tile plus one small tile plus
   * the gap fill the row exactly.
   */
  private int halfPicWidth;
  private int smallPicWidth;
  private int largePicWidth;

  /**
   * Header row holder. The adapter creates it once on first demand and reuses it after that. It
   * stays null until the RecyclerView asks for row 0, so every caller checks it for null first.
   */
  private ContentTopHolder topHolder;
  /**
   * Starts as an empty model that holds only the id from the arguments. loadDynamic replaces it
   * with the server model, and most handlers read their ids and flags from it.
   */
  private CircleDynamicModel dynamicDetail;
  /**
   * People who liked the post, in display order. bindLikers shows entries 0 to 4 as avatars, and
   * toggleSalute puts the current user at index 0. The list object is never replaced, so
   * likersDialog keeps seeing the current contents.
   */
  private List<LikeModel> likers;
  /**
   * Loaded comments. Comment i is shown at adapter position i + 1 because row 0 is the header, so
   * every callback that receives a position reads index position - 1.
   */
  private List<CommentModel> comments;

  /**
   * actionMenu is rebuilt on every long press or menu tap. deleteDialog and progressDialog are
   * created lazily on first use and then reused.
   */
  private MoreActionDialog actionMenu;
  private CommonDialog deleteDialog;
  private LoadingDialog progressDialog;

  /**
   * Created in bindTopInfo only when the post has dynamicType 2. The lifecycle methods play, pause
   * and release it only while dynamicType is 2.
   */
  private VideoPlayer videoPlayer;
  /**
   * Last comment page merged into comments. Load-more requests page + 1, and a reload of page 1
   * resets it to 1.
   */
  private int page = 1;
  /**
   * Set while a comment request is in flight, so a second load-more trigger is ignored. Both
   * callbacks of removeItem clear it.
   */
  private boolean loadingComments = false;
  /**
   * Created on first use with the shared likers list. Its callback runs toggleSalute, so a user
   * can unlike from inside the dialog.
   */
  private LikeListDialog likersDialog;
  private LoadMoreController loadMoreController;

  /**
   * Posts a top-level comment on the current post and reports the outcome through UmengCountUtil.
   * A failure reports id -1 and the current time, and a success reports the new comment's id and
   * creation time.
   */
  @Override
  public void sendComment(String content) {
    subscribe(
        InteractApi.createComment(dynamicDetail.dynamicId, 1, 1, content),
        new SingleCallback<ResponseModel<CommentModel>>() {

          @Override
          public void onError(int code, String msg) {
            ToastUtils.showToast(msg);
            UmengCountUtil.submitComment(dynamicDetail.dynamicId, -1L, false, "SymeTo", false, System.currentTimeMillis());
          }

          @Override
          public void onSuccess(ResponseModel<CommentModel> response) {
            // The new comment goes to index 0 of comments, which is adapter position 1, directly
            // below the header.
            comments.add(0, response.data);
            loadMoreController.notifyItemInserted(1);
            UmengCountUtil.submitComment(dynamicDetail.dynamicId, response.data.id, true, "SymeTo", false, response.data.created);
          }
        });
  }

  /**
   * Posts a reply to the comment at adapter position position. On success the reply is prepended
   * to that comment's replayList, which is created when it is still null. The row is then
   * refreshed with a "replay" payload, so the holder's bindPayloads can update only the reply
   * area.
   */
  @Override
  protected void sendReply(
      long commentId, long targetId, String content, int targetType, boolean replyToReply, final int position) {
    subscribe(
        InteractApi.createReply(
            dynamicDetail.dynamicId, 1, 1, commentId, targetId, content, targetType, replyToReply),
        new SingleCallback<ResponseModel<ReplayModel>>() {

          @Override
          public void onError(int code, String msg) {
            ToastUtils.showToast(msg);
            UmengCountUtil.submitComment(dynamicDetail.dynamicId, -1L, false, "SymeTo", true, System.currentTimeMillis());
          }

          @Override
          public void onSuccess(ResponseModel<ReplayModel> response) {
            // position is an adapter position, so index position - 1 holds the comment.
            CommentModel comment = comments.get(position - 1);
            List<ReplayModel> replays = comment.replayList;
            if (replays != null) {
              replays.add(0, response.data);
            } else {
              (comment.replayList = new ArrayList<>()).add(response.data);
            }
            // The "replay" payload takes the partial-bind path in CommentAdapter instead of a full
            // rebind.
            loadMoreController.notifyItemChanged(position, "replay");
            UmengCountUtil.submitComment(dynamicDetail.dynamicId, response.data.commentId, true, "SymeTo", true, response.data.created);
          }
        });
  }

  @Override
  protected void deleteComment(CommentModel bean, int position) {
    actionMenu = new MoreActionDialog(getContext(), "回复", "删除", "投诉") {

      @Override
      public void onFirstAction() {
        showReplyDialog(bean, position);
      }

      @Override
      public void onSecondAction() {
        deleteComment(bean.id, position);
      }

      @Override
      public void onThirdAction() {
        FragmentHostActivity.startWithFragment(
            getActivity(), ComplaintFragment.newInstanceWithExtras(bean.id, bean.userNickname, bean.content, 0));
      }
    };
    if (!actionMenu.isShowing()) {
      actionMenu.showTitleAndOption(
          "@" + bean.userNickname + "：" + bean.content, ObjectUtils.equal(UserSession.getUserId(), bean.userId));
    }
  }

  /**
   * Long-press menu for a reply, offering reply and delete. The ownership flag compares the
   * current user with the parent comment's author, not with the reply's author. Delete passes the
   * reply id and the row position to deleteReply.
   */
  @Override
  protected void onReplayLongPress(CommentModel comment, ReplayModel replay, int position) {
    actionMenu = new MoreActionDialog(getContext(), "回复", "删除") {

      @Override
      public void onFirstAction() {
        showReplayDialog(replay, position);
      }

      @Override
      public void onSecondAction() {
        deleteReply(replay.replayId, position);
      }
    };
    if (!actionMenu.isShowing()) {
      actionMenu.showTitleAndOption(
          "@" + replay.userNickname + "：" + replay.rcontent,
          ObjectUtils.equal(UserSession.getUserId(), comment.userId));
    }
  }

  /**
   * Sends 0 to remove a like when liked is true, and 1 to add one otherwise. The local model
   * changes only after the server succeeds. For example, liked=true with likes 5 sends 0 and then
   * sets clickedLikes false and likes to 4. On failure the row is still re-notified with "like",
   * so it rebinds from the unchanged model.
   */
  @Override
  protected void toggleLike(long replyId, boolean liked, int position) {
    subscribe(
        InteractApi.postPqCommentLike(replyId, dynamicDetail.dynamicId, 0, liked ? 0 : 1),
        new SingleCallback<ResponseModel>() {

          @Override
          public void onError(int code, String msg) {
            ToastUtils.showToast(msg);
            loadMoreController.notifyItemChanged(position, "like");
          }

          @Override
          public void onSuccess(ResponseModel response) {
            CommentModel reply = comments.get(position - 1);
            if (liked) {
              reply.clickedLikes = false;
              reply.likes--;
            } else {
              reply.clickedLikes = true;
              reply.likes++;
            }
            loadMoreController.notifyItemChanged(position, "like");
            UmengCountUtil.likeComment(reply.id);
          }
        });
  }

  /**
   * Fetches one page of 10 comments, where the position argument is a page number. Page 1 or lower
   * replaces the list when ObjectUtils.equal finds it different, and always resets page to 1.
   * Later pages append, and page advances only if the result was non-empty. For example, with
   * page=1 a load-more requests page 2; ten results grow comments from 10 to 20 and set page to 2.
   * Finally response.hasNextPage turns load-more on or off.
   */
  @Override
  protected void removeItem(final int position) {
    subscribe(
        InteractApi.getCommentList(dynamicDetail.dynamicId, 1, 1, position, 10),
        new SingleCallback<ResponseModel<CommentModel>>() {

          @Override
          public void onError(int code, String msg) {
            // Clearing the guard lets the next load-more trigger retry the same page.
            loadingComments = false;
          }

          @Override
          public void onSuccess(ResponseModel<CommentModel> response) {
            loadingComments = false;
            if (position <= 1) {
              // Only a changed first page clears the list and rebinds the whole adapter.
              if (!ObjectUtils.equal(response.list, comments)) {
                comments.clear();
                final int size = ObjectUtils.collectionSize(response.list);
                if (size > 0) {
                  comments.addAll(response.list);
                }
                loadMoreController.notifyDataSetChanged();
              }
              page = 1;

            } else {
              if (ObjectUtils.collectionSize(response.list) > 0) {
                comments.addAll(response.list);
                loadMoreController.notifyDataSetChanged();
                // An empty page leaves page unchanged, so the next trigger asks for the same page
                // number again.
                page = position;
              }
            }
            // When the server reports no further page, load-more stops calling onLoadMore.
            loadMoreController.setLoadMoreEnabled(response.hasNextPage);
          }
        });
  }

  /**
   * Runs once per fragment, from onCreateView, the first time the root view is inflated. It wires
   * the header buttons to onViewClicked and seeds dynamicDetail with the id from the arguments. It
   * creates likers and comments before the adapter is attached, because getItemCount reads
   * comments.size(). It then sets up load-more and computes the picture tile widths.
   */
  @Override
  protected void initViews() {
    findRequiredView(R.id.content_back).setOnClickListener(this);
    findRequiredView(R.id.content_icon).setOnClickListener(this);
    findRequiredView(R.id.content_name).setOnClickListener(this);
    findRequiredView(R.id.content_follow).setOnClickListener(this);
    findRequiredView(R.id.content_more).setOnClickListener(this);
    findRequiredView(R.id.content_share).setOnClickListener(this);
    findRequiredView(R.id.content_edit).setOnClickListener(this);
    findRequiredView(R.id.content_sc).setOnClickListener(this);
    findRequiredView(R.id.content_salute).setOnClickListener(this);
    this.dynamicDetail = new CircleDynamicModel();
    this.dynamicDetail.dynamicId = getArguments().getLong(ARG_ID);

    this.likers = new ArrayList<>();
    this.comments = new ArrayList<>();
    RecyclerView recyclerView = findRequiredView(R.id.content_recycler);
    recyclerView.hasFixedSize();
    recyclerView.setLayoutManager(new TryLinearLayoutManager(getContext()));
    recyclerView.setAdapter(new CommentAdapter());

    // Each load-more trigger asks for page + 1, but only when no comment request is pending.
    loadMoreController = new LoadMoreController(recyclerView) {
      @Override
      public void onLoadMore(View loadMoreView) {
        if (!loadingComments) {
          loadingComments = true;
          removeItem(page + 1);
        }
      }
    };

    // The picture widths depend on the screen width in pixels and the page margins. They are
    // computed once here and used by bindTopInfo.
    final int screenWidth = getResources().getDisplayMetrics().widthPixels;
    contentWidth = screenWidth - DensityUtil.pageMargin - DensityUtil.pageMargin;
    int space = (int) DensityUtil.dpToPx(3.0F);
    halfPicWidth = (contentWidth - space) / 2;
    smallPicWidth = (contentWidth - space - space) / 3;
    largePicWidth = contentWidth - smallPicWidth - space;
  }

  /**
   * Handles the fixed top and bottom bar buttons. Most branches first call
   * UserSession.ensureLoggedInAndBound, and a true result ends the handler without doing anything.
   * The salute button skips that check here, because toggleSalute runs it itself.
   */
  @Override
  @SuppressLint("NonConstantResourceId")
  protected void onViewClicked(View v) {
    switch (v.getId()) {
      case R.id.content_back:
        finishHostActivity();
        break;
        // 关注作者
      case R.id.content_follow:
        // A true result from the session check returns before any follow request is sent.
        if (UserSession.ensureLoggedInAndBound(getActivity())) {
          return;
        }
        followAuthor();
        break;

        // 更多操作菜单
      case R.id.content_more:
        if (UserSession.ensureLoggedInAndBound(getActivity())) {
          return;
        }
        showMoreMenu();
        break;

        // 作者头像
      case R.id.content_icon:
        // 作者昵称
      case R.id.content_name:
        // The avatar and the nickname both fall through to the same branch, which opens the
        // author's profile.
        if (UserSession.ensureLoggedInAndBound(getActivity())) {
          return;
        }
        // 进入他人主页
        FragmentHostActivity.startWithFragment(
            getActivity(), OthersPageFragment.newInstance(dynamicDetail.userId, dynamicDetail.userNickname));
        break;

        // 分享按钮
      case R.id.content_share:
        if (UserSession.ensureLoggedInAndBound(getActivity())) {
          return;
        }
        if (dynamicDetail == null) {
          return;
        }
        // Only posts of dynamicType 1 pass mainPicture as the share image; other types pass an
        // empty string.
        ShareIntents.startShareActivity(
            getActivity(),
            ShareIntents.createPostShareIntent(
                getActivity(),
                dynamicDetail.dynamicId,
                dynamicDetail.content,
                1 == this.dynamicDetail.dynamicType ? this.dynamicDetail.mainPicture : "",
                dynamicDetail.userNickname,
                dynamicDetail.headIcon));
        break;

        // 写评论的按钮
      case R.id.content_edit:
        if (UserSession.ensureLoggedInAndBound(getActivity())) {
          return;
        }
        // Opens the comment input for this post's id. The entered text comes back through
        // sendComment.
        showCommentDialog(dynamicDetail.dynamicId);
        break;

        // 收藏按钮
      case R.id.content_sc:
        if (UserSession.ensureLoggedInAndBound(getActivity())) {
          return;
        }
        toggleCollect();
        break;

        // 点赞按钮
      case R.id.content_salute:
        // If the user has not liked the post yet, this likes it. Once it is liked, the button
        // opens the likers dialog instead, and unliking happens through the dialog's callback.
        // When likers is empty, nothing opens.
        if (!this.dynamicDetail.clickedLikes) {
          toggleSalute();
          break;
        }

        if (likers.size() == 0) {
          return;
        }

        if (likersDialog == null) {
          // The dialog is built once with the shared likers list, and each showLikes call passes
          // the current like state.
          likersDialog = new LikeListDialog(getContext(), likers, () -> toggleSalute());
        }
        likersDialog.showLikes(likers, dynamicDetail.clickedLikes);
        break;

      default:
        break;
    }
  }

  /**
   * Picks the menu by role. A viewer who is neither the author nor flagged master gets share,
   * collect or uncollect, and complain. The author or a master gets share and delete. The collect
   * label follows clickedCollect at the moment the menu is built.
   */
  private void showMoreMenu() {
    if (!ObjectUtils.equal(UserSession.getUserId(), dynamicDetail.userId) && !dynamicDetail.master) {
      actionMenu = new MoreActionDialog(
          getContext(), "分享", dynamicDetail.clickedCollect ? "取消收藏" : "收藏", "投诉") {

        @Override
        public void onFirstAction() {
          ShareIntents.startShareActivity(
              getActivity(),
              ShareIntents.createPostShareIntent(
                  getActivity(),
                  dynamicDetail.dynamicId,
                  dynamicDetail.content,
                  1 == dynamicDetail.dynamicType ? dynamicDetail.mainPicture : "",
                  dynamicDetail.userNickname,
                  dynamicDetail.headIcon));
        }

        @Override
        public void onSecondAction() {
          toggleCollect();
        }

        @Override
        public void onThirdAction() {
          FragmentHostActivity.startWithFragment(
              getActivity(), ComplaintFragment.newInstance(dynamicDetail.dynamicId, 1));
        }
      };

    } else {
      actionMenu = new MoreActionDialog(getContext(), "分享", "删除") {

        @Override
        public void onFirstAction() {
          ShareIntents.startShareActivity(
              getActivity(),
              ShareIntents.createPostShareIntent(
                  getActivity(),
                  dynamicDetail.dynamicId,
                  dynamicDetail.content,
                  1 == dynamicDetail.dynamicType ? dynamicDetail.mainPicture : "",
                  dynamicDetail.userNickname,
                  dynamicDetail.headIcon));
        }

        @Override
        public void onSecondAction() {
          // The confirm dialog is built once and reused. Its right button starts deleteDynamic.
          if (deleteDialog == null) {
            deleteDialog = new CommonDialog(getContext(), "确认要删除吗？", "确认") {

              @Override
              public void onRightClick() {
                deleteDynamic();
              }
            };
          }
          deleteDialog.show();
        }
      };
    }
    actionMenu.show();
  }

  /**
   * Toggles the collected state of the post, but refuses the user's own post with a toast. It
   * sends cancelCollect when the post is currently collected and postCollect otherwise. Only on
   * success does it flip clickedCollect and the enabled state of content_sc, which is disabled
   * while collected; loadDynamic sets the same mapping.
   */
  private void toggleCollect() {

    // The ownership check reads UserSession.currentUser.userId, while other checks in this class
    // use UserSession.getUserId().
    if (ObjectUtils.equal(UserSession.currentUser.userId, dynamicDetail.userId)) {
      ToastUtils.showToast("不能收藏自己的动态");
      return;
    }

    subscribe(dynamicDetail.clickedCollect
        ? InteractApi.cancelCollect(dynamicDetail.dynamicId, 1, 1)
        : InteractApi.postCollect(dynamicDetail.dynamicId, 1, 1), new SingleCallback<ResponseModel>() {

      @Override
      public void onError(int code, String msg) {
        ToastUtils.showToast(msg);
      }

      @Override
      public void onSuccess(ResponseModel response) {
        if (dynamicDetail.clickedCollect) {
          findRequiredView(R.id.content_sc).setEnabled(true);
          dynamicDetail.clickedCollect = false;
        } else {
          ToastUtils.showToast("收藏成功");
          findRequiredView(R.id.content_sc).setEnabled(false);
          dynamicDetail.clickedCollect = true;
        }
      }
    });
  }

  /**
   * Shows a loading dialog and deletes the post. Both callbacks dismiss the dialog. A success
   * replaces the page with the empty_root view; the comment list is not cleared.
   */
  private void deleteDynamic() {

    if (progressDialog == null) {
      progressDialog = new LoadingDialog(getContext());
    }
    progressDialog.show();

    subscribe(CircleApi.deleteContent(dynamicDetail.dynamicId), new SingleCallback<ResponseModel>() {

      @Override
      public void onError(int code, String msg) {
        progressDialog.dismiss();
        ToastUtils.showToast(msg);
      }

      @Override
      public void onSuccess(ResponseModel response) {
        progressDialog.dismiss();
        ToastUtils.showToast("动态删除成功");
        showViewsById(R.id.empty_root);
      }
    });
  }

  /**
   * Likes or unlikes the post after the session check. It sends 0 when already liked and 1
   * otherwise. On success it flips clickedLikes, adjusts likesCount, and removes or inserts the
   * current user in likers. It then rewrites the bottom counter text and the header like icon. For
   * example, unliking a post with likesCount 1 leaves 0, so the counter text becomes empty.
   */
  private void toggleSalute() {

    if (UserSession.ensureLoggedInAndBound(getActivity())) {
      return;
    }

    subscribe(
        InteractApi.postPqDynamicLike(dynamicDetail.dynamicId, dynamicDetail.clickedLikes ? 0 : 1),
        new SingleCallback<ResponseModel>() {

          @Override
          public void onError(int code, String msg) {
            ToastUtils.showToast(msg);
          }

          @Override
          public void onSuccess(ResponseModel response) {
            if (dynamicDetail.clickedLikes) {
              dynamicDetail.clickedLikes = false;
              dynamicDetail.likesCount--;
              findRequiredView(R.id.content_salute).setSelected(false);

              // Linear search for the current user. When nothing matches, i ends equal to
              // likers.size(), and the check below removes nothing.
              int i;
              for (i = 0; i < likers.size(); i++) {
                if (ObjectUtils.equal(likers.get(i).userId, UserSession.currentUser.userId)) {
                  break;
                }
              }
              if (i < likers.size()) {
                likers.remove(i);
              }

            } else {
              findRequiredView(R.id.content_salute).setSelected(true);
              dynamicDetail.clickedLikes = true;
              dynamicDetail.likesCount++;
              // 把自己加到集合的第一位去
              LikeModel likeModel = new LikeModel();
              likeModel.userId = UserSession.currentUser.userId;
              likeModel.nickName = UserSession.currentUser.nickName;
              likeModel.headIcon = UserSession.currentUser.headIcon;
              likers.add(0, likeModel);
            }

            // Zero is shown as an empty label. Other counts go through NumberUtils.formatWanInt.
            setTextById(
                R.id.content_salute, dynamicDetail.likesCount == 0 ? "" : NumberUtils.formatWanInt(
                    dynamicDetail.likesCount));

            // Only the like icon in the header is refreshed here.
            if (topHolder != null) {
              topHolder.refreshLikeState();
            }

            UmengCountUtil.likePost(dynamicDetail.dynamicId);
          }
        });
  }

  /**
   * Sends a follow request for the author. On success the button is disabled, its text is changed,
   * and hasFollowed is set, so a later reload keeps the button hidden. There is no unfollow path
   * here.
   */
  private void followAuthor() {
    subscribe(InteractApi.postUserFollow(dynamicDetail.userId), new SingleCallback<ResponseModel>() {

      @Override
      public void onError(int code, String msg) {
        ToastUtils.showToast(msg);
      }

      @Override
      public void onSuccess(ResponseModel response) {
        ToastUtils.showToast("关注成功");
        TextView text = findRequiredView(R.id.content_follow);
        text.setEnabled(false);
        text.setText("已关注");
        dynamicDetail.hasFollowed = true;
        UmengCountUtil.follow(dynamicDetail.userId, "PostDetailsPage");
      }
    });
  }

  /**
   * Reloads the post on every onResume. loadingComments is set first, so load-more cannot start
   * during the reload; the removeItem(1) call at the end clears it again. Missing data or status 3
   * shows the empty view. Otherwise the post is shown only to its author or when its status is 1.
   * The header and bottom bar are rebound only when the fetched model differs from the one held.
   * Then comment page 1 and the likers are requested, and threshold events are reported through
   * UmengCountUtil.
   */
  private void loadDynamic() {

    this.loadingComments = true;
    subscribe(CircleApi.getContent(dynamicDetail.dynamicId), new SingleCallback<ResponseModel<CircleDynamicModel>>() {

      @Override
      public void onError(int code, String msg) {
        if (dynamicDetail == null) {
          showViewsById(R.id.empty_root);
        }
      }

      @Override
      public void onSuccess(ResponseModel<CircleDynamicModel> response) {

        // A null response, null data or status 3 all end here, and neither comments nor likers are
        // requested.
        if (response == null || response.data == null || response.data.dynamicStatus == 3) {
          showViewsById(R.id.empty_root);
          return;
        }

        // Read once and reused by the visibility rule and by the follow-button check at the end.
        final String myUserId = UserSession.getUserId();

        // 只展示自己的动态或状态为1的动态
        if (ObjectUtils.equal(myUserId, response.data.userId) || response.data.dynamicStatus == 1) {
          hideViewsById(R.id.empty_root);
        } else {
          // The model is still stored for a hidden post, so handlers that read its fields see this
          // post even though only the empty view is shown.
          dynamicDetail = response.data;
          showViewsById(R.id.empty_root);
          return;
        }

        // On the first load the held model is the id-only seed, which ObjectUtils.equal compares
        // against the full server model. Later reloads rebind only when that call reports the
        // models differ.
        if (!ObjectUtils.equal(dynamicDetail, response.data)) {
          dynamicDetail = response.data;
          // Only a header that already exists is rebound here, because topHolder stays null until
          // the adapter creates row 0.
          if (topHolder != null) {
            topHolder.bindTopInfo();
          }
          dynamicDetail = response.data;
          ((TextView) findRequiredView(R.id.content_name)).setText(dynamicDetail.userNickname);
          TextView text = findRequiredView(R.id.content_follow);
          // The follow button is hidden for the user's own post or an already followed author, and
          // otherwise reset to its enabled "+ 关注" state.
          if (ObjectUtils.equal(UserSession.getUserId(), dynamicDetail.userId)) {
            text.setVisibility(View.GONE);
          } else if (dynamicDetail.hasFollowed) {
            text.setVisibility(View.GONE);
          } else {
            text.setEnabled(true);
            text.setText("+ 关注");
            text.setVisibility(View.VISIBLE);
          }

          AppCompatImageView icon = findRequiredView(R.id.content_icon);
          ImageLoader.display(dynamicDetail.headIcon, icon);
          findRequiredView(R.id.content_more).setVisibility(View.VISIBLE);

          findRequiredView(R.id.content_bottom).setVisibility(View.VISIBLE);

          AppCompatImageView sc = findRequiredView(R.id.content_sc);
          // content_sc is enabled while the post is not collected, the same mapping toggleCollect
          // applies after a success.
          sc.setEnabled(!dynamicDetail.clickedCollect);

          TextView salute = findRequiredView(R.id.content_salute);
          salute.setSelected(dynamicDetail.clickedLikes);
          salute.setText(
              dynamicDetail.likesCount == 0 ? "" : NumberUtils.formatWanInt(dynamicDetail.likesCount));
        }

        // 如果是自己的动态，不显示关注按钮
        if (ObjectUtils.equal(myUserId, response.data.userId)) {
          findRequiredView(R.id.content_follow).setVisibility(View.GONE);
        }
        // 加载完主贴后加载评论和点赞列表
        removeItem(1);

        loadSaluters();
        // Both analytics calls depend on the fetched data: one on likesCount reaching 150, the
        // other on relatedTopicsId being 57.
        if (response.data.likesCount >= 150) {
          UmengCountUtil.likePostOver150(response.data.dynamicId);
        }
        if (response.data.relatedTopicsId == 57L) {
          UmengCountUtil.likePostTopic57(response.data.dynamicId);
        }
      }
    });
  }

  /**
   * Fetches the likers list. An error is ignored and the current list is kept.
   */
  private void loadSaluters() {
    subscribe(
        InteractApi.getLikesList(dynamicDetail.dynamicId, 1, 1),
        new SingleCallback<ResponseModel<LikeModel>>() {

          @Override
          public void onError(int code, String msg) {}

          @Override
          public void onSuccess(ResponseModel<LikeModel> response) {
            // The list is refilled in place rather than replaced, because likersDialog and
            // bindLikers keep the same list object. The header avatars are rebound only when the
            // contents changed and the header exists.
            if (!ObjectUtils.equal(response.list, likers)) {
              likers.clear();
              final int likerSize = ObjectUtils.collectionSize(response.list);
              if (likerSize > 0) {
                likers.addAll(response.list);
              }
              if (topHolder != null) {
                topHolder.bindLikers();
              }
            }
          }
        });
  }

  /**
   * Registers for dispatcher events, which lets onRefreshTop receive them, and registers the share
   * receiver. onDestroy undoes both registrations.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventDispatcher.getInstance().register(this);
    registerShareReceiver();
  }

  /**
   * rootView is kept across view recreation, so initViews and its listeners run only for the first
   * inflation of this fragment instance.
   */
  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.app_frg_content_detail, container, false);
      initViews();
    }
    return rootView;
  }

  /**
   * The video player is released only for a dynamicType 2 post.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (videoPlayer != null && 2 == this.dynamicDetail.dynamicType) {
      videoPlayer.release();
    }
    EventDispatcher.getInstance().unregister(this);
    unregisterShareReceiver();
  }

  /**
   * Handles event 3010 from the dispatcher by hiding the first picture slot in the header, if the
   * header exists.
   */
  @Subscribe(3010)
  public void onRefreshTop() {
    if (topHolder != null) {
      topHolder.refreshPics();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * Every resume re-fetches the post, comments and likers, and restarts a dynamicType 2 video from
   * position 0.
   */
  @Override
  public void onResume() {
    super.onResume();
    loadDynamic();
    if (videoPlayer != null && 2 == this.dynamicDetail.dynamicType) {
      videoPlayer.play(0L);
    }
  }

  /**
   * Pauses the video when the page is no longer visible, using pauseWithoutAutoPlay.
   */
  @Override
  public void onStop() {
    super.onStop();
    if (videoPlayer != null && 2 == this.dynamicDetail.dynamicType) {
      videoPlayer.pauseWithoutAutoPlay();
    }
  }

  /** 第一个条目是动态内容，其余条目是评论。 */
  class CommentAdapter extends RecyclerView.Adapter<CoreHolder> {

    /**
     * View type 0 marks the post header at position 0, and type 1 marks every comment row.
     */
    private final int viewTypeTop;
    private final int viewTypeComment;

    CommentAdapter() {
      viewTypeTop = 0;
      viewTypeComment = 1;
    }

    /**
     * The header holder is cached in topHolder, so a repeated request for view type 0 returns the
     * same instance. Comment rows get a new HolderComment each time.
     */
    @NonNull
    @Override
    public CoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      if (viewType == viewTypeTop) {
        if (topHolder == null) {
          topHolder =
              new ContentTopHolder(LayoutInflater.from(getActivity()).inflate(R.layout.app_frg_content_top, parent, false));
        }
        return topHolder;
      }
      return new HolderComment(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_comments_item, parent, false));
    }

    /**
     * Position 0 is not bound here; the header's content is set by bindTopInfo and bindLikers.
     * Comment rows receive comments.get(position - 1) with their adapter position.
     */
    @Override
    public void onBindViewHolder(@NonNull CoreHolder holder, int position) {
      if (position > 0) {
        holder.bindData(comments.get(position - 1), position);
      }
    }

    /**
     * An empty payload list falls back to a full bind. Non-empty payloads such as "like", "replay"
     * or "deleteComment" go to bindPayloads for a partial update.
     */
    @Override
    public void onBindViewHolder(@NonNull CoreHolder holder, int position, @NonNull List<Object> payloads) {
      if (payloads.isEmpty()) {
        onBindViewHolder(holder, position);
      } else {
        holder.bindPayloads(comments.get(position - 1), position, payloads);
      }
    }

    /**
     * One header row plus one row per comment; for example, 3 comments give 4 rows.
     */
    @Override
    public int getItemCount() {
      return comments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
      if (position == 0) {
        return viewTypeTop;
      } else {
        return viewTypeComment;
      }
    }
  }

  /**
   * Header row showing the post text, media, topic, circle card and likers. It reads and writes
   * the fragment's fields directly, and the fragment calls bindTopInfo, bindLikers and
   * refreshLikeState on it after data changes.
   */
  private class ContentTopHolder extends CoreHolder {

    public ContentTopHolder(View itemView) {
      super(itemView);
      // All clickable views in the header share one listener, and onTopClick dispatches on the
      // view id.
      View.OnClickListener listener = v -> onTopClick(v);
      itemView.findViewById(R.id.content_pic1).setOnClickListener(listener);
      itemView.findViewById(R.id.content_pic2).setOnClickListener(listener);
      itemView.findViewById(R.id.content_pic3).setOnClickListener(listener);
      itemView.findViewById(R.id.content_pic4).setOnClickListener(listener);
      itemView.findViewById(R.id.content_agree_like).setOnClickListener(listener);

      // 点击点赞头像跳转至个人页
      itemView.findViewById(R.id.content_agree_pic1).setOnClickListener(listener);
      itemView.findViewById(R.id.content_agree_pic2).setOnClickListener(listener);
      itemView.findViewById(R.id.content_agree_pic3).setOnClickListener(listener);
      itemView.findViewById(R.id.content_agree_pic4).setOnClickListener(listener);
      itemView.findViewById(R.id.content_agree_cover).setOnClickListener(listener);
      itemView.findViewById(R.id.content_circle_join).setOnClickListener(listener);

      itemView.findViewById(R.id.content_surface).setOnClickListener(listener);
      itemView.findViewById(R.id.content_top_topic).setOnClickListener(listener);
    }

    /**
     * Routes header taps. content_pic1 opens the picture preview at index 0 for a dynamicType 1
     * post, or the video preview for type 2. content_pic2 to content_pic4 open the picture preview
     * at indices 1 to 3. The like, avatar, circle and topic views open their own pages or actions.
     */
    private void onTopClick(View view) {

      switch (view.getId()) {
          // 查看图片详情
        case R.id.content_pic1:
          if (1 == dynamicDetail.dynamicType) {
            PicPreviewActivity.start(getActivity(), dynamicDetail.pictures, 0);
          } else if (2 == dynamicDetail.dynamicType) {
            FragmentHostActivity.startWithFragment(
                getActivity(), VideoPreviewFragment.newInstanceFromUrl(dynamicDetail.videos));
          }
          break;
        case R.id.content_pic2:
          PicPreviewActivity.start(getActivity(), dynamicDetail.pictures, 1);
          break;
        case R.id.content_pic3:
          PicPreviewActivity.start(getActivity(), dynamicDetail.pictures, 2);
          break;
        case R.id.content_pic4:
          PicPreviewActivity.start(getActivity(), dynamicDetail.pictures, 3);
          break;
        case R.id.content_surface:
          FragmentHostActivity.startWithFragment(
              getActivity(), VideoPreviewFragment.newInstanceFromUrl(dynamicDetail.videos));
          break;

          // 点赞
        case R.id.content_agree_like:
          // Same rule as the bottom salute button: a first tap likes the post, and later taps open
          // the likers dialog.
          if (!dynamicDetail.clickedLikes) {
            toggleSalute();
            break;
          }

          if (likers.size() == 0) {
            return;
          }

          if (likersDialog == null) {
            likersDialog = new LikeListDialog(getContext(), likers, () -> toggleSalute());
          }
          likersDialog.showLikes(likers, dynamicDetail.clickedLikes);
          break;

          // 点赞人列表
        case R.id.content_agree_cover:
          // The cover view opens the likers dialog without changing the like state.
          if (likers.size() == 0) {
            return;
          }
          if (likersDialog == null) {
            likersDialog = new LikeListDialog(getContext(), likers, () -> toggleSalute());
          }
          likersDialog.showLikes(likers, dynamicDetail.clickedLikes);
          break;

          // 点赞前4位用户头像
        case R.id.content_agree_pic1:
          // bindLikers shows avatar slot n only when likers has at least n entries. A tap on slot
          // n reads index n - 1 and opens that person's profile.
          final LikeModel liker1 = likers.get(0);
          FragmentHostActivity.startWithFragment(getActivity(), OthersPageFragment.newInstance(liker1.userId, liker1.nickName));
          break;
        case R.id.content_agree_pic2:
          final LikeModel liker2 = likers.get(1);
          FragmentHostActivity.startWithFragment(getActivity(), OthersPageFragment.newInstance(liker2.userId, liker2.nickName));
          break;
        case R.id.content_agree_pic3:
          final LikeModel liker3 = likers.get(2);
          FragmentHostActivity.startWithFragment(getActivity(), OthersPageFragment.newInstance(liker3.userId, liker3.nickName));
          break;
        case R.id.content_agree_pic4:
          final LikeModel liker4 = likers.get(3);
          FragmentHostActivity.startWithFragment(getActivity(), OthersPageFragment.newInstance(liker4.userId, liker4.nickName));
          break;

          // 加入/进入圈子
        case R.id.content_circle_join:
          // A joined circle opens its page. Otherwise the tap sends a join request, and after it
          // succeeds the next tap opens the page.
          if (dynamicDetail.joined) {
            FragmentHostActivity.startWithFragment(
                getActivity(), CircleDetailFragment.newInstance(dynamicDetail.circleId));
          } else {
            joinCircle();
          }
          break;

          // 进入话题页面
        case R.id.content_top_topic:
          FragmentHostActivity.startWithFragment(
              getActivity(), TopicDetailFragment.newInstance(dynamicDetail.relatedTopicsId));
          break;
        default:
          break;
      }
    }

    /**
     * Sends joinOrExitCircle with 0 after the session check and passes the same 0 to
     * UmengCountUtil. On success the button reads "去看看" and joined is set, which switches the next
     * tap to opening the circle.
     */
    private void joinCircle() {
      if (UserSession.ensureLoggedInAndBound(getActivity())) {
        return;
      }

      subscribe(CircleApi.joinOrExitCircle(dynamicDetail.circleId, 0), new SingleCallback<ResponseModel>() {

        @Override
        public void onError(int code, String msg) {
          ToastUtils.showToast(msg);
        }

        @Override
        public void onSuccess(ResponseModel response) {
          ContentTopHolder.this.setTextById(R.id.content_circle_join, "去看看");
          dynamicDetail.joined = true;
          UmengCountUtil.joinOrExitCircle(dynamicDetail.circleId, 0);
        }
      });
    }

    /**
     * Mirrors clickedLikes onto the header like icon, as selected or not.
     */
    private void refreshLikeState() {
      itemView.findViewById(R.id.content_agree_like).setSelected(dynamicDetail.clickedLikes);
    }

    /**
     * Hides the first picture slot.
     */
    public void refreshPics() {
      setViewsGone(R.id.content_pic1);
    }

    /**
     * Binds the whole header from dynamicDetail. Any exception, such as a pictures string that
     * Gson cannot parse, is logged instead of thrown, and the bind stops at that point. The topic
     * label and circle card depend on subjectType. The media area is chosen by dynamicType: 1
     * shows pictures, 2 shows video, and 0 shows neither.
     */
    public void bindTopInfo() {
      try {
        if (dynamicDetail == null) {
          return;
        }

        TextView tvTopic = itemView.findViewById(R.id.content_top_topic);
        // The topic label is hidden for subjectType 0 or 3, and also whenever relatedTopicsName is
        // empty.
        if (dynamicDetail.subjectType == 0 || dynamicDetail.subjectType == 3) {
          tvTopic.setVisibility(View.GONE);
        } else {
          if (TextUtils.isEmpty(dynamicDetail.relatedTopicsName)) {
            tvTopic.setVisibility(View.GONE);

          } else {
            tvTopic.setVisibility(View.VISIBLE);
            tvTopic.setText(dynamicDetail.relatedTopicsName);
          }
        }

        ((TextView) itemView.findViewById(R.id.content_top_text)).setText(dynamicDetail.content);
        ((TextView) itemView.findViewById(R.id.content_agree_time))
            .setText(TimeFormatUtils.formatRelativeTime(dynamicDetail.created));
        TextView agreeCount = itemView.findViewById(R.id.content_agree_count);
        // For example, likesCount 12 shows "12个认可"; zero shows an invitation text instead.
        agreeCount.setText(
            dynamicDetail.likesCount > 0
                ? dynamicDetail.likesCount + "个认可"
                : "来做第一个认可TA的人吧~");
        agreeCount.setVisibility(View.VISIBLE);
        TextView tvCommentCount = itemView.findViewById(R.id.content_replay_count);
        // With commentCount 0 the label still keeps its text, "回应 ".
        tvCommentCount.setText(
            dynamicDetail.commentCount > 0 ? "回应" + dynamicDetail.commentCount : "回应 ");
        tvCommentCount.setVisibility(View.VISIBLE);

        // subjectType 1 or 3 hides the circle card. Other types fill in the circle title, the
        // member count, the description and the join button label.
        if (dynamicDetail.subjectType == 1 || dynamicDetail.subjectType == 3) {
          itemView.findViewById(R.id.content_circle_view).setVisibility(View.GONE);
        } else {
          ((TextView) itemView.findViewById(R.id.content_circle_title)).setText(dynamicDetail.circleName);
          ((TextView) itemView.findViewById(R.id.content_circle_des))
              .setText(
                  (dynamicDetail.members == 0 ? "" : NumberUtils.formatWanInt(dynamicDetail.members))
                      + dynamicDetail.circleDescribe);
          TextView tvJoin = itemView.findViewById(R.id.content_circle_join);
          tvJoin.setText(dynamicDetail.joined ? "去看看" : "+ 加入");
          ImageLoader.displayRatio(
              (AppCompatImageView) itemView.findViewById(R.id.content_circle_icon), dynamicDetail.picture);
          itemView.findViewById(R.id.content_circle_view).setVisibility(View.VISIBLE);
        }

        AppCompatImageView like = itemView.findViewById(R.id.content_agree_like);
        like.setVisibility(View.VISIBLE);
        like.setSelected(dynamicDetail.clickedLikes);

        SurfaceView view = itemView.findViewById(R.id.content_surface);
        // Values of dynamicType other than 0, 1 and 2 leave the media views as they were.
        switch (dynamicDetail.dynamicType) {
          case 1:
            view.setVisibility(View.GONE);

            Gson gson = new Gson();
            // pictures holds a JSON array of strings, which Gson parses into a String[].
            String[] pics = gson.fromJson(dynamicDetail.pictures, new String[0].getClass());
            final int count = ObjectUtils.arrayLength(pics);
            // The layout is chosen by picture count. With 1 picture, pic1 is shown at full width
            // with its own aspect ratio. With 2, two half-width squares. With 3, one large square
            // in pic1 and small squares in pic2 and pic4, with pic3 hidden. With 4 or more, a 2x2
            // grid of half-width squares.
            switch (count) {
              case 0:
                hidePicViews(like, tvCommentCount);
                break;
              case 1:
                AppCompatImageView image1 = itemView.findViewById(R.id.content_pic1);
                // contentWidth is passed as the target width, and loadRatioImage derives the
                // height from the URL.
                loadRatioImage(image1, pics[0], contentWidth);
                image1.setVisibility(View.VISIBLE);

                itemView.findViewById(R.id.content_pic2).setVisibility(View.GONE);
                itemView.findViewById(R.id.content_pic3).setVisibility(View.GONE);
                itemView.findViewById(R.id.content_pic4).setVisibility(View.GONE);
                itemView.findViewById(R.id.content_piccount).setVisibility(View.GONE);
                break;

              case 2:
                AppCompatImageView image2 = itemView.findViewById(R.id.content_pic1);
                loadSquareImage(image2, pics[0], halfPicWidth);
                image2.setVisibility(View.VISIBLE);

                AppCompatImageView image3 = itemView.findViewById(R.id.content_pic2);
                loadSquareImage(image3, pics[1], halfPicWidth);
                image3.setVisibility(View.VISIBLE);

                itemView.findViewById(R.id.content_pic3).setVisibility(View.GONE);
                itemView.findViewById(R.id.content_pic4).setVisibility(View.GONE);
                itemView.findViewById(R.id.content_piccount).setVisibility(View.GONE);
                break;

              case 3:
                // The large tile plus one small tile plus the gap add up to contentWidth; pic3
                // stays hidden in this layout.
                AppCompatImageView image8 = itemView.findViewById(R.id.content_pic1);
                loadSquareImage(image8, pics[0], largePicWidth);
                image8.setVisibility(View.VISIBLE);

                AppCompatImageView image9 = itemView.findViewById(R.id.content_pic2);
                loadSquareImage(image9, pics[1], smallPicWidth);
                image9.setVisibility(View.VISIBLE);

                itemView.findViewById(R.id.content_pic3).setVisibility(View.GONE);

                AppCompatImageView image10 = itemView.findViewById(R.id.content_pic4);
                loadSquareImage(image10, pics[2], smallPicWidth);
                image10.setVisibility(View.VISIBLE);

                itemView.findViewById(R.id.content_piccount).setVisibility(View.GONE);
                break;
              default:
                AppCompatImageView image12 = itemView.findViewById(R.id.content_pic1);
                loadSquareImage(image12, pics[0], halfPicWidth);
                image12.setVisibility(View.VISIBLE);

                AppCompatImageView image13 = itemView.findViewById(R.id.content_pic2);
                loadSquareImage(image13, pics[1], halfPicWidth);
                image13.setVisibility(View.VISIBLE);

                AppCompatImageView image14 = itemView.findViewById(R.id.content_pic3);
                loadSquareImage(image14, pics[2], halfPicWidth);
                image14.setVisibility(View.VISIBLE);

                AppCompatImageView image15 = itemView.findViewById(R.id.content_pic4);
                loadSquareImage(image15, pics[3], halfPicWidth);
                image15.setVisibility(View.VISIBLE);

                TextView tvCount = itemView.findViewById(R.id.content_piccount);
                // Exactly four pictures hide the counter. More show the extra count over the grid;
                // for example, 7 pictures show "+3".
                if (pics.length == 4) {
                  tvCount.setVisibility(View.GONE);
                } else {
                  tvCount.setVisibility(View.VISIBLE);
                  tvCount.setText("+" + (pics.length - 4));
                }
                break;
            }
            break;
          case 2:
            hidePicViews(like, tvCommentCount);
            view.setVisibility(View.VISIBLE);
            // The player is created only once per fragment, with the application context and the
            // video URL current at that time. Later binds reuse it.
            if (videoPlayer == null) {
              videoPlayer = new VideoPlayer(getContext().getApplicationContext(), view, dynamicDetail.videos, 0L, false);
            }
            break;
          case 0:
            hidePicViews(like, tvCommentCount);
            view.setVisibility(View.GONE);
            break;
          default:
            break;
        }
      } catch (Exception e) {
        ErrorLogger.log(e);
      }
    }

    /**
     * Hides all four picture slots and the extra-count label. It is used for video posts,
     * text-only posts and posts with zero pictures.
     */
    private void hidePicViews(AppCompatImageView like, TextView tvCommentCount) {
      itemView.findViewById(R.id.content_pic1).setVisibility(View.GONE);
      itemView.findViewById(R.id.content_pic2).setVisibility(View.GONE);
      itemView.findViewById(R.id.content_pic3).setVisibility(View.GONE);
      itemView.findViewById(R.id.content_pic4).setVisibility(View.GONE);
      itemView.findViewById(R.id.content_piccount).setVisibility(View.GONE);
    }

    private void hideCounters() {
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
     * Shows up to five liker avatars from the start of likers and hides the rest. The cover view
     * appears only with five or more likers. For example, 3 likers show pic1 to pic3 and hide
     * pic4, pic5 and the cover. With 5 or more, the first five avatars are shown.
     */
    public void bindLikers() {
      AppCompatImageView pic1 = itemView.findViewById(R.id.content_agree_pic1);

      View alphaView = itemView.findViewById(R.id.content_agree_cover);
      switch (likers.size()) {
        case 0:
          alphaView.setVisibility(View.GONE);
          pic1.setVisibility(View.GONE);
          itemView.findViewById(R.id.content_agree_pic2).setVisibility(View.GONE);
          itemView.findViewById(R.id.content_agree_pic3).setVisibility(View.GONE);
          itemView.findViewById(R.id.content_agree_pic4).setVisibility(View.GONE);
          itemView.findViewById(R.id.content_agree_pic5).setVisibility(View.GONE);
          break;
        case 1:
          alphaView.setVisibility(View.GONE);
          ImageLoader.display(likers.get(0).headIcon, pic1);
          pic1.setVisibility(View.VISIBLE);
          itemView.findViewById(R.id.content_agree_pic2).setVisibility(View.GONE);
          itemView.findViewById(R.id.content_agree_pic3).setVisibility(View.GONE);
          itemView.findViewById(R.id.content_agree_pic4).setVisibility(View.GONE);
          itemView.findViewById(R.id.content_agree_pic5).setVisibility(View.GONE);
          break;
        case 2:
          alphaView.setVisibility(View.GONE);
          ImageLoader.display(likers.get(0).headIcon, pic1);
          pic1.setVisibility(View.VISIBLE);

          AppCompatImageView pic2 = itemView.findViewById(R.id.content_agree_pic2);
          ImageLoader.display(likers.get(1).headIcon, pic2);
          pic2.setVisibility(View.VISIBLE);

          itemView.findViewById(R.id.content_agree_pic3).setVisibility(View.GONE);
          itemView.findViewById(R.id.content_agree_pic4).setVisibility(View.GONE);
          itemView.findViewById(R.id.content_agree_pic5).setVisibility(View.GONE);
          break;
        case 3:
          alphaView.setVisibility(View.GONE);
          ImageLoader.display(likers.get(0).headIcon, pic1);
          pic1.setVisibility(View.VISIBLE);

          AppCompatImageView pic3 = itemView.findViewById(R.id.content_agree_pic2);
          ImageLoader.display(likers.get(1).headIcon, pic3);
          pic3.setVisibility(View.VISIBLE);

          AppCompatImageView pic4 = itemView.findViewById(R.id.content_agree_pic3);
          ImageLoader.display(likers.get(2).headIcon, pic4);
          pic4.setVisibility(View.VISIBLE);

          itemView.findViewById(R.id.content_agree_pic4).setVisibility(View.GONE);
          itemView.findViewById(R.id.content_agree_pic5).setVisibility(View.GONE);
          break;
        case 4:
          alphaView.setVisibility(View.GONE);
          ImageLoader.display(likers.get(0).headIcon, pic1);
          pic1.setVisibility(View.VISIBLE);

          AppCompatImageView pic5 = itemView.findViewById(R.id.content_agree_pic2);
          ImageLoader.display(likers.get(1).headIcon, pic5);
          pic5.setVisibility(View.VISIBLE);

          AppCompatImageView pic6 = itemView.findViewById(R.id.content_agree_pic3);
          ImageLoader.display(likers.get(2).headIcon, pic6);
          pic6.setVisibility(View.VISIBLE);

          final AppCompatImageView pic7 = itemView.findViewById(R.id.content_agree_pic4);
          ImageLoader.display(likers.get(3).headIcon, pic7);
          pic7.setVisibility(View.VISIBLE);

          itemView.findViewById(R.id.content_agree_pic5).setVisibility(View.GONE);
          break;
        default:
          alphaView.setVisibility(View.VISIBLE);
          ImageLoader.display(likers.get(0).headIcon, pic1);
          pic1.setVisibility(View.VISIBLE);

          AppCompatImageView pica = itemView.findViewById(R.id.content_agree_pic2);
          ImageLoader.display(likers.get(1).headIcon, pica);
          pica.setVisibility(View.VISIBLE);

          AppCompatImageView picb = itemView.findViewById(R.id.content_agree_pic3);
          ImageLoader.display(likers.get(2).headIcon, picb);
          picb.setVisibility(View.VISIBLE);

          AppCompatImageView picd = itemView.findViewById(R.id.content_agree_pic4);
          ImageLoader.display(likers.get(3).headIcon, picd);
          picd.setVisibility(View.VISIBLE);

          AppCompatImageView pice = itemView.findViewById(R.id.content_agree_pic5);
          ImageLoader.display(likers.get(4).headIcon, pice);
          pice.setVisibility(View.VISIBLE);
          break;
      }
    }

    public void resumeVideo() {
      if (videoPlayer != null) {
        videoPlayer.play(0L);
      }
    }
  }

  /**
   * Sets both width and height to the given width, so the tile is square, before loading the
   * image.
   */
  private void loadSquareImage(AppCompatImageView image9, String pic, int width) {
    ViewGroup.LayoutParams lp = image9.getLayoutParams();
    lp.width = width;
    lp.height = width;
    image9.setLayoutParams(lp);

    ImageLoader.displaySquare(image9, pic);
  }

  /**
   * Sizes an image from the w and h query parameters of its URL. The height is h * width / w; for
   * example, w=800, h=600 and a width of 984 give a height of 738. If either value parses to 0,
   * the view falls back to a DensityUtil.placeholderSize square.
   */
  private void loadRatioImage(AppCompatImageView image1, String pic, int width) {
    ViewGroup.LayoutParams lp = image1.getLayoutParams();

    final Uri uri = Uri.parse(pic);
    float ratioW = NumberUtils.parseFloatWithRounding(uri.getQueryParameter("w"));
    float ratioH = NumberUtils.parseIntSafe(uri.getQueryParameter("h"));
    if (ratioH == 0 || ratioW == 0) {
      lp.width = lp.height = DensityUtil.placeholderSize;
    } else {
      lp.width = width;
      lp.height = (int) (ratioH * width / ratioW);
    }
    image1.setLayoutParams(lp);

    ImageLoader.displayRatio(image1, pic);
  }

  // 删除评论
  protected void deleteComment(long id, final int position) {
    // On success only the row at position is re-notified with the "deleteComment" payload; the
    // entry stays in comments, and the partial bind handles the display.
    subscribe(InteractApi.deleteComment(id), new SingleCallback<ResponseModel>() {

      @Override
      public void onError(int code, String msg) {
        ToastUtils.showToast(msg);
      }

      @Override
      public void onSuccess(ResponseModel response) {
        loadMoreController.notifyItemChanged(position, "deleteComment");
      }
    });
  }

  // 删除回复
  protected void deleteReply(long id, final int position) {
    // Deletes one reply and, on success, re-notifies its row with the same "deleteComment" payload
    // used for comments.
    subscribe(InteractApi.deleteReply(id), new SingleCallback<ResponseModel>() {

      @Override
      public void onError(int code, String msg) {
        ToastUtils.showToast(msg);
      }

      @Override
      public void onSuccess(ResponseModel response) {
        loadMoreController.notifyItemChanged(position, "deleteComment");
      }
    });
  }
}

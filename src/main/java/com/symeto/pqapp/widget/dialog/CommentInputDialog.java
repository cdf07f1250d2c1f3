/*
 * Comment input box for a CommentPageFragment with three entry points. show() starts a new
 * top-level comment, showReplyToUser replies to a comment, and showReplyToComment replies to a
 * reply. Each entry point clears the text, sets the hint and stores the reply target. On send, the
 * stored targets decide which fragment method receives the text.
 */
package com.symeto.pqapp.widget.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.business.common.CommentPageFragment;
import com.symeto.pqapp.http.model.CommentModel;
import com.symeto.pqapp.http.model.ReplayModel;
import com.symeto.pqapp.widget.CustomEditText;

public class CommentInputDialog extends Dialog implements View.OnClickListener {

    private CommentPageFragment commentFragment;
    private CustomEditText inputEdit;
    /**
     * Reply target; when set, it takes precedence over replyComment on send.
     */
    private ReplayModel replyToComment;
    /**
     * Passed back to the fragment so it can locate the item being replied to.
     */
    private int replyPosition;
    private CommentModel replyComment;
    
    public CommentInputDialog(CommentPageFragment fragment) {
        super(fragment.getContext(), R.style.AppDialogLoadingTheme);
        commentFragment = fragment;
        setContentView(R.layout.app_dia_edit);
        findViewById(R.id.dia_edit_root).setOnClickListener(this);
        inputEdit = findViewById(R.id.dia_edit_edit);
        TextView sendView = findViewById(R.id.dia_edit_send);
        sendView.setOnClickListener(this);
        // The send view is enabled and highlighted only while the input holds at least one
        // character.
        inputEdit.setOnTextChangeListener(s -> {
            sendView.setEnabled(s.length() > 0);
            sendView.setSelected(s.length() > 0);
        });
        // Resizes the window when the soft keyboard opens so the input stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void showReplyToUser(CommentModel comment, int position) {
        inputEdit.setText("");
        inputEdit.setHint("@" + comment.userNickname + "\uFF1A");
        inputEdit.requestFocus();
        replyToComment = null;
        replyComment = comment;
        replyPosition = position;
        super.show();
    }

    public void showReplyToComment(ReplayModel reply, int position) {
        inputEdit.setText("");
        inputEdit.setHint("@" + reply.userNickname + "\uFF1A");
        inputEdit.requestFocus();
        // Leaves replyComment untouched; the send logic checks replyToComment first, so this reply
        // still wins.
        replyToComment = reply;
        replyPosition = position;
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Tapping the root area around the input closes the dialog without sending.
        if (R.id.dia_edit_root == v.getId()) {
            dismiss();
        } else if (R.id.dia_edit_send == v.getId()) {
            // Guards against sending empty text.
            if (inputEdit.isTextEmpty()){
                return;
            }

            // Priority is reply-to-reply, then reply-to-comment, then a new comment when neither
            // target is set.
            if (replyToComment != null) {
                commentFragment.replyToReplay(replyToComment, inputEdit.getTextString(), replyPosition);
            } else if (replyComment != null) {
                commentFragment.replyToComment(replyComment, inputEdit.getTextString(), replyPosition);
            } else {
                commentFragment.sendComment(inputEdit.getTextString());
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        inputEdit.setText("");
        inputEdit.setHint("说点什么...");
        inputEdit.requestFocus();
        replyToComment = null;
        replyComment = null;
        super.show();
    }
}

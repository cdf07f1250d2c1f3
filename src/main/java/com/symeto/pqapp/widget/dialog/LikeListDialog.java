/*
 * Lists the users who endorsed an item in a dialog, showing a count header and one row per user
 * with a nickname and an avatar. showLikes replaces the data, refreshes the list and chooses
 * whether a close button or a cancel button appears. Only the cancel button calls
 * LikeActionListener.onCancel. The root view, the close button and the cancel button all dismiss
 * the dialog.
 */
package com.symeto.pqapp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.http.model.LikeModel;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.List;

public class LikeListDialog extends Dialog {
    private List<LikeModel> likes;
    private LikeAdapter adapter;
    private TextView countView;

    public LikeListDialog(@NonNull Context context, List<LikeModel> likes, LikeActionListener listener) {
        super(context, R.style.AppDialogLoadingTheme);
        setContentView(R.layout.app_dia_likes_list);

        // The constructor's list is shown only until showLikes replaces it.
        this.likes = likes;

        countView = findViewById(R.id.dia_like_count);

        RecyclerView recyclerView = findViewById(R.id.dia_like_recycler);
        recyclerView.hasFixedSize();
        TryLinearLayoutManager layoutManager = new TryLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LikeAdapter();
        recyclerView.setAdapter(adapter);

        View.OnClickListener onClickListener = v -> handleClick(listener, v);

        findViewById(R.id.dia_like_root).setOnClickListener(onClickListener);
        findViewById(R.id.dia_like_close).setOnClickListener(onClickListener);
        findViewById(R.id.dia_like_cancle).setOnClickListener(onClickListener);
    }

    /**
     * onCancel runs before dismiss, so the listener is called while the dialog is still showing.
     */
    private void handleClick(LikeActionListener listener, View v) {
        if (R.id.dia_like_cancle == v.getId()) {
            listener.onCancel();
        }
        dismiss();
    }

    /**
     * The adapter reads the likes field at bind time, so assigning it and then calling
     * notifyDataSetChanged is enough to redraw with the new data.
     */
    public void showLikes(List<LikeModel> data, boolean cancel) {
        this.likes = data;
        countView.setText("认可 " + ObjectUtils.collectionSize(data));

        adapter.notifyDataSetChanged();
        // When cancel is true the cancel action replaces the close button.
        if (cancel) {
            findViewById(R.id.dia_like_close).setVisibility(View.GONE);
            findViewById(R.id.dia_like_cancle).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.dia_like_close).setVisibility(View.VISIBLE);
            findViewById(R.id.dia_like_cancle).setVisibility(View.GONE);
        }
        super.show();
    }

    public interface LikeActionListener {
        void onCancel();
    }

    private class LikeAdapter extends RecyclerView.Adapter<LikeViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull LikeViewHolder holder, int position) {
            // Rows come straight from the current likes list, in list order.
            LikeModel info = likes.get(position);
            holder.nameView.setText(info.nickName);
            ImageLoader.loadImage(info.headIcon, holder.avatarView);
        }

        @NonNull
        @Override
        public LikeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LikeViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_dia_like_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return ObjectUtils.collectionSize(likes);
        }
    }

    private class LikeViewHolder extends CoreHolder<LikeModel> {
        private AppCompatImageView avatarView;
        private TextView nameView;

        public LikeViewHolder(View itemView) {
            super(itemView);
            this.avatarView = (AppCompatImageView) this.findView(R.id.like_item_icon);
            this.nameView = (TextView) this.findView(R.id.like_item_name);
        }
    }

}

/*
 * ViewHolder for the picker's data rows. Its helper sets text only when the given view is a
 * TextView and otherwise does nothing.
 */
package com.symeto.pqapp.widget.recyclerview.picker;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滚轮选择器的条目
 */
public class WheelViewHolder extends RecyclerView.ViewHolder {

    public WheelViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}

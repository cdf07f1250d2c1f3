// Stand-in for SwipeRecyclerView 1.1.4 (com.yanzhenjie.recyclerview.swipe.*): the registry serves it, but
// only built on the old support library, which cannot be used with AndroidX, so no registry serves a
// usable one. This version sits on androidx.recyclerview.
// One menu button: text, text colour/size/typeface, background colour, width and height (px; MATCH_PARENT
// height = the item's height). The setters chain.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;

public class SwipeMenuItem {
    private final Context context;
    private String text;
    private int textColor = Color.BLACK;
    private int textSize = 16;
    private Typeface typeface;
    private int backgroundColor = Color.TRANSPARENT;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    /** In sp. */
    public SwipeMenuItem setTextSize(int size) {
        this.textSize = size;
        return this;
    }

    public SwipeMenuItem setTextTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    Context getContext() {
        return context;
    }

    String getText() {
        return text;
    }

    int getTextColor() {
        return textColor;
    }

    int getTextSize() {
        return textSize;
    }

    Typeface getTextTypeface() {
        return typeface;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}

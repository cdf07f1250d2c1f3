// Stand-in for SwipeRecyclerView 1.1.4 (com.yanzhenjie.recyclerview.swipe.*): the registry serves it, but
// only built on the old support library, which cannot be used with AndroidX, so no registry serves a
// usable one. This version sits on androidx.recyclerview.
// Handed to SwipeMenuItemClickListener for a tapped button: which item (adapter position) and a way to
// close the menu. mTextView is the tapped button's view; the app reads that field by reflection to get the
// button's text.
package com.yanzhenjie.recyclerview.swipe;

import android.widget.TextView;

public class SwipeMenuBridge {
    private final SwipeMenuRecyclerView recyclerView;
    private final int adapterPosition;
    private final TextView mTextView;

    SwipeMenuBridge(SwipeMenuRecyclerView recyclerView, int adapterPosition, TextView textView) {
        this.recyclerView = recyclerView;
        this.adapterPosition = adapterPosition;
        this.mTextView = textView;
    }

    public void closeMenu() {
        recyclerView.closeMenu();
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }
}

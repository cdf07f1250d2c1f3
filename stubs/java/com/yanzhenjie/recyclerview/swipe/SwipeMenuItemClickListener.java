// Stand-in for SwipeRecyclerView 1.1.4 (com.yanzhenjie.recyclerview.swipe.*): the registry serves it, but
// only built on the old support library, which cannot be used with AndroidX, so no registry serves a
// usable one. This version sits on androidx.recyclerview.
// Told when a menu button is tapped.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge);
}

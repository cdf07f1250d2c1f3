// Stand-in for SwipeRecyclerView 1.1.4 (com.yanzhenjie.recyclerview.swipe.*): the registry serves it, but
// only built on the old support library, which cannot be used with AndroidX, so no registry serves a
// usable one. This version sits on androidx.recyclerview.
// Asked for the menus of one item when it is swiped open.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}

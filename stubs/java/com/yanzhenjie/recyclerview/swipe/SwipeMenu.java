// Stand-in for SwipeRecyclerView 1.1.4 (com.yanzhenjie.recyclerview.swipe.*): the registry serves it, but
// only built on the old support library, which cannot be used with AndroidX, so no registry serves a
// usable one. This version sits on androidx.recyclerview.
// The buttons of one side of an item's swipe menu, filled in by a SwipeMenuCreator.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    List<SwipeMenuItem> getMenuItems() {
        return Collections.unmodifiableList(items);
    }
}

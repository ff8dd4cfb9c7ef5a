// Stand-in for the recyclerview-swipe 1.0.x API (com.yanzhenjie.recyclerview.swipe); the served 1.1.4 lacks these members: only the members this app calls.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}

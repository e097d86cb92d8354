// Stand-in for com.baoyz.swipemenulistview.SwipeMenuCreator (SwipeMenuListView library): fills each row's menu.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

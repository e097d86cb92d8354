/*
 * Supplies a plain ListView as the content and lets the base start a pull when the list is empty
 * or scrolled fully to the top.
 */
package com.fensazo.adsdklib.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** Pull-to-refresh around a ListView; the pull starts when the first row is fully shown. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPull() {
        ListView lv = getRefreshableView();
        // An empty list counts as at its top. Otherwise the first row must be on screen and its
        // top must not be above the padding: a row scrolled up by 5 px fails the check.
        return lv.getChildCount() == 0
                || (lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop());
    }
}

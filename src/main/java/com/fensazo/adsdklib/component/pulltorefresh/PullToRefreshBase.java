/*
 * The header, a spinner and a text whose height equals the pull distance, is the first child, and
 * the content fills the rest by weight. onInterceptTouchEvent watches gestures on their way to the
 * content and takes them over once checkDragStart sees a downward pull with the content at its
 * top. onTouchEvent then resizes the header and decides what happens on release. setHeader is the
 * one place that writes the header's height, text, spinner visibility and pullDistance, which the
 * release check reads.
 */
package com.fensazo.adsdklib.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fensazo.adsdklib.utils.DensityUtil;

/**
 * A header above a scrollable view T. When T is at its top, pulling down opens the header (half
 * the finger distance); releasing past the header height (60 dp) starts a refresh, which shows the
 * header with a spinner and calls the OnRefreshListener. onRefreshComplete closes the header.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * The header grows by the finger distance divided by this value: a 240 px pull opens 120 px.
     */
    private static final float FRICTION = 2.0f;
    private T refreshableView;
    private LinearLayout headerLayout;
    private ProgressBar headerProgress;
    private TextView headerText;
    /**
     * The header must reach this height for a release to start a refresh; a refresh also shows the
     * header at this height.
     */
    private int headerHeight;
    private int touchSlop;
    /**
     * Y of the ACTION_DOWN that began the gesture; both the drag start and the pull distance are
     * measured from it.
     */
    private float initialMotionY;
    /**
     * The header height last set, read when the finger lifts.
     */
    private int pullDistance;
    private boolean isBeingDragged = false;
    private boolean refreshing = false;
    private boolean disableScrollingWhileRefreshing = true;
    private OnRefreshListener<T> onRefreshListener;

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = DensityUtil.dip2px(context, 60);

        headerLayout = new LinearLayout(context);
        headerLayout.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerText = new TextView(context);
        headerText.setPadding(DensityUtil.dip2px(context, 8), 0, 0, 0);
        headerLayout.addView(headerProgress);
        headerLayout.addView(headerText);
        // Height 0 keeps the header hidden until a pull or a refresh opens it.
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 gives the content all the space left below the header.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        // The spinner starts hidden because refreshing is still false here.
        setHeader(0, "下拉刷新");
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** whether the content is at its top, so a pull down opens the header */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    /** Shows a refresh as running: header (if showHeader) with spinner. The caller loads the data. */
    public void setRefreshing(boolean showHeader) {
        // Calling this again while a refresh runs changes nothing.
        if (refreshing) {
            return;
        }
        // Must be set before setHeader, which shows the spinner only while refreshing is true.
        refreshing = true;
        setHeader(showHeader ? headerHeight : 0, "正在刷新…");
    }

    public void onRefreshComplete() {
        // Cleared before setHeader so the spinner is hidden again.
        refreshing = false;
        setHeader(0, "下拉刷新");
    }

    private void setHeader(int height, String text) {
        pullDistance = height;
        headerLayout.getLayoutParams().height = height;
        headerLayout.requestLayout();
        headerText.setText(text);
        headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    /** true once the finger has moved down past the touch slop with the content at its top */
    private boolean checkDragStart(MotionEvent ev) {
        // Only a downward move beyond touchSlop can start a drag, and never while refreshing. Once
        // started, the drag lasts until UP, CANCEL or the next DOWN clears it.
        if (!isBeingDragged && !refreshing && ev.getY() - initialMotionY > touchSlop && isReadyForPull()) {
            isBeingDragged = true;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the default flag, every event is taken from the content and consumed in
        // onTouchEvent, so the content can't scroll or be tapped until onRefreshComplete.
        if (refreshing && disableScrollingWhileRefreshing) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotionY = ev.getY();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true makes the ViewGroup send ACTION_CANCEL to the content and route
                // the rest of the gesture to onTouchEvent.
                return checkDragStart(ev);
            default:
                // UP, CANCEL and any other action end the tracking.
                isBeingDragged = false;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing && disableScrollingWhileRefreshing) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // nothing below took the press: follow it here
                initialMotionY = ev.getY();
                isBeingDragged = false;
                // Claiming the DOWN is what makes the MOVE and UP events of this gesture come
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDragStart(ev)) {
                    // Example: a finger 300 px below its start gives distance 150. The max keeps
                    // the header from going negative when the finger moves back above its start.
                    int distance = (int) Math.max(0, (ev.getY() - initialMotionY) / FRICTION);
                    setHeader(distance, distance >= headerHeight ? "松开刷新" : "下拉刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // A CANCEL never refreshes, even past the threshold; only a real release does.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance >= headerHeight) {
                        // The header settles at full headerHeight, not at the distance pulled.
                        setRefreshing(true);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh(this);
                        }
                    } else {
                        // A short pull closes the header at once, without animation.
                        setHeader(0, "下拉刷新");
                    }
                    return true;
                }
                break;
        }
        // Not dragging: the event is left unconsumed.
        return false;
    }
}

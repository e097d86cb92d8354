package com.fensazo.adsdklib.component;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Looping ViewPager for an adapter of n > 1 real pages plus one copy at each end (page 0 shows the
 * last item, page n+1 the first): it starts on page 1 and, once a swipe settles on a copy, jumps to
 * the real page. A tap (down and up without moving) is reported to the OnSingleTouchListener.
 */
public class ChildLoopViewPager extends ViewPager {
    private OnSingleTouchListener onSingleTouchListener;
    private float downX, downY;
    private int touchSlop;

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

    public ChildLoopViewPager(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                PagerAdapter adapter = getAdapter();
                if (state != SCROLL_STATE_IDLE || adapter == null || adapter.getCount() <= 1) {
                    return;
                }
                int last = adapter.getCount() - 1;
                if (getCurrentItem() == 0) {
                    setCurrentItem(last - 1, false);
                } else if (getCurrentItem() == last) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null && adapter.getCount() > 1) {
            setCurrentItem(1, false);
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (onSingleTouchListener != null && Math.abs(ev.getX() - downX) < touchSlop
                        && Math.abs(ev.getY() - downY) < touchSlop) {
                    onSingleTouchListener.onSingleTouch();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

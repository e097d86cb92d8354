/*
 * Shows a draggable floating icon inside a RelativeLayout, optionally with a caption below it, and
 * fetches ad data for it. The constructor computes a start position near the bottom-right corner
 * from the screen size and status bar height, then builds the icon (a GifView inside MyView) and
 * places it by margins. Each touch passes through dispatchTouchEvent to isInterceptEvent: a press
 * starts a 100 ms timer whose fifth tick enables dragging through the main-thread handler; moves
 * then shift the margins through calculate and startMove; a release with no move counts as a click
 * and reaches onFloatingBarClicked. Ad data takes a separate path: initData creates the result
 * handler, refreshData posts the request, and handleData parses replies into adlist. The gesture
 * flags are static, so every instance in the process shares them.
 */
package com.fensazo.adsdklib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensazo.adsdklib.R;
import com.fensazo.adsdklib.component.GifView;
import com.fensazo.adsdklib.model.AdInfo;
import com.fensazo.adsdklib.model.ClientInfo;
import com.fensazo.adsdklib.model.Constant;
import com.fensazo.adsdklib.utils.JsonDataHandle;
import com.fensazo.adsdklib.utils.MyPreference;
import com.fensazo.adsdklib.utils.RequestHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮框view+动画
 *
 */
public class SuspensionView extends RelativeLayout {
    private Context mContext;
    public MyPreference pref;
    /**
     * handler receiving the request results
     */
    public Handler handler;
    /**
     * the font size
     */
    private float mFontSize = 12;
    /**
     * the font color
     */
    private String mFontColor = "#000000";
    /**
     * the background color of font
     */
    private String mFontBgColor = "#f24B8DF4";
    /**
     * the font background is show?
     */
    private boolean isDisplayFontBgColor = false;
    /**
     * the icon of floating bar
     */
    private int mIconId = R.drawable.ws_tool;
    /**
     * the float icon'width and height
     */
    private int mWidthAndHeight = 140;
    /**
     * default height of font view
     */
    private int mDisplayFontHeight = 80;
    /**
     * the id of float icon
     */
    private int imageId = 1;
    /**
     * the mageview
     */
    private View mMageView = null;
    /**
     * timesNumber
     * when it reaches 5 the long touch move is enabled
     */
    private static int mTimesNumber = 0;
    /**
     * is moving？
     */
    private static boolean isMoving = false;
    /**
     * the mageview can move?
     */
    private static boolean canMove = true;
    /**
     * is the event intercepted?
     */
    private static boolean isIntercepted = false;
    /**
     * has started the longTouchMove functions
     */
    private static boolean isCanLongTouchMove = true;
    /**
     * can longTouchMove?
     */
    private static boolean onLongTouchCanMove = false;
    /**
     * is Clicked the mageView
     */
    private static boolean isClickedOnImage = false;
    /**
     * is the point in the mageview?
     */
    private static boolean isInsideImageView = false;
    /**
     * the start X,Y
     */
    private int sX = 0,sY = 0;
    /** the end point of coordinate [X,Y] */
    private int eX = 0, eY = 0;
    /** the distance of two any points */
    private int mDistanceX = 0,mDistanceY = 0;
    /** the top distance of parent relative */
    private int mMarginTop = 0;
    /** the left distance of parent relative */
    private int mMarginLeft = 0;
    /**
     * Inner margin in pixels around the icon inside its MyView holder; the bottom side gets two
     * extra pixels.
     */
    private int mPadding = 5;
    /**
     * Screen size in pixels, read from DisplayMetrics once in init and used afterwards as the drag
     * bounds.
     */
    private int mScreenHeight = 0;
    private int mScreenWidth = 0;
    /**
     * Gap in pixels kept from the screen edges at start: half of it on the right, all of it at the
     * bottom. With a 1080 pixel wide screen and a 140 pixel icon, the left margin starts at 1080 -
     * 140 - 100 = 840.
     */
    private int mOffset = 200;
    /**
     * Long-press tick timer. It is non-null only while a press is being timed, so calculateTime
     * starts at most one at a time; reset or the fifth tick cancels it.
     */
    private Timer mTimer;
    /**
     * Message codes for mHandler: one sets the long-press flag, the other lays the floating view
     * out again.
     */
    private static final int ON_LONG_TOUCH = 100;
    private static final int ON_REFRISH_CANVAS = 101;
    private static final int ON_PLACE_CHANGED = 0x01;
    /**
     * Static and shared. When true, the icon is wrapped in a column with a caption
     * mDisplayFontHeight pixels tall, which changes the start position, the vertical drag bounds
     * and which view mMageView holds.
     */
    private static boolean isDisplayFont = true;
    /**
     * Caption text shown under the icon when the caption layout is used.
     */
    private static String mFont = "标题";
    /**
     * 非单例模式的handle
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so the timer thread's ON_LONG_TOUCH sets the flag on the same
        // thread where the touch code reads it. ON_REFRISH_CANVAS only asks the floating view to
        // lay out again.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_LONG_TOUCH:
                    onLongTouchCanMove = true;
                    break;
                case ON_REFRISH_CANVAS:
                    mMageView.requestLayout();
                    break;
            }
        }
    };

    public SuspensionView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public SuspensionView(Context context) {
        this(context, null);
    }

    /**
     * All constructors end here. The context is stored before init because init reads resources
     * and builds child views from it.
     */
    public SuspensionView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.mContext = context;
        init(attr);
    }

    private void init(AttributeSet attr) {
        /** compute the initial position from the screen size */
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Both branches use the same left margin; the caption branch also raises the top by the
        // caption height so the taller column ends at the same place. Example: on a 1920 pixel
        // high screen with a 72 pixel status bar, 1920 - 140 - 72 - 200 - 80 = 1428.
        if(isDisplayFont) {
            mScreenWidth = metrics.widthPixels;
            mScreenHeight = metrics.heightPixels;
            this.mMarginLeft = mScreenWidth - mWidthAndHeight - mOffset / 2;
            this.mMarginTop = mScreenHeight - mWidthAndHeight - getStatusBarHeight() - mOffset - mDisplayFontHeight;
        }else{
            mScreenWidth = metrics.widthPixels;
            mScreenHeight = metrics.heightPixels;
            this.mMarginLeft = mScreenWidth - mWidthAndHeight - mOffset / 2;
            this.mMarginTop = mScreenHeight - mWidthAndHeight - getStatusBarHeight() - mOffset;
        }
        /** create the private class that extends the view */
        initView(attr);
        /** sleeps two seconds on its own thread, so the main looper is not held */
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(2000);
            }
        }).start();
    }

    /**初始化配置*/
    private void initView(AttributeSet attr) {
        /** 属性设置*/
        TypedArray a = getContext().obtainStyledAttributes(attr, R.styleable.CustomAdPager);
        // Attributes missing from the layout, or a null attribute set, give null here, and that
        // null replaces the field defaults, because field initializers run before the constructor
        // body.
        pid = a.getString(R.styleable.CustomAdPager_pid);
        categoryId = a.getString(R.styleable.CustomAdPager_category_id);
        appName = a.getString(R.styleable.CustomAdPager_app_name);
        a.recycle();

        /** 构建悬浮框 */
        MyView mageView = new MyView(mContext);
        // The icon holder is a square of mWidthAndHeight pixels placed by left and top margins; in
        // the caption branch these params are replaced when the holder is added to the column.
        LayoutParams lp = new LayoutParams(mWidthAndHeight,
                mWidthAndHeight);
        lp.leftMargin = mMarginLeft;
        lp.topMargin = mMarginTop;
        lp.addRule(END_OF);
        mageView.setLayoutParams(lp);
        mageView.setId(imageId);
        lp.addRule(END_OF);
        mageView.setGravity(Gravity.CENTER);
        // The click listener sits on the holder, and it only acts when the release has set
        // isClickedOnImage.
        setViewOnClick(mageView);
        // GifView draws the icon resource mIconId, sized to the holder and centred in it.
        GifView inner = new GifView(mContext);
        LayoutParams innerlp = new LayoutParams(mWidthAndHeight,
                mWidthAndHeight);
        innerlp.leftMargin = mPadding;
        innerlp.rightMargin = mPadding;
        innerlp.bottomMargin = mPadding + 2;
        innerlp.topMargin = mPadding;
        innerlp.addRule(CENTER_IN_PARENT);
        inner.setMovieResource(mIconId);
        innerlp.addRule(END_OF);
        inner.setLayoutParams(innerlp);
        mageView.addView(inner);
        /** 悬浮框位置 */
        int count = getChildCount();
        // count equals the current child count, so the floating view is appended last and drawn
        // above any children added before it.
        if(isDisplayFont) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // The column is icon height plus caption height tall, 140 + 80 = 220 pixels with the
            // defaults, and it carries the screen position.
            LayoutParams linearParams = new LayoutParams(mWidthAndHeight, mWidthAndHeight + mDisplayFontHeight);
            linearParams.leftMargin = mMarginLeft;
            linearParams.topMargin = mMarginTop;
            linearLayout.setLayoutParams(linearParams);


            /** 悬浮框上文字 */
            TextView tv = new TextView(mContext);
            LayoutParams tvLp = new LayoutParams(LayoutParams.MATCH_PARENT, mDisplayFontHeight);
            tv.setText(mFont);
            if (isDisplayFontBgColor) {
                // Color.parseColor accepts the #AARRGGBB form, so the caption background keeps its
                // alpha byte.
                tv.setBackgroundColor(Color.parseColor(mFontBgColor));
            }
            tv.setTextSize(mFontSize);
            tv.setTextColor(Color.parseColor(mFontColor));
            tvLp.bottomMargin = 3;
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(tvLp);
            // The column carries the margins, so the icon sits at its top with none, the caption below.
            linearLayout.addView(mageView, new LinearLayout.LayoutParams(mWidthAndHeight, mWidthAndHeight));
            linearLayout.addView(tv);
            addView(linearLayout, count);
            // mMageView is the view that gets moved, hit-tested and made clickable, so in the
            // caption branch icon and caption move together.
            mMageView = linearLayout;
        }else{
            addView(mageView, count);
            mMageView = mageView;
        }
    }
    /*-------------------------------------------定义视图------------------------------------------------*/
    public String appName = "";
    /**
     * Sent as category_id by refreshData.
     */
    public String categoryId = "10002";
    public String pid = "";
    /** 窗口高度 */
    public int height = 180,pageSize = 10,pageNum = 1;
    /**
     * Ads parsed by handleData from the last reply handled; null until a reply with data arrives.
     */
    public ArrayList<AdInfo> adlist = null;

    /**
     * Builds the request form from the client id, the XML ids and the paging fields, which are
     * sent as decimal strings ("1" and "10" by default). It posts the form to Constant.TjUrl with
     * handler as the receiver. loadmore chooses the two trailing arguments, 2 and 1 instead of 0
     * and 0, and must be non-null because it is unboxed.
     */
    public void refreshData(String adType, Boolean loadmore) {
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("client_id", new ClientInfo(getContext()).getClientId());
        hashMap.put("pid", pid);
        hashMap.put("category_id", categoryId);
        hashMap.put("page_num", "" + pageNum);
        hashMap.put("page_size", "" + pageSize);
        hashMap.put("ad_type", adType);
        if (loadmore) {
            RequestHelper.post(getContext(), Constant.TjUrl, hashMap, handler, 2, 1);
        } else {
            RequestHelper.post(getContext(), Constant.TjUrl, hashMap, handler, 0, 0);
        }
    }

    /**
     * Creates handler first so that the request posted 800 ms later has a receiver. The delaying
     * Handler binds to the calling thread's looper, so call this from a thread that has one, such
     * as the main thread.
     */
    public void initData(final String adType, final Boolean loadmore) {
        initHandler();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshData(adType, loadmore);
            }
        }, 800);
    }
    public void initHandler() {
        // Only what 0 with a payload updates adlist; codes 1 and 2 are consumed without effect,
        // and returning true ends dispatch of the message.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (msg.obj != null) {
                            handleData(msg.obj);
                        }
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                }
                return true;
            }
        });
    }
    public void handleData(Object data) {
        // Replaces adlist with the parsed result rather than adding to it.
        adlist = JsonDataHandle.handleAdData(data);
    }


    /**
     * 继承view
     * 使得切换到onDraw()生命周期
     */
    class MyView extends RelativeLayout {
        Paint mPaint;
        public MyView(Context context) {
            this(context, null);
        }
        public MyView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }
        public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }
        /** the init function */
        private void init() {
            /** 去除系统默认黑色的背景 背景全透明 */
            setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            mPaint = new Paint();
            // The colour is chosen once, from the shared isIntercepted flag as it stands at
            // construction time.
            if (isIntercepted)
                mPaint.setColor(Color.parseColor("#7C7784"));
            else
                mPaint.setColor(Color.parseColor("#A8B6AD"));
            /** 线条连接处的形状 */
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            /** 线条顶端形状 */
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            /** 线宽 */
            mPaint.setStrokeWidth(3);
        }
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a gesture is being tracked, the event goes to isInterceptEvent and is consumed
        // with isIntercepted's value; on up or cancel that call clears the flag, so false is
        // returned.
        if (isIntercepted) {
            isInterceptEvent(event);
            return isIntercepted;
        }
        return super.onTouchEvent(event);
    }

    /**
     * handle the dispatch event
     *
     * @return true when the event is consumed by dragging the view
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /** 遍历一次查找 MyView 子视图 */
        if (mMageView == null) {
            // Falls back to scanning the direct children for a MyView; the last one found is kept.
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (getChildAt(i) instanceof MyView)
                    mMageView = getChildAt(i);
            }
        }
        // The tracker runs before children see the event, so on release isClickedOnImage is
        // already set when the holder's click listener runs. Returning true during a drag keeps
        // the event from the children.
        if (isInterceptEvent(ev)) {
            return true;
        } else
            return super.dispatchTouchEvent(ev);
    }

    /**
     * private method reset
     */
    private void reset() {
        // Ends long-press timing for the gesture: it zeroes the tick count and drops any queued
        // ON_LONG_TOUCH, so a late tick cannot enable dragging for the next press.
        mTimesNumber = 0;
        onLongTouchCanMove = false;
        mHandler.removeMessages(ON_LONG_TOUCH);
        if (mTimer != null) {
            try {
                mTimer.cancel();
                mTimer = null;
            } catch (Exception e) {
                mTimer = null;
            }
        } else {
            mTimer = null;
        }
        System.gc();
    }

    /**calculateTime*/
    private void calculateTime() {
        // Starts a timer only when none is running. The task runs at once and then every 100 ms,
        // so the fifth tick comes about 400 ms after the press.
        if (mTimer == null) {
            mTimer = new Timer();
            /**
             * 开启计时 100ms执行一次
             */
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    ++mTimesNumber;
                    // The test is for exactly 5, so the message is sent once; the timer then
                    // cancels itself and clears mTimer, so the next press can start a new one.
                    if (mTimesNumber == 5) {
                        mHandler.sendEmptyMessage(ON_LONG_TOUCH);
                        try {
                            mTimer.cancel();
                            mTimer = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mTimer = null;
                        }
                    }
                }
            };
            mTimer.schedule(task, 0, 100);
        }
    }

    /**
     * isInterceptEvent
     *
     * @param event
     * @return
     */
    private boolean isInterceptEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mMageView != null) {
                    mMageView.setClickable(true);
                }
                isIntercepted = true;
                // The coordinates are in this layout's space, the same space as the margins that
                // isTouchIn compares them with.
                sX = (int) event.getX();
                sY = (int) event.getY();
                if (isCanLongTouchMove) {
                    calculateTime();
                }
                // Asks for a relayout of the floating view on the main looper.
                mHandler.sendEmptyMessage(ON_REFRISH_CANVAS);
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move event, however small, marks the gesture as a drag, so the release will
                // not count as a click.
                isMoving = true;
                eX = (int) event.getX();
                eY = (int) event.getY();
                // Each delta is taken against the previous event, and then the start point
                // advances. Example: events at x 300 and then 310 give distanceX 10, and the next
                // delta is taken from 310.
                int distanceX = mDistanceX = eX - sX;
                int distanceY = mDistanceY = eY - sY;
                sX = eX;
                sY = eY;
                // Dragging happens only after the hit test has placed the point on the icon.
                if (isInsideImageView && canMove) {
                    calculate(distanceX, distanceY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                /**
                 * 如果没有移动 那么记为一个点击事件 不处理事件向下传递
                 */
                isInsideImageView = false;
                isIntercepted = false;
                sX = 0;
                sY = 0;
                // A release with no move in between counts as a click. The floating view is made
                // clickable only in that case, which lets the click listener fire.
                if (isMoving)
                    isClickedOnImage = false;
                else
                    isClickedOnImage = true;
                if (mMageView != null)
                    mMageView.setClickable(isClickedOnImage);
                isMoving = false;
                if (isCanLongTouchMove) {
                    reset();
                }
                break;
        }
        /**
         * 如果点击在区域之内 正常拦截事件
         */
        if (!isInsideImageView) {
            // When a long press is required, the hit test waits for the flag set by the fifth
            // tick. It then checks the latest pointer position, because moves keep updating sX and
            // sY.
            if (isCanLongTouchMove) {
                if (onLongTouchCanMove) {
                    isTouchIn(sX, sY);
                }
            } else {
                isTouchIn(sX, sY);
            }
        }
        if (isInsideImageView && isMoving) {
            /**
             * not to clickImageView
             */
            return true;
        }
        return false;
    }

    /**
     * judgeTouchIn
     *
     * @return
     */
    private boolean isTouchIn(int rawX, int rawY) {
        // Tests only the icon square, mWidthAndHeight pixels from the stored margins, not the
        // caption below it; points on the edges count as inside. Example: margins of 840 and 1428
        // accept x from 840 to 980 and y from 1428 to 1568.
        if(isDisplayFont){
            if (rawX >= mMarginLeft
                    && rawX <= mMarginLeft + mWidthAndHeight
                    && rawY >= mMarginTop
                    && rawY <= mMarginTop + mWidthAndHeight) {
                isInsideImageView = true;
                return true;
            } else {
                isInsideImageView = false;
                return false;
            }
        }
        if (rawX >= mMarginLeft
                && rawX <= mMarginLeft + mWidthAndHeight
                && rawY >= mMarginTop
                && rawY <= mMarginTop + mWidthAndHeight) {
            isInsideImageView = true;
            return true;
        } else {
            isInsideImageView = false;
            return false;
        }
    }
    private void setViewOnClick(MyView v) {
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag first so that one release gives one callback.
                if (isClickedOnImage) {
                    isClickedOnImage = false;
                    onFloatingBarClicked();
                }
            }
        });
    }

    /**
     * append this override function to the view you want to overriding.
     */
    protected void onFloatingBarClicked() {
    }

    /**
     * calculate and use the function startMove()
     *
     * @param distanceX
     * @param distanceY
     */
    private void calculate(int distanceX, int distanceY) {
        // Each axis moves only while its margin lies in the band at that step, so a large delta
        // can carry it past an edge; startMove then clamps it. Example: a left margin of 5 with
        // distanceX -10 becomes -5 and is clamped to 2, which is still in the band, so the next
        // step can move it back.
        if (isDisplayFont) {
            if (mMarginTop <= mScreenHeight - mDisplayFontHeight - getStatusBarHeight()
                    && mMarginTop >= 1) {
                mMarginTop += distanceY;
            }
            if (mMarginLeft >= 1
                    && mMarginLeft <= mScreenWidth - mWidthAndHeight) {
                mMarginLeft += distanceX;
            }
        } else {
            if (mMarginTop <= mScreenHeight - mWidthAndHeight && mMarginTop >= 1) {
                mMarginTop += distanceY;
            }
            if (mMarginLeft >= 1 && mMarginLeft <= mScreenWidth - mWidthAndHeight) {
                mMarginLeft += distanceX;
            }
        }
        startMove();
    }

    /**
     * modify the view's layoutParams
     */
    private void startMove() {
        if (mMageView != null) {
            if (isDisplayFont) {
                // The bottom limit keeps the whole column above the screen bottom less the status
                // bar; a margin at or past it is pulled 5 pixels inside. Example: 1920 - 140 - 80
                // - 72 = 1628, so 1630 becomes 1623.
                if (mMarginTop >= mScreenHeight - mWidthAndHeight - mDisplayFontHeight - getStatusBarHeight()) {
                    mMarginTop = mScreenHeight - mWidthAndHeight - mDisplayFontHeight - getStatusBarHeight() - 5;
                } else if (mMarginTop < 1) {
                    mMarginTop = 2;
                }
            } else {
                if (mMarginTop >= mScreenHeight - mWidthAndHeight - getStatusBarHeight()) {
                    mMarginTop = mScreenHeight - mWidthAndHeight - getStatusBarHeight() - 5;
                } else if (mMarginTop < 1) {
                    mMarginTop = 2;
                }
            }
            // The horizontal limits are the same in both layouts: 2 pixels from either edge.
            if (mMarginLeft <= 1) {
                mMarginLeft = 2;
            } else if (mMarginLeft >= mScreenWidth - mWidthAndHeight) {
                mMarginLeft = mScreenWidth - mWidthAndHeight - 2;
            }
            // The cast holds because the floating view is a direct child of this RelativeLayout.
            // Writing the margins back with setLayoutParams triggers the relayout that moves it.
            LayoutParams lp = (LayoutParams) mMageView
                    .getLayoutParams();
            lp.leftMargin = mMarginLeft;
            lp.topMargin = mMarginTop;
            mMageView.setLayoutParams(lp);
        }
    }

    /**
     * get the height of statusBar
     *
     * @return
     */
    private int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        int sbar = 0;
        // Reads the platform's internal status_bar_height resource id by reflection and converts
        // it to pixels. Any failure is printed and returns 0, so the bounds then subtract nothing.
        // It runs again on every drag step.
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getContext().getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbar;
    }
}

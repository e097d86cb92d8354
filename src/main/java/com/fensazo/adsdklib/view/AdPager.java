/*
 * A banner of type "1" ads shown in a looping pager, with a row of dots drawn over its bottom
 * edge. The constructors build the frame, pager and dot containers but do not attach them.
 * handleData attaches them only when at least one ad arrives, and hides the whole view otherwise.
 * initAdPager makes one dot per ad when there are two or more and binds the ads through
 * AdPagerAdapter. It maps the pager position to an ad index both for the lit dot and for the click
 * that goes to Common.adItemClick.
 */
package com.fensazo.adsdklib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.fensazo.adsdklib.R;
import com.fensazo.adsdklib.adapter.AdPagerAdapter;
import com.fensazo.adsdklib.component.BaseView;
import com.fensazo.adsdklib.component.ChildLoopViewPager;
import com.fensazo.adsdklib.model.AdInfo;
import com.fensazo.adsdklib.utils.Common;
import com.fensazo.adsdklib.utils.DensityUtil;

import java.util.ArrayList;

public class AdPager extends BaseView {
	private ChildLoopViewPager pagerAd=null;
	private RelativeLayout rlAdDot =null;
	private LinearLayout llAdDot =null;
	private FrameLayout frameLayout=null;
	public AdPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
		initData("1", false);
	}

	public AdPager(Context context) {
		super(context);
		initView(null);
		initData("1", false);
	}

	public AdPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
		initData("1", false);
	}

	@Override
	public void initView(AttributeSet attrs) {
		super.initView(attrs);
        frameLayout=new FrameLayout(getContext());
		pagerAd=new ChildLoopViewPager(getContext());
        rlAdDot =new RelativeLayout(getContext());
        llAdDot =new LinearLayout(getContext());

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.RIGHT|Gravity.BOTTOM);
        
        // The frame's height comes from the inherited height value in dp, turned into pixels.
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), height)));
        LinearLayout.LayoutParams rlParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        rlAdDot.setLayoutParams(rlParams);
        rlAdDot.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams llParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // The dot row is 20 dp tall, and its parent's gravity centers it at the bottom of the
        // banner.
        llParams.height= DensityUtil.dip2px(getContext(), 20.0F);
        llAdDot.setGravity(Gravity.CENTER);
        llAdDot.setLayoutParams(llParams);
	}
	
    /**
     * Lights the child at curid with icon_dian02 and sets every other child to icon_dian01. A
     * curid out of range leaves all dots plain. Every child must be an ImageView, or the cast
     * fails.
     */
    protected void setDotImage(LinearLayout linearLayout, int curid) {
        int chcount=linearLayout.getChildCount();
        for (int i=0;i<chcount;i++) {
            if (i==curid) {
                ((ImageView) linearLayout.getChildAt(i)).setImageResource(R.drawable.icon_dian02);
            }else {
                ((ImageView) linearLayout.getChildAt(i)).setImageResource(R.drawable.icon_dian01);
            }
        }
    }
	
    @Override
    public void handleData(Object data) {
    	super.handleData(data);
        if ((null != adlist)&&(adlist.size() > 0)) {
        	initAdPager(adlist);
        	// The pager is added before the dot overlay so the dots draw on top of the images.
        	rlAdDot.addView(llAdDot);
        	frameLayout.addView(pagerAd);
        	frameLayout.addView(rlAdDot);
        	addView(frameLayout);
		} else {
			setVisibility(View.GONE);
		}
    }
    
    //广告条图片轮换
    protected void initAdPager(final ArrayList<AdInfo> adlist) {
        //切换时消除所有点
        if ((adlist == null)||(adlist.size() == 0)||(llAdDot==null))
        	return;
        // Old dots are cleared first so a new list never shows extra ones.
        llAdDot.removeAllViews();
        // A single ad gets no dots, and setDotImage then has no children to change.
        if (adlist.size()>1) {
            for (int i = 0;i < adlist.size();i ++) {
                ImageView img=new ImageView(getContext());
                img.setImageResource(R.drawable.icon_dian01);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 0, 5, 0);
                params.width=DensityUtil.dip2px(getContext(), 5.0F);
                params.height=DensityUtil.dip2px(getContext(), 5.0F);
                llAdDot.addView(img, params);
            }
            setDotImage(llAdDot, 0);
        }
        AdPagerAdapter adapter= new AdPagerAdapter(getContext(), adlist);
        pagerAd.setAdapter(adapter);
        pagerAd.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions above 0 map to index position-1, and 0 stays 0. For example, position
                // 3 lights dot 2, and both 1 and 0 light dot 0.
                int id=(position>0)?(position-1):position;
                setDotImage(llAdDot, id);
            }
        });
        pagerAd.setOnSingleTouchListener(new ChildLoopViewPager.OnSingleTouchListener(){
            @Override
            public void onSingleTouch() {
                int id=pagerAd.getCurrentItem();
                // Uses the same mapping as the dots, so the ad opened matches the lit dot. The
                // list read here is the one passed to initAdPager.
                int itemid=(id>0)?(id-1):id;
                Common.adItemClick(getContext(), appName, adlist.get(itemid));
            }
        });
    }
}

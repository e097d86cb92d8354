/*
 * Creates one ImageView per page when the ViewPager asks for it and removes it when the page is
 * destroyed. The ImageView itself is the page's key object, which is why isViewFromObject compares
 * by identity. Pictures come from the shared image loader, which is initialised here with defaults
 * only when nothing else has initialised it.
 */
package com.fensazo.adsdklib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.fensazo.adsdklib.model.AdInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Ad images for ChildLoopViewPager. With more than one ad, page p shows ad p-1 and the two end
 * pages are copies (page 0 = last ad, page n+1 = first ad) so the pager can loop.
 */
public class AdPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<AdInfo> adlist;

    public AdPagerAdapter(Context context, ArrayList<AdInfo> adlist) {
        this.context = context;
        this.adlist = adlist;
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    @Override
    public int getCount() {
        // Example: 3 ads give 5 pages. One ad gives 1 page and an empty list gives 0, with no
        // copies, so there is nothing to loop.
        return adlist.size() > 1 ? adlist.size() + 2 : adlist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int n = adlist.size();
        // With n = 3: page 0 gives (0 + 2) % 3 = 2 (the last ad), page 1 gives 0, and page 4 gives
        // (4 + 2) % 3 = 0 (the first ad). With n of 1 or less, the position is the index.
        AdInfo ad = adlist.get(n > 1 ? (position + n - 1) % n : position);
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(ad.getAdImage(), iv);
        // Added to the container before it is returned, so the pager can lay it out.
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Binds one AdInfo to each list row: the title goes into the TextView and the image URL is handed
 * to the Universal Image Loader singleton, which fills the ImageView asynchronously. Rows are
 * recycled through a ViewHolder kept in each view's tag. The loader is initialised with default
 * settings only if nothing else has initialised it, so a configuration set elsewhere is kept.
 */
package com.fensazo.adsdklib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fensazo.adsdklib.R;
import com.fensazo.adsdklib.model.AdInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Rows of the ad list (layout ad_list_item): the ad picture with its title under it.
 */
public class AdListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied: changes the caller makes show up after notifyDataSetChanged.
     */
    private ArrayList<AdInfo> adlist;

    /** listView is not kept: getView receives the list as its parent. */
    public AdListAdapter(Context context, ArrayList<AdInfo> adlist, ListView listView) {
        this.context = context;
        this.adlist = adlist;
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows and never asks getItem or
        // getView for one.
        return adlist == null ? 0 : adlist.size();
    }

    @Override
    public Object getItem(int position) {
        return adlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the ListView has none to recycle; a recycled row already
        // carries its holder, which saves the findViewById lookups on every bind.
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the layout params from the XML,
            // while leaving the ListView to attach the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.ad_list_item, parent, false);
            holder = new ViewHolder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.ad_item_image);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.ad_item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AdInfo ad = adlist.get(position);
        holder.tvTitle.setText(ad.getTitle());
        // The load is asynchronous: the row is returned before the picture arrives.
        ImageLoader.getInstance().displayImage(ad.getAdImage(), holder.ivImage);
        return convertView;
    }

    static class ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
    }
}

/*
 * Adapts Matisse's ImageEngine to Glide, so each picker image is loaded by Glide into the
 * ImageView it is given.
 */
package com.fensazo.retailmsg.feedback.tool;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Loads the picker's thumbnails with Glide.
 */
public class ImgEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).into(imageView);
    }
}

package com.fensazo.retailmsg.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fensazo.retailmsg.R;

import java.util.List;

/**
 * One row per template text. The list is kept by reference, so callers change it and call
 * notifyDataSetChanged().
 */
public class MsgLvAdapter extends ArrayAdapter<String> {

    public MsgLvAdapter(List<String> datas, Context context) {
        super(context, R.layout.item_msg, datas);
    }
}

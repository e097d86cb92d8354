package com.fensazo.retailmsg.adapter;

import android.content.Context;

import java.util.List;

/**
 * Blacklisted numbers for the SwipeMenuListView, one text row each like the template list.
 */
public class SwipemenuLvAdapter extends MsgLvAdapter {

    public SwipemenuLvAdapter(List<String> numbers, Context context) {
        super(numbers, context);
    }
}

/*
 * Lists MessageTemplate items in item_msg rows: ArrayAdapter builds each row, then its text is
 * replaced with the template's content.
 */
package com.fensazo.retailmsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.model.dao.MessageTemplate;

import java.util.List;

/**
 * Shows the content of each template, positions matching the given list.
 */
public class TemplateListAdapter extends ArrayAdapter<MessageTemplate> {

    public TemplateListAdapter(Context context, List<MessageTemplate> templates) {
        super(context, R.layout.item_msg, templates);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No text view id is given, so ArrayAdapter requires item_msg's root to be a TextView and
        // fills it with toString(). That text is overwritten on the next line.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getContent());
        return view;
    }
}

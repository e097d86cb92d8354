/*
 * Adapts a list of SendRecord entries to item_send_record rows; getView fills three text views per
 * row. ArrayAdapter keeps a reference to the list it is given, so changes to that list show after
 * notifyDataSetChanged.
 */
package com.fensazo.retailmsg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.model.dao.SendRecord;

import java.util.List;

/**
 * Send records: number, time and the message that was sent.
 */
public class ListviewAdaper extends ArrayAdapter<SendRecord> {

    public ListviewAdaper(List<SendRecord> records, Context context) {
        super(context, R.layout.item_send_record, records);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused without inflating. All three text views are set again below, so
        // values from its previous position do not remain.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_send_record, parent, false);
        SendRecord record = getItem(position);
        ((TextView) view.findViewById(R.id.record_number)).setText(record.getNumber());
        ((TextView) view.findViewById(R.id.record_time)).setText(record.getTime());
        ((TextView) view.findViewById(R.id.record_content)).setText(record.getContent());
        return view;
    }
}

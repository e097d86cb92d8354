/*
 * Help screen: it shows the activity_help layout, and its back icon finishes the activity. It
 * loads no data and binds no other listeners.
 */
package com.fensazo.retailmsg.activity;

import com.fensazo.retailmsg.R;

/**
 * 使用帮助
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected int getContentId() {
        return R.layout.activity_help;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        findViewById(R.id.help_back_icon).setOnClickListener(v -> finish());
    }

    @Override
    protected void bindListener() {

    }
}

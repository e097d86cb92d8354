/*
 * Shows the invite code layout with no views, listeners or data, setting it in onCreate and also
 * returning it from getContentId.
 */
package com.fensazo.retailmsg.activity;

import android.os.Bundle;

import com.fensazo.retailmsg.R;

public class InviteCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the same layout that getContentId returns.
        setContentView(R.layout.activity_invite_code);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected int getContentId() {
        return R.layout.activity_invite_code;
    }

    @Override
    protected void loadData() {

    }
}

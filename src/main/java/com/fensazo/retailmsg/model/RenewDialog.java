package com.fensazo.retailmsg.model;

import android.content.Context;

/**
 * Renewal prompt shown when the paid plan is about to expire; OK opens ActivateActivity.
 */
public class RenewDialog extends VDialog {

    RenewDialog(Context context) {
        super(context, "会员即将到期", "您的会员即将到期，续费后可继续使用全部会员功能", "立即续费");
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public RenewDialog show() {
            RenewDialog dialog = new RenewDialog(context);
            dialog.show();
            return dialog;
        }
    }
}

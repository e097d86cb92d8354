package com.fensazo.weatherforecast;

public final class R {
    public static final class id {
        public static final int tv_detail = 2131297424;
        public static final int tv_message = 2131297439;
        public static final int tv_sub = 2131297445;
    }

    public static final class layout {
        public static final int dialog_permission = 2131492945;
    }

    public static final class style {
        public static final int myLoadingDialog = 2131821070;
    }
}

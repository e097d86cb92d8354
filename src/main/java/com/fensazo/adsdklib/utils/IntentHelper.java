package com.fensazo.adsdklib.utils;

import android.content.Intent;
import android.net.Uri;

public class IntentHelper {

    /** Opens the url in a browser; NEW_TASK because it is often started from the application context. */
    public static Intent getUriIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}

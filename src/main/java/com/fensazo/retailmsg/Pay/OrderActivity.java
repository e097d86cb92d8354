/*
 * Declares an Activity subclass that overrides nothing, so it uses only Activity's behaviour.
 */
package com.fensazo.retailmsg.Pay;

import android.app.Activity;

public class OrderActivity extends Activity {
}

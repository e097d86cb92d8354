/*
 * Simulates a Back key press; Instrumentation's synchronous key injection cannot run on the main
 * thread, so it is sent from a new thread.
 */
package com.fensazo.retailmsg.Utils;

import android.app.Instrumentation;
import android.view.KeyEvent;

public class DoBack {
    public static void doBack() {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Instrumentation inst = new Instrumentation();
                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
            }
        }).start();
    }
}

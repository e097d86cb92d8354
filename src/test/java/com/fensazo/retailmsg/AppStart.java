/*
 * Walks the app's first launch the way the manifest starts it: SplashActivity opens, its agreement
 * dialog is accepted, and the looper advances until MainActivity is requested. MainActivity is
 * then built from that intent. Each step prints the screen or dialog text to standard output.
 */
package com.fensazo.retailmsg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fensazo.retailmsg.activity.MainActivity;
import com.fensazo.retailmsg.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start: the launcher activity from the manifest, taken through the first launch, printing each screen. */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        // The launch intent comes from the package manager, so the test follows the manifest's
        // launcher entry.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        System.out.println("screen: " + splash.getClass().getSimpleName());
        Dialog agreement = ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + ((TextView) agreement.findViewById(R.id.sa_content)).getText());
        // Agreeing starts device registration and the config load that lead to MainActivity.
        agreement.findViewById(R.id.sa_agree).performClick();
        System.out.println("agreed: registering the device and loading the config");
        waitFor(() -> {
            // Each poll advances looper time by 2 s so delayed splash steps run while background
            // requests finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return started(splash, MainActivity.class);
        });
        Activity main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        System.out.println("screen: " + main.getClass().getSimpleName());
    }
}

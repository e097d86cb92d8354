/*
 * Tests that PermissionDialog.showDialog shows its message and detail texts in a dialog placed at
 * the top of the window, and that its button closes the dialog and then runs the callback.
 */
package com.fensazo.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

import com.fensazo.retailmsg.AppTestCase;
import com.fensazo.weatherforecast.ui.PermissionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** weatherforecast's PermissionDialog, found through its hard-coded R ids. */
public class WeatherPermissionDialogTest extends AppTestCase {

    // showDialog shows message and detail at the top; the button closes it and then calls onOK.
    @Test
    public void showDialogShowsTextAtTopAndButtonCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] ok = {false};
        // The callback records whether the dialog was already closed when it ran, which shows that
        // closing happens before onOK.
        PermissionDialog.showDialog(activity, "需要定位权限", "用于获取当地天气", () -> ok[0] = !ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("需要定位权限", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("用于获取当地天气", ((TextView) dialog.findViewById(R.id.tv_detail)).getText().toString());
        assertEquals(Gravity.TOP, dialog.getWindow().getAttributes().gravity);
        // tv_sub is the dialog's single button.
        dialog.findViewById(R.id.tv_sub).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ok[0]);
    }
}

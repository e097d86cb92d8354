/*
 * Follows user feedback from the Settings entry through the feedback list screen to the stub
 * server. The test checks that empty text is refused and attaches a picture through the content
 * picker's result. It then sends text and checks what the server stored, the list entry and the
 * cleared input.
 */
package com.fensazo.retailmsg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fensazo.retailmsg.AppTestCase;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.feedback.activity.FeedbackListActivity;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import stubserver.StubServer;

public class FeedbackTest extends AppTestCase {

    // Settings opens feedback; empty text is refused; text + picked picture reach the server and the list shows it.
    @Test
    public void feedbackFromSettingsIsSentWithPictureAndListed() throws Exception {
        // This id becomes the owner of the stored feedback.
        DeviceUtils.putSpDeviceId("dev-t5");
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.strOpToOp("android:manage_external_storage"), android.os.Process.myUid(),
                app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.yhfk).performClick();
        Intent open = nextStarted();
        assertEquals(FeedbackListActivity.class.getName(), open.getComponent().getClassName());
        Activity fb = Robolectric.buildActivity(FeedbackListActivity.class, open).setup().get();
        // Opening the list screen first requests the existing feedback.
        waitFor(() -> StubServer.requests().contains("api.app-backend.example/app/feedback/list"));
        fb.findViewById(R.id.feedback_send).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        fb.findViewById(R.id.feedback_pic).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(app().getCacheDir(), "shot.png");
        // Only the first bytes of a PNG header, enough to have a file to attach; it is not a full
        // image.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Hands the file back as the picker's result, as if the user had chosen it.
        shadowOf(fb).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ((EditText) fb.findViewById(R.id.feedback_et)).setText("群发时偶尔失败");
        fb.findViewById(R.id.feedback_send).performClick();
        ListView list = fb.findViewById(R.id.feedback_lv);
        // Waits until the list holds one entry, the sent item.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, StubServer.feedback().size());
        Map<String, String> stored = StubServer.feedback().get(0);
        assertEquals("群发时偶尔失败", stored.get("content"));
        // With one picture attached, the stub records "1" under images.
        assertEquals("1", stored.get("images"));
        assertEquals("dev-t5", stored.get("owner"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        TextView item = list.getAdapter().getView(0, null, list).findViewById(R.id.feedback_item_content);
        assertEquals("群发时偶尔失败", item.getText().toString());
        // The input is empty after a successful send.
        assertTrue(((EditText) fb.findViewById(R.id.feedback_et)).getText().toString().isEmpty());
    }
}

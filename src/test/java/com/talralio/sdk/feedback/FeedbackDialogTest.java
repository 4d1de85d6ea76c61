/*
 * Tests the SDK's feedback dialog against a local feedback receiver. Sending must post the typed
 * text, the screenshot as PNG bytes and system info naming the app and the host screen, and must
 * finish the host activity. A second test only runs the logging service through create, start and
 * destroy.
 */
package com.talralio.sdk.feedback;

import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.talralio.sdk.R;
import com.talralio.sdk.logger.BBLoggingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import feedback.FeedbackReceiver;

/**
 * The feedback dialog of com.talralio.sdk and its logging service.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {

    @Test
    public void sendPostsTheTextTheScreenshotAndTheSystemInfoThenClosesTheScreen() {
        FeedbackReceiver receiver = FeedbackReceiver.start();
        // Counts the reports already received, so the report from this test is found at index
        // before even if the receiver already holds others.
        int before;
        synchronized (receiver) {
            before = receiver.reports.size();
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap screenshot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FeedbackDialog dialog = new FeedbackDialog(activity, screenshot);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.bb_feedback_edit_text)).setText("The chart is empty");
        dialog.findViewById(R.id.bb_send_btn).performClick();
        // The screen is finishing right after the click, before the report has been received.
        assertTrue(activity.isFinishing());

        // The report arrives asynchronously; its count is read under the receiver's lock, as the
        // receiver is synchronized on.
        until("the report", () -> {
            synchronized (receiver) {
                return receiver.reports.size() > before;
            }
        });
        FeedbackReceiver.Report report;
        synchronized (receiver) {
            report = receiver.reports.get(before);
        }
        assertEquals("The chart is empty", report.text);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The expected bytes come from compressing the same bitmap as PNG, so the sent screenshot
        // must match them byte for byte.
        screenshot.compress(Bitmap.CompressFormat.PNG, 100, png);
        assertArrayEquals(png.toByteArray(), report.screenshot);
        assertEquals("com.cysavel.blue", report.systemInfo.get("appPackage"));
        assertEquals("2.12.0", report.systemInfo.get("appVersionName"));
        assertEquals(Activity.class.getName(), report.systemInfo.get("screen"));
    }

    @Test
    public void theLoggingServiceHandlesTheIntentsItIsStartedWith() {
        // Reading the log needs the device's logcat; without it the service still starts.
        Robolectric.buildService(BBLoggingService.class,
                new Intent(RuntimeEnvironment.getApplication(), BBLoggingService.class)).create().startCommand(0, 1).destroy();
    }
}

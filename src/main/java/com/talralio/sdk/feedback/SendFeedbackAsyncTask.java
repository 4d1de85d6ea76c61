/*
 * Builds one JSON body per feedback report and posts it on a worker thread, reducing the outcomes
 * to a single flag. doInBackground walks the reports in order through send, which adds the text,
 * the optional system-info map and the optional PNG screenshot, then writes the body with a fixed
 * length and reads the status. Any I/O or JSON failure is logged and counts as a failed report
 * rather than escaping the worker thread.
 */
package com.talralio.sdk.feedback;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts feedback reports, off the UI thread, as JSON: the text, the system info and the
 * screenshot (PNG, base64). The address is the setting "endpoint.feedback", which points a run at
 * another receiver.
 */
public class SendFeedbackAsyncTask extends AsyncTask<SendFeedbackAsyncTask.FeedbackInfo, Void, Boolean> {

    private static final String TAG = "SendFeedbackAsyncTask";

    /**
     * Read as a JVM system property on each send, so a change affects later reports without a new
     * task.
     */
    public static final String ENDPOINT_SETTING = "endpoint.feedback";
    private static final String DEFAULT_ENDPOINT = "https://feedback.talralio.example/v1/feedback";

    /**
     * One report: what the user wrote, the screen it is about, and SystemUtils.getSystemInfo.
     */
    public static class FeedbackInfo {
        private final String text;
        private final Bitmap screenshot;
        private final Map<String, String> systemInfo;

        public FeedbackInfo(String text, Bitmap screenshot, Map<String, String> systemInfo) {
            this.text = text;
            this.screenshot = screenshot;
            this.systemInfo = systemInfo;
        }
    }

    /**
     * True when every report was accepted by the receiver.
     */
    @Override
    protected Boolean doInBackground(FeedbackInfo... feedbackInfos) {
        // Starts true, so an empty call reports success; &= still sends the remaining reports
        // after a failure, e.g. results true, false, true give false.
        boolean sent = true;
        for (FeedbackInfo feedbackInfo : feedbackInfos) {
            sent &= send(feedbackInfo);
        }
        return sent;
    }

    private boolean send(FeedbackInfo feedbackInfo) {
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("text", feedbackInfo.text);
            if (feedbackInfo.systemInfo != null) {
                body.put("systemInfo", new JSONObject(feedbackInfo.systemInfo));
            }
            if (feedbackInfo.screenshot != null) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // The quality of 100 has no effect for PNG, which is lossless.
                feedbackInfo.screenshot.compress(Bitmap.CompressFormat.PNG, 100, png);
                // NO_WRAP keeps the base64 on one line, so the JSON string holds no line breaks.
                body.put("screenshot", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
            }
            byte[] bytes = body.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(System.getProperty(ENDPOINT_SETTING, DEFAULT_ENDPOINT)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Fixed-length streaming needs the exact byte count, which is why the body is encoded
            // before the connection opens.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();

            int status = connection.getResponseCode();
            // Only 200 to 299 counts as accepted; any other status gives false without the
            // response body being read.
            return status >= 200 && status < 300;
        } catch (IOException | JSONException e) {
            Log.e(TAG, "feedback not sent", e);
            return false;
        } finally {
            if (connection != null) {
                // Runs on success and failure alike; connection is still null when building the
                // body threw.
                connection.disconnect();
            }
        }
    }
}

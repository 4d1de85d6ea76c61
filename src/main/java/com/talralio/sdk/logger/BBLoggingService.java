package com.talralio.sdk.logger;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class BBLoggingService extends IntentService {

    private Process mLogcatProcess;
    private BufferedReader mBufferedReader;
    public BBLoggingService() {
        super("BBLoggingService");
    }

    @Override
    public void onCreate() {
        // IntentService's own set-up: the worker thread that onHandleIntent runs on.
        super.onCreate();
        // logcat is started at most once per service instance.
        if (mLogcatProcess == null) {
            // "-v time" prefixes each log line with its timestamp.
            String[] commands = new String[] { "logcat", "-v", "time" };
            try {
                mLogcatProcess = Runtime.getRuntime().exec(commands);
                mBufferedReader = new BufferedReader(new InputStreamReader(mLogcatProcess.getInputStream()), 8192);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // readLine returns null only when the logcat output stream ends.
                while ((line = mBufferedReader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    public void onDestroy() {
    }
}

/*
 * Starts a logcat process when the service is created and reads its timestamped output on a
 * background thread. That thread keeps a rolling buffer holding only the most recent output,
 * capped at 64 K characters. Intents delivered to the service are received without any action
 * being taken.
 */
package com.talralio.sdk.logger;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class BBLoggingService extends IntentService {

    /**
     * Counted in characters, since it is compared with the StringBuilder length: 65,536.
     */
    private static final int MAX_LOG_LENGTH = 64 * 1024;

    private Process mLogcatProcess;
    private BufferedReader mBufferedReader;
    public BBLoggingService() {
        super("BBLoggingService");
    }

    @Override
    public void onCreate() {
        // IntentService's own set-up: the worker thread that onHandleIntent runs on.
        super.onCreate();
        // Guards against starting a second logcat process for the same service instance.
        if (mLogcatProcess == null) {
            // The "time" format puts a date and time in front of each log line.
            String[] commands = new String[] { "logcat", "-v", "time" };
            try {
                mLogcatProcess = Runtime.getRuntime().exec(commands);
                mBufferedReader = new BufferedReader(new InputStreamReader(mLogcatProcess.getInputStream()), 8192);
                // The stream is read on a thread of its own: onCreate runs on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        try {
                            // readLine blocks until logcat writes a line and returns null once the
                            // process output closes, which ends the thread.
                            while ((line = mBufferedReader.readLine()) != null) {
                                stringBuilder.append(line + "\n");
                                // Only the latest lines are kept.
                                if (stringBuilder.length() > MAX_LOG_LENGTH) {
                                    // Example: at a length of 65,600 the first 64 characters are
                                    // deleted, leaving exactly 65,536; the cut can fall in the
                                    // middle of a line.
                                    stringBuilder.delete(0, stringBuilder.length() - MAX_LOG_LENGTH);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } catch (IOException e) {
                // If exec fails, no reader is created and the thread is never started, so
                // mLogcatProcess stays null.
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

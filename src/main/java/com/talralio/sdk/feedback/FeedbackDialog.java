/*
 * Shows a full-screen dialog over the given activity with a screenshot bitmap and a text field for
 * feedback. The constructor sets the layout and binds the image, then init wires the back key, the
 * cancel button and the send button. Each of these three exits dismisses the dialog and finishes
 * the host activity. Sending first hands the typed text, the bitmap and system info to
 * SendFeedbackAsyncTask.
 */
package com.talralio.sdk.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.talralio.sdk.R;
import com.talralio.sdk.utils.SystemUtils;

public class FeedbackDialog extends Dialog {

    private final Activity activity;
    private final Bitmap bitmap;
    private final EditText feedbackEditText;

    public FeedbackDialog(Activity activity, Bitmap bitmap) {
        super(activity, R.style.bb_dialog_feedback);

        this.activity = activity;
        this.bitmap = bitmap;

        // Back does not cancel the dialog on its own; the key listener in init handles it, so the
        // activity is finished as well.
        setCancelable(false);
        setContentView(R.layout.bb_feedback_dialog);
        // Makes the window fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        feedbackEditText = (EditText) findViewById(R.id.bb_feedback_edit_text);
        final ImageView imageView = (ImageView) findViewById(R.id.bb_screenshot_image_view);
        imageView.setImageBitmap(bitmap);

        // init looks up the buttons by id, so it has to run after setContentView has put them in
        // place.
        init();
    }

    public void init() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Close dialog and activity if back key is pressed

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    FeedbackDialog.this.activity.finish();
                }
                // Returning true for back consumes the event so no default handling follows; every
                // other key returns false and passes through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        final View cancelBtn = findViewById(R.id.bb_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                FeedbackDialog.this.activity.finish();
            }
        });

        final View sendBtn = findViewById(R.id.bb_send_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final SendFeedbackAsyncTask.FeedbackInfo info = new SendFeedbackAsyncTask.FeedbackInfo(
                        feedbackEditText.getText().toString(),
                        bitmap,
                        SystemUtils.getSystemInfo(FeedbackDialog.this.activity)
                );
                // The info object captures the text and bitmap before dismiss and finish run.
                new SendFeedbackAsyncTask().execute(info);
                dismiss();

                FeedbackDialog.this.activity.finish();
            }
        });
    }
}

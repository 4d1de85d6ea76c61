/*
 * Runs the pool sharing flow against the local backend. The @Before method registers an owner,
 * creates a pool and makes it current, and the owner's share screen then shows an eight-digit
 * code. A second registered user joins from the link screen by typing or scanning that code.
 * assertJoined checks the success dialog, the activity's result and the pool's member list in the
 * store. Waits use until because codes, dialogs and results arrive asynchronously, and store reads
 * are synchronized on the store object. The last test covers the link screen's camera permission
 * prompt.
 */
package com.cysavel.blue.swimming_pool.share;

import static com.cysavel.blue.TestSupport.click;
import static com.cysavel.blue.TestSupport.done;
import static com.cysavel.blue.TestSupport.shownDialogMessage;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.model.SwimmingPool;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.LocalBackend;
import backend.Store;

/**
 * The owner's sharing code, and another user joining the pool with it.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    /**
     * The backend's in-memory data, read directly to check membership after a join.
     */
    private Store store;
    private String poolId;

    @Before
    public void anOwnerWithAPool() {
        store = LocalBackend.start().store();
        // System.nanoTime makes each email unique, so repeated setups never register the same
        // address twice.
        done(ApiClientManager.getInstance().register("owner" + System.nanoTime() + "@mail.example", "secret1"));
        SwimmingPool pool = new SwimmingPool();
        pool.setName("Shared pool");
        poolId = done(ApiClientManager.getInstance().createSwimmingPool(pool)).getSwimmingPoolId();
        // Makes the new pool current before the share screen is opened with no extras.
        SwimmingPoolUtils.setCurrentId(poolId);
    }

    private String sharedCode() {
        ShareSwimmingPoolActivity share = Robolectric.buildActivity(ShareSwimmingPoolActivity.class).setup().get();
        TextView code = share.findViewById(R.id.tv_swp_share_code);
        // The code arrives after the screen is set up, so the wait polls until the text view is
        // non-empty.
        until("the code", () -> code.getText().length() > 0);
        return code.getText().toString();
    }

    private String joiner() {
        String email = "joiner" + System.nanoTime() + "@mail.example";
        // assertJoined later finds this user's id among the pool's members, so the join that
        // follows runs as this newest registered user.
        done(ApiClientManager.getInstance().register(email, "secret1"));
        return email;
    }

    private void assertJoined(LinkSwimmingPoolActivity link, String email) {
        String added = link.getString(R.string.Swimming_pool_added, "Shared pool");
        // The expected text is the localized template filled with the pool name set in @Before.
        until("the pool added", () -> added.equals(shownDialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted to the main looper before the result is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(link).getResultCode());
        assertEquals(poolId, shadowOf(link).getResultIntent().getStringExtra(LinkSwimmingPoolActivity.SWIMMING_POOL_ID));
        // Locks the store while reading it, as the other store reads here do.
        synchronized (store) {
            assertTrue(store.pools.get(poolId).memberIds.contains(store.userByEmail(email).id));
        }
    }

    @Test
    public void theOwnersCodeIsShownAsTextAndQrCodeAndAnotherUserJoinsByTypingIt() {
        ShareSwimmingPoolActivity share = Robolectric.buildActivity(ShareSwimmingPoolActivity.class).setup().get();
        TextView codeView = share.findViewById(R.id.tv_swp_share_code);
        until("the code", () -> codeView.getText().length() > 0);
        String code = codeView.getText().toString();
        // The code has exactly eight digits, and the code itself is the failure message.
        assertTrue(code, code.matches("[0-9]{8}"));
        assertNotNull(((ImageView) share.findViewById(R.id.img_qr_code)).getDrawable());
        share.findViewById(R.id.btn_share_code_clipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard button copies the same code as text.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        String email = joiner();
        LinkSwimmingPoolActivity link = Robolectric.buildActivity(LinkSwimmingPoolActivity.class).setup().get();
        EditText edit = link.findViewById(R.id.edit_swp_sharing_code);
        // Four digits are refused: the field gets the sharing_code_invalid error and no join is
        // reported.
        edit.setText("1234");
        click(link, "Join the pool");
        assertEquals(link.getString(R.string.sharing_code_invalid), edit.getError());
        edit.setText(code);
        click(link, "Join the pool");
        assertJoined(link, email);
    }

    @Test
    public void aScannedCodeJoinsAndAnythingElseIsRefused() {
        String code = sharedCode();
        String email = joiner();
        LinkSwimmingPoolActivity link = Robolectric.buildActivity(LinkSwimmingPoolActivity.class).setup().get();

        // A URL is not a sharing code, so the scan is answered with a dialog, and the text field
        // gets no error.
        link.handleResult(new Result("https://example.com/pool", null, null, BarcodeFormat.QR_CODE));
        assertEquals(link.getString(R.string.qr_code_invalide_sharing_code), shownDialogMessage());
        assertNull(((EditText) link.findViewById(R.id.edit_swp_sharing_code)).getError());
        ShadowDialog.getLatestDialog().dismiss();

        // A code the server does not know: its answer is shown and the screen stays.
        String unknown = code.equals("00000000") ? "11111111" : "00000000";
        // The code differs from the owner's because 00000000 is swapped for 11111111 when the
        // owner's code happens to be 00000000.
        link.handleResult(new Result(unknown, null, null, BarcodeFormat.QR_CODE));
        // String.valueOf turns a missing dialog message into "null", so contains can be called
        // while waiting.
        until("the refusal", () -> String.valueOf(shownDialogMessage()).contains("unknown sharing code"));
        ShadowDialog.getLatestDialog().dismiss();

        // The real code, scanned, joins just as a typed one does.
        link.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        assertJoined(link, email);
    }

    @Test
    public void theCameraIsAskedForOnceOnOpeningAndAgainFromTheButton() {
        ActivityController<LinkSwimmingPoolActivity> controller =
                Robolectric.buildActivity(LinkSwimmingPoolActivity.class).setup();
        LinkSwimmingPoolActivity link = controller.get();
        View prompt = link.findViewById(R.id.container_camera_permission);
        // Setting up the screen already requested the camera permission.
        ShadowActivity.PermissionsRequest asked = shadowOf(link).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        // Refused: the prompt shows, and coming back to the screen does not ask again at once.
        link.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // After a refusal, pausing and resuming does not request again: the last recorded request
        // is still the very same object.
        controller.pause().resume();
        assertSame(asked, shadowOf(link).getLastRequestedPermission());
        assertEquals(View.VISIBLE, prompt.getVisibility());

        // The prompt's button requests again, recorded as a new request object.
        click(link, "Allow camera access");
        ShadowActivity.PermissionsRequest again = shadowOf(link).getLastRequestedPermission();
        assertNotSame(asked, again);
        // Granting through the shadow application makes the permission state match the granted
        // result delivered next, and the prompt then hides.
        shadowOf(link.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        link.onRequestPermissionsResult(again.requestCode, again.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, prompt.getVisibility());
    }
}

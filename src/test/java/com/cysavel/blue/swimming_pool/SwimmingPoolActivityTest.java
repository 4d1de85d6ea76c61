/*
 * Drives SwimmingPoolActivity under Robolectric against a LocalBackend store, with a new user
 * registered before each test. open starts the screen with or without a pool id and waits for its
 * loading dialog to go. dialog clicks a settings row and returns the view of the DialogFragment it
 * shows, tap clicks whatever shows a text, and answerYes confirms the latest alert. Tests set
 * values through these dialogs, faked picker results and direct store edits, then save, delete or
 * leave. They wait for the activity to finish and read the pool from the store under its lock.
 */
package com.cysavel.blue.swimming_pool;

import static com.cysavel.blue.TestSupport.click;
import static com.cysavel.blue.TestSupport.done;
import static com.cysavel.blue.TestSupport.find;
import static com.cysavel.blue.TestSupport.shownDialogMessage;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.MeasureRange;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.aws.model.ParcelableSwimmingPoolCharacteristicsVolume;
import com.cysavel.blue.model.SwimmingPool;
import com.cysavel.blue.model.SwimmingPoolBlueLinkRequest;
import com.cysavel.blue.model.SwimmingPoolCharacteristicsSanitizer;
import com.cysavel.blue.model.SwimmingPoolCharacteristicsVolume;
import com.cysavel.blue.model.SwpMeasureRange;
import com.cysavel.blue.swimming_pool.VolumeCalculator.PoolVolumeCalculatorActivity;
import com.cysavel.blue.swimming_pool.range.MeasuresRangeActivity;
import com.cysavel.blue.swimming_pool.share.ShareSwimmingPoolActivity;
import com.cysavel.blue.views.BlueRowView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import io.apptik.widget.MultiSlider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import backend.LocalBackend;
import backend.Store;

/**
 * Creating, editing, deleting and leaving a pool through its settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SwimmingPoolActivityTest {

    /**
     * Replaced before each test with the store of the LocalBackend started in signUp.
     */
    private Store store;

    @Before
    public void signUp() {
        store = LocalBackend.start().store();
        // System.nanoTime makes the address unique per test. Later calls run as the last
        // registered user, which the sharing test relies on when a member registers after the
        // owner.
        done(ApiClientManager.getInstance().register("pool" + System.nanoTime() + "@mail.example", "secret1"));
    }

    private static SwimmingPoolActivity open(String poolId) {
        Intent intent = new Intent();
        // Without an id the screen opens for a new pool, as the first two tests use it.
        if (poolId != null) {
            intent.putExtra(SwimmingPoolActivity.EXTRA_SWIMMING_POOL_ID, poolId);
        }
        SwimmingPoolActivity activity = Robolectric.buildActivity(SwimmingPoolActivity.class, intent).setup().get();
        // The screen loads the pool behind a dialog. The wait ends once no dialog is showing, or
        // when none was ever shown.
        until("the pool", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static String createPool(String name) {
        SwimmingPool pool = new SwimmingPool();
        pool.setName(name);
        // The id of the created pool is what open and the store lookups use.
        return done(ApiClientManager.getInstance().createSwimmingPool(pool)).getSwimmingPoolId();
    }

    private static String detail(Activity activity, int rowId) {
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.tv_row_detail)).getText().toString();
    }

    /** The view of the dialog the row opened, found by the tag the screen shows it with. */
    private static View dialog(SwimmingPoolActivity activity, int rowId, String tag) {
        activity.findViewById(rowId).performClick();
        // Idling the main looper lets the dialog fragment's transaction run, so the fragment is
        // found by its tag and has a view.
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** Taps the view showing the text, or the row of the list or the settings row holding it. */
    private static void tap(View root, String text) {
        View view = find(root, text, true);
        assertNotNull(text, view);
        // Climbs from the view holding the text to its first clickable ancestor. It stops early at
        // a direct child of a ListView, because list rows take their clicks through the list.
        while (!view.isClickable() && !(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof ListView) {
            ListView list = (ListView) view.getParent();
            // A list row is clicked through performItemClick with its position, so the list's item
            // listener runs; performClick on the row would not reach that listener.
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        // Idling again lets the effects the click posted run before the caller checks them.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Confirms the latest dialog through its positive button. That dialog must be a support
     * AlertDialog, or the cast fails.
     */
    private static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aNewPoolIsSavedWithWhatItsDialogsAndPickersSet() {
        SwimmingPoolActivity activity = open(null);
        // A new pool has nothing to delete yet, so its delete button is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_delete_swp).getVisibility());

        View name = dialog(activity, R.id.blueRowViewName, "NameDialog");
        ((EditText) name.findViewById(R.id.edit_name)).setText("Garden pool");
        name.findViewById(R.id.dialog_name_btn_ok).performClick();
        View type = dialog(activity, R.id.blueRowViewType, "typeDialog");
        tap(type, "Spa");
        tap(type, "Indoor");
        type.findViewById(R.id.dialog_type_btn_ok).performClick();
        // Choosing Spa as the type also changes the action bar title to the spa title.
        assertEquals(activity.getString(R.string.my_spa), activity.getSupportActionBar().getTitle());
        View treatment = dialog(activity, R.id.blueRowViewWaterTreatment, "TreatmentDialog");
        tap(treatment, "Bromine");
        treatment.findViewById(R.id.dialog_treatment_btn_ok).performClick();
        // The UV sanitizing row toggles on a plain click, with no dialog.
        activity.findViewById(R.id.blueRowViewWaterTreatmentUVSanitizing).performClick();

        // The volume comes back from the calculator, the place from the picker (the host's answer).
        activity.findViewById(R.id.blueRowViewVolume).performClick();
        Intent calculator = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoolVolumeCalculatorActivity.class.getName(), calculator.getComponent().getClassName());
        // The calculator is told the pool kind chosen in the type dialog.
        assertEquals("Spa", calculator.getStringExtra(PoolVolumeCalculatorActivity.EXTRA_POOL_KIND));
        SwimmingPoolCharacteristicsVolume volume = new SwimmingPoolCharacteristicsVolume();
        volume.setCapacity(new BigDecimal("1.5"));
        shadowOf(activity).receiveResult(calculator, Activity.RESULT_OK,
                new Intent().putExtra("volume", new ParcelableSwimmingPoolCharacteristicsVolume(volume)));
        // The calculator's 1.5 m³ shows as 1500, because a spa's volume is shown in litres.
        assertEquals("1500", detail(activity, R.id.blueRowViewVolume));
        tap(activity.getWindow().getDecorView(), "Set the pool location");
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The location comes from the place picker started with this action. Its answer is faked
        // with a "latlng" extra.
        assertEquals("com.google.android.gms.location.places.ui.PICK_PLACE", picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("latlng", new LatLng(43.3, 5.4)));

        click(activity, activity.getString(R.string.save));
        // Saving is asynchronous, and the screen finishes once the backend answers.
        until("the pool saved", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        synchronized (store) {
            // Saving the new pool made it the current one, and its current id locates it in the
            // store.
            Store.Pool pool = store.pools.get(SwimmingPoolUtils.getCurrentId());
            assertEquals("Garden pool", pool.name);
            assertEquals("Spa", pool.characteristics.getConfiguration().getKind());
            assertEquals("Indoor", pool.characteristics.getConfiguration().getLocation());
            assertEquals("Bromine", pool.characteristics.getSanitizer().getChemical());
            // "Manuel" was not chosen in the treatment dialog, yet it is the process saved
            // alongside Bromine.
            assertEquals("Manuel", pool.characteristics.getSanitizer().getProcess());
            assertTrue(pool.characteristics.getUvSanitizing().getActivated());
            assertEquals(1.5, pool.characteristics.getVolume().getCapacity().doubleValue(), 1e-9);
            assertEquals(43.3, pool.characteristics.getGeoloc().getLat().doubleValue(), 1e-9);
        }
        // The current kind kept on the phone follows the saved type.
        assertEquals("Spa", SwimmingPoolUtils.getCurrentKind());
    }

    @Test
    public void theDialogsKeepANameOfThreeCharactersAFourDigitYearAndNoneAlone() {
        SwimmingPoolActivity activity = open(null);
        click(activity, activity.getString(R.string.save));
        // Saving with no name is refused with a dialog.
        assertEquals(activity.getString(R.string.error_field_swp_name_required), shownDialogMessage());

        View name = dialog(activity, R.id.blueRowViewName, "NameDialog");
        EditText edit = name.findViewById(R.id.edit_name);
        edit.setText("ab");
        name.findViewById(R.id.dialog_name_btn_ok).performClick();
        // Two characters keep the row empty and put the three-character error on the field.
        assertEquals(activity.getString(R.string.at_least_3_characters), edit.getError());
        assertEquals("", detail(activity, R.id.blueRowViewName));

        View year = dialog(activity, R.id.blueRowViewBuildYear, "BuildYearDialog");
        EditText edit_year = year.findViewById(R.id.edit_build_year);
        // The build-year field takes four digits and no separator. Of these three appends, the
        // field ends with only 2019, which the row then shows.
        edit_year.append("20195");
        edit_year.append("2019");
        edit_year.append(".");
        year.findViewById(R.id.dialog_build_year_btn_ok).performClick();
        assertEquals("2019", detail(activity, R.id.blueRowViewBuildYear));

        View protection = dialog(activity, R.id.blueRowViewWaterEquipmentProtection, "ProtectionDialog");
        tap(protection, "Cover");
        // None excludes the other choices, so tapping it after Cover leaves None alone.
        tap(protection, "None");
        protection.findViewById(R.id.dialog_equipment_btn_ok).performClick();
        assertEquals("None", detail(activity, R.id.blueRowViewWaterEquipmentProtection));
        protection = dialog(activity, R.id.blueRowViewWaterEquipmentProtection, "ProtectionDialog");
        // Choosing Cover in a new dialog clears None in turn.
        tap(protection, "Cover");
        protection.findViewById(R.id.dialog_equipment_btn_ok).performClick();
        assertEquals("Cover", detail(activity, R.id.blueRowViewWaterEquipmentProtection));
    }

    @Test
    public void theSaltCursorsStayTwoGramsPerLitreApart() {
        // The pool exists before the screen opens, so the screen edits it rather than creating
        // one.
        String poolId = createPool("Salt pool");
        SwimmingPoolActivity activity = open(poolId);
        View treatment = dialog(activity, R.id.blueRowViewWaterTreatment, "TreatmentDialog");
        tap(treatment, "Salt water");
        MultiSlider slider = treatment.findViewById(R.id.range_slider);
        // Thumb 1 of the salt slider starts at 50 before it is moved to 95.
        assertEquals(50, slider.getThumb(1).getValue());
        slider.getThumb(1).setValue(95);
        treatment.findViewById(R.id.dialog_treatment_btn_ok).performClick();

        click(activity, activity.getString(R.string.save));
        until("the pool saved", activity::isFinishing);
        synchronized (store) {
            SwimmingPoolCharacteristicsSanitizer sanitizer = store.pools.get(poolId).characteristics.getSanitizer();
            // Thumb 1, moved to 95, is saved as 8, held 2 below the maximum of 10, while the
            // minimum stays at 2.
            assertEquals(2.0, sanitizer.getAdvisedMinSaltPpm().doubleValue(), 1e-9);
            assertEquals(8.0, sanitizer.getAdvisedSaltPpm().doubleValue(), 1e-9);
            assertEquals(10.0, sanitizer.getAdvisedMaxSaltPpm().doubleValue(), 1e-9);
        }
    }

    @Test
    public void anEditedNameAndCustomRangeAreSavedWithThePool() {
        String poolId = createPool("Old name");
        synchronized (store) {
            // A default range without its ideal gets the middle of its bounds.
            store.pools.get(poolId).dataDefault.getMeasureRanges().getPh().setIdeal(null);
        }
        SwimmingPoolActivity activity = open(poolId);
        // The stored name shows in its row once the pool has loaded.
        assertEquals("Old name", detail(activity, R.id.blueRowViewName));
        View name = dialog(activity, R.id.blueRowViewName, "NameDialog");
        ((EditText) name.findViewById(R.id.edit_name)).setText("New name");
        name.findViewById(R.id.dialog_name_btn_ok).performClick();

        // Without a Blue the ranges are refused; with one, the pH range opens.
        activity.startCustomRangePh(null);
        // The refusal is an alert whose title is must_have_blue_title.
        assertEquals(activity.getString(R.string.must_have_blue_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        SwimmingPoolBlueLinkRequest link = new SwimmingPoolBlueLinkRequest();
        link.setSwimmingPoolId(poolId);
        link.setBlueDeviceSerial("R" + System.nanoTime());
        // Linking a Blue by serial and then fetching its info lets the screen see that the pool
        // has one.
        done(ApiClientManager.getInstance().linkBlueToSwimmingPool(link));
        done(ApiClientManager.getInstance().getBlueInfo(link.getBlueDeviceSerial(), false));
        activity.findViewById(R.id.blueRowViewCustomRangePh).performClick();
        Intent ranges = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeasuresRangeActivity.class.getName(), ranges.getComponent().getClassName());
        ArrayList<MeasureRange> list = ranges.getParcelableArrayListExtra(MeasuresRangeActivity.EXTRA_MEASURES_RANGES);
        // The first range is pH and not custom yet. Its default ideal is 7.4 after the null ideal
        // was filled in, and its validation minimum is 6.8.
        assertEquals(MeasureType.PH, list.get(0).getMeasureType());
        assertFalse(list.get(0).getRange().getCustomApplied());
        assertEquals(7.4, list.get(0).getRangeDefault().getIdeal().doubleValue(), 1e-9);
        assertEquals(6.8, list.get(0).getRangeValidation().getMin().doubleValue(), 1e-9);

        SwpMeasureRange custom = list.get(0).getRange();
        // The range activity's answer is faked by editing the list it was given and sending that
        // list back.
        custom.setCustomApplied(true);
        custom.setMin(new BigDecimal("7.0"));
        custom.setIdeal(new BigDecimal("7.3"));
        custom.setMax(new BigDecimal("7.6"));
        shadowOf(activity).receiveResult(ranges, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MeasuresRangeActivity.EXTRA_MEASURES_RANGES, list));
        // The row shows the custom minimum and maximum joined by an arrow.
        assertEquals("7.0 -> 7.6", detail(activity, R.id.blueRowViewCustomRangePh));

        click(activity, activity.getString(R.string.save));
        until("the pool saved", activity::isFinishing);
        synchronized (store) {
            Store.Pool pool = store.pools.get(poolId);
            assertEquals("New name", pool.name);
            // The custom range is saved in the pool's customSettings, apart from its defaults.
            assertEquals(7.0, pool.customSettings.getMeasureRanges().getPh().getMin().doubleValue(), 1e-9);
            assertTrue(pool.customSettings.getMeasureRanges().getPh().getCustomApplied());
        }
    }

    @Test
    public void theOwnerDeletesAPoolUnlessABlueIsLinkedToIt() {
        String poolId = createPool("Doomed pool");
        // The pool is made current so the test can see the deletion clear it.
        SwimmingPoolUtils.setCurrentId(poolId);
        SwimmingPoolBlueLinkRequest link = new SwimmingPoolBlueLinkRequest();
        link.setSwimmingPoolId(poolId);
        link.setBlueDeviceSerial("D" + System.nanoTime());
        done(ApiClientManager.getInstance().linkBlueToSwimmingPool(link));

        SwimmingPoolActivity activity = open(poolId);
        // Delete first asks for confirmation with this message.
        click(activity, activity.getString(R.string.delete_swimming_pool_confirm_title));
        assertEquals(activity.getString(R.string.delete_swimming_pool_confirm_message), shownDialogMessage());
        answerYes();
        String linked = activity.getString(R.string.error_deleteswp_blue_linked);
        // The backend refuses while a Blue is linked, and the screen shows the reason in a dialog.
        until("the refusal", () -> linked.equals(shownDialogMessage()));

        synchronized (store) {
            // The Blue is unlinked directly in the store, under its lock, so the second attempt
            // can succeed.
            store.devices.get(link.getBlueDeviceSerial()).poolId = null;
        }
        click(activity, activity.getString(R.string.delete_swimming_pool_confirm_title));
        answerYes();
        until("the deletion", () -> {
            // Each poll advances the main looper by 1500 ms, so work posted with a delay after the
            // deletion gets to run.
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            return activity.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The current id is cleared and the pool is only flagged as deleted. It stays in the
        // store's map, which the lookup below needs.
        assertNull(SwimmingPoolUtils.getCurrentId());
        synchronized (store) {
            assertTrue(store.pools.get(poolId).deleted);
        }
    }

    @Test
    public void aMemberLeavesASharedPoolAndCannotShareIt() {
        String poolId = createPool("Shared pool");
        // The owner creates a sharing token, and the member registered next joins with its id.
        String code = done(ApiClientManager.getInstance().createSwimmingPoolSharingToken(poolId)).getTokenId();
        String member = "member" + System.nanoTime() + "@mail.example";
        done(ApiClientManager.getInstance().register(member, "secret1"));
        // This link runs as the member, so the screen below is opened by a member, not the owner.
        done(ApiClientManager.getInstance().linkSwimmingPool(code));

        SwimmingPoolActivity activity = open(poolId);
        // A member is not offered sharing.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_share_swp).getVisibility());
        click(activity, activity.getString(R.string.unlink_swp));
        assertEquals(activity.getString(R.string.unlink_swimming_pool_confirm_message), shownDialogMessage());
        answerYes();
        until("leaving", () -> {
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            return activity.isFinishing();
        });
        synchronized (store) {
            // Leaving removes the member from memberIds, and the pool itself is not deleted.
            assertFalse(store.pools.get(poolId).memberIds.contains(store.userByEmail(member).id));
            assertFalse(store.pools.get(poolId).deleted);
        }
    }

    @Test
    public void sharingOpensWithBluePlusAndTheAdvertisementWithout() {
        String poolId = createPool("Pool to share");
        SwimmingPoolActivity activity = open(poolId);
        click(activity, "Share my pool");
        // Without a device on the plus plan, sharing opens the advertisement activity with 2 in
        // its feature extra.
        Intent advertisement = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cysavel.blue.BluePlus.BluePlusAdvertisementActivity", advertisement.getComponent().getClassName());
        assertEquals(2, advertisement.getIntExtra("EXTRA_FEATURE", 0));

        SwimmingPoolBlueLinkRequest link = new SwimmingPoolBlueLinkRequest();
        link.setSwimmingPoolId(poolId);
        link.setBlueDeviceSerial("P" + System.nanoTime());
        done(ApiClientManager.getInstance().linkBlueToSwimmingPool(link));
        synchronized (store) {
            // The device's plan is set to plus in the store. getBlueInfo then loads the change
            // into the app before sharing is tried again.
            store.devices.get(link.getBlueDeviceSerial()).servicePlan = "plus";
        }
        done(ApiClientManager.getInstance().getBlueInfo(link.getBlueDeviceSerial(), false));
        click(activity, "Share my pool");
        assertEquals(ShareSwimmingPoolActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

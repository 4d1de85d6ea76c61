/*
 * Tests the Blue+ flow against the local backend in three stages. First come the advertisement's
 * subscribe and restore buttons, then the plans list, where the store's products are shown next to
 * the current subscription. Last is the subscription details screen, where Blues are added to or
 * removed from the plan. PlusDevices seeds the store with the user's Blues and subscription, and
 * plan reads a Blue's service plan back under the store lock to check what a click changed.
 * Dialogs are awaited with until because the answers arrive asynchronously, and rows are found by
 * their label only after relayout has laid the list out.
 */
package com.cysavel.blue.userinfo.subscription;

import static com.cysavel.blue.TestSupport.click;
import static com.cysavel.blue.TestSupport.done;
import static com.cysavel.blue.TestSupport.shownDialogMessage;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.SkuDetails;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.BluePlus.BluePlusAdvertisementActivity;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.ParcelableUserSubscription;
import com.cysavel.blue.model.UserSubscription;
import com.cysavel.blue.userinfo.subscription.adapter.BluePlusSubscriptionAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.LocalBackend;
import backend.Store;

/**
 * Blue+: the advertisement, the store's plans (Play billing runs with no store: it answers
 * unpaid), and adding or removing devices within the subscription's quota.
 */
@RunWith(RobolectricTestRunner.class)
public class BluePlusTest {

    /**
     * The started backend's store, used both to seed devices and subscriptions and to read plans
     * back.
     */
    private final Store store = LocalBackend.start().store();

    private String signUp() {
        // nanoTime keeps each registered address unique.
        String email = "plus" + System.nanoTime() + "@mail.example";
        done(ApiClientManager.getInstance().register(email, "secret1"));
        return email;
    }

    /**
     * feature selects the page the advertisement's pager opens on; FEATURE_NOTIFICATION opens on
     * page 3.
     */
    private static BluePlusAdvertisementActivity advertisement(int feature) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BluePlusAdvertisementActivity.class)
                .putExtra(BluePlusAdvertisementActivity.EXTRA_FEATURE, feature);
        return Robolectric.buildActivity(BluePlusAdvertisementActivity.class, intent).setup().get();
    }

    /**
     * The matched dialog is dismissed, so it is no longer showing when the next step clicks again.
     */
    private static void subscribeAndExpect(BluePlusAdvertisementActivity activity, String message) {
        activity.findViewById(R.id.btn_subscribe_to_blue_plus).performClick();
        until(message, () -> message.equals(shownDialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static Intent awaitStarted(ShadowActivity shadow) {
        final Intent[] started = new Intent[1];
        // Polls until the screen has started another one; the intent is removed from Robolectric's
        // started list as it is returned.
        until("a screen", () -> (started[0] = shadow.getNextStartedActivity()) != null);
        return started[0];
    }

    private String plan(String serial) {
        synchronized (store) {
            // servicePlan holds "basic" or "plus" in these tests, as PlusDevices seeds it.
            return store.devices.get(serial).servicePlan;
        }
    }

    @Test
    public void withoutAPlanSubscribingNeedsABlueThatCanTakePlus() {
        String email = signUp();
        BluePlusAdvertisementActivity activity = advertisement(BluePlusAdvertisementActivity.FEATURE_NOTIFICATION);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.blue_plus_advertisement_viewPager)).getCurrentItem());

        // A user with no Blue cannot subscribe and gets impossible_to_take_subscription.
        subscribeAndExpect(activity, activity.getString(R.string.impossible_to_take_subscription));
        PlusDevices.add(store, email, "plus", false);
        // With only a Blue that is already Plus, the button answers
        // blue_connect_already_Blue_Plus.
        subscribeAndExpect(activity, activity.getString(R.string.blue_connect_already_Blue_Plus));

        PlusDevices.add(store, email, "basic", true);
        // A basic Blue lets the user go on to the plans screen.
        activity.findViewById(R.id.btn_subscribe_to_blue_plus).performClick();
        Intent plans = awaitStarted(shadowOf(activity));
        assertEquals(BluePlusSubscriptionsActivity.class.getName(), plans.getComponent().getClassName());
        UserSubscription current = plans.getParcelableExtra(BluePlusSubscriptionsActivity.EXTRA_CURRENT_SUBSCRIPTION);
        // The plans screen gets a current subscription with a null status, as the user has none.
        assertNull(current.getStatus());
    }

    @Test
    public void withAPlanTheAdvertisementAddsTheCurrentBlueToPlus() {
        String email = signUp();
        String serial = PlusDevices.add(store, email, "basic", true);
        // Loads this Blue's info through the API before the advertisement opens; the advertisement
        // then upgrades this very Blue.
        done(ApiClientManager.getInstance().getBlueInfo(serial, false));
        PlusDevices.subscribe(store, email, "active", 2);
        BluePlusAdvertisementActivity activity = advertisement(BluePlusAdvertisementActivity.FEATURE_HISTORIC);

        // With an active plan for two Blues, the button turns this Blue's service plan to plus
        // before the alert is even confirmed.
        activity.findViewById(R.id.btn_subscribe_to_blue_plus).performClick();
        String added = activity.getString(R.string.blue_connect_added_to_plus_blue);
        until("the added alert", () -> added.equals(shownDialogMessage()));
        assertEquals("plus", plan(serial));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted before the finish and the result are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // BlueDeviceUtils also reports Blue+ after the upgrade.
        assertTrue(BlueDeviceUtils.isBluePlus());
    }

    @Test
    public void restoreFindsNothingWhenTheStoreHasNoPurchase() {
        signUp();
        BluePlusAdvertisementActivity activity = advertisement(BluePlusAdvertisementActivity.FEATURE_WEATHER);
        // Play billing has no store here, so restoring finds no purchase, shows
        // restore_subscription_error and keeps the screen open.
        click(activity, "Restore my subscription");
        String nothing = activity.getString(R.string.restore_subscription_error);
        until("the restore error", () -> nothing.equals(shownDialogMessage()));
        assertFalse(activity.isFinishing());
    }

    /**
     * Only the list's current child views are searched, so relayout must run first. A row matches
     * when its Blue key or plan title equals the text; the null check skips rows that lack one of
     * those labels.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[]{R.id.tv_blue_key, R.id.tv_subscription_title}) {
                TextView label = row.findViewById(id);
                if (label != null && text.contentEquals(label.getText())) {
                    return row;
                }
            }
        }
        // A missing row fails the test and names the text that was looked for.
        throw new AssertionError("no row shows " + text);
    }

    /**
     * A ListView builds its child rows only while laid out, so each lookup after a data change is
     * preceded by this measure and layout at 720 by 2000 pixels.
     */
    private static void relayout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
    }

    @Test
    public void aPlanBoughtOnAnotherStoreIsWarnedAboutBeforeThePlayPurchase() throws Exception {
        // An active one-Blue yearly plan bought on iTunes, passed in as the current subscription.
        UserSubscription itunes = new UserSubscription();
        itunes.setStatus("active");
        itunes.setStore("itunes");
        itunes.setQty(java.math.BigDecimal.ONE);
        itunes.setSubscriptionProductId("blue_connect_sub_blue_plus_1_annual");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BluePlusSubscriptionsActivity.class)
                .putExtra(BluePlusSubscriptionsActivity.EXTRA_CURRENT_SUBSCRIPTION, new ParcelableUserSubscription(itunes));
        BluePlusSubscriptionsActivity activity = Robolectric.buildActivity(BluePlusSubscriptionsActivity.class, intent).setup().get();

        // The plans as a store would list them.
        java.util.ArrayList<SkuDetails> listed = new java.util.ArrayList<>();
        // Both products follow one pattern: for qty 2 the id is
        // blue_connect_sub_blue_plus_2_annual, the price "20.00 EUR" and the micros 20000000.
        for (int qty : new int[]{1, 2}) {
            listed.add(new SkuDetails(new JSONObject().put("productId", "blue_connect_sub_blue_plus_" + qty + "_annual")
                    .put("title", "Plus " + qty).put("price", qty * 10 + ".00 EUR").put("type", "subs")
                    .put("price_amount_micros", qty * 10000000L).put("price_currency_code", "EUR")));
        }
        // The list has header views, so its adapter is a HeaderViewListAdapter, and the plans are
        // fed to the wrapped BluePlusSubscriptionAdapter.
        ListView list = activity.findViewById(R.id.list_blue_plus_subscription);
        ((BluePlusSubscriptionAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())
                .updateBluePlusSuscription(listed);
        relayout(list);
        // Plus 1, whose product id equals the iTunes plan's, is marked current; Plus 2 is not.
        assertEquals(View.VISIBLE, row(list, "Plus 1").findViewById(R.id.tv_subscription_current).getVisibility());
        assertEquals(View.GONE, row(list, "Plus 2").findViewById(R.id.tv_subscription_current).getVisibility());
        assertEquals("20.00 EUR", ((TextView) row(list, "Plus 2").findViewById(R.id.tv_subscription_price)).getText().toString());

        // Choosing another plan while the current one lives on another store first shows
        // subscription_on_other_store_detail.
        row(list, "Plus 2").performClick();
        String warning = activity.getString(R.string.subscription_on_other_store_detail);
        until("the other store warning", () -> warning.equals(shownDialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // With no store the purchase does not start: nothing is paid, sent or returned.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void myPlanAddsAndRemovesBluesWithinItsQuota() {
        String email = signUp();
        String added = PlusDevices.add(store, email, "plus", true);
        String first = PlusDevices.add(store, email, "basic", true);
        String second = PlusDevices.add(store, email, "basic", true);
        PlusDevices.add(store, email, "plus", false);
        // Two Blues are Plus and two are basic, and the subscription allows two.
        UserSubscription subscription = PlusDevices.subscribe(store, email, "active", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyBluePlusSubscriptionActivity.class)
                .putExtra(MyBluePlusSubscriptionActivity.EXTRA_BLUE_PLUS_SUBSCRIPTION, new ParcelableUserSubscription(subscription));
        MyBluePlusSubscriptionActivity activity = Robolectric.buildActivity(MyBluePlusSubscriptionActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_blue_connect);
        TextView used = activity.findViewById(R.id.tv_current_upgraded_blue_connect);
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_max_upgraded_blue_connect)).getText().toString());
        // The used count comes from the backend after setup, and 2 of 2 places are taken at the
        // start.
        until("the Blues", () -> "2".equals(used.getText().toString()));
        // Headers and the Blues sold as basic; the one that is Plus by itself is not listed.
        assertEquals(1 + 5, list.getCount());

        relayout(list);
        // Removing the Plus Blue frees a place: used drops to 1 and the store puts it back on
        // basic.
        row(list, added).findViewById(R.id.btn_remove_blue_plus).performClick();
        until("the removal", () -> "1".equals(used.getText().toString()));
        assertEquals("basic", plan(added));

        relayout(list);
        // With a free place, adding the first basic Blue makes it plus, and used is 2 again.
        row(list, first).findViewById(R.id.btn_add_blue_plus).performClick();
        until("the addition", () -> "2".equals(used.getText().toString()));
        assertEquals("plus", plan(first));

        relayout(list);
        // With both places taken, adding another Blue asks for a change of plan through
        // Upgrade_service_plan_instructions.
        row(list, second).findViewById(R.id.btn_add_blue_plus).performClick();
        String change = activity.getString(R.string.Upgrade_service_plan_instructions);
        until("the change of plan", () -> change.equals(shownDialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button declines the change, and idling runs its posted work before the plan
        // is read.
        ShadowLooper.idleMainLooper();
        // Declining leaves the Blue on basic and starts no screen.
        assertEquals("basic", plan(second));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theLargestPlanFullyUsedCanOnlyBeRefused() {
        String email = signUp();
        // Five Plus Blues take all five places of the plan subscribed below.
        for (int i = 0; i < 5; i++) {
            PlusDevices.add(store, email, "plus", true);
        }
        String sixth = PlusDevices.add(store, email, "basic", true);
        UserSubscription subscription = PlusDevices.subscribe(store, email, "active", 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyBluePlusSubscriptionActivity.class)
                .putExtra(MyBluePlusSubscriptionActivity.EXTRA_BLUE_PLUS_SUBSCRIPTION, new ParcelableUserSubscription(subscription));
        MyBluePlusSubscriptionActivity activity = Robolectric.buildActivity(MyBluePlusSubscriptionActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_blue_connect);
        // The rows load asynchronously, so the wait is on the list count, which includes a header
        // row.
        until("the Blues", () -> list.getCount() == 1 + 8);
        relayout(list);
        // Adding a sixth Blue to the fully used five-Blue plan shows Max_reached, and the Blue
        // stays on basic.
        row(list, sixth).findViewById(R.id.btn_add_blue_plus).performClick();
        String max = activity.getString(R.string.Max_reached);
        until("the maximum alert", () -> max.equals(shownDialogMessage()));
        assertEquals("basic", plan(sixth));
    }
}

/*
 * Fills the fixture store's Sigfox countries, opens the region screen and reads the country order
 * from its list adapter. It then follows both ways to the awake screen: a picked country, and the
 * not-in-list warning. The second test checks that a shorter list shows only the countries given.
 */
package com.cysavel.blue.blue.region;

import static com.cysavel.blue.TestSupport.click;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.ParcelableBlueCompatibilitySigfoxCountry;
import com.cysavel.blue.aws.model.ParcelableSigfoxRc;
import com.cysavel.blue.blue.ProbeFixture;
import com.cysavel.blue.blue.awake.AwakeBlueActivity;
import com.cysavel.blue.model.BlueCompatibilitySigfoxCountry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The Sigfox country of a second-generation probe, before it is woken up.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueRegionActivityTest {

    @Test
    public void pinnedCountriesFirstThenTheChoiceOrTheWarningLeadToTheAwakeScreen() {
        ProbeFixture probe = new ProbeFixture().linked(2, "asleep");
        // Stock countries and regions are cleared under the store's lock, so the list holds only
        // these five; their codes span three regions: rc1, rc2 and rc4.
        synchronized (probe.store) {
            probe.store.sigfoxCountries.clear();
            probe.store.sigfoxRegions.clear();
            probe.store.addSigfoxCountry("FR", "rc1", true);
            probe.store.addSigfoxCountry("US", "rc2", true);
            probe.store.addSigfoxCountry("DE", "rc1", true);
            probe.store.addSigfoxCountry("AU", "rc4", true);
            probe.store.addSigfoxCountry("EU", "rc1", true);
        }
        BlueRegionActivity activity = Robolectric.buildActivity(BlueRegionActivity.class).setup().get();
        // Polls until the list view exists before its adapter is read.
        until("the country list", () -> activity.findViewById(R.id.list_country) != null);
        ListView list = activity.findViewById(R.id.list_country);
        assertEquals(5, list.getAdapter().getCount());
        String[] names = new String[5];
        // Worked order: added as FR, US, DE, AU, EU, the entries come out as Europe, United
        // States, Australia, France, Germany.
        for (int i = 0; i < 5; i++) {
            names[i] = ((BlueCompatibilitySigfoxCountry) list.getAdapter().getItem(i)).getName();
        }
        assertEquals(activity.getString(R.string.europe), names[0]);
        assertEquals("United States", names[1]);
        assertEquals("Australia", names[2]);
        assertEquals("France", names[3]);
        assertEquals("Germany", names[4]);

        // Position 1 is United States. Picking it starts the awake screen with request code 202,
        // country US on rc2, and three regions, one for each distinct code added.
        list.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult awake = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AwakeBlueActivity.class.getName(), awake.intent.getComponent().getClassName());
        assertEquals(202, awake.requestCode);
        ParcelableBlueCompatibilitySigfoxCountry country = awake.intent.getParcelableExtra(AwakeBlueActivity.EXTRA_COUNTRY);
        assertEquals("US", country.getCode());
        assertEquals("rc2", country.getRegion().getCode());
        ArrayList<ParcelableSigfoxRc> regions = awake.intent.getParcelableArrayListExtra(AwakeBlueActivity.EXTRA_REGIONS);
        assertEquals(3, regions.size());

        // The not-in-list button shows region_country_not_in_list; Continue then starts the awake
        // screen with a country whose code is null.
        click(activity, "My country is not in the list");
        ShadowLooper.idleMainLooper();
        TextView warning = activity.findViewById(R.id.tv_region_sigfox_warning);
        assertEquals(activity.getString(R.string.region_country_not_in_list), warning.getText().toString());
        click(activity, activity.getString(R.string.Button_Continue));
        awake = shadowOf(activity).getNextStartedActivityForResult();
        country = awake.intent.getParcelableExtra(AwakeBlueActivity.EXTRA_COUNTRY);
        assertNull(country.getCode());

        // Whatever the awake screen answers is passed on.
        shadowOf(activity).receiveResult(awake.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aListWithoutSomePinnedCountriesShowsOnlyTheCountriesGiven() {
        ProbeFixture probe = new ProbeFixture().linked(2, "asleep");
        // Only France and Europe are added; France lands at position 1, after one other entry.
        synchronized (probe.store) {
            probe.store.sigfoxCountries.clear();
            probe.store.sigfoxRegions.clear();
            probe.store.addSigfoxCountry("FR", "rc1", true);
            probe.store.addSigfoxCountry("EU", "rc1", true);
        }
        BlueRegionActivity activity = Robolectric.buildActivity(BlueRegionActivity.class).setup().get();
        until("the country list", () -> activity.findViewById(R.id.list_country) != null);
        ListView list = activity.findViewById(R.id.list_country);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("France", ((BlueCompatibilitySigfoxCountry) list.getAdapter().getItem(1)).getName());
    }
}

/*
 * Runs the manual list under a German locale. It checks that two rows are shown and that the first
 * row's title is the expected string resource. Tapping each row must start a VIEW intent: the
 * first manual's English file and the second manual's German one.
 */
package com.cysavel.blue.manuals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavel.blue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The manuals list: each manual in the user's language when it is written in it, else in English.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualListActivityTest {

    @Test
    @Config(qualifiers = "de")
    public void aTapOpensTheDocumentInTheLanguageOrInEnglish() {
        ManualListActivity activity = Robolectric.buildActivity(ManualListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_manuals);
        // Runs queued main-thread work so the list has its rows before the child count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getChildCount());
        assertEquals(activity.getString(R.string.manual_blue_by_riiot),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // Each performItemClick records one started intent, which is read before the next tap.
        shadowOf(list).performItemClick(0);
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertEquals("https://manuals.example/product-one-user-manual-EN.pdf", first.getDataString());
        shadowOf(list).performItemClick(1);
        assertEquals("https://manuals.example/product-two-user-manual-DE.pdf",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

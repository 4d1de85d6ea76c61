/*
 * Checks the manifest's launcher entry and the screen it opens. It resolves the single
 * MAIN/LAUNCHER activity of the package and builds that class from its name. It then walks the
 * view tree to gather visible texts and clickable views. The app name must appear among the texts,
 * at least four views must have click listeners, and the one whose text mentions email must start
 * the email sign-in screen.
 */
package com.cysavel.blue.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOfTheManifestIsTheSignInScreenWithItsButtons() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.cysavel.blue");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        String launcher = found.get(0).activityInfo.name;
        assertEquals(MainLoginActivity.class.getName(), launcher);

        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher).asSubclass(Activity.class), main).setup().get();

        List<String> texts = new ArrayList<>();
        List<View> clickable = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts, clickable);
        assertTrue(texts.toString(), texts.contains(activity.getString(com.cysavel.blue.R.string.app_name)));

        // Each sign-in button runs its handler: the email one opens the email screen.
        View email = null;
        // Keeps the last clickable text view whose lowercased text contains "email", so a label
        // written "EMAIL" still matches.
        for (View v : clickable) {
            if (v instanceof TextView && ((TextView) v).getText().toString().toLowerCase().contains("email")) {
                email = v;
            }
        }
        assertTrue("4 sign-in buttons, got " + clickable.size(), clickable.size() >= 4);
        assertTrue(texts.toString(), email != null);
        email.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInEmailActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Walks depth-first from the decor view. A view that is not VISIBLE ends the walk for its
     * whole subtree, so buttons inside a GONE container are neither collected as text nor counted
     * as clickable.
     */
    private static void collect(View view, List<String> texts, List<View> clickable) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Any view with a listener counts, with or without text, so image buttons add to the
        // four-button minimum.
        if (view.hasOnClickListeners()) {
            clickable.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, clickable);
            }
        }
    }
}

package com.cysavel.blue.market;

import static com.cysavel.blue.TestSupport.done;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.LocalBackend;
import backend.Store;

/**
 * The shop page, signed in with a session token of the backend (the shop itself is a host).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketWebActivityTest {

    private static final String LOGIN = "https://shop.example/index.php?fc=module&module=blueconnect&controller=login&code=";

    private final Store store = LocalBackend.start().store();

    /** Opens the shop and returns the user the token it loads was given to. */
    private String shopUser() {
        MarketWebActivity activity = Robolectric.buildActivity(MarketWebActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.market_web_view);
        until("the shop page", () -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(LOGIN, url.substring(0, LOGIN.length()));
        synchronized (store) {
            return store.marketTokens.get(url.substring(LOGIN.length())).userId;
        }
    }

    private String signUp(String name) {
        String email = name + System.nanoTime() + "@mail.example";
        done(ApiClientManager.getInstance().register(email, "secret1"));
        synchronized (store) {
            return store.userByEmail(email).id;
        }
    }

    @Test
    public void theShopOpensWithATokenOfTheUserSignedInNow() {
        assertEquals(signUp("shopper"), shopUser());
        // Another account signed in in the same run gets its own token, not the first one's.
        assertEquals(signUp("other"), shopUser());
    }
}

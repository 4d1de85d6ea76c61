/*
 * Runs DashboardActivity under Robolectric on a 360 by 1600 dp screen against an in-process
 * backend. Each test edits the backend's Store directly, then reads what the four tabs show and
 * which activities they start. Setup registers a new user through the app's API client, marks the
 * last EULA accepted, and gives the user a located pool. Tests add Blue devices, measures, feeds
 * and guidance to the Store before open() builds the activity, and every Store edit holds the
 * store's monitor. Helpers find text in the window, tap its nearest clickable ancestor, fire
 * pull-to-refresh, and wait until a started activity is recorded.
 */
package com.cysavel.blue.dashboard;

import static com.cysavel.blue.TestSupport.advanceUntil;
import static com.cysavel.blue.TestSupport.bluetoothAndLocationOn;
import static com.cysavel.blue.TestSupport.click;
import static com.cysavel.blue.TestSupport.done;
import static com.cysavel.blue.TestSupport.find;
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
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.SwimmingPoolMissingConfig;
import com.cysavel.blue.market.MarketWebActivity;
import com.cysavel.blue.model.SwimmingPoolCharacteristics;
import com.cysavel.blue.model.SwimmingPoolCharacteristicsGeoloc;
import com.cysavel.blue.model.SwimmingPoolFeedItem;
import com.cysavel.blue.model.SwimmingPoolGuidance;
import com.cysavel.blue.model.SwimmingPoolGuidanceIssueToFix;
import com.cysavel.blue.model.SwimmingPoolGuidanceStep;
import com.cysavel.blue.model.SwimmingPoolWeather;
import com.cysavel.blue.model.TaskInfo;
import com.zendesk.sdk.requests.ContactActivity;
import com.zendesk.sdk.support.SupportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import backend.LocalBackend;
import backend.Store;
import devices.BlueProbe;

/**
 * The dashboard as the login opens it, against the local backend: its four tabs, what they open,
 * and the pools of the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DashboardActivityTest {

    private Store store;
    private String serial;
    private BlueProbe probe;
    private Store.User user;
    private Store.Pool pool;
    /**
     * Set by open(). The text, tap, tab, pull and started helpers all read this field, so open()
     * must run before any of them.
     */
    private DashboardActivity activity;

    @Before
    public void signUpWithAPool() {
        // The email embeds System.nanoTime(), so each test registers a user of its own rather than
        // reusing an address already in the store.
        store = LocalBackend.start().store();
        String email = "pool" + System.nanoTime() + "@mail.example";
        done(ApiClientManager.getInstance().register(email, "secret1"));
        // The serial is eight uppercase hex digits from the low 32 bits of nanoTime. For example,
        // 0x1234ABCD gives "1234ABCD". It is the same form of serial that BleFramesTest uses.
        serial = String.format("%08X", System.nanoTime() & 0xFFFFFFFFL);
        synchronized (store) {
            user = store.userByEmail(email);
            // With the EULA accepted, open() goes straight to the dashboard. The last test clears
            // this flag and sees the user-info screen forced first.
            user.acceptedLastEula = true;
            // The pool is created while the monitor is held, together with the user change.
            pool = addLocatedPool("Garden pool");
        }
    }

    @After
    public void probeOff() {
        // Only the test that takes a BLE measure creates a probe, so probe is usually null here.
        if (probe != null) {
            probe.shutdown();
        }
    }

    /**
     * Gives the pool geolocation coordinates. A pool whose characteristics are null gets the "Set
     * the location" offer instead, as one test shows by clearing them.
     */
    private Store.Pool addLocatedPool(String name) {
        Store.Pool p = store.addPool(user.id, name);
        SwimmingPoolCharacteristicsGeoloc geoloc = new SwimmingPoolCharacteristicsGeoloc();
        geoloc.setLat(new BigDecimal("43.6"));
        geoloc.setLon(new BigDecimal("1.44"));
        p.characteristics = new SwimmingPoolCharacteristics();
        p.characteristics.setGeoloc(geoloc);
        return p;
    }

    /** A Blue linked to the pool, with the plan given, and one measure of it. */
    private void linkBlue(String servicePlan) {
        Store.Device device = new Store.Device();
        device.serial = serial;
        device.ownerId = user.id;
        device.poolId = pool.id;
        device.servicePlan = servicePlan;
        device.vpcEligible = true;
        // Devices are keyed by serial, which is the key that later tests use to change the plan
        // and the marketplace flag.
        store.devices.put(serial, device);
        // The measure carries this serial, and the Store records it as coming from "sigfox". Both
        // a temperature and a pH value are set.
        store.measures.add(new Store.Measure(pool.id, serial, "sigfox", new Date())
                .put("temperature", new BigDecimal("26.5")).put("ph", new BigDecimal("7.3")));
    }

    private static SwimmingPoolFeedItem feed(String id, String title) {
        SwimmingPoolFeedItem item = new SwimmingPoolFeedItem();
        item.setId(id);
        item.setTitle(title);
        item.setMessage(title + " message");
        return item;
    }

    private static SwimmingPoolGuidanceStep step(String title) {
        SwimmingPoolGuidanceStep step = new SwimmingPoolGuidanceStep();
        step.setTitle(title);
        step.setMessage(title + " message");
        return step;
    }

    /**
     * Builds a guidance with the one issue "pH too high", the given status and user action, the
     * given steps, no info, and the single post-step "Measure again tomorrow", which the overlay
     * test waits for.
     */
    private static SwimmingPoolGuidance guidance(String status, String userAction, String... steps) {
        SwimmingPoolGuidance guidance = new SwimmingPoolGuidance();
        guidance.setStatus(status);
        // Far off: Robolectric's clock runs ahead while the doctor's countdown ticks.
        guidance.setExpirationTime(new Date(System.currentTimeMillis() + 30L * 24 * 3600000L));
        SwimmingPoolGuidanceIssueToFix issue = new SwimmingPoolGuidanceIssueToFix();
        issue.setIssueTitle("pH too high");
        issue.setActionTitle("Lower the pH");
        issue.setUserAction(userAction);
        issue.setSteps(new ArrayList<SwimmingPoolGuidanceStep>());
        for (String title : steps) {
            issue.getSteps().add(step(title));
        }
        issue.setInfo(new ArrayList<SwimmingPoolGuidanceStep>());
        issue.setPoststeps(new ArrayList<>(Arrays.asList(step("Measure again tomorrow"))));
        guidance.setIssueToFix(issue);
        return guidance;
    }

    /**
     * The "from" extra names the sign-in screen as the class comment describes. Calling visible()
     * after setup() attaches the window, so the decor-view search and the clicks reach real views.
     */
    private DashboardActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)
                .putExtra("from", "SignInEmailActivity");
        activity = Robolectric.buildActivity(DashboardActivity.class, intent).setup().visible().get();
        return activity;
    }

    /** True when a visible text contains this one. */
    private boolean shown(String text) {
        return find(activity.getWindow().getDecorView(), text, false) != null;
    }

    /** Taps the clickable view that shows this whole text, as a finger on the text would. */
    private void tap(String text) {
        View view = find(activity.getWindow().getDecorView(), text, true);
        // The text usually sits in a TextView inside a clickable row or card, so the loop climbs
        // the parents until it finds a clickable one. It stops at the root, where the parent is no
        // longer a View.
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertTrue("nothing to tap on " + text, view != null);
        view.performClick();
    }

    private void tapTab(int itemId) {
        activity.findViewById(itemId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Pulls the list of the tab shown, as a finger pulling it down would. */
    private void pull() throws Exception {
        SwipeRefreshLayout layout = activity.findViewById(R.id.swipe_refresh_layout);
        // setRefreshing does not call the refresh listener, so the private mListener field is read
        // by reflection. The listener is then invoked as a real pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Waits until the shadow records a start for result. It then compares the intent's component
     * class, or its action for implicit intents such as ACTION_VIEW. Each call consumes one
     * recorded start, so a test that expects several starts calls it once per start.
     */
    private IntentForResult started(String className) {
        // The one-element array lets the lambda store the intent it polled.
        final IntentForResult[] started = new IntentForResult[1];
        until("an activity started", () -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(className, started[0].intent.getComponent() == null ? started[0].intent.getAction()
                : started[0].intent.getComponent().getClassName());
        return started[0];
    }

    private void assertNothingStarted() {
        until("the main looper", () -> true);
        // Null means the card click recorded no start at all.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void homeTabShowsTheWeatherTheWaterTemperatureAndTheFeedWhoseCardOpensTheIssue() {
        // Sets up weather, a strip measure with no serial, one feed card BLUE_HOT, and the
        // TaskInfo stored under that same id, which the issue screen loads.
        synchronized (store) {
            SwimmingPoolWeather weather = new SwimmingPoolWeather();
            weather.setTemperatureCurrent(new BigDecimal("24"));
            weather.setWeatherCurrentDescription("Sunny spells");
            weather.setWeatherCurrentIconCode("1");
            store.weather.put(pool.id, weather);
            store.measures.add(new Store.Measure(pool.id, null, "strip", new Date())
                    .put("temperature", new BigDecimal("26.5")).put("ph", new BigDecimal("7.3")));
            store.feeds.put(pool.id, new ArrayList<>(Arrays.asList(feed("BLUE_HOT", "Water too hot"))));
            TaskInfo info = new TaskInfo();
            info.setTitle("Hot water");
            info.setMessage("Cover the pool during the hottest hours.");
            store.taskInfos.put("BLUE_HOT", info);
        }
        open();
        // The weather description appears upper-cased: "Sunny spells" is searched as "SUNNY
        // SPELLS".
        until("the pool's data", () -> shown("SUNNY SPELLS") && shown("Water too hot") && shown("Last strip measurement"));
        assertEquals("Garden pool", activity.getTitle().toString());

        tap("Water too hot");
        // The card's feed id travels as TASK_ID. The description screen uses it to fetch the task
        // text from the Store's taskInfos.
        Intent issue = started("com.cysavel.blue.issues.IssueDescriptionActivity").intent;
        assertEquals("BLUE_HOT", issue.getStringExtra("TASK_ID"));
        assertEquals(pool.id, issue.getStringExtra("POOL_ID"));
        assertEquals("Water too hot", issue.getStringExtra("TITLE"));

        // Robolectric records a started intent without running it, so the test builds the
        // description activity from that intent itself.
        Activity description = Robolectric.buildActivity(com.cysavel.blue.issues.IssueDescriptionActivity.class, issue).setup().get();
        assertEquals("Water too hot", description.getTitle().toString());
        TextView message = description.findViewById(R.id.tv_issue_message);
        until("the issue's text", () -> "Cover the pool during the hottest hours.".equals(message.getText().toString()));
    }

    @Test
    public void eachFeedCardOpensWhatItsTypeSays() {
        String pool = "com.cysavel.blue.swimming_pool.SwimmingPoolActivity";
        String strip = "com.cysavel.blue.BlueCheck.BlueCheckEncodingActivity";
        // Feed type, then what its card starts (class or action), its request code and, for the
        // pool settings, the settings opened. Without a Blue, a measure is a strip measure.
        Object[][] cards = {
                {"NO_BLUE", "com.cysavel.blue.blue.BlueSettingsActivity", 201, null},
                {"BLUE_ASLEEP", "com.cysavel.blue.blue.awake.AwakeBlueActivity", 202, null},
                {"SP_NO_CAPACITY", pool, 2, SwimmingPoolMissingConfig.Volume},
                {"SP_NO_DISINFECTION_METHOD", pool, 2, SwimmingPoolMissingConfig.SanitizerType},
                {"BLUE_ORP_FAULT", "com.zendesk.sdk.support.ViewArticleActivity", -1, null},
                {"APP_UPDATE", Intent.ACTION_VIEW, -1, null},
                {"STRIP_EXPIRED", strip, 400, null},
                {"FIRST_MEASURE_REQUIRED", strip, 400, null},
                {"BLUE_OUT_OF_WATER", "com.cysavel.blue.issues.IssueDescriptionActivity", -1, null},
                {"SWP_OK", null, 0, null},
                {"SWP_DEAD", null, 0, null},
        };
        // One feed card per table row, in table order, so pager page i is card i.
        synchronized (store) {
            List<SwimmingPoolFeedItem> items = new ArrayList<>();
            for (Object[] card : cards) {
                items.add(feed((String) card[0], "Card " + card[0]));
            }
            store.feeds.put(this.pool.id, items);
        }
        open();
        ViewPager pager = activity.findViewById(R.id.dashboard_viewPager);
        // The pool has no Blue: once its card says so, an asleep Blue is a Blue of the current generation.
        until("the cards", () -> pager.getAdapter().getCount() == cards.length && shown("Add a sensor"));
        for (int i = 0; i < cards.length; i++) {
            // Switches pages without animation, then idles, so the page's fragment has a view
            // before its card is clicked.
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.cardView).performClick();
            if (cards[i][1] == null) {
                assertNothingStarted();
                continue;
            }
            IntentForResult opened = started((String) cards[i][1]);
            // A request code of -1 is what Robolectric records for a plain startActivity without a
            // result.
            assertEquals((String) cards[i][0], (int) (Integer) cards[i][2], opened.requestCode);
            if (cards[i][3] != null) {
                // The setting to open is passed as the enum ordinal in the SettingsTypeToOpen
                // extra.
                assertEquals(((SwimmingPoolMissingConfig) cards[i][3]).ordinal(), opened.intent.getIntExtra("SettingsTypeToOpen", -1));
            } else if (Intent.ACTION_VIEW.equals(cards[i][1])) {
                assertEquals("market://details?id=com.cysavel.blue", opened.intent.getDataString());
            }
        }
        // The last card, a pool in a bad state, leads to the doctor.
        until("the doctor", () -> activity.findViewById(R.id.doctor_list) != null);
    }

    @Test
    public void aPoolWithoutLocationOrBlueOffersToSetTheLocationAndToAddABlue() {
        synchronized (store) {
            // With characteristics null, the pool has no geolocation, which triggers the location
            // offer.
            pool.characteristics = null;
        }
        open();
        until("the location and Blue offers", () -> shown("Set the location") && shown("Add a sensor"));

        tap("Set the location");
        IntentForResult settings = started("com.cysavel.blue.swimming_pool.SwimmingPoolActivity");
        // The pool settings screen is started for result with code 2, the pool id, and the
        // NoGeoloc ordinal.
        assertEquals(2, settings.requestCode);
        assertEquals(pool.id, settings.intent.getStringExtra("SwimmingPoolId"));
        assertEquals(SwimmingPoolMissingConfig.NoGeoloc.ordinal(), settings.intent.getIntExtra("SettingsTypeToOpen", -1));

        tap("Add a sensor");
        // Adding a sensor starts the Blue settings with code 201, the same code the NO_BLUE card
        // uses.
        assertEquals(201, started("com.cysavel.blue.blue.BlueSettingsActivity").requestCode);
    }

    @Test
    public void measuresTabListsTheLastMeasuresWhoseRowsOpenTheAdvertisementThenTheHistoryOnceBluePlus() throws Exception {
        synchronized (store) {
            // On the "basic" plan, a measure row opens the Blue+ advertisement instead of the
            // history.
            linkBlue("basic");
        }
        open();
        until("the water temperature", () -> shown("26°"));
        // Tapping the water temperature on the home tab leads to the measures list checked next.
        tap("26°");
        until("the measures list", () -> shown(activity.getString(R.string.ph)) && shown(activity.getString(R.string.temperature)));
        ListView list = activity.findViewById(R.id.measures_list);
        // The legend header comes first, then one row per measure.
        assertEquals(3, list.getCount());

        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(1, started("com.cysavel.blue.BluePlus.BluePlusAdvertisementActivity").intent.getIntExtra("EXTRA_FEATURE", 0));

        // The pool's status changes (a push message); the Blue is now a Blue+ one.
        synchronized (store) {
            store.devices.get(serial).servicePlan = "plus";
        }
        // The broadcast names this pool, so the dashboard reloads it and picks up the "plus" plan.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("swpStatusUpdated").putExtra("swimmingPoolId", pool.id));
        // The test waits on the app's Blue+ state, then on the rebuilt list, before clicking the
        // same row again.
        until("the Blue+ plan", com.cysavel.blue.APIUtil.BlueDeviceUtils::isBluePlus);
        until("the list again", () -> list.getCount() == 3 && list.getChildAt(1) != null);
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent history = started("com.cysavel.blue.history.HistoryActivity").intent;
        assertEquals(pool.id, history.getStringExtra("EXTRA_SWIMMING_POOL_ID"));
        assertEquals(serial, history.getStringExtra("EXTRA_BLUE_DEVICE_SERIAL"));
        // The history receives two measures, one per measure row in the count of 3 that includes
        // the legend.
        assertEquals(2, history.getParcelableArrayListExtra("EXTRA_MEASURE_LIST").size());
    }

    @Test
    public void theMeasuresListGetsItsLegendBackWhenItsMeasuresReturnAfterAnEmptyRefresh() throws Exception {
        synchronized (store) {
            linkBlue("plus");
        }
        open();
        tapTab(R.id.tab_measures_list);
        ListView list = activity.findViewById(R.id.measures_list);
        until("the measures", () -> list.getCount() == 3);
        List<Store.Measure> measures;
        // Takes out every measure of this pool and keeps them to put back after the empty refresh.
        synchronized (store) {
            measures = new ArrayList<>();
            for (Store.Measure m : store.measures) {
                if (pool.id.equals(m.poolId)) {
                    measures.add(m);
                }
            }
            store.measures.removeAll(measures);
        }
        pull();
        // An empty refresh hides the list instead of showing it with no rows.
        until("the empty list", () -> list.getVisibility() == View.GONE);
        synchronized (store) {
            store.measures.addAll(measures);
        }
        // The second pull brings the measures back, and the list must become visible again with
        // its legend.
        pull();
        until("the measures again", () -> list.getVisibility() == View.VISIBLE && list.getChildAt(1) != null);
        // The legend header comes first again, so the first measure is row 1.
        assertEquals(3, list.getCount());
        list.performItemClick(list.getChildAt(1), 1, 0);
        started("com.cysavel.blue.history.HistoryActivity");
    }

    @Test
    public void doctorTabStartsTheGuidanceThenItsTimerSkipsTheWait() {
        synchronized (store) {
            // The "Done" user action puts an "It's done" button under the step.
            store.guidance.put(pool.id, guidance("COMPUTED", "Done", "Add pH minus"));
        }
        open();
        tapTab(R.id.tab_swp_doctor);
        until("the guidance", () -> shown("pH too high") && shown("Add pH minus") && shown("It's done"));

        // The backend now waits for the products to work.
        synchronized (store) {
            store.guidance.put(pool.id, guidance("WAIT_EXPIRATION", "Done", "Add pH minus"));
        }
        // The tap records a "start" guidance event. The app then reloads and finds
        // WAIT_EXPIRATION, which shows the skip button.
        tap("It's done");
        until("the start and the timer", () -> shown("Skip the wait"));
        synchronized (store) {
            assertEquals("start", store.guidanceEvents.get(store.guidanceEvents.size() - 1).type);
            // The guidance is swapped before the skip, so the reload that follows it shows the
            // measure action instead of the timer.
            store.guidance.put(pool.id, guidance("COMPUTED", "Measure", "Add pH minus"));
        }
        tap("Skip the wait");
        until("the skip", () -> !shown("Skip the wait") && shown(activity.getString(R.string.take_measure)));
        synchronized (store) {
            assertEquals("skip", store.guidanceEvents.get(store.guidanceEvents.size() - 1).type);
        }
    }

    @Test
    public void doctorMarketRowOpensTheShopSignedInButNotForTheDemoUser() {
        synchronized (store) {
            linkBlue("basic");
            // Marketplace eligibility on the device adds the "Buy products" row to the doctor.
            store.devices.get(serial).marketPlaceEligible = true;
            store.guidance.put(pool.id, guidance("COMPUTED", "Done", "Add pH minus"));
        }
        open();
        until("the Blue", com.cysavel.blue.APIUtil.BlueDeviceUtils::isMarketPlaceEligible);
        tapTab(R.id.tab_swp_doctor);
        until("the market row", () -> shown("Buy products"));
        tap("Buy products");
        // The shop activity is built from the started intent. Its loaded URL carries a token after
        // "code=", which must map in the Store to this user.
        Activity shop = Robolectric.buildActivity(MarketWebActivity.class, started(MarketWebActivity.class.getName()).intent).setup().get();
        WebView web = shop.findViewById(R.id.market_web_view);
        until("the shop page", () -> shadowOf(web).getLastLoadedUrl() != null);
        synchronized (store) {
            assertEquals(user.id, store.marketTokens.get(shadowOf(web).getLastLoadedUrl().split("code=")[1]).userId);
        }

        // The demo user, given the same pool, sees its guidance without the market row.
        synchronized (store) {
            // Making the demo user a member gives that account the same pool and guidance.
            pool.memberIds.add(store.userByEmail(Store.DEMO_EMAIL).id);
        }
        // Logging in as the demo user switches the client's session before the second open().
        done(ApiClientManager.getInstance().login(Store.DEMO_EMAIL, Store.DEMO_PASSWORD));
        open();
        until("the Blue", com.cysavel.blue.APIUtil.BlueDeviceUtils::isMarketPlaceEligible);
        tapTab(R.id.tab_swp_doctor);
        until("the guidance", () -> shown("Add pH minus"));
        assertFalse(shown("Buy products"));
        synchronized (store) {
            // Membership is removed again so the demo account is left without this pool.
            pool.memberIds.clear();
        }
    }

    @Test
    public void doctorMissingConfigOpensThePoolSettingsAndItsHistoryListsPastGuidanceByDay() {
        synchronized (store) {
            SwimmingPoolGuidance incomplete = new SwimmingPoolGuidance();
            incomplete.setStatus("INCOMPLETE_CONFIG");
            incomplete.setMissingConfig("volume");
            store.guidance.put(pool.id, incomplete);
            // Each date is e[2] days back plus one minute per event already in the list. For
            // example, ORP_LOW at one day back, added third, is older than PH_LOW, added fourth,
            // on the same day.
            long day = 24 * 3600000L;
            long now = System.currentTimeMillis();
            String[][] events = {{"start", "PH_HIGH", "3"}, {"skip", null, "3"}, {"start", "ORP_LOW", "1"}, {"start", "PH_LOW", "1"}};
            for (String[] e : events) {
                Store.GuidanceEvent event = new Store.GuidanceEvent();
                event.poolId = pool.id;
                event.userId = user.id;
                event.type = e[0];
                event.taskIdentifier = e[1];
                event.taskDescription = e[1] == null ? null : e[1] + " fixed";
                event.date = new Date(now - Integer.parseInt(e[2]) * day + store.guidanceEvents.size() * 60000L);
                store.guidanceEvents.add(event);
            }
        }
        open();
        tapTab(R.id.tab_swp_doctor);
        // INCOMPLETE_CONFIG with missing "volume" shows the volume action instead of steps.
        until("the missing volume", () -> shown(activity.getString(R.string.missing_volume_action)));
        tap(activity.getString(R.string.missing_volume_action));
        IntentForResult settings = started("com.cysavel.blue.swimming_pool.SwimmingPoolActivity");
        assertEquals(2, settings.requestCode);
        // The pool screen opens on the Volume setting, given as the enum ordinal.
        assertEquals(SwimmingPoolMissingConfig.Volume.ordinal(), settings.intent.getIntExtra("SettingsTypeToOpen", -1));

        tap("Guidance history");
        // The history screen is started for the pool and then built from that intent, since
        // Robolectric does not run it.
        Intent intent = started(GuidanceHistoryActivity.class.getName()).intent;
        Activity history = Robolectric.buildActivity(GuidanceHistoryActivity.class, intent).setup().visible().get();
        ListView list = history.findViewById(R.id.list_guidance_history);
        until("the history", () -> list.getAdapter() != null);
        // Newest first: the day of ORP_LOW (replaced by PH_LOW), then the day of PH_HIGH (skipped).
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));
        assertEquals(0, list.getAdapter().getItemViewType(2));
    }

    @Test
    public void takeMeasureRunsTheBleMeasureWithABlueAndAStripMeasureWithout() {
        // Without a Blue, the doctor's overlay asks for a strip measure.
        synchronized (store) {
            store.guidance.put(pool.id, guidance("WAIT_NEW_MEASURE", "Measure", "Add pH minus"));
        }
        open();
        tapTab(R.id.tab_swp_doctor);
        // WAIT_NEW_MEASURE shows the overlay with the guidance's post-step and a take-measure
        // button.
        until("the measure overlay", () -> shown("Measure again tomorrow"));
        activity.findViewById(R.id.btn_take_measure).performClick();
        assertEquals(400, started("com.cysavel.blue.BlueCheck.BlueCheckEncodingActivity").requestCode);

        // With a Blue, the tool bar's button measures with it over Bluetooth.
        synchronized (store) {
            // A Blue is linked only now, so the second half measures over BLE for the same pool.
            linkBlue("basic");
            store.feeds.put(pool.id, new ArrayList<>(Arrays.asList(feed("SWP_OK", "All good"))));
        }
        // The status broadcast reloads the pool, so the app learns of the Blue before the menu
        // item is used.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("swpStatusUpdated").putExtra("swimmingPoolId", pool.id));
        until("the Blue", com.cysavel.blue.APIUtil.BlueDeviceUtils::isBlueLinked);
        bluetoothAndLocationOn();
        // The probe reports 300, 740, 700 and 5000 as temperature, pH, ORP and conductivity, the
        // same raw values as in the frame test.
        probe = new BlueProbe(serial, BlueProbe.BLUE_CONNECT_V1).setMeasure(300, 740, 700, 5000).advertise();
        shadowOf(activity).clickMenuItem(R.id.action_take_measure);
        String success = activity.getString(R.string.new_measure_success);
        advanceUntil("the measure taken", () -> success.equals(shownDialogMessage()));
        synchronized (store) {
            // The measure read over BLE is uploaded as a raw measure carrying the probe's serial.
            assertEquals(serial, store.rawMeasures.get(store.rawMeasures.size() - 1).getBlueDeviceSerial());
            // The feed is changed before the alert closes, so the reload the alert triggers loads
            // the new card.
            store.feeds.put(pool.id, new ArrayList<>(Arrays.asList(feed("SWP_NOK", "Your pool needs care"))));
        }
        // Closing the alert reloads what the tabs show.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tapTab(R.id.tab_dashboard);
        until("the new feed", () -> shown("Your pool needs care"));
    }

    @Test
    public void settingsTabRowsOpenTheirScreens() {
        synchronized (store) {
            linkBlue("basic");
        }
        open();
        // Waits for the app's Blue state before the settings tab is opened and its rows clicked.
        until("the Blue", com.cysavel.blue.APIUtil.BlueDeviceUtils::isVirtualPoolCareActive);
        tapTab(R.id.tab_settings);
        Object[][] rows = {
                {R.id.row_pool_settings, "com.cysavel.blue.swimming_pool.SwimmingPoolActivity", 2},
                {R.id.row_blue_settings, "com.cysavel.blue.blue.BlueSettingsActivity", 200},
                {R.id.row_blue_extender_settings, "com.cysavel.blue.BlueExtender.MyBlueExtenderActivity", 111},
                {R.id.row_virtual_pool_care_settings, "com.cysavel.blue.virtual_pool_care.VirtualPoolCareActivity", -1},
                {R.id.row_account_settings, "com.cysavel.blue.userinfo.MyAccountActivity", -1},
                {R.id.row_preferences_settings, "com.cysavel.blue.preferences.PreferencesActivity", -1},
                {R.id.row_manuals, "com.cysavel.blue.manuals.ManualListActivity", -1},
                {R.id.row_assistance, "com.zendesk.sdk.support.SupportActivity", -1},
                {R.id.btn_about_riiot_labs, Intent.ACTION_VIEW, -1},
        };
        for (Object[] row : rows) {
            activity.findViewById((Integer) row[0]).performClick();
            // Each started() consumes that row's start, so the next row is checked against its own
            // intent.
            assertEquals((String) row[1], (int) (Integer) row[2], started((String) row[1]).requestCode);
        }
        activity.findViewById(R.id.row_logout).performClick();
        // Logout only shows a confirmation here; it is not confirmed.
        assertEquals(activity.getString(R.string.logout_confirm_message), shownDialogMessage());
    }

    @Test
    public void aRequestMadeInTheHelpCenterShowsTheSupportRowWithItsBadge() {
        open();
        tapTab(R.id.tab_settings);
        // The support row stays hidden while the user has made no request.
        assertEquals(View.GONE, activity.findViewById(R.id.row_support).getVisibility());
        activity.findViewById(R.id.row_assistance).performClick();
        Activity help = Robolectric.buildActivity(SupportActivity.class,
                started(SupportActivity.class.getName()).intent).setup().get();
        // The help center's own screens are built under Robolectric to send one request through
        // them.
        click(help, "Contact us");
        Activity contact = Robolectric.buildActivity(ContactActivity.class,
                shadowOf(help).getNextStartedActivity()).setup().get();
        ((EditText) contact.findViewById(android.R.id.edit)).setText("No measure since yesterday");
        click(contact, "Send");
        assertTrue(contact.isFinishing());

        // Leaving and reopening the settings tab refreshes the support row and its counter, which
        // reads "1" for the one request.
        tapTab(R.id.tab_dashboard);
        tapTab(R.id.tab_settings);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.row_support).getVisibility());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_zdk_opened_tickets_counter)).getText().toString());
    }

    @Test
    public void theUserSwitchesPoolsAndEachTabReloadsOnAPull() throws Exception {
        Store.Pool other;
        synchronized (store) {
            other = addLocatedPool("Spa");
            store.feeds.put(other.id, new ArrayList<>(Arrays.asList(feed("BLUE_COLD", "Water too cold"))));
        }
        open();
        until("the first pool", () -> "Garden pool".equals(activity.getTitle().toString()));

        shadowOf(activity).clickMenuItem(R.id.action_swimming_pools);
        AlertDialog pools = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView names = pools.getListView();
        assertEquals(4, names.getCount()); // two pools, create, join
        // Row 1 is the second pool, "Spa", after "Garden pool" at row 0.
        names.performItemClick(names.getChildAt(1), 1, 1);
        until("the other pool", () -> "Spa".equals(activity.getTitle().toString()) && shown("Water too cold"));

        // An update of another pool is not loaded; a pull is.
        synchronized (store) {
            store.feeds.put(other.id, new ArrayList<>(Arrays.asList(feed("SWP_NOK", "Your pool needs care"))));
            store.guidance.put(other.id, guidance("COMPUTED", "Done", "Brush the walls"));
            store.measures.add(new Store.Measure(other.id, null, "strip", new Date()).put("ph", new BigDecimal("7.3")));
        }
        // The broadcast names the first pool, not the shown one, so the Spa feed must stay "Water
        // too cold" until the pull.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("swpStatusUpdated").putExtra("swimmingPoolId", pool.id));
        until("the main looper", () -> true);
        assertTrue(shown("Water too cold"));
        pull();
        until("the new feed", () -> shown("Your pool needs care"));

        tapTab(R.id.tab_swp_doctor);
        until("the doctor", () -> shown("Brush the walls"));
        synchronized (store) {
            store.guidance.put(other.id, guidance("COMPUTED", "Done", "Clean the filter"));
        }
        pull();
        // A pull on the doctor tab reloads the guidance as well as the feed.
        until("the new guidance", () -> shown("Clean the filter"));

        tapTab(R.id.tab_measures_list);
        // The pH-only strip measure gives a count of 2. Adding one with only TA gives 3 after the
        // pull.
        until("the measures", () -> ((ListView) activity.findViewById(R.id.measures_list)).getCount() == 2);
        synchronized (store) {
            store.measures.add(new Store.Measure(other.id, null, "strip", new Date()).put("ta", new BigDecimal("100")));
        }
        pull();
        until("the new measure", () -> ((ListView) activity.findViewById(R.id.measures_list)).getCount() == 3);
    }

    @Test
    public void withoutAPoolItOffersToCreateOneOrToJoinASharedOneThenShowsTheJoinedPool() {
        Store.Pool shared;
        synchronized (store) {
            // A deleted pool leaves the user with none, so the dashboard offers to create or join
            // one.
            pool.deleted = true;
            Store.User owner = store.addEmailUser("owner" + System.nanoTime() + "@mail.example", "secret1");
            shared = store.addPool(owner.id, "Neighbour's pool");
        }
        open();
        until("the offer", () -> shown(activity.getString(R.string.dashboard_no_pool_title)));
        // The settings tab stays reachable, to sign out.
        tapTab(R.id.tab_settings);
        assertFalse(shown(activity.getString(R.string.dashboard_no_pool_title)));
        tapTab(R.id.tab_dashboard);

        tap(activity.getString(R.string.dashboard_create_pool));
        IntentForResult create = started("com.cysavel.blue.swimming_pool.SwimmingPoolActivity");
        // Creating a pool starts the pool screen with code 1 and no extras, unlike editing, which
        // uses code 2.
        assertEquals(1, create.requestCode);
        assertNull(create.intent.getExtras());

        tap(activity.getString(R.string.dashboard_join_pool));
        IntentForResult join = started("com.cysavel.blue.swimming_pool.share.LinkSwimmingPoolActivity");
        synchronized (store) {
            // Membership is added before the result is delivered, so the reload finds the shared
            // pool.
            shared.memberIds.add(user.id);
        }
        // Delivers the join screen's result by hand, with the pool id, as that activity would on
        // finishing.
        shadowOf(activity).receiveResult(join.intent, Activity.RESULT_OK, new Intent().putExtra("swimmingPoolId", shared.id));
        until("the joined pool", () -> "Neighbour's pool".equals(activity.getTitle().toString()));
        assertFalse(shown(activity.getString(R.string.dashboard_no_pool_title)));
    }

    @Test
    public void aUserWhoHasNotAcceptedTheLastEulaCompletesTheUserScreenFirst() {
        synchronized (store) {
            user.acceptedLastEula = false;
        }
        open();
        // open() itself starts the user-info screen with code 900, forcing completion and passing
        // the user and EULA extras.
        IntentForResult userInfo = started("com.cysavel.blue.userinfo.UserInfoActivity");
        assertEquals(900, userInfo.requestCode);
        assertTrue(userInfo.intent.getBooleanExtra("forcingCompletion", false));
        assertTrue(userInfo.intent.hasExtra("userInfo"));
        assertTrue(userInfo.intent.hasExtra("eula"));
    }
}

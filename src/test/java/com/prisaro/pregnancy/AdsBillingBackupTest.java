/*
 * Robolectric tests of when ads are shown, of the no-ads purchase, of a small HTTP POST helper and
 * of the backup wiring. Most tests drive the app through AppDriver. The ad tests first commit an
 * installation time three hours back, plus an optional country, to the default shared preferences,
 * and then launch through the password screen. bannerShown and nativeShown decide visibility from
 * the views of the two ad containers. The billing test calls the activity's
 * PurchasesUpdatedListener directly after reading it by reflection. The backup test counts
 * BackupManager data-changed notices before and after edits.
 */
package com.prisaro.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.SwitchPreferenceCompat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.prisaro.pregnancy.ad.AdController;
import com.prisaro.pregnancy.ad.AsyncHttpPost;
import com.prisaro.pregnancy.db.CalendarEventsManager;
import com.prisaro.pregnancy.util.AppPrefsBackupAgent;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;


/** Jobs 16, 17 and 19: ads, the no-ads purchase and backup, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsBillingBackupTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences file; values committed here are read by activities launched
     * afterwards in the same test.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Installed three hours ago, so the ads' grace period is over. */
    private TabActivityMain startAfterGracePeriod(String country) {
        // 3 * 3600000 ms is three hours. commit writes synchronously, so the launch that follows
        // sees both values, and a null country removes the key instead of storing it.
        prefs.edit().putLong("installationTimeMillis", System.currentTimeMillis() - 3 * 3600000L)
                .putString("pref_iso_country", country).commit();
        return AppDriver.launch();
    }

    private static boolean bannerShown(TabActivityMain main) {
        ViewGroup banner = main.findViewById(R.id.adView);
        // A container that is visible but still empty does not count; an ad view must have been
        // added as a child.
        return banner.getVisibility() == View.VISIBLE && banner.getChildCount() > 0;
    }

    private static boolean nativeShown(TabActivityMain main) {
        View nativeAd = main.findViewById(R.id.native_ad_container);
        // The native ad counts only when its container is visible and its title text is exactly
        // "Ad".
        return nativeAd.getVisibility() == View.VISIBLE && "Ad".contentEquals(((TextView) nativeAd.findViewById(R.id.title)).getText());
    }

    @Test
    public void noAdWithinTwoHoursOfInstallationOrAfterTheNoAdsPurchase() {
        // No installation time is committed before this launch, unlike startAfterGracePeriod, and
        // the test expects neither ad on it.
        TabActivityMain first = AppDriver.launch();
        assertTrue(!bannerShown(first) && !nativeShown(first));

        // the stand-in store holds no purchase, so the restore that follows the start clears the flag again
        prefs.edit().putInt("noADS", 1).putLong("installationTimeMillis", System.currentTimeMillis() - 3 * 3600000L).commit();
        // The activity is only created here, not set up, and the assertion expects its
        // AdController to still hold 0 in loadedAt, meaning no load time was recorded.
        TabActivityMain bought = Robolectric.buildActivity(TabActivityMain.class).create().get();
        AdController ads = ReflectionHelpers.getField(bought, "adController");
        assertEquals(0L, (long) ReflectionHelpers.getField(ads, "loadedAt"));
    }

    @Test
    public void bottomAdIsAdMobFallingBackToYandexAndYandexFirstInRussia() {
        TabActivityMain main = startAfterGracePeriod("DE");
        assertTrue(bannerShown(main));
        assertTrue(!nativeShown(main));
        AdController ads = ReflectionHelpers.getField(main, "adController");
        // The launch has just loaded the banner; hiding it and asking again right away tests that
        // the reload is skipped.
        ads.hideAd();
        ads.loadAd();
        AppDriver.idle();
        assertTrue("a second request within 30 s is skipped", !bannerShown(main));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the next launch fall back from the banner to the
        // native ad.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TabActivityMain offline = AppDriver.launch();
        assertTrue(!bannerShown(offline) && nativeShown(offline));

        // With the country set to "RU" the order is reversed, and here too only the native ad ends
        // up visible.
        TabActivityMain russia = startAfterGracePeriod("RU");
        assertTrue(!bannerShown(russia) && nativeShown(russia));
    }

    @Test
    public void interstitialShowsAfterAnEventIsAdded() {
        TabActivityMain main = startAfterGracePeriod(null);
        // A last period 40 days back gives the app a pregnancy before the main add button is
        // pressed and a notice is saved.
        AppDriver.pickLastMense(main, AppDriver.daysAgo(40));
        AppDriver.fragment(main, TabFragmentMain.class).getView().findViewById(R.id.fab_main).performClick();
        AppDriver.addEvent(main, EventType.NOTICE, "hello");
        // The interstitial is expected as the newest AlertDialog, titled "Ad".
        assertEquals("Ad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void postRequestSendsTheDataFieldAndJoinsTheAnswer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> bodies = new ArrayList<>();
        server.createContext("/geo", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "R\nU\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        int port = server.getAddress().getPort();
        try {
            // The handler answers with two lines, "R" and "U", and postRequest joins them without
            // the line breaks, giving "RU".
            assertEquals("RU", AsyncHttpPost.postRequest("http://127.0.0.1:" + port + "/geo", "country&more"));
            // The body is form-encoded under the key data, so the & in the value is sent as %26.
            assertEquals(Collections.singletonList("data=country%26more"), bodies);
        } finally {
            server.stop(0);
        }
        // Once the server has stopped, the connection fails, and the test expects postRequest to
        // return an empty string rather than throw.
        assertEquals("", AsyncHttpPost.postRequest("http://127.0.0.1:" + port + "/geo", "country"));
    }

    @Test
    public void noAdsPurchaseEndsUnpaidHereAndABoughtOneIsAcknowledgedAndRemovesTheAds() throws Exception {
        TabActivityMain main = startAfterGracePeriod(null);
        View noAds = AppDriver.fragment(main, TabFragmentMain.class).getView().findViewById(R.id.fab_noads);
        assertEquals(View.VISIBLE, noAds.getVisibility());
        noAds.performClick();
        AppDriver.idle();
        // Here the purchase flow ends with the failure toast; the flag stays 0 and the banner
        // stays on screen.
        assertEquals("The purchase did not go through", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs.getInt("noADS", 0));
        assertTrue(bannerShown(main));

        PurchasesUpdatedListener listener = ReflectionHelpers.getField(main, "purchasesUpdatedListener");
        // The result is built through reflection with response code 0, the billing library's OK
        // code.
        BillingResult ok = ReflectionHelpers.callConstructor(BillingResult.class, ClassParameter.from(int.class, 0));
        // Both purchases carry the same token, first unacknowledged and then acknowledged; only
        // the first is expected to lead to an acknowledge call.
        Purchase bought = new Purchase("{\"productId\":\"noads\",\"purchaseState\":0,\"purchaseToken\":\"t1\",\"acknowledged\":false}", "");
        Purchase acknowledged = new Purchase("{\"productId\":\"noads\",\"purchaseState\":0,\"purchaseToken\":\"t1\",\"acknowledged\":true}", "");
        List<String> logged = AppDriver.logsWhile(() -> {
            listener.onPurchasesUpdated(ok, Collections.singletonList(bought));
            listener.onPurchasesUpdated(ok, Collections.singletonList(acknowledged));
            AppDriver.idle();
        });
        // Keeps only the acknowledgePurchase log lines; exactly one shows that the purchase
        // already marked acknowledged was not acknowledged again.
        logged.removeIf(message -> !message.startsWith("acknowledgePurchase"));
        assertEquals(1, logged.size());
        // After the purchase updates, the flag is stored as 1 and both ad containers are hidden at
        // once.
        assertEquals(1, prefs.getInt("noADS", 0));
        assertTrue(!bannerShown(main) && !nativeShown(main));
        // A freshly built main fragment reads the flag, and AppDriver.fragment returns that newest
        // one, which must hide the no-ads button.
        main.updateMainFragment();
        AppDriver.idle();
        assertEquals(View.GONE, AppDriver.fragment(main, TabFragmentMain.class).getView().findViewById(R.id.fab_noads).getVisibility());
    }

    @Test
    public void backupCoversTheDatabaseAndPreferencesAndIsAskedForOnAChange() {
        // The manifest must name this agent as the application's backup agent.
        assertEquals(AppPrefsBackupAgent.class.getName(), app.getApplicationInfo().backupAgentName);
        AppPrefsBackupAgent agent = new AppPrefsBackupAgent();
        // attach is called through reflection to give the agent the application as its context,
        // which its onCreate needs before it registers its helpers.
        ReflectionHelpers.callInstanceMethod(agent, "attach", ClassParameter.from(Context.class, app));
        agent.onCreate();
        // The helpers are read from the agent's dispatcher; their keys cover the database file and
        // the preferences.
        Map<String, ?> helpers = ReflectionHelpers.getField(ReflectionHelpers.getField(agent, "mDispatcher"), "mHelpers");
        assertEquals("[mcalendar.db, prefs]", helpers.keySet().toString());

        TabActivityMain main = AppDriver.launch();
        // The switch is toggled on the line after this; the stored change is passed on by the
        // preferences tab, which requests one backup.
        int before = shadowOf(new BackupManager(app)).getDataChangedCount();
        ((SwitchPreferenceCompat) AppDriver.fragment(main, TabFragmentPreference.class).findPreference("tabs_icons")).performClick();
        assertEquals(before + 1, shadowOf(new BackupManager(app)).getDataChangedCount());

        AppDriver.pickLastMense(main, AppDriver.daysAgo(40));
        AppDriver.fragment(main, TabFragmentMain.class).getView().findViewById(R.id.fab_main).performClick();
        AppDriver.addEvent(main, EventType.NOTICE, "backed up");
        // Two more requests: one from storing the last-period date through the preference screen
        // and one from adding the event.
        assertEquals(before + 3, shadowOf(new BackupManager(app)).getDataChangedCount());
        new CalendarEventsManager(main).deleteCalendarEvent(new CalendarEventsManager(main).getCalendarEvents(EventType.NOTICE).get(0).getId());
        // Deleting the event through CalendarEventsManager requests one backup more.
        assertEquals(before + 4, shadowOf(new BackupManager(app)).getDataChangedCount());
    }
}

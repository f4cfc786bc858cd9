/*
 * Hosts the app's nine-tab screen, where a TabLayout is kept in step with a ViewPager whose pages
 * come from TabPagerAdapter, together with ad banners, an interstitial, a "noads" in-app purchase
 * and the notification permission check. The child fragments report date picks, new events and
 * data edits through the listener interfaces. The activity answers by rebuilding the affected
 * fragments, and each updateXFragment method swaps a fresh instance into its container. The
 * activity writes the "selectedDay" preference on creation and on reselecting the calendar tab.
 * The "noADS" preference, kept in line with purchase results, and the two-hour grace period
 * together decide whether ads are loaded or shown.
 */
package com.prisaro.pregnancy;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.prisaro.pregnancy.ad.AdController;
import com.prisaro.pregnancy.ad.InterstitialAdController;
import com.prisaro.pregnancy.db.CalendarEventsManager;
import com.prisaro.pregnancy.notif.NotificationTask;
import com.prisaro.pregnancy.util.Util;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class TabActivityMain extends AppCompatActivity implements TabFragmentMain.OnSelectDateListener,
        TabFragmentMain.OnDayDetailedPressedListener,
        TabFragmentDay.OnFragmentDayCalendarRefreshRequestListener,
        TabFragmentMain.OnFragmentMainCalendarRefreshRequestListener,
        NewEventDialogFragment.NewEventDialogListener, TabFragmentMain.OnPurchaseListener,
        TabFragmentPreference.OnPreferenceChangedListener,
        TabFragmentCharts.OnFragmentChartCalendarRefreshRequestListener,
        TabFragmentKicks.OnFragmentKicksCalendarRefreshRequestListener {
    /**
     * Two hours in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000. Ads are held back until this much
     * time has passed since installation.
     */
    static final long ADS_GRACE_PERIOD_MILLIS = 2 * 60 * 60 * 1000L; /* 2 hours */
    private AdController adController;
    private InterstitialAdController interstitialAdController;
    /**
     * Base context, set in onCreate and used for preferences, the events manager and the
     * grace-period check after a main-calendar refresh.
     */
    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private SharedPreferences prefs;
    /**
     * Product id used both to query the purchasable item and to recognise it among owned
     * purchases.
     */
    private String SKU_NOADS = "noads";
    /**
     * Created by initializeBilling at the end of onCreate, so it is null until then.
     */
    private BillingClient billingClient;
    /**
     * Set by the first back press on the calendar tab and cleared again by a delayed task two
     * seconds later.
     */
    boolean doubleBackToExitPressedOnce = false;

    private CalendarEventsManager calendarEventsManager;

    /**
     * A missing "noADS" key reads as 0, so ads stay allowed until a purchase is recorded; only the
     * value 1 counts as purchased.
     */
    private boolean isNoAds() {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt("noADS", 0) == 1;
    }

    /**
     * Stores the flag as 1 or 0 under the same key isNoAds reads, and commit writes it before
     * returning.
     */
    private void setNoAds(boolean value) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor mEdit = mPrefs.edit();
        mEdit.putInt("noADS", value ? 1 : 0);
        mEdit.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_activity_main);

        context = this.getBaseContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Null when the country preference was never set; only the exact code "RU" makes the flag
        // passed to both ad controllers true.
        String country = prefs.getString("pref_iso_country", null);

        // Advertising
        adController = new AdController(this.getApplication(), findViewById(R.id.adView),
                findViewById(R.id.adViewYa), findViewById(R.id.native_ad_container),
                "RU".equals(country));
        interstitialAdController = new InterstitialAdController(this.getApplication(), "RU".equals(country));

        Util.setInstallationTimeMillis(context);

        // Ads load only when no purchase is recorded and the two-hour grace period has passed, so
        // during the first two hours after installation neither the banner nor the interstitial is
        // loaded.
        if (!isNoAds() && Util.isTimeMillisFromInstallationPassed(this, ADS_GRACE_PERIOD_MILLIS)) {
            Timber.d("noADS == 0");
            adController.loadAd();
            interstitialAdController.loadInterstitialAd();
        }
        // The same editor is captured by the tab reselect listener below and reused there.
        SharedPreferences.Editor editor = prefs.edit();

        // The pattern gives the day and the full month name in the default locale, such as "5
        // March", which becomes the label of tab 1.
        SimpleDateFormat sdftab1 = new SimpleDateFormat("d MMMM");
        // The selected day is reset to the current moment every time the activity is created.
        editor.putLong("selectedDay", Calendar.getInstance(Locale.getDefault()).getTimeInMillis());
        editor.apply();


        tabLayout = findViewById(R.id.tab_layout);
        // Both branches add the tabs in the same order (0 calendar, 1 day, 7 preferences, 8
        // about), and other methods switch to pages 1, 5 and 7 by number, so that order must be
        // kept.
        if (prefs.getBoolean("tabs_icons", false)) {
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_tab_calendar));
            tabLayout.addTab(tabLayout.newTab().setText(sdftab1.format(Calendar.getInstance().getTime())));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_notifications_on_white_48dp));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_hormones));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_tab_graph));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_kick_white));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_weight_white));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_tab_prefs));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_tab_about));
        } else {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.calendar));
            tabLayout.addTab(tabLayout.newTab().setText(sdftab1.format(Calendar.getInstance().getTime())));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.important));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.hormones));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.charts));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.kicks));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.eatings));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.preference));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.about));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = findViewById(R.id.pager);
        // With nine pages, a limit of 8 keeps every page alive from any current position, so no
        // page is destroyed while swiping.
        viewPager.setOffscreenPageLimit(8);
        // The adapter gets the tab count, so it has one page per tab added above.
        adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // This listener moves the tabs when the pager is swiped, and the tab listener below moves
        // the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the calendar tab resets the selected day to now and rebuilds the
                // calendar and day fragments; reselecting any other tab does nothing.
                if (tab.getPosition() == 0) {
                    Calendar currentDay = Calendar.getInstance(Locale.getDefault());
                    editor.putLong("selectedDay", currentDay.getTimeInMillis());
                    editor.apply();
                    updateMainFragment();
                    updateDayFragment();
                }
            }
        });

        // Starting

        boolean isPreviouslyStarted = false;
        // First-run handling depends on whether a "prefLastMense" date is stored, not on the
        // previously-started flag written below.
        if (Util.getDateFromPreference(prefs, "prefLastMense") != null) {
            isPreviouslyStarted = true;
        }

        if (!isPreviouslyStarted) {
            editor.putBoolean(getString(R.string.pref_previously_started), Boolean.TRUE);
            editor.apply();
            // A first run opens tab 7, the preferences, and shows the welcome help dialog over it.
            viewPager.setCurrentItem(7, true);

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(R.string.welcome_help_title);
            alertDialog.setMessage(getResources().getString(R.string.welcome_help));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }

        calendarEventsManager = new CalendarEventsManager(context);

        String action = getIntent().getAction();
        // A launch with the add-kick action opens tab 5, the kicks page.
        if (action != null && action.equals("com.prisaro.pregnancy.ADD_KICK_ACTION")) {
            viewPager.setCurrentItem(5);
        }

        // Billing starts last, and its purchase query can hide or load the ads set up earlier in
        // this method.
        initializeBilling();
    }


    ///////////////////////////// NewEventDialogListener //////////////////////////////////////

    @Override
    public void onAddNewEvent(long dateTimeMillis, int type, String comment) {

        Timber.d("onAddNewEvent " + type);
        // The event is stored before the fragments are rebuilt, so the new instances are created
        // after the write.
        calendarEventsManager.addCalendarEvent(dateTimeMillis, type, comment);

        updateDayFragment();
        updateMainFragment();
        // Only weight and basal events change the charts, so the charts are rebuilt only for those.
        if (type == EventType.WEIGHT || type == EventType.BASAL) {
            updateChartsFragment();
        }
    }


    ///////////////////////////// OnSelectDateListener //////////////////////////////////////
    @Override
    public void onFragmentMainSelectDate(CalendarDay date) {
        Timber.d("onFragmentMainSelectDate");

        SimpleDateFormat sdftab1 = new SimpleDateFormat("d MMMM");

        // Tab 1's label follows the picked date; getTabAt returns null for a missing position,
        // hence the check.
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        if (tab != null) {
            tab.setText(sdftab1.format(date.getDate()));
        }
        updateDayFragment();
        adapter.notifyDataSetChanged();
    }

    ///////////////////////////////// OnPreferenceChangedListener //////////////////////////////
    @Override
    public void onPreferenceChanged(String key) {
        // Any preference change rebuilds six fragments, and the key itself is not examined; the
        // kicks fragment is not rebuilt here.
        updateMainFragment();
        updateDayFragment();
        updateChartsFragment();
        updateSummaryFragment();
        updateHormonesFragment();
        updateEatingsFragment();
    }

    /**
     * Each update method builds a new instance and replaces its container; commit only schedules
     * the transaction on the main thread, and it throws IllegalStateException if called after the
     * activity's state has been saved.
     */
    public void updateEatingsFragment() {
        Fragment detailFragmentDialog = TabFragmentEating.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_eatings, detailFragmentDialog);
        fragmentTransaction.commit();
    }

    public void updateHormonesFragment() {
        Fragment detailFragmentDialog = TabFragmentHormones.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_hormones, detailFragmentDialog);
        fragmentTransaction.commit();
    }


    public void updateSummaryFragment() {
        Fragment detailFragmentDialog = TabFragmentSummary.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_summary, detailFragmentDialog);
        fragmentTransaction.commit();
    }

    public void updateChartsFragment() {
        Fragment detailFragmentDialog = TabFragmentCharts.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_charts, detailFragmentDialog);
        fragmentTransaction.commit();
    }

    public void updateKicksFragment() {
        // The kicks fragment is always rebuilt with the argument 0L.
        Fragment detailFragmentDialog = TabFragmentKicks.newInstance(0L);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_kicks, detailFragmentDialog);
        fragmentTransaction.commit();
    }

    public void updateDayFragment() {
        Fragment detailFragmentDialog = TabFragmentDay.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_day, detailFragmentDialog);
        fragmentTransaction.commit();
    }

    public void updateMainFragment() {
        Fragment detailFragmentDialog = TabFragmentMain.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_main, detailFragmentDialog);
        fragmentTransaction.commit();
    }

    ///////////////////////////// OnDayDetailedPressedListener //////////////////////////////////////

    @Override
    public void onDayDetailedPressed(CalendarDay date) {
        // A day-detail press switches to the day tab with a smooth scroll.
        viewPager.setCurrentItem(1, true);
    }


    /////////////////////////////// OnFragmentDayCalendarRefreshRequestListener //////////////////////////////

    @Override
    public void onFragmentDayCalendarRefreshRequest() {
        Timber.d("onFragmentDayCalendarRefreshRequest");
        // Each refresh request rebuilds the other data fragments and not the one that asked: here
        // the calendar, charts and kicks.
        updateMainFragment();
        updateChartsFragment();
        updateKicksFragment();
        adapter.notifyDataSetChanged();
    }

    /////////////////////////////// OnFragmentKicksCalendarRefreshRequestListener //////////////////////////////

    @Override
    public void onFragmentKicksCalendarRefreshRequest() {
        Timber.d("onFragmentKicksCalendarRefreshRequest");
        updateMainFragment();
        updateDayFragment();
        adapter.notifyDataSetChanged();
    }

    /////////////////////////////// OnFragmentChartCalendarRefreshRequestListener //////////////////////////////

    @Override
    public void onFragmentChartCalendarRefreshRequest() {
        Timber.d("onFragmentChartsCalendarRefreshRequest");
        updateMainFragment();
        updateDayFragment();
        adapter.notifyDataSetChanged();
    }

    /////////////////////////////// OnFragmentMainCalendarRefreshRequestListener //////////////////////////////

    @Override
    public void onFragmentMainCalendarRefreshRequest() {
        Timber.d("onFragmentMainCalendarRefreshRequest");
        updateDayFragment();
        updateChartsFragment();
        updateKicksFragment();
        adapter.notifyDataSetChanged();

        // After a main-calendar refresh, the interstitial is shown under the same two gates that
        // control loading it in onCreate.
        if (!isNoAds() && Util.isTimeMillisFromInstallationPassed(context, ADS_GRACE_PERIOD_MILLIS)) {
            interstitialAdController.showInterstitialAd(this);
        }

    }

    /////////////////////////////// OnPurchaseListener //////////////////////////////
    @Override
    public void onFragmentPurchase() {
        startPurchase();
    }


    @Override
    public void onBackPressed() {
        // Back on any tab except 0 returns to the calendar; on tab 0 the activity closes only if
        // back is pressed twice within 2000 ms.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.exit_notice, Toast.LENGTH_SHORT).show();
            // A Handler created without a looper posts to the current thread's looper, here the
            // main thread's.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }


    // Billing

    private void handlePurchases(List<Purchase> purchases) {
        Timber.d("purchases: " + purchases);
        // The flag becomes true if any purchase in the PURCHASED state lists the "noads" product;
        // pending and other states are skipped.
        boolean contains = false;
        for (Purchase purchase : purchases) {
            List<String> skus = purchase.getSkus();
            Timber.d("purchase.getSkus() " + purchase.getSkus());

            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }

            for (String sku : skus) {
                if (sku.equals(SKU_NOADS)) {
                    contains = true;
                    acknowledgeIfNeeded(purchase);
                    break;
                }
            }
        }
        // The flag and the ads change only when the result differs from the stored flag. For
        // example, stored 0 with an owned purchase gives true, which is stored as 1 and hides the
        // ad; stored 1 with no owned purchase is stored as 0 and loads the ad again once the grace
        // period has passed.
        if (contains != isNoAds()) {
            setNoAds(contains);

            if (isNoAds()) {
                adController.hideAd();
            } else if (!isNoAds() && Util.isTimeMillisFromInstallationPassed(getApplicationContext(), ADS_GRACE_PERIOD_MILLIS)) {
                adController.loadAd();
            }
        }
    }

    private void acknowledgeIfNeeded(Purchase purchase) {
        // An already acknowledged purchase, or a missing client, is skipped; otherwise the token
        // is acknowledged and only the response code is logged.
        if (purchase.isAcknowledged() || billingClient == null) {
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(params,
                result -> Timber.d("acknowledgePurchase responseCode=" + result.getResponseCode()));
    }

    /**
     * Receives the outcomes of purchase flows: OK with a purchase list goes to handlePurchases,
     * and every other outcome, including a user cancel, shows the same failure toast.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            handlePurchases(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(this, R.string.action_noads_fail, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.action_noads_fail, Toast.LENGTH_LONG).show();
        }
    };

    public void initializeBilling() {
        // Establish BillingClient
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Timber.d("billingResult.getResponseCode() %d", billingResult.getResponseCode());
                // When setup succeeds, the owned in-app purchases are queried, so the stored
                // no-ads flag is resynced with the store each time the activity is created.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                            (result, purchases) -> handlePurchases(purchases)
                    );


                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    /**
     * Looks up the "noads" item and launches the purchase flow for it; the outcome arrives later
     * through purchasesUpdatedListener.
     */
    public void startPurchase() {
        // The catch covers only exceptions thrown while starting the query; the callback runs
        // later, outside this try.
        try {

            List<String> skuList = new ArrayList<>();
            skuList.add(SKU_NOADS);

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);


            billingClient.querySkuDetailsAsync(params.build(),
                    (billingResult, skuDetailsList) -> {
                        if (skuDetailsList != null) {
                            SkuDetails skuDetails = null;
                            for (SkuDetails skuDetailsItem : skuDetailsList) {
                                Timber.d(" skuDetails.getSku() = " + skuDetailsItem.getSku());
                                if (SKU_NOADS.equals(skuDetailsItem.getSku())) {
                                    skuDetails = skuDetailsItem;
                                    break;
                                }
                            }
                            // If the store returns no item with the "noads" id, nothing is
                            // launched and nothing is shown.
                            if (skuDetails == null) {
                                return;
                            }

                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();

                            // The response code from launching the flow is only logged.
                            int responseCode = billingClient.launchBillingFlow(TabActivityMain.this, billingFlowParams).getResponseCode();
                            Timber.d(" billingClient responseCode=" + responseCode);

                        }
                    });

        } catch (Exception e) {
            Toast.makeText(this, R.string.action_noads_fail, Toast.LENGTH_LONG).show();
            Timber.e(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start: without the notification permission the dispatcher takes over,
        // and once it is granted the notification channel is created.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            TabActivityMainPermissionsDispatcher.onNotificationsPermissionAllowedWithPermissionCheck(this);

        } else {
            NotificationTask.createNotificationChannel(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher matches the request code it used and calls back
        // onNotificationsPermissionAllowed or onNotificationsPermissionDenied.
        TabActivityMainPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called by the dispatcher when the permission is already held or has just been granted; it
     * only logs.
     */
    public void onNotificationsPermissionAllowed() {
        Timber.d("OnNotificationsPermissionAllowed");
    }

    /**
     * Called by the dispatcher when the user refuses the permission; it only logs.
     */
    public void onNotificationsPermissionDenied() {
        Timber.d("OnNotificationsPermissionDenied");
    }
}

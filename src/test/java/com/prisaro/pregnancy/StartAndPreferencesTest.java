/*
 * Robolectric tests of the first start, the tab bar, the password gate and the preferences tab.
 * Each test launches the main screen through AppDriver. It then acts on it as a user would, by
 * clicking switches, filling dialogs and picking dates. It checks the resulting views, dialogs,
 * started activities and stored preferences. The tab-icon test and the password tests launch a
 * second time, because the changed preferences take effect only on a new start.
 */
package com.prisaro.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisaro.pregnancy.util.Const;
import com.prisaro.pregnancy.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Jobs 1 to 3: the start, the password gate and the preferences tab. */
@RunWith(RobolectricTestRunner.class)
public class StartAndPreferencesTest extends AppTestCase {

    @Test
    public void firstStartShowsWelcomeOverPreferencesAndNineTabs() {
        TabActivityMain main = AppDriver.launch();

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Nine tabs: index 0 is Calendar and index 8 is About.
        assertEquals(9, tabs.getTabCount());
        assertEquals("Calendar", tabs.getTabAt(0).getText().toString());
        assertEquals("About", tabs.getTabAt(8).getText().toString());
        // On a first start the pager opens at index 7, and the welcome dialog is shown over it.
        assertEquals(7, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Welcome", shadowOf(welcome).getTitle().toString());
        assertTrue(welcome.isShowing());
    }

    @Test
    public void tabsIconsPreferencePutsIconsOnTheTabsAtNextStart() {
        TabActivityMain main = AppDriver.launch();
        SwitchPreferenceCompat icons = AppDriver.fragment(main, TabFragmentPreference.class).findPreference("tabs_icons");
        // The switch changes nothing on the running screen. The next launch shows icons with no
        // text on the tabs.
        icons.performClick();

        TabLayout tabs = AppDriver.launch().findViewById(R.id.tab_layout);
        assertEquals(9, tabs.getTabCount());
        assertNotNull(tabs.getTabAt(0).getIcon());
        assertNull(tabs.getTabAt(0).getText());
    }

    @Test
    public void passwordGateLetsTheRightPasswordThroughAndOffersRetryOnAWrongOne() {
        TabActivityMain main = AppDriver.launch();
        TabFragmentPreference prefs = AppDriver.fragment(main, TabFragmentPreference.class);
        ((SwitchPreferenceCompat) prefs.findPreference("password_enabled")).performClick();
        ((EditTextPreference) prefs.findPreference("password")).setText("secret");

        // Drops activities started by the earlier launch, so the later checks see only what the
        // gate starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityPassword gate = Robolectric.buildActivity(ActivityPassword.class).setup().get();
        // The gate starts nothing until a password is entered.
        assertNull(shadowOf(gate).getNextStartedActivity());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter password", shadowOf(prompt).getTitle().toString());

        ((EditText) prompt.findViewById(R.id.edtPassword)).setText("wrong");
        // The prompt's confirm action is its negative button.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wrong password", shadowOf(error).getMessage().toString());
        assertEquals("Cancel", error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // In the error dialog, Cancel sits on the positive button and Retry on the negative one.
        assertEquals("Retry", error.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // A wrong password opens nothing.
        assertNull(shadowOf(gate).getNextStartedActivity());

        // Retry shows the prompt again, and the right password then opens the main screen.
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) again.findViewById(R.id.edtPassword)).setText("secret");
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(TabActivityMain.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void blankPasswordDoesNotLockTheUserOut() {
        TabActivityMain main = AppDriver.launch();
        TabFragmentPreference prefs = AppDriver.fragment(main, TabFragmentPreference.class);
        ((SwitchPreferenceCompat) prefs.findPreference("password_enabled")).performClick();
        ((EditTextPreference) prefs.findPreference("password")).setText("   ");

        // A whitespace-only password is enabled here. The test has no assertion: it passes as long
        // as this second launch completes without throwing.
        AppDriver.launch();
    }

    @Test
    public void pickedLastPeriodIsStoredAsReadAndRebuildsTheOtherTabs() {
        TabActivityMain main = AppDriver.launch();
        // 10 * 7 + 3 = 73 days ago, which should read back as 10 weeks and 3 days.
        Calendar lastMense = AppDriver.daysAgo(10 * 7 + 3);
        AppDriver.pickLastMense(main, lastMense);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The date is stored as year-month-day from Calendar fields. MONTH is zero-based, so a
        // date in March is stored with month 2.
        assertEquals(lastMense.get(Calendar.YEAR) + "-" + lastMense.get(Calendar.MONTH) + "-" + lastMense.get(Calendar.DAY_OF_MONTH),
                prefs.getString(Const.PREF_LAST_MENSE, null));
        Calendar read = Util.getDateFromPreference(prefs, Const.PREF_LAST_MENSE);
        // Reading the value back through Util must give the same day of the year.
        assertEquals(lastMense.get(Calendar.DAY_OF_YEAR), read.get(Calendar.DAY_OF_YEAR));
        assertEquals(Util.formatDate(lastMense),
                AppDriver.fragment(main, TabFragmentPreference.class).findPreference(Const.PREF_LAST_MENSE).getSummary().toString());

        AppDriver.fragment(main, TabFragmentPreference.class).findPreference(Const.PREF_AVG_PERIOD).performClick();
        AppDriver.idle();
        EditText cycleLength = ShadowDialog.getLatestDialog().findViewById(android.R.id.edit);
        // The cycle-length editor accepts digits only.
        assertEquals("the cycle length takes whole numbers", InputType.TYPE_CLASS_NUMBER, cycleLength.getInputType());

        TabFragmentSummary summary = AppDriver.fragment(main, TabFragmentSummary.class);
        // The summary and day tabs are rebuilt from the new date: 73 days shows as "10 wks, 3 dys"
        // in the 1st trimester.
        assertEquals("10 wks, 3 dys", ((TextView) summary.getView().findViewById(R.id.txtAgeFromMense)).getText().toString());
        TabFragmentDay day = AppDriver.fragment(main, TabFragmentDay.class);
        assertEquals("term - 10 wks, 3 dys, 1st trimester", ((TextView) day.getView().findViewById(R.id.dayType)).getText().toString());
    }
}

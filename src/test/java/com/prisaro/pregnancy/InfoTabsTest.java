/*
 * Robolectric tests drive the app through AppDriver: each starts a pregnancy some number of days
 * old, reaches a tab's fragment and checks its views or the values PregnancyManager derives. The
 * hormones, charts, eating and about tabs are covered, including how the chart month changes and
 * how the eating tab keeps the chosen height. After every click or selection, AppDriver.idle runs
 * the main looper's queued work, so the assertions see the updated views.
 */
package com.prisaro.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.EditTextPreference;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.prisaro.pregnancy.util.Const;
import com.prisaro.pregnancy.util.WeeksAndDays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/** Jobs 8, 9, 12 and 13: the hormones, charts, eating and about tabs. */
@RunWith(RobolectricTestRunner.class)
public class InfoTabsTest extends AppTestCase {

    /**
     * Root view of the hormones fragment held by the given activity; tests find its rows and
     * spinner through it.
     */
    private static View hormones(TabActivityMain main) {
        return AppDriver.fragment(main, TabFragmentHormones.class).getView();
    }

    /**
     * Sets the start weight through the settings screen's own preference, so the chart and the
     * weight norms read it as a user's entry would; idle lets change listeners run before the
     * caller reads anything.
     */
    private static void setStartWeight(TabActivityMain main, String weight) {
        EditTextPreference pref = AppDriver.fragment(main, TabFragmentPreference.class).findPreference(Const.PREF_WEIGHT);
        pref.setText(weight);
        AppDriver.idle();
    }

    @Test
    public void hormonesShowTheWeekFromConceptionAndHideUnmeasuredRows() {
        // 84 days from the last period is 12 weeks, yet position 9 and "10 week" are expected, so
        // the spinner counts two weeks less and its position is that week minus one.
        TabActivityMain main = AppDriver.startPregnant(12 * 7);
        View view = hormones(main);
        Spinner weeks = view.findViewById(R.id.sprCurrentWeek);
        assertEquals(40, weeks.getCount());
        assertEquals(9, weeks.getSelectedItemPosition());
        assertEquals("10 week of pregnancy", weeks.getSelectedItem());
        // the rows' text is dark, so the spinner and its drop-down are light
        int backdrop = ((ColorDrawable) ((LayerDrawable) weeks.getBackground()).getDrawable(0)).getColor();
        // A luminance gap above 0.5 only holds for a light backdrop under dark text.
        assertTrue(Color.luminance(backdrop) - Color.luminance(((TextView) weeks.getSelectedView()).getCurrentTextColor()) > 0.5);
        int popup = ((ColorDrawable) weeks.getPopupBackground()).getColor();
        // Row 1 is built straight from the adapter, because the drop-down list is never opened in
        // the test.
        TextView row = (TextView) weeks.getAdapter().getDropDownView(1, null, weeks);
        assertTrue(Color.luminance(popup) - Color.luminance(row.getCurrentTextColor()) > 0.5);
        assertTrue(AppDriver.text(view, R.id.txtHormonesNoticeSrok).contains("10 wks, 0 dys"));
        // Each value row reads its resource array at the spinner position, here 9.
        assertEquals(main.getResources().getStringArray(R.array.HGCHrArray)[9], AppDriver.text(view, R.id.HGCHr));
        assertEquals("13.4 - 128.5", AppDriver.text(view, R.id.Svob));
        assertEquals(View.VISIBLE, view.findViewById(R.id.lytSvob).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.lytAFPm).getVisibility());

        // Position 14 swaps which rows are visible: lytSvob goes and lytAFPm appears, showing
        // AFPmArray entry 14.
        weeks.setSelection(14);
        AppDriver.idle();
        assertEquals(View.GONE, view.findViewById(R.id.lytSvob).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.lytAFPm).getVisibility());
        assertEquals(main.getResources().getStringArray(R.array.AFPmArray)[14], AppDriver.text(view, R.id.AFPm));
    }

    @Test
    public void hormoneWeekIsClampedToTheSpinner() {
        // 14 days would fall below the first spinner week, so the selection stops at position 0.
        TabActivityMain early = AppDriver.startPregnant(2 * 7);
        assertEquals(0, ((Spinner) hormones(early).findViewById(R.id.sprCurrentWeek)).getSelectedItemPosition());
        AppDriver.reset();
        // 301 days is past the spinner's range, and the expected position is 38.
        TabActivityMain late = AppDriver.startPregnant(43 * 7);
        assertEquals(38, ((Spinner) hormones(late).findViewById(R.id.sprCurrentWeek)).getSelectedItemPosition());
        // Each of these value arrays has one entry per spinner row, 40 in all.
        for (int array : new int[]{R.array.HGCHmArray, R.array.SvobArray, R.array.EstradrArray}) {
            assertEquals(40, late.getResources().getStringArray(array).length);
        }
    }

    @Test
    public void chartsShowTheMonthsWeightsNormsAndTemperatures() {
        TabActivityMain main = AppDriver.startPregnant(20 * 7);
        // Before any start weight is set the weight chart has no data at all.
        assertNull(((CombinedChart) AppDriver.fragment(main, TabFragmentCharts.class).getView().findViewById(R.id.chartWeight)).getData());
        setStartWeight(main, "60");
        // fab_chart opens event entry; addEvent then stores a weight of 63.5, and the second round
        // stores a basal temperature of 36.9.
        AppDriver.fragment(main, TabFragmentCharts.class).getView().findViewById(R.id.fab_chart).performClick();
        AppDriver.addEvent(main, EventType.WEIGHT, "63.5");
        AppDriver.fragment(main, TabFragmentCharts.class).getView().findViewById(R.id.fab_chart).performClick();
        AppDriver.addEvent(main, EventType.BASAL, "36.9");

        View charts = AppDriver.fragment(main, TabFragmentCharts.class).getView();
        Calendar today = Calendar.getInstance();
        // Chart entries are zero-based by day of month, so the 1st is index 0.
        int index = today.get(Calendar.DAY_OF_MONTH) - 1;
        CombinedData weight = ((CombinedChart) charts.findViewById(R.id.chartWeight)).getData();
        List<DataSet<? extends Entry>> sets = weight.getDataSets();
        assertEquals(3, sets.size());
        // Data set 0 holds the measured weights with one entry per day of the shown month.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), sets.get(0).getYVals().size());
        assertEquals(63.5f, sets.get(0).getYVals().get(index).getVal(), 0.001);
        // Picks a day other than today, day 2 when today is the 1st and otherwise day 1, whose
        // unmeasured entry must be NaN.
        int other = index == 0 ? 1 : 0;
        assertTrue(Float.isNaN(sets.get(0).getYVals().get(other).getVal()));
        PregnancyManager pregnancy = PregnancyManager.getInstance(main);
        WeeksAndDays age = pregnancy.getAgeFromMense();
        // Sets 1 and 2 carry the upper and lower weight norms for today's age counted from the
        // last period.
        assertEquals(pregnancy.getMaxWeightForWeekAndDay(age), sets.get(1).getYVals().get(index).getVal(), 0.001);
        assertEquals(pregnancy.getMinWeightForWeekAndDay(age), sets.get(2).getYVals().get(index).getVal(), 0.001);
        BarData basal = ((BarChart) charts.findViewById(R.id.chartBasal)).getData();
        assertEquals(36.9f, basal.getYMax(), 0.001);
        // the legend counts from the week of the month's 1st, as the bars' colours do
        int firstWeek = (20 * 7 - index) / 7;
        assertEquals(firstWeek + " wks", AppDriver.text(charts, R.id.legType1));
        assertEquals(firstWeek + 4 + " wks", AppDriver.text(charts, R.id.legType5));

        // One click per month from the current one through December: from October (9) that is 3
        // clicks, reaching January of next year.
        for (int month = today.get(Calendar.MONTH); month <= Calendar.DECEMBER; month++) {
            charts.findViewById(R.id.nextMonth).performClick();
        }
        AppDriver.idle();
        assertEquals("January " + (today.get(Calendar.YEAR) + 1), AppDriver.text(charts, R.id.currentMonth));
        // January has 31 days, so set 0 has 31 entries.
        assertEquals(31, ((CombinedChart) charts.findViewById(R.id.chartWeight)).getData().getDataSets().get(0).getYVals().size());
        // One step back leaves next year's January for December of the current year.
        charts.findViewById(R.id.prevMonth).performClick();
        AppDriver.idle();
        assertEquals("December " + today.get(Calendar.YEAR), AppDriver.text(charts, R.id.currentMonth));
    }

    @Test
    public void weightNormsSlowDownAfterWeek21() {
        // A 10-day pregnancy only makes the settings reachable; the checked norms depend on the
        // start weight of 50 and the given ages.
        TabActivityMain main = AppDriver.startPregnant(10);
        setStartWeight(main, "50");
        PregnancyManager pregnancy = PregnancyManager.getInstance(main);
        // From a 50 kg start the upper norm is 58.0 at week 20, 58.4 at week 21, then 0.3 per week
        // up to 59.6 at week 25.
        assertEquals(58.0f, pregnancy.getMaxWeightForWeekAndDay(new WeeksAndDays(20L, 0L)), 0.001);
        assertEquals(58.4f, pregnancy.getMaxWeightForWeekAndDay(new WeeksAndDays(21L, 0L)), 0.001);
        assertEquals(59.6f, pregnancy.getMaxWeightForWeekAndDay(new WeeksAndDays(25L, 0L)), 0.001);
        // Days are interpolated: 3 days into week 21 adds 3/7 of the 0.25 weekly step to 55.25.
        assertEquals(55.25f + 0.25f * 3 / 7, pregnancy.getMinWeightForWeekAndDay(new WeeksAndDays(21L, 3L)), 0.001);
    }

    @Test
    public void eatingTextFollowsHeightAndHalfAndRemembersTheHeight() {
        TabActivityMain main = AppDriver.startPregnant(10 * 7);
        // The eating fragment writes its text into a WebView, read back through the Robolectric
        // shadow's last loadDataWithBaseURL call.
        View eating = AppDriver.fragment(main, TabFragmentEating.class).getView();
        WebView web = eating.findViewById(R.id.wbvResult);
        // At 10 weeks the first half (position 0) is preselected, and the page shows the
        // rost156_166_1 text.
        assertEquals(0, ((Spinner) eating.findViewById(R.id.sprSrok)).getSelectedItemPosition());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(main.getString(R.string.rost156_166_1)));

        ((Spinner) eating.findViewById(R.id.sprRost)).setSelection(0);
        AppDriver.idle();
        // Height position 0 switches the page to rost155_1, and picking the second half then gives
        // rost155_2.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(main.getString(R.string.rost155_1)));
        ((Spinner) eating.findViewById(R.id.sprSrok)).setSelection(1);
        AppDriver.idle();
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(main.getString(R.string.rost155_2)));
        // The height position is saved in default shared preferences under "pref_rost".
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(main).getInt("pref_rost", -1));

        // A fresh launch reads that preference back, restoring position 0 and its text.
        View again = AppDriver.fragment(AppDriver.launch(), TabFragmentEating.class).getView();
        assertEquals(0, ((Spinner) again.findViewById(R.id.sprRost)).getSelectedItemPosition());
        assertTrue(shadowOf((WebView) again.findViewById(R.id.wbvResult)).getLastLoadDataWithBaseURL().data
                .contains(main.getString(R.string.rost155_1)));
    }

    @Test
    public void secondHalfIsPreselectedAfterWeek20() {
        TabActivityMain main = AppDriver.startPregnant(21 * 7);
        View eating = AppDriver.fragment(main, TabFragmentEating.class).getView();
        // At 21 weeks the second half, position 1, is preselected.
        assertEquals(1, ((Spinner) eating.findViewById(R.id.sprSrok)).getSelectedItemPosition());
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePage() {
        TabActivityMain main = AppDriver.launch();
        View about = AppDriver.fragment(main, TabFragmentAbout.class).getView();
        // The version label is compared as a fixed string.
        assertEquals("v.2.9.23", AppDriver.text(about, R.id.txtVersion));
        for (int id : new int[]{R.id.imgLogo, R.id.txtAbout}) {
            // Started activities are cleared before each click, so getNextStartedActivity returns
            // the intent from that click alone.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            about.findViewById(id).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertTrue(page.getDataString().startsWith("https://"));
        }
    }
}

/*
 * Shows one month of pregnancy data as two charts: a combined weight chart, with daily weight bars
 * drawn over upper and lower weight-norm lines, and a basal bar chart. Previous and next month
 * buttons switch the month. onCreateView reads the stored selected day, keeps only its month and
 * year, configures both charts and calls refreshGraphs. refreshGraphs starts an AsyncTask that
 * builds the chart data off the UI thread into shared fields from the month and year fields, then
 * applies it and the week legend labels in onPostExecute. Saving an event from the dialog stores
 * it, reloads the charts and asks the host activity to refresh its calendar.
 */
package com.prisaro.pregnancy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.MonthDisplayHelper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisaro.pregnancy.db.CalendarEventsManager;
import com.prisaro.pregnancy.util.Util;
import com.prisaro.pregnancy.util.WeeksAndDays;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for both month buttons and as the listener that receives events saved
 * in NewEventDialogFragment.
 */
public class TabFragmentCharts extends Fragment implements View.OnClickListener, NewEventDialogFragment.NewEventDialogListener{
    private Button prevMonth;
    private Button nextMonth;
    private Calendar _calendar;
    private Context context;
    private CalendarEventsManager calendarEventsManager;
    PregnancyManager mPregnancyManager;
    /**
     * Zero-based Calendar month (0 to 11), paired with year. Every data builder reads these two
     * fields to pick the month it covers.
     */
    private int month;
    private int year;
    private TextView currentMonth;
    private View frView;
    /**
     * Written by the background task in doInBackground and read back in onPostExecute once that
     * task has finished.
     */
    private BarData dataWeight;
    private BarData dataBazal;
    LineData dataWeightMinMax;
    /**
     * Selector values passed to generateMinMaxWeightLineData to choose the upper norm line (0) or
     * the lower one (1).
     */
    private final int  DATA_WEIGHT_MAX = 0;
    private final int DATA_WEIGHT_MIN = 1;
    CombinedChart chartWeight;
    BarChart chartBazal;
    private static final String dateTemplate = "MMMM yyyy";
    Button legType1;
    Button legType2;
    Button legType3;
    Button legType4;
    Button legType5;
    SharedPreferences  prefs;
    String dayOfOtherMonth;
    ProgressBar barGraphLoading;
    /**
     * The most recent loading task. refreshGraphs replaces it each time, because an AsyncTask
     * instance can run only once.
     */
    ChartAsyncLoadData chartALD;
    /**
     * Set in onAttach. onAddNewEvent calls it after an event is stored.
     */
    OnFragmentChartCalendarRefreshRequestListener mFragmentChartCalendarRefreshRequestCallback;

    public TabFragmentCharts() {
    }

    public static TabFragmentCharts newInstance() {
        return new TabFragmentCharts();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity context is checked. If that activity does not implement the listener,
        // the cast fails and is rethrown with a message naming the interface it must implement.
        if (context instanceof Activity){
            Activity a=(Activity) context;

            try {
                mFragmentChartCalendarRefreshRequestCallback = (OnFragmentChartCalendarRefreshRequestListener) a;
            } catch (ClassCastException e) {
                throw new ClassCastException(a.toString()
                        + " must implement OnFragmentChartCalendarRefreshRequestListener");
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity's base context is kept and used for the managers, preferences, colours and
        // legend strings.
        context = getActivity().getBaseContext();
        mPregnancyManager = PregnancyManager.getInstance(context);
        frView = inflater.inflate(R.layout.tab_fragment_charts, container, false);

        barGraphLoading = frView.findViewById(R.id.barGraphLoading);

        dayOfOtherMonth = getString(R.string.day_of_other_mounth);

        calendarEventsManager = new CalendarEventsManager(context);

        _calendar = Calendar.getInstance(Locale.getDefault());

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Falls back to the current time when no day has been selected. Only the month and year of
        // this timestamp are used afterwards.
        long selectedDateTimestamp = prefs.getLong("selectedDay", _calendar.getTimeInMillis());

        _calendar.setTimeInMillis(selectedDateTimestamp);

        month = _calendar.get(Calendar.MONTH);
        year = _calendar.get(Calendar.YEAR);

        prevMonth = frView.findViewById(R.id.prevMonth);
        prevMonth.setOnClickListener(this);

        currentMonth = frView.findViewById(R.id.currentMonth);
        currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));

        nextMonth = frView.findViewById(R.id.nextMonth);
        nextMonth.setOnClickListener(this);

        legType1 = frView.findViewById(R.id.legType1);
        legType2 = frView.findViewById(R.id.legType2);
        legType3 = frView.findViewById(R.id.legType3);
        legType4 = frView.findViewById(R.id.legType4);
        legType5 = frView.findViewById(R.id.legType5);

        // One marker view is shared by both charts. It shows the value of whichever entry is
        // highlighted.
        CustomMarkerView mv = new CustomMarkerView(context, R.layout.custom_marker_view_layout);

        chartWeight = frView.findViewById(R.id.chartWeight);
        chartWeight.setDoubleTapToZoomEnabled(false);

        // With zero not forced into the range, the axes fit the data. Weights or temperatures then
        // get a usable scale instead of being squashed near the top.
        chartWeight.getAxisLeft().setStartAtZero(false);
        chartWeight.getAxisRight().setStartAtZero(false);
        chartWeight.getLegend().setEnabled(false);

        chartWeight.getXAxis().setTextColor(getResources().getColor(R.color.white));
        chartWeight.getAxisLeft().setTextColor(getResources().getColor(R.color.white));
        chartWeight.getAxisRight().setTextColor(getResources().getColor(R.color.white));

        chartWeight.getAxisLeft().setValueFormatter(new FloatValueFormatter());
        chartWeight.getAxisRight().setValueFormatter(new FloatValueFormatter());

        chartWeight.setDescription(getString(R.string.weight_norms));
        chartWeight.setNoDataText(getString(R.string.no_chart_data));
        chartWeight.setDescriptionTextSize(16);

        chartWeight.animateXY(500, 500);
        chartWeight.setMarkerView(mv);

        chartBazal = frView.findViewById(R.id.chartBasal);
        chartBazal.setDoubleTapToZoomEnabled(false);

        chartBazal.getAxisLeft().setStartAtZero(false);
        chartBazal.getAxisRight().setStartAtZero(false);
        chartBazal.getLegend().setEnabled(false);

        chartBazal.getXAxis().setTextColor(getResources().getColor(R.color.white));
        chartBazal.getAxisLeft().setTextColor(getResources().getColor(R.color.white));
        chartBazal.getAxisRight().setTextColor(getResources().getColor(R.color.white));

        chartBazal.getAxisLeft().setValueFormatter(new FloatValueFormatter());
        chartBazal.getAxisRight().setValueFormatter(new FloatValueFormatter());

        chartBazal.setDescription(getString(R.string.event_basal));
        chartBazal.setNoDataText(getString(R.string.no_chart_data));
        chartBazal.setDescriptionTextSize(16);

        chartBazal.animateXY(500, 500);
        chartBazal.setMarkerView(mv);

        // A task is created before the first refreshGraphs so that its cancel(true) call always
        // has an instance to act on.
        chartALD = new ChartAsyncLoadData();
        refreshGraphs();

        FloatingActionButton fab_chart = frView.findViewById(R.id.fab_chart);
        fab_chart.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                showNewEventDialog();
            }
        });

        return frView;
    }

    /**
     * Reads the selected day fresh from the default preferences. Falls back to the current time
     * when none is stored.
     */
    public long getSelectedDateTimestamp(){
        Calendar cal = Calendar.getInstance();
        return PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("selectedDay", cal.getTimeInMillis());
    }

    public void showNewEventDialog(){
        // The event dialog opens only once a last-menstruation date is stored, with the current
        // time as its date. Otherwise a help alert with a single OK button is shown.
        if(Util.getDateFromPreference(prefs, "prefLastMense") != null){
            Calendar cal = Calendar.getInstance();

            NewEventDialogFragment newEventDialog = NewEventDialogFragment.newInstance(cal.getTimeInMillis(), 1);
            newEventDialog.show(getFragmentManager(), "new_event");
            newEventDialog.setOnAddNewEventListener(TabFragmentCharts.this);
        }else{
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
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
    }

    @Override
    public void onAddNewEvent(long dateTimestamp, int eventCode, String comment) {
        // The event is stored first, so the reloaded charts and the activity's calendar both see
        // it.
        calendarEventsManager.addCalendarEvent(dateTimestamp, eventCode, comment);
        refreshGraphs();
        mFragmentChartCalendarRefreshRequestCallback.onFragmentChartCalendarRefreshRequest();
    }

    public interface OnFragmentChartCalendarRefreshRequestListener{
        public void onFragmentChartCalendarRefreshRequest();
    }

    /**
     * Returns the day count of month i in the current year field, for example 29 for February in a
     * leap year. The first day of week taken from the Calendar affects only the helper's grid
     * layout, not the count.
     */
    private int getNumberOfDaysOfMonth(int i) {
        Calendar cal = Calendar.getInstance();
        cal.set(year,i, 1, 0, 0, 0);
        int firstDay = cal.getFirstDayOfWeek();
        return new MonthDisplayHelper(year,i,firstDay).getNumberOfDaysInMonth();
    }

    /**
     * Builds one entry per day of the shown month, with x index equal to day minus one, holding
     * the norm weight for that day's pregnancy week and day. Days with no norm (value 0) or a week
     * outside 1 to 40 become NaN, so the line breaks there instead of dropping to zero.
     */
    private LineDataSet generateMinMaxWeightLineData(int state) {

        ArrayList<Entry> entries = new ArrayList<Entry>();

        // The loop bound is recomputed on each pass but stays constant, because month and year are
        // not changed inside the loop.
        for(int i = 1; i <= getNumberOfDaysOfMonth(month); i++) {

            Calendar cal = Calendar.getInstance();
            cal.set(year, month, i, 0, 0, 0);
            WeeksAndDays weeksAndDays = mPregnancyManager.getWeeksAndDaysByDate(cal);
            float value;

            if(state == DATA_WEIGHT_MAX){
                value = mPregnancyManager.getMaxWeightForWeekAndDay(weeksAndDays);
            }else {
                value = mPregnancyManager.getMinWeightForWeekAndDay(weeksAndDays);
            }

            if(value==0 || weeksAndDays.getWeeks() <= 0 || weeksAndDays.getWeeks() > 40){
                value=Float.NaN;
            }

            entries.add(new Entry(value, i-1));
        }

        LineDataSet linedataset = new LineDataSet(entries,"Line DataSet" + state);

        linedataset.setLineWidth(2.5f);
        linedataset.setDrawCircles(false);
        linedataset.setDrawCircleHole(false);
        linedataset.setDrawValues(false);
        linedataset.setAxisDependency(YAxis.AxisDependency.LEFT);

        if(state == DATA_WEIGHT_MAX){
            linedataset.setColor(Util.getMaxValColor(context));
        }else {
            linedataset.setColor(Util.getMinValColor(context));
        }

        return linedataset;
    }

    /**
     * Builds a single bar data set of the event values of the given type, one per day at x index
     * day minus one. A stored value of 0 becomes NaN, so that day shows no bar.
     */
    private ArrayList<BarDataSet> getDataSet(int state) {

        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        List<Integer> weeksColor = new ArrayList<Integer>();

        // Despite their names, both variables hold week counts from getWeeks(), not day counts.
        long currentDateDaysAfterLastMense;
        long startMonthDateDaysAfterLastMense;

        startMonthDateDaysAfterLastMense = mPregnancyManager.getWeeksAndDaysByDate(year, month, 1).getWeeks();

        for(int i = 1; i <= getNumberOfDaysOfMonth(month); i++) {

            Calendar cal = Calendar.getInstance();
            cal.set(year, month, i, 0, 0, 0);
            WeeksAndDays weeksAndDays = mPregnancyManager.getWeeksAndDaysByDate(cal);
            currentDateDaysAfterLastMense = weeksAndDays.getWeeks();

            // bar color depends on the week offset from the start of the month
            long d = currentDateDaysAfterLastMense - startMonthDateDaysAfterLastMense;
            // Example: if the 1st falls in week 12 and the current day in week 14, then d is 2 and
            // the day gets type_3. Offsets 0 to 5 map to the six colours type_1 to type_6.
            if (d == 0) weeksColor.add(R.color.type_1);
            if (d == 1) weeksColor.add(R.color.type_2);
            if (d == 2) weeksColor.add(R.color.type_3);
            if (d == 3) weeksColor.add(R.color.type_4);
            if (d == 4) weeksColor.add(R.color.type_5);
            if (d == 5) weeksColor.add(R.color.type_6);

            float value = calendarEventsManager.getEventValue(cal.getTimeInMillis(), state);

            if(value == 0){
                value=Float.NaN;
            }

            entries.add(new BarEntry(value, i - 1));
        }

        BarDataSet weightDataSet = new BarDataSet(entries, dayOfOtherMonth);

        // The list holds colour resource ids. They are copied into an int array because
        // setColors(int[], Context) takes ids and resolves them through the context.
        int[] colorsInt = new int[weeksColor.size()];
        int q=0;
        for (Integer val : weeksColor) {
            colorsInt[q]=val;
            q++;
        }

        weightDataSet.setColors(colorsInt, context);
        // Leaves 10 percent of each bar's slot as a gap between neighbouring bars.
        weightDataSet.setBarSpacePercent(10f);
        weightDataSet.setDrawValues(false);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();

        dataSets.add(weightDataSet);
        return dataSets;
    }

    /**
     * Labels "1" to "N" for an N-day month, matching the x indices 0 to N-1 used by every data
     * set.
     */
    private ArrayList<String> getXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<String>();

        for(int i = 1; i <= getNumberOfDaysOfMonth(month); i++){
            xAxis.add(String.valueOf(i));
        }

        return xAxis;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch ( item.getItemId()) {
            case android.R.id.home:
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The offsets centre the marker horizontally on the touched point and place it fully above
     * that point, because x is shifted by half its width and y by its whole height.
     */
    public class CustomMarkerView extends MarkerView {

        private TextView tvContent;

        public CustomMarkerView (Context context, int layoutResource) {
            super(context, layoutResource);

            tvContent = findViewById(R.id.tvContent);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Shows the raw float value of the highlighted entry, unformatted.
            tvContent.setText("" + e.getVal());
        }

        @Override
        public int getXOffset() {
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset() {
            return -getHeight();
        }
    }

    /**
     * Formats axis labels with two decimals, for example 62.5 becomes "62.50". Locale.US keeps the
     * decimal separator a dot in every locale.
     */
    public class FloatValueFormatter implements ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            return String.format(Locale.US, "%.2f", value);
        }
    }

    /**
     * Reloads only when a last-menstruation date and a positive weight are stored. Otherwise the
     * charts keep whatever they last showed. Any running task is cancelled with interruption
     * before a new one starts.
     */
    public void refreshGraphs(){

        if(Util.getDateFromPreference(prefs, "prefLastMense") != null){
            float weight = Util.getFloat(prefs, "prefWeight");

            if(weight > 0){
                chartALD.cancel(true);
                chartALD = new ChartAsyncLoadData();
                chartALD.execute();
            }
        }
    }

    /**
     * Each field computed in the background is written before onPostExecute runs on the UI thread.
     */
    private class ChartAsyncLoadData extends AsyncTask< Void, Void, Void > {

        @Override
        protected void onPreExecute() {
            // Dims both charts and shows the spinner, so the user sees that a reload is under way.
            chartWeight.setAlpha(0.45f);
            chartBazal.setAlpha(0.45f);
            barGraphLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each data object gets its own label list from getXAxisValues. All the lists match
            // because month and year are read for each one.
            dataWeight = new BarData(getXAxisValues(), getDataSet(EventType.WEIGHT));
            ArrayList<LineDataSet> weightMinMaxSets = new ArrayList<LineDataSet>();
            weightMinMaxSets.add(generateMinMaxWeightLineData(DATA_WEIGHT_MAX));
            weightMinMaxSets.add(generateMinMaxWeightLineData(DATA_WEIGHT_MIN));
            dataWeightMinMax = new LineData(getXAxisValues(), weightMinMaxSets);
            dataBazal = new BarData(getXAxisValues(), getDataSet(EventType.BASAL));

            return null;
        }

        @Override
        protected void onPostExecute( Void result ) {
            // Results are applied only while the fragment is still attached. After detachment the
            // data built in the background is not applied.
            if(isAdded()){
                CombinedData combinedData = new CombinedData(getXAxisValues());

                // When no day has a positive weight, getYMax stays at or below 0. The bars are
                // then left out and only the norm lines are drawn.
                if(dataWeight.getYMax() > 0){
                    combinedData.setData(dataWeight);
                }
                combinedData.setData(dataWeightMinMax);

                chartWeight.setData(combinedData);
                chartBazal.setData(dataBazal);

                chartWeight.invalidate();
                chartBazal.invalidate();
                chartWeight.setAlpha(1f);
                chartBazal.setAlpha(1f);
                barGraphLoading.setVisibility(View.GONE);

                // The legend labels count up from the week of the 1st of the displayed month. For
                // example, week 12 gives labels 12..16, matching colour offsets 0..4.
                long startCalendarWeeks = mPregnancyManager.getWeeksAndDaysByDate(year, month, 1).getWeeks();
                legType1.setText(startCalendarWeeks + " " + context.getString(R.string.wks));
                legType2.setText(1 + startCalendarWeeks + " " + context.getString(R.string.wks));
                legType3.setText(2 + startCalendarWeeks + " " + context.getString(R.string.wks));
                legType4.setText(3 + startCalendarWeeks + " " + context.getString(R.string.wks));
                legType5.setText(4 + startCalendarWeeks + " " + context.getString(R.string.wks));
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Moving back from January (0) wraps to December (11) of the previous year.
        if(v == prevMonth) {
            if(month <= 0){
                month = 11;
                year = year - 1;
            } else {
                month = month - 1;
            }
            // The 1st, so a 31st never rolls over into the month after the one shown.
            _calendar.set(year, month, 1);
            currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));

            refreshGraphs();
        }
        if(v == nextMonth) {
            // Moving forward from December (11) wraps to January (0) of the next year. Every other
            // month simply increments.
            if(month > 10){
                month = 0;
                year = year + 1;
            } else {
                month = month + 1;
            }

            _calendar.set(year, month, 1);
            currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));
            refreshGraphs();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

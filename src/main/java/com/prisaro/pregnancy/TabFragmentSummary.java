/*
 * Shows a summary of the pregnancy: conception date, age counted from the last period and from
 * conception, the birth date, and a series of milestone dates that PregnancyManager derives from
 * week numbers. Everything is filled in once in onCreateView, and only when a last-period date is
 * stored; otherwise the layout is shown as inflated. Each date or range is also passed to
 * setMarkTextViewIfDateBecome, which colours and bolds the entry that covers today.
 */
package com.prisaro.pregnancy;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisaro.pregnancy.util.Util;

import java.util.Calendar;

public class TabFragmentSummary extends Fragment {
    private View frView;
    Context context;
    PregnancyManager mPregnancyManager;
    Calendar currentDate;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fr is the return view
        context = getActivity().getBaseContext();
        frView = inflater.inflate(R.layout.tab_fragment_summary, container, false);
        mPregnancyManager = PregnancyManager.getInstance(context);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Taken once when the view is created, so the highlighting reflects the day the view was
        // built, not later days.
        currentDate = Calendar.getInstance();

        // Without a last-period date no milestone can be computed, so every field keeps its layout
        // text.
        if (Util.getDateFromPreference(prefs, "prefLastMense") != null) {
            //set data
            TextView txtConceive = frView.findViewById(R.id.txtConceive);
            txtConceive.setText(Util.formatDateTextMonth(mPregnancyManager.getConceiveDate()));

            TextView txtAgeFromMense = frView.findViewById(R.id.txtAgeFromMense);
            txtAgeFromMense.setText(mPregnancyManager.getAgeFromMense().getWeeksAndDaysStringShort(context));

            TextView txtAgeFromConceive = frView.findViewById(R.id.txtAgeFromConceive);
            txtAgeFromConceive.setText(mPregnancyManager.getAgeFromConceive().getWeeksAndDaysStringShort(context));

            // Set dates:
            TextView txtBirthDay = frView.findViewById(R.id.txtBirthDay);
            txtBirthDay.setText(Util.formatDateTextMonth(mPregnancyManager.getBithDate()));

            setMarkTextViewIfDateBecome(txtBirthDay, R.color.current_period, currentDate, mPregnancyManager.getBithDate(), null);

            TextView txtFirstUzi = frView.findViewById(R.id.txtFirstUzi);
            // Range entries show the start and end dates on two lines and are highlighted
            // throughout the whole range.
            txtFirstUzi.setText(Util.formatDateTextMonth(mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_FIRST_USI)) + " - \n" + Util.formatDateTextMonth(mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_FIRST_USI_END)));

            setMarkTextViewIfDateBecome(txtFirstUzi, R.color.current_period, currentDate, mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_FIRST_USI), mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_FIRST_USI_END));

            TextView txtFirstTriple = frView.findViewById(R.id.txtTripleTest1);
            txtFirstTriple.setText(Util.formatDateTextMonth(mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_TRIPLE_TEST1)) + " - \n" + Util.formatDateTextMonth(mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_TRIPLE_TEST1_END)));

            setMarkTextViewIfDateBecome(txtFirstTriple, R.color.current_period, currentDate, mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_TRIPLE_TEST1), mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_TRIPLE_TEST1_END));

            TextView txtSecondTriple = frView.findViewById(R.id.txtTripleTest2);
            txtSecondTriple.setText(Util.formatDateTextMonth(mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_TRIPLE_TEST2)) + " - \n" + Util.formatDateTextMonth(mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_TRIPLE_TEST2_END)));

            setMarkTextViewIfDateBecome(txtSecondTriple, R.color.current_period, currentDate, mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_TRIPLE_TEST2), mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_TRIPLE_TEST2_END));

            TextView txtMoveSecond = frView.findViewById(R.id.txtMoveSecond);
            txtMoveSecond.setText(Util.formatDateTextMonth(mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_MOVE_SECOND)));

            setMarkTextViewIfDateBecome(txtMoveSecond, R.color.current_period, currentDate, mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_MOVE_SECOND), null);

            TextView txtMoveFirst = frView.findViewById(R.id.txtMoveFirst);
            txtMoveFirst.setText(Util.formatDateTextMonth(mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_MOVE_FIRST)));

            setMarkTextViewIfDateBecome(txtMoveFirst, R.color.current_period, currentDate, mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_MOVE_FIRST), null);

            TextView txtSecondeUsi = frView.findViewById(R.id.txtSecondeUsi);
            txtSecondeUsi.setText(Util.formatDateTextMonth(mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_SECONDE_USI)));

            setMarkTextViewIfDateBecome(txtSecondeUsi, R.color.current_period, currentDate, mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_SECONDE_USI), null);

            TextView txtDecretMulty = frView.findViewById(R.id.txtDecretMulty);
            txtDecretMulty.setText(Util.formatDateTextMonth(mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_DECRET_MULTY)));

            setMarkTextViewIfDateBecome(txtDecretMulty, R.color.current_period, currentDate, mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_DECRET_MULTY), null);

            TextView txtDecret = frView.findViewById(R.id.txtDecret);
            txtDecret.setText(Util.formatDateTextMonth(mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_DECRET)));

            setMarkTextViewIfDateBecome(txtDecret, R.color.current_period, currentDate, mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_DECRET), null);

            TextView txtFullTerm = frView.findViewById(R.id.txtFullTerm);
            txtFullTerm.setText(Util.formatDateTextMonth(mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_FULL_TERM)));

            setMarkTextViewIfDateBecome(txtFullTerm, R.color.current_period, currentDate, mPregnancyManager.getDateByWeekNumber(PregnancyManager.EV_FULL_TERM), null);
        }
        return frView;
    }

    /**
     * Highlights textView with colorId and bold when currentDate falls on the event. With an end
     * date, the test is an inclusive millisecond range, start <= now <= end; without one, it
     * matches year, month and day, ignoring the time. specificDateStart must not be null. A text
     * view that does not match is left untouched, so this method only adds emphasis and never
     * removes it.
     */
    public void setMarkTextViewIfDateBecome(TextView textView, int colorId, Calendar currentDate, Calendar specificDateStart, Calendar specificDateEnd) {

        boolean became = false;

        if (specificDateEnd != null) {
            if (currentDate.getTimeInMillis() >= specificDateStart.getTimeInMillis() && currentDate.getTimeInMillis() <= specificDateEnd.getTimeInMillis()) {
                became = true;
            }
        } else {
            if (currentDate.get(Calendar.YEAR) == specificDateStart.get(Calendar.YEAR) && currentDate.get(Calendar.MONTH) == specificDateStart.get(Calendar.MONTH) && currentDate.get(Calendar.DATE) == specificDateStart.get(Calendar.DATE)) {
                became = true;
            }
        }
        if (became) {
            textView.setTextColor(context.getResources().getColor(colorId));
            // Keeps the existing typeface family and only adds bold.
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
    }

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static TabFragmentSummary newInstance() {
        return new TabFragmentSummary();
    }
}

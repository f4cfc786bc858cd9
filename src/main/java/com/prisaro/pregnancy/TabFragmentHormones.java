/*
 * Shows expected hormone values for a chosen week of pregnancy. When a "prefLastMense" date is
 * stored, onCreateView fills a 40-entry week spinner and binds thirteen value text views with
 * their row layouts. It also loads thirteen matching string arrays from resources and preselects a
 * week from the current pregnancy age. Each spinner selection passes its position to setHormones,
 * which uses that position as the index into every array and shows or hides each row. Every array
 * therefore needs at least 40 entries, one per spinner position.
 */
package com.prisaro.pregnancy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisaro.pregnancy.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TabFragmentHormones extends Fragment implements AdapterView.OnItemSelectedListener {
    Context context;

    /**
     * One string array per hormone row, indexed by spinner position 0 to 39. An entry of "NaN"
     * hides that row.
     */
    String [] HGCHmArray, HGCHrArray, SvobArray, PAPPArray, AFPmArray, AFPrArray, EstmArray, ErtrArray,
            G17nArray, ProstmArray, ProstrArray, EstradmArray, EstradrArray;
    Spinner sprCurrentWeek;

    /**
     * Row containers that are hidden when the selected week has no value for that hormone.
     */
    LinearLayout lytHGCHm, lytHGCHr, lytSvob, lytPAPP, lytAFPm, lytAFPr, lytEstm, lytErtr,
            lytG17n, lytProstm, lytProstr, lytEstradm, lytEstradr;

    TextView txtHGCHm, txtHGCHr, txtSvob, txtPAPP, txtAFPm, txtAFPr, txtEstm, txtErtr,
            txtG17n, txtProstm, txtProstr, txtEstradm, txtEstradr;

    PregnancyManager mPregnancyManager;

    public TabFragmentHormones() {

    }

    public static TabFragmentHormones newInstance() {
        return new TabFragmentHormones();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity().getBaseContext();
        View view = inflater.inflate(R.layout.tab_fragment_hormones, container, false);

        mPregnancyManager = PregnancyManager.getInstance(context);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (Util.getDateFromPreference(prefs, "prefLastMense") != null) {
            sprCurrentWeek = view.findViewById(R.id.sprCurrentWeek);
            sprCurrentWeek.setOnItemSelectedListener(this);

            List<String> weeksList = new ArrayList<>();
            // Builds 40 labels for weeks 1 to 40, so spinner position p stands for label p + 1.
            for (int i = 1; i < 41; i++) {
                weeksList.add(getString(R.string.n_week_of_pregnancy_zachatie, String.valueOf(i)));
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, weeksList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sprCurrentWeek.setAdapter(dataAdapter);

            txtHGCHm = view.findViewById(R.id.HGCHm);
            txtHGCHr = view.findViewById(R.id.HGCHr);
            txtSvob = view.findViewById(R.id.Svob);
            txtPAPP = view.findViewById(R.id.PAPP);
            txtAFPm = view.findViewById(R.id.AFPm);
            txtAFPr = view.findViewById(R.id.AFPr);
            txtEstm = view.findViewById(R.id.Estm);
            txtErtr = view.findViewById(R.id.Ertr);
            txtG17n = view.findViewById(R.id.G17n);
            txtProstm = view.findViewById(R.id.Prostm);
            txtProstr = view.findViewById(R.id.Prostr);
            txtEstradm = view.findViewById(R.id.Estradm);
            txtEstradr = view.findViewById(R.id.Estradr);

            lytHGCHm = view.findViewById(R.id.lytHGCHm);
            lytHGCHr = view.findViewById(R.id.lytHGCHr);
            lytSvob = view.findViewById(R.id.lytSvob);
            lytPAPP = view.findViewById(R.id.lytPAPP);
            lytAFPm = view.findViewById(R.id.lytAFPm);
            lytAFPr = view.findViewById(R.id.lytAFPr);
            lytEstm = view.findViewById(R.id.lytEstm);
            lytErtr = view.findViewById(R.id.lytErtr);
            lytG17n = view.findViewById(R.id.lytG17n);
            lytProstm = view.findViewById(R.id.lytProstm);
            lytProstr = view.findViewById(R.id.lytProstr);
            lytEstradm = view.findViewById(R.id.lytEstradm);
            lytEstradr = view.findViewById(R.id.lytEstradr);

            HGCHmArray = getResources().getStringArray(R.array.HGCHmArray);
            HGCHrArray = getResources().getStringArray(R.array.HGCHrArray);
            SvobArray = getResources().getStringArray(R.array.SvobArray);
            PAPPArray = getResources().getStringArray(R.array.PAPPArray);
            AFPmArray = getResources().getStringArray(R.array.AFPmArray);
            AFPrArray = getResources().getStringArray(R.array.AFPrArray);
            EstmArray = getResources().getStringArray(R.array.EstmArray);
            ErtrArray = getResources().getStringArray(R.array.ErtrArray);
            G17nArray = getResources().getStringArray(R.array.G17nArray);
            ProstmArray = getResources().getStringArray(R.array.ProstmArray);
            ProstrArray = getResources().getStringArray(R.array.ProstrArray);
            EstradmArray = getResources().getStringArray(R.array.EstradmArray);
            EstradrArray = getResources().getStringArray(R.array.EstradrArray);

            // Takes today's week count from getWeeksByDate, subtracts two and clamps the result to
            // 1..39. For example, 12 gives 10, which selects position 9, the label for week 10.
            // The first selection is therefore never past position 38.
            long selectedWeekNumber = mPregnancyManager.getWeeksByDate(Calendar.getInstance()) - 2;

            if (selectedWeekNumber > 39) {selectedWeekNumber = 39;}
            if (selectedWeekNumber < 1) {selectedWeekNumber = 1;}

            // The rows are filled when the spinner reports this selection to onItemSelected.
            // Nothing else calls setHormones.
            sprCurrentWeek.setSelection((int) selectedWeekNumber - 1 );

            TextView txtHormonesNoticeSrok = view.findViewById(R.id.txtHormonesNoticeSrok);
            // The notice shows the age counted from conception, in PregnancyManager's short
            // weeks-and-days form.
            String hormonesNoticeSrokText = getString(R.string.hormones_notice_srok, mPregnancyManager.getAgeFromConceive().getWeeksAndDaysStringShort(context));
            txtHormonesNoticeSrok.setText(hormonesNoticeSrokText);
        }
        return view;
    }


    private void setHormones(long selectedWeekNumber){

        // Clamps to 0..39 so every array index stays in range. Spinner positions already fall in
        // that range.
        if (selectedWeekNumber > 39) selectedWeekNumber = 39;
        if (selectedWeekNumber < 0) selectedWeekNumber = 0;

        int weekNum = (int) selectedWeekNumber;

        setHormoneTextView(txtHGCHm, lytHGCHm, HGCHmArray[weekNum]);
        setHormoneTextView(txtHGCHr, lytHGCHr, HGCHrArray[weekNum]);
        setHormoneTextView(txtSvob, lytSvob, SvobArray[weekNum]);
        setHormoneTextView(txtPAPP, lytPAPP, PAPPArray[weekNum]);
        setHormoneTextView(txtAFPm, lytAFPm, AFPmArray[weekNum]);
        setHormoneTextView(txtAFPr, lytAFPr, AFPrArray[weekNum]);
        setHormoneTextView(txtEstm, lytEstm, EstmArray[weekNum]);
        setHormoneTextView(txtErtr, lytErtr, ErtrArray[weekNum]);
        setHormoneTextView(txtG17n, lytG17n, G17nArray[weekNum]);
        setHormoneTextView(txtProstm, lytProstm, ProstmArray[weekNum]);
        setHormoneTextView(txtProstr, lytProstr, ProstrArray[weekNum]);
        setHormoneTextView(txtEstradm, lytEstradm, EstradmArray[weekNum]);
        setHormoneTextView(txtEstradr, lytEstradr, EstradrArray[weekNum]);

    }

    /**
     * value must not be null. "NaN" hides the row and leaves the old text in place. Any other
     * value is shown and the row is made visible again, so a row hidden for one week reappears for
     * another.
     */
    private void setHormoneTextView(TextView textView, View textLinearLayout, String value) {
        if (value.equals("NaN")) {
            textLinearLayout.setVisibility(View.GONE);
        } else {
            textView.setText(value);
            textLinearLayout.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
        // Uses the spinner position directly as the array index.
        setHormones(pos);
    }
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}

/*
 * Shows a diet recommendation picked with two spinners: a height band with three entries and a
 * pregnancy half with two. The spinners are set up only when a "prefLastMense" date is stored. The
 * half is preset from the current week and the height from the saved preference. Every selection
 * in either spinner runs setEatings, which saves the height position and loads the matching string
 * resource as HTML into the WebView.
 */
package com.prisaro.pregnancy;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.prisaro.pregnancy.util.Util;

import java.util.Calendar;

public class TabFragmentEating extends Fragment implements AdapterView.OnItemSelectedListener {
    SharedPreferences prefs;
    Context context;
    Spinner sprRost;
    Spinner sprSrok;
    WebView wbvResult;

    /**
     * Preference key for the chosen height-band position.
     */
    static final String PREF_ROST = "pref_rost";

    /**
     * These values equal the positions of the height entries in sprRost's adapter, so reordering
     * that array changes which text each band shows.
     */
    static final int ROST_155 = 0;
    static final int ROST_156_166 = 1;
    static final int ROST_167 = 2;

    /**
     * Positions of the two entries in sprSrok's adapter.
     */
    static final int FIRST_PART = 0;
    static final int SECOND_PART = 1;

    PregnancyManager mPregnancyManager;

    public TabFragmentEating() {

    }

    public static TabFragmentEating newInstance() {
        return new TabFragmentEating();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity().getBaseContext();
        View view = inflater.inflate(R.layout.tab_fragment_eating, container, false);

        mPregnancyManager = PregnancyManager.getInstance(context);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        wbvResult = view.findViewById(R.id.wbvResult);
        wbvResult.setBackgroundColor(Color.parseColor("#FDF384"));



        if (Util.getDateFromPreference(prefs, "prefLastMense") != null) {
            sprRost = view.findViewById(R.id.sprRost);

            sprRost.setOnItemSelectedListener(this);

            // Order must match ROST_155, ROST_156_166 and ROST_167.
            String[] rosts = new String[] {getString(R.string.rost155), getString(R.string.rost156_166), getString(R.string.rost167)};

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, rosts);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sprRost.setAdapter(dataAdapter);

            sprSrok = view.findViewById(R.id.sprSrok);

            // Both spinners share this fragment as listener, so a change in either one recomputes
            // the result from both current positions.
            sprSrok.setOnItemSelectedListener(this);

            String[] sroks = new String[] {getString(R.string.first_part), getString(R.string.second_part)};

            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, sroks);
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sprSrok.setAdapter(dataAdapter2);

            setSrokRost();
        }

        return view;

    }

    private void setSrokRost(){
        // Only more than 20 weeks selects the second half: 21 weeks gives SECOND_PART, and 20
        // gives FIRST_PART.
        if (PregnancyManager.getInstance(context).getWeeksByDate(Calendar.getInstance()) > 20) {
            sprSrok.setSelection(SECOND_PART);
        } else {
            sprSrok.setSelection(FIRST_PART);
        }

        // Defaults to the middle band when nothing has been saved yet.
        int rost = prefs.getInt(PREF_ROST, ROST_156_166);

        sprRost.setSelection(rost);

    }


    private void setEatings(){

        int rost = sprRost.getSelectedItemPosition();
        // Saves on every selection, including those caused by setSrokRost, so the last band shown
        // is restored next time.
        prefs.edit().putInt(PREF_ROST, rost).apply();

        int srok = sprSrok.getSelectedItemPosition();

        // Any position outside the known constants leaves the WebView unchanged.
        if (srok == FIRST_PART) {
            if (rost == ROST_155) {
                setResultText(R.string.rost155_1);
            } else if (rost == ROST_156_166) {
                setResultText(R.string.rost156_166_1);
            } else if (rost == ROST_167) {
                setResultText(R.string.rost167_1);
            }

        } else if (srok == SECOND_PART){

            if (rost == ROST_155) {
                setResultText(R.string.rost155_2);
            } else if (rost == ROST_156_166) {
                setResultText(R.string.rost156_166_2);
            } else if (rost == ROST_167) {
                setResultText(R.string.rost167_2);
            }
        }

    }

    private void setResultText(int resString){
        String text = "<html><body background=\"#FFEF5E\" link=\"#30313C\"><font color=\"#30313C\">"
                + getString(resString)
                + "</font></body</html>";

        // Replaces the WebView's content with the wrapped resource text, loaded as UTF-8 HTML.
        wbvResult.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);

        }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
        setEatings();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}

/*
 * Shows the about page with a version label built from BuildConfig. Tapping the logo or the about
 * text opens a web page through an ACTION_VIEW intent.
 */
package com.prisaro.pregnancy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class TabFragmentAbout extends Fragment implements View.OnClickListener {
    private View frView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        frView = inflater.inflate(R.layout.tab_fragment_about, container, false);

        TextView appVersion = frView.findViewById(R.id.txtVersion);
        // The version label, "v.2.9.23", comes from BuildConfig and is not read from the package
        // info.
        appVersion.setText("v." + BuildConfig.VERSION_NAME + "." + BuildConfig.VERSION_CODE);


        View imgLogo = frView.findViewById(R.id.imgLogo);
        // The logo and the about text share the fragment as their click listener, and onClick
        // tells them apart by view id.
        imgLogo.setOnClickListener(this);
        View txtAbout = frView.findViewById(R.id.txtAbout);
        txtAbout.setOnClickListener(this);

        return frView;
    }

    @Override
    public void onClick(View v) {
        // Any other view id is ignored; both accepted ids lead to the same web page.
        if (v.getId() == R.id.imgLogo || v.getId() == R.id.txtAbout) {
            goToPervenez();
        }
    }


    public void goToPervenez() {
        // The intent's target is a fixed web address parsed on each tap.
        Uri uri = Uri.parse("https://developer.example/");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Takes no arguments, so a new instance needs no bundle set up.
     */
    public static TabFragmentAbout newInstance() {
        return new TabFragmentAbout();
    }
}

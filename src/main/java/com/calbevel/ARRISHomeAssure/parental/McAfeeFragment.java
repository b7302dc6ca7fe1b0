/*
 * Shows a panel whose badge leads to a security app's store page. onClick opens STORE_PAGE in
 * whatever app handles web links.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbevel.ARRISHomeAssure.R;

import butterknife.ButterKnife;

/**
 * The security-app panel: its badge opens the app's store page.
 */
public class McAfeeFragment extends Fragment {
    static final String STORE_PAGE = "https://play.google.com/store/search?q=mcafee%20safe%20family";
    ImageView ivGetOnPlay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mcafee, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Starts a view intent for STORE_PAGE in its own task through FLAG_ACTIVITY_NEW_TASK. If no
     * installed app can show the link, startActivity throws ActivityNotFoundException.
     */
    void onClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

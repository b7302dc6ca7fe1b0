/*
 * Shows the support screen and opens the dialer, an e-mail app or a browser with the support
 * contacts from UrlConstants.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.api.UrlConstants;
import com.calbevel.ARRISHomeAssure.utils.ActivityUtils;

import butterknife.ButterKnife;

/**
 * Ways to reach support: a call, an e-mail or the support forum.
 */
public class SupportFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityUtils.setupFragment(this);
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        // ButterKnife binds this fragment's annotated fields and handlers to the inflated view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().showEmptyDialog(getActivity(), "Support Screen", null);
    }

    void onCall() {
        // ACTION_DIAL only fills in the dialer, so the user places the call and no call permission
        // is needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + UrlConstants.SUPPORT_PHONE)));
    }

    void onEmail() {
        // SENDTO with a mailto URI offers only apps that handle e-mail.
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + UrlConstants.SUPPORT_EMAIL)));
    }

    void onOpenUrl() {
        // NEW_TASK opens the page in a task separate from this activity's.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConstants.supportUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

package com.calbevel.ARRISHomeAssure.settings;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.api.UrlConstants;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.ActivityUtils;

import java.util.Calendar;

public class AboutFragment extends Fragment {

	/**
	 * Created in onCreateView, so it is null until the view has been built.
	 */
	private AppPreferences prefs;

	/**
	 * These view fields are written directly by AboutFragment_ViewBinding in the same package, so
	 * they cannot be private.
	 */
	TextView textView;
	TextView copyRightTxt;
	TextView appVersion;
	TextView gatewayModel;
	TextView firmwareVersion;

	/**
	 * Called only by the listeners installed in AboutFragment_ViewBinding, which pass the tapped
	 * view so its id can choose the target; any other id returns without starting an activity.
	 */
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.relativeLayout1:
				intent = new Intent(getActivity(), PolicyActivity.class);
				break;
			case R.id.relativeLayout2:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConstants.WEB_URL));
				// The viewer is started with NEW_TASK, so it opens in its own task rather than on
				// top of this fragment's activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			default:
				return;
		}
		startActivity(intent);
	}

	public AboutFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ActivityUtils.setupFragment(this);
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		// Binding must come after inflation and before any of the TextView fields are touched,
		// because the fields are null until bind assigns them.
		ButterKnife.bind(this, view);
		prefs = new AppPreferences(getActivity());
		PackageInfo pInfo = null;
		try {
			// Looks up this app's own package, so the versionName read below is the installed
			// build's version.
			pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// For text view
		String version = pInfo.versionName;
		
		// Copyright year is taken from a fixed timestamp
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(1572247914973l);
		copyRightTxt.setText(getActivity().getResources().getString(R.string.copy_right,cal.get(Calendar.YEAR)));

		textView.setText((getActivity().getResources().getString(R.string.hotel_name)));
		// When the application-wide isConnected flag is set, a fixed suffix is appended to the
		// version, for example "2.1" becomes "2.1 (HNC Steer Control Demo)".
		if(AppStatusApplication.isConnected){
			appVersion.setText(version+" (HNC Steer Control Demo)");
		}else{
			appVersion.setText(version);
		}

		
		gatewayModel.setText(prefs.getModel());
		firmwareVersion.setText(prefs.getVersion());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On each resume the application is handed this screen's name through showEmptyDialog.
		AppStatusApplication.getInstance().showEmptyDialog(getActivity(),"About Screen",null);
	}
}

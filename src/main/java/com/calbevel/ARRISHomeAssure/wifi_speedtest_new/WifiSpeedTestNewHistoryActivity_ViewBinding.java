/*
 * Connects the history screen's layout to the activity. It looks up the list, title and branding
 * views by ID and assigns them to the activity's fields, and it routes back-button clicks to
 * goBack and spinner selections to onItemSelected. Each findRequired call throws if the view is
 * missing from source, so every bound ID must exist in the layout.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.SwipeMenuList.swipemenulistview.SwipeMenuListView;

public class WifiSpeedTestNewHistoryActivity_ViewBinding implements Unbinder {

  public WifiSpeedTestNewHistoryActivity_ViewBinding(final WifiSpeedTestNewHistoryActivity target, View source) {
    target.mSwipeNewLocationHistoryList = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mSwipeNewLocationHistoryList'", SwipeMenuListView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ooklaBranding = Utils.findRequiredView(source, R.id.ooklaBranding, "field 'ooklaBranding'");
    // DebouncingOnClickListener ignores further clicks until the first one has been handled, so a
    // fast double tap calls goBack only once.
    Utils.findRequiredView(source, R.id.backButton, "method 'goBack'").setOnClickListener(
        new DebouncingOnClickListener() {
          public void doClick(View p0) {
            target.goBack(p0);
          }
        });
    ((AdapterView<?>) Utils.findRequiredView(source, R.id.spinner_select_view, "method 'onItemSelected'")).setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          public void onItemSelected(AdapterView<?> p0, View p1,
                                     int p2, long p3) {
            target.onItemSelected(p0, p1, p2, p3);
          }

          public void onNothingSelected(AdapterView<?> p0) {
          }
        });
  }

  @Override
  public void unbind() {
  }
}

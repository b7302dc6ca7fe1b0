/*
 * Binds WifiSettingFragment's view fields to the views found by id under source, and routes taps
 * on the turn-on button to onClickTurnOnWiFiOptimize. Every lookup happens once, in the
 * constructor, so the fields are usable as soon as the binding exists.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.calbevel.ARRISHomeAssure.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WifiSettingFragment_ViewBinding implements Unbinder {
  public WifiSettingFragment_ViewBinding(final WifiSettingFragment target, View source) {
    // ButterKnife's findRequiredViewAsType throws an exception naming the field when the id is
    // absent or the view has another type. The layout must therefore contain every id bound here.
    target.rlHomeNetworkController = Utils.findRequiredViewAsType(source, R.id.rlHomeNetworkController, "field 'rlHomeNetworkController'", RelativeLayout.class);
    target.rlGuestNetwork = Utils.findRequiredViewAsType(source, R.id.rlGuestNetwork, "field 'rlGuestNetwork'", RelativeLayout.class);
    target.swBandsteering = Utils.findRequiredViewAsType(source, R.id.swBandsteering, "field 'swBandsteering'", SwitchCompat.class);
    target.cvBandsteeringLayout = Utils.findRequiredViewAsType(source, R.id.cvBandsteeringLayout, "field 'cvBandsteeringLayout'", CardView.class);
    target.tvWifiOptiStatus = Utils.findRequiredViewAsType(source, R.id.tvWifiOptiStatus, "field 'tvWifiOptiStatus'", TextView.class);
    target.cardView_wifiOptimization = Utils.findRequiredViewAsType(source, R.id.cardView_wifiOptimization, "field 'cardView_wifiOptimization'", CardView.class);
    View view;
    // The view is looked up once, assigned to the field through castView, and given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.rlWiFiOptiTurnOnBtn, "field 'rlWiFiOptiTurnOnBtn' and method 'onClickTurnOnWiFiOptimize'");
    target.rlWiFiOptiTurnOnBtn = Utils.castView(view, R.id.rlWiFiOptiTurnOnBtn, "field 'rlWiFiOptiTurnOnBtn'", RelativeLayout.class);
    // DebouncingOnClickListener drops clicks that arrive right after one it has handled, so rapid
    // taps run the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTurnOnWiFiOptimize();
      }
    });
    target.tvBandSteeringTitle = Utils.findRequiredViewAsType(source, R.id.tvBandSteeringTitle, "field 'tvBandSteeringTitle'", TextView.class);
  }

  /**
   * Nothing is released, so the fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}

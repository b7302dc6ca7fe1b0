/*
 * One callback, given the chosen tile's position and the speed-test record the choice applies to.
 */
package com.calbevel.ARRISHomeAssure.listeners;

import com.calbevel.ARRISHomeAssure.wifi_speed_test.SpeedHistoryRecord;

/**
 * Told which location tile the user picked for a speed-test result.
 */
public interface LocationSelectListener {
    void onLocationSelected(int position, SpeedHistoryRecord record);
}

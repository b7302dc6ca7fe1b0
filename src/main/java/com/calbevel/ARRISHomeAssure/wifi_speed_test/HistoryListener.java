/*
 * Callers get both the saved record's database id and the row's position in the list.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

/**
 * Told which saved speed-test record a history row shows when it is chosen.
 */
public interface HistoryListener {
    void onRecordSelected(int recordId, int position);
}

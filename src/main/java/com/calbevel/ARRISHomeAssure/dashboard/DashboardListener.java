/*
 * MainActivity implements it; a name missing from its TABS map is only logged.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

/**
 * Lets a dashboard fragment ask its host to show another fragment by name.
 */
public interface DashboardListener {
    void onFragmentInteraction(String name);
}

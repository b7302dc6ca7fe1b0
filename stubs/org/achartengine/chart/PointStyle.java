/*
 * Stand-in for the chart library achartengine, which no registry serves: only the members this
 * app calls, under both spellings its two speed-test screens use.
 */
package org.achartengine.chart;

/** How a series marks its points. */
public enum PointStyle {
    POINT
}

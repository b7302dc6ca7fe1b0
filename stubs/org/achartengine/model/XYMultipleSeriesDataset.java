/*
 * Stand-in for the chart library achartengine, which no registry serves: only the members this
 * app calls, under both spellings its two speed-test screens use.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The series a chart draws. */
public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<>();

    /** Adds a series. */
    public void a(XYSeries xySeries) {
        series.add(xySeries);
    }

    /** Clears the series. */
    public void a() {
        series.clear();
    }

    public List<XYSeries> getSeries() {
        return series;
    }
}

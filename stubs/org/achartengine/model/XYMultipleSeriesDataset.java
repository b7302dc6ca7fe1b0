/*
 * Stand-in for the chart library achartengine, which no registry serves: only the members this
 * app calls.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The series a chart draws. */
public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<>();

    /** Adds a series. */
    public void addSeries(XYSeries xySeries) {
        series.add(xySeries);
    }

    public void clear() {
        series.clear();
    }

    public List<XYSeries> getSeries() {
        return series;
    }
}

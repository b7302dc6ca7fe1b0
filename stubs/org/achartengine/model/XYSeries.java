/*
 * Stand-in for the chart library achartengine, which no registry serves: only the members this
 * app calls.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A titled line of (x, y) points. */
public class XYSeries {
    private final String title;
    private final List<double[]> points = new ArrayList<>();

    public XYSeries(String title) {
        this.title = title;
    }

    public void add(double x, double y) {
        points.add(new double[]{x, y});
    }

    public void clear() {
        points.clear();
    }

    public List<double[]> getPoints() {
        return points;
    }
}

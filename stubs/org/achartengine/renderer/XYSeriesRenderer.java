/*
 * Stand-in for the chart library achartengine, which no registry serves: only the members this
 * app calls, under both spellings its two speed-test screens use.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/** How one series is drawn: its colour, line width and the fill below it. */
public class XYSeriesRenderer {
    int color = 0xFF3F51B5;
    float lineWidth = 1;
    Integer fillColor;

    /** The area between the line and the x axis. */
    public static class FillOutsideLine {
        public enum Type {
            BOUNDS_ALL
        }

        private int color;

        public FillOutsideLine(Type type) {
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    /** The line's colour. */
    public void a(int lineColor) {
        color = lineColor;
    }

    /** The line's width. */
    public void a(float width) {
        lineWidth = width;
    }

    /** Display options this stand-in does not draw. */
    public void a(boolean option) {
    }

    public void c(boolean option) {
    }

    public void d(boolean option) {
    }

    public void setPointStyle(PointStyle style) {
    }

    public void a(PointStyle style) {
        setPointStyle(style);
    }

    public void addFillOutsideLine(FillOutsideLine fill) {
        fillColor = fill.color;
    }
}

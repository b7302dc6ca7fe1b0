/*
 * Stand-in for the chart library achartengine, which no registry serves: only the members this
 * app calls. Options it does not draw are accepted and dropped; they keep the one-letter names the
 * speed-test screens call them by, as their calls don't show which of the library's options each is.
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

    public void setColor(int lineColor) {
        color = lineColor;
    }

    public void setLineWidth(float width) {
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

    public void addFillOutsideLine(FillOutsideLine fill) {
        fillColor = fill.color;
    }
}

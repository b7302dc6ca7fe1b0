/*
 * Stand-in for the chart library achartengine, which no registry serves: only the members this
 * app calls. Options it does not draw are accepted and dropped; they keep the one-letter names the
 * speed-test screens call them by, as their calls don't show which of the library's options each is.
 */
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;

import java.util.ArrayList;
import java.util.List;

/** How a chart is drawn: the axis ranges, the margins and each series' renderer. */
public class XYMultipleSeriesRenderer {
    final List<XYSeriesRenderer> renderers = new ArrayList<>();
    double xMin;
    double xMax = 8;
    double yMin;
    double yMax = 10;
    int marginsColor;
    int[] margins = {0, 0, 0, 0};

    /** Adds a series renderer. */
    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    /** The number of series renderers. */
    public int getSeriesRendererCount() {
        return renderers.size();
    }

    /** The series renderer at that index. */
    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setXAxisMin(double min) {
        xMin = min;
    }

    public void setXAxisMax(double max) {
        xMax = max;
    }

    public void setYAxisMin(double min) {
        yMin = min;
    }

    public void setYAxisMax(double max) {
        yMax = max;
    }

    /** The colour around the plot. */
    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    /** Margins: top, left, bottom, right. */
    public void setMargins(int[] topLeftBottomRight) {
        margins = topLeftBottomRight;
    }

    /** Labels, legend, grid, zoom and pan options: not drawn here. */
    public void a(boolean option) {
    }

    public void b(boolean option) {
    }

    public void c(boolean option) {
    }

    public void d(boolean option) {
    }

    public void e(boolean option) {
    }

    public void f(boolean option) {
    }

    public void g(boolean option) {
    }

    public void h(boolean option) {
    }

    public void i(boolean option) {
    }

    public void j(boolean option) {
    }

    public void k(boolean option) {
    }

    public void l(boolean option) {
    }

    public void m(boolean option) {
    }

    public void n(boolean option) {
    }

    public void b(boolean x, boolean y) {
    }

    public void c(boolean x, boolean y) {
    }

    /** Label counts and text sizes: not drawn here. */
    public void c(int count) {
    }

    public void b(int count) {
    }

    public void a(float size) {
    }

    public void b(float size) {
    }

    /** Draws the dataset's series, each with the renderer at its index, over the axis ranges. */
    public void draw(Canvas canvas, int width, int height, XYMultipleSeriesDataset dataset) {
        canvas.drawColor(marginsColor);
        float left = margins[1];
        float top = margins[0];
        float plotWidth = width - margins[1] - margins[3];
        float plotHeight = height - margins[0] - margins[2];
        for (int i = 0; i < dataset.getSeries().size() && i < renderers.size(); i++) {
            XYSeriesRenderer series = renderers.get(i);
            Path line = new Path();
            List<double[]> points = dataset.getSeries().get(i).getPoints();
            for (int p = 0; p < points.size(); p++) {
                float x = left + (float) ((points.get(p)[0] - xMin) / (xMax - xMin)) * plotWidth;
                float y = top + plotHeight - (float) ((points.get(p)[1] - yMin) / (yMax - yMin)) * plotHeight;
                if (p == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(series.lineWidth);
            paint.setColor(series.color);
            canvas.drawPath(line, paint);
            if (series.fillColor != null && !points.isEmpty()) {
                line.lineTo(left + (float) ((points.get(points.size() - 1)[0] - xMin) / (xMax - xMin)) * plotWidth, top + plotHeight);
                line.lineTo(left + (float) ((points.get(0)[0] - xMin) / (xMax - xMin)) * plotWidth, top + plotHeight);
                line.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(series.fillColor);
                canvas.drawPath(line, paint);
            }
        }
    }
}

/*
 * Stand-in for the chart library the app calls under its minified names: the renderer, holding
 * the settings of one chart. The view (a.a.b_2) draws with the x and y ranges, the x labels, the
 * y labels, the colours and the series renderers; the other settings are kept as given.
 */
package a.a.c;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class d {

	public double xMin = 0;
	public double xMax = 1;
	public double yMin = 0;
	public double yMax = 1;
	public String xTitle = "";
	public String yTitle = "";
	public final Map<Integer, String> xLabels = new HashMap<Integer, String>();
	public final Map<Double, String> yLabels = new TreeMap<Double, String>();
	public final List<f> seriesRenderers = new ArrayList<f>();
	public int backgroundColor = Color.TRANSPARENT;
	public int labelsColor = Color.WHITE;
	public int axesColor = Color.WHITE;
	public float labelsTextSize = 12;
	public float lineWidth = 2;
	public int[] margins = { 0, 0, 0, 0 };
	public int xLabelsCount;
	public int yLabelsCount;
	public final Map<String, Object> others = new HashMap<String, Object>();

	/** Axis title text size. */
	public void a(float size) {
		others.put("axisTitleTextSize", size);
	}

	/** Colour of the y labels of a scale. */
	public void a(int scale, int color) {
		others.put("yLabelsColor" + scale, color);
	}

	/** The x axis' minimum. */
	public void a(double min) {
		xMin = min;
	}

	/** Alignment of the y labels. */
	public void a(Paint.Align align) {
		others.put("yLabelsAlign", align);
	}

	/** The x axis' title. */
	public void a(String title) {
		xTitle = title;
	}

	/** A text label at x. */
	public void a(int x, String text) {
		xLabels.put(x, text);
	}

	/** Pan limits. */
	public void a(double[] limits) {
		others.put("panLimits", limits);
	}

	/** Whether the grid shows. */
	public void a(boolean show) {
		others.put("showGrid", show);
	}

	/** Whether panning is on, along x and y. */
	public void a(boolean x, boolean y) {
		others.put("pan", new boolean[] { x, y });
	}

	/** Adds the renderer of the next series. */
	public void a(f renderer) {
		seriesRenderers.add(renderer);
	}

	/** Margins: top, right, label margin, bottom. */
	public void a(int[] margins) {
		this.margins = margins;
	}

	/** The x axis' maximum. */
	public void b(double max) {
		xMax = max;
	}

	/** Chart title text size. */
	public void b(float size) {
		others.put("chartTitleTextSize", size);
	}

	/** A text label at y. */
	public void b(double y, String text) {
		yLabels.put(y, text);
	}

	/** Background colour. */
	public void b(int color) {
		backgroundColor = color;
	}

	/** The y axis' title. */
	public void b(String title) {
		yTitle = title;
	}

	/** Whether zooming is on, along x and y. */
	public void b(boolean x, boolean y) {
		others.put("zoom", new boolean[] { x, y });
	}

	/** Whether the background colour is applied. */
	public void b(boolean apply) {
		others.put("applyBackground", apply);
	}

	/** The y axis' minimum. */
	public void c(double min) {
		yMin = min;
	}

	/** Colour of the labels. */
	public void c(int color) {
		labelsColor = color;
	}

	/** Whether the x grid shows. */
	public void c(boolean show) {
		others.put("showGridX", show);
	}

	/** Size of the labels' text. */
	public void d(float size) {
		labelsTextSize = size;
	}

	/** The y axis' maximum. */
	public void d(double max) {
		yMax = max;
	}

	/** Colour of the axes. */
	public void d(int color) {
		axesColor = color;
	}

	/** Size of the points. */
	public void e(int size) {
		others.put("pointSize", size);
	}

	/** Width of the lines. */
	public void e(float width) {
		lineWidth = width;
	}

	/** Padding of the y labels. */
	public void f(float padding) {
		others.put("yLabelsPadding", padding);
	}

	/** Left margin of the x labels. */
	public void g(float margin) {
		others.put("xLabelsMargin", margin);
	}

	/** How many x labels are drawn. */
	public void q(int count) {
		xLabelsCount = count;
	}

	/** How many y labels are drawn. */
	public void s(int count) {
		yLabelsCount = count;
	}

	/** Colour of the margins. */
	public void t(int color) {
		others.put("marginsColor", color);
	}

	/** Colour of the x labels. */
	public void u(int color) {
		others.put("xLabelsColor", color);
	}

	/** Colour of the y labels. */
	public void y(int color) {
		others.put("yLabelsColor", color);
	}

	public double getXAxisMax() {
		return xMax;
	}

	public double getYAxisMax() {
		return yMax;
	}

	public String getXTextLabel(int x) {
		return xLabels.get(x);
	}

	public String getYTitle() {
		return yTitle;
	}
}

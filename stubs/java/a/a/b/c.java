/*
 * Stand-in for the chart library the app calls under its minified names: a dataset, the series
 * drawn together in one chart.
 */
package a.a.b;

import java.util.ArrayList;
import java.util.List;

public class c {

	final List<d> series = new ArrayList<d>();

	/** Adds a series. */
	public void a(d s) {
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public d getSeriesAt(int index) {
		return series.get(index);
	}
}

/*
 * Stand-in for the chart library the app calls under its minified names (not served by any
 * registry): one series of x/y points with a title.
 */
package a.a.b;

import java.util.ArrayList;
import java.util.List;

public class d {

	final String title;
	final List<double[]> points = new ArrayList<double[]>();

	public d(String title) {
		this.title = title;
	}

	/** Adds the point (x, y). */
	public void a(double x, double y) {
		points.add(new double[] { x, y });
	}

	public String getTitle() {
		return title;
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}
}

/*
 * Stand-in for the chart library the app calls under its minified names: how one series is
 * drawn (its colour and its points).
 */
package a.a.c;

public class f {

	int color = 0xFF0000FF;
	float pointRadius;
	a.a.a.f pointStyle;
	boolean fillPoints;

	/** Sets the series' colour. */
	public void a(int color) {
		this.color = color;
	}

	/** Sets the radius of the points. */
	public void a(float radius) {
		pointRadius = radius;
	}

	/** Sets the shape of the points. */
	public void a(a.a.a.f style) {
		pointStyle = style;
	}

	/** Whether the points are filled. */
	public void a(boolean fill) {
		fillPoints = fill;
	}

	public int getColor() {
		return color;
	}
}

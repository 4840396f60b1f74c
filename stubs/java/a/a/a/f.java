/*
 * Stand-in for the chart library the app calls under its minified names: the shape of a point.
 */
package a.a.a;

public enum f {
	CIRCLE
}
